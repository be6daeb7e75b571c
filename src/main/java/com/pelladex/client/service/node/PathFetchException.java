/*
 * Checked exception for a failed fetch of a path, holding the path and response code for the
 * catcher; the message embeds the path and the code's number.
 */
package com.pelladex.client.service.node;

import com.pelladex.client.service.PelladexResponseCode;

public class PathFetchException extends Exception {

    private final String mPath;
    private final PelladexResponseCode mCode;

    public PathFetchException(String path, PelladexResponseCode code) {
        super(String.format("Fetch of path '%s' failed with '%d'!", path, code.getNumber()));

        mPath = path;
        mCode = code;
    }

    /**
     *  Propagated
     */
    public String getPath() {
        return mPath;
    }

    public PelladexResponseCode getCode() {
        return mCode;
    }
}
