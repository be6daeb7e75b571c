/*
 * Handles share requests sent as intents on the IntentService worker thread. It creates download
 * or upload shares for a node stored locally and fetches QR code images for existing shares, all
 * through the application's SDK client. Every request that carries a supported action ends in one
 * broadcast: EVENT_SUCCESS with the share data or bitmap, or EVENT_ERROR with the numeric response
 * code. EXTRA_ACTION names the request, so one receiver can tell the cases apart. Share creation
 * first looks up the node in the local database and, for encrypted nodes, checks the encryption
 * setup. After a share is created, the service starts a non-recursive NodeFetchService fetch of
 * that node.
 */
package com.pelladex.client.service.share;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.EncryptionHelper;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.client.service.node.NodeFetchService;
import com.pelladex.client.util.PelladexSdkUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.filter.GetUploadSharesFilter;
import com.pelladex.sdk.filter.ShareNameFilter;
import com.pelladex.sdk.model.CreateDownloadShareRequest;
import com.pelladex.sdk.model.CreateUploadShareRequest;
import com.pelladex.sdk.model.DownloadShare;
import com.pelladex.sdk.model.UploadShare;

import java.util.Date;

public class ShareService extends IntentService {

    /**
     * Request actions accepted by onHandleIntent; any other action throws
     * UnsupportedOperationException.
     */
    public static final String ACTION_CREATE_DOWNLOAD_SHARE =
            "com.pelladex.action.CREATE_DOWNLOAD_SHARE";
    public static final String ACTION_CREATE_UPLOAD_SHARE =
            "com.pelladex.action.CREATE_UPLOAD_SHARE";

    public static final String ACTION_GET_DOWNLOAD_SHARE_QR_CODE =
            "com.pelladex.action.GET_DOWNLOAD_SHARE_QR_CODE";
    public static final String ACTION_GET_UPLOAD_SHARE_QR_CODE =
            "com.pelladex.action.GET_UPLOAD_SHARE_QR_CODE";

    /**
     * Result broadcast actions. Their EXTRA_ACTION extra carries the request action they answer.
     */
    public static final String EVENT_SUCCESS = "com.pelladex.event.SHARE_SUCCESS";
    public static final String EVENT_ERROR = "com.pelladex.event.SHARE_ERROR";

    // Keys for share action parameters
    public static final String EXTRA_ACTION = "ACTION";
    /**
     * A request without this extra reads the id as 0 and looks that id up like any other.
     */
    public static final String EXTRA_NODE_ID = "NODE_ID";
    public static final String EXTRA_SHARE_ID = "SHARE_ID";

    public static final String EXTRA_NOTIFY_CREATOR = "NOTIFY_CREATOR";
    public static final String EXTRA_PASSWORD = "PASSWORD";
    /**
     * Read as a Serializable and cast to Date, so senders must put a Date here.
     */
    public static final String EXTRA_EXPIRE_DATE = "EXPIRE_DATE";
    public static final String EXTRA_NOTES = "NOTES";

    public static final String EXTRA_SHOW_CREATOR_NAME = "SHOW_CREATOR_NAME";
    /**
     * Read with default -1. Only positive values are sent to the server, so 0 or a missing extra
     * leaves the limit unset.
     */
    public static final String EXTRA_LIMIT_COUNT = "LIMIT_COUNT";

    public static final String EXTRA_LIST_FILES = "LIST_FILES";
    /**
     * Read by createUploadShare as an int period through getIntExtra. Only positive values are
     * sent.
     */
    public static final String EXTRA_FILES_EXPIRE_DATE = "FILES_EXPIRATION";
    /**
     * Read as a long with default -1; only positive values are sent.
     */
    public static final String EXTRA_MAX_QUOTA = "MAX_QUOTA";

    // Keys for share result parameters
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    public static final String EXTRA_DOWNLOAD_SHARE = "DOWNLOAD_SHARE";
    public static final String EXTRA_UPLOAD_SHARE = "UPLOAD_SHARE";

    /**
     * Holds the decoded Bitmap. It is null when the server returned no bytes or when BitmapFactory
     * could not decode them.
     */
    public static final String EXTRA_QR_CODE = "QR_CODE";

    private PelladexApplication mApplication;

    private EncryptionHelper mEncryptionHelper;
    private NodeDataDao mNodeDao;

    /**
     * IntentService requires a worker thread name; the class name is used.
     */
    public ShareService() {
        super(ShareService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any intent is handled, so these fields are set by the time the
        // handlers use them.
        mApplication = (PelladexApplication) getApplication();
        mEncryptionHelper = mApplication.getEncryptionHelper();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            // A null action throws on the worker thread and sends no error broadcast, so every
            // sender must set an action.
            throw new IllegalStateException("Action missing!");
        }

        switch (action) {
            case ACTION_CREATE_DOWNLOAD_SHARE:
                createDownloadShare(intent);
                break;
            case ACTION_CREATE_UPLOAD_SHARE:
                createUploadShare(intent);
                break;
            case ACTION_GET_DOWNLOAD_SHARE_QR_CODE:
                getDownloadShareQrCode(intent);
                break;
            case ACTION_GET_UPLOAD_SHARE_QR_CODE:
                getUploadShareQrCode(intent);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
        }
    }

    private void createDownloadShare(Intent intent) {
        // Get parameters from intent
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);

        // A missing extra gives null, and no expiration is sent.
        Date expireDate = (Date) intent.getSerializableExtra(EXTRA_EXPIRE_DATE);
        String password = intent.getStringExtra(EXTRA_PASSWORD);

        boolean displayAuthorName = intent.getBooleanExtra(EXTRA_SHOW_CREATOR_NAME, false);
        boolean notifyAuthor = intent.getBooleanExtra(EXTRA_NOTIFY_CREATOR, false);

        // The default of -1 means no maximum download count is sent unless the caller gave a
        // positive number.
        int limitCount = intent.getIntExtra(EXTRA_LIMIT_COUNT, -1);
        String notes = intent.getStringExtra(EXTRA_NOTES);

        // Get specified node
        NodeData nodeData = mNodeDao.getNode(nodeId);
        // The node must exist in the local database. For an unknown id the server is never
        // contacted and SERVER_NODE_NOT_FOUND is broadcast.
        if (nodeData == null) {
            sendCreateShareErrorBroadcast(ACTION_CREATE_DOWNLOAD_SHARE, nodeId,
                    PelladexResponseCode.SERVER_NODE_NOT_FOUND);
            return;
        }

        // Check parameters
        if (nodeData.isEncrypted() && (password == null || password.isEmpty())) {
            sendCreateShareErrorBroadcast(ACTION_CREATE_DOWNLOAD_SHARE, nodeId,
                    PelladexResponseCode.SHARE_ENCRYPTION_PASSWORD_REQUIRED);
            return;
        }

        // Validate encryption setup for encrypted rooms
        if (nodeData.isEncrypted()) {
            // Runs after the password check, so a missing password is reported before any problem
            // with the encryption setup.
            PelladexResponseCode result = mEncryptionHelper.checkEncryptionSetup();
            if (!result.isSuccess()) {
                sendCreateShareErrorBroadcast(ACTION_CREATE_DOWNLOAD_SHARE, nodeId, result);
                return;
            }
        }

        // Create share
        DownloadShare downloadShare;
        try {
            PelladexClient client = mApplication.getPelladexClient();

            CreateDownloadShareRequest.Builder requestBuilder =
                    new CreateDownloadShareRequest.Builder(nodeId);

            requestBuilder.notifyCreator(notifyAuthor);
            requestBuilder.showCreatorName(displayAuthorName);

            // Empty notes are treated like missing ones and are not sent.
            if (notes != null && notes.length() > 0) {
                requestBuilder.notes(notes);
            }
            if (expireDate != null) {
                requestBuilder.expirationDate(expireDate);
            }
            if (limitCount > 0) {
                requestBuilder.maxDownloads(limitCount);
            }

            // The same extra fills two roles: for an encrypted node it is the encryption password,
            // otherwise it is an access password.
            if (password != null && password.length() > 0) {
                if (nodeData.isEncrypted()) {
                    requestBuilder.encryptionPassword(password);
                } else {
                    requestBuilder.accessPassword(password);
                }
            }

            // Any SDK failure from here to the create call is mapped to a response code and
            // broadcast as an error, with no node fetch.
            downloadShare = client.shares().createDownloadShare(requestBuilder.build());
        } catch (PelladexException e) {
            sendCreateShareErrorBroadcast(ACTION_CREATE_DOWNLOAD_SHARE, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Broadcast share data
        DownloadShareData data = ModelConverter.toDownloadShareData(downloadShare);
        // The success broadcast is sent before the node fetch is started.
        sendCreateShareSuccessBroadcast(data);

        // Execute node fetch
        executeNodeFetch(nodeId);
    }

    private void createUploadShare(Intent intent) {
        // Get parameters from intent
        long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);

        // A missing extra gives null, and no expiration is sent.
        Date expireDate = (Date) intent.getSerializableExtra(EXTRA_EXPIRE_DATE);
        String password = intent.getStringExtra(EXTRA_PASSWORD);

        boolean notifyAuthor = intent.getBooleanExtra(EXTRA_NOTIFY_CREATOR, false);

        int filesExpirePeriod = intent.getIntExtra(EXTRA_FILES_EXPIRE_DATE, -1);
        boolean displayFiles = intent.getBooleanExtra(EXTRA_LIST_FILES, false);

        int limitCount = intent.getIntExtra(EXTRA_LIMIT_COUNT, -1);
        // Read as a long with default -1; only positive values are sent.
        long maxQuota = intent.getLongExtra(EXTRA_MAX_QUOTA, -1);

        String notes = intent.getStringExtra(EXTRA_NOTES);

        // Get specified node
        NodeData nodeData = mNodeDao.getNode(nodeId);
        if (nodeData == null) {
            sendCreateShareErrorBroadcast(ACTION_CREATE_UPLOAD_SHARE, nodeId,
                    PelladexResponseCode.SERVER_NODE_NOT_FOUND);
            return;
        }

        // Validate encryption setup for encrypted rooms
        if (nodeData.isEncrypted()) {
            PelladexResponseCode result = mEncryptionHelper.checkEncryptionSetup();
            if (!result.isSuccess()) {
                sendCreateShareErrorBroadcast(ACTION_CREATE_UPLOAD_SHARE, nodeId, result);
                return;
            }
        }

        // Create share
        UploadShare uploadShare;
        try {
            PelladexClient client = mApplication.getPelladexClient();

            // The name is built inside the try block because it may make its own server calls, and
            // their failures are reported like a failed creation.
            String shareName = createUploadShareName(nodeData.getName());

            CreateUploadShareRequest.Builder requestBuilder =
                    new CreateUploadShareRequest.Builder(nodeId);

            requestBuilder.name(shareName);
            requestBuilder.notifyCreator(notifyAuthor);

            // Sent even when the extra is missing, in which case the value is false.
            requestBuilder.showUploadedFiles(displayFiles);

            if (notes != null && notes.length() > 0) {
                requestBuilder.notes(notes);
            }
            if (expireDate != null) {
                requestBuilder.expirationDate(expireDate);
            }
            // For upload shares the same limit extra caps uploads instead of downloads.
            if (limitCount > 0) {
                requestBuilder.maxUploads(limitCount);
            }

            if (password != null && password.length() > 0) {
                requestBuilder.accessPassword(password);
            }
            if (filesExpirePeriod > 0) {
                requestBuilder.filesExpirationPeriod(filesExpirePeriod);
            }

            if (maxQuota > 0) {
                requestBuilder.maxQuota(maxQuota);
            }

            uploadShare = client.shares().createUploadShare(requestBuilder.build());
        } catch (PelladexException e) {
            sendCreateShareErrorBroadcast(ACTION_CREATE_UPLOAD_SHARE, nodeId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Broadcast share data
        UploadShareData data = ModelConverter.toUploadShareData(uploadShare);
        sendCreateShareSuccessBroadcast(data);

        // Execute node fetch
        executeNodeFetch(nodeId);
    }

    /**
     * From API 4.10.0 on, the node name is used unchanged. Older servers get the node name, "_",
     * and one more than the total of upload shares matching a cn name filter on it. For example,
     * "Docs" with 12 matches gives "Docs_13", and with 0 gives "Docs_1".
     */
    private String createUploadShareName(String nodeName) throws PelladexException {
        // The version is read from the client each time a name is built.
        PelladexClient client = mApplication.getPelladexClient();

        if (PelladexSdkUtils.isApiVersionGreaterEqual(client.server().getVersion(), "4.10.0")) {
            return nodeName;
        } else {
            GetUploadSharesFilter filter = new GetUploadSharesFilter();

            ShareNameFilter nameFilter = new ShareNameFilter.Builder().cn(nodeName).build();
            filter.addNameFilter(nameFilter);

            return nodeName + "_" + (client.shares().getUploadShares(filter).getTotal() + 1);
        }
    }

    private void getDownloadShareQrCode(Intent intent) {
        // Get parameters from intent
        long downloadShareId = intent.getLongExtra(EXTRA_SHARE_ID, 0);

        // Get QR code
        Bitmap bitmap = null;
        try {
            PelladexClient client = mApplication.getPelladexClient();

            byte[] image = client.shares().getDownloadShareQrCode(downloadShareId);

            // A null array leaves the bitmap null, and a success broadcast is still sent with it.
            if (image != null) {
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
        } catch (PelladexException e) {
            // QR code errors carry the share id instead of a node id.
            sendGetShareQrCodeErrorBroadcast(ACTION_GET_DOWNLOAD_SHARE_QR_CODE, downloadShareId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Broadcast result
        sendGetShareQrCodeSuccessBroadcast(ACTION_GET_DOWNLOAD_SHARE_QR_CODE, downloadShareId, bitmap);
    }

    private void getUploadShareQrCode(Intent intent) {
        // Get parameters from intent
        long uploadShareId = intent.getLongExtra(EXTRA_SHARE_ID, 0);

        // Get QR code
        Bitmap bitmap = null;
        try {
            PelladexClient client = mApplication.getPelladexClient();

            byte[] image = client.shares().getUploadShareQrCode(uploadShareId);

            // A null array leaves the bitmap null, and a success broadcast is still sent with it.
            if (image != null) {
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
        } catch (PelladexException e) {
            sendGetShareQrCodeErrorBroadcast(ACTION_GET_UPLOAD_SHARE_QR_CODE, uploadShareId,
                    PelladexResponseParser.fromPelladexException(e));
            return;
        }

        // Broadcast result
        sendGetShareQrCodeSuccessBroadcast(ACTION_GET_UPLOAD_SHARE_QR_CODE, uploadShareId, bitmap);
    }

    private void sendCreateShareSuccessBroadcast(DownloadShareData downloadShare) {
        Intent intent = new Intent(EVENT_SUCCESS);
        intent.putExtra(EXTRA_ACTION, ACTION_CREATE_DOWNLOAD_SHARE);
        intent.putExtra(EXTRA_DOWNLOAD_SHARE, downloadShare);
        // setPackage addresses this broadcast only to receivers inside this app's package.
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    private void sendCreateShareSuccessBroadcast(UploadShareData uploadShare) {
        Intent intent = new Intent(EVENT_SUCCESS);
        intent.putExtra(EXTRA_ACTION, ACTION_CREATE_UPLOAD_SHARE);
        intent.putExtra(EXTRA_UPLOAD_SHARE, uploadShare);
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    /**
     * Used for both creation actions. The node id lets a receiver match the error to the node it
     * asked about.
     */
    private void sendCreateShareErrorBroadcast(String actionName, long nodeId,
            PelladexResponseCode errorCode) {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_ACTION, actionName);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode.getNumber());

        sendBroadcast(intent);
    }

    /**
     * Bitmap is Parcelable, so it can travel in the intent. A null bitmap is put as a null extra.
     */
    private void sendGetShareQrCodeSuccessBroadcast(String actionName, long shareId,
            Bitmap bitmap) {
        Intent intent = new Intent(EVENT_SUCCESS);
        intent.putExtra(ShareService.EXTRA_ACTION, actionName);
        intent.putExtra(ShareService.EXTRA_SHARE_ID, shareId);
        intent.putExtra(ShareService.EXTRA_QR_CODE, bitmap);
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    private void sendGetShareQrCodeErrorBroadcast(String actionName, long shareId,
            PelladexResponseCode errorCode) {
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(ShareService.EXTRA_ACTION, actionName);
        intent.putExtra(ShareService.EXTRA_SHARE_ID, shareId);
        intent.putExtra(ShareService.EXTRA_ERROR_CODE, errorCode.getNumber());

        sendBroadcast(intent);
    }

    private void executeNodeFetch(long nodeId) {
        // Runs after every successful share creation, starting a single-node fetch for the node
        // that was shared.
        Intent intent = new Intent(this, NodeFetchService.class);

        intent.setAction(NodeFetchService.ACTION_FETCH_NODE);
        // The extra keys are literal strings and must match what NodeFetchService reads.
        intent.putExtra("NODE_ID", nodeId);
        // The flag is false, so only that node is fetched, not a recursive fetch.
        intent.putExtra("RECURSIVE", false);

        startService(intent);
    }
}
