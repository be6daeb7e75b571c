/*
 * Maps file extensions and classification levels to Android resource ids for icons, tint colours
 * and labels, and turns a CSS rgba() string into a hex colour string. Every method is a stateless
 * lookup. Extension checks walk the PelladexConstants.FileExtensions groups in a fixed order and
 * stop at the first group that StringUtils.contains reports a match for. Classification checks
 * switch on the NodeClassification constants. A null or unmatched extension falls back to the
 * generic black file icon and the primary icon colour.
 */
package com.pelladex.client.util;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;

public class BrandingUtils {

    /**
     * Returns a drawable id for an extension. The order of the checks decides the icon when an
     * extension sits in more than one group: Word is tested first and text last, so a shared
     * extension gets the earlier group's icon.
     */
    public static int getFileDrawableId(String extension) {
        int drawableId;

        // A null extension is handled before any lookup and gets the same generic icon as an
        // unknown one.
        if (extension == null) {
            drawableId = R.drawable.ic_file_black_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.WORD, extension)) {
            drawableId = R.drawable.ic_file_word_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.POWERPOINT, extension)) {
            drawableId = R.drawable.ic_file_powerpoint_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.EXCEL, extension)) {
            drawableId = R.drawable.ic_file_excel_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.PDF, extension)) {
            drawableId = R.drawable.ic_file_pdf_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.IMAGE, extension)) {
            drawableId = R.drawable.ic_file_image_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.AUDIO, extension)) {
            drawableId = R.drawable.ic_file_audio_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.VIDEO, extension)) {
            drawableId = R.drawable.ic_file_video_24dp;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.TEXT, extension)) {
            drawableId = R.drawable.ic_file_document_24dp;
        } else {
            drawableId = R.drawable.ic_file_black_24dp;
        }

        return drawableId;
    }

    /**
     * Colours only the Word, PowerPoint, Excel and PDF groups. Images, audio, video, text and
     * unknown extensions all get the primary icon colour, so this is not a one-to-one match with
     * getFileDrawableId.
     */
    public static int getFileColorId(String fileExtension) {
        int colorId;

        if (fileExtension == null) {
            colorId = R.color.icon_color_primary;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.WORD, fileExtension)) {
            colorId = R.color.file_word;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.POWERPOINT, fileExtension)) {
            colorId = R.color.file_powerpoint;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.EXCEL, fileExtension)) {
            colorId = R.color.file_excel;
        } else if (StringUtils.contains(PelladexConstants.FileExtensions.PDF, fileExtension)) {
            colorId = R.color.file_pdf;
        } else {
            colorId = R.color.icon_color_primary;
        }

        return colorId;
    }

    /**
     * Expects four comma-separated parts inside parentheses, e.g. "rgba(255, 0, 0, 0.5)". With
     * only three parts, the search for a third comma returns -1 and substring throws.
     */
    public static String getHexColor(String cssColor) {
        String red = cssColor.substring(cssColor.indexOf("(") + 1, cssColor.indexOf(",")).trim();
        cssColor = cssColor.substring(cssColor.indexOf(",") + 1);
        String green = cssColor.substring(0, cssColor.indexOf(",")).trim();
        cssColor = cssColor.substring(cssColor.indexOf(",") + 1);
        String blue = cssColor.substring(0, cssColor.indexOf(",")).trim();
        // Alpha is taken between the last comma and ")" and is not trimmed; Float.parseFloat
        // ignores the leading space itself.
        String alpha = cssColor.substring(cssColor.lastIndexOf(",") + 1, cssColor.indexOf(")"));

        // Output is #AARRGGBB with alpha first. For "rgba(255, 0, 0, 0.5)", alpha 0.5 * 255 =
        // 127.5 rounds to 128, giving "#80FF0000".
        return String.format("#%02X%02X%02X%02X", Math.round(Float.parseFloat(alpha) * 255), Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
    }

    /**
     * Any level other than public, internal or confidential, including unknown values, falls to
     * the strictly confidential icon.
     */
    public static int getClassDrawableId(int classificationLevel) {
        int drawableId;

        switch (classificationLevel) {
            case PelladexConstants.NodeClassification.PUBLIC:
                drawableId = R.drawable.ic_class_public_24dp;
                break;
            case PelladexConstants.NodeClassification.INTERNAL:
                drawableId = R.drawable.ic_class_internal_24dp;
                break;
            case PelladexConstants.NodeClassification.CONFIDENTIAL:
                drawableId = R.drawable.ic_class_confidential_24dp;
                break;
            default:
                drawableId = R.drawable.ic_class_strictly_confidential_24dp;
        }

        return drawableId;
    }

    /**
     * Uses the same level-to-case mapping as getClassDrawableId, so an icon and its label always
     * agree for a given level.
     */
    public static int getClassTextId(int classificationLevel) {
        int textId;

        switch (classificationLevel) {
            case PelladexConstants.NodeClassification.PUBLIC:
                textId = R.string.file_class_public;
                break;
            case PelladexConstants.NodeClassification.INTERNAL:
                textId = R.string.file_class_internal;
                break;
            case PelladexConstants.NodeClassification.CONFIDENTIAL:
                textId = R.string.file_class_confidential;
                break;
            default:
                textId = R.string.file_class_strict_confidential;
        }

        return textId;
    }
}
