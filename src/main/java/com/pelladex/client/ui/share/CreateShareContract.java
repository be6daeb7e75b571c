package com.pelladex.client.ui.share;

import android.content.Intent;

import com.pelladex.client.ui.AuthBaseContract;

import java.util.Calendar;

/**
 * Contract between CreateShareActivity and its presenter: the presenter holds the share settings,
 * and the view only displays them and reports user input.
 */
public interface CreateShareContract {

    /**
     * Implemented by CreateShareActivity, which passes each update to whichever share fragment
     * exists. Options that only one share type has, such as creator name or quota, are ignored
     * when the other fragment is shown.
     */
    interface View extends AuthBaseContract.View {

        /**
         * Display a fragment showing advanced options to perform download shares.
         *
         * @param expireDate the initial value for the expiration date.
         * @param isPasswordRequired true, if the password is required, false, otherwise.
         */
        void showDownloadShareFragment(Calendar expireDate, boolean isPasswordRequired);

        /**
         * Display a fragment showing advanced options to perform upload shares.
         *
         * @param expireDate the initial value for the expiration date.
         * @param isPasswordRequired true, if the password is required, false, otherwise.
         */
        void showUploadShareFragment(Calendar expireDate, boolean isPasswordRequired);

        /**
         * Updates the textual representation of the expiration date.
         *
         * @param expireDate the expiration date to be displayed or null, if no expiration should be used.
         */
        void updateExpirationDateView(Calendar expireDate);

        /**
         * Updates the textual representation of the used password.
         *
         * @param password the password to be displayed or null, if none was set.
         */
        void updatePasswordView(String password);

        /**
         * @param active used to specify if the option should be active and checked.
         */
        void updateNotifyCreatorView(boolean active);

        /**
         * @param active used to specify if the option should be active and checked.
         */
        void updateShowCreatorNameView(boolean active);

        /**
         * @param count the limit count to be displayed or 0, if no limit is used.
         */
        void updateLimitCountView(int count);

        /**
         * @param period the period in days to be displayed or 0, if no expiration for files is used.
         */
        void updateFilesExpirePeriodView(int period);

        /**
         * @param active used to specify if the option should be active and checked.
         */
        void updateListFilesView(boolean active);

        /**
         * @param quota the maximum quota in bytes to be displayed or 0, if no maximum quota is used.
         */
        void updateMaxQuotaView(long quota);

        /**
         * Updates the textual representation of the used Note.
         *
         * @param note the note to be displayed or null, if none was set.
         */
        void updateNoteView(String note);

        /**
         * Reveals the advanced options in the fragment being shown; the presenter triggers it
         * through handleShowAdvanced.
         */
        void showAdvanced();

        /**
         * Display a dialog to set the expiration date.
         *
         * @param currentDate the date to be shown in case there is already a date set.
         */
        void showExpireDateDialog(Calendar currentDate);

        /**
         * Display a dialog to set the limit count.
         *
         * @param currentCount the count to be shown in case there is already a limit count set.
         */
        void showLimitCountDialog(int currentCount);

        /**
         * Display a dialog to set the files expire period.
         *
         * @param currentPeriod the period in days to be shown in case there is already a files expire period set.
         */
        void showFilesExpirePeriodDialog(int currentPeriod);

        /**
         * Display a dialog to set the maximum quota.
         *
         * @param currentQuota the quota in bytes to be shown in case there is already a maximum quota set.
         */
        void showMaxQuotaDialog(long currentQuota);

        /**
         * Display a dialog to set the note.
         *
         * @param note the note to be shown in case there is already a note set.
         */
        void showNoteDialog(String note);

        /**
         * Shows the progress dialog.
         *
         * @param cancelable determines if the dialog is cancelable
         */
        void showProgressDialog(boolean cancelable);

        /**
         * Hides the progress dialog.
         */
        void hideProgressDialog();
    }

    /**
     * CreateShareActivity calls these in this order: setView, then setParameters, then
     * onRestoreState, all during onCreate. onStart follows later. Handlers receive values already
     * normalized by the view: 0 means no limit, no expiry or no quota, and a null note or date
     * means none. Results from activities started by the presenter come back through
     * onActivityResult.
     */
    interface Presenter extends AuthBaseContract.Presenter {

        /**
         * Attaches the view to this presenter.
         *
         * @param view the view to be updated by this presenter.
         */
        void setView(View view);

        /**
         * Defines the parameters for the current use case.
         *
         * @param mode the use case. See possible values in {@link CreateShareActivity}
         * @param nodeId the id of the node for which the share should be created.
         */
        void setParameters(int mode, long nodeId);

        /**
         * Executed once the activity is started.
         */
        void onStart();

        /**
         * Handles the user's request to display the password selection UI.
         */
        void handleShowPasswordActivity();

        /**
         * Handles the user's request to remove the password.
         */
        void handleClearPassword();

        /**
         * Handles the user's request to set a given expire date.
         *
         * @param date the date to be set as expiration date  or null, if no expiration should be used.
         */
        void handleSetExpireDate(Calendar date);

        /**
         * Handles the user's request to clear the expire date.
         */
        void handleClearExpireDate();

        /**
         * @param active used to specify if the option should be used, when a new share is created.
         */
        void handleSetShowCreatorName(boolean active);

        /**
         * @param active used to specify if the option should be used, when a new share is created.
         */
        void handleSetNotifyCreator(boolean active);

        /**
         * @param count the limit count to be used or 0, if there should be no limit.
         */
        void handleSetLimitCount(int count);

        /**
         * @param period the period in days to be used or 0, if the files should not expire.
         */
        void handleSetFilesExpirePeriod(int period);

        /**
         * @param active used to specify if the option should be used, when a new share is created.
         */
        void handleSetListFiles(boolean active);

        /**
         * @param quota the maximum quota in bytes to be used or 0, if there should be no limit.
         */
        void handleSetMaxQuota(long quota);

        /**
         * @param note null, if no note is set, the note otherwise.
         */
        void handleSetNote(String note);

        /**
         * Handles the user's request to show additional options to create a share for download or upload.
         */
        void handleShowAdvanced();

        /**
         * Handles the user's request to display a dialog to set a user defined date
         * as expiration date.
         * The dialog provides a default value to be used in the dialog if no
         * date is expected.
         */
        void handleShowExpireDateDialog();

        /**
         * Displays a dialog which allows the user to set the limit count.
         * The dialog provides a default value to be used in the dialog if no
         * limit count is expected.
         */
        void handleShowLimitCountDialog();

        /**
         * Displays a dialog which allows the user to set the files expire period.
         * The dialog provides a default value to be used in the dialog if no
         * files expire period is expected.
         */
        void handleShowFilesExpirePeriodDialog();

        /**
         * Displays a dialog which allows the user to set the maximum quota.
         * The dialog provides a default value to be used in the dialog if no
         * maximum quota is expected.
         */
        void handleShowMaxQuotaDialog();

        /**
         * Displays a dialog which allows the user to set a note.
         */
        void handleShowNoteDialog();

        /**
         * Executes to create a download share.
         */
        void executeCreateDownloadShare();

        /**
         * Executes to create a upload share.
         */
        void executeCreateUploadShare();

        /**
         * Executed when a activity sends a result back to notify this activity about changes to required use case data.
         *
         * @param reqCode a unique key to identify the target.
         * @param resCode the response result of the activity execution.
         * @param returnIntent the data sent back to this activity.
         */
        void onActivityResult(int reqCode, int resCode, Intent returnIntent);
    }
}
