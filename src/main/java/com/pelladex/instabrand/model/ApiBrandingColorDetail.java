package com.pelladex.instabrand.model;

/**
 * One variant (e.g. normal, dark) of a color, as CSS rgba value.
 */
public class ApiBrandingColorDetail {

    public String type;
    public String rgba;
}
