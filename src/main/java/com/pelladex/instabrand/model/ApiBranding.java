/*
 * Data holder for the branding response with public fields only; each field is a reference type,
 * so one left unset stays null, colorizeHeader included.
 */
package com.pelladex.instabrand.model;

import java.util.Date;
import java.util.List;

/**
 * The branding as sent by the server (GET .../public/branding).
 */
public class ApiBranding {

    public Date changedAt;
    public String productName;
    public List<ApiBrandingText> texts;
    public List<ApiBrandingColor> colors;
    public Boolean colorizeHeader;
    public List<ApiBrandingImage> images;
    public String imprintUrl;
    public String privacyUrl;
    public String supportUrl;
    public String emailContact;
    public String emailSender;
}
