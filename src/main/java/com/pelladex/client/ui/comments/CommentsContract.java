package com.pelladex.client.ui.comments;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.ui.AuthBaseContract;

import java.util.List;

/**
 * MVP contract for the comments screen of one node.
 */
public interface CommentsContract {

    /**
     * Implemented by CommentsActivity. Most input and list calls are forwarded to its fragment.
     */
    interface View extends AuthBaseContract.View {

        /**
         * Enables/disables all comment list actions.
         *
         * @param areActionsEnabled If true the actions will be enabled, otherwise disabled.
         */
        void enableCommentListItemActions(boolean areActionsEnabled);

        /**
         * Updates the comment input text.
         *
         * @param text The text to set.
         */
        void setCommentInputText(String text);

        /**
         * Set the comment input hint text.
         *
         * @param hint The hint text to use.
         */
        void setCommentInputHint(String hint);

        /**
         * Request focus on the comment input.
         */
        void requestFocusOnCommentInput();

        /**
         * Shows the dialog which asks the user to confirm the decision to discard
         * the comment input.
         *
         * @param titleId   The title of the dialog
         * @param messageId The message to show
         */
        void showDiscardDialog(int titleId, int messageId);

        /**
         * Shows the dialog which asks the user to confirm the decision to delete
         * a comment.
         *
         * @param titleId   The title of the dialog
         * @param messageId The message to show
         */
        void showDeleteDialog(int titleId, int messageId);

        /**
         * Show the back button in the toolbar.
         */
        void showToolbarBackButton();

        /**
         * Change the back button to a close button in the toolbar.
         */
        void showToolbarCloseButton();

        /**
         * Set the title of the toolbar.
         *
         * @param title The title to use.
         */
        void setToolbarTitle(String title);

        /**
         * Shows the soft keyboard for whichever view currently has focus.
         */
        void showKeyboard();
    }

    /**
     * setParameters receives the node id from the intent, 0 when absent, before onCreate. getNode
     * and getComments are read once by the fragment and observed only between its onStart and
     * onStop.
     */
    interface Presenter extends AuthBaseContract.Presenter {

        /**
         * Must be called before onCreate, because the activity's super.onCreate may already
         * trigger fragment access to the presenter.
         */
        void setView(View view);

        /**
         * Called once the activity's views and fragment are set up.
         */
        void onCreate();

        void onStart();

        /**
         * Get the current node instance.
         *
         * @return The current node as {@link LiveData<NodeData>}.
         */
        LiveData<NodeData> getNode();

        /**
         * Get the current node comments instance.
         *
         * @return The current comments as {@link LiveData<List<NodeCommentData>>}.
         */
        LiveData<List<NodeCommentData>> getComments();

        /**
         * Returns the current user's id.
         *
         * @return The user id.
         */
        long getUserId();

        /**
         * Returns if the user has an avatar.
         *
         * @return True if the avatar is available, false otherwise.
         */
        boolean hasUserAvatar();

        /**
         * Returns the current user's avatar image as a {@link Bitmap}.
         *
         * @return The avatar bitmap if available, null otherwise.
         */
        Bitmap getUserAvatarImage();

        /**
         * Returns the user info data cache.
         *
         * @return The user info data cache.
         */
        UserInfoDataCache getUserInfoCache();

        /**
         * Handles a change in the comment input.
         *
         * @param inputText The current comment text.
         */
        void handleCommentInputChanged(String inputText);

        /**
         * Handles request to submit/send the comment.
         *
         * @param inputText The comment text to submit.
         */
        void executeSubmitComment(String inputText);

        /**
         * Handles request to enter the edit comment state for the provided comment.
         *
         * @param nodeComment The {@link NodeCommentData} instance to be edited.
         */
        void handleEditComment(NodeCommentData nodeComment);

        /**
         * Handles request to delete a comment.
         *
         * @param nodeComment The {@link NodeCommentData} instance to be deleted.
         */
        void handleDeleteComment(NodeCommentData nodeComment);

        /**
         * Executes the actual work of deleting a comment.
         */
        void executeDeleteComment();

        /**
         * Handle the discard request for comment input changes.
         */
        void handleDiscardCommentInput();

        /**
         * Handle the back navigation requests from the activity UI.
         */
        void handleBackNavigation();

        /**
         * Sets the parameters passed as intent extras.
         */
        void setParameters(long nodeId);
    }
}
