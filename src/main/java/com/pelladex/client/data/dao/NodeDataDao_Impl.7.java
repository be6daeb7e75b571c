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
 * Room-backed implementation of NodeDataDao that runs the child-node queries against the nodes
 * table and maps each row into a NodeData, column by column.
 */
public final class NodeDataDao_Impl extends NodeDataDao {
  /**
   * Database every query in this class runs against; also used to check the transaction state
   * before a blocking read.
   */
  private final RoomDatabase __db;

  /**
   * Returns the children of parentNodeId whose extension is in nodeExtensions, newest change
   * first. Rows whose parent_id is NULL never match, because "= ?" with NULL is never true. Rows
   * that tie on changed_at come back in an unspecified order. An empty nodeExtensions gives "IN
   * ()", which SQLite treats as matching nothing, so the result is an empty list.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderChangedAt(final long parentNodeId,
      final List<String> nodeExtensions) {
    final StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    stringBuilder.append("?");
    stringBuilder.append(" AND extension IN (");
    final int _inputSize = nodeExtensions.size();
    // Emits exactly one "?" per list element so the SQL always matches the number of values bound
    // below. For example, three extensions give "IN (?,?,?)".
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(") ORDER BY changed_at DESC");
    final String _sql = stringBuilder.toString();
    // One slot for the parent id plus one per extension. For example, three extensions give 4
    // arguments at indices 1 to 4. This count must stay in step with the placeholders or binding
    // fails.
    final int _argCount = 1 + _inputSize;
    // The statement comes from a shared pool and must go back through release() exactly once,
    // which the finally block below guarantees.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // SQLite bind indices are 1-based, and the parent id's "?" comes first in the SQL, so it takes
    // index 1.
    _statement.bindLong(_argIndex, parentNodeId);
    // Extensions start right after the parent id and follow list order, so the list order must
    // match the order of the placeholders.
    _argIndex = 2;
    for (String _item : nodeExtensions) {
      // A null entry is bound as SQL NULL. "extension IN (NULL)" never matches any row, including
      // rows whose own extension is NULL, so null entries only take up a slot.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Throws if this thread is inside a suspending transaction, where a blocking query could
    // deadlock or bypass that transaction. It runs before the query so no cursor is opened in that
    // case.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once the query starts it runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Everything after the cursor opens sits inside try, so the cursor and the statement are
    // released even when a column lookup or a getter throws.
    try {
      // Column positions are looked up once, not per row. Each lookup throws if the column is
      // absent from the SELECT * result, so a schema that lacks any of these columns fails here
      // before any row is read.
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
      // Presized to the row count so the list does not grow while rows are added.
      final List<NodeData> _result = new ArrayList<NodeData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NodeData _item;
        _item = new NodeData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpName;
        // Nullable columns are checked with isNull first because the primitive getters cannot
        // report NULL, and null must reach the model as null rather than as 0 or as a value read
        // from a NULL cell.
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
        // size, the versions, the timestamps and the creator and changer ids are read without a
        // null check and set as primitives, so these columns are expected never to be NULL.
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
        // Flags are stored as integers, and any nonzero value counts as true. For example, both 1
        // and 2 give true, and only 0 gives false.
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
        // Status columns are passed through as raw ints with no mapping or range check.
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setThumbnailStatus(_cursor.getInt(_cursorIndexOfThumbnailStatus));
        _item.setPreviewStatus(_cursor.getInt(_cursorIndexOfPreviewStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the cursor is no longer reading
      // from the statement when it goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter as the changed_at variant, ordered largest size first instead. The same rules
   * apply: an empty nodeExtensions yields no rows, a null entry matches nothing, and rows whose
   * parent_id is NULL are never returned. Equal sizes come back in an unspecified order.
   */
  @Override
  public List<NodeData> getChildNodesByExtensionsOrderBySize(final long parentNodeId,
      final List<String> nodeExtensions) {
    final StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM nodes WHERE parent_id = ");
    stringBuilder.append("?");
    stringBuilder.append(" AND extension IN (");
    final int _inputSize = nodeExtensions.size();
    // One placeholder per extension. For example, two extensions give "IN (?,?)".
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(") ORDER BY size DESC");
    final String _sql = stringBuilder.toString();
    // For example, two extensions make 3 arguments: the parent id at index 1 and the extensions at
    // indices 2 and 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentNodeId);
    // The extensions' bind positions follow list order and start after the parent id's slot.
    _argIndex = 2;
    for (String _item : nodeExtensions) {
      // A null entry is bound as SQL NULL, which takes a slot but cannot match any row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Must run before the cursor is opened, so that a call from inside a suspending transaction
    // fails without leaving a query open.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here, before any row is mapped, and the finally block still
      // releases the cursor and the statement.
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
        // As above, isNull guards each nullable column so a database NULL becomes a Java null
        // instead of a default primitive value.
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
        // Nonzero means true, so a stored 1 or any other nonzero integer sets the flag.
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
      // Close first and then return the pooled statement, whether the mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
