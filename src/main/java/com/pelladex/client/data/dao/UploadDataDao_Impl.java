/*
 * Stores and reads upload records in the uploads table through Room. Whole records go in through
 * an INSERT OR REPLACE adapter and are rewritten through an UPDATE adapter matched by id. The
 * status, error code and progress columns can also be changed on their own through shared prepared
 * statements that leave every other column alone. Every write runs in its own transaction, and
 * each shared statement is acquired, bound, executed and then released in a finally block so later
 * calls can reuse it. Reads turn SELECT * rows into UploadData objects through one private
 * converter that looks columns up by name.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.UploadData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the uploads table. Progress is stored as bytes_send out of bytes_total.
 */
@SuppressWarnings("unchecked")
public final class UploadDataDao_Impl implements UploadDataDao {
  /**
   * Database handle shared by every adapter and statement below; every transaction in this class
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor. Its createQuery text and its bind method must stay in step,
   * because bind fills positions 1 to 10 in the order of the column list.
   */
  private final EntityInsertionAdapter<UploadData> __insertionAdapterOfUploadData;

  /**
   * Used only by update; it rewrites all ten columns of the row whose id matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter<UploadData> __updateAdapterOfUploadData;

  /**
   * acquire hands out the compiled statement and release gives it back for reuse, so every method
   * that acquires one of these statements releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusAndErrorCode;

  /**
   * Writes the status and both byte counts in one statement, so a progress change and its status
   * land together or not at all.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusAndProgress;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Has no WHERE clause, so it clears every upload row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UploadDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadData = new EntityInsertionAdapter<UploadData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row that already has this _id is replaced. nullif turns an id of 0 into NULL so SQLite
        // assigns the key.
        return "INSERT OR REPLACE INTO `uploads` (`_id`,`batch_id`,`parent_id`,`file_uri`,`file_name`,`classification`,`status`,`bytes_send`,`bytes_total`,`error_code`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final UploadData value) {
        // Bind positions follow the column list in createQuery.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBatchId());
        stmt.bindLong(3, value.getParentId());
        // Null fields are bound with bindNull rather than skipped, so all ten positions are set on
        // every call and no value is left over from an earlier row.
        if (value.getFileUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // classification and status are primitive ints in the entity, so they are always stored as
        // numbers.
        stmt.bindLong(6, value.getClassification());
        stmt.bindLong(7, value.getStatus());
        // bytes_send, bytes_total and error_code are boxed in UploadData, so a record with no
        // progress or no error stores NULL there rather than a number.
        if (value.getBytesSend() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBytesSend());
        }
        if (value.getBytesTotal() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getBytesTotal());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getErrorCode());
        }
      }
    };
    this.__updateAdapterOfUploadData = new EntityDeletionOrUpdateAdapter<UploadData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by id. When no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `uploads` SET `_id` = ?,`batch_id` = ?,`parent_id` = ?,`file_uri` = ?,`file_name` = ?,`classification` = ?,`status` = ?,`bytes_send` = ?,`bytes_total` = ?,`error_code` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final UploadData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBatchId());
        stmt.bindLong(3, value.getParentId());
        if (value.getFileUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getClassification());
        stmt.bindLong(7, value.getStatus());
        if (value.getBytesSend() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBytesSend());
        }
        if (value.getBytesTotal() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getBytesTotal());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getErrorCode());
        }
        // Same id as position 1, so an update never moves a row to another key.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE uploads SET status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadStatusAndErrorCode = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE uploads SET status = ?, error_code = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadStatusAndProgress = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE uploads SET status = ?, bytes_send = ?, bytes_total = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM uploads WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM uploads";
        return _query;
      }
    };
  }

  /**
   * Example: an UploadData with id 0 is inserted as a new row, while one with id 12 replaces
   * stored row 12 with all ten of its fields. The key SQLite assigns is not returned to the
   * caller. If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
   * back.
   */
  @Override
  public void insert(final UploadData upload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUploadData.insert(upload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the stored row, progress and error code included. Any values written
   * through the narrower methods below after the object was read are therefore replaced by the
   * object's values. The affected-row count from handle is dropped, so an unknown id changes
   * nothing.
   */
  @Override
  public void update(final UploadData upload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUploadData.handle(upload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Arguments are bound in placeholder order: the new values first, the id in the WHERE clause
  // last.
  @Override
  public void updateUploadStatus(final long id, final int status) {
    // Arguments are bound before the transaction begins. Only status changes here; bytes_send,
    // bytes_total and error_code keep their stored values.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The changed-row count is ignored, so an id with no row is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatus.release(_stmt);
    }
  }

  /**
   * errorCodeId is a primitive int, so this method can set an error code but can never set it back
   * to NULL. Only insert or update with a null error code does that.
   */
  @Override
  public void updateUploadStatusAndErrorCode(final long id, final int status,
      final int errorCodeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatusAndErrorCode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCodeId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatusAndErrorCode.release(_stmt);
    }
  }

  /**
   * Example: status, 512 and 2048 for id 7 record that 512 of 2048 bytes of row 7 have been sent.
   * Both counts are primitives, so this method never writes NULL to them.
   */
  @Override
  public void updateUploadStatusAndProgress(final long id, final int status, final long bytesSend,
      final long bytesTotal) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatusAndProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bytesSend);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bytesTotal);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatusAndProgress.release(_stmt);
    }
  }

  /**
   * An id with no row deletes nothing and raises no error, because the row count from
   * executeUpdateDelete is not checked.
   */
  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement has no placeholders, so nothing is bound before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns null when no row has this id.
  @Override
  public UploadData getUpload(final long id) {
    // The pooled query is acquired with room for one argument and released in finally along with
    // the cursor. Every matching row is mapped, and the first in the list is returned.
    final String _sql = "SELECT * FROM uploads WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied first, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<UploadData> _list = __entityCursorConverter_comPelladexClientModelUploadData(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, never null, when no row has the status.
  @Override
  public List<UploadData> getUploadsByStatus(final int status) {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
    final String _sql = "SELECT * FROM uploads WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __entityCursorConverter_comPelladexClientModelUploadData(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps every row of the cursor, in cursor order.
  private List<UploadData> __entityCursorConverter_comPelladexClientModelUploadData(final Cursor _cursor) {
    // Columns are found by name because SELECT * does not fix their order. A missing column makes
    // getColumnIndexOrThrow throw before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_id");
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
    final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
    final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfBytesSend = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_send");
    final int _cursorIndexOfBytesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_total");
    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
    // getCount only sizes the list. Rows are added as moveToNext steps forward from before the
    // first row.
    final List<UploadData> _result = new ArrayList<UploadData>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final UploadData _item;
      _item = new UploadData();
      // _id, batch_id and parent_id are read with getLong and no null check, because the entity
      // keeps them as primitives.
      _item.setId(_cursor.getLong(_cursorIndexOfId));
      _item.setBatchId(_cursor.getLong(_cursorIndexOfBatchId));
      _item.setParentId(_cursor.getLong(_cursorIndexOfParentId));
      if (_cursor.isNull(_cursorIndexOfFileUri)) {
        _item.setFileUri(null);
      } else {
        _item.setFileUri(_cursor.getString(_cursorIndexOfFileUri));
      }
      if (_cursor.isNull(_cursorIndexOfName)) {
        _item.setName(null);
      } else {
        _item.setName(_cursor.getString(_cursorIndexOfName));
      }
      _item.setClassification(_cursor.getInt(_cursorIndexOfClassification));
      _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
      // isNull is checked before getLong, so a stored NULL stays null in the boxed field instead
      // of being read as a number.
      if (_cursor.isNull(_cursorIndexOfBytesSend)) {
        _item.setBytesSend(null);
      } else {
        _item.setBytesSend(_cursor.getLong(_cursorIndexOfBytesSend));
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
  }

  /**
   * Returns an empty list because every column is bound and read directly as a long, int or
   * String, so this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
