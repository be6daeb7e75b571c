/*
 * Persists an access token and a refresh token in the auth_token table through a Room database,
 * addressing the row by _id 1 for reads and deletes. update writes a TokenData with INSERT OR
 * REPLACE inside a transaction of its own, and delete removes row 1 in another. read maps that
 * row, if present, back into a new TokenData and leaves either token null when its column is NULL.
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

import com.pelladex.client.model.TokenData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TokenDataDao_Impl implements TokenDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TokenData> __insertionAdapterOfTokenData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TokenDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenData = new EntityInsertionAdapter<TokenData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif binds id 0 as NULL. Because read and delete look only at _id 1, a record stored
        // under another id is not seen by either.
        return "INSERT OR REPLACE INTO `auth_token` (`_id`,`access_token`,`refresh_token`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final TokenData value) {
        stmt.bindLong(1, value.getId());
        // Either token may be null. Each null is bound as SQL NULL, so the row is still written
        // and read later returns null for that field.
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears only row 1, the same row read returns, so calling read right after delete gives
        // null.
        final String _query = "DELETE FROM auth_token WHERE _id = 1";
        return _query;
      }
    };
  }

  @Override
  public void update(final TokenData tokenData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is replaced as a whole, so both tokens are overwritten together, even when one of
      // the new values is null.
      __insertionAdapterOfTokenData.insert(tokenData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so the shared
    // statement is returned even if the delete fails.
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
  public TokenData read() {
    final String _sql = "SELECT * FROM auth_token WHERE _id = 1";
    // No bind arguments, because the id 1 is part of the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
      final TokenData _result;
      // With no matching row the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = new TokenData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        _result.setAccessToken(_tmpAccessToken);
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        _result.setRefreshToken(_tmpRefreshToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor closes before the pooled query is released, on every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because all three columns map to built-in types.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
