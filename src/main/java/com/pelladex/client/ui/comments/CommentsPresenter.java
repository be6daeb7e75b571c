/*
 * Runs the comments screen for one node, moving between idle, writing a new comment and changing
 * an existing one, and keeps the toolbar, input hint and list actions in step with that mode.
 * setParameters must provide the node id before onCreate, which starts observing the comment count
 * used in the title. onResume registers this presenter as the comment service's listener, asks for
 * comments and avatars, and refreshes the toolbar and hint; onPause removes the listener. Mode,
 * count and selected comment id are saved in and restored from the state bundle. Successful create
 * or change callbacks return to idle; failed ones show an error dialog.
 */
package com.pelladex.client.ui.comments;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.pelladex.client.R;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.data.dao.NodeCommentDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.node.NodeCommentServiceAdapter;
import com.pelladex.client.ui.AuthBasePresenter;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CommentsPresenter extends AuthBasePresenter implements CommentsContract.Presenter,
    NodeCommentServiceAdapter.Listener {

  private final static String STATE_MODE = "mode";
  private final static String STATE_COMMENT_COUNT = "comment_count";
  private final static String STATE_CURRENT_COMMENT_ID = "current_comment_id";

  /**
   * In NONE the list allows actions and the back button shows. CREATE holds while the new-comment
   * input is not empty. CHANGE starts when an edit is chosen and lasts until it succeeds or is
   * discarded.
   */
  private final static int MODE_NONE = 0;
  private final static int MODE_CREATE = 1;
  private final static int MODE_CHANGE = 2;

  private CommentsContract.View mView;

  private long mNodeId = 0;

  private int mMode = MODE_NONE;
  private int mCommentCount = 0;
  /**
   * Holds the comment chosen for edit or delete. executeSubmitComment uses it in CHANGE mode, and
   * executeDeleteComment always uses it.
   */
  private long mCurrentCommentId = 0;

  private final NodeDataDao mNodeDao;
  private final NodeCommentDataDao mNodeCommentDao;

  private final NodeCommentServiceAdapter mNodeCommentService;

  public CommentsPresenter(AppCompatActivity activity) {
    super(activity);

    PelladexDatabase database = mApplication.getDatabase();

    mNodeDao = database.nodeDataDao();
    mNodeCommentDao = database.nodeCommentDataDao();

    mNodeCommentService = new NodeCommentServiceAdapter(mApplication);
  }

  @Override
  public void setView(CommentsContract.View view) {
    mView = view;
  }

  @Override
  public void setParameters(long nodeId) {
    mNodeId = nodeId;
  }

  @Override
  public void onCreate() {
    observeData();
  }

  private void observeData() {
    // The observer follows the activity's lifecycle. Null or negative counts are ignored, so the
    // title keeps its last value.
    mNodeCommentDao.getNodeCommentsCountLiveData(mNodeId).observe(mActivity, count -> {
      if (count == null || count < 0) {
        return;
      }

      mCommentCount = count;

      updateToolbarTitle();
    });
  }

  @Override
  public void onStart() {}

  @Override
  public void onRestoreState(Bundle inState) {
    // A null bundle means there is nothing to restore, so the defaults stay.
    if (inState == null) {
      return;
    }

    mMode = inState.getInt(STATE_MODE, MODE_NONE);
    mCommentCount = inState.getInt(STATE_COMMENT_COUNT, 0);
    mCurrentCommentId = inState.getLong(STATE_CURRENT_COMMENT_ID, 0);
  }

  @Override
  public void onSaveState(Bundle outState) {
    outState.putInt(STATE_MODE, mMode);
    outState.putInt(STATE_COMMENT_COUNT, mCommentCount);
    outState.putLong(STATE_CURRENT_COMMENT_ID, mCurrentCommentId);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The listener is registered before the fetch starts so that the fetch's callbacks reach this
    // presenter.
    registerServiceListeners();

    executeFetchComments();
    executeDownloadAvatars();

    updateToolbarButtons();
    // Rebuilt here because mode and count may have just been restored from the bundle.
    updateToolbarTitle();
    updateCommentInputHint();
  }

  @Override
  public void onPause() {
    super.onPause();

    unregisterServiceListeners();
  }

  private void registerServiceListeners() {
    mNodeCommentService.setListener(this);
  }

  private void unregisterServiceListeners() {
    mNodeCommentService.setListener(null);
  }

  @Override
  public UserInfoDataCache getUserInfoCache() {
    return mApplication.getUserInfoDataCache();
  }

  @Override
  public long getUserId() {
    return mApplication.getUserData().getId();
  }

  @Override
  public boolean hasUserAvatar() {
    // Checks only that an avatar id is set. getUserAvatarImage can still return null if reading
    // the file fails.
    return mApplication.getUserData().getAvatarUuid() != null;
  }

  @Override
  public Bitmap getUserAvatarImage() {
    String avatarUuid = mApplication.getUserData().getAvatarUuid();
    if (avatarUuid == null) {
      return null;
    }

    // Avatars are read from an "avatars" folder in app storage, in a file named by the avatar id.
    // An IOException gives null, not an error.
    File destinationDir =
        new File(mApplication.getFilesDir().getAbsolutePath() + "/avatars");
    File avatarFile = new File(destinationDir, avatarUuid);

    try {
      byte[] avatarBytes = FileUtils.read(avatarFile);

      return ImageUtils.getRoundedCroppedBitmap(avatarBytes);
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public LiveData<NodeData> getNode() {
    return mNodeDao.getNodeLiveData(mNodeId);
  }

  @Override
  public LiveData<List<NodeCommentData>> getComments() {
    return mNodeCommentDao.getNodeCommentsLiveData(mNodeId);
  }

  @Override
  public void handleBackNavigation() {
    // Leaving with input in progress asks the user to confirm discarding it. In idle mode the
    // activity simply finishes.
    if (mMode == MODE_CREATE) {
      mView.showDiscardDialog(R.string.comments_discard_create_dialog_title,
              R.string.comments_discard_create_dialog_message);
    } else if (mMode == MODE_CHANGE) {
      mView.showDiscardDialog(R.string.comments_discard_change_dialog_title,
              R.string.comments_discard_change_dialog_message);
    } else {
      mActivity.finish();
    }
  }

  @Override
  public void handleEditComment(NodeCommentData nodeComment) {
    mCurrentCommentId = nodeComment.getId();

    mMode = MODE_CHANGE;

    updateToolbar();
    // Leaving NONE disables the row actions, so a second edit or delete cannot start while this
    // one is open.
    updateListView();

    updateCommentInputText(nodeComment.getText());
    updateCommentInputHint();
    mView.requestFocusOnCommentInput();

    mView.showKeyboard();
  }

  @Override
  public void handleDeleteComment(NodeCommentData nodeComment) {
    mCurrentCommentId = nodeComment.getId();

    mView.showDeleteDialog(R.string.comments_delete_dialog_title, R.string.comments_delete_dialog_message);
  }

  @Override
  public void handleCommentInputChanged(String newText) {
    // While changing, text edits never switch mode, even when the input is cleared.
    if (mMode == MODE_CHANGE) {
      return;
    }

    // For example, typing the first character in NONE gives CREATE, which shows the close button
    // and the create title. Deleting the last character goes back to NONE.
    int newMode = (newText.length() > 0) ? MODE_CREATE : MODE_NONE;

    // Skips refreshing the toolbar and list on every keystroke that does not change the mode.
    if (mMode == newMode) {
      return;
    }

    mMode = newMode;

    updateToolbar();
    updateListView();
  }

  @Override
  public void handleDiscardCommentInput() {
    mMode = MODE_NONE;

    updateToolbar();
    updateListView();

    resetCommentInput();
  }

  private void executeFetchComments() {
    mNodeCommentService.fetchComments(mNodeId);
  }

  private void executeDownloadAvatars() {
    mAvatarDownloadService.downloadAvatars(true);
  }

  @Override
  public void executeSubmitComment(String commentText) {
    // In NONE mode a submit sends nothing.
    if (mMode == MODE_CREATE) {
      mNodeCommentService.createComment(mNodeId, commentText);
    } else if (mMode == MODE_CHANGE) {
      mNodeCommentService.changeComment(mCurrentCommentId, commentText);
    }
  }

  @Override
  public void executeDeleteComment() {
    mNodeCommentService.deleteComment(mCurrentCommentId);
  }

  @Override
  public void onFetchCommentsSuccess() {}

  @Override
  public void onFetchCommentsError(PelladexResponseCode responseCode) {}

  @Override
  public void onCreateCommentSuccess() {
    // The input is cleared only after the service confirms success. On error the text stays so the
    // user can retry.
    mMode = MODE_NONE;

    updateToolbar();
    updateListView();

    resetCommentInput();
  }

  @Override
  public void onCreateCommentError(PelladexResponseCode responseCode) {
    mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
  }

  @Override
  public void onChangeCommentSuccess() {
    mMode = MODE_NONE;

    updateToolbar();
    updateListView();

    resetCommentInput();
  }

  @Override
  public void onChangeCommentError(PelladexResponseCode responseCode) {
    mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
  }

  @Override
  public void onDeleteCommentSuccess() {}

  @Override
  public void onDeleteCommentError(PelladexResponseCode responseCode) {
    mView.showErrorDialog(R.string.title_error, responseCode.getTextResId());
  }

  @Override
  protected void showError(PelladexResponseCode responseCode) {}

  private void updateToolbar() {
    updateToolbarButtons();
    updateToolbarTitle();
  }

  private void updateToolbarButtons() {
    if (mMode == MODE_NONE) {
      mView.showToolbarBackButton();
    } else {
      mView.showToolbarCloseButton();
    }
  }

  private void updateToolbarTitle() {
    String toolbarTitle;

    if (mMode == MODE_CREATE) {
      toolbarTitle = mApplication.getString(R.string.comments_title_create_comment);
    } else if (mMode == MODE_CHANGE) {
      toolbarTitle = mApplication.getString(R.string.comments_title_change_comment);
    } else {
      // The title depends on the count. With 0 it is the plain screen title, with 1 the singular
      // form, and with a count such as 5 the plural string formatted with 5.
      if (mCommentCount == 0) {
        toolbarTitle = mApplication.getString(R.string.activity_title_comments);
      } else if (mCommentCount == 1) {
        toolbarTitle = mApplication.getString(R.string.comments_title_singular);
      } else {
        toolbarTitle = mApplication.getString(R.string.comments_title_plural, mCommentCount);
      }
    }

    mView.setToolbarTitle(toolbarTitle);
  }

  private void updateListView() {
    // List item actions are on only when no comment is being written or changed.
    mView.enableCommentListItemActions(mMode == MODE_NONE);
  }

  private void updateCommentInputText(String commentText) {
    mView.setCommentInputText(commentText);
  }

  private void updateCommentInputHint() {
    String hint;

    if (mMode == MODE_CHANGE) {
      hint = mApplication.getString(R.string.comments_hint_change_comment);
    } else {
      hint = mApplication.getString(R.string.comments_hint_create_comment);
    }

    mView.setCommentInputHint(hint);
  }

  private void resetCommentInput() {
    // This does not change the mode. Each caller sets mMode to NONE itself before calling it.
    mView.setCommentInputText("");
    mView.setCommentInputHint(mApplication.getString(R.string.comments_hint_create_comment));
  }

}
