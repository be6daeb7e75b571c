package com.pelladex.client.data.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelladex.client.model.NodeData;

/**
 * Reads rows of the nodes table into NodeData objects through __db. Each lookup returns at most
 * one node, or null when no row matches.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  /**
   * The Room database every query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Looks up one node by its own id and its parent's id. Returns null unless a row matches both.
   */
  @Override
  public NodeData getNode(final long parentNodeId, final long nodeId) {
    // parent_id is read back below as a nullable Long, but here it is bound with bindLong. A row
    // whose parent_id is NULL can therefore never match this query, and an existing node id paired
    // with the wrong parent id also yields null.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? AND _id = ?";
    // The statement is taken from a shared pool, sized for the two placeholders in the SQL. Bind
    // indices are 1-based and follow placeholder order. The statement must be released in the
    // finally block and not used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, nodeId);
    // Throws if this blocking read is called from inside a suspending transaction, instead of
    // running it on that thread.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is passed, so once started the query
    // runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column is resolved by name before any row is read. getColumnIndexOrThrow throws
      // IllegalArgumentException when a name is absent, so renaming or dropping a column without
      // updating this list makes every call fail before mapping starts.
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
      // Only the first row is mapped. With no ORDER BY, the choice is not fixed when several rows
      // match. An empty result leaves the result null.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setExtension(_cursor.isNull(_cursorIndexOfExtension) ? null : _cursor.getString(_cursorIndexOfExtension));
        // Size, both versions, the timestamps and the creator and changer ids are read as
        // primitives with no null check, so a NULL in any of these columns arrives as 0.
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
        // Cursor.getInt returns 0 for a NULL column. The null check keeps an absent count apart
        // from a real count of zero, and the same pattern protects parent id, expiry,
        // classification and the comment and share counts below.
        final Integer _tmpCountChildren;
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _tmpCountChildren = null;
        } else {
          _tmpCountChildren = _cursor.getInt(_cursorIndexOfCountChildren);
        }
        _result.setCountChildren(_tmpCountChildren);
        // A NULL parent_id survives as null here, yet getNode can never return such a row, since
        // it binds a concrete parent id.
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        _result.setParentPath(_cursor.isNull(_cursorIndexOfParentPath) ? null : _cursor.getString(_cursorIndexOfParentPath));
        _result.setHash(_cursor.isNull(_cursorIndexOfHash) ? null : _cursor.getString(_cursorIndexOfHash));
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _result.setExpireAt(_tmpExpireAt);
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _result.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _result.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _result.setClassification(_tmpClassification);
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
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
        // Flags are stored as integers. Any non-zero value reads as true, and a NULL reads as 0
        // and so as false, with no null distinction kept.
        final boolean _tmpIsEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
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
        // The three status columns are passed through as raw ints. No range check is applied here.
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _result.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when a column lookup throws, so the cursor is always closed.
      // The pooled statement is returned only after the cursor that used it is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a node by parent path and name, among rows whose extension is NULL only. Returns null
   * when nothing matches.
   */
  @Override
  public NodeData getNodeByPathAndName(final String parentPath, final String name) {
    // Both arguments are compared with "=", and in SQL a comparison with NULL is never true. A
    // null parentPath or name is bound as NULL below, matches no row, and makes the method return
    // null. A row that has an extension is never returned, even when its parent path and name
    // match.
    final String _sql = "SELECT * FROM nodes WHERE parent_path = ? AND name = ? AND extension IS NULL";
    // Pooled statement for two placeholders. Index 1 is the parent path and index 2 is the name,
    // and it must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    // Throws if called from inside a suspending transaction, as in getNode.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column list as getNode. Any schema change has to keep both lookups in step, or the
      // missing name throws here.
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
      // First row only, in no fixed order when several rows share the parent path and name. No row
      // gives null.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setExtension(_cursor.isNull(_cursorIndexOfExtension) ? null : _cursor.getString(_cursorIndexOfExtension));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
        // A NULL count stays null rather than becoming 0, because getInt alone would read NULL as
        // 0.
        final Integer _tmpCountChildren;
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
        _result.setParentPath(_cursor.isNull(_cursorIndexOfParentPath) ? null : _cursor.getString(_cursorIndexOfParentPath));
        _result.setHash(_cursor.isNull(_cursorIndexOfHash) ? null : _cursor.getString(_cursorIndexOfHash));
        final Long _tmpExpireAt;
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _tmpExpireAt = null;
        } else {
          _tmpExpireAt = _cursor.getLong(_cursorIndexOfExpireAt);
        }
        _result.setExpireAt(_tmpExpireAt);
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _result.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _result.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
        final Integer _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getInt(_cursorIndexOfClassification);
        }
        _result.setClassification(_tmpClassification);
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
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
        // Non-zero means true. NULL reads as false.
        final boolean _tmpIsEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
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
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _result.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Always runs, so the cursor is closed and the statement goes back to the pool even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

}
