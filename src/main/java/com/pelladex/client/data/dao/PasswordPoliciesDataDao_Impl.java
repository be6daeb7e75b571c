/*
 * Implements PasswordPoliciesDataDao over a RoomDatabase against the password_policies_data table.
 * The constructor prepares an insert-or-replace adapter and a shared delete statement once, and
 * the methods reuse them: update writes a whole row through the adapter, delete binds an id into
 * the shared statement, and read runs a one-off query and maps the first row into a
 * PasswordPoliciesData. Both writes run inside a database transaction, and the character type list
 * crosses the table as a single string through the Converters instance.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.PasswordPoliciesData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PasswordPoliciesDataDao_Impl implements PasswordPoliciesDataDao {
  // Every statement, query and transaction in this class runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PasswordPoliciesData> __insertionAdapterOfPasswordPoliciesData;

  // Converts between the character type list and the single string stored in character_types;
  // binding and reading both use this one instance.
  private final PasswordPoliciesData.Converters __converters = new PasswordPoliciesData.Converters();

  // Acquired and released around each delete so that the compiled statement can be reused across
  // calls.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PasswordPoliciesDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPasswordPoliciesData = new EntityInsertionAdapter<PasswordPoliciesData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so no explicit key value is written for it; OR
        // REPLACE replaces a conflicting row instead of raising an error.
        return "INSERT OR REPLACE INTO `password_policies_data` (`_id`,`min_length`,`character_types`,`reject_user_info`,`reject_keyboard_patterns`,`reject_dictionary_words`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PasswordPoliciesData value) {
        // The bind indexes 1 to 6 follow the column order in the INSERT above, so both must change
        // together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMinLength());
        final String _tmp;
        // When the converter returns null, the column is bound as SQL NULL instead of a string.
        _tmp = __converters.deserializeCharacterTypes(value.getCharacterTypes());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0; read turns any nonzero value back into true.
        _tmp_1 = value.getRejectUserInfo() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getRejectKeyboardPatterns() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getRejectDictionaryWords() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM password_policies_data WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final PasswordPoliciesData passwordPoliciesData) {
    // The mutating statements in this class run inside a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Despite the method name, this is an insert-or-replace, so an id with no existing row
      // creates one.
      __insertionAdapterOfPasswordPoliciesData.insert(passwordPoliciesData);
      // Marks the transaction to commit; if insert throws, this is skipped and endTransaction
      // rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long passwordPoliciesId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the matching release is in the finally block so it happens even
    // on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, passwordPoliciesId);
    __db.beginTransaction();
    try {
      // An id with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the next delete can acquire the same compiled
      // statement.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public PasswordPoliciesData read(final long passwordPoliciesId) {
    final String _sql = "SELECT * FROM password_policies_data WHERE _id = ?";
    // Acquired with one argument slot to match the single ? in the SQL; it is released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, passwordPoliciesId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMinLength = CursorUtil.getColumnIndexOrThrow(_cursor, "min_length");
      final int _cursorIndexOfCharacterTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "character_types");
      final int _cursorIndexOfRejectUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_user_info");
      final int _cursorIndexOfRejectKeyboardPatterns = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_keyboard_patterns");
      final int _cursorIndexOfRejectDictionaryWords = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_dictionary_words");
      final PasswordPoliciesData _result;
      // Only the first row is mapped; with no matching row the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new PasswordPoliciesData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpMinLength;
        _tmpMinLength = _cursor.getInt(_cursorIndexOfMinLength);
        _result.setMinLength(_tmpMinLength);
        final String _tmp;
        // A NULL column is handed to the converter as a null string rather than being skipped.
        if (_cursor.isNull(_cursorIndexOfCharacterTypes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCharacterTypes);
        }
        final List<PasswordPoliciesData.CharacterType> _tmpCharacterTypes;
        _tmpCharacterTypes = __converters.serializeCharacterTypes(_tmp);
        _result.setCharacterTypes(_tmpCharacterTypes);
        final boolean _tmpRejectUserInfo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRejectUserInfo);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by bind.
        _tmpRejectUserInfo = _tmp_1 != 0;
        _result.setRejectUserInfo(_tmpRejectUserInfo);
        final boolean _tmpRejectKeyboardPatterns;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRejectKeyboardPatterns);
        _tmpRejectKeyboardPatterns = _tmp_2 != 0;
        _result.setRejectKeyboardPatterns(_tmpRejectKeyboardPatterns);
        final boolean _tmpRejectDictionaryWords;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRejectDictionaryWords);
        _tmpRejectDictionaryWords = _tmp_3 != 0;
        _result.setRejectDictionaryWords(_tmpRejectDictionaryWords);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when mapping throws, so the cursor is closed and the query
      // object returned.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
