package com.pelladex.instabrand.model;

import java.util.List;

/**
 * A color of the branding with its variants.
 */
public class ApiBrandingColor {

    public String type;
    public List<ApiBrandingColorDetail> colorDetails;
}
