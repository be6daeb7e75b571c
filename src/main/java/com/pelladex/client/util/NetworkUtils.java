/*
 * Turns the device's active network into a short label for the system info. Wifi gives "WIFI".
 * Mobile is sorted into a generation by its TelephonyManager subtype. Any other network type falls
 * back to the name NetworkInfo reports. The result is a display string only.
 */
package com.pelladex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Describes the active network for the system info.
 */
public class NetworkUtils {

    /**
     * Returns "WIFI", "2G", "3G", "4G" or "5G" for the active network, the type or subtype name
     * for any other network, and "-" when there is no connection.
     */
    public static String getNetworkClass(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, and a network that is not connected gives
        // the same "-" result.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "-";
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileNetworkClass(networkInfo);
            default:
                // Any other type, such as ethernet, returns the type name reported by NetworkInfo
                // rather than one of the fixed labels.
                return networkInfo.getTypeName();
        }
    }

    private static String getMobileNetworkClass(NetworkInfo networkInfo) {
        // The subtype is a TelephonyManager network type constant, and the cases are grouped by
        // generation. For example, NETWORK_TYPE_HSPAP falls through to "3G".
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted as 4G in this mapping.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Unlisted subtypes, including the unknown type, return the subtype name from
                // NetworkInfo, so callers can get labels other than the generations above.
                return networkInfo.getSubtypeName();
        }
    }

}
