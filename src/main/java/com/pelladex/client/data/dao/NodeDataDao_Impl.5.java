package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelladex.client.model.NodeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads node rows from the nodes table. One query feeds an observable child list, and the other
 * returns favorite ids synchronously.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  private final RoomDatabase __db;

  @Override
  protected LiveData<List<NodeData>> getChildNodesLiveDataInternally(final long parentNodeId) {
    // Folders and files are grouped by the numeric type first, then sorted by name within each
    // type. SQLite puts NULL names before all others in ascending order.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? ORDER BY type ASC, name ASC";
    // One bind slot for parent_id. Bind indexes start at 1, not 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // The callable re-runs whenever the nodes table is invalidated, which is any write to that
    // table, not only rows under this parent. Each emission is a freshly built list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<List<NodeData>>() {
      @Override
      public List<NodeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per query, so the column order of SELECT * does not
          // matter. A column missing from the table throws here rather than producing a wrong
          // value later.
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
          // Sized from the row count. No matching children gives an empty list, never null.
          final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NodeData _item;
            _item = new NodeData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpName;
            // Nullable columns become null instead of an empty string or 0. The fields read
            // without this check are expected to be non-null in the table.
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
            // Booleans are stored as integers, and any nonzero value means true, so 1 and 2 both
            // map to true.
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
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, and the statement stays usable for
          // the next invalidation.
          _cursor.close();
        }
      }

      // The statement is shared by every re-run of call(), so it cannot be released after one
      // query. It is returned to the pool only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> getFavoriteNodeIds() {
    // Matches only the stored value 1, while the row mapping above treats any nonzero value as
    // true. A row holding 2 would count as favorite there but be missing here.
    final String _sql = "SELECT _id FROM nodes WHERE is_favorite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A blocking read must not run inside a suspending transaction on this thread. This check
    // fails at once instead of letting the read deadlock or run outside that transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // Only _id is selected, so it sits at index 0. A NULL _id would be added to the list as
        // null.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement serves a single read, so it goes back to the
      // pool as soon as the cursor is closed.
      _statement.release();
    }
  }
}
