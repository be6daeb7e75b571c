/*
 * Implements BrandingDataDao on top of a RoomDatabase, writing and reading every column of the
 * branding_data table by hand. update binds all sixteen BrandingData fields into one INSERT OR
 * REPLACE that runs inside a transaction. delete runs a reusable prepared DELETE for the row with
 * _id 1, and read maps that same row back into a new BrandingData or returns null. The constructor
 * prepares the insertion adapter and the shared delete statement once. Every method refuses to run
 * inside a suspending transaction.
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

import com.pelladex.client.model.BrandingData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrandingDataDao_Impl implements BrandingDataDao {
  // Database shared by all three operations; it owns the transactions and the compiled statements
  // below.
  private final RoomDatabase __db;

  // Built once in the constructor; it compiles the insert SQL and fills it from a BrandingData
  // through bind.
  private final EntityInsertionAdapter<BrandingData> __insertionAdapterOfBrandingData;

  // Delete statement reused across calls; each delete acquires it and must release it when done.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BrandingDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrandingData = new EntityInsertionAdapter<BrandingData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes update an upsert: a row with the same key is replaced rather than
        // causing a constraint error. nullif(?, 0) sends an id of 0 as NULL instead of 0, so an
        // entity whose id was never set does not store 0 as its key.
        return "INSERT OR REPLACE INTO `branding_data` (`_id`,`server_url`,`changed_at`,`downloaded_at`,`product_name`,`primary_color`,`primary_dark_color`,`accent_color`,`colorize_ui_bars`,`start_background`,`start_logo`,`start_ingredient_logo`,`drawer_header_logo`,`imprint_url`,`privacy_url`,`support_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandingData value) {
        stmt.bindLong(1, value.getId());
        if (value.getServerUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerUrl());
        }
        // Timestamps are primitive longs and so are bound without a null check.
        stmt.bindLong(3, value.getChangedAt());
        stmt.bindLong(4, value.getDownloadedAt());
        if (value.getProductName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductName());
        }
        if (value.getPrimaryColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryColor());
        }
        if (value.getPrimaryDarkColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPrimaryDarkColor());
        }
        if (value.getAccentColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAccentColor());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; read
        // turns any nonzero value back into true.
        final int _tmp = value.isColorizeUiBars() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getStartBackground() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStartBackground());
        }
        if (value.getStartLogo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStartLogo());
        }
        if (value.getStartIngredientLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStartIngredientLogo());
        }
        if (value.getDrawerHeaderLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDrawerHeaderLogo());
        }
        if (value.getImprintUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImprintUrl());
        }
        if (value.getPrivacyUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPrivacyUrl());
        }
        if (value.getSupportUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSupportUrl());
        }
      }
    };
    // Same statement text as the @Query on BrandingDataDao.delete; it targets only _id 1, so rows
    // under any other id stay.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM branding_data WHERE _id = 1";
        return _query;
      }
    };
  }

  @Override
  public void update(final BrandingData brandingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrandingData.insert(brandingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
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
  public BrandingData read() {
    final String _sql = "SELECT * FROM branding_data WHERE _id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved by name, so the mapping does not depend on column order in
      // SELECT *; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_url");
      final int _cursorIndexOfChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_at");
      final int _cursorIndexOfDownloadedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_at");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_color");
      final int _cursorIndexOfPrimaryDarkColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_dark_color");
      final int _cursorIndexOfAccentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "accent_color");
      final int _cursorIndexOfColorizeUiBars = CursorUtil.getColumnIndexOrThrow(_cursor, "colorize_ui_bars");
      final int _cursorIndexOfStartBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "start_background");
      final int _cursorIndexOfStartLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "start_logo");
      final int _cursorIndexOfStartIngredientLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ingredient_logo");
      final int _cursorIndexOfDrawerHeaderLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "drawer_header_logo");
      final int _cursorIndexOfImprintUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imprint_url");
      final int _cursorIndexOfPrivacyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_url");
      final int _cursorIndexOfSupportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "support_url");
      final BrandingData _result;
      // moveToFirst is false when no row has _id 1, for example before the first update or after
      // delete, and read then returns null; callers must handle that.
      if(_cursor.moveToFirst()) {
        _result = new BrandingData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpServerUrl;
        // Each nullable text column is tested with isNull so a NULL stored by bind comes back as a
        // Java null.
        if (_cursor.isNull(_cursorIndexOfServerUrl)) {
          _tmpServerUrl = null;
        } else {
          _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        }
        _result.setServerUrl(_tmpServerUrl);
        final long _tmpChangedAt;
        _tmpChangedAt = _cursor.getLong(_cursorIndexOfChangedAt);
        _result.setChangedAt(_tmpChangedAt);
        final long _tmpDownloadedAt;
        _tmpDownloadedAt = _cursor.getLong(_cursorIndexOfDownloadedAt);
        _result.setDownloadedAt(_tmpDownloadedAt);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        _result.setProductName(_tmpProductName);
        final String _tmpPrimaryColor;
        if (_cursor.isNull(_cursorIndexOfPrimaryColor)) {
          _tmpPrimaryColor = null;
        } else {
          _tmpPrimaryColor = _cursor.getString(_cursorIndexOfPrimaryColor);
        }
        _result.setPrimaryColor(_tmpPrimaryColor);
        final String _tmpPrimaryDarkColor;
        if (_cursor.isNull(_cursorIndexOfPrimaryDarkColor)) {
          _tmpPrimaryDarkColor = null;
        } else {
          _tmpPrimaryDarkColor = _cursor.getString(_cursorIndexOfPrimaryDarkColor);
        }
        _result.setPrimaryDarkColor(_tmpPrimaryDarkColor);
        final String _tmpAccentColor;
        if (_cursor.isNull(_cursorIndexOfAccentColor)) {
          _tmpAccentColor = null;
        } else {
          _tmpAccentColor = _cursor.getString(_cursorIndexOfAccentColor);
        }
        _result.setAccentColor(_tmpAccentColor);
        final boolean _tmpColorizeUiBars;
        final int _tmp;
        // getInt reads the stored flag; 1 or any other nonzero value gives true, 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfColorizeUiBars);
        _tmpColorizeUiBars = _tmp != 0;
        _result.setColorizeUiBars(_tmpColorizeUiBars);
        final String _tmpStartBackground;
        if (_cursor.isNull(_cursorIndexOfStartBackground)) {
          _tmpStartBackground = null;
        } else {
          _tmpStartBackground = _cursor.getString(_cursorIndexOfStartBackground);
        }
        _result.setStartBackground(_tmpStartBackground);
        final String _tmpStartLogo;
        if (_cursor.isNull(_cursorIndexOfStartLogo)) {
          _tmpStartLogo = null;
        } else {
          _tmpStartLogo = _cursor.getString(_cursorIndexOfStartLogo);
        }
        _result.setStartLogo(_tmpStartLogo);
        final String _tmpStartIngredientLogo;
        if (_cursor.isNull(_cursorIndexOfStartIngredientLogo)) {
          _tmpStartIngredientLogo = null;
        } else {
          _tmpStartIngredientLogo = _cursor.getString(_cursorIndexOfStartIngredientLogo);
        }
        _result.setStartIngredientLogo(_tmpStartIngredientLogo);
        final String _tmpDrawerHeaderLogo;
        if (_cursor.isNull(_cursorIndexOfDrawerHeaderLogo)) {
          _tmpDrawerHeaderLogo = null;
        } else {
          _tmpDrawerHeaderLogo = _cursor.getString(_cursorIndexOfDrawerHeaderLogo);
        }
        _result.setDrawerHeaderLogo(_tmpDrawerHeaderLogo);
        final String _tmpImprintUrl;
        if (_cursor.isNull(_cursorIndexOfImprintUrl)) {
          _tmpImprintUrl = null;
        } else {
          _tmpImprintUrl = _cursor.getString(_cursorIndexOfImprintUrl);
        }
        _result.setImprintUrl(_tmpImprintUrl);
        final String _tmpPrivacyUrl;
        if (_cursor.isNull(_cursorIndexOfPrivacyUrl)) {
          _tmpPrivacyUrl = null;
        } else {
          _tmpPrivacyUrl = _cursor.getString(_cursorIndexOfPrivacyUrl);
        }
        _result.setPrivacyUrl(_tmpPrivacyUrl);
        final String _tmpSupportUrl;
        if (_cursor.isNull(_cursorIndexOfSupportUrl)) {
          _tmpSupportUrl = null;
        } else {
          _tmpSupportUrl = _cursor.getString(_cursorIndexOfSupportUrl);
        }
        _result.setSupportUrl(_tmpSupportUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns both even when mapping a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are listed because every field maps directly to a long, int or String
  // column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
