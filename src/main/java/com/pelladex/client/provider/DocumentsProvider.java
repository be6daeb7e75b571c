/*
 * Exposes the app's node tree of rooms, folders and files to the Android Storage Access Framework,
 * keyed by path-like document IDs such as "root/Docs/photo.jpg". Lookups split an ID into folder
 * path, name and extension and read the matching node through the database DAOs. Queries answer
 * from the database at once, while fetch threads refresh nodes from the server, record the fetch
 * time in one of two LRU maps and then notify the document URI so clients re-query. Reads come
 * from a finished download on disk or from a pipe fed by a download task. Writes go to a temporary
 * upload file whose close starts an upload service, and newly created files live in an in-memory
 * map until an upload-finished broadcast removes them. Every entry point calls init first, because
 * the DAOs are null until it runs.
 */
package com.pelladex.client.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.util.Log;
import android.util.LruCache;
import android.webkit.MimeTypeMap;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.EncryptionHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.node.FetchChildNodesTask;
import com.pelladex.client.service.node.FetchNodeTask;
import com.pelladex.client.service.node.NodeFetchException;
import com.pelladex.client.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsProvider extends android.provider.DocumentsProvider {

    private static final String LOG_TAG = DocumentsProvider.class.getSimpleName();

    /**
     * Authority used to build the document URIs that notifyDocumentChange signals and that
     * getChildDocumentsData registers its cursor on.
     */
    public static final String CONTENT_AUTHORITY = "com.pelladex.documents";
    /**
     * Serves as the root's own document ID and as the prefix that every other ID must carry as
     * "root/…", which verifyDocumentId enforces and buildDocumentId prepends.
     */
    private static final String ROOT_ID = "root";
    private static final String ROOT_NAME = "root";
    /**
     * openDocument matches these exact strings, so a mode such as "rw" or "wt" falls to its
     * default branch and fails.
     */
    private static final String MODE_READ = "r";
    private static final String MODE_WRITE = "w";
    private static final String MODE_CREATE = "c";
    private static final String MODE_DELETE = "d";

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * Minimum gap between two fetches of the same document or of the same folder's children; each
     * check compares the last fetch time plus this value against the current clock.
     */
    private static final long SYNC_EXPIRY_TIME = 5000L; // 5 seconds

    /**
     * Columns returned by queryRoots when the caller passes a null projection.
     */
    public static final String[] DEFAULT_ROOT_PROJECTION = new String[] {
            Root.COLUMN_ROOT_ID, Root.COLUMN_MIME_TYPES, Root.COLUMN_FLAGS, Root.COLUMN_ICON,
            Root.COLUMN_TITLE, Root.COLUMN_SUMMARY, Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_AVAILABLE_BYTES
    };
    /**
     * Columns used for document rows when the projection is null; no row builder here fills the
     * summary column, so it stays null.
     */
    public static final String[] DEFAULT_DOCUMENT_PROJECTION = new String[] {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE,
            Document.COLUMN_SUMMARY
    };

    private Context mContext;
    private PelladexApplication mApplication;
    private DocumentsProviderNotifier mNotifier;
    /**
     * Set only after the DAOs are assigned, so a later call to init returns at once without
     * touching the database again.
     */
    private boolean mInitialized;
    private NodeDataDao mNodeDao;
    private DownloadDataDao mDownloadDataDao;
    /**
     * Maps a folder's document ID to the time its children were last fetched; with room for only
     * 32 entries, evicted folders count as never synced and are fetched again.
     */
    private LruCache<String, Long> mChildDocsSyncs;
    /**
     * Same bookkeeping for single documents, used by syncDocument to skip fetches inside the
     * expiry window.
     */
    private LruCache<String, Long> mDocSyncs;
    /**
     * Temporary nodes for files made by createDocument, keyed by their new document ID; wrapped as
     * synchronized because the receiver runs on the main thread while provider calls arrive on
     * binder threads.
     */
    private Map<String, NodeData> mCreatedNodes;

    @Override
    public boolean onCreate() {
        // Only light setup happens here; database access waits for init, which blocks until the
        // application reports itself initialized.
        mContext = getContext();
        mNotifier = new DocumentsProviderNotifier(mContext);
        mInitialized = false;

        mChildDocsSyncs = new LruCache<>(32);
        mDocSyncs = new LruCache<>(32);

        mCreatedNodes = Collections.synchronizedMap(new HashMap<String, NodeData>());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelladex.event.UPLOAD_DOC_FINISHED");
        // Once an upload finishes, the broadcast removes the temporary node, and later lookups
        // must find the real node in the database.
        mContext.registerReceiver(mReceiver, filter);

        return true;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.pelladex.event.UPLOAD_DOC_FINISHED":
                    // Removes the entry under the same document ID that createDocument used as the
                    // map key.
                    String documentId = intent.getStringExtra("DOCUMENT_ID");
                    mCreatedNodes.remove(documentId);
            }
        }
    };

    /**
     * Lazy setup shared by all entry points; on the first call it can block while
     * getPelladexApplication polls for the application.
     */
    private void init() {
        if (mInitialized) return;

        mApplication = getPelladexApplication();
        PelladexDatabase database = mApplication.getDatabase();
        mNodeDao = database.nodeDataDao();
        mDownloadDataDao = database.downloadDataDao();

        mInitialized = true;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        Log.v(LOG_TAG, "queryRoots");

        init();

        UserData userData = mApplication.getUserData();
        if (userData == null) return null;

        MatrixCursor result = new MatrixCursor(resolveRootProjection(projection));
        MatrixCursor.RowBuilder builder = result.newRow();

        // do not localize
        builder.add(Root.COLUMN_ROOT_ID, ROOT_ID);
        builder.add(Root.COLUMN_ICON, R.mipmap.ic_launcher);
        builder.add(Root.COLUMN_TITLE, mContext.getString(R.string.app_name));
        builder.add(Root.COLUMN_SUMMARY, userData.getEMail());
        // Only creation is advertised, which lets the system picker offer this root as a save
        // target.
        builder.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE);
        builder.add(Root.COLUMN_DOCUMENT_ID, ROOT_ID);
        builder.add(Root.COLUMN_AVAILABLE_BYTES, 1000000000L);

        return result;
    }

    @Override
    public Cursor queryRecentDocuments(String rootId, String[] projection) throws FileNotFoundException {
        return super.queryRecentDocuments(rootId,projection);
    }

    @Override
    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        return super.querySearchDocuments(rootId,query,projection);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        Log.v(LOG_TAG, "queryDocument: documentId=" + documentId);

        init();

        verifyDocumentId(documentId);

        if (documentId.equals(ROOT_ID)) {
            return getRootData(projection);
        } else {
            return getDocumentData(documentId, projection);
        }
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        Log.v(LOG_TAG, "queryChildDocuments: documentId=" + parentDocumentId);

        init();

        verifyDocumentId(parentDocumentId);

        return getChildDocumentsData(parentDocumentId, projection, sortOrder);
    }

    @Override
    public String getDocumentType(String documentId) throws FileNotFoundException {
        Log.v(LOG_TAG, "getDocumentType: documentId=" + documentId);

        init();

        verifyDocumentId(documentId);

        boolean online = mApplication.isConnected();

        NodeData node = getNode(documentId, online);
        if (node != null) {
            return getNodeType(node);
        } else {
            // use file info from created node
            if (mCreatedNodes.containsKey(documentId)) {
                return getNodeType(mCreatedNodes.get(documentId));
            } else {
                Log.e(LOG_TAG, String.format("Node for document ID '%s' could not be found!", documentId));
                PelladexResponseCode code = PelladexResponseCode.SERVER_FOLDER_FILE_NOT_FOUND;
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }
        }
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        Log.v(LOG_TAG, "renameDocument: documentId=" + documentId);

        init();

        return null;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        Log.v(LOG_TAG, "openDocument: documentId=" + documentId + " mode=" + mode);

        init();

        verifyDocumentId(documentId);

        switch (mode) {
            case MODE_READ:
                return getReadFd(documentId, signal);

            case MODE_WRITE:
                return getWriteFd(documentId, signal);

            default:
                // unsupported access mode
                throw new FileNotFoundException("Invalid access mode!");
        }
    }

    @Override
    public String createDocument(String documentId, String type, String displayName) throws FileNotFoundException {
        Log.v(LOG_TAG, "createDocument: parentDocumentId=" + documentId + " type=" + type + " name=" + displayName);

        init();

        verifyDocumentId(documentId);

        String newDocumentId;

        // Runs the DAO lookup under the provider's own identity rather than the caller's; no sync
        // is done here because online is false.
        long identity = Binder.clearCallingIdentity();
        NodeData node = getNode(documentId, false);
        Binder.restoreCallingIdentity(identity);

        // Creation needs create permission on the parent; the user sees an error notification as
        // well as the exception.
        if (!node.isCreateNode()) {
            PelladexResponseCode code = PelladexResponseCode.PERMISSION_CREATE_ERROR;
            mNotifier.showError(displayName, code);
            throw new FileNotFoundException(mContext.getString(code.getTextResId()));
        }

        // For example, parent "root/Docs" and name "Reports" give the new ID "root/Docs/Reports"
        // with no extension part.
        if (type.equals(Document.MIME_TYPE_DIR)) {
            createFolder(node.getId(), displayName);
            newDocumentId = buildChildDocumentId(documentId, displayName, null);
        } else {
            // file names like "image.jpg" already carry their extension,
            // so split it off; otherwise derive it from the MIME type
            String extension;
            if (displayName.contains(".")){
                String[] fileNameParts = FileUtils.getNameAndExtension(displayName);
                displayName = fileNameParts[0];
                extension = fileNameParts[1];
            } else {
                extension = FileUtils.getExtensionFromMimeType(type);
            }

            // For example, parent "root/Docs", name "photo" and extension "jpg" give
            // "root/Docs/photo.jpg".
            newDocumentId = buildChildDocumentId(documentId, displayName, extension);
            NodeData newNode = createFile(node.getId(), displayName, extension);
            // Splitting "root/Docs/photo.jpg" gives folder "/Docs/", so buildDocumentId on the
            // temporary node rebuilds exactly the same ID that keys mCreatedNodes.
            newNode.setParentPath(splitDocumentId(newDocumentId)[0]);
            // Stored so that getDocumentType and queryDocument can answer for the file before the
            // database holds a node for it.
            mCreatedNodes.put(newDocumentId, newNode);
        }

        return newDocumentId;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        Log.v(LOG_TAG, "deleteDocument: documentId=" + documentId);

        init();

    }

    /**
     * Rebuilds an ID from a node's fields, with each null part becoming empty. Parent path
     * "/Docs/", name "photo" and extension "jpg" give "root/Docs/photo.jpg", and all-null parts
     * give plain "root". For IDs to survive the round trip through splitDocumentId, parent paths
     * need the "/…/" form it produces.
     */
    private String buildDocumentId(String path, String name, String extension) {
        return ROOT_ID + (path == null ? "" : path)
                + (name == null ? "" : name)
                + (extension == null ? "" : "." + extension);
    }

    /**
     * A null extension adds no dot, so parent "root" and name "Reports" give "root/Reports".
     */
    private String buildChildDocumentId(String parentDocumentId, String name, String extension) {
        return parentDocumentId + "/" + name + (extension != null? "." + extension : "");
    }

    /**
     * Accepts exactly "root" or anything beginning with "root/"; null, "rootx" and "files/a" are
     * all rejected.
     */
    private void verifyDocumentId(String documentId) throws FileNotFoundException {
        if (documentId == null ||
                (!documentId.equals(ROOT_ID) && !documentId.startsWith(ROOT_ID + "/"))) {
            throw new FileNotFoundException("Invalid document id '" + documentId + "'!");
        }
    }

    /**
     * Returns {folderPath, name, extension}; the root maps to three empty strings, while other IDs
     * may get a null extension. For example, "root/Docs/photo.jpg" drops the prefix to give path
     * "/Docs/photo.jpg", with the last slash at index 5, so the folder is "/Docs/", the node
     * string is "photo.jpg" and the parts are "photo" and "jpg".
     */
    private String[] splitDocumentId(String documentId) {
        if (documentId.equals(ROOT_ID)) return new String[]{"", "", ""};

        String path = documentId.substring(ROOT_ID.length(), documentId.length());

        int pathLength = path.length();

        // extract name without ending trailing slash
        int nameEnd = pathLength - 1;
        int nameStart = path.lastIndexOf("/");

        // extract folder path
        String folderPath = path.substring(0, nameStart + 1);

        // handle root folder case
        String nodeString;
        // A trailing slash means no name. For example, "root/Docs/" gives path "/Docs/" with
        // nameStart 5 and nameEnd 5, so the name is empty and the folder is "/Docs/"; for
        // "root/a", nameStart 0 is below nameEnd 1, so the name is "a".
        if(nameStart >= nameEnd) {
            nodeString = "";
        } else {
            nodeString = path.substring(nameStart + 1, pathLength);
        }

        int nodeNameLength = nodeString.length();

        int extensionDelimiter = nodeString.lastIndexOf(".");
        String nodeName;
        String extension = null;
        // A leading dot (".hidden") or trailing dot ("name.") keeps the whole string as the name
        // with a null extension; "a.b.c" splits at the last dot into "a.b" and "c".
        if (extensionDelimiter <= 0 || extensionDelimiter >= nodeNameLength - 1) {
            nodeName = nodeString;
        } else {
            nodeName = nodeString.substring(0, extensionDelimiter);
            extension = nodeString.substring(extensionDelimiter + 1, nodeNameLength);
        }

        return new String[] {folderPath, nodeName, extension};
    }

    /**
     * Cuts at the last slash, so "root/Docs/photo.jpg" gives "root/Docs" and "root/photo.jpg"
     * gives "root".
     */
    private String getParentDocumentId(String documentId) {
        return documentId.substring(0, documentId.lastIndexOf("/"));
    }

    /**
     * Rejoins the name and extension parts, so "root/Docs/photo.jpg" yields "photo.jpg", while an
     * ID without an extension yields the bare name.
     */
    private String getFileNameFromDocumentId(String documentId) {
        String fileName;
        String[] splitDocumentId = splitDocumentId(documentId);
        String nodeName = splitDocumentId[1] != null
                ? splitDocumentId[1] : "";
        String extension = splitDocumentId[2] != null
                ? splitDocumentId[2] : "";

        fileName = extension.isEmpty() ? nodeName : nodeName + "." + extension;

        return fileName;
    }

    private void notifyDocumentChange(String documentId) {
        // The URI matches the one getChildDocumentsData sets as the cursor's notification URI, so
        // a client holding that cursor is told to re-query.
        final Uri uri = DocumentsContract.buildDocumentUri(CONTENT_AUTHORITY, documentId);

        Log.d(LOG_TAG, "changed uri " + uri.toString());

        mContext.getContentResolver().notifyChange(uri, null);
    }

    private static String[] resolveRootProjection(String[] projection) {
        return projection != null ? projection : DEFAULT_ROOT_PROJECTION;
    }

    private static String[] resolveDocumentProjection(String[] projection) {
        return projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION;
    }

    /**
     * The root row uses the document projection because queryDocument("root") lands here; it
     * writes no flags or modification time, so those columns stay null.
     */
    private DocumentsCursor getRootData(String[] projection) {
        DocumentsCursor result = new DocumentsCursor(resolveDocumentProjection(projection));

        includeRootData(result);

        return result;
    }

    private DocumentsCursor getDocumentData(String documentId, String[] projection) throws FileNotFoundException {
        DocumentsCursor result;

        boolean online = mApplication.isConnected();

        // When online, the lookup refreshes the node from the server first and waits for that
        // fetch.
        NodeData dbNode = getNode(documentId, online);
        if (dbNode != null) {
            result = new DocumentsCursor(
                    resolveDocumentProjection(projection));

            long identity = Binder.clearCallingIdentity();
            Binder.restoreCallingIdentity(identity);
            includeDocumentData(result, dbNode);
        } else {
            // use file info from created node
            if (mCreatedNodes.containsKey(documentId)) {
                result = new DocumentsCursor(
                        resolveDocumentProjection(projection));
                includeDocumentData(result, mCreatedNodes.get(documentId));
            } else {
                Log.e(LOG_TAG, String.format("Node for document ID '%s' could not be found!", documentId));
                PelladexResponseCode code = PelladexResponseCode.SERVER_FOLDER_FILE_NOT_FOUND;
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }
        }

        return result;
    }

    /**
     * First lists the parent's children already in the database, without refreshing the parent
     * itself. If the device is connected and the last child fetch is missing or expired, it marks
     * the cursor as loading on the parent's URI and starts a background fetch. That fetch's
     * notification makes the client query again, and within the expiry window the second query
     * returns plain rows. If the parent is unknown, the cursor is empty.
     */
    private DocumentsCursor getChildDocumentsData(String parentDocumentId, String[] projection, String sortOrder){
        DocumentsCursor result = new DocumentsCursor(
                resolveDocumentProjection(projection));

        // check if node is already in database
        NodeData dbNode = getNode(parentDocumentId, false);
        if (dbNode != null) {
            long identity = Binder.clearCallingIdentity();

            // get node id to get child nodes
            List<NodeData> childrenNodes = mNodeDao.getChildNodes(dbNode.getId());

            Binder.restoreCallingIdentity(identity);

            for (NodeData child : childrenNodes) {
                includeDocumentData(result, child);
            }
        }

        // check if parent is already in sync map and if sync has expired
        Long lastSyncDate = mChildDocsSyncs.get(parentDocumentId);
        // For example, with a last sync at 10000 ms, a query at 14000 ms gives 15000 > 14000, so
        // no fetch runs, while at 15000 ms the sum is no longer greater and a fetch starts.
        if (mApplication.isConnected() && (lastSyncDate == null ||
                lastSyncDate + SYNC_EXPIRY_TIME <= System.currentTimeMillis())) {
            // add network notification
            final Uri uri = DocumentsContract.buildDocumentUri(CONTENT_AUTHORITY, parentDocumentId);
            result.setNotificationUri(mContext.getContentResolver(), uri);
            result.setLoading(true);

            syncChildDocuments(parentDocumentId);
        }

        return result;
    }

    private void includeRootData(DocumentsCursor result){
        final Long space = 1000000000L; // 1 GB

        MatrixCursor.RowBuilder builder = result.newRow();
        builder.add(Document.COLUMN_DOCUMENT_ID, ROOT_ID);
        builder.add(Document.COLUMN_DISPLAY_NAME, ROOT_NAME);
        builder.add(Document.COLUMN_SIZE, space);
        builder.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
    }

    /**
     * Builds one row from a node. The ID comes from buildDocumentId, and files with an extension
     * show "name.ext" as their name, while rooms and folders always show the bare name. Rooms and
     * folders are directories, files take their MIME type from MimeTypeMap, and unknown or missing
     * extensions fall back to octet-stream.
     */
    private void includeDocumentData(DocumentsCursor result, NodeData node){
        String documentId = buildDocumentId(
                node.getParentPath(),
                node.getName(),
                node.getExtension());

        // displayName
        String displayName = (node.getType() == PelladexConstants.NodeTypes.FILE && node.getExtension() != null)
                ? node.getName() + "." + node.getExtension()
                : node.getName();

        // mimeType
        String mimeType = null;
        if (node.getType() == PelladexConstants.NodeTypes.ROOM || node.getType() == PelladexConstants.NodeTypes.FOLDER) {
            mimeType = Document.MIME_TYPE_DIR;
        } else {
            if (node.getExtension() != null) {
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(node.getExtension());
            }
        }
        // if mimeType was not found, use default
        if (mimeType == null) mimeType = DEFAULT_MIME_TYPE;

        // flags
        int flags = 0;
        // Directories advertise create when the node allows creation and write when it allows
        // change; files can only gain write, and any other node type gets no flags.
        if (node.getType() == PelladexConstants.NodeTypes.ROOM || node.getType() == PelladexConstants.NodeTypes.FOLDER) {
            flags |= node.isCreateNode() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0;
            flags |= node.isChangeNode() ? Document.FLAG_SUPPORTS_WRITE : 0;
        } else if (node.getType() == PelladexConstants.NodeTypes.FILE) {
            flags |= node.isChangeNode() ? Document.FLAG_SUPPORTS_WRITE : 0;
        }

        MatrixCursor.RowBuilder builder = result.newRow();
        builder.add(Document.COLUMN_DOCUMENT_ID, documentId);
        builder.add(Document.COLUMN_DISPLAY_NAME, displayName);
        builder.add(Document.COLUMN_SIZE, node.getSize());
        builder.add(Document.COLUMN_LAST_MODIFIED, node.getChangedAt());
        builder.add(Document.COLUMN_MIME_TYPE, mimeType);
        builder.add(Document.COLUMN_FLAGS, flags);
    }

    /**
     * The root ID maps to the fixed root node ID; any other ID is optionally refreshed, then split
     * and matched by path and name, adding the extension when there is one. DAO calls run with the
     * calling identity cleared.
     */
    private NodeData getNode(String documentId, boolean online) {
        NodeData dbNode;

        if (documentId.equals(ROOT_ID)) {
            // get root node
            long identity = Binder.clearCallingIdentity();
            dbNode = mNodeDao.getNode(PelladexConstants.NodeIds.ROOT);
            Binder.restoreCallingIdentity(identity);
        } else {
            // syncDocument waits for its fetch thread, which itself calls this method with online
            // false, so the lookup does not recurse.
            if (online) {
                // before returning a node make sure it is most recent
                syncDocument(documentId);
            }

            // split document id to get path, node name and extension
            String[] split = splitDocumentId(documentId);

            long identity = Binder.clearCallingIdentity();
            if (split[2] != null) {
                // has node name an extension?
                dbNode = mNodeDao.getNodeByPathAndNameAndExtension(
                        split[0],
                        split[1],
                        split[2]);
            } else {
                // no extension
                dbNode = mNodeDao.getNodeByPathAndName(split[0], split[1]);
            }
            Binder.restoreCallingIdentity(identity);
        }

        return dbNode;
    }

    /**
     * Unlike includeDocumentData, this also treats the ROOT node type as a directory; a null node
     * gives null.
     */
    private String getNodeType(NodeData node){
        if (node == null) {
            // document could not be found
            return null;
        }

        int nodeType = node.getType();
        String nodeExtension = node.getExtension();
        String mimeType = null;
        if (nodeType == PelladexConstants.NodeTypes.ROOT
                || nodeType == PelladexConstants.NodeTypes.ROOM
                || nodeType == PelladexConstants.NodeTypes.FOLDER) {
            mimeType = Document.MIME_TYPE_DIR;
        } else {
            if (nodeExtension != null) {
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(nodeExtension);
            }
        }

        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }

    /**
     * Waits for the fetch to end so that the caller's following database read sees the refreshed
     * node. An interrupt only logs, and the caller then reads whatever the database holds.
     */
    private void syncDocument(String documentId){
        // check if document is already in sync map and if sync has expired
        Long lastSyncDate = mDocSyncs.get(documentId);
        if (lastSyncDate != null &&
                lastSyncDate + SYNC_EXPIRY_TIME > System.currentTimeMillis()) return;

        DocumentFetchThread fetchTask = new DocumentFetchThread(documentId);
        fetchTask.start();
        try{
            fetchTask.join();
        } catch (InterruptedException e) {
            Log.i(LOG_TAG, String.format("Document sync for '%s' was interrupted!", documentId));
        }
    }

    /**
     * Unlike syncDocument, this does not wait; the result reaches the client through the URI
     * notification.
     */
    private void syncChildDocuments(String documentId){
        // check if parent is already in sync map and if sync has expired
        Long lastSyncDate = mChildDocsSyncs.get(documentId);
        if (lastSyncDate != null &&
                lastSyncDate + SYNC_EXPIRY_TIME > System.currentTimeMillis()) return;

        ChildDocumentsFetchThread fetchTask = new ChildDocumentsFetchThread(documentId);
        fetchTask.start();
    }

    /**
     * Waits for the server-side creation and turns an error code into FileNotFoundException. If
     * the wait is interrupted, the task is interrupted too and the method returns normally, so
     * createDocument still returns the new folder ID.
     */
    private void createFolder(long destFolderId, String name) throws FileNotFoundException {
        FolderCreationTask task = new FolderCreationTask(mApplication, destFolderId, name);
        task.start();
        try{
            task.join();
        } catch (InterruptedException e) {
            Log.i(LOG_TAG, String.format("Creation of folder '%s' was interrupted!", name));
            task.interrupt();
            return;
        }

        PelladexResponseCode code = task.getResultCode();
        if (code.isError()) {
            throw new FileNotFoundException(mContext.getString(code.getTextResId()));
        }
    }

    /**
     * The node exists only in memory, with no ID and all permissions set, so includeDocumentData
     * reports it as writable; the caller sets its parent path.
     */
    private  NodeData createFile(long parentNodeId, String name, String extension) {
        // temporary file node
        NodeData newNode = new NodeData();
        newNode.setType(PelladexConstants.NodeTypes.FILE);
        newNode.setName(name);
        newNode.setExtension(extension);
        newNode.setParentId(parentNodeId);

        newNode.setReadNode(true);
        newNode.setCreateNode(true);
        newNode.setChangeNode(true);
        newNode.setDeleteNode(true);

        return newNode;
    }

    private ParcelFileDescriptor getReadFd(String documentId, CancellationSignal signal) throws FileNotFoundException {
        long identity = Binder.clearCallingIdentity();

        NodeData node = getNode(documentId, false);
        // A null node or a non-positive ID both count as missing.
        long nodeId = node != null ? node.getId() : 0;

        if (nodeId <= 0) {
            Log.e(LOG_TAG, String.format("Node for document ID '%s' could not be found!", documentId));
            PelladexResponseCode code = PelladexResponseCode.SERVER_FOLDER_FILE_NOT_FOUND;
            throw new FileNotFoundException(mContext.getString(code.getTextResId()));
        }

        String nodeName = getFileNameFromDocumentId(documentId);

        // Encrypted files need the encryption setup check to succeed before any bytes are served.
        if (node.isEncrypted()) {
            PelladexResponseCode code = checkEncryptionSetup();
            if (!code.isSuccess()){
                Log.e(LOG_TAG, "Encryption not set up!");
                mNotifier.showDownloadError(nodeName, code);
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }
        }

        ParcelFileDescriptor fd;

        DownloadData downloadData = mDownloadDataDao.getDownload(nodeId);
        int downloadStatus = downloadData != null ? downloadData.getStatus() : PelladexConstants.DownloadStatus.NONE;
        // A finished download is read from the app's files directory under "downloads/" followed
        // by the node ID, for example "downloads/42" for node 42.
        if (downloadStatus == PelladexConstants.DownloadStatus.FINISHED) {
            // file already downloaded => read it from file system
            Log.d(LOG_TAG, "Reading file from cache.");

            File downloadDir = new File(mContext.getFilesDir().getAbsolutePath()
                    + "/downloads");
            File file = new File(downloadDir, Long.toString(nodeId));
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            Log.d(LOG_TAG, "Reading file from server.");

            // check network before read operation
            if(!mApplication.isConnected()) {
                PelladexResponseCode code = PelladexResponseCode.NETWORK_NO_ACCESS;
                mNotifier.showDownloadError(nodeName, code);
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }

            try {
                fd = createDownloadPipe(nodeId, signal);
            } catch (IOException e) {
                PelladexResponseCode code = PelladexResponseCode.NETWORK_COMMUNICATION_ERROR;
                mNotifier.showDownloadError(nodeName, code);
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }
        }

        Binder.restoreCallingIdentity(identity);

        return fd;
    }

    private ParcelFileDescriptor createDownloadPipe(long nodeId, CancellationSignal signal) throws IOException {
        // A reliable pipe lets the writing side close with an error that the reader can detect;
        // the caller gets the read end while the download task fills the write end on its own
        // thread.
        final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
        final ParcelFileDescriptor readFd = pipe[0];
        final ParcelFileDescriptor writeFd = pipe[1];

        Thread thread = new Thread(
                new DocumentDownloadTask(mApplication,
                        mApplication.getStates().getDownloadId(),
                        writeFd,
                        signal,
                        nodeId));
        thread.start();

        return readFd;
    }

    /**
     * Writes go to a new temporary file named by an upload ID under the app's "uploads" directory.
     * When the client closes the descriptor, OnCloseListener hands the document ID, upload ID,
     * parent node ID and file name to the upload service. Encrypted parent folders need a working
     * encryption setup first.
     */
    private ParcelFileDescriptor getWriteFd(String documentId, CancellationSignal signal) throws FileNotFoundException {
        long identity = Binder.clearCallingIdentity();
        // get parent node
        String parentDocId = getParentDocumentId(documentId);
        NodeData parentNode = getNode(parentDocId, false);
        long parentNodeId = parentNode.getId();

        String fileName = getFileNameFromDocumentId(documentId);

        if (parentNode.isEncrypted()) {
            PelladexResponseCode code = checkEncryptionSetup();
            if (!code.isSuccess()){
                Log.e(LOG_TAG, "Encryption not set up!");
                mNotifier.showUploadError(fileName, code);
                throw new FileNotFoundException(mContext.getString(code.getTextResId()));
            }
        }

        // create temp file with file descriptor for each upload
        int uploadId = mApplication.getStates().getUploadId();
        File uploadDir = new File(mContext.getFilesDir().getAbsolutePath()
                + "/uploads");
        File file = new File(uploadDir, Integer.toString(uploadId));

        ParcelFileDescriptor fd;
        final int mode = ParcelFileDescriptor.parseMode("w");
        // A handler on the main looper makes the close listener run on the main thread.
        final Handler handler = new Handler(mContext.getMainLooper());
        try {
            fd = ParcelFileDescriptor.open(file,
                    mode,
                    handler, new OnCloseListener(mContext,
                            documentId,
                            uploadId,
                            parentNodeId,
                            fileName));
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("File write for upload of '%s' failed!", fileName), e);
            PelladexResponseCode code = PelladexResponseCode.FS_FILE_WRITE_FAILED;
            mNotifier.showUploadError(fileName, code);
            throw new FileNotFoundException(mContext.getString(code.getTextResId()));
        }

        Binder.restoreCallingIdentity(identity);

        return fd;
    }

    /**
     * Polls every 100 ms until the context is available and reports itself initialized, blocking
     * the calling thread; an interrupt returns null.
     */
    private PelladexApplication getPelladexApplication() {
        PelladexApplication application = null;
        while (application == null || !application.isInitialized()) {
            application = (PelladexApplication) getContext();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return  null;
            }
        }

        return application;
    }

    /**
     * Runs the check on its own thread and waits for it, so the caller still gets the result
     * synchronously; an interrupt gives UNKNOWN.
     */
    private PelladexResponseCode checkEncryptionSetup() {
        EncryptionHelperThread thread = new EncryptionHelperThread();
        thread.start();
        try{
            thread.join();
        } catch (InterruptedException e) {
            return PelladexResponseCode.UNKNOWN;
        }

        return thread.getResult();
    }

    /**
     * Static listener that carries only the values the upload needs. A close with an error is only
     * logged, while a clean close starts the upload service with the ACTION_UPLOAD intent.
     */
    private static class OnCloseListener implements ParcelFileDescriptor.OnCloseListener {
        private final Context mContext;
        private final String mDocumentId;
        private final long mParentNodeId;
        private final int mUploadId;
        private final String mFileName;

        public OnCloseListener(Context context, String documentId, int uploadId, long parentNodeId, String fileName){
            mContext = context;
            mDocumentId = documentId;
            mUploadId = uploadId;
            mParentNodeId = parentNodeId;
            mFileName = fileName;
        }

        @Override
        public void onClose(IOException e) {
            if (e != null) {
                Log.d(LOG_TAG, String.format("File '%s' could not be saved!", mUploadId), e);
            } else {
                // Enqueue job to save file
                Intent queueIntent = new Intent(mContext, DocumentsProviderService.class);
                queueIntent.setAction(DocumentsProviderService.ACTION_UPLOAD);
                queueIntent.putExtra("DOCUMENT_ID", mDocumentId);
                queueIntent.putExtra("UPLOAD_ID", mUploadId);
                queueIntent.putExtra("PARENT_NODE_ID", mParentNodeId);
                queueIntent.putExtra("FILE_NAME", mFileName);
                mContext.startService(queueIntent);
            }
        }
    }

    private class EncryptionHelperThread extends Thread {
        /**
         * Stays UNKNOWN if run has not completed the check.
         */
        private PelladexResponseCode mCode = PelladexResponseCode.UNKNOWN;
        private final EncryptionHelper mEncryptionHelper;

        public EncryptionHelperThread(){
            mEncryptionHelper = mApplication.getEncryptionHelper();
        }

        public PelladexResponseCode getResult() { return mCode; }

        @Override
        public void run() {
            mCode = mEncryptionHelper.checkEncryptionSetup();
        }
    }

    /**
     * Fetches a folder's children on a background thread. The sync time is recorded and the URI
     * notified even after failure or cancellation, so a failing folder is not retried within the
     * expiry window.
     */
    private class ChildDocumentsFetchThread extends Thread {
        private final String mDocumentId;
        private PelladexResponseCode mResultCode;

        public ChildDocumentsFetchThread(String documentId) {
            super();

            mDocumentId = documentId;
        }

        @Override
        public void run() {
            // get node id of parent document to look up
            NodeData node = getNode(mDocumentId, false);
            // An unknown parent records no sync time and sends no notification, so the next query
            // tries again.
            if (node == null) return;

            PelladexResponseCode result;

            try {
                FetchChildNodesTask task = new FetchChildNodesTask(mApplication);
                task.fetch(node.getId());
                result = PelladexResponseCode.SUCCESS;
            } catch (InterruptedException interruptedException) {
                result = PelladexResponseCode.CANCELLATION;
                Log.d(LOG_TAG, "Document sync was canceled.");
            } catch (NodeFetchException fetchException) {
                result = fetchException.getCode();
                Log.e(LOG_TAG, String.format("Child documents sync failed with '%d'!",
                        result.getNumber()));
            }

            // add document to sync map
            mChildDocsSyncs.put(mDocumentId, System.currentTimeMillis());

            notifyDocumentChange(mDocumentId);

            mResultCode = result;
        }

        public PelladexResponseCode getResult() { return mResultCode; }
    }

    /**
     * Refreshes a single node; syncDocument joins this thread, so the caller's database read
     * follows the fetch and the recorded time.
     */
    private class DocumentFetchThread extends Thread {
        private final String mDocumentId;
        private PelladexResponseCode mResultCode;

        public DocumentFetchThread(String documentId) {
            super();

            mDocumentId = documentId;
        }

        @Override
        public void run() {
            // get node id of document to look up
            NodeData node = getNode(mDocumentId, false);
            if (node == null) return;

            PelladexResponseCode result;

            try {
                FetchNodeTask task = new FetchNodeTask(mApplication);
                task.fetch(node.getId());
                result = PelladexResponseCode.SUCCESS;
            } catch (InterruptedException interruptedException) {
                result = PelladexResponseCode.CANCELLATION;
                Log.d(LOG_TAG, "Document sync was canceled.");
            } catch (NodeFetchException fetchException) {
                result = fetchException.getCode();
                Log.e(LOG_TAG, String.format("Document sync failed with '%d'!",
                        result.getNumber()));
            }

            // add document to sync map
            mDocSyncs.put(mDocumentId, System.currentTimeMillis());

            notifyDocumentChange(mDocumentId);

            mResultCode = result;
        }

        public PelladexResponseCode getResult() { return mResultCode; }
    }
}
