package com.pelladex.client.data.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelladex.client.model.NodeData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NodeDataDao_Impl extends NodeDataDao {
  // Database that every query in this class runs against.
  private final RoomDatabase __db;

  @Override
  public NodeData getNodeByPathAndNameAndExtension(final String parentPath, final String name,
      final String extension) {
    final String _sql = "SELECT * FROM nodes WHERE parent_path = ? AND name = ? AND extension = ?";
    // Takes a statement from Room's shared pool, sized for three bind arguments. It must be
    // released exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind indexes start at 1 and follow the order of the placeholders in the SQL string.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and "column = NULL" is never true in SQLite. So a null
    // among the three arguments matches no row, and the method returns null. Rows whose column
    // itself holds NULL cannot be found by this lookup either.
    if (parentPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentPath);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (extension == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extension);
    }
    // Fails before any query runs if called while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once started the query cannot be cancelled through this
    // call. The query runs on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before any row is read. A missing column throws
      // IllegalArgumentException here rather than partway through filling a NodeData.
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
      final NodeData _result;
      // Only the first matching row is mapped. If several rows share parent path, name and
      // extension, the rest are ignored. Which one comes first is not fixed, since the query has
      // no ORDER BY. No matching row gives null.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        final long _tmpId;
        // Columns read straight into primitives have no null check. The setter takes a primitive,
        // so a stored NULL can never arrive here as null.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _result.setExtension(_tmpExtension);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _result.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _result.setServerVersion(_tmpServerVersion);
        final Integer _tmpCountChildren;
        // This column maps to a boxed Integer, so isNull is checked first. getInt alone could not
        // yield null, and the check keeps a stored NULL distinct from 0.
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _tmpCountChildren = null;
        } else {
          _tmpCountChildren = _cursor.getInt(_cursorIndexOfCountChildren);
        }
        _result.setCountChildren(_tmpCountChildren);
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
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _result.setHash(_tmpHash);
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _result.setExpireAt(_tmpExpireAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpCreatedById;
        _tmpCreatedById = _cursor.getLong(_cursorIndexOfCreatedById);
        _result.setCreatedById(_tmpCreatedById);
        final long _tmpChangedAt;
        _tmpChangedAt = _cursor.getLong(_cursorIndexOfChangedAt);
        _result.setChangedAt(_tmpChangedAt);
        final long _tmpChangedById;
        _tmpChangedById = _cursor.getLong(_cursorIndexOfChangedById);
        _result.setChangedById(_tmpChangedById);
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _result.setClassification(_tmpClassification);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _result.setNotes(_tmpNotes);
        final Integer _tmpCountComments;
        if (_cursor.isNull(_cursorIndexOfCountComments)) {
          _tmpCountComments = null;
        } else {
          _tmpCountComments = _cursor.getInt(_cursorIndexOfCountComments);
        }
        _result.setCountComments(_tmpCountComments);
        final Integer _tmpCountUploadShares;
        if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
          _tmpCountUploadShares = null;
        } else {
          _tmpCountUploadShares = _cursor.getInt(_cursorIndexOfCountUploadShares);
        }
        _result.setCountUploadShares(_tmpCountUploadShares);
        final Integer _tmpCountDownloadShares;
        if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
          _tmpCountDownloadShares = null;
        } else {
          _tmpCountDownloadShares = _cursor.getInt(_cursorIndexOfCountDownloadShares);
        }
        _result.setCountDownloadShares(_tmpCountDownloadShares);
        final boolean _tmpIsEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Any nonzero stored value counts as true: 1, 2 and -1 all become true, and only 0 becomes
        // false.
        _tmpIsEncrypted = _tmp != 0;
        _result.setIsEncrypted(_tmpIsEncrypted);
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_1 != 0;
        _result.setIsFavorite(_tmpIsFavorite);
        final boolean _tmpManage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp_2 != 0;
        _result.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_3 != 0;
        _result.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_4 != 0;
        _result.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_5 != 0;
        _result.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_6 != 0;
        _result.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_7 != 0;
        _result.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_8 != 0;
        _result.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_9 != 0;
        _result.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_10 != 0;
        _result.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_11 != 0;
        _result.setDeleteRecycleBin(_tmpDeleteRecycleBin);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _result.setDownloadStatus(_tmpDownloadStatus);
        final int _tmpThumbnailStatus;
        _tmpThumbnailStatus = _cursor.getInt(_cursorIndexOfThumbnailStatus);
        _result.setThumbnailStatus(_tmpThumbnailStatus);
        final int _tmpPreviewStatus;
        _tmpPreviewStatus = _cursor.getInt(_cursorIndexOfPreviewStatus);
        _result.setPreviewStatus(_tmpPreviewStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Release hands the pooled statement
      // back to Room for reuse, so it must not be used after this point. Both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NodeData> getChildNodes(final long parentId) {
    // Rows with a NULL parent_id never match, since parentId is a primitive and is always bound as
    // a number. There is no ORDER BY, so list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // getCount presizes the list. With no matching rows the method returns an empty list, never
      // null.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row once, including
      // the first.
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _item.setExtension(_tmpExtension);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpClientVersion;
        _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);
        _item.setClientVersion(_tmpClientVersion);
        final long _tmpServerVersion;
        _tmpServerVersion = _cursor.getLong(_cursorIndexOfServerVersion);
        _item.setServerVersion(_tmpServerVersion);
        final Integer _tmpCountChildren;
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _tmpCountChildren = null;
        } else {
          _tmpCountChildren = _cursor.getInt(_cursorIndexOfCountChildren);
        }
        _item.setCountChildren(_tmpCountChildren);
        final Long _tmpParentId;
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
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _item.setHash(_tmpHash);
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _item.setExpireAt(_tmpExpireAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final long _tmpCreatedById;
        _tmpCreatedById = _cursor.getLong(_cursorIndexOfCreatedById);
        _item.setCreatedById(_tmpCreatedById);
        final long _tmpChangedAt;
        _tmpChangedAt = _cursor.getLong(_cursorIndexOfChangedAt);
        _item.setChangedAt(_tmpChangedAt);
        final long _tmpChangedById;
        _tmpChangedById = _cursor.getLong(_cursorIndexOfChangedById);
        _item.setChangedById(_tmpChangedById);
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _item.setClassification(_tmpClassification);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final Integer _tmpCountComments;
        if (_cursor.isNull(_cursorIndexOfCountComments)) {
          _tmpCountComments = null;
        } else {
          _tmpCountComments = _cursor.getInt(_cursorIndexOfCountComments);
        }
        _item.setCountComments(_tmpCountComments);
        final Integer _tmpCountUploadShares;
        if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
          _tmpCountUploadShares = null;
        } else {
          _tmpCountUploadShares = _cursor.getInt(_cursorIndexOfCountUploadShares);
        }
        _item.setCountUploadShares(_tmpCountUploadShares);
        final Integer _tmpCountDownloadShares;
        if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
          _tmpCountDownloadShares = null;
        } else {
          _tmpCountDownloadShares = _cursor.getInt(_cursorIndexOfCountDownloadShares);
        }
        _item.setCountDownloadShares(_tmpCountDownloadShares);
        final boolean _tmpIsEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp != 0;
        _item.setIsEncrypted(_tmpIsEncrypted);
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_1 != 0;
        _item.setIsFavorite(_tmpIsFavorite);
        final boolean _tmpManage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp_2 != 0;
        _item.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_3 != 0;
        _item.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_4 != 0;
        _item.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_5 != 0;
        _item.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_6 != 0;
        _item.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_7 != 0;
        _item.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_8 != 0;
        _item.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_9 != 0;
        _item.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_10 != 0;
        _item.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_11 != 0;
        _item.setDeleteRecycleBin(_tmpDeleteRecycleBin);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final int _tmpThumbnailStatus;
        _tmpThumbnailStatus = _cursor.getInt(_cursorIndexOfThumbnailStatus);
        _item.setThumbnailStatus(_tmpThumbnailStatus);
        final int _tmpPreviewStatus;
        _tmpPreviewStatus = _cursor.getInt(_cursorIndexOfPreviewStatus);
        _item.setPreviewStatus(_tmpPreviewStatus);
        // Each row gets its own NodeData, so no instance is shared between list entries.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
