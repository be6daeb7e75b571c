package com.pelladex.client.data.dao;

import android.database.sqlite.SQLiteConstraintException;

import com.pelladex.client.model.FileData;

/**
 * Wraps the abstract insert so constraint violations are swallowed instead of reaching callers.
 * The id of a file row is the id of its node.
 */
public abstract class FileDataDao {

    /**
     * A row that breaks a constraint, such as a node id that is not stored, is silently not
     * written.
     */
    public void insert(FileData file) {
        try {
            insertOrAbort(file);
        } catch (SQLiteConstraintException e) {
            // ignore
        }
    }

    protected abstract void insertOrAbort(FileData file);

    protected abstract void updateOrAbort(FileData file);

    public abstract void delete(long nodeId);

    public abstract void deleteAll();

    public abstract FileData getFile(long nodeId);
}
