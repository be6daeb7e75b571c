/*
 * Stores and reads NodeData records in the SQLite table nodes through Room, implementing the
 * abstract methods of NodeDataDao. The constructor builds one insert adapter, one update adapter
 * and a set of shared prepared statements, and every write method uses one of them. Each write
 * acquires its statement, binds the arguments, runs it inside a transaction and then releases it.
 * Each read binds a pooled RoomSQLiteQuery, walks the cursor and copies every column into a fresh
 * NodeData, giving null or an empty list when nothing matches. The LiveData readers hand a query
 * callable to the invalidation tracker, which reruns it whenever the nodes table changes.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.NodeData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO whose only shared state is the database handle and the statement objects created
 * once in the constructor. Every public method runs synchronously on the calling thread, and none
 * of them may be called from inside a suspending transaction. The LiveData methods are the
 * exception: they return at once and run their query later, whenever the tracker asks for it.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  /**
   * Database handle that every method uses for transactions, for compiling statements, for running
   * queries and for reaching the invalidation tracker. Writes made through it mark the nodes table
   * as changed, and that change is what makes the LiveData readers below run their queries again.
   */
  private final RoomDatabase __db;

  /**
   * Adapter that holds the INSERT OR REPLACE statement for a whole NodeData row. It compiles the
   * SQL once, binds the 36 columns from an entity and executes the statement. insert() is its only
   * user.
   */
  private final EntityInsertionAdapter<NodeData> __insertionAdapterOfNodeData;

  /**
   * Adapter that rewrites all 36 columns of the row whose _id equals the entity's id. update() is
   * its only user, and it calls the adapter through handle().
   */
  private final EntityDeletionOrUpdateAdapter<NodeData> __updateAdapterOfNodeData;

  /**
   * Shared statement that deletes one row by id and never removes the row with id 0. It is used by
   * delete(long).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared statement that sets download_status for one id. It is acquired and released on each
   * call to updateNodeDownloadStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeDownloadStatus;

  /**
   * Shared statement that sets thumbnail_status for one id. It is used by
   * updateNodeThumbnailStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeThumbnailStatus;

  /**
   * Shared statement that sets preview_status for one id. It is used by updateNodePreviewStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNodePreviewStatus;

  /**
   * Shared statement that writes is_favorite as 1 or 0 for one id. It is used by
   * updateNodeIsFavorite.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNodeIsFavorite;

  /**
   * Shared statement that overwrites the ten flag columns, from manage through delete_recycle_bin,
   * on the one row chosen by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNodePermissions;

  /**
   * Shared statement that overwrites the same ten flag columns on every row whose parent_path
   * matches a LIKE pattern. It can change many rows in one call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChildNodePermissions;

  /**
   * Shared statement that empties the table except for the row with _id 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every statement object up front so that later calls only bind and execute. Room
   * compiles the SQL of each adapter or shared statement lazily, the first time it is acquired, so
   * constructing this object does not touch the database. The handle passed in must be the same
   * one that owns the nodes table.
   */
  public NodeDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its SQL text and its bind method must list the columns in exactly the same
    // order, because parameters are bound by position and not by name.
    this.__insertionAdapterOfNodeData = new EntityInsertionAdapter<NodeData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on the primary key, or on any unique constraint, into a delete
        // of the old row followed by this insert, so inserting a node that already exists
        // overwrites it completely. nullif(?, 0) turns an id of 0 into NULL. For example, id 42 is
        // stored as 42 and replaces any existing row 42. Id 0 is stored as NULL, and if _id is an
        // INTEGER PRIMARY KEY, SQLite then assigns the next free rowid.
        return "INSERT OR REPLACE INTO `nodes` (`_id`,`type`,`name`,`extension`,`size`,`client_version`,`server_version`,`count_children`,`parent_id`,`parent_path`,`hash`,`expire_at`,`created_at`,`created_by_id`,`changed_at`,`changed_by_id`,`classification`,`notes`,`count_comments`,`count_upload_shares`,`count_download_shares`,`is_encrypted`,`is_favorite`,`manage`,`read_node`,`create_node`,`change_node`,`delete_node`,`manage_ul_share`,`manage_dl_share`,`read_recycle_bin`,`restore_recycle_bin`,`delete_recycle_bin`,`download_status`,`thumbnail_status`,`preview_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeData value) {
        // Parameter 1 is the id that goes through nullif in the SQL, so binding 0 here does not
        // store a 0 key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // name is nullable, and a null binds SQL NULL, not an empty string. The lookups by name
        // elsewhere in this class compare with =, so a row stored with a NULL name can never be
        // found by them.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // A NULL extension matters to the lookups: getNodeByPathAndName finds only rows whose
        // extension IS NULL, while the extension filters elsewhere in this class never match NULL.
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        // size, client_version and server_version come from primitive getters, so they are always
        // written as numbers and can never be NULL.
        stmt.bindLong(5, value.getSize());
        stmt.bindLong(6, value.getClientVersion());
        stmt.bindLong(7, value.getServerVersion());
        // The count and id getters return boxed Integer or Long here. The null check keeps a
        // missing value as SQL NULL instead of unboxing it, which would throw a
        // NullPointerException.
        if (value.getCountChildren() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCountChildren());
        }
        // A NULL parent_id makes the row invisible to every query in this class that filters on
        // parent_id = ?, because comparing with NULL never gives true.
        if (value.getParentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getParentId());
        }
        // parent_path is the column that updateChildNodePermissions matches with LIKE and that
        // getNodeByPathAndName compares exactly. A NULL here leaves the row out of both.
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
        // The created and changed values and their user ids are primitive longs, always bound, and
        // in the same order as the column list.
        stmt.bindLong(13, value.getCreatedAt());
        stmt.bindLong(14, value.getCreatedById());
        stmt.bindLong(15, value.getChangedAt());
        stmt.bindLong(16, value.getChangedById());
        // classification is stored as a nullable integer. Null binds SQL NULL, and a value binds
        // its integer form.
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
        // The three share and comment counters are nullable. A missing count stays NULL and does
        // not become 0, so readers can tell "unknown" apart from "none".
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
        // Each boolean is stored as 1 for true and 0 for false. For example, a favorite node binds
        // 1 at parameter 23. The readers map any non-zero value back to true, and the queries on
        // is_favorite and is_encrypted test for the literal 1 written here.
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
        // The three status columns, 34 to 36, close the parameter list. The update statements
        // further down each rewrite one of them alone, without touching the rest of the row.
        stmt.bindLong(34, value.getDownloadStatus());
        stmt.bindLong(35, value.getThumbnailStatus());
        stmt.bindLong(36, value.getPreviewStatus());
      }
    };
    // Update adapter. It uses the same 36-column layout as the insert adapter, plus a 37th
    // parameter that selects the row.
    this.__updateAdapterOfNodeData = new EntityDeletionOrUpdateAdapter<NodeData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, instead of
        // replacing rows. Rows are matched by the old _id, and since the same id is written back
        // into _id, the primary key does not change. If no row has that id, nothing is written.
        return "UPDATE OR ABORT `nodes` SET `_id` = ?,`type` = ?,`name` = ?,`extension` = ?,`size` = ?,`client_version` = ?,`server_version` = ?,`count_children` = ?,`parent_id` = ?,`parent_path` = ?,`hash` = ?,`expire_at` = ?,`created_at` = ?,`created_by_id` = ?,`changed_at` = ?,`changed_by_id` = ?,`classification` = ?,`notes` = ?,`count_comments` = ?,`count_upload_shares` = ?,`count_download_shares` = ?,`is_encrypted` = ?,`is_favorite` = ?,`manage` = ?,`read_node` = ?,`create_node` = ?,`change_node` = ?,`delete_node` = ?,`manage_ul_share` = ?,`manage_dl_share` = ?,`read_recycle_bin` = ?,`restore_recycle_bin` = ?,`delete_recycle_bin` = ?,`download_status` = ?,`thumbnail_status` = ?,`preview_status` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeData value) {
        // The column binding below mirrors the insert bind one for one. Any column added or
        // reordered there must be changed here in the same way, or values will land in the wrong
        // columns.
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
        // The flags are written as 1 or 0 exactly as on insert, so an update keeps them findable
        // by the queries that compare with 1.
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
        // Parameter 37 feeds the WHERE clause. It reuses getId(), so the entity decides which row
        // it overwrites.
        stmt.bindLong(37, value.getId());
      }
    };
    // Shared single-row delete, guarded so that it can never remove the row with id 0.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The _id != 0 guard means that delete(0) removes nothing. That row can only be replaced
        // through insert or changed through the update statements.
        final String _query = "DELETE FROM nodes WHERE _id != 0 AND _id = ?";
        return _query;
      }
    };
    // The three status updates differ only in their column. Each takes the status as parameter 1
    // and the id as parameter 2, and none of them excludes id 0.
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
    // The favorite flag is written on its own, so marking a favorite does not rewrite the rest of
    // the row.
    this.__preparedStmtOfUpdateNodeIsFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET is_favorite = ? WHERE _id = ?";
        return _query;
      }
    };
    // Parameters 1 to 10 are the flags in column order, and parameter 11 is the id. The binding
    // code in updateNodePermissions must keep that order.
    this.__preparedStmtOfUpdateNodePermissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE nodes SET manage = ? , read_node = ? , create_node = ? , change_node = ? , delete_node = ? , manage_ul_share = ? , manage_dl_share = ? , read_recycle_bin = ? , restore_recycle_bin = ? , delete_recycle_bin = ? WHERE _id = ?";
        return _query;
      }
    };
    // Bulk variant of the flag update. It selects rows by parent_path instead of by id.
    this.__preparedStmtOfUpdateChildNodePermissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The pattern is bound exactly as the caller passes it. Rows are found only if the
        // caller's string itself holds wildcards, for example a trailing "%" to take every path
        // under a prefix. "_" and "%" inside the path also act as wildcards, and SQLite's LIKE
        // ignores ASCII case by default.
        final String _query = "UPDATE nodes SET manage = ? , read_node = ? , create_node = ? , change_node = ? , delete_node = ? , manage_ul_share = ? , manage_dl_share = ? , read_recycle_bin = ? , restore_recycle_bin = ? , delete_recycle_bin = ? WHERE parent_path LIKE ?";
        return _query;
      }
    };
    // Clears the table except for the row with id 0.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The _id != 0 guard has the same effect as in the single delete: after deleteAll the
        // table holds at most that one row.
        final String _query = "DELETE FROM nodes WHERE _id != 0";
        return _query;
      }
    };
  }

  /**
   * Writes one NodeData with insert-or-replace semantics. The id that SQLite assigns to the row is
   * not returned to the caller.
   */
  @Override
  public void insert(final NodeData node) {
    // Throws if the current thread is inside a suspending Room transaction, where a blocking call
    // like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    // The explicit transaction makes the write atomic. When the caller already holds a
    // transaction, this one nests inside it and commits only with the outer one.
    __db.beginTransaction();
    try {
      // Binds the entity through the adapter's bind method and executes the insert. A constraint
      // error throws before the transaction is marked successful.
      __insertionAdapterOfNodeData.insert(node);
      // Marks success only after the insert has returned. If it threw, endTransaction in the
      // finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, so an exception cannot leave it open on this connection.
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row whose _id equals node.getId() with every field of node. An id with
   * no matching row changes nothing, and that case is not reported.
   */
  @Override
  public void update(final NodeData node) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity, runs the UPDATE and returns the number of changed rows. This
      // method ignores that count.
      __updateAdapterOfNodeData.handle(node);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with the given id. Passing 0, or an id with no row, deletes nothing.
   */
  @Override
  public void delete(final long nodeId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement for this class. If another thread holds it at that
    // moment, Room hands out a fresh one instead, so concurrent callers do not share bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction starts, since binding only fills in the statement
    // and does not touch the database.
    _stmt.bindLong(_argIndex, nodeId);
    // Wraps the delete so that it commits or rolls back as one unit together with any enclosing
    // transaction.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. The count is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned to the shared slot only after the transaction has ended, and on
      // the failure path too, so the slot is not left taken.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Sets download_status for one id without touching any other column. An unknown id updates no
   * row, and nothing reports that.
   */
  @Override
  public void updateNodeDownloadStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeDownloadStatus.acquire();
    int _argIndex = 1;
    // The status is parameter 1 and the id parameter 2, matching the order in "SET download_status
    // = ? WHERE _id = ?". Swapping them would write to the wrong row.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      // Runs inside the transaction opened just above, and endTransaction in the finally block
      // rolls back if it throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodeDownloadStatus.release(_stmt);
    }
  }

  /**
   * Same pattern as the download status update, but for thumbnail_status: acquire the statement,
   * bind status then id, execute in a transaction, release.
   */
  @Override
  public void updateNodeThumbnailStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeThumbnailStatus.acquire();
    int _argIndex = 1;
    // The status goes first and the id second, matching the placeholders in the SQL text.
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

  /**
   * Same pattern again, for preview_status.
   */
  @Override
  public void updateNodePreviewStatus(final long nodeId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodePreviewStatus.acquire();
    int _argIndex = 1;
    // Binding order follows the SQL: status at 1, id at 2.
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
   * Writes only the is_favorite column of one row.
   */
  @Override
  public void updateNodeIsFavorite(final long nodeId, final boolean isFavorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodeIsFavorite.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true becomes 1 and false becomes 0. getFavoriteNodeIds looks for is_favorite = 1, so a node
    // set to true here shows up there.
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
   * Overwrites all ten flag columns of one row in a single statement, so they can never be left
   * partly changed. Each flag is stored as 1 or 0.
   */
  @Override
  public void updateNodePermissions(final long nodeId, final boolean manage, final boolean read,
      final boolean create, final boolean change, final boolean delete, final boolean manageUlShare,
      final boolean manageDlShare, final boolean readRecycleBin, final boolean restoreRecycleBin,
      final boolean deleteRecycleBin) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNodePermissions.acquire();
    // The index walks 1 to 10 through the flags in the same order as the SET list. For example,
    // with manage true and read false, parameter 1 gets 1 and parameter 2 gets 0.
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
    // The id takes the last slot, 11, which feeds WHERE _id = ?.
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      // If several flags change at once, they all land together or, on failure, not at all.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNodePermissions.release(_stmt);
    }
  }

  /**
   * Overwrites the same ten flags on every row whose parent_path matches the LIKE pattern in path.
   * One call can touch many rows, or none.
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
    // The flags are bound as 1 or 0 at positions 1 to 10, in exactly the order used by
    // updateNodePermissions.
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
    // A null path binds NULL. LIKE NULL never matches, so that call changes no rows.
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      // All the rows that match are updated inside the one transaction, so either every matching
      // row gets the new flags or none does.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChildNodePermissions.release(_stmt);
    }
  }

  /**
   * Empties the table except for the row with id 0. Each matching row is removed, and any LiveData
   * observing the table will run its query again.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // This statement has no arguments, so it is executed right after being acquired.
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


  /**
   * Reads the row with the given id as a new NodeData, or returns null when no row has that id.
   */
  @Override
  public NodeData getNode(final long nodeId) {
    // _id identifies a single row, so at most one match is expected. Only the first row of the
    // cursor is read.
    final String _sql = "SELECT * FROM nodes WHERE _id = ?";
    // Takes a pooled query object sized for one argument. It must be released once the cursor is
    // done with, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // Same guard as the write methods: throws when called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor up front and without a cancellation signal, and
    // returns an open cursor that must be closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up each column position once by name. A missing column throws
      // IllegalArgumentException here, before any row is read.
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
      // moveToFirst is false for an empty result, and the method then returns null instead of an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new NodeData();
        // Each nullable column is checked with isNull first. Calling getLong or getInt on NULL
        // would give 0 and hide a missing value.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // Text columns go through the same null check, so a NULL name comes back as null and not
        // as an empty string.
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
        // Each flag column is read as an int, and any non-zero value counts as true. A stored 1
        // becomes true and 0 becomes false.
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
        // The three status columns are primitive ints and are copied without a null check. A NULL
        // in the database would read as 0.
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _result.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
      } else {
        // No matching row gives a null result, so callers must check before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a getter throws. Otherwise the
      // pool entry and the cursor window would stay taken.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that holds the node with the given id, or null when no such row exists. It
   * updates itself whenever the nodes table changes.
   */
  @Override
  protected LiveData<NodeData> getNodeLiveDataInternally(final long nodeId) {
    // The SQL and its binding are set up once. The same bound statement is reused each time the
    // query runs again.
    final String _sql = "SELECT * FROM nodes WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // The tracker watches the nodes table, and false means the callable runs outside a
    // transaction. The callable runs whenever the LiveData is active and the table has been
    // invalidated, for example after insert, update or any delete in this class.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<NodeData>() {
      @Override
      public NodeData call() throws Exception {
        // The callable is called once per refresh and opens a new cursor each time. Its parameter
        // stays bound from the setup above.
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
          final NodeData _result;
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
          // Only the cursor is closed after each run. The statement must survive for the next
          // refresh, so it is not released here.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is garbage collected,
      // that is, after the LiveData and its observers have let go of it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }


  /**
   * Reads one node by id, but only if its parent_id equals parentNodeId. Otherwise it returns
   * null, even when the id exists under another parent.
   */
  @Override
  public NodeData getNode(final long parentNodeId, final long nodeId) {
    // Rows whose parent_id is NULL never match, because parent_id = ? is never true against NULL.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? AND _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, nodeId);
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
      final NodeData _result;
      // At most one row is expected because _id is part of the filter. Only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        // The ternary and the later temporaries do the same null check as getNode(long): NULL text
        // or counts are kept as null and not turned into empty values.
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setExtension(_cursor.isNull(_cursorIndexOfExtension) ? null : _cursor.getString(_cursorIndexOfExtension));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
        // Nullable numbers are staged in a boxed temporary so that NULL can be passed to the
        // setter instead of 0.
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the node under parentPath that has the given name and no extension. It returns null when
   * nothing matches, and only the first match is returned when several do.
   */
  @Override
  public NodeData getNodeByPathAndName(final String parentPath, final String name) {
    // extension IS NULL selects only rows stored with a NULL extension. A row whose extension is
    // an empty string is left out, because IS NULL does not match it.
    final String _sql = "SELECT * FROM nodes WHERE parent_path = ? AND name = ? AND extension IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null parentPath binds NULL, and parent_path = NULL is never true, so the method then
    // returns null.
    if (parentPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentPath);
    }
    _argIndex = 2;
    // A null name has the same effect: no row can match, and the result is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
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
      final NodeData _result;
      // No ORDER BY is given, so if duplicates share the path and name, which one comes back
      // depends on SQLite's scan order.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setExtension(_cursor.isNull(_cursorIndexOfExtension) ? null : _cursor.getString(_cursorIndexOfExtension));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _result.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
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
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Finds the node under parentPath with the given name and extension. This is the counterpart of
   * getNodeByPathAndName for entries that do have an extension.
   */
  @Override
  public NodeData getNodeByPathAndNameAndExtension(final String parentPath, final String name,
      final String extension) {
    // Every one of the three conditions uses =, so a NULL in any argument or column excludes the
    // row. Lookups with no extension need getNodeByPathAndName.
    final String _sql = "SELECT * FROM nodes WHERE parent_path = ? AND name = ? AND extension = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    _argIndex = 3;
    // A null extension binds NULL, and extension = NULL never matches, so the result is null.
    if (extension == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extension);
    }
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
      final NodeData _result;
      // If several rows match, only the first in scan order is read. The remaining rows are
      // ignored.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        final long _tmpId;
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose parent_id equals parentId as a new list, which is empty and never null
   * when nothing matches.
   */
  @Override
  public List<NodeData> getChildNodes(final long parentId) {
    // There is no ORDER BY, so the order of the list follows SQLite's scan order and is not
    // guaranteed between calls. Callers that need an order must sort the list themselves.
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
      // Sizes the list to the cursor's row count, so adding the items never has to grow it.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited exactly once. An empty
      // cursor never enters the loop.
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
        // Each row becomes its own NodeData instance. No object is shared between entries of the
        // list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * LiveData form of the child listing. It holds the sorted children of parentNodeId and refreshes
   * whenever the nodes table changes.
   */
  @Override
  protected LiveData<List<NodeData>> getChildNodesLiveDataInternally(final long parentNodeId) {
    // Unlike getChildNodes, this query sorts by type and then by name, both ascending. Rows with a
    // NULL name come first within their type, because SQLite sorts NULL lowest.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? ORDER BY type ASC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // The tracker reruns the callable after any write to nodes, even one that does not touch this
    // parent, and the LiveData then receives a freshly built list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<List<NodeData>>() {
      @Override
      public List<NodeData> call() throws Exception {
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
          // A new list is built on every refresh, so observers always receive a different list
          // object.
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
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement only once this callable can be garbage collected, since
      // every refresh needs the parameter it holds.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the ids of all rows whose is_favorite equals 1, in no guaranteed order, as an empty
   * list when there are none.
   */
  @Override
  public List<Long> getFavoriteNodeIds() {
    // Only the literal 1 matches. The binders in this class write true as 1, so flags set through
    // insert or updateNodeIsFavorite are found.
    final String _sql = "SELECT _id FROM nodes WHERE is_favorite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count before the loop fills it.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // Column 0 is the only column selected. The null check adds a null element for a NULL id
        // rather than a 0.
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
      _statement.release();
    }
  }


  /**
   * Returns the children of parentNodeId whose extension is in the given list, sorted by name in
   * ascending order.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderByName(final long parentNodeId,
      final List<String> extensions) {
    // The SQL is built at run time because the number of placeholders depends on the size of the
    // list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND extension IN (");
    // extensions must not be null, or size() throws. An empty list produces "IN ()", which SQLite
    // accepts and which matches no row, so the result is an empty list.
    final int _inputSize = extensions.size();
    // Appends one "?" for each extension, separated by commas. For example, three extensions give
    // "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Names sort in ascending order, with NULL names first. Rows with equal names have no fixed
    // relative order.
    _stringBuilder.append(") ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    // Counts the parent id plus one slot per extension. Three extensions give four parameters: the
    // parent at 1 and the extensions at 2 to 4. The total must stay within SQLite's limit on host
    // parameters.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    // Binds the extensions in list order, starting at index 2. A null entry binds NULL and matches
    // nothing, and a repeated extension still returns each row only once.
    for (String _item : extensions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The guard runs after binding but before the query touches the database, the same as in the
    // other readers.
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
      // The result list is sized to the number of matching rows.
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

  /**
   * Same extension filter as the name-sorted variant, but the result is sorted by extension in
   * ascending order.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderByExtension(final long parentNodeId,
      final List<String> extensions) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND extension IN (");
    final int _inputSize = extensions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Only the ORDER BY differs from the name-sorted query. Rows that share an extension come back
    // in no fixed order among themselves.
    _stringBuilder.append(") ORDER BY extension ASC");
    final String _sql = _stringBuilder.toString();
    // One parent parameter plus one per extension. For example, ["pdf","txt"] gives three
    // parameters.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    // Binds in list order from index 2, with NULL for a null entry, which can never match.
    for (String _item : extensions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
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
      // An empty list and an IN () that matches nothing both lead to an empty, non-null result.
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


  /**
   * Same extension filter, sorted by changed_at in descending order, so the largest changed_at
   * value comes first.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderChangedAt(final long parentNodeId,
      final List<String> nodeExtensions) {
    final StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    stringBuilder.append("?");
    stringBuilder.append(" AND extension IN (");
    // nodeExtensions must not be null, because size() is called on it before anything else.
    final int _inputSize = nodeExtensions.size();
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    // DESC puts larger values first. For example, rows with changed_at 300, 100 and 200 come back
    // as 300, 200, 100.
    stringBuilder.append(") ORDER BY changed_at DESC");
    final String _sql = stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    // Binds one extension per placeholder, starting at index 2 after the parent id at index 1.
    for (String _item : nodeExtensions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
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
      // The list is sized from getCount before it is filled.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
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
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _item.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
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
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _item.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _item.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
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
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _item.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same extension filter, sorted by size in descending order, so the largest row comes first.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderBySize(final long parentNodeId,
      final List<String> nodeExtensions) {
    final StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    stringBuilder.append("?");
    stringBuilder.append(" AND extension IN (");
    final int _inputSize = nodeExtensions.size();
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    // size is a primitive column that is always written, so every row has a value to sort on. For
    // example, sizes 10, 500 and 42 come back as 500, 42, 10.
    stringBuilder.append(") ORDER BY size DESC");
    final String _sql = stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    // The same binding loop as the other extension filters: the parent id at 1 and the extensions
    // from 2 upward.
    for (String _item : nodeExtensions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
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
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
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
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _item.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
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
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _item.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _item.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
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
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _item.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Finds a child of parentNodeId by name alone, whatever its extension. It returns null when
   * there is no match.
   */
  @Override
  public NodeData getChildNodeByName(final long parentNodeId, final String name) {
    // If several children share the name with different extensions, only the first row in scan
    // order is returned.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    // A null name binds NULL, which can never equal a stored name, so the result is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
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
      final NodeData _result;
      // Only the first row is turned into a NodeData. Any further matches are ignored.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        final long _tmpId;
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a child of parentNodeId by both name and extension. It returns null if either one is
   * null or if nothing matches.
   */
  @Override
  public NodeData getChildNodeByNameAndExtension(final long parentNodeId, final String name,
      final String extension) {
    // Every condition uses =, so a child stored with a NULL extension cannot be found here.
    // getChildNodeByName is the way to find it.
    final String _sql = "SELECT * FROM nodes WHERE parent_id = ? AND name = ? AND extension = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    // A null extension binds NULL, and the query then returns no row.
    if (extension == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extension);
    }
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
      final NodeData _result;
      // Only the first matching row is read. Nothing else in this query orders the rows.
      if (_cursor.moveToFirst()) {
        _result = new NodeData();
        final long _tmpId;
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
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Returns the children of parentNodeId whose type column is 2 or 3, in no guaranteed order. Rows
   * with any other type are left out.
   */
  @Override
  public List<NodeData> getChildFoldersOrFiles(final long parentNodeId) {
    // The type filter uses literal values inside the SQL, so adding another type to this result
    // means changing the string itself.
    final String _sql = "SELECT * FROM nodes WHERE type IN (2, 3) AND parent_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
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
      // The list is presized to the number of matching rows.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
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
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setClientVersion(_cursor.getLong(_cursorIndexOfClientVersion));
        _item.setServerVersion(_cursor.getLong(_cursorIndexOfServerVersion));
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
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
        _item.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
        _item.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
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
        // The temporaries here are numbered one higher than in the other readers. The numbering
        // has no effect: each flag column is still read into its own setter, with non-zero meaning
        // true.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _tmpIsEncrypted = _tmp_1 != 0;
        _item.setIsEncrypted(_tmpIsEncrypted);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        _item.setIsFavorite(_tmpIsFavorite);
        final boolean _tmpManage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfManage);
        _tmpManage = _tmp_3 != 0;
        _item.setManage(_tmpManage);
        final boolean _tmpReadNode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadNode);
        _tmpReadNode = _tmp_4 != 0;
        _item.setReadNode(_tmpReadNode);
        final boolean _tmpCreateNode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCreateNode);
        _tmpCreateNode = _tmp_5 != 0;
        _item.setCreateNode(_tmpCreateNode);
        final boolean _tmpChangeNode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfChangeNode);
        _tmpChangeNode = _tmp_6 != 0;
        _item.setChangeNode(_tmpChangeNode);
        final boolean _tmpDeleteNode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeleteNode);
        _tmpDeleteNode = _tmp_7 != 0;
        _item.setDeleteNode(_tmpDeleteNode);
        final boolean _tmpManageUlShare;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfManageUlShare);
        _tmpManageUlShare = _tmp_8 != 0;
        _item.setManageUlShare(_tmpManageUlShare);
        final boolean _tmpManageDlShare;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfManageDlShare);
        _tmpManageDlShare = _tmp_9 != 0;
        _item.setManageDlShare(_tmpManageDlShare);
        final boolean _tmpReadRecycleBin;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfReadRecycleBin);
        _tmpReadRecycleBin = _tmp_10 != 0;
        _item.setReadRecycleBin(_tmpReadRecycleBin);
        final boolean _tmpRestoreRecycleBin;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfRestoreRecycleBin);
        _tmpRestoreRecycleBin = _tmp_11 != 0;
        _item.setRestoreRecycleBin(_tmpRestoreRecycleBin);
        final boolean _tmpDeleteRecycleBin;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfDeleteRecycleBin);
        _tmpDeleteRecycleBin = _tmp_12 != 0;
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows whose is_encrypted equals 1.
   */
  @Override
  public Integer getEncryptedNodeCount() {
    // COUNT(*) always returns exactly one row, so in practice the result is a number, with 0 for
    // an empty table, and not null.
    final String _sql = "SELECT COUNT(*) FROM nodes WHERE is_encrypted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The null branches keep the boxed return type consistent even though a COUNT row is always
      // present and never NULL.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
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
   * LiveData form of the encrypted count. It is recounted whenever the nodes table changes.
   */
  @Override
  public LiveData<Integer> getEncryptedNodeCountLiveDataInternally() {
    final String _sql = "SELECT COUNT(*) FROM nodes WHERE is_encrypted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Every refresh runs the same argument-free query again. The statement stays alive between
    // refreshes for that reason.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the other LiveData queries, the pooled statement is released only when the
      // callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every listed id except 0 in one statement and one transaction. An empty list deletes
   * nothing.
   */
  @Override
  public void delete(final List<Long> nodeIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on each call because the number of placeholders follows the size of the
    // list. nodeIds must not be null.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The _id != 0 guard is the same as in the single delete, so including 0 in the list has no
    // effect on the row with id 0.
    _stringBuilder.append("DELETE FROM nodes WHERE _id != 0 AND _id IN (");
    final int _inputSize = nodeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiles a new statement for this call instead of using a shared one, since its SQL changes
    // with the size of the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds each id in list order from index 1. A null element binds NULL and matches no row.
    for (Long _item : nodeIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // All the ids are removed together, and if the statement throws, endTransaction rolls the
    // whole delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs a caller-supplied query as LiveData and converts each result row into a NodeData. The
   * query is rerun whenever the nodes table changes.
   */
  @Override
  protected LiveData<List<NodeData>> getNodesLiveDataByRawQuery(
      final SupportSQLiteQuery internalQuery) {
    // Only the nodes table is observed. If the raw query also reads other tables, changes to those
    // tables do not trigger a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<List<NodeData>>() {
        @Override
        public List<NodeData> call() throws Exception {
          // The caller's query object is used as it is and is neither bound nor released here. Its
          // lifetime belongs to the caller.
          final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
          try {
            final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NodeData _item;
              // Converts rows with the tolerant converter below, because a raw query may select
              // only some of the columns.
              _item = __entityCursorConverter_comPelladexClientModelNodeData(_cursor);
              _result.add(_item);
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }
      });
  }

  /**
   * Reports that this DAO needs no type converters. Every column maps to a String, a number or a
   * 1/0 flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds a NodeData from the current cursor row, setting only the fields whose columns are
   * present in the cursor.
   */
  private NodeData __entityCursorConverter_comPelladexClientModelNodeData(Cursor cursor) {
    // getColumnIndex returns -1 for a column the cursor does not have, instead of throwing like
    // getColumnIndexOrThrow.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfExtension = cursor.getColumnIndex("extension");
    final int _cursorIndexOfSize = cursor.getColumnIndex("size");
    final int _cursorIndexOfClientVersion = cursor.getColumnIndex("client_version");
    final int _cursorIndexOfServerVersion = cursor.getColumnIndex("server_version");
    final int _cursorIndexOfCountChildren = cursor.getColumnIndex("count_children");
    final int _cursorIndexOfParentId = cursor.getColumnIndex("parent_id");
    final int _cursorIndexOfParentPath = cursor.getColumnIndex("parent_path");
    final int _cursorIndexOfHash = cursor.getColumnIndex("hash");
    final int _cursorIndexOfExpireAt = cursor.getColumnIndex("expire_at");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created_at");
    final int _cursorIndexOfCreatedById = cursor.getColumnIndex("created_by_id");
    final int _cursorIndexOfChangedAt = cursor.getColumnIndex("changed_at");
    final int _cursorIndexOfChangedById = cursor.getColumnIndex("changed_by_id");
    final int _cursorIndexOfClassification = cursor.getColumnIndex("classification");
    final int _cursorIndexOfNotes = cursor.getColumnIndex("notes");
    final int _cursorIndexOfCountComments = cursor.getColumnIndex("count_comments");
    final int _cursorIndexOfCountUploadShares = cursor.getColumnIndex("count_upload_shares");
    final int _cursorIndexOfCountDownloadShares = cursor.getColumnIndex("count_download_shares");
    final int _cursorIndexOfIsEncrypted = cursor.getColumnIndex("is_encrypted");
    final int _cursorIndexOfIsFavorite = cursor.getColumnIndex("is_favorite");
    final int _cursorIndexOfManage = cursor.getColumnIndex("manage");
    final int _cursorIndexOfReadNode = cursor.getColumnIndex("read_node");
    final int _cursorIndexOfCreateNode = cursor.getColumnIndex("create_node");
    final int _cursorIndexOfChangeNode = cursor.getColumnIndex("change_node");
    final int _cursorIndexOfDeleteNode = cursor.getColumnIndex("delete_node");
    final int _cursorIndexOfManageUlShare = cursor.getColumnIndex("manage_ul_share");
    final int _cursorIndexOfManageDlShare = cursor.getColumnIndex("manage_dl_share");
    final int _cursorIndexOfReadRecycleBin = cursor.getColumnIndex("read_recycle_bin");
    final int _cursorIndexOfRestoreRecycleBin = cursor.getColumnIndex("restore_recycle_bin");
    final int _cursorIndexOfDeleteRecycleBin = cursor.getColumnIndex("delete_recycle_bin");
    final int _cursorIndexOfDownloadStatus = cursor.getColumnIndex("download_status");
    final int _cursorIndexOfThumbnailStatus = cursor.getColumnIndex("thumbnail_status");
    final int _cursorIndexOfPreviewStatus = cursor.getColumnIndex("preview_status");
    final NodeData _item;
    // A new NodeData is created for each row, so any field whose column is missing keeps its
    // default from the NodeData constructor.
    _item = new NodeData();
    // Each -1 check skips a missing column. For example, "SELECT _id, name FROM nodes" sets only
    // the id and the name.
    if (_cursorIndexOfId != -1) {
      _item.setId(cursor.getLong(_cursorIndexOfId));
    }

    if (_cursorIndexOfType != -1) {
      _item.setType(cursor.getInt(_cursorIndexOfType));
    }

    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }

    if (_cursorIndexOfExtension != -1) {
      final String _tmpExtension;
      if (cursor.isNull(_cursorIndexOfExtension)) {
        _tmpExtension = null;
      } else {
        _tmpExtension = cursor.getString(_cursorIndexOfExtension);
      }
      _item.setExtension(_tmpExtension);
    }

    if (_cursorIndexOfSize != -1) {
      _item.setSize(cursor.getLong(_cursorIndexOfSize));
    }

    if (_cursorIndexOfClientVersion != -1) {
      _item.setClientVersion(cursor.getLong(_cursorIndexOfClientVersion));
    }

    if (_cursorIndexOfServerVersion != -1) {
      _item.setServerVersion(cursor.getLong(_cursorIndexOfServerVersion));
    }

    if (_cursorIndexOfCountChildren != -1) {
      final Integer _tmpCountChildren;
      if (cursor.isNull(_cursorIndexOfCountChildren)) {
        _tmpCountChildren = null;
      } else {
        _tmpCountChildren = cursor.getInt(_cursorIndexOfCountChildren);
      }
      _item.setCountChildren(_tmpCountChildren);
    }

    if (_cursorIndexOfParentId != -1) {
      final Long _tmpParentId;
      if (cursor.isNull(_cursorIndexOfParentId)) {
        _tmpParentId = null;
      } else {
        _tmpParentId = cursor.getLong(_cursorIndexOfParentId);
      }
      _item.setParentId(_tmpParentId);
    }

    if (_cursorIndexOfParentPath != -1) {
      final String _tmpParentPath;
      if (cursor.isNull(_cursorIndexOfParentPath)) {
        _tmpParentPath = null;
      } else {
        _tmpParentPath = cursor.getString(_cursorIndexOfParentPath);
      }
      _item.setParentPath(_tmpParentPath);
    }

    if (_cursorIndexOfHash != -1) {
      final String _tmpHash;
      if (cursor.isNull(_cursorIndexOfHash)) {
        _tmpHash = null;
      } else {
        _tmpHash = cursor.getString(_cursorIndexOfHash);
      }
      _item.setHash(_tmpHash);
    }

    if (_cursorIndexOfExpireAt != -1) {
      final Long _tmpExpireAt;
      if (cursor.isNull(_cursorIndexOfExpireAt)) {
        _tmpExpireAt = null;
      } else {
        _tmpExpireAt = cursor.getLong(_cursorIndexOfExpireAt);
      }
      _item.setExpireAt(_tmpExpireAt);
    }

    if (_cursorIndexOfCreatedAt != -1) {
      _item.setCreatedAt(cursor.getLong(_cursorIndexOfCreatedAt));
    }

    if (_cursorIndexOfCreatedById != -1) {
      _item.setCreatedById(cursor.getLong(_cursorIndexOfCreatedById));
    }

    if (_cursorIndexOfChangedAt != -1) {
      _item.setChangedAt(cursor.getLong(_cursorIndexOfChangedAt));
    }

    if (_cursorIndexOfChangedById != -1) {
      _item.setChangedById(cursor.getLong(_cursorIndexOfChangedById));
    }

    if (_cursorIndexOfClassification != -1) {
      final Integer _tmpClassification;
      if (cursor.isNull(_cursorIndexOfClassification)) {
        _tmpClassification = null;
      } else {
        _tmpClassification = cursor.getInt(_cursorIndexOfClassification);
      }
      _item.setClassification(_tmpClassification);
    }

    if (_cursorIndexOfNotes != -1) {
      final String _tmpNotes;
      if (cursor.isNull(_cursorIndexOfNotes)) {
        _tmpNotes = null;
      } else {
        _tmpNotes = cursor.getString(_cursorIndexOfNotes);
      }
      _item.setNotes(_tmpNotes);
    }

    if (_cursorIndexOfCountComments != -1) {
      final Integer _tmpCountComments;
      if (cursor.isNull(_cursorIndexOfCountComments)) {
        _tmpCountComments = null;
      } else {
        _tmpCountComments = cursor.getInt(_cursorIndexOfCountComments);
      }
      _item.setCountComments(_tmpCountComments);
    }

    if (_cursorIndexOfCountUploadShares != -1) {
      final Integer _tmpCountUploadShares;
      if (cursor.isNull(_cursorIndexOfCountUploadShares)) {
        _tmpCountUploadShares = null;
      } else {
        _tmpCountUploadShares = cursor.getInt(_cursorIndexOfCountUploadShares);
      }
      _item.setCountUploadShares(_tmpCountUploadShares);
    }

    if (_cursorIndexOfCountDownloadShares != -1) {
      final Integer _tmpCountDownloadShares;
      if (cursor.isNull(_cursorIndexOfCountDownloadShares)) {
        _tmpCountDownloadShares = null;
      } else {
        _tmpCountDownloadShares = cursor.getInt(_cursorIndexOfCountDownloadShares);
      }
      _item.setCountDownloadShares(_tmpCountDownloadShares);
    }

    // The flags use the same rule as the other readers, any non-zero value meaning true, but only
    // when the column was selected.
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }

    if (_cursorIndexOfIsFavorite != -1) {
      final boolean _tmpIsFavorite;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsFavorite);
      _tmpIsFavorite = _tmp_1 != 0;
      _item.setIsFavorite(_tmpIsFavorite);
    }

    if (_cursorIndexOfManage != -1) {
      final boolean _tmpManage;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfManage);
      _tmpManage = _tmp_2 != 0;
      _item.setManage(_tmpManage);
    }

    if (_cursorIndexOfReadNode != -1) {
      final boolean _tmpReadNode;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfReadNode);
      _tmpReadNode = _tmp_3 != 0;
      _item.setReadNode(_tmpReadNode);
    }

    if (_cursorIndexOfCreateNode != -1) {
      final boolean _tmpCreateNode;
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfCreateNode);
      _tmpCreateNode = _tmp_4 != 0;
      _item.setCreateNode(_tmpCreateNode);
    }

    if (_cursorIndexOfChangeNode != -1) {
      final boolean _tmpChangeNode;
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfChangeNode);
      _tmpChangeNode = _tmp_5 != 0;
      _item.setChangeNode(_tmpChangeNode);
    }

    if (_cursorIndexOfDeleteNode != -1) {
      final boolean _tmpDeleteNode;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfDeleteNode);
      _tmpDeleteNode = _tmp_6 != 0;
      _item.setDeleteNode(_tmpDeleteNode);
    }

    if (_cursorIndexOfManageUlShare != -1) {
      final boolean _tmpManageUlShare;
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfManageUlShare);
      _tmpManageUlShare = _tmp_7 != 0;
      _item.setManageUlShare(_tmpManageUlShare);
    }

    if (_cursorIndexOfManageDlShare != -1) {
      final boolean _tmpManageDlShare;
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfManageDlShare);
      _tmpManageDlShare = _tmp_8 != 0;
      _item.setManageDlShare(_tmpManageDlShare);
    }

    if (_cursorIndexOfReadRecycleBin != -1) {
      final boolean _tmpReadRecycleBin;
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfReadRecycleBin);
      _tmpReadRecycleBin = _tmp_9 != 0;
      _item.setReadRecycleBin(_tmpReadRecycleBin);
    }

    if (_cursorIndexOfRestoreRecycleBin != -1) {
      final boolean _tmpRestoreRecycleBin;
      final int _tmp_10;
      _tmp_10 = cursor.getInt(_cursorIndexOfRestoreRecycleBin);
      _tmpRestoreRecycleBin = _tmp_10 != 0;
      _item.setRestoreRecycleBin(_tmpRestoreRecycleBin);
    }

    if (_cursorIndexOfDeleteRecycleBin != -1) {
      final boolean _tmpDeleteRecycleBin;
      final int _tmp_11;
      _tmp_11 = cursor.getInt(_cursorIndexOfDeleteRecycleBin);
      _tmpDeleteRecycleBin = _tmp_11 != 0;
      _item.setDeleteRecycleBin(_tmpDeleteRecycleBin);
    }

    // The status columns are copied without a null check, just as in the fixed queries, so a NULL
    // would read as 0.
    if (_cursorIndexOfDownloadStatus != -1) {
      _item.setDownloadStatus(cursor.getInt(_cursorIndexOfDownloadStatus));
    }

    if (_cursorIndexOfThumbnailStatus != -1) {
      _item.setThumbnailStatus(cursor.getInt(_cursorIndexOfThumbnailStatus));
    }

    if (_cursorIndexOfPreviewStatus != -1) {
      _item.setPreviewStatus(cursor.getInt(_cursorIndexOfPreviewStatus));
    }

    // Returns the entity built from whatever columns the row held. The method does not move the
    // cursor, which the caller's loop advances.
    return _item;
  }
}
