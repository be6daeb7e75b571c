/*
 * Classifies colours as dark or light by weighted luminance, and scales a colour's RGB channels by
 * a factor while keeping its alpha.
 */
package com.pelladex.client.util;

import android.graphics.Color;

public class ColorUtils {

    private static final double LUMINANCE_THRESHOLD = 0.7;

    private static double calculateLuminance(int color) {
        double r = Color.red(color);
        double g = Color.green(color);
        double b = Color.blue(color);
        // Weights the channels 0.299/0.587/0.114 and divides by 255, giving a value from 0 to 1.
        // Mid grey (128,128,128) gives about 0.502.
        return (0.299 * r + 0.587 * g + 0.114 * b) / 255;
    }

    public static boolean isDarkColor(int color) {
        // The threshold is high: mid grey (0.502) counts as dark, and only colours at 0.7 or above
        // count as light.
        return calculateLuminance(color) < LUMINANCE_THRESHOLD;
    }

    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);

        // Channels are capped at 255, so a factor above 1 brightens without overflow. For example,
        // 200 * 1.5 = 300 becomes 255. Alpha is passed through unchanged.
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }
}
