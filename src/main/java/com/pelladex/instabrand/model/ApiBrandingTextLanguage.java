package com.pelladex.instabrand.model;

/**
 * Text of one language.
 */
public class ApiBrandingTextLanguage {

    public String languageTag;
    public String content;
}
