/*
 * Drives the main file-browser screen. It keeps two parallel stacks: one records what each pushed
 * screen shows (folder contents, favorites or search), the other which node that screen belongs
 * to. View events become calls on the node, fetch, sync, download, upload and branding service
 * adapters. Call order matters: onCreate attaches LiveData observers, onRestoreState refills the
 * stacks, onStart handles an incoming URI once, onResume sets this object as listener on every
 * adapter and refreshes the top screen, and onPause clears those listeners. Most node actions load
 * the node through NodeFetcher and continue in a callback, often behind an encryption check, while
 * picker, camera and share results return through onActivityResult and act on node ids stored in
 * fields beforehand.
 */
package com.pelladex.client.ui.directory;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.PelladexStates;
import com.pelladex.client.R;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.data.dao.UserDataDao;
import com.pelladex.client.media.AudioPlayerActivity;
import com.pelladex.client.media.PlayerService;
import com.pelladex.client.media.VideoPlayerActivity;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.PathNodeData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.provider.FilesProviderContract;
import com.pelladex.client.service.BrandingResponseCode;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.branding.BrandingServiceAdapter;
import com.pelladex.client.service.download.DownloadServiceAdapter;
import com.pelladex.client.service.node.NodeFetchServiceAdapter;
import com.pelladex.client.service.node.NodeServiceAdapter;
import com.pelladex.client.service.node.NodeSyncServiceAdapter;
import com.pelladex.client.service.node.PathFetchServiceAdapter;
import com.pelladex.client.service.upload.UploadServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.client.ui.comments.CommentsActivity;
import com.pelladex.client.ui.crypto.EncryptSetupActivity;
import com.pelladex.client.ui.feedback.FeedbackActivity;
import com.pelladex.client.ui.feedback.NpsActivity;
import com.pelladex.client.ui.gallery.ImageViewerActivity;
import com.pelladex.client.ui.setting.SettingsActivity;
import com.pelladex.client.ui.share.CreateShareActivity;
import com.pelladex.client.util.PelladexUriUtils;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.ImageUtils;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Implements every adapter's Listener so one presenter receives all service callbacks; they only
 * reach it between onResume and onPause, while it is set as the listener.
 */
public class DirectoryPresenter
    extends AuthBasePresenter
    implements DirectoryContract.Presenter, NodeFetchServiceAdapter.Listener, PathFetchServiceAdapter.Listener,
               NodeSyncServiceAdapter.Listener, NodeServiceAdapter.Listener, DownloadServiceAdapter.Listener,
               UploadServiceAdapter.Listener, BrandingServiceAdapter.Listener
{
    private static final String LOG_TAG = DirectoryPresenter.class.getSimpleName();

    /**
     * Request codes route results in onActivityResult and onRequestPermissionResult, so each must
     * stay distinct; picking images and picking videos share REQUEST_CODE_PICK_IMAGE_VIDEO because
     * both results are uploaded the same way.
     */
    private static final int REQUEST_CODE_GRANT_STORAGE_PERMISSIONS = 0;
    private static final int REQUEST_CODE_PICK_FILE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE_VIDEO = 2;
    private static final int REQUEST_CODE_TAKE_PHOTO = 3;
    private static final int REQUEST_CODE_PICK_SAVE_TO_FILE = 4;
    private static final int REQUEST_CODE_PICK_COPY_TARGET = 5;
    private static final int REQUEST_CODE_PICK_MOVE_TARGET = 6;
    private static final int REQUEST_CODE_CREATE_SHARE = 7;

    /**
     * Bundle keys for onSaveState and onRestoreState; each key is written and read with the same
     * type, for example the path ids as a long array and the content types as an int array.
     */
    private static final String STATE_ACTION_HANDLED = "action_handled";
    private static final String STATE_WAS_OPEN_WITH_ACTION = "was_open_with_action";
    private static final String STATE_CONTENT_TYPES = "content_types";
    private static final String STATE_PATH_NODE_IDS = "path_node_ids";
    private static final String STATE_SELECTED_NODE_ID = "selected_node_id";
    private static final String STATE_SELECTED_NODE_IDS = "selected_node_ids";
    private static final String STATE_DOWNLOAD_NODE_ID = "download_node_id";
    private static final String STATE_UPLOAD_BATCH_ID = "upload_batch_id";
    private static final String STATE_TAKE_PHOTO_NAME = "take_photo_name";

    /**
     * Values pushed onto mContentTypes. The top value decides how the current screen refreshes:
     * CONTENT_TYPE_FILES refetches the children of the top path node and calls syncNodes(false),
     * while the other two only call syncNodes(true).
     */
    private static final int CONTENT_TYPE_FILES = 1;
    private static final int CONTENT_TYPE_FAVORITES = 2;
    private static final int CONTENT_TYPE_SEARCH = 3;

    private DirectoryContract.View mView;

    private Uri mUri;
    /**
     * Set once the launch URI has gone through handleViewAction; it is saved in the state bundle
     * so a recreated activity does not open the same link again, and setNewParameters clears it
     * when a new URI arrives.
     */
    private boolean mActionHandled = false;
    /**
     * True when the pending download was started by 'open with'; when that download finishes,
     * openFileWith shows an app chooser instead of opening the file directly.
     */
    private boolean mWasOpenWithAction = false;
    /**
     * Both stacks are pushed and replaced together, so they keep equal size: element i of
     * mPathNodeIds is the node for the screen whose type is element i of mContentTypes. Favorites
     * pushes 0L as its node id to keep the sizes equal.
     */
    private Stack<Integer> mContentTypes = new Stack<>();
    private Stack<Long> mPathNodeIds = new Stack<>();
    /**
     * Node chosen in the more bottom sheet; single-node actions such as edit, share, save,
     * comments and favorite read it.
     */
    private long mSelectedNodeId = 0;
    /**
     * Nodes targeted by copy, move or delete; stored before the picker or confirmation dialog
     * opens and read when its result comes back.
     */
    private long[] mSelectedNodeIds = new long[0];
    /**
     * Node whose progress the download dialog shows; 0 means no dialog is tracked, and download
     * callbacks for other ids are ignored.
     */
    private long mDownloadNodeId = 0;
    private int mUploadBatchId = 0;
    /**
     * File name of the camera output in the uploads directory; kept in the saved state because the
     * activity may be recreated while the camera app runs, and executePhotoUpload needs the same
     * name afterwards.
     */
    private String mTakePhotoName;

    private final PelladexStates mStates;
    private final UserDataDao mUserDataDao;
    private final NodeDataDao mNodeDao;
    private final DownloadDataDao mDownloadDao;
    private final NodeFetcher mNodeFetcher;
    private final NodeFetchServiceAdapter mNodeFetchService;
    private final PathFetchServiceAdapter mPathFetchService;
    private final NodeSyncServiceAdapter mNodeSyncService;
    private final NodeServiceAdapter mNodeService;
    private final DownloadServiceAdapter mDownloadService;
    private final UploadServiceAdapter mUploadService;
    private final BrandingServiceAdapter mBrandingService;
    private final EncryptionCheckHelper mEncryptionCheckHelper;
    private final UserInfoDataCache mUserInfoCache;

    private PelladexConstants.LayoutType mLayoutType;
    private PelladexConstants.SortMethod mSortMethod;
    private PelladexConstants.FileFilter mFileFilter;


    /**
     * Layout type comes from settings, while sort method and filter come from globals; onRestart
     * reads the same three sources again.
     */
    public DirectoryPresenter(AppCompatActivity activity)
    {
        super(activity);

        mStates = mApplication.getStates();
        PelladexDatabase db = mApplication.getDatabase();
        mUserDataDao = db.userDataDao();
        mNodeDao = db.nodeDataDao();
        mDownloadDao = db.downloadDataDao();
        mNodeFetcher = new NodeFetcher(mApplication);
        mNodeFetchService = new NodeFetchServiceAdapter(mApplication);
        mPathFetchService = new PathFetchServiceAdapter(mApplication);
        mNodeSyncService = new NodeSyncServiceAdapter(mApplication);
        mNodeService = new NodeServiceAdapter(mApplication);
        mDownloadService = new DownloadServiceAdapter(mApplication);
        mUploadService = new UploadServiceAdapter(mApplication);
        mBrandingService = new BrandingServiceAdapter(mApplication);
        mEncryptionCheckHelper = new EncryptionCheckHelper(mApplication);
        mUserInfoCache = mApplication.getUserInfoDataCache();
        mLayoutType = mApplication.getSettings().getLayoutType();
        mSortMethod = mApplication.getGlobals().getSortMethod();
        mFileFilter =  mApplication.getGlobals().getFileFilter();
    }


    @Override
    public void setView(DirectoryContract.View view)
    {
        super.setView(view);
        mView = view;
    }

    @Override
    public void setParameters(Uri uri)
    {
        mUri = uri;
    }

    @Override
    public void setNewParameters(Uri uri)
    {
        mUri = uri;
        mActionHandled = false;
    }

    @Override
    public void onCreate()
    {
        // When nobody is logged in, StartActivity is started and no observers are attached;
        // onResume then also returns early.
        if(!mApplication.isLoggedIn())
        {
            mActivity.startActivity(new Intent(mActivity, StartActivity.class));
        }
        else
        {
            observeData();
        }
    }

    private void observeData()
    {
        observeUserData();
        observeEncryptedNodeData();
    }

    /**
     * Every emission of the user row refreshes the drawer's name and e-mail and re-evaluates the
     * encryption banner; a null row, meaning no user is stored, is skipped.
     */
    private void observeUserData()
    {
        Observer<UserData> observer = userData ->
        {
            if(userData == null)
            {
                return;
            }

            String name = String.format("%s %s", userData.getFirstName(), userData.getLastName());
            String email = userData.getEMail();
            mView.updateUserInfo(name, email);

            updateEncryptionSetupInfo();
        };
        mUserDataDao.getUserData().observe(mActivity, observer);
    }

    /**
     * Only a positive encrypted-node count triggers a banner update; a count of 0 or null leaves
     * the banner as it is.
     */
    private void observeEncryptedNodeData()
    {
        Observer<Integer> observer = count ->
        {
            if(count != null && count > 0)
            {
                updateEncryptionSetupInfo();
            }
        };
        mNodeDao.getEncryptedNodeCountLiveData().observe(mActivity, observer);
    }

    /**
     * Pushing the arrays front to back rebuilds each stack in its saved order, because onSaveState
     * wrote them bottom to top. Example: saved path ids [ROOT, 12, 40] are pushed as ROOT, then
     * 12, then 40, leaving 40 on top.
     */
    @Override
    public void onRestoreState(Bundle state)
    {
        if(state == null)
        {
            return;
        }

        mActionHandled = state.getBoolean(STATE_ACTION_HANDLED, false);
        mWasOpenWithAction = state.getBoolean(STATE_WAS_OPEN_WITH_ACTION, false);
        int[] contentTypes = state.getIntArray(STATE_CONTENT_TYPES);

        if(contentTypes != null)
        {
            for(int i : contentTypes)
            {
                mContentTypes.push(i);
            }
        }

        long[] pathNodeIds = state.getLongArray(STATE_PATH_NODE_IDS);

        if(pathNodeIds != null)
        {
            for(long i : pathNodeIds)
            {
                mPathNodeIds.push(i);
            }
        }

        // Defaults of 0 mean no selected node and no tracked download.
        mSelectedNodeId = state.getLong(STATE_SELECTED_NODE_ID,0);
        mSelectedNodeIds = state.getLongArray(STATE_SELECTED_NODE_IDS);
        mDownloadNodeId = state.getLong(STATE_DOWNLOAD_NODE_ID, 0);
        mUploadBatchId = state.getInt(STATE_UPLOAD_BATCH_ID, 0);
        mTakePhotoName = state.getString(STATE_TAKE_PHOTO_NAME);
    }

    /**
     * Stack.get(i) reads from the bottom, so index 0 of each array is the first screen and the
     * last index is the current one, the order onRestoreState expects.
     */
    @Override
    public void onSaveState(Bundle state)
    {
        state.putBoolean(STATE_ACTION_HANDLED, mActionHandled);
        state.putBoolean(STATE_WAS_OPEN_WITH_ACTION, mWasOpenWithAction);
        int[] contentTypes = new int[mContentTypes.size()];

        for(int i = 0; i < mContentTypes.size(); i++)
        {
            contentTypes[i] = mContentTypes.get(i);
        }

        state.putIntArray(STATE_CONTENT_TYPES, contentTypes);
        long[] pathNodeIds = new long[mPathNodeIds.size()];

        for(int i = 0; i < mPathNodeIds.size(); i++)
        {
            pathNodeIds[i] = mPathNodeIds.get(i);
        }

        state.putLongArray(STATE_PATH_NODE_IDS, pathNodeIds);
        state.putLong(STATE_SELECTED_NODE_ID, mSelectedNodeId);
        state.putLongArray(STATE_SELECTED_NODE_IDS, mSelectedNodeIds);
        state.putLong(STATE_DOWNLOAD_NODE_ID, mDownloadNodeId);
        state.putInt(STATE_UPLOAD_BATCH_ID, mUploadBatchId);
        state.putString(STATE_TAKE_PHOTO_NAME, mTakePhotoName);
    }

    /**
     * Re-reads the display settings after the activity was stopped, so values stored meanwhile are
     * picked up by the next query built in getChildNodes, getFavoriteNodes or searchNodes.
     */
    @Override
    public void onRestart()
    {
        mLayoutType = mApplication.getSettings().getLayoutType();
        mSortMethod = mApplication.getGlobals().getSortMethod();
        mFileFilter = mApplication.getGlobals().getFileFilter();
    }

    /**
     * onStart also runs after each return from another activity, so the flag keeps the same link
     * from being fetched again; it is handled once per URI.
     */
    @Override
    public void onStart()
    {
        if(!mActionHandled)
        {
            handleViewAction();
            mActionHandled = true;
        }
    }

    /**
     * When logged out this returns before super.onResume and listener registration, so no service
     * callback reaches the presenter. An empty content stack, as on a first start without saved
     * state, shows the root directory; otherwise the top screen is refreshed the same way
     * handleRefresh does it.
     */
    @Override
    public void onResume()
    {
        if(!mApplication.isLoggedIn())
        {
            return;
        }

        super.onResume();

        registerServiceListeners();

        if(mContentTypes.isEmpty())
        {
            handleShowRootDirectory();
        }
        else
        {
            if(mContentTypes.peek() == CONTENT_TYPE_FILES)
            {
                fetchChildNodes(mPathNodeIds.peek());
                syncNodes(false);
            }
            else
            {
                syncNodes(true);
            }
        }

        // These run on every resume so the toolbar, the encryption banner, an unfinished download
        // dialog and the branding are brought up to date after returning from other screens.
        showToolbar();
        updateToolbarButtons();
        updateEncryptionSetupInfo();
        updateDownloadDialog();
        executeDownloadBranding();
    }

    private void showToolbar()
    {
        mView.showToolbar();
    }

    /**
     * One screen on the stack gets the drawer button, a search on top gets a close button, and
     * anything deeper gets a back button. Example: [FILES, SEARCH] shows close, [FILES, FILES]
     * shows back.
     */
    private void updateToolbarButtons()
    {
        if(mContentTypes.size() <= 1)
        {
            mView.showToolbarDrawerButton();
        }
        else if(mContentTypes.peek() == CONTENT_TYPE_SEARCH)
        {
            mView.showToolbarCloseButton();
        }
        else
        {
            mView.showToolbarBackButton();
        }
    }

    /**
     * When encryption data is stored the banner is hidden. Otherwise it depends on a one-shot
     * encrypted-node count: any nonzero count shows 'set password' if the user has not enabled
     * encryption and 'enter password' if they have, and a zero count changes nothing.
     */
    private void updateEncryptionSetupInfo()
    {
        if(mApplication.getEncryptionData() != null)
        {
            mView.hideEncryptionSetupInfo();
        }
        else
        {
            LiveData<Integer> liveData = mNodeDao.getEncryptedNodeCountAsyncResult();
            Observer<Integer> observer = count ->
            {
                // The result comes only once, so the observer comes off with it.
                liveData.removeObservers(mActivity);

                if (count != null && count != 0)
                {
                    if(!mApplication.getUserData().hasEncryptionEnabled())
                    {
                        mView.showEncryptionSetupInfoSetPassword();
                    }
                    else
                    {
                        mView.showEncryptionSetupInfoEnterPassword();
                    }
                }
            };
            liveData.observe(mActivity, observer);
        }
    }

    /**
     * Listeners are removed in onPause, so download callbacks that fire while paused never reach
     * this presenter. This reads the stored download row for the tracked node and applies a
     * canceled, finished or failed status it already holds. Other statuses leave the dialog as it
     * is.
     */
    private void updateDownloadDialog()
    {
        if(mDownloadNodeId == 0)
        {
            return;
        }

        Observer<DownloadData> observer = download ->
        {
            if(download == null)
            {
                return;
            }

            int status = download.getStatus();

            switch(status)
            {
                case PelladexConstants.DownloadStatus.CANCELED:
                    onDownloadCanceled(mDownloadNodeId);
                    break;
                case PelladexConstants.DownloadStatus.FINISHED:
                    mView.finishDownloadDialog();
                    break;
                case PelladexConstants.DownloadStatus.FAILED:
                    PelladexResponseCode code = PelladexResponseCode.getErrorCode(download.getErrorCode());
                    onDownloadFailed(mDownloadNodeId, code);
                    break;
            }
        };
        mDownloadDao.getDownloadAsyncResult(mDownloadNodeId).observe(mActivity, observer);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        unregisterServiceListeners();
    }

    /**
     * Called from onResume; onPause undoes it by setting null on the same adapters, so callbacks
     * only reach the view while the screen is in front.
     */
    private void registerServiceListeners()
    {
        mNodeFetchService.setListener(this);
        mPathFetchService.setListener(this);
        mNodeSyncService.setListener(this);
        mNodeService.setListener(this);
        mDownloadService.setListener(this);
        mUploadService.setListener(this);
        mBrandingService.setListener(this);
    }

    private void unregisterServiceListeners()
    {
        mNodeFetchService.setListener(null);
        mPathFetchService.setListener(null);
        mNodeSyncService.setListener(null);
        mNodeService.setListener(null);
        mDownloadService.setListener(null);
        mUploadService.setListener(null);
        mBrandingService.setListener(null);
    }

    @Override
    public PelladexConstants.LayoutType getLayoutType()
    {
        return mLayoutType;
    }

    @Override
    public PelladexConstants.SortMethod getSortMethod()
    {
        return mSortMethod;
    }

    @Override
    public PelladexConstants.FileFilter getFileFilter()
    {
        return mFileFilter;
    }

    @Override
    public LiveData<NodeData> getNode(long id)
    {
        return mNodeDao.getNodeLiveData(id);
    }

    /**
     * Each query is built with the filter and sort method current at call time; a LiveData
     * obtained earlier keeps the old order, so after handleSetSort or handleSetFilter the view has
     * to request it again.
     */
    @Override
    public LiveData<List<NodeData>> getChildNodes(long parentId)
    {
        return mNodeDao.getChildNodesLiveData(parentId, mFileFilter, mSortMethod);
    }

    @Override
    public LiveData<List<NodeData>> getFavoriteNodes()
    {
        return mNodeDao.getFavoriteNodesLiveData(mFileFilter, mSortMethod);
    }

    @Override
    public LiveData<List<NodeData>> searchNodes(long nodeId, String name, String extension)
    {
        return mNodeDao.getSearchNodesLiveData(nodeId, name, extension, mFileFilter, mSortMethod);
    }

    /**
     * False both when no user is stored and when the user has no avatar id.
     */
    @Override
    public boolean hasUserAvatar()
    {
        UserData userData = mApplication.getUserData();

        if(userData == null)
        {
            return false;
        }

        return userData.getAvatarUuid() != null;
    }

    /**
     * Loads avatars/<uuid> from the app's files directory and returns it rounded and cropped; null
     * when the user has no avatar id or the file cannot be read.
     */
    @Override
    public Bitmap getUserAvatarImage()
    {
        String avatarUuid = mApplication.getUserData().getAvatarUuid();

        if(avatarUuid == null)
        {
            return null;
        }

        File avatarsDir = new File(mApplication.getFilesDir().getAbsolutePath() + "/avatars");
        File avatarFile = new File(avatarsDir, avatarUuid);

        try
        {
            byte[] data = FileUtils.read(avatarFile);
            return ImageUtils.getRoundedCroppedBitmap(data);
        }
        catch(IOException e)
        {
            return null;
        }
    }

    /**
     * Canceled or failed results are ignored for every request code, so a backed-out picker
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent)
    {
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        switch(requestCode)
        {
            case REQUEST_CODE_PICK_FILE:
            case REQUEST_CODE_PICK_IMAGE_VIDEO:
                // A multiple selection comes back in ClipData, while a single pick may only set
                // the data URI, which is used when ClipData is absent.
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = returnIntent.getClipData();

                if(clipData != null)
                {
                    for(int i = 0; i < clipData.getItemCount(); i++)
                    {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
                else
                {
                    uris.add(returnIntent.getData());
                }

                executeUpload(uris);
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                executePhotoUpload();
                break;
            case REQUEST_CODE_PICK_SAVE_TO_FILE:
                // The save-to result is the document URI the user created; the external download
                // writes the node stored in mSelectedNodeId into it.
                Uri fileUri = returnIntent.getData();
                executeDownloadExternal(mSelectedNodeId, fileUri);
                break;
            case REQUEST_CODE_PICK_COPY_TARGET:
                // The picker returns the chosen folder in target_node_id; a missing extra reads as
                // 0.
                long targetNodeId = returnIntent.getLongExtra("target_node_id", 0L);
                executeCopyNodes(targetNodeId, mSelectedNodeIds);
                break;
            case REQUEST_CODE_PICK_MOVE_TARGET:
                targetNodeId = returnIntent.getLongExtra("target_node_id", 0L);
                executeMoveNodes(targetNodeId, mSelectedNodeIds);
                break;
            // A created share may trigger the NPS survey or the store review, like a finished
            // upload.
            case REQUEST_CODE_CREATE_SHARE:
                showNpsOrAppReview();
                break;
        }
    }

    /**
     * The upload flow continues only when exactly one permission result came back as granted;
     * anything else shows the missing-read-permission error.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, int[] grantResults)
    {
        if(requestCode == REQUEST_CODE_GRANT_STORAGE_PERMISSIONS)
        {
            if((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                onChooseUploadFile();
            }
            else
            {
                mView.showError(PelladexResponseCode.PERMISSION_NO_READ_EXTERNAL.getTextResId());
            }
        }
    }

    /**
     * A link is opened only when it points at the configured server. Its path is then resolved by
     * the path fetch service, and the result arrives in onPathFetchSuccess or onPathFetchError.
     */
    private void handleViewAction()
    {
        if(mUri == null)
        {
            return;
        }

        Uri sourceServerUri = Uri.parse(mApplication.getServerUrl());

        if(!PelladexUriUtils.isSameServer(sourceServerUri, mUri))
        {
            mView.showWrongServerDialog();
            return;
        }

        String path = PelladexUriUtils.getPath(mUri);
        fetchPath(path);
    }

    /**
     * With one screen or none left, back closes the activity. Otherwise both stacks drop their top
     * and the revealed screen is refreshed. Example: content [FILES, FILES] with ids [ROOT, 12]
     * pops to [FILES] and [ROOT], refetches the root children, shows the drawer button and keeps
     * the FAB visible.
     */
    @Override
    public void handleBackNavigation()
    {
        int contentTypesSize = mContentTypes.size();

        if(contentTypesSize <= 1)
        {
            mActivity.finish();
            return;
        }

        mContentTypes.pop();
        mPathNodeIds.pop();

        if(mContentTypes.peek() == CONTENT_TYPE_FILES)
        {
            fetchChildNodes(mPathNodeIds.peek());
            syncNodes(false);
        }
        else
        {
            syncNodes(true);
        }
        mView.popFragmentStack();
        updateToolbarButtons();
        // The FAB, which starts create and upload actions, is shown only on folder-content
        // screens, never on favorites or search.
        int type = mContentTypes.peek();
        mView.setFabVisible(type == CONTENT_TYPE_FILES);

    }

    @Override
    public int getNavigationDepth()
    {
        return mPathNodeIds.size();
    }

    /**
     * Both stacks are replaced rather than popped, which discards all deeper screens;
     * onPathFetchSuccess also starts here before replaying a link path.
     */
    @Override
    public void handleShowRootDirectory()
    {
        mContentTypes = new Stack<>();
        mContentTypes.push(CONTENT_TYPE_FILES);

        mPathNodeIds = new Stack<>();
        mPathNodeIds.push(PelladexConstants.NodeIds.ROOT);

        fetchChildNodes(PelladexConstants.NodeIds.ROOT);
        syncNodes(false);

        mView.showRootDirectoryFragment();
        mView.setFabVisible(true);
        mView.showToolbarDrawerButton();
    }

    /**
     * Favorites replaces the stacks the same way and has no folder to fetch, so only a sync runs
     * and the FAB stays hidden.
     */
    @Override
    public void handleShowFavorites()
    {
        mContentTypes = new Stack<>();
        mContentTypes.push(CONTENT_TYPE_FAVORITES);

        mPathNodeIds = new Stack<>();
        mPathNodeIds.push(0L);

        syncNodes(true);

        mView.showFavoritesFragment();
        mView.setFabVisible(false);
        mView.showToolbarDrawerButton();
    }

    @Override
    public void handleShowSettings()
    {
        mActivity.startActivity(new Intent(mActivity, SettingsActivity.class));
    }

    @Override
    public void handleShowFeedback()
    {
        mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
    }

    @Override
    public void handleShowSupport()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mBrandingHelper.getSupportUrl()));
        mActivity.startActivity(intent);
    }

    @Override
    public void handleLogout()
    {
        mView.showLogoutDialog(true, R.string.title_logout, R.string.message_q_logout);
    }

    /**
     * Pushes a folder screen on top of the current one, so handleBackNavigation can return to the
     * screen below.
     */
    @Override
    public void handleShowDirectory(long id)
    {
        mContentTypes.push(CONTENT_TYPE_FILES);
        mPathNodeIds.push(id);
        fetchChildNodes(id);
        syncNodes(false);
        mView.showDirectoryFragment(id);
        mView.setFabVisible(true);
        mView.showToolbarBackButton();
    }

    /**
     * Search pushes the id of the node it searches within; like favorites, it only triggers
     * syncNodes(true).
     */
    @Override
    public void handleShowSearch(long id)
    {
        mContentTypes.push(CONTENT_TYPE_SEARCH);
        mPathNodeIds.push(id);
        syncNodes(true);
        mView.showSearchFragment(id);
        mView.setFabVisible(false);
        mView.showToolbarCloseButton();
    }

    /**
     * Clearing the flag makes a download started from here open directly. Images, audio and video
     * go straight to the in-app viewers with their ids, without downloading first. Any other type
     * whose download status is not FINISHED is downloaded and opened later by onDownloadFinished
     * or executeOpenDownload; an already downloaded file opens at once. The encryption check runs
     * before any of this.
     */
    @Override
    public void handleOpenFile(long id)
    {
        mWasOpenWithAction = false;

        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            String extension = node.getExtension();
            PelladexConstants.FileType fileType = FileUtils.getFileTypeFromExtension(extension);

            switch(fileType)
            {
                case IMAGE:
                    openImage(node);
                    break;
                case AUDIO:
                    playAudio(node);
                    break;
                case VIDEO:
                    playVideo(node);
                    break;
                default:
                    if(node.getDownloadStatus() != PelladexConstants.DownloadStatus.FINISHED)
                    {
                        executeDownload(node.getId());
                    }
                    else
                    {
                        openFile(node);
                    }
                    break;
            }
        });

        mNodeFetcher.fetch(id, handler);
    }

    private void openImage(NodeData node)
    {
        Intent intent = new Intent(mActivity, ImageViewerActivity.class);
        intent.putExtra("parent_id", node.getParentId());
        intent.putExtra("node_id", node.getId());
        mActivity.startActivity(intent);
    }

    private void playAudio(NodeData node)
    {
        Intent intent = new Intent(mActivity, AudioPlayerActivity.class);
        intent.putExtra("parent_id", node.getParentId());
        intent.putExtra("node_id", node.getId());
        mActivity.startActivity(intent);
    }

    /**
     * The pause action is sent to PlayerService before the video player starts. The video activity
     * gets the node id under the VideoNode extra, unlike the image and audio viewers, which use
     * node_id and parent_id.
     */
    private void playVideo(NodeData node)
    {
        Intent intent = new Intent(mApplication, PlayerService.class);
        intent.setAction("com.pelladex.action.PAUSE");
        mApplication.startService(intent);

        Intent videoIntent = new Intent(mActivity, VideoPlayerActivity.class);
        videoIntent.putExtra("VideoNode", node.getId());
        mActivity.startActivity(videoIntent);
    }

    /**
     * The spinner is switched off after a fixed 1000 ms by a Handler on the calling thread, not
     * when the fetch or sync completes. peek needs a non-empty stack, which
     * handleShowRootDirectory provides after the first resume.
     */
    @Override
    public void handleRefresh()
    {
        mView.setRefreshing(true);

        if(mContentTypes.peek() == CONTENT_TYPE_FILES)
        {
            fetchChildNodes(mPathNodeIds.peek());
            syncNodes(false);
        }
        else
        {
            syncNodes(true);
        }

        Handler handler = new Handler();
        handler.postDelayed(() -> mView.setRefreshing(false), 1000);
    }

    @Override
    public void handleRetryFetchNode(long id)
    {
        fetchChildNodes(id);
    }

    @Override
    public void handleRetryFetchPath(String path)
    {
        fetchPath(path);
    }

    /**
     * A retried sync always passes true, whichever screen failed.
     */
    @Override
    public void handleRetrySyncNodes()
    {
        syncNodes(true);
    }

    /**
     * Toggles between LIST and GRID and stores the choice in settings, where the constructor and
     * onRestart read it back.
     */
    @Override
    public void handleChangeLayout()
    {
        mLayoutType = mLayoutType == PelladexConstants.LayoutType.LIST
                ? PelladexConstants.LayoutType.GRID
                : PelladexConstants.LayoutType.LIST;
        mApplication.getSettings().setLayoutType(mLayoutType);
        mView.setLayout(mLayoutType);
    }

    /**
     * Sort and filter are stored in globals, not in settings.
     */
    @Override
    public void handleSetSort(PelladexConstants.SortMethod sortMethod)
    {
        mSortMethod = sortMethod;
        mApplication.getGlobals().setSortMethod(sortMethod);
        mView.setSort(sortMethod);
    }

    @Override
    public void handleSetFilter(PelladexConstants.FileFilter fileFilter)
    {
        mFileFilter = fileFilter;
        mApplication.getGlobals().setFileFilter(fileFilter);
        mView.setFilter(fileFilter);
    }

    @Override
    public void handleSetEncryptionPassword()
    {
        mActivity.startActivity(new Intent(mActivity, EncryptSetupActivity.class));
    }

    /**
     * Below the first level, the current folder is loaded to decide whether the create sheet
     * treats it as a room. With a single screen on the stack, only creating a room is offered.
     */
    @Override
    public void handleCreate()
    {
        if(mPathNodeIds.size() > 1)
        {
            NodeFetcher.Handler handler = node ->
            {
                boolean isRoom = node.getType() == PelladexConstants.NodeTypes.ROOM;
                mView.showCreateBottomSheet(isRoom);
            };
            mNodeFetcher.fetch(mPathNodeIds.peek(), handler);
        }
        else
        {
            mView.showCreateRoomDialog();
        }
    }

    /**
     * Remembers the node so the actions later chosen in the sheet know their target.
     */
    @Override
    public void handleMore(long id)
    {
        mSelectedNodeId = id;
        NodeFetcher.Handler handler = node -> mView.showMoreBottomSheet(node);
        mNodeFetcher.fetch(id, handler);
    }

    @Override
    public void handleCreateRoom()
    {
        mView.showCreateRoomDialog();
    }

    @Override
    public void handleCreateFolder()
    {
        mView.showCreateFolderDialog();
    }

    /**
     * Without read permission, on API 23 and later the permission is requested from a new thread
     * and the flow resumes in onRequestPermissionResult; below API 23 nothing is requested here.
     */
    @Override
    public void handleUploadFile()
    {
        if(!mApplication.hasReadExternalStoragePermission())
        {
            new Thread(() ->
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
                    mActivity.requestPermissions(permissions, REQUEST_CODE_GRANT_STORAGE_PERMISSIONS);
                }
            }).start();
        }
        else
        {
            onChooseUploadFile();
        }
    }

    /**
     * The encryption check runs on the current folder, the top of the path stack, before the
     * system file picker opens with multiple selection; the picked URIs arrive under
     * REQUEST_CODE_PICK_FILE.
     */
    private void onChooseUploadFile()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
        });

        mNodeFetcher.fetch(mPathNodeIds.peek(), handler);
    }

    /**
     * ACTION_PICK with an image MIME type lets a gallery app return one or more images, but only
     * after the current folder passes the encryption check.
     */
    @Override
    public void handleUploadPhoto()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_VIDEO);
        });

        mNodeFetcher.fetch(mPathNodeIds.peek(), handler);
    }

    /**
     * Videos use the same request code as images, so onActivityResult uploads both alike.
     */
    @Override
    public void handleUploadVideo()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_VIDEO);
        });

        mNodeFetcher.fetch(mPathNodeIds.peek(), handler);
    }

    /**
     * The camera writes to a provider URI built from the temp file's name, and only the name is
     * kept; executePhotoUpload rebuilds the same URI when the camera returns OK. A temp file that
     * cannot be created, or no camera app, ends with an error dialog and no activity started.
     */
    @Override
    public void handleTakePhoto()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            File file = createTakePhotoTempFile();

            if(file == null)
            {
                mView.showErrorDialog(R.string.title_error, R.string.message_e_unknown);
                return;
            }

            mTakePhotoName = file.getName();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FilesProviderContract.Uploads.buildUri(mTakePhotoName));

            if(intent.resolveActivity(mApplication.getPackageManager()) == null)
            {
                Log.e(LOG_TAG, "Could not find a camera application!");
                mView.showErrorDialog(R.string.title_error, R.string.message_e_unknown_application);
                return;
            }

            mActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        });

        mNodeFetcher.fetch(mPathNodeIds.peek(), handler);
    }

    /**
     * createTempFile inserts a generated string between the timestamp prefix and .jpg, so two
     * photos taken within one second still get different names. An IOException, for example when
     * the uploads directory does not exist, is logged and becomes null.
     */
    private File createTakePhotoTempFile()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String stamp = sdf.format(new Date());

        try
        {
            File dir = new File(mApplication.getFilesDir().getAbsolutePath() + "/uploads");
            return File.createTempFile(stamp, ".jpg", dir);
        }
        catch(IOException e)
        {
            Log.e(LOG_TAG, "Creation of camera temp file failed!", e);
            return null;
        }
    }

    /**
     * The creator and the last editor are looked up in the user info cache by their ids and shown
     * together with the node.
     */
    @Override
    public void handleShowNodeInfo()
    {
        NodeFetcher.Handler handler = node ->
        {
            UserInfoData createdBy = mUserInfoCache.get(node.getCreatedById());
            UserInfoData changedBy = mUserInfoCache.get(node.getChangedById());
            mView.showNodeInfoDialog(node, createdBy, changedBy);
        };
        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    /**
     * Only rooms, folders and files get an edit dialog; any other node type does nothing.
     */
    @Override
    public void handleEditNode()
    {
        NodeFetcher.Handler handler = node ->
        {
            switch(node.getType())
            {
                case PelladexConstants.NodeTypes.ROOM:
                    mView.showEditRoomDialog(node);
                    break;
                case PelladexConstants.NodeTypes.FOLDER:
                    mView.showEditFolderDialog(node);
                    break;
                case PelladexConstants.NodeTypes.FILE:
                    mView.showEditFileDialog(node);
                    break;
            }
        };
        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    /**
     * Both share modes check encryption first and return under REQUEST_CODE_CREATE_SHARE, which
     * may lead to the NPS survey or the review prompt.
     */
    @Override
    public void handleCreateDownloadShare()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            Intent intent = new Intent(mActivity, CreateShareActivity.class);
            intent.putExtra(CreateShareActivity.EXTRA_MODE, CreateShareActivity.MODE_DOWNLOAD);
            intent.putExtra("node_id", node.getId());
            mActivity.startActivityForResult(intent, REQUEST_CODE_CREATE_SHARE);
        });

        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    @Override
    public void handleCreateUploadShare()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            Intent intent = new Intent(mActivity, CreateShareActivity.class);
            intent.putExtra(CreateShareActivity.EXTRA_MODE, CreateShareActivity.MODE_UPLOAD);
            intent.putExtra("node_id", node.getId());
            mActivity.startActivityForResult(intent, REQUEST_CODE_CREATE_SHARE);
        });

        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    /**
     * The id goes straight to the comments screen, without loading the node or checking
     * encryption.
     */
    @Override
    public void handleShowComments()
    {
        Intent intent = new Intent(mActivity, CommentsActivity.class);
        intent.putExtra("node_id", mSelectedNodeId);
        mActivity.startActivity(intent);
    }

    /**
     * The flag is set before the check, so a download started here opens through the app chooser
     * when it is done.
     */
    @Override
    public void handleOpenWithNode()
    {
        mWasOpenWithAction = true;

        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            if(node.getDownloadStatus() != PelladexConstants.DownloadStatus.FINISHED)
            {
                executeDownload(node.getId());
            }
            else
            {
                openFileWith(node);
            }
        });

        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    /**
     * Asks the system to create a document named from the node's type, name and extension. An
     * unknown extension falls back to application/<extension>, so 'xyz' gives 'application/xyz'.
     * The chosen URI returns under REQUEST_CODE_PICK_SAVE_TO_FILE.
     */
    @Override
    public void handleSaveToNode()
    {
        NodeFetcher.Handler handler = new EncryptionCheckWrapper(node ->
        {
            String name = FileUtils.buildName(node.getType(), node.getName(), node.getExtension());
            String mimeType = FileUtils.determineMimeTypeFromExtension(mApplication, node.getExtension());
            mimeType = mimeType != null ? mimeType : "application/" + node.getExtension();

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_TITLE, name);
            intent.setType(mimeType);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_SAVE_TO_FILE);
        });

        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    @Override
    public void handleCopyNode()
    {
        handleCopyNodes(new long[] { mSelectedNodeId });
    }

    /**
     * Single-node copy, move and delete wrap mSelectedNodeId in a one-element array and reuse
     * these multi-node paths.
     */
    @Override
    public void handleCopyNodes(long[] selectedNodeIds)
    {
        mSelectedNodeIds = selectedNodeIds;
        startCopyPickerActivity(selectedNodeIds);
    }

    private void startCopyPickerActivity(long[] selectedNodesIds)
    {
        Intent intent = new Intent(mActivity, PickerActivity.class);
        intent.setAction("pick_copy_target");
        intent.putExtra("node_ids", selectedNodesIds);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_COPY_TARGET);
    }

    @Override
    public void handleMoveNode()
    {
        handleMoveNodes(new long[] { mSelectedNodeId });
    }

    /**
     * Loads the first selected node to give the picker its parent id, so the array must hold at
     * least one id; the copy picker gets no parent id.
     */
    @Override
    public void handleMoveNodes(long[] selectedNodeIds)
    {
        mSelectedNodeIds = selectedNodeIds;

        NodeFetcher.Handler handler = node -> startMovePickerActivity(node.getParentId(), selectedNodeIds);
        mNodeFetcher.fetch(selectedNodeIds[0], handler);
    }

    private void startMovePickerActivity(long parentId, long[] selectedNodesIds)
    {
        Intent intent = new Intent(mActivity, PickerActivity.class);
        intent.setAction("pick_move_target");
        intent.putExtra("parent_node_id", parentId);
        intent.putExtra("node_ids", selectedNodesIds);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_MOVE_TARGET);
    }

    @Override
    public void handleDeleteNode()
    {
        handleDeleteNodes(new long[] { mSelectedNodeId });
    }

    /**
     * Deletion waits for the confirmation dialog, which leads to executeDeleteNodes with the ids
     * stored here.
     */
    @Override
    public void handleDeleteNodes(long[] selectedNodeIds)
    {
        mSelectedNodeIds = selectedNodeIds;
        mView.showDeleteNodesDialog();
    }

    private void fetchChildNodes(long id)
    {
        mNodeFetchService.fetchChildNodes(id);
    }

    private void fetchPath(String path)
    {
        mPathFetchService.fetchPath(path);
    }

    /**
     * The flag is passed through unchanged: folder screens pass false, while favorites, search and
     * retries pass true.
     */
    private void syncNodes(boolean sync)
    {
        mNodeSyncService.syncNodes(sync);
    }

    /**
     * The tracked id is recorded before the download starts, so the progress callbacks that follow
     * match it and update the dialog.
     */
    private void executeDownload(long id)
    {
        mDownloadNodeId = id;
        mView.showDownloadDialog();
        mDownloadService.downloadFile(id);
    }

    /**
     * Cancels the tracked download; the dialog closes when onDownloadCanceled reports the same id.
     */
    @Override
    public void executeCancelDownload()
    {
        mDownloadService.cancelFileDownload(mDownloadNodeId);
    }

    /**
     * The id is handed to fetch before the field is reset to 0, so the callback still loads the
     * right node even though tracking has ended.
     */
    @Override
    public void executeOpenDownload()
    {
        NodeFetcher.Handler handler = node ->
        {
            if(mWasOpenWithAction)
            {
                openFileWith(node);
            }
            else
            {
                openFile(node);
            }
        };
        mNodeFetcher.fetch(mDownloadNodeId, handler);
        mDownloadNodeId = 0;
    }

    /**
     * Downloads to a user-chosen URI show only an info message. mDownloadNodeId is not set, so
     * their progress callbacks never touch the download dialog.
     */
    private void executeDownloadExternal(long id, Uri uri)
    {
        mView.showDownloadInfo();
        mDownloadService.downloadFileExternal(id, uri);
    }

    /**
     * New rooms and folders are created under the node shown on top, which is ROOT at the first
     * level.
     */
    @Override
    public void executeCreateRoom(String name)
    {
        mNodeService.createRoom(mPathNodeIds.peek(), name);
    }

    @Override
    public void executeCreateFolder(String name)
    {
        mNodeService.createFolder(mPathNodeIds.peek(), name);
    }

    /**
     * Each upload request takes a batch id from the shared states, and the info message differs
     * for one file and for several.
     */
    private void executeUpload(ArrayList<Uri> uris)
    {
        mUploadBatchId = mStates.getUploadBatchId();
        boolean multiple = uris.size() > 1;
        mView.showUploadInfo(multiple);
        mUploadService.uploadFiles(mUploadBatchId, mPathNodeIds.peek(), uris);
    }

    /**
     * Rebuilds the camera output URI from the saved name, which must be the one handleTakePhoto
     * stored.
     */
    private void executePhotoUpload()
    {
        mUploadBatchId = mStates.getUploadBatchId();
        mView.showUploadInfo(false);
        Uri uri = FilesProviderContract.Uploads.buildUri(mTakePhotoName);
        mUploadService.uploadPhoto(mUploadBatchId, mPathNodeIds.peek(), uri);
    }

    /**
     * Edits act on the node chosen in the more sheet and clear any multi-selection in the view.
     */
    @Override
    public void executeEditRoom(String name)
    {
        mNodeService.updateRoom(mSelectedNodeId, name);
        mView.clearSelection();
    }

    @Override
    public void executeRenameFolder(String name)
    {
        mNodeService.updateFolder(mSelectedNodeId, name);
        mView.clearSelection();
    }

    @Override
    public void executeEditFile(String name)
    {
        mNodeService.updateFile(mSelectedNodeId, name);
        mView.clearSelection();
    }

    @Override
    public void executeMarkFavoriteNode(boolean markFavorite)
    {
        mNodeService.markNodeFavorite(mSelectedNodeId, markFavorite);
    }

    private void executeCopyNodes(long targetNodeId, long[] nodeIds)
    {
        mNodeService.copyNode(targetNodeId, nodeIds);
        mView.clearSelection();
    }

    private void executeMoveNodes(long targetNodeId, long[] nodeIds)
    {
        mNodeService.moveNode(targetNodeId, nodeIds);
        mView.clearSelection();
    }

    @Override
    public void executeDeleteNodes()
    {
        mNodeService.deleteNodes(mSelectedNodeIds);
        mView.clearSelection();
    }

    private void executeDownloadBranding()
    {
        mBrandingService.downloadBranding(false);
    }

    @Override
    public void onNodeFetchSuccess(long id)
    {
        // Nothing to do.
    }

    /**
     * Network failures get an error that the view can retry with this node id through
     * handleRetryFetchNode; other codes go through showError, which may open an encryption dialog.
     */
    @Override
    public void onNodeFetchError(long id, PelladexResponseCode code)
    {
        if(code.isNetworkError())
        {
            mView.showFetchNodeError(id);
        }
        else
        {
            showError(code);
        }
    }

    /**
     * Rebuilds the navigation from the root by replaying the path: each room or folder pushes a
     * directory screen, and a file is opened. Example: a link resolving to [docs, q1, report.pdf]
     * leaves the stacks at ROOT, docs, q1 and opens report.pdf.
     */
    @Override
    public void onPathFetchSuccess(String path, List<PathNodeData> pathNodes)
    {
        handleShowRootDirectory();

        for(PathNodeData node : pathNodes)
        {
            if(node.getType() == PelladexConstants.NodeTypes.FILE)
            {
                handleOpenFile(node.getId());
            }
            else
            {
                handleShowDirectory(node.getId());
            }
        }
    }

    /**
     * Network errors keep the path, so the view can offer handleRetryFetchPath.
     */
    @Override
    public void onPathFetchError(String path, PelladexResponseCode code)
    {
        if(code.isNetworkError())
        {
            mView.showFetchPathError(path);
        }
        else
        {
            showError(code);
        }
    }

    /**
     * A network failure offers a retry through handleRetrySyncNodes.
     */
    @Override
    public void onNodeSyncError(PelladexResponseCode code)
    {
        if(code.isNetworkError())
        {
            mView.showSyncNodesError();
        }
        else
        {
            showError(code);
        }
    }

    @Override
    public void onCreateRoomSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    @Override
    public void onCreateRoomError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onCreateFolderSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    @Override
    public void onCreateFolderError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onUpdateRoomSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    @Override
    public void onUpdateRoomError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onUpdateFolderSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    @Override
    public void onUpdateFolderError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onUpdateFileSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    @Override
    public void onUpdateFileError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onMarkFavoriteSuccess()
    {
        // Nothing to do. NodeService refetches the changed nodes itself.
    }

    /**
     * After a failed favorite change the node is reloaded, so the open more sheet shows its stored
     * state again.
     */
    @Override
    public void onMarkFavoriteError(PelladexResponseCode code)
    {
        showError(code);

        NodeFetcher.Handler handler = node -> mView.updateMoreBottomSheet(node);
        mNodeFetcher.fetch(mSelectedNodeId, handler);
    }

    /**
     * Copy and move confirm success with a message, unlike the other node operations.
     */
    @Override
    public void onCopyNodesSuccess()
    {
        mView.showInfo(R.string.message_i_copied);
    }

    @Override
    public void onCopyNodesError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onMoveNodesSuccess()
    {
        mView.showInfo(R.string.message_i_moved);
    }

    @Override
    public void onMoveNodesError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onDeleteNodesError(PelladexResponseCode code)
    {
        showError(code);
    }

    @Override
    public void onDeleteNodesSuccess()
    {
        // Nothing to do.
    }

    @Override
    public void onDownloadCreated(long id)
    {
        // Nothing to do.
    }

    /**
     * Start and progress updates reach the dialog only for the tracked node; other downloads run
     * without it.
     */
    @Override
    public void onDownloadStarted(long id, long totalBytes)
    {
        if(id == mDownloadNodeId)
        {
            mView.updateDownloadDialog(0, totalBytes);
        }
    }

    @Override
    public void onDownloadRunning(long id, long receivedBytes, long totalBytes)
    {
        if(id == mDownloadNodeId)
        {
            mView.updateDownloadDialog(receivedBytes, totalBytes);
        }
    }

    /**
     * Fills the bar completely before hiding the dialog, then opens the node with or without the
     * chooser, depending on mWasOpenWithAction. Tracking ends at 0 afterwards; the fetch uses the
     * id argument, so the reset does not affect it.
     */
    @Override
    public void onDownloadFinished(long id, long totalBytes)
    {
        if(id != mDownloadNodeId)
        {
            return;
        }

        mView.updateDownloadDialog(totalBytes, totalBytes);
        mView.hideDownloadDialog();

        NodeFetcher.Handler handler = node ->
        {
            if(mWasOpenWithAction)
            {
                openFileWith(node);
            }
            else
            {
                openFile(node);
            }
        };
        mNodeFetcher.fetch(id, handler);

        mDownloadNodeId = 0;
    }

    /**
     * updateDownloadDialog also calls this with the tracked id when the stored status reads
     * CANCELED.
     */
    @Override
    public void onDownloadCanceled(long id)
    {
        if(id == mDownloadNodeId)
        {
            mView.hideDownloadDialog();
            mDownloadNodeId = 0;
        }
    }

    /**
     * Auth errors get a dialog of their own, separate from other errors; in both cases tracking
     * ends.
     */
    @Override
    public void onDownloadFailed(long id, PelladexResponseCode code)
    {
        if(id != mDownloadNodeId)
        {
            return;
        }

        mView.hideDownloadDialog();

        if(code.isAuthError())
        {
            mView.showAuthErrorDialog(R.string.title_error, code.getTextResId());
        }
        else
        {
            mView.showErrorDialog(R.string.title_error, code.getTextResId());
        }

        mDownloadNodeId = 0;
    }

    @Override
    public void onUploadCreated(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal)
    {
        // Nothing to do.
    }

    @Override
    public void onUploadStarted(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesTotal)
    {
        // Show nothing.
    }

    @Override
    public void onUploadRunning(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesSend, long bytesTotal)
    {
        // Show nothing.
    }

    /**
     * Each finished-upload callback may show the NPS survey or the review prompt, depending on
     * their next-display times.
     */
    @Override
    public void onUploadFinished(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, long bytesTotal)
    {
        showNpsOrAppReview();
    }

    /**
     * Only missing or invalid encryption setup is reported here; other upload failures produce no
     * dialog from this presenter.
     */
    @Override
    public void onUploadFailed(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName, PelladexResponseCode code)
    {
        if(code == PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET ||
           code == PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET ||
           code == PelladexResponseCode.CRYPTO_PASSWORD_INVALID)
        {
            mView.showErrorDialog(R.string.title_error, code.getTextResId());
        }
    }

    @Override
    public void onUploadCanceled(int uploadId, int uploadBatchId, int uploadNumber, int uploadTotal, String fileName)
    {
        // Nothing to do.
    }

    /**
     * Branding is requested on every resume; a successful download redraws it, and a failure is
     * ignored.
     */
    @Override
    public void onBrandingDownloadFinished()
    {
        mView.refreshBranding();
    }

    @Override
    public void onBrandingDownloadFailed(BrandingResponseCode code)
    {
        // Nothing to do.
    }

    /**
     * NPS is due when the next display time in the user data lies in the past, and the store
     * review when the time kept in PelladexStates does. When both are due, only NPS appears and
     * the review moves forward by APP_REVIEW_DELAY_INTERVAL, so the two never show together. When
     * only the review is due, its flow is requested.
     */
    private void showNpsOrAppReview()
    {
        boolean showNps;
        long npsNextDisplayAt = mApplication.getUserData().getNpsNextDisplayAt();

        if(npsNextDisplayAt < System.currentTimeMillis())
        {
            showNps = true;
        }
        else
        {
            showNps = false;
        }

        if(showNps)
        {
            showNps();
        }

        boolean showAppReview;
        long appReviewNextTime = mStates.getAppReviewNextTime();

        if(appReviewNextTime < System.currentTimeMillis())
        {
            showAppReview = true;
        }
        else
        {
            showAppReview = false;
        }

        if(showNps && showAppReview)
        {
            // Postpone the app review by one day
            mStates.setAppReviewNextTime(System.currentTimeMillis() + PelladexConstants.APP_REVIEW_DELAY_INTERVAL);
        }
        else if(showAppReview)
        {
            showAppReview();
        }
    }

    private void showNps()
    {
        mActivity.startActivity(new Intent(mActivity, NpsActivity.class));
    }

    /**
     * The review flow is requested first and launched only with a successfully obtained
     * ReviewInfo. Once the launch task completes, whatever its result, the next time is set; a
     * failed request reschedules with the shorter delay.
     */
    private void showAppReview()
    {
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        Task<ReviewInfo> requestFlow = manager.requestReviewFlow();

        requestFlow.addOnCompleteListener(task ->
        {
            if(task.isSuccessful())
            {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> launchFlow = manager.launchReviewFlow(mActivity, reviewInfo);

                // Next review after 180 days
                launchFlow.addOnCompleteListener(launchTask ->
                {
                    mStates.setAppReviewNextTime(System.currentTimeMillis() + PelladexConstants.APP_REVIEW_INTERVAL);
                });
            }
            else
            {
                // Retry after one day
                mStates.setAppReviewNextTime(System.currentTimeMillis() + PelladexConstants.APP_REVIEW_DELAY_INTERVAL);
            }
        });
    }

    /**
     * The two encryption codes open setup dialogs: a missing key pair asks the user to set a
     * password, and a missing password asks them to enter it. All other codes get the base
     * presenter's handling. EncryptionCheckWrapper and most error callbacks route through here.
     */
    @Override
    protected void showError(PelladexResponseCode code)
    {
        if(code == PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET)
        {
            mView.showSetEncryptionPasswordDialog();
        }
        else if(code == PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET)
        {
            mView.showEnterEncryptionPasswordDialog();
        }
        else
        {
            super.showError(code);
        }
    }

    /**
     * Opens directly only after checkOpenIntent finds an app for the MIME type; otherwise the
     * check has already shown an error dialog.
     */
    private void openFile(NodeData node)
    {
        Intent intent = createOpenIntent(node);

        if(checkOpenIntent(intent))
        {
            sendOpenIntent(intent);
        }
    }

    /**
     * The plain view intent is checked before it is wrapped, because a chooser intent always
     * resolves to the system chooser.
     */
    private void openFileWith(NodeData node)
    {
        Intent intent = createOpenIntent(node);

        if(checkOpenIntent(intent))
        {
            intent = Intent.createChooser(intent, mApplication.getString(R.string.action_open_with));
            sendOpenIntent(intent);
        }
    }

    /**
     * Points at the downloaded copy through the app's provider URI for the node id and grants the
     * receiving app read access to it; the MIME fallback is application/<extension>, as in
     * handleSaveToNode.
     */
    private Intent createOpenIntent(NodeData node)
    {
        String extension = node.getExtension();
        String mimeType = FileUtils.determineMimeTypeFromExtension(mApplication, extension);
        mimeType = mimeType != null ? mimeType : "application/" + extension;

        Uri uri = FilesProviderContract.Downloads.buildUri(node.getId());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    /**
     * queryIntentActivities on the unwrapped intent returns an empty list when no installed app
     * handles this type.
     */
    private boolean checkOpenIntent(Intent intent)
    {
        List<ResolveInfo> activities = mActivity.getPackageManager().queryIntentActivities(intent, 0);

        if(activities.isEmpty())
        {
            Log.e(LOG_TAG, "Could not find application for + '" + intent.getType() + "'!");
            mView.showErrorDialog(R.string.title_error, R.string.message_e_unknown_file);
            return false;
        }

        return true;
    }

    /**
     * resolveActivity guards startActivity; a null result returns silently, since checkOpenIntent
     * has already shown any error.
     */
    private void sendOpenIntent(Intent intent)
    {
        if(intent.resolveActivity(mActivity.getPackageManager()) == null)
        {
            return;
        }

        mActivity.startActivity(intent);
    }


    /**
     * Runs the encryption check on the loaded node and passes the node to the wrapped handler only
     * when the check succeeds; failures go to showError, which can open the set-password or
     * enter-password dialog.
     */
    private class EncryptionCheckWrapper implements NodeFetcher.Handler
    {
        private final NodeFetcher.Handler mWrappedHandler;

        public EncryptionCheckWrapper(NodeFetcher.Handler wrappedHandler)
        {
            mWrappedHandler = wrappedHandler;
        }

        @Override
        public void handle(NodeData node)
        {
            PelladexResponseCode code = mEncryptionCheckHelper.check(node);
            if(!code.isSuccess())
            {
                showError(code);
                return;
            }

            mWrappedHandler.handle(node);
        }
    }
}
