/*
 * Implements FileDataDao against the `files` table of a Room database. The constructor builds four
 * reusable SQL pieces once: an insert adapter, an update adapter and two shared delete statements.
 * Each write method wraps its one statement in its own transaction and commits only when that
 * statement returns without throwing. getFile reads a row back column by column into a new
 * FileData. Nullable string columns map to and from Java null in both directions.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.FileData;

import java.util.Collections;
import java.util.List;

public final class FileDataDao_Impl extends FileDataDao {
  /**
   * Database that owns every statement and transaction here; the adapters and shared statements
   * are all bound to it.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<FileData> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<FileData> updateAdapter;

  private final SharedSQLiteStatement deleteStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public FileDataDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Binds FileData fields in the column order of the INSERT text, so positions 1 to 6 must stay
    // in step with that column list.
    this.insertionAdapter = new EntityInsertionAdapter<FileData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into SQL NULL and passes other ids unchanged: id 0 is
        // stored as NULL, id 42 stays 42. With OR REPLACE, a row whose _id already exists is
        // replaced by the new values.
        return "INSERT OR REPLACE INTO `files` (`_id`,`path`,`name`,`extension`,`server_version`,`hash`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileData value) {
        stmt.bindLong(1, value.getId());
        // Each nullable String goes through bindNull when absent, because bindString needs a
        // non-null value.
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        stmt.bindLong(5, value.getServerVersion());
        if (value.getHash() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHash());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FileData>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: position 1 rewrites _id with the same value and position 7
        // selects the row. A FileData whose id matches no row therefore changes nothing.
        return "UPDATE OR ABORT `files` SET `_id` = ?,`path` = ?,`name` = ?,`extension` = ?,`server_version` = ?,`hash` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileData value) {
        stmt.bindLong(1, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        stmt.bindLong(5, value.getServerVersion());
        if (value.getHash() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHash());
        }
        // Seventh placeholder is the WHERE key and must carry the same id as position 1.
        stmt.bindLong(7, value.getId());
      }
    };
    // Shared statements are compiled once and lent out by acquire, and each must be given back by
    // release so the next caller can reuse it.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM files WHERE _id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM files";
        return _query;
      }
    };
  }

  @Override
  protected void insertOrAbort(final FileData file) {
    // Checked before the transaction opens, so a call from a disallowed context fails before any
    // write.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertionAdapter.insert(file);
      // Success is marked inside try, so an exception from the insert skips this line and
      // endTransaction then rolls the write back.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  protected void updateOrAbort(final FileData file) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.updateAdapter.handle(file);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final long nodeId) {
    this.db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens, and the statement stays acquired until the
    // finally block.
    final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // Released after endTransaction even when the delete throws, so the shared statement is
      // never left held.
      this.deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public FileData getFile(final long nodeId) {
    final String _sql = "SELECT * FROM files WHERE _id = ?";
    // Pooled query sized for one bound argument; it is released in the finally block along with
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    this.db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, and a missing column throws instead of reading
      // the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "server_version");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final FileData _result;
      // Only the first row is read; when no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new FileData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _result.setExtension(_tmpExtension);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _result.setServerVersion(_tmpServerVersion);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _result.setHash(_tmpHash);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps to long or String without a converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
