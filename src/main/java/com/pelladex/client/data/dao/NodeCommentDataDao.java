/*
 * Declares the storage operations for NodeCommentData: per-node comment lists and counts, as
 * one-time reads or observable LiveData, plus insert, update, delete by comment id and delete-all.
 */
package com.pelladex.client.data.dao;

import androidx.lifecycle.LiveData;

import com.pelladex.client.model.NodeCommentData;

import java.util.List;

/**
 * Dao for {@link NodeCommentData}.
 */
public interface NodeCommentDataDao {

    LiveData<List<NodeCommentData>> getNodeCommentsLiveData(long nodeId);

    void insert(NodeCommentData comment);

    void update(NodeCommentData comment);

    void delete(long commentId);

    List<NodeCommentData> getNodeComments(long nodeId);

    NodeCommentData getNodeComment(long commentId);

    LiveData<Integer> getNodeCommentsCountLiveData(long nodeId);

    void deleteAll();
}
