/*
 * Resolves the product name, colors, image files and web URLs, using the BrandingData passed to
 * setBrandingData when present and app resources otherwise. Color getters try build-time resources
 * first, then the parsed run-time color strings, then the default red resources. The tool bar,
 * status bar and drawer header turn white when there is no branding data or when it does not
 * colorize the UI bars. Text contrast is chosen by testing the primary or accent color with
 * ColorUtils.isDarkColor. Nothing is cached, so every call reflects the branding data held at that
 * moment.
 */
package com.pelladex.client;

import android.graphics.Color;

import com.pelladex.client.model.BrandingData;
import com.pelladex.client.util.ColorUtils;

import java.io.File;

/**
 * Helper class for accessing branding configurations on run time
 * and branding configurations on build time.
 */
public class BrandingHelper {
    private final PelladexApplication mApplication;

    /**
     * Null until setBrandingData is called; null means no run-time branding, and each getter then
     * falls back to resources, or returns null for images.
     */
    private BrandingData mBrandingData;

    public BrandingHelper(PelladexApplication application) {
        mApplication = application;
    }

    public void setBrandingData(BrandingData brandingData) {
        mBrandingData = brandingData;
    }

    public boolean hasRunTimeBranding() {
        return mBrandingData != null;
    }

    public boolean hasBuildTimeBranding() {
        return false;
    }

    public String getProductName() {
        if (!hasRunTimeBranding()) {
            return getString(R.string.app_name);
        }

        return mBrandingData.getProductName();
    }

    public int getPrimaryColor() {
        if (hasBuildTimeBranding()) {
            return getColor(R.color.app_color_primary);
        }

        if (hasRunTimeBranding()) {
            return convertColor(mBrandingData.getPrimaryColor());
        }

        return getColor(R.color.app_color_red_primary);
    }

    public int getPrimaryDarkColor() {
        if (hasBuildTimeBranding()) {
            return getColor(R.color.app_color_primary_dark);
        }

        if (hasRunTimeBranding()) {
            return convertColor(mBrandingData.getPrimaryDarkColor());
        }

        return getColor(R.color.app_color_red_primary_dark);
    }

    public int getAccentColor() {
        if (hasBuildTimeBranding()) {
            return getColor(R.color.app_color_accent);
        }

        if (hasRunTimeBranding()) {
            return convertColor(mBrandingData.getAccentColor());
        }

        return getColor(R.color.app_color_red_accent);
    }

    /**
     * Decides the text contrast on the start button from the accent color; with no branding at all
     * the answer is false.
     */
    private boolean hasDarkStartButton() {
        if (hasBuildTimeBranding()) {
            return ColorUtils.isDarkColor(getColor(R.color.app_color_accent));
        }

        if (hasRunTimeBranding()) {
            return ColorUtils.isDarkColor(getAccentColor());
        }

        return false;
    }

    public int getStartButtonBgColor() {
        if (!hasRunTimeBranding()) {
            return getColor(R.color.start_button_bg_color);
        }

        return convertColor(mBrandingData.getAccentColor());
    }

    public int getStartButtonTextColor() {
        if (!hasRunTimeBranding()) {
            return getColor(R.color.start_button_dark_text_color);
        }

        // Example: a dark accent background gets the start_button_dark_text_color resource; any
        // other accent gets the light text resource.
        return hasDarkStartButton() ? getColor(R.color.start_button_dark_text_color)
                                    : getColor(R.color.start_button_light_text_color);
    }

    /**
     * False when branding does not colorize the UI bars, so the tool bar and drawer header getters
     * then pick their light-text resources.
     */
    private boolean hasDarkUiBars() {
        if (hasBuildTimeBranding()) {
            return ColorUtils.isDarkColor(getColor(R.color.app_color_primary));
        }

        if (hasRunTimeBranding() && mBrandingData.isColorizeUiBars()) {
            return ColorUtils.isDarkColor(getPrimaryColor());
        }

        return false;
    }

    /**
     * Example: branding data with colorizeUiBars false makes this true, so the status bar, tool
     * bar and drawer header use the white color resources instead of the primary colors.
     */
    private boolean hasWhiteUiBars() {
        if (hasBuildTimeBranding()) {
            return false;
        }

        if (hasRunTimeBranding()) {
            return !mBrandingData.isColorizeUiBars();
        }

        return true;
    }

    public int getStatusBarBgColor() {
        if (hasWhiteUiBars()) {
            return getColor(R.color.app_color_white_primary_dark);
        }

        return getPrimaryDarkColor();
    }

    public int getToolBarBgColor() {
        if (hasWhiteUiBars()) {
            return getColor(R.color.app_color_white_primary);
        }

        return getPrimaryColor();
    }

    public int getToolBarIconTextColor() {
        return hasDarkUiBars() ? getColor(R.color.action_bar_dark_text_color)
                                : getColor(R.color.action_bar_light_text_color);
    }

    public int getDrawerHeaderBgColor() {
        if (hasWhiteUiBars()) {
            return getColor(R.color.user_info_white_bg_color);
        }

        return getPrimaryColor();
    }

    public int getDrawerHeaderIconTextColor() {
        return hasDarkUiBars() ? getColor(R.color.user_info_dark_text_color)
                                : getColor(R.color.user_info_light_text_color);
    }

    public int getDrawerNavIconTextColor() {
        return getAccentColor();
    }

    /**
     * Returns a File under the branding folder without checking that it exists; the result is null
     * only when no branding data is set.
     */
    public File getStartBackgroundImage() {
        if (mBrandingData == null) {
            return null;
        }

        return getImage(mBrandingData.getStartBackground());
    }

    public File getStartLogoImage() {
        if (mBrandingData == null) {
            return null;
        }

        return getImage(mBrandingData.getStartLogo());
    }

    public File getStartIngredientLogoImage() {
        if (mBrandingData == null) {
            return null;
        }

        return getImage(mBrandingData.getStartIngredientLogo());
    }

    public File getNavHeaderLogoImage() {
        if (mBrandingData == null) {
            return null;
        }

        return getImage(mBrandingData.getDrawerHeaderLogo());
    }

    /**
     * When branding data is present its URL is returned as is, with no fallback to the resource
     * string.
     */
    public String getImprintUrl() {
        if (!hasRunTimeBranding()) {
            return getString(R.string.pref_imprint_url);
        }

        return mBrandingData.getImprintUrl();
    }

    public String getPrivacyUrl() {
        if (!hasRunTimeBranding()) {
            return getString(R.string.pref_privacy_url);
        }

        return mBrandingData.getPrivacyUrl();
    }

    public String getSupportUrl() {
        if (!hasRunTimeBranding()) {
            return getString(R.string.nav_support_url);
        }

        return mBrandingData.getSupportUrl();
    }

    private int getColor(int colorResId) {
        return mApplication.getResources().getColor(colorResId);
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for a string it does not recognize.
     */
    private int convertColor(String color) {
        return Color.parseColor(color);
    }

    private File getImage(String filename) {
        // Builds the path files dir + "/branding"; the file name from BrandingData is resolved
        // relative to it.
        File dirName = new File(mApplication.getFilesDir().getAbsolutePath() + "/" + PelladexConstants.FilePaths.BRANDING);
        return new File(dirName, filename);
    }

    private String getString(int stringResId) {
        return mApplication.getResources().getString(stringResId);
    }
}
