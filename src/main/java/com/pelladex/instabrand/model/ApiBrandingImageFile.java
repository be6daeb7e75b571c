package com.pelladex.instabrand.model;

/**
 * One size (e.g. small, medium) of an image, with the URL to download it.
 */
public class ApiBrandingImageFile {

    public String size;
    public String url;
}
