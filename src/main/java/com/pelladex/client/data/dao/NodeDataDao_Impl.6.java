package com.pelladex.client.data.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.pelladex.client.model.NodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the "nodes" table. Each method here runs one blocking query and maps every row
 * into a fresh NodeData, so changes to the table's columns must be mirrored in the column lookups
 * and setters below.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  private final RoomDatabase __db;

  @Override
  public List<NodeData> getChildNodesByExtensionsOrderByName(final long parentNodeId,
      final List<String> extensions) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND extension IN (");
    final int _inputSize = extensions.size();
    // Writes one "?" per extension, comma-separated. For example, 3 extensions give "IN (?,?,?)".
    // An empty list gives "IN ()", which SQLite accepts and which matches no rows, so the result
    // is then an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    // One slot for parent_id plus one per extension. With 3 extensions that is 4 arguments:
    // parent_id at index 1 and the extensions at 2, 3 and 4. This count must match the
    // placeholders written above, or binding goes out of range.
    final int _argCount = 1 + _inputSize;
    // Takes a statement from Room's shared pool. It must be handed back with release() in the
    // finally block, even when the query throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // SQLite bind indices are 1-based and index 1 already holds parent_id, so extensions start at
    // 2.
    _argIndex = 2;
    for (String _item : extensions) {
      // A null entry is bound as SQL NULL. Under "IN", a NULL never compares equal to anything, so
      // a null in the list never selects rows whose extension is NULL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // This is a blocking read, so it is rejected when called from inside a suspending (coroutine)
    // transaction instead of risking a deadlock.
    __db.assertNotSuspendingTransaction();
    // "false" means the cursor is not copied into memory up front, and "null" means no
    // cancellation signal, so the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop, instead of per row. Each lookup
      // throws if the table no longer has that column, so a renamed or dropped column fails here
      // rather than silently reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_version");
      final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "server_version");
      final int _cursorIndexOfCountChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "count_children");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_at");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
      final int _cursorIndexOfChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_at");
      final int _cursorIndexOfChangedById = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_by_id");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfCountComments = CursorUtil.getColumnIndexOrThrow(_cursor, "count_comments");
      final int _cursorIndexOfCountUploadShares = CursorUtil.getColumnIndexOrThrow(_cursor, "count_upload_shares");
      final int _cursorIndexOfCountDownloadShares = CursorUtil.getColumnIndexOrThrow(_cursor, "count_download_shares");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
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
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfThumbnailStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_status");
      final int _cursorIndexOfPreviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_status");
      // Pre-sized to the row count so the list does not grow while filling. An empty cursor yields
      // an empty list, never null.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item_1;
        _item_1 = new NodeData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpName;
        // Nullable text columns are checked first so that a stored NULL stays null in NodeData.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _item_1.setExtension(_tmpExtension);
        final long _tmpSize;
        // Primitive columns are read without a null check, so a NULL stored here would come back
        // as 0.
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item_1.setSize(_tmpSize);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _item_1.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _item_1.setServerVersion(_tmpServerVersion);
        // Boxed Integer/Long fields keep NULL distinct from 0, which a plain getInt/getLong could
        // not do.
        final Integer _tmpCountChildren;
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _tmpCountChildren = null;
        } else {
          _tmpCountChildren = _cursor.getInt(_cursorIndexOfCountChildren);
        }
        _item_1.setCountChildren(_tmpCountChildren);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _item_1.setParentId(_tmpParentId);
        final String _tmpParentPath;
        if (_cursor.isNull(_cursorIndexOfParentPath)) {
          _tmpParentPath = null;
        } else {
          _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        }
        _item_1.setParentPath(_tmpParentPath);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _item_1.setHash(_tmpHash);
        // expire_at is optional. A row with no expiry maps to null rather than to 0.
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _item_1.setExpireAt(_tmpExpireAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final long _tmpCreatedById;
        _tmpCreatedById = _cursor.getLong(_cursorIndexOfCreatedById);
        _item_1.setCreatedById(_tmpCreatedById);
        final long _tmpChangedAt;
        _tmpChangedAt = _cursor.getLong(_cursorIndexOfChangedAt);
        _item_1.setChangedAt(_tmpChangedAt);
        final long _tmpChangedById;
        _tmpChangedById = _cursor.getLong(_cursorIndexOfChangedById);
        _item_1.setChangedById(_tmpChangedById);
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _item_1.setClassification(_tmpClassification);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item_1.setNotes(_tmpNotes);
        final Integer _tmpCountComments;
        if (_cursor.isNull(_cursorIndexOfCountComments)) {
          _tmpCountComments = null;
        } else {
          _tmpCountComments = _cursor.getInt(_cursorIndexOfCountComments);
        }
        _item_1.setCountComments(_tmpCountComments);
        final Integer _tmpCountUploadShares;
        if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
          _tmpCountUploadShares = null;
        } else {
          _tmpCountUploadShares = _cursor.getInt(_cursorIndexOfCountUploadShares);
        }
        _item_1.setCountUploadShares(_tmpCountUploadShares);
        final Integer _tmpCountDownloadShares;
        if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
          _tmpCountDownloadShares = null;
        } else {
          _tmpCountDownloadShares = _cursor.getInt(_cursorIndexOfCountDownloadShares);
        }
        _item_1.setCountDownloadShares(_tmpCountDownloadShares);
        final boolean _tmpIsEncrypted;
        // Booleans are stored as integers. Any nonzero value counts as true, so 2 or -1 read as
        // true just like 1.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp != 0;
        _item_1.setIsEncrypted(_tmpIsEncrypted);
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_1 != 0;
        _item_1.setIsFavorite(_tmpIsFavorite);
        final boolean _tmpManage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp_2 != 0;
        _item_1.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_3 != 0;
        _item_1.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_4 != 0;
        _item_1.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_5 != 0;
        _item_1.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_6 != 0;
        _item_1.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_7 != 0;
        _item_1.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_8 != 0;
        _item_1.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_9 != 0;
        _item_1.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_10 != 0;
        _item_1.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_11 != 0;
        _item_1.setDeleteRecycleBin(_tmpDeleteRecycleBin);
        // The three status fields are plain ints with no null check, and NodeData receives the
        // stored code unchanged.
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item_1.setDownloadStatus(_tmpDownloadStatus);
        final int _tmpThumbnailStatus;
        _tmpThumbnailStatus = _cursor.getInt(_cursorIndexOfThumbnailStatus);
        _item_1.setThumbnailStatus(_tmpThumbnailStatus);
        final int _tmpPreviewStatus;
        _tmpPreviewStatus = _cursor.getInt(_cursorIndexOfPreviewStatus);
        _item_1.setPreviewStatus(_tmpPreviewStatus);
        // Rows are appended in cursor order, which keeps the ORDER BY sort.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NodeData> getChildNodesByExtensionsOrderByExtension(final long parentNodeId,
      final List<String> extensions) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND extension IN (");
    final int _inputSize = extensions.size();
    // Same placeholder rule as the name-ordered query: one "?" per extension, and an empty list
    // matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY extension ASC");
    final String _sql = _stringBuilder.toString();
    // One argument for parent_id plus one per extension. For example, 2 extensions give 3
    // arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // Index 1 holds parent_id, so the extension bindings start at 2.
    _argIndex = 2;
    for (String _item : extensions) {
      // A null extension is bound as SQL NULL and can never match under "IN".
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Blocking read. It must not be called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query. Each lookup throws if the column is missing
      // from the table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_version");
      final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "server_version");
      final int _cursorIndexOfCountChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "count_children");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_at");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
      final int _cursorIndexOfChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_at");
      final int _cursorIndexOfChangedById = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_by_id");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfCountComments = CursorUtil.getColumnIndexOrThrow(_cursor, "count_comments");
      final int _cursorIndexOfCountUploadShares = CursorUtil.getColumnIndexOrThrow(_cursor, "count_upload_shares");
      final int _cursorIndexOfCountDownloadShares = CursorUtil.getColumnIndexOrThrow(_cursor, "count_download_shares");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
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
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfThumbnailStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_status");
      final int _cursorIndexOfPreviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_status");
      // Sized from the cursor's row count. No matches give an empty list, not null.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item_1;
        _item_1 = new NodeData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _item_1.setExtension(_tmpExtension);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item_1.setSize(_tmpSize);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _item_1.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _item_1.setServerVersion(_tmpServerVersion);
        final Integer _tmpCountChildren;
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _tmpCountChildren = null;
        } else {
          _tmpCountChildren = _cursor.getInt(_cursorIndexOfCountChildren);
        }
        _item_1.setCountChildren(_tmpCountChildren);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _item_1.setParentId(_tmpParentId);
        final String _tmpParentPath;
        if (_cursor.isNull(_cursorIndexOfParentPath)) {
          _tmpParentPath = null;
        } else {
          _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        }
        _item_1.setParentPath(_tmpParentPath);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _item_1.setHash(_tmpHash);
        // A NULL expiry stays null instead of becoming 0.
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _item_1.setExpireAt(_tmpExpireAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final long _tmpCreatedById;
        _tmpCreatedById = _cursor.getLong(_cursorIndexOfCreatedById);
        _item_1.setCreatedById(_tmpCreatedById);
        final long _tmpChangedAt;
        _tmpChangedAt = _cursor.getLong(_cursorIndexOfChangedAt);
        _item_1.setChangedAt(_tmpChangedAt);
        final long _tmpChangedById;
        _tmpChangedById = _cursor.getLong(_cursorIndexOfChangedById);
        _item_1.setChangedById(_tmpChangedById);
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _item_1.setClassification(_tmpClassification);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item_1.setNotes(_tmpNotes);
        final Integer _tmpCountComments;
        if (_cursor.isNull(_cursorIndexOfCountComments)) {
          _tmpCountComments = null;
        } else {
          _tmpCountComments = _cursor.getInt(_cursorIndexOfCountComments);
        }
        _item_1.setCountComments(_tmpCountComments);
        final Integer _tmpCountUploadShares;
        if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
          _tmpCountUploadShares = null;
        } else {
          _tmpCountUploadShares = _cursor.getInt(_cursorIndexOfCountUploadShares);
        }
        _item_1.setCountUploadShares(_tmpCountUploadShares);
        final Integer _tmpCountDownloadShares;
        if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
          _tmpCountDownloadShares = null;
        } else {
          _tmpCountDownloadShares = _cursor.getInt(_cursorIndexOfCountDownloadShares);
        }
        _item_1.setCountDownloadShares(_tmpCountDownloadShares);
        final boolean _tmpIsEncrypted;
        // Stored integers map to booleans with nonzero meaning true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp != 0;
        _item_1.setIsEncrypted(_tmpIsEncrypted);
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_1 != 0;
        _item_1.setIsFavorite(_tmpIsFavorite);
        final boolean _tmpManage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp_2 != 0;
        _item_1.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_3 != 0;
        _item_1.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_4 != 0;
        _item_1.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_5 != 0;
        _item_1.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_6 != 0;
        _item_1.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_7 != 0;
        _item_1.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_8 != 0;
        _item_1.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_9 != 0;
        _item_1.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_10 != 0;
        _item_1.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_11 != 0;
        _item_1.setDeleteRecycleBin(_tmpDeleteRecycleBin);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item_1.setDownloadStatus(_tmpDownloadStatus);
        final int _tmpThumbnailStatus;
        _tmpThumbnailStatus = _cursor.getInt(_cursorIndexOfThumbnailStatus);
        _item_1.setThumbnailStatus(_tmpThumbnailStatus);
        final int _tmpPreviewStatus;
        _tmpPreviewStatus = _cursor.getInt(_cursorIndexOfPreviewStatus);
        _item_1.setPreviewStatus(_tmpPreviewStatus);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
