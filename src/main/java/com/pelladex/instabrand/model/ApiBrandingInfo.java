package com.pelladex.instabrand.model;

import java.util.Date;

/**
 * Version of the branding (GET .../public/branding/info).
 */
public class ApiBrandingInfo {

    public Date changedAt;
}
