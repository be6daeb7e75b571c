/*
 * Stores and reads room rows in the SQLite table rooms through a Room database handle, mapping
 * each RoomData to sixteen columns: an id, a name, two version counters, an optional parent id and
 * parent path, and ten boolean flags kept as 0 or 1. The constructor prepares four reusable write
 * statements. insert, update, delete and deleteAll each run one of them inside a transaction of
 * its own, which is rolled back if the statement throws. getRooms and getRoomByNodeId run pooled
 * SELECT queries and rebuild RoomData objects column by column, turning SQL NULL into Java null
 * and nonzero integers into true.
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

import com.pelladex.client.model.RoomData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RoomDataDao against one RoomDatabase; every method blocks the calling thread, and
 * each public read or write first checks that it is not running inside a suspending transaction.
 */
@SuppressWarnings("unchecked")
public final class RoomDataDao_Impl implements RoomDataDao {
  /**
   * Database handle that owns the connection and transactions; every adapter and statement below
   * is created against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole RoomData with INSERT OR REPLACE, so inserting an id that already exists
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<RoomData> __insertionAdapterOfRoomData;

  /**
   * Rewrites every column of the row whose _id equals the object's id; an object whose id matches
   * no row changes nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<RoomData> __updateAdapterOfRoomData;

  /**
   * Compiled DELETE by id that is reused across calls; its one parameter is bound after each
   * acquire and before execution.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Compiled DELETE without parameters that is reused across calls to deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the adapters and shared statements once per DAO; each compiles its SQL when first
   * acquired, not here.
   */
  public RoomDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomData = new EntityInsertionAdapter<RoomData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so such an object is written without an explicit
        // _id value. Any other id is written as given, for example id 7 binds 7 and replaces an
        // existing row 7.
        return "INSERT OR REPLACE INTO `rooms` (`_id`,`name`,`client_version`,`server_version`,`parent_id`,`parent_path`,`manage`,`read_node`,`create_node`,`change_node`,`delete_node`,`manage_ul_share`,`manage_dl_share`,`read_recycle_bin`,`restore_recycle_bin`,`delete_recycle_bin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final RoomData value) {
        // Parameter indexes start at 1 and follow the column list of the query above. Moving a
        // column in one without the other shifts every later value into the wrong column.
        stmt.bindLong(1, value.getId());
        // Nullable fields (name, parent id, parent path) bind SQL NULL explicitly. getParentId
        // yields a boxed Long that is unboxed only in the else branch, once it is known to be
        // non-null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getClientVersion());
        stmt.bindLong(4, value.getServerVersion());
        if (value.getParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParentId());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentPath());
        }
        // Each boolean is stored as the integer 1 or 0, which the readers below turn back into
        // true or false.
        final int _tmp = value.isManage() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.isReadNode() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.isCreateNode() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.isChangeNode() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4 = value.isDeleteNode() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5 = value.isManageUlShare() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6 = value.isManageDlShare() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7 = value.isReadRecycleBin() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        final int _tmp_8 = value.isRestoreRecycleBin() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        final int _tmp_9 = value.isDeleteRecycleBin() ? 1 : 0;
        stmt.bindLong(16, _tmp_9);
      }
    };
    this.__updateAdapterOfRoomData = new EntityDeletionOrUpdateAdapter<RoomData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR ABORT stops this statement if the new values break a table constraint, and the
        // resulting exception keeps the surrounding transaction from committing.
        return "UPDATE OR ABORT `rooms` SET `_id` = ?,`name` = ?,`client_version` = ?,`server_version` = ?,`parent_id` = ?,`parent_path` = ?,`manage` = ?,`read_node` = ?,`create_node` = ?,`change_node` = ?,`delete_node` = ?,`manage_ul_share` = ?,`manage_dl_share` = ?,`read_recycle_bin` = ?,`restore_recycle_bin` = ?,`delete_recycle_bin` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final RoomData value) {
        // Indexes 1 to 16 bind the same values in the same order as the insert adapter, so both
        // bind methods must change together with the schema.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getClientVersion());
        stmt.bindLong(4, value.getServerVersion());
        if (value.getParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParentId());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentPath());
        }
        final int _tmp = value.isManage() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.isReadNode() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.isCreateNode() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.isChangeNode() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4 = value.isDeleteNode() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5 = value.isManageUlShare() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6 = value.isManageDlShare() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7 = value.isReadRecycleBin() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        final int _tmp_8 = value.isRestoreRecycleBin() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        final int _tmp_9 = value.isDeleteRecycleBin() ? 1 : 0;
        stmt.bindLong(16, _tmp_9);
        // The id is bound a second time for the WHERE clause. Because it equals the value set at
        // index 1, the row keeps its key and only the other fifteen columns change.
        stmt.bindLong(17, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Its only placeholder is filled by delete(nodeId) each time the statement is acquired.
        final String _query = "DELETE FROM rooms WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only rows whose _id differs from 0 are removed, so a row stored with id 0 survives
        // deleteAll.
        final String _query = "DELETE FROM rooms WHERE _id != 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RoomData room) {
    // Throws before any database work starts if called from a suspending transaction, so there is
    // nothing to roll back.
    __db.assertNotSuspendingTransaction();
    // Wrapping the single insert in its own transaction makes it all or nothing: the row is either
    // fully written or not written at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomData.insert(room);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on every path and commits only if setTransactionSuccessful was
      // reached; after an exception it rolls the write back.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomData room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE. The count of changed rows is dropped, so the
      // caller cannot tell whether any row matched.
      __updateAdapterOfRoomData.handle(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one while it is in use elsewhere;
    // it must go back through release in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // nodeId fills the single placeholder; an id that has no row deletes nothing.
    _stmt.bindLong(1, nodeId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement for reuse even when the delete threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // One statement removes every matching row inside the transaction, so a failure leaves the
      // table unchanged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RoomData> getRooms() {
    final String _sql = "SELECT * FROM rooms";
    // Pooled query object with zero bind arguments; release returns it to the pool after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as the database returns it, without first copying it into memory,
    // and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. Each lookup throws if the
      // table lacks that column, so a schema mismatch fails before any object is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_version");
      final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "server_version");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfManage = CursorUtil.getColumnIndexOrThrow(_cursor, "manage");
      final int _cursorIndexOfReadNode = CursorUtil.getColumnIndexOrThrow(_cursor, "read_node");
      final int _cursorIndexOfCreateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "create_node");
      final int _cursorIndexOfChangeNode = CursorUtil.getColumnIndexOrThrow(_cursor, "change_node");
      final int _cursorIndexOfDeleteNode = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_node");
      final int _cursorIndexOfManageUlShare = CursorUtil.getColumnIndexOrThrow(_cursor, "manage_ul_share");
      final int _cursorIndexOfManageDlShare = CursorUtil.getColumnIndexOrThrow(_cursor, "manage_dl_share");
      final int _cursorIndexOfReadRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "read_recycle_bin");
      final int _cursorIndexOfRestoreRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "restore_recycle_bin");
      final int _cursorIndexOfDeleteRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_recycle_bin");
      // The list is presized to the row count, and an empty table yields an empty list, not null.
      final List<RoomData> _result = new ArrayList<RoomData>(_cursor.getCount());
      // There is no ORDER BY, so the list follows whatever order SQLite returns rows in. Each row
      // becomes a new RoomData filled through its setters.
      while (_cursor.moveToNext()) {
        final RoomData _item = new RoomData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // isNull is checked first so that a NULL name reaches the object as null rather than as a
        // string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _item.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _item.setServerVersion(_tmpServerVersion);
        final Long _tmpParentId;
        // parent_id is read into a boxed Long so that a NULL column stays null; a plain getLong
        // would not keep the NULL.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final String _tmpParentPath;
        if (_cursor.isNull(_cursorIndexOfParentPath)) {
          _tmpParentPath = null;
        } else {
          _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        }
        _item.setParentPath(_tmpParentPath);
        final boolean _tmpManage;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfManage);
        // Any nonzero stored value counts as true: 1 reads as true, 0 as false, and 2 would also
        // read as true.
        _tmpManage = _tmp != 0;
        _item.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_1 != 0;
        _item.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_2 != 0;
        _item.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_3 != 0;
        _item.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_4 != 0;
        _item.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_5 != 0;
        _item.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_6 != 0;
        _item.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_7 != 0;
        _item.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_8 != 0;
        _item.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_9 != 0;
        _item.setDeleteRecycleBin(_tmpDeleteRecycleBin);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RoomData getRoomByNodeId(final long nodeId) {
    final String _sql = "SELECT * FROM rooms WHERE _id = ?";
    // One bind argument slot, filled with nodeId on the next line before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, nodeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_version");
      final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "server_version");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfManage = CursorUtil.getColumnIndexOrThrow(_cursor, "manage");
      final int _cursorIndexOfReadNode = CursorUtil.getColumnIndexOrThrow(_cursor, "read_node");
      final int _cursorIndexOfCreateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "create_node");
      final int _cursorIndexOfChangeNode = CursorUtil.getColumnIndexOrThrow(_cursor, "change_node");
      final int _cursorIndexOfDeleteNode = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_node");
      final int _cursorIndexOfManageUlShare = CursorUtil.getColumnIndexOrThrow(_cursor, "manage_ul_share");
      final int _cursorIndexOfManageDlShare = CursorUtil.getColumnIndexOrThrow(_cursor, "manage_dl_share");
      final int _cursorIndexOfReadRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "read_recycle_bin");
      final int _cursorIndexOfRestoreRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "restore_recycle_bin");
      final int _cursorIndexOfDeleteRecycleBin = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_recycle_bin");
      final RoomData _result;
      // Only the first matching row, if any, is mapped.
      if (_cursor.moveToFirst()) {
        _result = new RoomData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _result.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _result.setServerVersion(_tmpServerVersion);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final String _tmpParentPath;
        if (_cursor.isNull(_cursorIndexOfParentPath)) {
          _tmpParentPath = null;
        } else {
          _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        }
        _result.setParentPath(_tmpParentPath);
        final boolean _tmpManage;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp != 0;
        _result.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_1 != 0;
        _result.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_2 != 0;
        _result.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_3 != 0;
        _result.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_4 != 0;
        _result.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_5 != 0;
        _result.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_6 != 0;
        _result.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_7 != 0;
        _result.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_8 != 0;
        _result.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_9 != 0;
        _result.setDeleteRecycleBin(_tmpDeleteRecycleBin);
      } else {
        // An id with no row returns null rather than throwing, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because none of the mapped fields needs a custom type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
