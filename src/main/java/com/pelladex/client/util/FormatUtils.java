/*
 * Builds user-facing strings for byte sizes, progress units and counts of files, transfers and
 * days. Sizes use decimal units of 1000 with the prefixes K to E. Progress values and their format
 * string choose the same unit from a fifth of the total, so the numbers filled into the format
 * match its label. Day counts are shown in months when divisible by 30, otherwise in weeks when
 * divisible by 7, otherwise in days.
 */
package com.pelladex.client.util;

import android.content.Context;
import android.content.res.Resources;

import com.pelladex.client.R;

public class FormatUtils {

    private static final int KB = 1000;
    private static final String UNIT_PREFIXES = "KMGTPE";
    private static final int MONTH_DAYS = 30;
    private static final int WEEK_DAYS = 7;

    public static String createReadableByteCountString(long bytes) {
        if (bytes < KB) {
            return bytes + " B";
        } else {
            double readableBytes = bytes;
            // The unit exponent is the floor of log base 1000. For 1,500,000 bytes, log ratio 2.06
            // gives exponent 2, "M", and "1.5 MB". The largest long gives exponent 6, "E", so the
            // prefix index stays in range.
            int exp = (int) (Math.log(readableBytes) / Math.log(KB));
            char unitPrefix = UNIT_PREFIXES.charAt(exp - 1);
            double unitConversion = Math.pow(KB, exp);
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%.1f %sB", readableBytes / unitConversion, unitPrefix);
        }
    }

    /**
     * Picks the unit from a fifth of the total, so the total is always at least five units.
     * 4,000,000 bytes gives a fifth of 800,000, exponent 1 and "%d/%d KB". 6,000,000 bytes gives a
     * fifth of 1,200,000 and "%d/%d MB".
     */
    public static String createReadableByteIntervalFormat(long bytes) {
        long fifthOfBytes = bytes / 5;

        if (fifthOfBytes < KB) {
            return "%d/%d B";
        } else {
            int exp = (int) (Math.log(fifthOfBytes) / Math.log(KB));
            char unitPrefix = UNIT_PREFIXES.charAt(exp - 1);
            return "%d/%d " + unitPrefix + "B";
        }
    }

    /**
     * Pair this and calculateCurrentBytesProgress with the string from
     * createReadableByteIntervalFormat for the same total. For example, 4,000,000 bytes yields
     * 4000 in KB.
     */
    public static int calculateTotalBytesProgress(long bytes) {
        return adjustBytesCountToUnit(bytes, bytes);
    }

    public static int calculateCurrentBytesProgress(long currentProgress, long bytes) {
        return adjustBytesCountToUnit(currentProgress, bytes);
    }

    public static String createFileCountString(Context context, int fileCount) {
        return context.getResources().getQuantityString(R.plurals.files, fileCount, fileCount);
    }

    public static String createDownloadsCountString(Context context, int downloadCount) {
        return context.getResources().getQuantityString(R.plurals.downloads, downloadCount, downloadCount);
    }

    public static String createUploadsCountString(Context context, int uploadCount) {
        return context.getResources().getQuantityString(R.plurals.uploads, uploadCount, uploadCount);
    }

    public static String createReadableDayCountString(Context context, int daysCount) {
        Resources resources = context.getResources();

        // Months are checked first, so 210 days reads as 7 months, not 30 weeks, and 0 days reads
        // as 0 months.
        if ((daysCount % MONTH_DAYS) == 0) {
            int months = daysCount / MONTH_DAYS;
            return resources.getQuantityString(R.plurals.months, months, months);
        } else if ((daysCount % WEEK_DAYS) == 0) {
                int weeks = daysCount / WEEK_DAYS;
                return resources.getQuantityString(R.plurals.weeks, weeks, weeks);
        } else {
                return resources.getQuantityString(R.plurals.days, daysCount, daysCount);
        }
    }

    public static String createReadableAfterDayCountString(Context context, int daysCount) {
        Resources resources = context.getResources();

        if ((daysCount % MONTH_DAYS) == 0) {
            int months = daysCount / MONTH_DAYS;
            return resources.getQuantityString(R.plurals.after_months, months, months);
        } else if ((daysCount % WEEK_DAYS) == 0) {
            int weeks = daysCount / WEEK_DAYS;
            return resources.getQuantityString(R.plurals.after_weeks, weeks, weeks);
        } else {
            return resources.getQuantityString(R.plurals.after_days, daysCount, daysCount);
        }
    }

    /**
     * Uses the same fifth-of-total unit choice as createReadableByteIntervalFormat and truncates
     * toward zero. With a 4,000,000-byte total, 2,500,999 bytes of progress become 2500.
     */
    private static int adjustBytesCountToUnit(long bytesProgress, long bytesCount) {
        long fifthOfBytes = bytesCount / 5;
        int maxProgress;
        if (fifthOfBytes < KB) {
            maxProgress = (int) bytesProgress;
        } else {
            int exp = (int) (Math.log(fifthOfBytes) / Math.log(KB));
            double unitConversion = Math.pow(KB, exp);
            maxProgress = (int) (bytesProgress / unitConversion);
        }
        return maxProgress;
    }
}
