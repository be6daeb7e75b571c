/*
 * Read-only view of one fetched branding: version, product name, texts by type and language,
 * colors by type and variant, images by type and resolution, and contact and legal details.
 */
package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandException;

import java.io.File;
import java.io.IOException;

public interface Branding {

    // General

    long getVersion();

    String getProductName();

    // Texts

    String getText(String type, String languageTag) throws InstabrandException;

    // Colors

    String getColor(String type, String colorType) throws InstabrandException;

    boolean getColorizeHeader();

    // Images

    String getImageUrl(String type, String resolution) throws InstabrandException;

    /**
     * Declares InterruptedException because a download may stop when the calling thread is
     * interrupted.
     */
    void downloadImage(String type, String resolution, File targetFile)
            throws InstabrandException, IOException, InterruptedException;

    // Contact information/ legal

    String getImprintUrl();

    String getPrivacyUrl();

    String getSupportUrl();

    String getEmailContact();

    String getEmailSender();
}
