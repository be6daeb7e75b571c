/*
 * Compares dotted API version strings numerically over their first three components.
 */
package com.pelladex.client.util;

public class PelladexSdkUtils {

    /**
     * Drops any suffix after "-" from the actual version only. Both versions need at least three
     * numeric components, or indexing throws. For example, "4.12.3-beta" against "4.11.0" returns
     * true at the second component, and equal versions return true.
     */
    public static boolean isApiVersionGreaterEqual(String actualApiVersion, String apiVersionToCompare) {
        String[] actualVersionComponents = actualApiVersion.split("-")[0].split("\\.");
        String[] apiVersionToCompareComponents = apiVersionToCompare.split("\\.");

        int actualVersionComponent;
        int versionToCompareComponent;
        for (int i = 0; i < 3; i++) {
            try {
                actualVersionComponent = Integer.valueOf(actualVersionComponents[i]);
                versionToCompareComponent = Integer.valueOf(apiVersionToCompareComponents[i]);
            } catch (NumberFormatException e) {
                throw new RuntimeException("Can't parse server API version.", e);
            }
            if (actualVersionComponent > versionToCompareComponent) {
                return true;
            } else if (actualVersionComponent < versionToCompareComponent) {
                return false;
            }
        }

        return true;
    }
}
