/*
 * Shows a node's comments in a list above an input row for writing a comment. It takes the
 * presenter from its host CommentsActivity in onCreate and gets the node and comment LiveData from
 * it, but observes them only between onStart and onStop. Node updates give the adapter the current
 * user id and admin flag. Comment updates replace the list contents, adjust the scroll position
 * once and show the info view when the list is empty. Typing resizes the input, toggles the send
 * button and reports the text to the presenter. The actions-enabled flag and the scroll state are
 * saved across recreation.
 */
package com.pelladex.client.ui.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelladex.client.R;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.util.UiUtils;

import java.util.List;

public class CommentsFragment extends Fragment implements TextWatcher {

    private static final String LOG_TAG = CommentsFragment.class.getSimpleName();

    // Saved instance state keys
    private static final String STATE_ACTIONS_ENABLED = "actions_enabled";
    /**
     * Stays true until the user starts a touch scroll; while true, a comment load jumps to the
     * last comment.
     */
    private static final String STATE_INIT_SCROLL_POSITION = "init_scroll_position";
    /**
     * -1 means no position has been recorded yet; the value is captured in onPause from the first
     * visible list position.
     */
    private static final String STATE_SCROLL_POSITION = "scroll_position";

    // Activity & presenter
    private CommentsActivity mActivity;
    private CommentsContract.Presenter mPresenter;

    // LiveData
    private LiveData<NodeData> mNode;
    private LiveData<List<NodeCommentData>> mComments;

    // Adapter
    private CommentsListAdapter mListAdapter;

    // Caches
    private UserInfoDataCache mUserInfoCache;

    /**
     * Refreshes the list whenever the user info cache changes, so user details shown in the rows
     * are redrawn.
     */
    private UserInfoDataCache.Observer mUserInfoCacheObserver;

    // Data bindings
    private boolean mInitScrollPosition = true;
    /**
     * This flag is not saved, so every new instance adjusts the scroll position once, on its first
     * non-empty comment load.
     */
    private boolean mRestoreScrollPosition = true;
    private int mScrollPosition = -1;

    // Views
    private LinearLayout mInfoContainer;

    private ListView mListView;

    private ImageView mUserAvatarIcon;
    private ImageView mUserAvatarImage;

    private ViewGroup mCommentInputContainer;
    private EditText mCommentInput;
    private ImageView mCommentSendButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v(LOG_TAG, "STATE: onAttach (" + this + ")");

        try {
            // Fails when the host is not a CommentsActivity; the exception is rethrown with the
            // host's name in the message.
            mActivity = (CommentsActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + CommentsActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(LOG_TAG, "STATE: onCreate (" + this + ")");

        // Depends on the activity having created its presenter before this fragment's onCreate
        // runs.
        mPresenter = mActivity.getPresenter();

        // Initialize caches
        mUserInfoCache = mPresenter.getUserInfoCache();

        // Instantiate cache observers (as anonymous classes)
        mUserInfoCacheObserver = new UserInfoDataCache.Observer(mActivity) {
            @Override
            public void onChange() {
                // mListAdapter exists by the time this fires, because the observer is registered
                // in onStart, after onCreateView.
                mListAdapter.notifyDataSetChanged();
            }
        };

        // Get saved instance state
        if (savedInstanceState != null) {
            // Field initializers run before onCreate, so these saved values override the defaults
            // of true, true and -1.
            mAreActionsEnabled = savedInstanceState.getBoolean(STATE_ACTIONS_ENABLED);
            mInitScrollPosition = savedInstanceState.getBoolean(STATE_INIT_SCROLL_POSITION);
            mScrollPosition = savedInstanceState.getInt(STATE_SCROLL_POSITION, -1);
        }

        // Load data
        loadNodeData();
        // This only stores the LiveData references; observation starts in onStart.
        loadCommentData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateView (" + this + ")");

        // Add menu entries
        setHasOptionsMenu(true);

        // Setup comment list adapter
        mListAdapter = new CommentsListAdapter(getActivity(), mUserInfoCache);
        mListAdapter.setOnActionClickListener(mOnActionClickListener);
        // A disabled state restored from saved state is reapplied to each newly created adapter.
        mListAdapter.setActionsEnabled(mAreActionsEnabled);

        // Inflate layout from XML
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);

        mInfoContainer = rootView.findViewById(R.id.container_info);

        // Setup list adapter and attach to list view
        mListView = rootView.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        // The footer is added as non-selectable and carries no data object.
        mListView.addFooterView(inflater.inflate(R.layout.footer_view, null), null, false);
        mListView.setFooterDividersEnabled(false);

        // Setup list scroll state change listener
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Do nothing
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // The first touch scroll turns off the jump to the bottom and is saved, so
                    // after recreation the recorded position is restored instead.
                    mInitScrollPosition = false;
                }
            }
        });

        // Retrieve avatar icon/image views
        mUserAvatarIcon = rootView.findViewById(R.id.icon_user_avatar);
        mUserAvatarImage = rootView.findViewById(R.id.image_user_avatar);

        // Set up comment input and listen to changes
        mCommentInputContainer = rootView.findViewById(R.id.container_input);
        mCommentInput = rootView.findViewById(R.id.view_comment);
        mCommentInput.addTextChangedListener(this);
        mCommentSendButton = rootView.findViewById(R.id.button_send);
        // Sends whatever text is in the input; the button is only enabled while that text is
        // non-empty.
        mCommentSendButton.setOnClickListener(view -> mPresenter.executeSubmitComment(mCommentInput.getText().toString()));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register for various data changes
        registerObservers();

        // Register for user cache updates (i.e. user icon)
        mUserInfoCache.addObserver(mUserInfoCacheObserver);

        // Update user avatar (icon/image)
        updateUserAvatarImage();

        // Update submit button state initially
        updateCommentSendButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Make sure we release a potentially showing list item popup menu window.
        mListAdapter.dismissActionsPopupMenu();

        // Recorded here so onSaveInstanceState and a later restoreScrollPosition use the position
        // from when the fragment was last visible.
        mScrollPosition = mListView.getFirstVisiblePosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_ACTIONS_ENABLED, mAreActionsEnabled);
        outState.putBoolean(STATE_INIT_SCROLL_POSITION, mInitScrollPosition);
        outState.putInt(STATE_SCROLL_POSITION, mScrollPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop listening to user cache updates
        mUserInfoCache.removeObserver(mUserInfoCacheObserver);

        // Stop listening to various data changes
        unregisterObservers();
    }

    // COMMENT INPUT TEXT WATCHER

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Update the comment input height
        updateCommentInputHeight();

        // Update the comment send button status
        updateCommentSendButtonState();

        // Send the text change to the presenter
        mPresenter.handleCommentInputChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // ADAPTER ACTIONS STATE UPDATES

    private boolean mAreActionsEnabled = true;

    /**
     * Called through the activity; it needs mListAdapter, which exists only after onCreateView.
     */
    public void enableCommentListItemActions(boolean areActionsEnabled) {
        mAreActionsEnabled = areActionsEnabled;

        mListAdapter.setActionsEnabled(mAreActionsEnabled);
    }

    // AVATAR UPDATES

    private void updateUserAvatarImage() {
        if (mPresenter.hasUserAvatar()) {
            Bitmap avatar = mPresenter.getUserAvatarImage();
            UiUtils.loadImage(mUserAvatarImage, avatar);

            mUserAvatarIcon.setVisibility(View.INVISIBLE);
            mUserAvatarImage.setVisibility(View.VISIBLE);
        } else {
            // No avatar => keep icon and hide image
            mUserAvatarIcon.setVisibility(View.VISIBLE);
            mUserAvatarImage.setVisibility(View.INVISIBLE);
        }
    }

    // INPUT UPDATES

    public void updateCommentInputText(String commentInputText) {
        mCommentInput.setText(commentInputText);
        // Puts the cursor at the end; the text must be non-null because its length is read.
        mCommentInput.setSelection(commentInputText.length());

        updateCommentInputHeight();
        updateCommentSendButtonState();
    }

    public void updateCommentInputHint(String commentInputHint) {
        mCommentInput.setHint(commentInputHint);
    }

    private void updateCommentInputHeight() {
        int nrOfLines = mCommentInput.getLineCount();

        // For example, one line gives 60 dp and three lines give 90 dp; the dp value is converted
        // to pixels for the container height.
        int height = 60;  // By default 60 DPIs
        if (nrOfLines > 1) {
            height = 90;  // When two or more lines in input then 90 DPIs
        }

        ViewGroup.LayoutParams params = mCommentInputContainer.getLayoutParams();
        params.height = UiUtils.convertDpsToPxs(mActivity, height);
        mCommentInputContainer.setLayoutParams(params);
    }

    private void updateCommentSendButtonState() {
        String inputText = mCommentInput.getText().toString();

        // Any character counts, whitespace included, so a blank-looking input still enables the
        // button.
        boolean hasText = inputText.length() > 0;
        mCommentSendButton.setEnabled(hasText);

        int colorId = hasText ? R.color.icon_color_dark : R.color.icon_color_disabled;
        UiUtils.setImageViewColor(mCommentSendButton, mActivity.getResources().getColor(colorId));
    }

    public void requestFocusOnCommentInput() {
        mCommentInput.requestFocus();
    }

    // DATA OBSERVERS

    private final Observer<NodeData> mNodeObserver = data -> onNodeDataLoaded(data);

    private final Observer<List<NodeCommentData>> mCommentsObserver = data -> onCommentDataLoaded(data);

    private void registerObservers() {
        // The fragment is the lifecycle owner here, and the explicit removal in onStop stops
        // updates earlier than the owner alone would.
        mNode.observe(this, mNodeObserver);
        mComments.observe(this, mCommentsObserver);
    }

    private void unregisterObservers() {
        mNode.removeObserver(mNodeObserver);
        mComments.removeObserver(mCommentsObserver);
    }

    // NODE UPDATES

    private void loadNodeData() {
        mNode = mPresenter.getNode();
    }

    private void onNodeDataLoaded(NodeData nodeData) {
        if (nodeData == null) {
            return;
        }

        // Update user data in list adapter
        long userId = mPresenter.getUserId();
        // The node's manage flag is passed to the adapter as the user's admin flag.
        boolean isAdmin = nodeData.isManage();
        mListAdapter.replaceUserData(userId, isAdmin);
    }

    // COMMENTS LOADER

    private void loadCommentData() {
        mComments = mPresenter.getComments();
    }

    private void onCommentDataLoaded(List<NodeCommentData> comments) {
        // A null list counts as zero comments but is still handed to the adapter.
        int nrOfComments = (comments != null) ? comments.size() : 0;

        mListAdapter.replaceData(comments);

        // Restore scroll position
        restoreScrollPosition(nrOfComments);

        // Adjust UI
        updateInfoViews(nrOfComments);
    }

    private void restoreScrollPosition(int nrOfComments) {
        // An empty list leaves both flags unchanged, so the scroll adjustment waits for the first
        // non-empty load.
        if (nrOfComments == 0) {
            return;
        }

        // Scrolling is delayed until the list layout is updated
        if (mInitScrollPosition) {
            // Initial view shall be on the bottom ("last")
            mListView.postDelayed(() -> mListView.setSelection(nrOfComments - 1), 10);
            // Cleared so that later data updates do not move the list again.
            mRestoreScrollPosition = false;
        } else if (mRestoreScrollPosition) {
            // Restore scrolling
            mListView.postDelayed(() -> mListView.setSelection(mScrollPosition), 10);
            mRestoreScrollPosition = false;
        }
    }

    private void updateInfoViews(int nrOfComments) {
        if (nrOfComments > 0) {
            // The info container is shown only when there are no comments.
            mInfoContainer.setVisibility(View.GONE);
        } else {
            mInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    // ACTION CLICK LISTENERS

    private final CommentsListAdapter.OnActionClickListener mOnActionClickListener =
            new CommentsListAdapter.OnActionClickListener() {
                @Override
                public void onEditActionClick(NodeCommentData comment) {
                    // Edit and delete clicks from list rows are handed to the presenter, which
                    // decides what happens next.
                    mPresenter.handleEditComment(comment);
                }

                @Override
                public void onDeleteActionClick(NodeCommentData comment) {
                    mPresenter.handleDeleteComment(comment);
                }
            };
}
