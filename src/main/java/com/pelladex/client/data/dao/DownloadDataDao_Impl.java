/*
 * Stores and reads DownloadData rows in the downloads table through Room. Whole-row writes go
 * through an insertion adapter or an update adapter. The narrower updates and deletes each reuse
 * one SharedSQLiteStatement, which is acquired, bound, run in its own transaction and then
 * released. Reads bind a node id or a status into a pooled RoomSQLiteQuery and copy each cursor
 * row, column by column, into a new DownloadData. Every method blocks the calling thread and first
 * checks that it is not inside a suspending transaction.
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

import com.pelladex.client.model.DownloadData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the downloads table. The id of a download row is the id of its node.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDataDao_Impl extends DownloadDataDao {
  // The database that every statement and query here runs against; each write opens its own
  // transaction on it.
  private final RoomDatabase __db;

  // Builds and binds the whole-row insert that insertOrAbort runs.
  private final EntityInsertionAdapter<DownloadData> __insertionAdapterOfDownloadData;

  // Builds and binds the whole-row update that updateOrAbort runs.
  private final EntityDeletionOrUpdateAdapter<DownloadData> __updateAdapterOfDownloadData;

  // Each SharedSQLiteStatement compiles its SQL once and lends that statement to one caller at a
  // time; a caller that finds it already in use gets a newly compiled one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadCreatedAt;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusAndErrorCode;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusAndProgress;

  public DownloadDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadData = new EntityInsertionAdapter<DownloadData>(__db) {
      @Override
      public String createQuery() {
        // As in the other transfer tables, a row that already has this _id is replaced, so a new
        // download of a node starts from a fresh row. nullif writes an id of 0 as NULL.
        return "INSERT OR REPLACE INTO `downloads` (`_id`,`created_at`,`status`,`bytes_read`,`bytes_total`,`error_code`,`is_pinned`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DownloadData value) {
        // Binding positions follow the column list in the query above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getStatus());
        // Nullable columns need bindNull, because unboxing a null Long or Integer would throw.
        if (value.getBytesRead() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBytesRead());
        }
        if (value.getBytesTotal() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBytesTotal());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getErrorCode());
        }
        // is_pinned is stored as 1 or 0, and the readers below treat any non-zero value as true.
        final int _tmp = value.isPinned() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__updateAdapterOfDownloadData = new EntityDeletionOrUpdateAdapter<DownloadData>(__db) {
      @Override
      public String createQuery() {
        // Matches by id. When no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `downloads` SET `_id` = ?,`created_at` = ?,`status` = ?,`bytes_read` = ?,`bytes_total` = ?,`error_code` = ?,`is_pinned` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DownloadData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getStatus());
        if (value.getBytesRead() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBytesRead());
        }
        if (value.getBytesTotal() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBytesTotal());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getErrorCode());
        }
        final int _tmp = value.isPinned() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Same id as position 1, so an update never moves a row to another key.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every download row in one statement; on an empty table it changes nothing and
        // raises no error.
        final String _query = "DELETE FROM downloads";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the row keyed by the given node id; an unknown id changes nothing.
        final String _query = "DELETE FROM downloads WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadCreatedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE downloads SET created_at = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE downloads SET status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatusAndErrorCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // error_code is bound from a primitive int, so this statement can never set it back to
        // NULL.
        final String _query = "UPDATE downloads SET status = ?, error_code = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatusAndProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // bytes_read takes the bytesDone argument; both byte counts are primitive longs here, so
        // this statement cannot reset either column to NULL.
        final String _query = "UPDATE downloads SET status = ?, bytes_read = ?, bytes_total = ? WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  protected void insertOrAbort(final DownloadData download) {
    // Room throws here when the thread is inside a suspending transaction, so these blocking calls
    // stay out of coroutine transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back before the exception reaches the caller.
      __insertionAdapterOfDownloadData.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void updateOrAbort(final DownloadData download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, which is not used here; an id with no row gives 0.
      __updateAdapterOfDownloadData.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it can be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Arguments are bound in placeholder order: the new values first, the id in the WHERE clause
  // last.
  @Override
  public void updateDownloadCreatedAt(final long nodeId, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadCreatedAt.acquire();
    int _argIndex = 1;
    // For example, updateDownloadCreatedAt(42, 1000) binds 1000 to the first placeholder and 42 to
    // the second, giving SET created_at = 1000 WHERE _id = 42.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadCreatedAt.release(_stmt);
    }
  }

  @Override
  public void updateDownloadStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
    int _argIndex = 1;
    // The int status is widened to long, because SQLite binds all integers as 64-bit values.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadStatus.release(_stmt);
    }
  }

  // This writes only status and error_code; the progress columns keep their previous values.
  @Override
  public void updateDownloadStatusAndErrorCode(final long nodeId, final int status,
      final int errorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatusAndErrorCode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadStatusAndErrorCode.release(_stmt);
    }
  }

  // Status and progress are written in one statement, so a reader never sees a new status
  // alongside old byte counts.
  @Override
  public void updateDownloadStatusAndProgress(final long nodeId, final int status,
      final long bytesDone, final long bytesTotal) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatusAndProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bytesDone);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bytesTotal);
    _argIndex = 4;
    // For example, updateDownloadStatusAndProgress(7, status, 512, 2048) writes bytes_read 512 and
    // bytes_total 2048 to the row whose _id is 7.
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadStatusAndProgress.release(_stmt);
    }
  }

  // Returns null when no row has this id.
  @Override
  public DownloadData getDownload(final long nodeId) {
    final String _sql = "SELECT * FROM downloads WHERE _id = ?";
    // A pooled query sized for one argument; the release in finally returns it to Room's pool for
    // reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // throws, so SELECT * must still return all seven columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_read");
      final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
      final DownloadData _result;
      // moveToFirst is false on an empty cursor, which leads to the null result; only the first
      // row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new DownloadData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        // NULL columns map back to null fields, so an unknown size stays distinguishable from 0.
        if (_cursor.isNull(_cursorIndexOfBytesRead)) {
          _result.setBytesRead(null);
        } else {
          _result.setBytesRead(_cursor.getLong(_cursorIndexOfBytesRead));
        }
        if (_cursor.isNull(_cursorIndexOfBytesTotal)) {
          _result.setBytesTotal(null);
        } else {
          _result.setBytesTotal(_cursor.getLong(_cursorIndexOfBytesTotal));
        }
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _result.setErrorCode(null);
        } else {
          _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        }
        // Any non-zero stored value reads back as pinned.
        _result.setIsPinned(_cursor.getInt(_cursorIndexOfIsPinned) != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, never null, when no row has the status.
  @Override
  public List<DownloadData> getDownloadsByStatus(final int status) {
    final String _sql = "SELECT * FROM downloads WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_read");
      final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
      // The list is sized to the row count up front, so adding the rows never has to grow it.
      final List<DownloadData> _result = new ArrayList<DownloadData>(_cursor.getCount());
      // The cursor starts before its first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final DownloadData _item;
        _item = new DownloadData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        if (_cursor.isNull(_cursorIndexOfBytesRead)) {
          _item.setBytesRead(null);
        } else {
          _item.setBytesRead(_cursor.getLong(_cursorIndexOfBytesRead));
        }
        if (_cursor.isNull(_cursorIndexOfBytesTotal)) {
          _item.setBytesTotal(null);
        } else {
          _item.setBytesTotal(_cursor.getLong(_cursorIndexOfBytesTotal));
        }
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _item.setErrorCode(null);
        } else {
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        }
        _item.setIsPinned(_cursor.getInt(_cursorIndexOfIsPinned) != 0);
        // The query has no ORDER BY, so the list follows whatever order SQLite returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps directly to long, int or boolean, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
