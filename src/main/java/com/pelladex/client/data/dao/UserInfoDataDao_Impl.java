/*
 * Stores, updates, lists and clears user info records in the user_infos table through Room. insert
 * adds a record only when its id is not stored yet, and update rewrites a stored record matched by
 * id. deleteAll removes every row except ids 0, -1 and -2. Each write runs in its own transaction.
 * Because insert leaves an existing row untouched, changing a record that may already be stored
 * takes a call to update. readAll maps every row of SELECT * in the order SQLite returns them.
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

import com.pelladex.client.model.UserInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the user_infos table. Ids are the users' server ids or the placeholder ids 0, -1 and -2,
 * so they are stored as given and never assigned by SQLite.
 */
@SuppressWarnings("unchecked")
public final class UserInfoDataDao_Impl implements UserInfoDataDao {
  /**
   * Database handle on which every transaction and query of this class runs.
   */
  private final RoomDatabase __db;

  /**
   * An insert-or-ignore adapter, so id conflicts are dropped without an exception.
   */
  private final EntityInsertionAdapter<UserInfoData> __insertionAdapterOfUserInfoData;

  /**
   * Used only by update; it rewrites all seven columns of the row whose id matches.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfoData> __updateAdapterOfUserInfoData;

  /**
   * The SQL text fixes the three kept ids, so this statement binds nothing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserInfoDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoData = new EntityInsertionAdapter<UserInfoData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is bound as it is, so the system user keeps id 0. A row with the same id is kept
        // unchanged: replacing it would delete a row that nodes and comments reference with
        // RESTRICT.
        return "INSERT OR IGNORE INTO `user_infos` (`_id`,`first_name`,`last_name`,`username`,`email`,`avatar_uuid`,`avatar_download_status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final UserInfoData value) {
        // Bind positions follow the column list in createQuery.
        stmt.bindLong(1, value.getId());
        // Null strings are bound as NULL, so all seven positions are set on every call.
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
        if (value.getAvatarUuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatarUuid());
        }
        // avatar_download_status is a primitive int and is always written as a number.
        stmt.bindLong(7, value.getAvatarDownloadStatus());
      }
    };
    this.__updateAdapterOfUserInfoData = new EntityDeletionOrUpdateAdapter<UserInfoData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by id. A user info that is not stored yet is not inserted here.
        return "UPDATE OR ABORT `user_infos` SET `_id` = ?,`first_name` = ?,`last_name` = ?,`username` = ?,`email` = ?,`avatar_uuid` = ?,`avatar_download_status` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final UserInfoData value) {
        stmt.bindLong(1, value.getId());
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
        if (value.getAvatarUuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatarUuid());
        }
        stmt.bindLong(7, value.getAvatarDownloadStatus());
        // Same id as position 1, so an update never moves a row to another key.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholder rows stay: they are seeded only when the database is created, and the
        // root node refers to row 0 with RESTRICT.
        final String _query = "DELETE FROM user_infos WHERE _id NOT IN (0, -1, -2)";
        // Example: with rows -2, -1, 0, 5 and 9 stored, deleteAll leaves -2, -1 and 0.
        return _query;
      }
    };
  }

  /**
   * Example: inserting id 5 when row 5 already exists keeps the stored names and avatar fields.
   * The new values are dropped without an error, and the transaction still commits.
   */
  @Override
  public void insert(final UserInfoData userInfoData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoData.insert(userInfoData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * An id with no stored row changes nothing, since the count from handle is not checked. A
   * constraint failure under OR ABORT throws, which skips setTransactionSuccessful so that
   * endTransaction rolls back.
   */
  @Override
  public void update(final UserInfoData userInfoData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserInfoData.handle(userInfoData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  @Override
  public List<UserInfoData> readAll() {
    // There is no WHERE or ORDER BY, so the result includes the placeholder rows and comes back in
    // whatever order SQLite returns.
    final String _sql = "SELECT * FROM user_infos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are found once by name before the loop, so the loop only calls getters. A
      // missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEMail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAvatarUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_uuid");
      final int _cursorIndexOfAvatarDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_download_status");
      // Returns an empty list, never null, when the table is empty.
      final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoData _item;
        _item = new UserInfoData();
        final long _tmpId;
        // _id is a primitive long and is read without a null check; negative placeholder ids come
        // back as they were stored.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        _item.setLastName(_tmpLastName);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEMail;
        if (_cursor.isNull(_cursorIndexOfEMail)) {
          _tmpEMail = null;
        } else {
          _tmpEMail = _cursor.getString(_cursorIndexOfEMail);
        }
        _item.setEMail(_tmpEMail);
        final String _tmpAvatarUuid;
        if (_cursor.isNull(_cursorIndexOfAvatarUuid)) {
          _tmpAvatarUuid = null;
        } else {
          _tmpAvatarUuid = _cursor.getString(_cursorIndexOfAvatarUuid);
        }
        _item.setAvatarUuid(_tmpAvatarUuid);
        final int _tmpAvatarDownloadStatus;
        // Read as a plain int with no isNull check, matching the primitive field.
        _tmpAvatarDownloadStatus = _cursor.getInt(_cursorIndexOfAvatarDownloadStatus);
        _item.setAvatarDownloadStatus(_tmpAvatarDownloadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a long, int or String, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
