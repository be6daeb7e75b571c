/*
 * Holds the API path prefix, the wire time format in UTC, and millisecond units; for example, DAY
 * = 1000·60·60·24 = 86,400,000.
 */
package com.pelladex.instabrand;

public interface InstabrandConstants {

    // API

    String API_PATH = "/branding/api/v1";

    String API_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    String API_TIME_ZONE = "UTC";

    // Time

    long SECOND = 1000;
    long MINUTE = SECOND * 60;
    long HOUR = MINUTE * 60;
    long DAY = HOUR * 24;
}
