/*
 * Reads and writes one encryption data row through Room. update inserts-or-replaces inside a
 * transaction, delete runs a prepared statement that is built once and reused, and read maps the
 * row back to an EncryptionData. All three check first that no suspending transaction is active
 * and share the RoomDatabase given to the constructor.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.EncryptionData;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the encryption_data table. read and delete address only the row with id 1.
 */
@SuppressWarnings("unchecked")
public final class EncryptionDataDao_Impl implements EncryptionDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EncryptionData> __insertionAdapterOfEncryptionData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EncryptionDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEncryptionData = new EntityInsertionAdapter<EncryptionData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 becomes NULL so SQLite assigns the key. An existing row with the same id is
        // replaced whole.
        return "INSERT OR REPLACE INTO `encryption_data` (`_id`,`version`,`password`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final EncryptionData value) {
        // The id is bound first so that nullif sees it. An entity with id 0 gets a key from
        // SQLite, which is 1 only when the table is empty.
        stmt.bindLong(1, value.getId());
        // Both columns are NOT NULL, so a null value makes the insert fail.
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
      }
    };
    // The statement is compiled once and lent out by acquire; each caller must release it so that
    // the next caller can reuse it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM encryption_data WHERE _id = 1";
        return _query;
      }
    };
  }

  @Override
  public void update(final EncryptionData encryptionData) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the replace one unit. If the insert throws, for example on a NOT NULL
    // column, setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEncryptionData.insert(encryptionData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in finally, after
    // endTransaction, so it goes back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public EncryptionData read() {
    // Reads only id 1. When no row is found, the method returns null.
    final String _sql = "SELECT * FROM encryption_data WHERE _id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a missing column throws here instead of reading the wrong
      // field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final EncryptionData _result;
      // _id is the key, so at most one row matches and only the first is mapped.
      if (_cursor.moveToFirst()) {
        _result = new EncryptionData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpVersion;
        // A null column stays null rather than being read as a string.
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.setVersion(_tmpVersion);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query object happen even when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed; every column maps to a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
