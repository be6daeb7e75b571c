/*
 * Maps NodeCommentData objects to rows of the node_comments table and back through Room. Inserts,
 * updates and deletes each run in their own transaction on the calling thread. Reads either run
 * once with a pooled query or return LiveData that runs the query again whenever Room reports a
 * change to node_comments. A single private converter turns every list cursor into NodeCommentData
 * objects, so one-shot, single and observed reads all map columns the same way.
 */
package com.pelladex.client.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelladex.client.model.NodeCommentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the node_comments table. Lists are ordered by creation time, oldest first.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NodeCommentDataDao_Impl implements NodeCommentDataDao {
  // Every write opens its own transaction on this database, and every read queries it.
  private final RoomDatabase __db;

  // Builds and binds the whole-row insert that insert runs.
  private final EntityInsertionAdapter<NodeCommentData> __insertionAdapterOfNodeCommentData;

  // Builds and binds the whole-row update that update runs.
  private final EntityDeletionOrUpdateAdapter<NodeCommentData> __updateAdapterOfNodeCommentData;

  // Each SharedSQLiteStatement compiles its SQL once and lends that statement to one caller at a
  // time; a caller that finds it in use gets a newly compiled one.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NodeCommentDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNodeCommentData = new EntityInsertionAdapter<NodeCommentData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A comment that is already stored is replaced, so a deleted comment can be written over
        // its old row. No table references node_comments, so the replace cascades nowhere.
        return "INSERT OR REPLACE INTO `node_comments` (`_id`,`node_id`,`text`,`created_at`,`created_by_id`,`changed_at`,`changed_by_id`,`was_changed`,`was_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final NodeCommentData value) {
        // Bind positions follow the column list in createQuery.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNodeId());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getCreatedById());
        stmt.bindLong(6, value.getChangedAt());
        stmt.bindLong(7, value.getChangedById());
        // Both flags are stored as 1 or 0, and the converter below reads any non-zero value as
        // true.
        final int _tmp = value.wasChanged() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1 = value.wasDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__updateAdapterOfNodeCommentData = new EntityDeletionOrUpdateAdapter<NodeCommentData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by id. When no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `node_comments` SET `_id` = ?,`node_id` = ?,`text` = ?,`created_at` = ?,`created_by_id` = ?,`changed_at` = ?,`changed_by_id` = ?,`was_changed` = ?,`was_deleted` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final NodeCommentData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNodeId());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getCreatedById());
        stmt.bindLong(6, value.getChangedAt());
        stmt.bindLong(7, value.getChangedById());
        final int _tmp = value.wasChanged() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1 = value.wasDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Same id as position 1, so an update never moves a row to another key.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most the comment with the given id; an unknown id changes nothing and raises
        // no error.
        final String _query = "DELETE FROM node_comments WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears comments for all nodes at once, not just for one node.
        final String _query = "DELETE FROM node_comments";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NodeCommentData comment) {
    // Room throws here when the thread is inside a suspending transaction, so these blocking calls
    // stay out of coroutine transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back before the exception reaches the caller.
      __insertionAdapterOfNodeCommentData.insert(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NodeCommentData comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, which is not used here; an id with no row gives 0.
      __updateAdapterOfNodeCommentData.handle(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long commentId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement can
    // be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, commentId);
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

  // The query re-runs whenever node_comments is invalidated. Each emission is a freshly built
  // list, oldest comment first.
  @Override
  public LiveData<List<NodeCommentData>> getNodeCommentsLiveData(final long nodeId) {
    final String _sql = "SELECT * FROM node_comments WHERE node_id = ? ORDER BY created_at ASC";
    // Kept for the LiveData's whole life, because every re-run of the query binds through it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // Any write to node_comments invalidates this LiveData, even a write for another node, and the
    // query then runs again. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"node_comments"}, false, new Callable<List<NodeCommentData>>() {
      @Override
      public List<NodeCommentData> call() throws Exception {
        // The LiveData runs this callable, not this method, so a new cursor is opened on each run
        // and closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityCursorConverter_comPelladexClientModelNodeCommentData(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when the garbage collector finalizes this
        // callable, after the LiveData can no longer run it.
        _statement.release();
      }
    });
  }

  // Returns an empty list, never null, when the node has no comments.
  @Override
  public List<NodeCommentData> getNodeComments(final long nodeId) {
    final String _sql = "SELECT * FROM node_comments WHERE node_id = ? ORDER BY created_at ASC";
    // A pooled query for one argument, released in finally along with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __entityCursorConverter_comPelladexClientModelNodeCommentData(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no comment has this id.
  @Override
  public NodeCommentData getNodeComment(final long commentId) {
    final String _sql = "SELECT * FROM node_comments WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NodeCommentData> _list = __entityCursorConverter_comPelladexClientModelNodeCommentData(_cursor);
      // The single row goes through the list converter, and this line keeps only the list's first
      // element.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every stored comment of the node, including the ones marked as deleted, which the
  // list shows as well.
  @Override
  public LiveData<Integer> getNodeCommentsCountLiveData(final long nodeId) {
    final String _sql = "SELECT COUNT(*) FROM node_comments WHERE node_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    // Like the comment list, this count is recomputed after every write to node_comments.
    return __db.getInvalidationTracker().createLiveData(new String[]{"node_comments"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns exactly one row, so for a node with no comments this reads 0.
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

      @Override
      protected void finalize() {
        // Returns the pooled query once the LiveData can no longer run this callable.
        _statement.release();
      }
    });
  }

  // Maps every row of the cursor, in cursor order.
  private List<NodeCommentData> __entityCursorConverter_comPelladexClientModelNodeCommentData(final Cursor _cursor) {
    // Column positions are looked up by name once, before any row is read; a missing column
    // throws, so SELECT * must still return all nine columns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "node_id");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
    final int _cursorIndexOfChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_at");
    final int _cursorIndexOfChangedById = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_by_id");
    final int _cursorIndexOfWasChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "was_changed");
    final int _cursorIndexOfWasDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "was_deleted");
    // The list is sized to the row count up front, so adding the rows never has to grow it.
    final List<NodeCommentData> _result = new ArrayList<NodeCommentData>(_cursor.getCount());
    // The cursor starts before its first row, so the loop maps each row once, in the query's
    // created_at order; comments with the same created_at have no defined order among them.
    while(_cursor.moveToNext()) {
      final NodeCommentData _item;
      _item = new NodeCommentData();
      _item.setId(_cursor.getLong(_cursorIndexOfId));
      _item.setNodeId(_cursor.getLong(_cursorIndexOfNodeId));
      if (_cursor.isNull(_cursorIndexOfText)) {
        _item.setText(null);
      } else {
        _item.setText(_cursor.getString(_cursorIndexOfText));
      }
      _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
      _item.setCreatedById(_cursor.getLong(_cursorIndexOfCreatedById));
      _item.setChangedAt(_cursor.getLong(_cursorIndexOfChangedAt));
      _item.setChangedById(_cursor.getLong(_cursorIndexOfChangedById));
      // A stored 0 reads as false and any other value reads as true.
      _item.setWasChanged(_cursor.getInt(_cursorIndexOfWasChanged) != 0);
      _item.setWasDeleted(_cursor.getInt(_cursorIndexOfWasDeleted) != 0);
      _result.add(_item);
    }
    return _result;
  }

  // Every column maps directly to long, String or boolean, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
