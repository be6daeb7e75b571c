/*
 * Defines data access for the nodes table. A subclass supplies the abstract single-row reads and
 * writes, while this class builds the filtered, sorted and search queries itself as
 * SimpleSQLiteQuery objects and passes them to getNodesLiveDataByRawQuery. Each LiveData getter
 * without the Internally suffix wraps the subclass's LiveData in a ChangeMediatorLiveData, with a
 * hasChanged test built from areNodesEqual or Objects.equals. The two AsyncResult methods start a
 * new thread for a blocking read and return without waiting for it. Query text is always assembled
 * in the same order: base condition, optional filters, then ORDER BY type followed by the chosen
 * sort column.
 */
package com.pelladex.client.data.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.AsyncResult;
import com.pelladex.client.data.ChangeMediatorLiveData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.util.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class NodeDataDao {

    public abstract void insert(NodeData nodeData);

    public abstract void update(NodeData nodeData);

    /**
     * Keyed by parent path rather than node id; the ten flags come in the same order as in
     * updateNodePermissions and areNodesEqual, so positional arguments must keep that order.
     */
    public abstract void updateChildNodePermissions(String parentPath, boolean manage, boolean read,
                                                  boolean create, boolean change, boolean delete,
                                                  boolean manageUlShare, boolean manageDlShare,
                                                  boolean readRecycleBin, boolean restoreRecycleBin,
                                                  boolean deleteRecycleBin);

    public abstract void updateNodePermissions(long nodeId, boolean manage, boolean read,
                                                        boolean create, boolean change, boolean delete,
                                                        boolean manageUlShare, boolean manageDlShare,
                                                        boolean readRecycleBin, boolean restoreRecycleBin,
                                                        boolean deleteRecycleBin);

    public abstract void updateNodeDownloadStatus(long nodeId, int downloadStatus);

    public abstract void updateNodeThumbnailStatus(long nodeId, int thumbnailStatus);

    public abstract void updateNodePreviewStatus(long nodeId, int previewStatus);

    public abstract void updateNodeIsFavorite(long nodeId, boolean isFavorite);

    public abstract NodeData getNodeByPathAndName(String parentPath, String name);

    public abstract NodeData getNodeByPathAndNameAndExtension(String parentPath, String name,
                                                              String extension);

    public abstract NodeData getNode(long nodeId);

    public abstract NodeData getNode(long parentNodeId, long nodeId);

    /**
     * The wrapper's hasChanged uses areNodesEqual, so a null followed by another null counts as
     * unchanged, and a null followed by a node counts as changed.
     */
    public LiveData<NodeData> getNodeLiveData(long nodeId) {
        return wrapNodeLiveData(getNodeLiveDataInternally(nodeId));
    }
    /**
     * Every call starts its own thread, and the AsyncResult is returned right away. setResult is
     * later called from that thread with whatever the blocking getNode returns.
     */
    public AsyncResult<NodeData> getNodeAsyncResult(long nodeId) {
        final AsyncResult<NodeData> asyncResult = new AsyncResult<>();
        Thread t = new Thread(() -> asyncResult.setResult(getNode(nodeId)));
        t.start();
        return asyncResult;
    }

    /**
     * Protected, so the public entry point is getNodeLiveData, which adds the node-comparison
     * wrapper on top.
     */
    protected abstract LiveData<NodeData> getNodeLiveDataInternally(long nodeId);

    public abstract NodeData getChildNodeByName(long parentNodeId, String name);

    public abstract NodeData getChildNodeByNameAndExtension(long parentNodeId, String name,
                                                                  String extension);

    public abstract List<NodeData> getChildFoldersOrFiles(long parentNodeId);

    public abstract List<NodeData> getChildNodes(long parentNodeId);

    public abstract List<Long> getFavoriteNodeIds();

    public LiveData<List<NodeData>> getChildNodesLiveData(long parentNodeId) {
        return wrapNodesLiveData(getChildNodesLiveDataInternally(parentNodeId));
    }

    protected abstract LiveData<List<NodeData>> getChildNodesLiveDataInternally(long parentNodeId);

    /**
     * Unlike the one-argument overload, which relies on the subclass's own query, this one builds
     * the SQL here so that the filter and the sort order can vary per call.
     */
    public LiveData<List<NodeData>> getChildNodesLiveData(long parentNodeId,
                                                           PelladexConstants.FileFilter fileFilter,
                                                           PelladexConstants.SortMethod sortMethod) {
        return wrapNodesLiveData(getChildNodesLiveDataInternally(parentNodeId, fileFilter, sortMethod));
    }

    private LiveData<List<NodeData>> getChildNodesLiveDataInternally(long parentNodeId,
                                                          PelladexConstants.FileFilter fileFilter,
                                                          PelladexConstants.SortMethod sortMethod) {
        SupportSQLiteQuery query = createGetChildNodesQuery(parentNodeId, fileFilter, sortMethod);
        return getNodesLiveDataByRawQuery(query);
    }

    /**
     * Example: parentNodeId 5, a filter outside the four handled categories, and a name sort give
     * "SELECT * FROM nodes WHERE parent_id = ? ORDER BY type ASC, name ASC" with args {5}.
     */
    private static SimpleSQLiteQuery createGetChildNodesQuery(long parentNodeId,
                                            PelladexConstants.FileFilter fileFilter,
                                            PelladexConstants.SortMethod sortMethod) {
        // Rows are grouped by type first, so the sort method only orders rows within each type
        // group.
        String queryString = "SELECT * FROM nodes WHERE parent_id = ?" +
                createFileTypeFilterString(fileFilter) + " ORDER BY type ASC" +
                createSortOrderString(sortMethod);
        return new SimpleSQLiteQuery(queryString, new Object[] {parentNodeId});
    }

    public LiveData<List<NodeData>> getFavoriteNodesLiveData(
                                                        PelladexConstants.FileFilter fileFilter,
                                                        PelladexConstants.SortMethod sortMethod) {
        return wrapNodesLiveData(getFavoriteNodesLiveDataInternally(fileFilter, sortMethod));
    }

    private LiveData<List<NodeData>> getFavoriteNodesLiveDataInternally(
                                                        PelladexConstants.FileFilter fileFilter,
                                                        PelladexConstants.SortMethod sortMethod) {
        SupportSQLiteQuery query = createGetFavoriteNodesQuery(fileFilter, sortMethod);
        return getNodesLiveDataByRawQuery(query);
    }

    /**
     * Not limited to any parent, so favorites from the whole table are returned.
     */
    private static SimpleSQLiteQuery createGetFavoriteNodesQuery(
            PelladexConstants.FileFilter fileFilter, PelladexConstants.SortMethod sortMethod) {
        String queryString = "SELECT * FROM nodes WHERE is_favorite = 1" +
                createFileTypeFilterString(fileFilter) + " ORDER BY type ASC" +
                createSortOrderString(sortMethod);
        // The SQL has no placeholders, so the argument array is empty.
        return new SimpleSQLiteQuery(queryString, new Object[0]);
    }

    protected abstract LiveData<List<NodeData>> getNodesLiveDataByRawQuery(SupportSQLiteQuery query);

    public LiveData<List<NodeData>> getSearchNodesLiveData(long parentNodeId,
                                                           String name, String extension,
                                                           PelladexConstants.FileFilter fileFilter,
                                                           PelladexConstants.SortMethod sortMethod) {
        return wrapNodesLiveData(getSearchNodesLiveDataInternally(parentNodeId, name, extension,
                fileFilter, sortMethod));
    }
    private LiveData<List<NodeData>> getSearchNodesLiveDataInternally(
                                                              long parentNodeId,
                                                              String name, String extension,
                                                              PelladexConstants.FileFilter fileFilter,
                                                              PelladexConstants.SortMethod sortMethod) {
        SupportSQLiteQuery query = createGetSearchNodesQuery(parentNodeId, name, extension,
                fileFilter, sortMethod);
        return getNodesLiveDataByRawQuery(query);
    }

    /**
     * Example: for a node with parent_path '/docs/' and name 'work', PRINTF yields '/docs/work/%'
     * (%% is a literal %). Rows whose parent_path starts with '/docs/work/' match, which covers
     * children and deeper descendants but not the node itself. If no row has the id, the subquery
     * yields NULL and LIKE NULL matches nothing.
     */
    private static SimpleSQLiteQuery createGetSearchNodesQuery(
            long parentNodeId, String name, String extension,
            PelladexConstants.FileFilter fileFilter, PelladexConstants.SortMethod sortMethod) {

        ArrayList<Object> args = new ArrayList<>();
        // The id is added first because the subquery's ? is the first placeholder; the name and
        // extension arguments follow in the same order their conditions are appended.
        args.add(parentNodeId);

        // Matches all descendants of the given node by their parent path prefix
        String queryString = "SELECT * FROM nodes WHERE parent_path LIKE " +
                "(SELECT PRINTF('%s%s/%%', parent_path,name) FROM nodes WHERE _id = ?)";

        // A null or empty name adds no condition. The value is used as a LIKE pattern, so % and _
        // inside it act as wildcards unless escaped with '\' (see DbUtils.escapeString), and
        // ASCII letters match case-insensitively.
        if (name != null && !name.isEmpty()) {
            // Without wildcards in the argument this is an exact match apart from ASCII case, so
            // "report" matches "Report" but not "report2".
            queryString += " AND " + "name" + " LIKE ? ESCAPE '\\'";
            args.add(name);
        }

        // Combined with the name condition by AND, so when both are given a row must satisfy both.
        if (extension != null && !extension.isEmpty()) {
            queryString += " AND " + "extension" + " LIKE ? ESCAPE '\\'";
            args.add(extension);
        }

        // Appended after the name and extension conditions; its fragment starts with " AND (",
        // which keeps it joined to them.
        queryString += createFileTypeFilterString(fileFilter);

        queryString += " ORDER BY type ASC" + createSortOrderString(sortMethod);

        // The array order equals the order in which the ? placeholders appear in queryString.
        return new SimpleSQLiteQuery(queryString, args.toArray());
    }

    public LiveData<List<NodeData>> getChildImagesLiveData(long parentNodeId,
                                                           PelladexConstants.SortMethod sortMethod) {
        return wrapNodesLiveData(getChildImagesLiveDataInternally(parentNodeId, sortMethod));
    }

    private LiveData<List<NodeData>> getChildImagesLiveDataInternally(long parentNodeId,
                                                          PelladexConstants.SortMethod sortMethod) {
        SupportSQLiteQuery query = createGetChildImagesQuery(parentNodeId, sortMethod);
        return getNodesLiveDataByRawQuery(query);
    }

    /**
     * Unlike the filtered queries, this adds no folder or room clause, so only files with a listed
     * extension are returned. The form of the IN list is left to DbUtils.toSelectionString.
     */
    private static SimpleSQLiteQuery createGetChildImagesQuery(long parentNodeId,
                                                          PelladexConstants.SortMethod sortMethod) {
        String queryString = "SELECT * FROM nodes WHERE parent_id = ? AND extension IN (" +
                DbUtils.toSelectionString(PelladexConstants.SupportedFileExtensions.IMAGE) +
                ") ORDER BY type ASC" + createSortOrderString(sortMethod);
        return new SimpleSQLiteQuery(queryString, new Object[] {parentNodeId});
    }

    public abstract void delete(long nodeId);

    public abstract void delete(List<Long> nodeIds);

    public abstract void deleteAll();

    public abstract Integer getEncryptedNodeCount();
    /**
     * Same pattern as getNodeAsyncResult: a fresh thread per call, and the result is set from that
     * thread.
     */
    public AsyncResult<Integer> getEncryptedNodeCountAsyncResult() {
        final AsyncResult<Integer> asyncResult = new AsyncResult<>();
        Thread t = new Thread(() -> asyncResult.setResult(getEncryptedNodeCount()));
        t.start();
        return asyncResult;
    }
    /**
     * Wrapped with Objects.equals, so two nulls in a row count as unchanged, and an equal count
     * emitted again counts as unchanged.
     */
    public LiveData<Integer> getEncryptedNodeCountLiveData() {
        return wrapIntegerLiveData(getEncryptedNodeCountLiveDataInternally());
    }
    /**
     * Public, unlike the other Internally methods, so a caller can reach this LiveData without the
     * integer wrapper.
     */
    public abstract LiveData<Integer> getEncryptedNodeCountLiveDataInternally();

    /**
     * Returns a fragment that begins with " AND", meant to be appended after an existing WHERE
     * condition, or "" when no category applies.
     */
    private static String createFileTypeFilterString(PelladexConstants.FileFilter fileFilter) {
        String[] filterExtensions;
        // Switching on a null fileFilter throws NullPointerException, so callers must pass a
        // value.
        switch (fileFilter) {
            case DOCUMENT:
                filterExtensions = PelladexConstants.FileCategories.DOCUMENT;
                break;
            case IMAGE:
                filterExtensions = PelladexConstants.FileCategories.IMAGE;
                break;
            case VIDEO:
                filterExtensions = PelladexConstants.FileCategories.VIDEO;
                break;
            case AUDIO:
                filterExtensions = PelladexConstants.FileCategories.AUDIO;
                break;
            // Any filter other than the four categories adds no condition, so every extension is
            // listed.
            default:
                filterExtensions = null;
                break;
        }

        // An empty category array also yields "", which avoids emitting an invalid "IN ()".
        if (filterExtensions == null || filterExtensions.length == 0) {
            return "";
        }

        // Example: if the chosen array held {"PDF", "Txt"}, the result would be " AND (extension
        // IN ('pdf', 'txt') OR type IN (r, f))", where r and f are the ROOM and FOLDER constants.
        StringBuilder extensionFilterBuilder = new StringBuilder();
        // The outer parenthesis matters: without it, "parent_id = ? AND extension IN (...) OR type
        // IN (...)" would parse as "(... AND ...) OR ...", which returns folders from anywhere in
        // the table.
        extensionFilterBuilder.append(" AND (");
        extensionFilterBuilder.append("extension");
        extensionFilterBuilder.append(" IN (");
        for (int i=0;i<filterExtensions.length;i++) {
            extensionFilterBuilder.append("'");
            // Entries are lowercased and put in single quotes directly in the SQL text rather than
            // bound as arguments.
            extensionFilterBuilder.append(filterExtensions[i].toLowerCase());
            extensionFilterBuilder.append("'");
            // A comma goes between entries but not after the last one.
            if (i < filterExtensions.length-1) {
                extensionFilterBuilder.append(", ");
            }
        }
        extensionFilterBuilder.append(")");

        // Show folders while filtering for file type
        extensionFilterBuilder.append(" OR ");
        extensionFilterBuilder.append("type");
        // The two type constants are concatenated unquoted into the IN list.
        extensionFilterBuilder.append(" IN (" + PelladexConstants.NodeTypes.ROOM + ", " +
                PelladexConstants.NodeTypes.FOLDER + ")");

        extensionFilterBuilder.append(")");

        return extensionFilterBuilder.toString();
    }


    public abstract List<NodeData> getChildNodesByExtensionsOrderByName(long parentNodeId,List<String> extensions);

    public abstract List<NodeData> getChildNodesByExtensionsOrderBySize(long parentNodeId,List<String> extensions);

    public abstract List<NodeData> getChildNodesByExtensionsOrderChangedAt(long parentNodeId,List<String> extensions);

    public abstract List<NodeData> getChildNodesByExtensionsOrderByExtension(long parentNodeId,List<String> extensions);

    /**
     * Emits through ChangeMediatorLiveData, with hasChanged being the negation of areNodesEqual on
     * the previous and new node.
     */
    private static LiveData<NodeData> wrapNodeLiveData(LiveData<NodeData> liveData) {
        return new ChangeMediatorLiveData<NodeData>(liveData) {
            @Override
            protected boolean hasChanged(NodeData oldData, NodeData newData) {
                return !areNodesEqual(oldData, newData);
            }
        };
    }

    private static LiveData<List<NodeData>> wrapNodesLiveData(LiveData<List<NodeData>> liveData) {
        return new ChangeMediatorLiveData<List<NodeData>>(liveData) {
            @Override
            protected boolean hasChanged(List<NodeData> oldData, List<NodeData> newData) {
                // Any null side, including both being null, counts as a change, unlike
                // areNodesEqual, where two nulls are equal.
                if (oldData == null || newData == null) {
                    return true;
                }

                // Different sizes short-circuit before any per-node comparison.
                if (oldData.size() != newData.size()) {
                    return true;
                }

                // The comparison is positional, so the same nodes in a different order, say [A, B]
                // then [B, A], count as changed unless A and B compare equal.
                for (int i=0;i<oldData.size();i++) {
                    if (!areNodesEqual(oldData.get(i), newData.get(i))) {
                        return true;
                    }
                }

                return false;
            }
        };
    }

    private static LiveData<Integer> wrapIntegerLiveData(LiveData<Integer> liveData) {
        return new ChangeMediatorLiveData<Integer>(liveData) {
            @Override
            protected boolean hasChanged(Integer oldData, Integer newData) {
                return !Objects.equals(oldData, newData);
            }
        };
    }

    /**
     * Only the two versions, the permission flags, download status, thumbnail status and the
     * favorite flag are compared. Nodes that differ only in other fields, such as preview status,
     * count as equal, so hasChanged reports no change for those updates alone.
     */
    private static boolean areNodesEqual(NodeData nodeDataOld, NodeData nodeDataNew) {
        // Same reference, including both being null, is equal without reading any fields.
        if (nodeDataOld == nodeDataNew) {
            return true;
        }

        // Exactly one null means they differ.
        if (nodeDataOld == null || nodeDataNew == null) {
            return false;
        }

        return nodeDataOld.getClientVersion() == nodeDataNew.getClientVersion()
                && nodeDataOld.getServerVersion() == nodeDataNew.getServerVersion()
                && nodeDataOld.isManage() == nodeDataNew.isManage()
                && nodeDataOld.isReadNode() == nodeDataNew.isReadNode()
                && nodeDataOld.isCreateNode() == nodeDataNew.isCreateNode()
                && nodeDataOld.isChangeNode() == nodeDataNew.isChangeNode()
                && nodeDataOld.isDeleteNode() == nodeDataNew.isDeleteNode()
                && nodeDataOld.isManageUlShare() == nodeDataNew.isManageUlShare()
                && nodeDataOld.isManageDlShare() == nodeDataNew.isManageDlShare()
                && nodeDataOld.isReadRecycleBin() == nodeDataNew.isReadRecycleBin()
                && nodeDataOld.isRestoreRecycleBin() == nodeDataNew.isRestoreRecycleBin()
                && nodeDataOld.isDeleteRecycleBin() == nodeDataNew.isDeleteRecycleBin()
                && nodeDataOld.getDownloadStatus() == nodeDataNew.getDownloadStatus()
                && nodeDataOld.getThumbnailStatus() == nodeDataNew.getThumbnailStatus()
                && nodeDataOld.isFavorite() == nodeDataNew.isFavorite();
    }


    /**
     * The leading comma makes this a secondary key after "ORDER BY type ASC". LAST_MODIFIED and
     * SIZE_USED sort newest and largest first; any other method, including a name sort, falls to
     * name ascending. A null sortMethod throws NullPointerException.
     */
    private static String createSortOrderString(PelladexConstants.SortMethod sortMethod) {
        switch (sortMethod) {
            case LAST_MODIFIED:
                return ", changed_at DESC";
            case SIZE_USED:
                return ", size DESC";
            case EXTENSION:
                return ", extension ASC";
            default:
                return ", name ASC";
        }
    }

}
