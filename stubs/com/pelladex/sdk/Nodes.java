/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The nodes API (PelladexClient.nodes()): rooms, folders and files of the simulated server
 * (ServerState), their favorites and comments, and file transfers. Each call works on that state.
 */
package com.pelladex.sdk;

import com.pelladex.sdk.ServerState.CommentEntry;
import com.pelladex.sdk.ServerState.NodeEntry;
import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexFileIOException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.filter.GetNodesFilters;
import com.pelladex.sdk.filter.SearchNodesFilters;
import com.pelladex.sdk.model.CopyNodesRequest;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateNodeCommentRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.DeleteNodesRequest;
import com.pelladex.sdk.model.FileDownloadCallback;
import com.pelladex.sdk.model.FileUploadCallback;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.sdk.model.MoveNodesRequest;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeComment;
import com.pelladex.sdk.model.NodeCommentList;
import com.pelladex.sdk.model.NodeList;
import com.pelladex.sdk.model.NodeType;
import com.pelladex.sdk.model.ResolutionStrategy;
import com.pelladex.sdk.model.UpdateFileRequest;
import com.pelladex.sdk.model.UpdateFolderRequest;
import com.pelladex.sdk.model.UpdateNodeCommentRequest;
import com.pelladex.sdk.model.UpdateRoomRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Nodes {

    /** Transfers move data in chunks of this size, reporting progress after each. */
    private static final int CHUNK_SIZE = 64 * 1024;

    private final PelladexClient mClient;
    private final ServerState mServer;

    /** Running asynchronous downloads by job id. */
    private final Map<String, DownloadJob> mJobs = new HashMap<>();

    private static final class DownloadJob {
        volatile boolean canceled;
        Thread thread;
    }

    Nodes(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    // ----- Reading -----

    public Node getNode(long nodeId) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            return mServer.toNode(existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND));
        }
    }

    /** Children of a room or folder; parent 0 lists the top-level rooms. */
    public NodeList getNodes(long parentId, long offset, long limit) throws PelladexException {
        return getNodes(parentId, null, offset, limit);
    }

    public NodeList getNodes(long parentId, GetNodesFilters filters) throws PelladexException {
        return getNodes(parentId, filters, 0, 0);
    }

    /** A limit of 0 or less returns all from the offset on. */
    public NodeList getNodes(long parentId, GetNodesFilters filters, long offset, long limit)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            Long parent = parentOrTop(parentId);
            List<NodeEntry> matched = new ArrayList<>();
            for (NodeEntry child : mServer.children(parent)) {
                if (filters == null || filters.matches(child.name, child.type)) {
                    matched.add(child);
                }
            }
            return page(matched, offset, limit);
        }
    }

    /**
     * Nodes anywhere below a node (parent 0: the whole tree) whose name matches the search: "*"
     * matches all, "*" inside a text stands for any characters, a text without "*" is searched
     * for in the name. Case is ignored.
     */
    public NodeList searchNodes(long parentId, String search, SearchNodesFilters filters)
            throws PelladexException {
        return searchNodes(parentId, search, filters, 0, 0);
    }

    public NodeList searchNodes(long parentId, String search, SearchNodesFilters filters,
                                long offset, long limit) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            Long parent = parentOrTop(parentId);
            List<NodeEntry> matched = new ArrayList<>();
            for (NodeEntry node : mServer.descendants(parent)) {
                if (matchesSearch(node.name, search)
                        && (filters == null || filters.matches(node.type, node.branchVersion))) {
                    matched.add(node);
                }
            }
            return page(matched, offset, limit);
        }
    }

    public NodeList getFavorites() throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            List<NodeEntry> favorites = new ArrayList<>();
            for (NodeEntry node : mServer.descendants(null)) {
                if (node.favorite) {
                    favorites.add(node);
                }
            }
            return page(favorites, 0, 0);
        }
    }

    // ----- Changing the tree -----

    public Node createRoom(CreateRoomRequest request) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            Long parentId = request.getParentId();
            if (parentId != null) {
                NodeEntry parent = existingNode(parentId,
                        PelladexApiCode.SERVER_TARGET_NODE_NOT_FOUND);
                if (parent.type != NodeType.ROOM) {
                    throw mClient.apiError(PelladexApiCode.VALIDATION_NOT_A_ROOM);
                }
            }
            for (Long userId : request.getAdminUserIds()) {
                if (userId == null || userId != mServer.mUserId) {
                    throw mClient.apiError(PelladexApiCode.SERVER_USER_NOT_FOUND);
                }
            }
            checkNewName(parentId, request.getName(), null);

            return mServer.toNode(mServer.addNode(NodeType.ROOM, request.getName(), parentId));
        }
    }

    public Node createFolder(CreateFolderRequest request) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry parent = existingContainer(request.getParentId());
            checkNewName(parent.id, request.getName(), null);

            return mServer.toNode(mServer.addNode(NodeType.FOLDER, request.getName(), parent.id));
        }
    }

    public Node updateRoom(UpdateRoomRequest request) throws PelladexException {
        return updateNode(request.getId(), NodeType.ROOM, request.getName());
    }

    public Node updateFolder(UpdateFolderRequest request) throws PelladexException {
        return updateNode(request.getId(), NodeType.FOLDER, request.getName());
    }

    public Node updateFile(UpdateFileRequest request) throws PelladexException {
        return updateNode(request.getId(), NodeType.FILE, request.getName());
    }

    private Node updateNode(long nodeId, NodeType type, String name) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry node = existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND);
            if (node.type != type) {
                throw mClient.apiError(type == NodeType.ROOM ? PelladexApiCode.VALIDATION_NOT_A_ROOM
                        : type == NodeType.FOLDER ? PelladexApiCode.VALIDATION_NOT_A_FOLDER
                        : PelladexApiCode.VALIDATION_NOT_A_FILE);
            }
            if (name != null) {
                checkNewName(node.parentId, name, node.id);
                node.name = name;
            }
            node.updatedAt = new Date();
            node.updatedBy = mServer.mUserId;
            mServer.touchBranch(node);

            return mServer.toNode(node);
        }
    }

    public void markFavorite(long nodeId) throws PelladexException {
        setFavorite(nodeId, true);
    }

    public void unmarkFavorite(long nodeId) throws PelladexException {
        setFavorite(nodeId, false);
    }

    private void setFavorite(long nodeId, boolean favorite) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND).favorite = favorite;
        }
    }

    /** Copies folders and files (with all below them) into a room or folder. */
    public void copyNodes(CopyNodesRequest request) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry target = existingContainer(request.getTargetNodeId());
            List<NodeEntry> sources = checkSources(request.getSourceNodeIds(), target, false);
            for (NodeEntry source : sources) {
                copyBranch(source, target.id);
            }
        }
    }

    /** Moves folders and files (with all below them) into a room or folder. */
    public void moveNodes(MoveNodesRequest request) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry target = existingContainer(request.getTargetNodeId());
            List<NodeEntry> sources = checkSources(request.getSourceNodeIds(), target, true);
            for (NodeEntry source : sources) {
                NodeEntry oldParent = mServer.node(source.parentId);
                source.parentId = target.id;
                source.updatedAt = new Date();
                source.updatedBy = mServer.mUserId;
                mServer.touch(oldParent);
                mServer.touchBranch(source);
            }
        }
    }

    /** Deletes nodes with everything below them, their comments and shares. */
    public void deleteNodes(DeleteNodesRequest request) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            List<NodeEntry> nodes = new ArrayList<>();
            for (Long id : request.getIds()) {
                nodes.add(existingNode(id, PelladexApiCode.SERVER_NODE_NOT_FOUND));
            }
            for (NodeEntry node : nodes) {
                if (mServer.node(node.id) == null) {
                    // Already gone with a node above it
                    continue;
                }
                NodeEntry parent = node.parentId != null ? mServer.node(node.parentId) : null;
                mServer.removeBranch(node);
                if (parent != null) {
                    mServer.touch(parent);
                }
            }
        }
    }

    // ----- Comments -----

    /** A node's comments, oldest first, deleted ones included (marked deleted). */
    public NodeCommentList getNodeComments(long nodeId, long offset, long limit)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND);
            List<NodeComment> comments = new ArrayList<>();
            for (CommentEntry comment : mServer.mComments.values()) {
                if (comment.nodeId == nodeId) {
                    comments.add(toComment(comment));
                }
            }
            int from = (int) Math.min(Math.max(offset, 0), comments.size());
            int to = limit > 0 ? (int) Math.min(from + limit, comments.size()) : comments.size();
            return new NodeCommentList(comments.subList(from, to), comments.size());
        }
    }

    public NodeComment createNodeComment(CreateNodeCommentRequest request)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            existingNode(request.getNodeId(), PelladexApiCode.SERVER_NODE_NOT_FOUND);
            checkCommentText(request.getText());
            CommentEntry comment = new CommentEntry(++mServer.mLastCommentId, request.getNodeId(),
                    request.getText(), mServer.mUserId);
            mServer.mComments.put(comment.id, comment);
            return toComment(comment);
        }
    }

    public NodeComment updateNodeComment(UpdateNodeCommentRequest request)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            CommentEntry comment = existingComment(request.getCommentId());
            checkCommentText(request.getText());
            comment.text = request.getText();
            comment.updatedAt = new Date();
            comment.updatedBy = mServer.mUserId;
            comment.changed = true;
            return toComment(comment);
        }
    }

    /** The comment stays, marked deleted. */
    public void deleteNodeComment(long commentId) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            CommentEntry comment = existingComment(commentId);
            comment.deleted = true;
            comment.updatedAt = new Date();
            comment.updatedBy = mServer.mUserId;
        }
    }

    // ----- Transfers -----

    /**
     * Uploads the stream as a file into a room or folder. A taken name is refused unless the
     * request asks to overwrite an existing file. size (-1 if unknown) is passed on as the total
     * in the progress calls.
     */
    public Node uploadFile(String id, FileUploadRequest request, InputStream in, long size,
                           FileUploadCallback callback) throws PelladexException {
        try {
            mClient.beginRequest();
            synchronized (mServer) {
                NodeEntry parent = existingContainer(request.getParentId());
                checkName(request.getName());
                if (mServer.isEncrypted(parent)) {
                    mClient.openKeyPair();
                }
            }
        } catch (PelladexException e) {
            throw uploadFailed(id, callback, e);
        }

        mClient.logDebug("Upload '" + id + "' of '" + request.getName() + "' started.");
        if (callback != null) {
            callback.onStarted(id);
        }

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] chunk = new byte[CHUNK_SIZE];
        long sent = 0;
        try {
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw uploadFailed(id, callback,
                            new PelladexNetIOInterruptedException("Upload was interrupted."));
                }
                int count = in.read(chunk);
                if (count == -1) {
                    break;
                }
                content.write(chunk, 0, count);
                sent += count;
                if (callback != null) {
                    callback.onRunning(id, sent, size);
                }
            }
        } catch (IOException e) {
            throw uploadFailed(id, callback,
                    new PelladexFileIOException("Could not read the upload stream.", e));
        }

        Node node;
        try {
            synchronized (mServer) {
                node = mServer.toNode(storeFile(request, content.toByteArray()));
            }
        } catch (PelladexException e) {
            throw uploadFailed(id, callback, e);
        }

        mClient.logDebug("Upload '" + id + "' finished as node " + node.getId() + ".");
        if (callback != null) {
            callback.onFinished(id, node);
        }
        return node;
    }

    private NodeEntry storeFile(FileUploadRequest request, byte[] content)
            throws PelladexException {
        NodeEntry parent = existingContainer(request.getParentId());
        checkName(request.getName());

        NodeEntry file = mServer.childNamed(parent.id, request.getName(), null);
        if (file != null) {
            if (request.getResolutionStrategy() != ResolutionStrategy.OVERWRITE) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS);
            }
            if (file.type != NodeType.FILE) {
                throw mClient.apiError(
                        PelladexApiCode.VALIDATION_CAN_NOT_OVERWRITE_CONTAINER_NODE);
            }
            file.name = request.getName();
            file.updatedAt = new Date();
            file.updatedBy = mServer.mUserId;
            mServer.setContent(file, content);
            mServer.touch(file);
            return file;
        }

        file = mServer.addNode(NodeType.FILE, request.getName(), parent.id);
        file.classification = mServer.mDefaultClassification;
        mServer.setContent(file, content);
        return file;
    }

    /**
     * Only files of encrypted rooms have file keys: for them the key pair is opened to read the
     * file key. The account is the server's only user and got the key at the upload, so no user
     * is left without one.
     */
    public void generateMissingFileKeys(long nodeId, int limit) throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            if (mServer.isEncrypted(existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND))) {
                mClient.openKeyPair();
            }
        }
    }

    /** Writes the file's content to the target file (created or truncated). */
    public void downloadFile(String id, long nodeId, File target, FileDownloadCallback callback)
            throws PelladexException {
        byte[] content = beginDownload(id, nodeId, callback);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            throw downloadFailed(id, callback,
                    new PelladexFileIOException("Could not open '" + target + "'.", e));
        }
        try {
            transfer(id, content, out, callback, null);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // Nothing left to report: the transfer has ended
            }
        }
    }

    /** Writes the file's content to the stream, which stays open. */
    public void downloadFile(String id, long nodeId, OutputStream out,
                             FileDownloadCallback callback) throws PelladexException {
        byte[] content = beginDownload(id, nodeId, callback);
        transfer(id, content, out, callback, null);
    }

    /**
     * Starts the download on a thread of its own and returns at once; the callback reports the
     * outcome. cancelDownloadFileAsync with the same job id stops it.
     */
    public void startDownloadFileAsync(final String jobId, final long nodeId,
                                       final OutputStream out, final FileDownloadCallback callback)
            throws PelladexException {
        mClient.beginRequest();

        final DownloadJob job = new DownloadJob();
        final Thread caller = Thread.currentThread();
        job.thread = new Thread(() -> {
            try {
                awaitHandOver(caller);
                byte[] content = beginDownload(jobId, nodeId, callback);
                transfer(jobId, content, out, callback, job);
            } catch (PelladexException e) {
                // Already reported through the callback
            } finally {
                synchronized (mJobs) {
                    mJobs.remove(jobId, job);
                }
            }
        }, "PelladexDownload-" + jobId);

        synchronized (mJobs) {
            mJobs.put(jobId, job);
        }
        job.thread.start();
    }

    /** Stops a running asynchronous download; its callback gets onCanceled. */
    public void cancelDownloadFileAsync(String jobId) {
        DownloadJob job;
        synchronized (mJobs) {
            job = mJobs.get(jobId);
        }
        if (job != null) {
            job.canceled = true;
            job.thread.interrupt();
        }
    }

    /**
     * As with a request's round trip, the job begins once the starting thread has moved on to
     * wait (or has ended), or after a second at most.
     */
    private static void awaitHandOver(Thread caller) {
        long deadline = System.currentTimeMillis() + 1000;
        while (caller.getState() == Thread.State.RUNNABLE
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Canceled: keep the flag for the transfer to see
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Builds the URL of a scaled image of a media server. */
    public URL buildMediaUrl(String mediaToken, int width, int height) throws PelladexException {
        try {
            return new URL(mServer.mBaseUrl + "/media/" + mediaToken + "/" + width + "x" + height);
        } catch (MalformedURLException e) {
            throw new PelladexException("Invalid media URL.", e);
        }
    }

    /** Checks the request and returns the file's content; failures go to the callback too. */
    private byte[] beginDownload(String id, long nodeId, FileDownloadCallback callback)
            throws PelladexException {
        try {
            mClient.beginRequest();
            synchronized (mServer) {
                NodeEntry node = existingNode(nodeId, PelladexApiCode.SERVER_NODE_NOT_FOUND);
                if (node.type != NodeType.FILE) {
                    throw mClient.apiError(PelladexApiCode.VALIDATION_NOT_A_FILE);
                }
                if (mServer.isEncrypted(node)) {
                    mClient.openKeyPair();
                }
                // Overwriting replaces the array, so this one stays as it is
                return node.content;
            }
        } catch (PelladexException e) {
            throw downloadFailed(id, callback, e);
        }
    }

    private void transfer(String id, byte[] content, OutputStream out,
                          FileDownloadCallback callback, DownloadJob job)
            throws PelladexException {
        mClient.logDebug("Download '" + id + "' started.");
        if (callback != null) {
            callback.onStarted(id);
        }

        int done = 0;
        try {
            while (done < content.length) {
                if (Thread.currentThread().isInterrupted() || (job != null && job.canceled)) {
                    throw downloadFailed(id, callback,
                            new PelladexNetIOInterruptedException("Download was interrupted."));
                }
                int count = Math.min(CHUNK_SIZE, content.length - done);
                out.write(content, done, count);
                done += count;
                if (callback != null) {
                    callback.onRunning(id, done, content.length);
                }
            }
            out.flush();
        } catch (IOException e) {
            throw downloadFailed(id, callback,
                    new PelladexFileIOException("Could not write the download.", e));
        }

        mClient.logDebug("Download '" + id + "' finished.");
        if (callback != null) {
            callback.onFinished(id);
        }
    }

    /** Reports the end of a failed download (canceled if interrupted) and returns the error. */
    private PelladexException downloadFailed(String id, FileDownloadCallback callback,
                                             PelladexException e) {
        mClient.logError("Download '" + id + "' ended: " + e.getMessage());
        if (callback != null) {
            if (e instanceof PelladexNetIOInterruptedException) {
                callback.onCanceled(id);
            } else {
                callback.onFailed(id, e);
            }
        }
        return e;
    }

    private PelladexException uploadFailed(String id, FileUploadCallback callback,
                                           PelladexException e) {
        mClient.logError("Upload '" + id + "' ended: " + e.getMessage());
        if (callback != null) {
            if (e instanceof PelladexNetIOInterruptedException) {
                callback.onCanceled(id);
            } else {
                callback.onFailed(id, e);
            }
        }
        return e;
    }

    // ----- Helpers (callers hold the server lock) -----

    private NodeEntry existingNode(long nodeId, PelladexApiCode codeIfMissing)
            throws PelladexException {
        NodeEntry node = mServer.node(nodeId);
        if (node == null) {
            throw mClient.apiError(codeIfMissing);
        }
        return node;
    }

    /** A room or folder that new nodes can go into. */
    private NodeEntry existingContainer(long nodeId) throws PelladexException {
        NodeEntry node = existingNode(nodeId, PelladexApiCode.SERVER_TARGET_NODE_NOT_FOUND);
        if (!ServerState.isContainer(node)) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_INVALID_TARGET_NODE);
        }
        return node;
    }

    /** Node id 0 stands for the top level; any other id must be a room or folder. */
    private Long parentOrTop(long parentId) throws PelladexException {
        if (parentId == 0) {
            return null;
        }
        NodeEntry parent = existingNode(parentId, PelladexApiCode.SERVER_NODE_NOT_FOUND);
        if (!ServerState.isContainer(parent)) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_NOT_A_FOLDER);
        }
        return parent.id;
    }

    /**
     * Sources of a copy or move: existing folders or files, not the target or above it, with
     * names free in the target (a node moved within its parent keeps its own name).
     */
    private List<NodeEntry> checkSources(List<Long> sourceIds, NodeEntry target, boolean isMove)
            throws PelladexException {
        List<NodeEntry> sources = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Long sourceId : sourceIds) {
            NodeEntry source = existingNode(sourceId, PelladexApiCode.SERVER_SOURCE_NODE_NOT_FOUND);
            if (source.type == NodeType.ROOM) {
                throw mClient.apiError(
                        PelladexApiCode.VALIDATION_ROOMS_CAN_NOT_BE_COPIED_OR_MOVED);
            }
            if (mServer.isAtOrBelow(target, source.id)) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_INVALID_TARGET_NODE);
            }
            Long exceptId = isMove ? source.id : null;
            if (mServer.childNamed(target.id, source.name, exceptId) != null
                    || !names.add(source.name.toLowerCase(Locale.ROOT))) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS);
            }
            sources.add(source);
        }
        return sources;
    }

    private void copyBranch(NodeEntry source, long parentId) {
        NodeEntry copy = mServer.addNode(source.type, source.name, parentId);
        if (source.type == NodeType.FILE) {
            copy.classification = source.classification;
            mServer.setContent(copy, source.content);
        }
        for (NodeEntry child : mServer.children(source.id)) {
            copyBranch(child, copy.id);
        }
    }

    private void checkName(String name) throws PelladexException {
        if (!ServerState.isValidName(name)) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_BAD_FILE_NAME);
        }
    }

    /** A valid name that no other child of the parent has. */
    private void checkNewName(Long parentId, String name, Long exceptId)
            throws PelladexException {
        checkName(name);
        if (mServer.childNamed(parentId, name, exceptId) != null) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_ROOM_FOLDER_FILE_ALREADY_EXISTS);
        }
    }

    private CommentEntry existingComment(long commentId) throws PelladexException {
        CommentEntry comment = mServer.mComments.get(commentId);
        if (comment == null) {
            throw mClient.apiError(PelladexApiCode.SERVER_NODE_COMMENT_NOT_FOUND);
        }
        if (comment.deleted) {
            throw mClient.apiError(PelladexApiCode.SERVER_NODE_COMMENT_ALREADY_DELETED);
        }
        return comment;
    }

    private void checkCommentText(String text) throws PelladexException {
        if (text == null || text.trim().isEmpty()) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_NODE_COMMENT_EMPTY);
        }
    }

    private NodeComment toComment(CommentEntry comment) {
        return new NodeComment(comment.id, comment.text, comment.createdAt,
                mServer.userInfo(comment.createdBy), comment.updatedAt,
                mServer.userInfo(comment.updatedBy), comment.changed, comment.deleted);
    }

    private NodeList page(List<NodeEntry> matched, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), matched.size());
        int to = limit > 0 ? (int) Math.min(from + limit, matched.size()) : matched.size();
        List<Node> items = new ArrayList<>();
        for (NodeEntry node : matched.subList(from, to)) {
            items.add(mServer.toNode(node));
        }
        return new NodeList(items, matched.size());
    }

    private static boolean matchesSearch(String name, String search) {
        if (search == null || search.isEmpty() || search.equals("*")) {
            return true;
        }
        String lowerName = name.toLowerCase(Locale.ROOT);
        String lowerSearch = search.toLowerCase(Locale.ROOT);
        if (!lowerSearch.contains("*")) {
            return lowerName.contains(lowerSearch);
        }
        List<String> parts = new ArrayList<>();
        for (String part : lowerSearch.split("\\*", -1)) {
            parts.add(Pattern.quote(part));
        }
        return Pattern.matches(String.join(".*", parts), lowerName);
    }
}
