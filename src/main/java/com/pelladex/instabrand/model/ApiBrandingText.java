package com.pelladex.instabrand.model;

import java.util.List;

/**
 * A text of the branding with its languages.
 */
public class ApiBrandingText {

    public String type;
    public List<ApiBrandingTextLanguage> languages;
}
