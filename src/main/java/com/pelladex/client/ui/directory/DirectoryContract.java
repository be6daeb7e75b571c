/*
 * Model-view-presenter contract for the directory screen: the View implementation hands itself to
 * the Presenter and forwards lifecycle events, permission and activity results, and user requests
 * to it. The Presenter answers by calling View methods such as the show and update calls for
 * fragments, sheets, dialogs and errors. Requests come in handle-prefixed methods, while
 * execute-prefixed methods take the values a dialog returns, such as an entered name or a
 * favourite flag. Node queries return LiveData, so the View observes results instead of receiving
 * them synchronously.
 */
package com.pelladex.client.ui.directory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.ui.AuthBaseContract;

import java.util.List;

public interface DirectoryContract {

	public interface Presenter extends AuthBaseContract.Presenter {
		void onCreate();
		void onStart();
		void onRestart();
		void onActivityResult(int requestCode, int resultCode, Intent data);
		void onRequestPermissionResult(int requestCode, int[] grantResults);

		/**
		 * The presenter keeps this reference and uses it for every View call listed below.
		 */
		void setView(View view);
		void setParameters(Uri uri);
		void setNewParameters(Uri uri);

		int getNavigationDepth();
		boolean hasUserAvatar();
		Bitmap getUserAvatarImage();

		void handleRefresh();

		void handleLogout();
		void handleTakePhoto();
		void handleUploadPhoto();
		void handleUploadVideo();
		void handleUploadFile();
		void handleCreateFolder();
		void handleCreateRoom();

		void handleCopyNode();
		void handleMoveNode();
		void handleDeleteNode();
		void handleEditNode();
		void handleSaveToNode();
		void handleOpenWithNode();
		void handleShowNodeInfo();
		void handleShowComments();
		void handleMore(long nodeId);

		void handleSetFilter(PelladexConstants.FileFilter fileFilter);
		PelladexConstants.FileFilter getFileFilter();
		void handleSetSort(PelladexConstants.SortMethod sortMethod);
		PelladexConstants.SortMethod getSortMethod();
		void handleChangeLayout();
		PelladexConstants.LayoutType getLayoutType();

		/**
		 * These bulk variants take an array of node ids, whereas the single-node handlers above
		 * take no id at all.
		 */
		void handleCopyNodes(long[] nodeIds);
		void handleMoveNodes(long[] nodeIds);
		void handleDeleteNodes(long[] nodeIds);

		void handleBackNavigation();

		void handleShowDirectory(long nodeId);
		void handleShowSearch(long nodeId);
		void handleShowRootDirectory();
		void handleShowFavorites();

		void handleShowSettings();
		void handleShowFeedback();
		void handleShowSupport();

		void handleCreate();
		void handleCreateUploadShare();
		void handleCreateDownloadShare();

		void handleRetrySyncNodes();
		void handleRetryFetchNode(long nodeId);
		void handleRetryFetchPath(String path);

		void handleSetEncryptionPassword();

		void handleOpenFile(long nodeId);

		/**
		 * The name arrives as typed; the create dialogs enable their confirm button only for names
		 * that pass CreateChangeNodeDialogFragment's checks.
		 */
		void executeCreateFolder(String directoryName);
		void executeRenameFolder(String directoryName);
		void executeCreateRoom(String roomName);
		void executeEditRoom(String roomName);
		void executeEditFile(String fileName);
		/**
		 * Takes no arguments, which matches DeleteDialogFragment's OK callback, since that
		 * callback carries no node ids.
		 */
		void executeDeleteNodes();
		void executeMarkFavoriteNode(boolean favorite);
		void executeOpenDownload();
		void executeCancelDownload();
		/**
		 * The method is re-declared from AuthBaseContract.Presenter so that it sits with the other
		 * execute methods.
		 */
		@Override
		void executeLogout();

		/**
		 * Each call returns LiveData that observers watch; values are delivered through it rather
		 * than returned directly.
		 */
		LiveData<List<NodeData>> getChildNodes(long parentId);
		LiveData<List<NodeData>> getFavoriteNodes();
		LiveData<NodeData> getNode(long nodeId);
		LiveData<List<NodeData>> searchNodes(long parentId, String name, String extension);
	}

	public interface View extends AuthBaseContract.View {
		void showToolbar();
		void showToolbarDrawerButton();
		void showToolbarBackButton();
		void showToolbarCloseButton();

		void refreshBranding();
		void updateUserInfo(String name, String email);

		void showRootDirectoryFragment();
		void showDirectoryFragment(long parentId);
		void showSearchFragment(long parentId);

		void showFavoritesFragment();

		void showFetchNodeError(long nodeId);
		void showFetchPathError(String path);
		void showWrongServerDialog();
		void showSyncNodesError();

		void setRefreshing(boolean refreshing);
		void showDownloadInfo();
		void showUploadInfo(boolean isMultiUpload);

		void setFabVisible(boolean visible);
		/**
		 * Like CreateDialogFragment.newInstance, this takes a boolean saying whether the
		 * create-room action is offered.
		 */
		void showCreateBottomSheet(boolean allowedToCreateRoom);
		void updateMoreBottomSheet(NodeData node);
		void showMoreBottomSheet(NodeData node);

		void showNodeInfoDialog(NodeData node, UserInfoData createdBy, UserInfoData updatedBy);
		void showSetEncryptionPasswordDialog();
		void showEnterEncryptionPasswordDialog();
		void showCreateFolderDialog();
		void showCreateRoomDialog();
		void showEditFolderDialog(NodeData node);
		void showEditRoomDialog(NodeData node);
		void showEditFileDialog(NodeData node);
		void showDeleteNodesDialog();
		void showDownloadDialog();
		/**
		 * Progress arrives as raw byte counts, for example 512 read of 2048 total, and any
		 * percentage (25 here) is left to the view to derive.
		 */
		void updateDownloadDialog(long bytesRead, long bytesTotal);
		void hideDownloadDialog();
		void finishDownloadDialog();
		void showEncryptionSetupInfoSetPassword();
		void showEncryptionSetupInfoEnterPassword();
		void hideEncryptionSetupInfo();
		/**
		 * cancelable sets whether the user may dismiss the dialog. The two ints are string resource
		 * ids for the title and the message.
		 */
		void showLogoutDialog(boolean cancelable, int titleId, int messageId);

		void clearSelection();
		void popFragmentStack();

		/**
		 * These setters mirror the presenter's getLayoutType, getFileFilter and getSortMethod and
		 * use the same PelladexConstants enums.
		 */
		void setLayout(PelladexConstants.LayoutType layoutType);
		void setFilter(PelladexConstants.FileFilter fileFilter);
		void setSort(PelladexConstants.SortMethod sortMethod);
	}

}
