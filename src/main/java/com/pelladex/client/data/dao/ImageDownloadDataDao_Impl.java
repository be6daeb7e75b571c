/*
 * Stores and reads ImageDownloadData rows in the image_downloads table through Room, implementing
 * the abstract ImageDownloadDataDao. Each write first asserts that the caller is not inside a
 * suspending transaction, then runs in its own transaction that commits only if the statement
 * completes without throwing. Single-column updates and deletes reuse prepared
 * SharedSQLiteStatement objects: each method acquires one, binds it, executes it and releases it
 * in a finally block. Reads map every cursor row into a new ImageDownloadData, turning NULL in
 * bytes_read, bytes_total and error_code into null fields. The LiveData query reruns whenever the
 * invalidation tracker reports that image_downloads changed.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.ImageDownloadData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageDownloadDataDao_Impl extends ImageDownloadDataDao {
  // Every transaction, query and prepared statement in this class goes through this database.
  private final RoomDatabase db;

  // Writes whole entities with INSERT OR REPLACE, so an insert whose _id already exists replaces
  // that row instead of failing.
  private final EntityInsertionAdapter<ImageDownloadData> __insertionAdapterOfImageDownloadData;

  // Writes whole entities with UPDATE OR ABORT, matched on _id.
  private final EntityDeletionOrUpdateAdapter<ImageDownloadData> __updateAdapterOfImageDownloadData;

  // Each SharedSQLiteStatement below holds one fixed SQL string and is reused across calls. It
  // must be released after every acquire, or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageDownloadCreatedAt;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageDownloadStatusAndProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageDownloadStatusAndErrorCode;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ImageDownloadDataDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfImageDownloadData = new EntityInsertionAdapter<ImageDownloadData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL. For an INTEGER PRIMARY KEY column, SQLite then
        // chooses the key itself, so a fresh entity with id 0 gets a new row.
        return "INSERT OR REPLACE INTO `image_downloads` (`_id`,`created_at`,`status`,`bytes_read`,`bytes_total`,`error_code`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ImageDownloadData value) {
        // Binding positions must follow the column list in the query above; any reordering
        // silently shifts values between columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getStatus());
        // The three progress and error fields are boxed and may be null, so each one is bound as
        // SQL NULL or unboxed as a long.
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
      }
    };
    this.__updateAdapterOfImageDownloadData = new EntityDeletionOrUpdateAdapter<ImageDownloadData>(__db) {
      @Override
      public String createQuery() {
        // The ABORT conflict rule undoes this statement's changes on a constraint violation and
        // throws. A missing _id simply matches no row.
        return "UPDATE OR ABORT `image_downloads` SET `_id` = ?,`created_at` = ?,`status` = ?,`bytes_read` = ?,`bytes_total` = ?,`error_code` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ImageDownloadData value) {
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
        // The WHERE key is bound from the same getId() as position 1, so this update can never
        // move a row to a different _id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM image_downloads WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDownloadCreatedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE image_downloads SET created_at = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE image_downloads SET status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDownloadStatusAndProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE image_downloads SET status = ?, bytes_read = ?, bytes_total = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDownloadStatusAndErrorCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE image_downloads SET status = ?, error_code = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM image_downloads";
        return _query;
      }
    };
  }

  @Override
  protected void insertOrAbort(final ImageDownloadData imageDownload) {
    // Room throws here when the call comes from within a suspending transaction, which blocking
    // DAO calls must not join.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      this.__insertionAdapterOfImageDownloadData.insert(imageDownload);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  protected void updateOrAbort(final ImageDownloadData imageDownload) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The affected-row count returned by handle is discarded, so updating an absent row gives no
      // signal to the caller.
      this.__updateAdapterOfImageDownloadData.handle(imageDownload);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final long nodeId) {
    this.db.assertNotSuspendingTransaction();
    // The statement is bound outside the transaction and released in finally, so it returns for
    // reuse even when execution throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      // The number of deleted rows is ignored. Deleting an unknown id silently affects nothing.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateImageDownloadCreatedAt(final long nodeId, final long createdAt) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateImageDownloadCreatedAt.acquire();
    int _argIndex = 1;
    // Placeholders are numbered in SQL order: the SET value comes first and the _id in WHERE comes
    // last.
    _stmt.bindLong(_argIndex, createdAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateImageDownloadCreatedAt.release(_stmt);
    }
  }

  @Override
  public void updateImageDownloadStatus(final long nodeId, final int status) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateImageDownloadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateImageDownloadStatus.release(_stmt);
    }
  }

  @Override
  public void updateImageDownloadStatusAndProgress(final long nodeId, final int status,
      final long bytesRead, final long bytesTotal) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateImageDownloadStatusAndProgress.acquire();
    int _argIndex = 1;
    // Bound in SQL placeholder order. For example, (nodeId 7, status 2, bytesRead 512, bytesTotal
    // 2048) runs SET status=2, bytes_read=512, bytes_total=2048 WHERE _id=7. Because the
    // parameters are primitives, this method cannot clear these columns to NULL.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bytesRead);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bytesTotal);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateImageDownloadStatusAndProgress.release(_stmt);
    }
  }

  @Override
  public void updateImageDownloadStatusAndErrorCode(final long nodeId, final int status,
      final int errorCode) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateImageDownloadStatusAndErrorCode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // errorCode is a primitive int, so this path always writes a number. Clearing error_code to
    // NULL needs a full entity update.
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, nodeId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateImageDownloadStatusAndErrorCode.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      // With no WHERE clause, this removes every row in the table.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ImageDownloadData getImageDownload(final long nodeId) {
    final String _sql = "SELECT * FROM image_downloads WHERE _id = ?";
    // The second argument is the number of bind arguments. The pooled query object is returned
    // with release() in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up by name, so SELECT * column order does not matter. A
      // missing column throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_read");
      final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final ImageDownloadData _result;
      // Only the first row is read; the method returns null when no row has this _id.
      if(_cursor.moveToFirst()) {
        _result = new ImageDownloadData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        // The cursor is checked for NULL before reading, so a stored NULL stays null in the entity
        // instead of being read as a number.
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
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected LiveData<ImageDownloadData> getImageDownloadLiveDataInternally(final long nodeId) {
    final String _sql = "SELECT * FROM image_downloads WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here. The same bound statement is re-executed every time the LiveData
    // recomputes.
    _statement.bindLong(_argIndex, nodeId);
    // The table list tells the invalidation tracker which writes trigger a re-query. false means
    // the query does not run inside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"image_downloads"}, false, new Callable<ImageDownloadData>() {
      @Override
      public ImageDownloadData call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_read");
          final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final ImageDownloadData _result;
          if(_cursor.moveToFirst()) {
            _result = new ImageDownloadData();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must survive for later re-queries.
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable is garbage-collected, because
      // every recomputation still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ImageDownloadData> getImageDownloadsByStatus(final int status) {
    final String _sql = "SELECT * FROM image_downloads WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_read");
      final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      // Presized to the row count. With no matching status, the result is an empty list, never
      // null.
      final List<ImageDownloadData> _result = new ArrayList<ImageDownloadData>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first.
      while(_cursor.moveToNext()) {
        final ImageDownloadData _item;
        _item = new ImageDownloadData();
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: every column maps to a primitive or a boxed number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
