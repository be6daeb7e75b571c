package com.pelladex.client.data.dao;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.NodeData;

/**
 * Room DAO over the nodes table. The adapters and shared statements are built once per instance,
 * compiled on first use and then reused for each call.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NodeData> __insertionAdapterOfNodeData;

  private final EntityDeletionOrUpdateAdapter<NodeData> __updateAdapterOfNodeData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeThumbnailStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNodePreviewStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeIsFavorite;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNodePermissions;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChildNodePermissions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NodeDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNodeData = new EntityInsertionAdapter<NodeData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif, so it reaches the _id column as NULL rather than 0.
        // OR REPLACE means a row that clashes on a unique key is removed and this one written in
        // its place, with all 36 columns overwritten and none merged.
        return "INSERT OR REPLACE INTO `nodes` (`_id`,`type`,`name`,`extension`,`size`,`client_version`,`server_version`,`count_children`,`parent_id`,`parent_path`,`hash`,`expire_at`,`created_at`,`created_by_id`,`changed_at`,`changed_by_id`,`classification`,`notes`,`count_comments`,`count_upload_shares`,`count_download_shares`,`is_encrypted`,`is_favorite`,`manage`,`read_node`,`create_node`,`change_node`,`delete_node`,`manage_ul_share`,`manage_dl_share`,`read_recycle_bin`,`restore_recycle_bin`,`delete_recycle_bin`,`download_status`,`thumbnail_status`,`preview_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding indexes follow the column order in the INSERT text, so a column added there must
      // be bound at the same position here. Nullable boxed getters write NULL. Primitive fields
      // are always bound, and booleans are stored as 1 or 0.
      @Override
      public void bind(SupportSQLiteStatement stmt, NodeData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        stmt.bindLong(5, value.getSize());
        stmt.bindLong(6, value.getClientVersion());
        stmt.bindLong(7, value.getServerVersion());
        if (value.getCountChildren() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCountChildren());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getParentId());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParentPath());
        }
        if (value.getHash() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHash());
        }
        if (value.getExpireAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getExpireAt());
        }
        stmt.bindLong(13, value.getCreatedAt());
        stmt.bindLong(14, value.getCreatedById());
        stmt.bindLong(15, value.getChangedAt());
        stmt.bindLong(16, value.getChangedById());
        if (value.getClassification() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getClassification());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotes());
        }
        if (value.getCountComments() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCountComments());
        }
        if (value.getCountUploadShares() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCountUploadShares());
        }
        if (value.getCountDownloadShares() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getCountDownloadShares());
        }
        // Indexes 22 to 33 hold flags as 1 or 0, in the same order as is_encrypted through
        // delete_recycle_bin in the column list.
        final int _tmp;
        _tmp = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isManage() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isReadNode() ? 1 : 0;
        stmt.bindLong(25, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCreateNode() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isChangeNode() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isDeleteNode() ? 1 : 0;
        stmt.bindLong(28, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isManageUlShare() ? 1 : 0;
        stmt.bindLong(29, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isManageDlShare() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isReadRecycleBin() ? 1 : 0;
        stmt.bindLong(31, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isRestoreRecycleBin() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isDeleteRecycleBin() ? 1 : 0;
        stmt.bindLong(33, _tmp_11);
        stmt.bindLong(34, value.getDownloadStatus());
        stmt.bindLong(35, value.getThumbnailStatus());
        stmt.bindLong(36, value.getPreviewStatus());
      }
    };
    this.__updateAdapterOfNodeData = new EntityDeletionOrUpdateAdapter<NodeData>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the id bound at index 37, and _id is also set to that same value, so
        // the key never changes. If no row has that id, nothing is written. OR ABORT undoes only
        // this statement when a constraint fails.
        return "UPDATE OR ABORT `nodes` SET `_id` = ?,`type` = ?,`name` = ?,`extension` = ?,`size` = ?,`client_version` = ?,`server_version` = ?,`count_children` = ?,`parent_id` = ?,`parent_path` = ?,`hash` = ?,`expire_at` = ?,`created_at` = ?,`created_by_id` = ?,`changed_at` = ?,`changed_by_id` = ?,`classification` = ?,`notes` = ?,`count_comments` = ?,`count_upload_shares` = ?,`count_download_shares` = ?,`is_encrypted` = ?,`is_favorite` = ?,`manage` = ?,`read_node` = ?,`create_node` = ?,`change_node` = ?,`delete_node` = ?,`manage_ul_share` = ?,`manage_dl_share` = ?,`read_recycle_bin` = ?,`restore_recycle_bin` = ?,`delete_recycle_bin` = ?,`download_status` = ?,`thumbnail_status` = ?,`preview_status` = ? WHERE `_id` = ?";
      }

      // Indexes 1 to 36 repeat the insert binding exactly. Both must change together when a column
      // is added.
      @Override
      public void bind(SupportSQLiteStatement stmt, NodeData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        stmt.bindLong(5, value.getSize());
        stmt.bindLong(6, value.getClientVersion());
        stmt.bindLong(7, value.getServerVersion());
        if (value.getCountChildren() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCountChildren());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getParentId());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParentPath());
        }
        if (value.getHash() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHash());
        }
        if (value.getExpireAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getExpireAt());
        }
        stmt.bindLong(13, value.getCreatedAt());
        stmt.bindLong(14, value.getCreatedById());
        stmt.bindLong(15, value.getChangedAt());
        stmt.bindLong(16, value.getChangedById());
        if (value.getClassification() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getClassification());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotes());
        }
        if (value.getCountComments() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCountComments());
        }
        if (value.getCountUploadShares() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCountUploadShares());
        }
        if (value.getCountDownloadShares() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getCountDownloadShares());
        }
        final int _tmp;
        _tmp = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isManage() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isReadNode() ? 1 : 0;
        stmt.bindLong(25, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCreateNode() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isChangeNode() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isDeleteNode() ? 1 : 0;
        stmt.bindLong(28, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isManageUlShare() ? 1 : 0;
        stmt.bindLong(29, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isManageDlShare() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isReadRecycleBin() ? 1 : 0;
        stmt.bindLong(31, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isRestoreRecycleBin() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isDeleteRecycleBin() ? 1 : 0;
        stmt.bindLong(33, _tmp_11);
        stmt.bindLong(34, value.getDownloadStatus());
        stmt.bindLong(35, value.getThumbnailStatus());
        stmt.bindLong(36, value.getPreviewStatus());
        // Index 37 is the WHERE argument. It must stay the entity's own id, or the update lands on
        // a different row.
        stmt.bindLong(37, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The _id != 0 guard keeps any row whose id is 0, so delete(0) removes nothing.
        final String _query = "DELETE FROM nodes WHERE _id != 0 AND _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNodeDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET download_status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNodeThumbnailStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET thumbnail_status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNodePreviewStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET preview_status = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNodeIsFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET is_favorite = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNodePermissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET manage = ? , read_node = ? , create_node = ? , change_node = ? , delete_node = ? , manage_ul_share = ? , manage_dl_share = ? , read_recycle_bin = ? , restore_recycle_bin = ? , delete_recycle_bin = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChildNodePermissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The path is used as-is as a LIKE pattern; no wildcard is added here. To reach a whole
        // subtree the caller must put % in it, and any % or _ already in a stored path also acts
        // as a wildcard. SQLite's default LIKE ignores ASCII case, and a NULL pattern matches no
        // row.
        final String _query = "UPDATE nodes SET manage = ? , read_node = ? , create_node = ? , change_node = ? , delete_node = ? , manage_ul_share = ? , manage_dl_share = ? , read_recycle_bin = ? , restore_recycle_bin = ? , delete_recycle_bin = ? WHERE parent_path LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the table except rows with id 0, matching the guard in the single-row delete.
        final String _query = "DELETE FROM nodes WHERE _id != 0";
        return _query;
      }
    };
  }

  /**
   * Runs in its own transaction. If the caller already has one open, this joins it, and a failure
   * leaves setTransactionSuccessful unreached, so the write rolls back.
   */
  @Override
  public void insert(final NodeData node) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNodeData.insert(node);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rows are matched only by _id. A node never inserted is silently ignored, not created.
   */
  @Override
  public void update(final NodeData node) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNodeData.handle(node);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binding happens before the transaction starts. Releasing in the finally block returns the
   * shared statement even when execution throws, so later calls can acquire it again.
   */
  @Override
  public void delete(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * The status int is stored unchecked, and an unknown nodeId changes no row. The thumbnail and
   * preview variants below follow the same pattern.
   */
  @Override
  public void updateNodeDownloadStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeDownloadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodeDownloadStatus.release(_stmt);
    }
  }

  @Override
  public void updateNodeThumbnailStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeThumbnailStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodeThumbnailStatus.release(_stmt);
    }
  }

  @Override
  public void updateNodePreviewStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodePreviewStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodePreviewStatus.release(_stmt);
    }
  }

  /**
   * Stored as 1 for true and 0 for false, the same encoding the insert adapter uses for
   * is_favorite.
   */
  @Override
  public void updateNodeIsFavorite(final long nodeId, final boolean isFavorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeIsFavorite.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFavorite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodeIsFavorite.release(_stmt);
    }
  }

  /**
   * Arguments 1 to 10 must keep the column order of the SET clause, from manage through
   * delete_recycle_bin. nodeId is always argument 11. Swapping two boolean parameters compiles
   * fine but writes the wrong flags.
   */
  @Override
  public void updateNodePermissions(final long nodeId, final boolean manage, final boolean read,
      final boolean create, final boolean change, final boolean delete, final boolean manageUlShare,
      final boolean manageDlShare, final boolean readRecycleBin, final boolean restoreRecycleBin,
      final boolean deleteRecycleBin) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodePermissions.acquire();
    // Each flag becomes 1 or 0 before binding. For example manage=true and read=false bind 1 at
    // index 1 and 0 at index 2.
    int _argIndex = 1;
    final int _tmp;
    _tmp = manage ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = read ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    final int _tmp_2;
    _tmp_2 = create ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    final int _tmp_3;
    _tmp_3 = change ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    _argIndex = 5;
    final int _tmp_4;
    _tmp_4 = delete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_4);
    _argIndex = 6;
    final int _tmp_5;
    _tmp_5 = manageUlShare ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_5);
    _argIndex = 7;
    final int _tmp_6;
    _tmp_6 = manageDlShare ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_6);
    _argIndex = 8;
    final int _tmp_7;
    _tmp_7 = readRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_7);
    _argIndex = 9;
    final int _tmp_8;
    _tmp_8 = restoreRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_8);
    _argIndex = 10;
    final int _tmp_9;
    _tmp_9 = deleteRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_9);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodePermissions.release(_stmt);
    }
  }

  /**
   * Writes the same ten flags to every row whose parent_path matches the pattern, in one statement
   * and one transaction. It never updates the node the path belongs to.
   */
  @Override
  public void updateChildNodePermissions(final String path, final boolean manage,
      final boolean read, final boolean create, final boolean change, final boolean delete,
      final boolean manageUlShare, final boolean manageDlShare, final boolean readRecycleBin,
      final boolean restoreRecycleBin, final boolean deleteRecycleBin) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChildNodePermissions.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = manage ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = read ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    final int _tmp_2;
    _tmp_2 = create ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    final int _tmp_3;
    _tmp_3 = change ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    _argIndex = 5;
    final int _tmp_4;
    _tmp_4 = delete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_4);
    _argIndex = 6;
    final int _tmp_5;
    _tmp_5 = manageUlShare ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_5);
    _argIndex = 7;
    final int _tmp_6;
    _tmp_6 = manageDlShare ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_6);
    _argIndex = 8;
    final int _tmp_7;
    _tmp_7 = readRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_7);
    _argIndex = 9;
    final int _tmp_8;
    _tmp_8 = restoreRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_8);
    _argIndex = 10;
    final int _tmp_9;
    _tmp_9 = deleteRecycleBin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_9);
    // A null path is bound as NULL. LIKE NULL is never true, so no row changes.
    _argIndex = 11;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChildNodePermissions.release(_stmt);
    }
  }

  /**
   * Same acquire, execute, release cycle as delete, with no arguments to bind.
   */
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

}
