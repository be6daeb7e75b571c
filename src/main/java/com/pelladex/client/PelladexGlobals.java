/*
 * Holds the current sort method and file filter in memory only, so both start from their defaults
 * each time this object is created.
 */
package com.pelladex.client;

import com.pelladex.client.PelladexConstants.FileFilter;
import com.pelladex.client.PelladexConstants.SortMethod;

import java.util.Locale;

/**
 * Application global variables that are not persisted
 * should be put here.
 */
public class PelladexGlobals {
    private static final SortMethod DEFAULT_SORT_METHOD = SortMethod.NAME;
    private static final FileFilter DEFAULT_FILE_FILTER = FileFilter.NONE;

    private SortMethod mSortMethod = DEFAULT_SORT_METHOD;
    private FileFilter mFileFilter = DEFAULT_FILE_FILTER;

    public PelladexGlobals(PelladexApplication application) {
        // Read default sort method from resources
        String sortMethodString = application.getString(R.string.global_sort_order).toUpperCase(Locale.ROOT);

        for (SortMethod id : SortMethod.values()) {
            if (id.name().equals(sortMethodString)) {
                mSortMethod = id;
                break;
            }
        }
    }

    public SortMethod getSortMethod() {
        return mSortMethod;
    }

    public void setSortMethod(SortMethod sortMethod) {
        mSortMethod = sortMethod;
    }

    public FileFilter getFileFilter() {
        return mFileFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        mFileFilter = fileFilter;
    }
}
