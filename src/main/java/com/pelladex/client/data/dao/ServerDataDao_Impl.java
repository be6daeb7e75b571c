/*
 * Keeps a server_data row, addressed by _id 1, through a Room database. update writes a ServerData
 * with INSERT OR REPLACE inside a transaction of its own. delete removes the row with _id 1 in
 * another transaction. read returns that row mapped onto a new ServerData, or null when it is
 * absent.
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

import com.pelladex.client.model.ServerData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ServerDataDao_Impl implements ServerDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServerData> __insertionAdapterOfServerData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ServerDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerData = new EntityInsertionAdapter<ServerData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif. Because read and delete address only _id 1,
        // a record stored under any other id is neither read back nor deleted by this class.
        return "INSERT OR REPLACE INTO `server_data` (`_id`,`version`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final ServerData value) {
        stmt.bindLong(1, value.getId());
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The fixed id 1 matches the row that read looks up, which is why delete takes no
        // argument.
        final String _query = "DELETE FROM server_data WHERE _id = 1";
        return _query;
      }
    };
  }

  /**
   * Acts as an upsert: a row with the same id is replaced whole. If insert throws, the transaction
   * is left unmarked and endTransaction rolls it back.
   */
  @Override
  public void update(final ServerData serverData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerData.insert(serverData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block so that the next delete can reuse it.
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
  public ServerData read() {
    final String _sql = "SELECT * FROM server_data WHERE _id = 1";
    // Zero bind arguments, since the id is written into the SQL text; the pooled query is released
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final ServerData _result;
      // An empty table, or one without row 1, returns null; otherwise the single matching row is
      // mapped.
      if (_cursor.moveToFirst()) {
        _result = new ServerData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.setVersion(_tmpVersion);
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
   * No custom type converters are needed for the two columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
