/*
 * Saves, clears, reads and observes the user record in the user table through Room. update writes
 * through an INSERT OR REPLACE adapter and delete empties the table through a shared statement;
 * each runs in its own transaction. read and the LiveData from getUserData both run SELECT * FROM
 * user LIMIT 1. Both use one private converter that maps the first cursor row or yields null. The
 * LiveData keeps its pooled query for its whole life and runs it again each time Room reports the
 * user table as changed.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.UserData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the user table. The table holds at most the one signed-in user, whose row id is the
 * user's server id, so read takes the first row and delete empties the table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDataDao_Impl implements UserDataDao {
  // Database handle used for the transactions, the pooled queries and the invalidation tracker
  // behind getUserData.
  private final RoomDatabase __db;

  // The only write path for user rows. There is no separate update adapter, so the first save and
  // every later change both go through this insert.
  private final EntityInsertionAdapter<UserData> __insertionAdapterOfUserData;

  // Has no WHERE clause, so delete removes every user row.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserData = new EntityInsertionAdapter<UserData>(__db) {
      // nullif binds an id of 0 as NULL, so such a user goes in as a new row instead of replacing
      // a row with id 0. A user with id 42 replaces row 42.
      @Override
      @NonNull
      public String createQuery() {
        // An existing row with the same id is replaced whole.
        return "INSERT OR REPLACE INTO `user` (`_id`,`first_name`,`last_name`,`username`,`email`,`has_encryption_enabled`,`avatar_uuid`,`nps_next_display_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final UserData value) {
        // Bind positions follow the column list in createQuery.
        stmt.bindLong(1, value.getId());
        // Null names, username, email and avatar are bound as NULL rather than skipped, so all
        // eight positions are set on every call.
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getEMail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEMail());
        }
        // The boolean is stored as 1 or 0 because SQLite has no boolean type; the converter turns
        // it back on read.
        final int _tmp = value.hasEncryptionEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getAvatarUuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatarUuid());
        }
        // Bound as a primitive long, so this column is never written as NULL.
        stmt.bindLong(8, value.getNpsNextDisplayAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public void update(final UserData userData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through INSERT OR REPLACE, so update also creates the row when none exists yet.
      __insertionAdapterOfUserData.insert(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // Works on an empty table too, and reports nothing about whether a row was removed.
    __db.assertNotSuspendingTransaction();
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
  public UserData read() {
    // Returns null when the table is empty.
    final String _sql = "SELECT * FROM user LIMIT 1";
    // Acquired with zero arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With LIMIT 1 and moveToFirst in the converter, only one row is ever mapped: whichever row
      // SQLite returns first if several exist.
      return __entityCursorConverter_comPelladexClientModelUserData(_cursor);
    } finally {
      // The cursor and the pooled query are released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<UserData> getUserData() {
    // Passing false to createLiveData means each run of the callable is not wrapped in a
    // transaction.
    final String _sql = "SELECT * FROM user LIMIT 1";
    // Kept for the LiveData's whole life, because every re-run of the query uses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query re-runs whenever the user table is invalidated and emits null while it is empty.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<UserData>() {
      @Override
      public UserData call() throws Exception {
        // The cursor is closed after each run, but _statement is not released here because the
        // next invalidation runs the same query again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityCursorConverter_comPelladexClientModelUserData(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Maps the first row of the cursor, or returns null when it has none.
  private UserData __entityCursorConverter_comPelladexClientModelUserData(final Cursor _cursor) {
    // Columns are looked up by name. A table missing any of these eight columns throws here,
    // before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
    final int _cursorIndexOfEMail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfHasEncryptionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "has_encryption_enabled");
    final int _cursorIndexOfAvatarUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_uuid");
    final int _cursorIndexOfNpsNextDisplayAt = CursorUtil.getColumnIndexOrThrow(_cursor, "nps_next_display_at");
    final UserData _result;
    // moveToFirst returns false on an empty result, which makes the converter return null.
    if (_cursor.moveToFirst()) {
      _result = new UserData();
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      _result.setId(_tmpId);
      final String _tmpFirstName;
      if (_cursor.isNull(_cursorIndexOfFirstName)) {
        _tmpFirstName = null;
      } else {
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
      }
      _result.setFirstName(_tmpFirstName);
      final String _tmpLastName;
      if (_cursor.isNull(_cursorIndexOfLastName)) {
        _tmpLastName = null;
      } else {
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
      }
      _result.setLastName(_tmpLastName);
      final String _tmpUsername;
      if (_cursor.isNull(_cursorIndexOfUsername)) {
        _tmpUsername = null;
      } else {
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
      }
      _result.setUsername(_tmpUsername);
      final String _tmpEMail;
      if (_cursor.isNull(_cursorIndexOfEMail)) {
        _tmpEMail = null;
      } else {
        _tmpEMail = _cursor.getString(_cursorIndexOfEMail);
      }
      _result.setEMail(_tmpEMail);
      final boolean _tmpHasEncryptionEnabled;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfHasEncryptionEnabled);
      // Any non-zero stored value reads as true. Example: 1 or 2 both give true, and only 0 gives
      // false.
      _tmpHasEncryptionEnabled = _tmp != 0;
      _result.setHasEncryptionEnabled(_tmpHasEncryptionEnabled);
      final String _tmpAvatarUuid;
      if (_cursor.isNull(_cursorIndexOfAvatarUuid)) {
        _tmpAvatarUuid = null;
      } else {
        _tmpAvatarUuid = _cursor.getString(_cursorIndexOfAvatarUuid);
      }
      _result.setAvatarUuid(_tmpAvatarUuid);
      final long _tmpNpsNextDisplayAt;
      // Read with getLong and no isNull check, because the entity keeps this value as a primitive
      // long.
      _tmpNpsNextDisplayAt = _cursor.getLong(_cursorIndexOfNpsNextDisplayAt);
      _result.setNpsNextDisplayAt(_tmpNpsNextDisplayAt);
    } else {
      _result = null;
    }
    return _result;
  }

  // Returns an empty list because every column maps directly to a long, int, boolean or String, so
  // no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
