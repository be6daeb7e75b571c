package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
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
 * DAO implementation for the "nodes" table. Every method runs against __db.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NodeDataDao_Impl extends NodeDataDao {
  // The database all queries and transactions of this DAO run on. It also supplies the
  // invalidation tracker used by the LiveData methods.
  private final RoomDatabase __db;

  // Blocking query. Call it off the main thread, since Room rejects main-thread queries unless it
  // is configured to allow them.
  @Override
  public List<NodeData> getChildFoldersOrFiles(final long parentNodeId) {
    // Returns only rows with type 2 or 3 whose parent_id equals the argument. With no ORDER BY,
    // row order is whatever SQLite returns. A row with NULL parent_id never matches.
    final String _sql = "SELECT * FROM nodes WHERE type IN (2, 3) AND parent_id = ?";
    // The statement comes from a shared pool with one argument slot. It must be released in the
    // finally block to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // Throws if called while a suspending transaction is open, where blocking database access on
    // this thread is not allowed.
    __db.assertNotSuspendingTransaction();
    // The false flag and null signal mean the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if "SELECT *" no longer returns one of these columns.
      // Renaming a column in the table therefore breaks this query at run time, not at compile
      // time.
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
      // The list is sized from the row count, so no resizing happens while rows are added.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpName;
        // Nullable columns are checked with isNull first, so SQL NULL becomes Java null instead of
        // an empty string or 0.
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
        // Non-nullable columns are read directly. A NULL stored in one of them reads as 0.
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Booleans are stored as integers: any non-zero value is true, and 0 or NULL is false. For
        // example, 2 maps to true.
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
        // Status columns are passed through as raw ints with no mapping or range check.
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
      // The cursor is closed before the statement is released, on success and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of encrypted nodes. COUNT(*) always yields one row, so this is 0, not null,
  // when nothing matches.
  @Override
  public Integer getEncryptedNodeCount() {
    // Only is_encrypted equal to 1 is counted. A row storing another non-zero value reads as
    // encrypted in the mappers above but is not counted here.
    final String _sql = "SELECT COUNT(*) FROM nodes WHERE is_encrypted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // A missing row would give null. For COUNT(*) the first row is always present.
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

  // Same count as getEncryptedNodeCount, but delivered as LiveData that is recomputed on changes
  // to "nodes".
  @Override
  public LiveData<Integer> getEncryptedNodeCountLiveDataInternally() {
    final String _sql = "SELECT COUNT(*) FROM nodes WHERE is_encrypted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query re-runs whenever the "nodes" table is invalidated. Writes to any other table never
    // refresh this value. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is not released here, unlike in the synchronous variant, because later
        // invalidations run this callable again with the same statement.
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

      // The same pooled statement is reused every time the LiveData re-runs the query, so it
      // cannot be released after one call. It is returned to the pool only when this callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes the listed nodes in one statement inside its own transaction. Passing a null list
  // fails at size().
  @Override
  public void delete(final List<Long> nodeIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The "_id != 0" guard means a row whose _id is 0 is never deleted, even when 0 is in the
    // list.
    _stringBuilder.append("DELETE FROM nodes WHERE _id != 0 AND _id IN (");
    // One placeholder is appended per element, so the SQL text depends on the list size and is
    // built on every call. An empty list gives "IN ()", which SQLite treats as matching no row. A
    // very large list can exceed SQLite's host parameter limit and fail when compiled.
    final int _inputSize = nodeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indices start at 1 and follow list order, matching the placeholders appended
    // above.
    int _argIndex = 1;
    for (Long _item : nodeIds) {
      // A null id binds SQL NULL, and NULL never matches under IN, so that entry deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // setTransactionSuccessful is reached only if the delete does not throw. Otherwise
    // endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs a caller-built query against "nodes" and re-emits the full mapped list on every
  // invalidation of that table.
  @Override
  protected LiveData<List<NodeData>> getNodesLiveDataByRawQuery(
      final SupportSQLiteQuery internalQuery) {
    // Only "nodes" is observed. If the passed query joins or reads other tables, changes there
    // will not re-emit until "nodes" itself changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nodes"}, false, new Callable<List<NodeData>>() {
        @Override
        public List<NodeData> call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
          try {
            // Each emission builds a new list. Earlier emitted lists are not updated in place.
            final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NodeData _item;
              // The query is supplied by the caller, so its result may hold only some columns. The
              // lenient converter is used so that a partial projection still maps.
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

  // No type converters are needed, since every column maps directly to a primitive, boxed number
  // or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps one row without requiring every column. getColumnIndex returns -1 for a column absent
  // from the projection, and that field then keeps the default NodeData gives it. Column indices
  // are looked up again for each row passed in.
  private NodeData __entityCursorConverter_comPelladexClientModelNodeData(Cursor cursor) {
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
    _item = new NodeData();
    // -1 means the projection lacks this column, so the setter is skipped rather than reading an
    // invalid index.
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

    // Same integer-to-boolean rule as in getChildFoldersOrFiles: only 0 or NULL gives false.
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

    // Status values are copied as stored. A missing column leaves the NodeData default.
    if (_cursorIndexOfDownloadStatus != -1) {
      _item.setDownloadStatus(cursor.getInt(_cursorIndexOfDownloadStatus));
    }

    if (_cursorIndexOfThumbnailStatus != -1) {
      _item.setThumbnailStatus(cursor.getInt(_cursorIndexOfThumbnailStatus));
    }

    if (_cursorIndexOfPreviewStatus != -1) {
      _item.setPreviewStatus(cursor.getInt(_cursorIndexOfPreviewStatus));
    }

    return _item;
  }
}
