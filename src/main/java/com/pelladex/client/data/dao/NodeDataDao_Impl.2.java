package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelladex.client.model.NodeData;
import java.util.concurrent.Callable;

/*
 * Reads a single node row from the database and maps its columns onto a NodeData object,
 * both as a direct call and as a live-data query that re-runs when the nodes table changes.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  private final RoomDatabase __db;

  @Override
  public NodeData getNode(final long nodeId) {
    // The id is the only filter, and only the first returned row is mapped further down. Any later
    // rows are ignored.
    final String _sql = "SELECT * FROM nodes WHERE _id = ?";
    // The statement comes from a shared pool with one argument slot. It must be released exactly
    // once, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, so this fills the single '?' in the query.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // This throws if the calling thread is inside a suspending transaction, where a blocking query
    // like this one could deadlock.
    __db.assertNotSuspendingTransaction();
    // The returned cursor must be closed on every path, including when mapping a column throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is looked up by name before any row is read, so the column order of
      // SELECT * does not matter. A renamed or dropped column fails here with an exception instead
      // of returning wrong data.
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
      // An empty result returns null rather than an empty NodeData. Callers must treat null as "no
      // such node".
      if(_cursor.moveToFirst()) {
        _result = new NodeData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // Text columns that may hold NULL are checked first so the field becomes null instead of a
        // value the cursor invents.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _result.setExtension(null);
        } else {
          _result.setExtension(_cursor.getString(_cursorIndexOfExtension));
        }
        // Size, versions, creator, changer and both timestamps are read without a NULL check. A
        // NULL stored there would come back as 0, not as null.
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
        // Counts, the parent reference, the expiry and the classification keep NULL distinct from
        // 0. For example, a missing child count stays null instead of reading as zero children.
        if (_cursor.isNull(_cursorIndexOfCountChildren)) {
          _result.setCountChildren(null);
        } else {
          _result.setCountChildren(_cursor.getInt(_cursorIndexOfCountChildren));
        }
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _result.setParentId(null);
        } else {
          _result.setParentId(_cursor.getLong(_cursorIndexOfParentId));
        }
        if (_cursor.isNull(_cursorIndexOfParentPath)) {
          _result.setParentPath(null);
        } else {
          _result.setParentPath(_cursor.getString(_cursorIndexOfParentPath));
        }
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _result.setHash(null);
        } else {
          _result.setHash(_cursor.getString(_cursorIndexOfHash));
        }
        if (_cursor.isNull(_cursorIndexOfExpireAt)) {
          _result.setExpireAt(null);
        } else {
          _result.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        }
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _result.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _result.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _result.setClassification(null);
        } else {
          _result.setClassification(_cursor.getInt(_cursorIndexOfClassification));
        }
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _result.setNotes(null);
        } else {
          _result.setNotes(_cursor.getString(_cursorIndexOfNotes));
        }
        if (_cursor.isNull(_cursorIndexOfCountComments)) {
          _result.setCountComments(null);
        } else {
          _result.setCountComments(_cursor.getInt(_cursorIndexOfCountComments));
        }
        if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
          _result.setCountUploadShares(null);
        } else {
          _result.setCountUploadShares(_cursor.getInt(_cursorIndexOfCountUploadShares));
        }
        if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
          _result.setCountDownloadShares(null);
        } else {
          _result.setCountDownloadShares(_cursor.getInt(_cursorIndexOfCountDownloadShares));
        }
        // Flags are stored as integers, and any nonzero value counts as true. For example, 1 or 2
        // gives true, 0 gives false, and a NULL reads as 0 and so gives false. The same rule
        // applies to each permission flag below.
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
        // The three status values are passed through as raw integers with no range check.
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _result.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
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
   * This returns a live-data query for one node that re-runs whenever the nodes table is
   * invalidated. Any write to the table triggers it, even a write to another row. It emits null
   * once the row no longer exists.
   */
  @Override
  protected LiveData<NodeData> getNodeLiveDataInternally(final long nodeId) {
    final String _sql = "SELECT * FROM nodes WHERE _id = ?";
    // This statement is not released when the method returns, because every re-run of the query
    // below binds through it again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // Only the nodes table is watched, so changes in other tables do not refresh this result. The
    // false flag means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<NodeData>() {
      @Override
      public NodeData call() throws Exception {
        // Each run opens a fresh cursor from the same bound statement and closes it before
        // returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // This mapping must stay column-for-column identical to getNode. A field added to one
          // and not the other would differ between the direct and the live result.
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
          // As in getNode, an empty result yields null. The observer then receives null instead of
          // keeping the previous node.
          if(_cursor.moveToFirst()) {
            _result = new NodeData();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.setName(null);
            } else {
              _result.setName(_cursor.getString(_cursorIndexOfName));
            }
            if (_cursor.isNull(_cursorIndexOfExtension)) {
              _result.setExtension(null);
            } else {
              _result.setExtension(_cursor.getString(_cursorIndexOfExtension));
            }
            _result.setSize(_cursor.getLong(_cursorIndexOfSize));
            _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
            _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
            if (_cursor.isNull(_cursorIndexOfCountChildren)) {
              _result.setCountChildren(null);
            } else {
              _result.setCountChildren(_cursor.getInt(_cursorIndexOfCountChildren));
            }
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _result.setParentId(null);
            } else {
              _result.setParentId(_cursor.getLong(_cursorIndexOfParentId));
            }
            if (_cursor.isNull(_cursorIndexOfParentPath)) {
              _result.setParentPath(null);
            } else {
              _result.setParentPath(_cursor.getString(_cursorIndexOfParentPath));
            }
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _result.setHash(null);
            } else {
              _result.setHash(_cursor.getString(_cursorIndexOfHash));
            }
            if (_cursor.isNull(_cursorIndexOfExpireAt)) {
              _result.setExpireAt(null);
            } else {
              _result.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
            }
            _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
            _result.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
            _result.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
            _result.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
            if (_cursor.isNull(_cursorIndexOfClassification)) {
              _result.setClassification(null);
            } else {
              _result.setClassification(_cursor.getInt(_cursorIndexOfClassification));
            }
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _result.setNotes(null);
            } else {
              _result.setNotes(_cursor.getString(_cursorIndexOfNotes));
            }
            if (_cursor.isNull(_cursorIndexOfCountComments)) {
              _result.setCountComments(null);
            } else {
              _result.setCountComments(_cursor.getInt(_cursorIndexOfCountComments));
            }
            if (_cursor.isNull(_cursorIndexOfCountUploadShares)) {
              _result.setCountUploadShares(null);
            } else {
              _result.setCountUploadShares(_cursor.getInt(_cursorIndexOfCountUploadShares));
            }
            if (_cursor.isNull(_cursorIndexOfCountDownloadShares)) {
              _result.setCountDownloadShares(null);
            } else {
              _result.setCountDownloadShares(_cursor.getInt(_cursorIndexOfCountDownloadShares));
            }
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
          // Only the cursor is closed here. The statement has to outlive a single run because the
          // next invalidation reuses it.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is garbage collected.
      // How soon that happens depends on the collector, not on when observers stop listening.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

}
