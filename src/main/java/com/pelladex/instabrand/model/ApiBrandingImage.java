package com.pelladex.instabrand.model;

import java.util.List;

/**
 * An image of the branding with its sizes.
 */
public class ApiBrandingImage {

    public String type;
    public List<ApiBrandingImageFile> files;
}
