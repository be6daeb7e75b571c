package com.pelladex.client.ui.feedback;

import com.pelladex.client.ui.BaseContract;

/**
 * Contract for the NPS survey screen, where the user either skips the survey or sends a score with
 * optional text.
 */
public interface NpsContract {

    /**
     * View representation.
     */
    interface View extends BaseContract.View {}

    /**
     * Presenter definition.
     */
    interface Presenter extends BaseContract.Presenter {

        //
        // lifecycle
        //

        /**
         * Called when view is created and presenter is initialized.
         */
        void onStart();

        //
        // actions
        //

        void executeSkipNpsFeedback();

        /**
         * The fragment passes the score read from NpsView and calls this only when send is
         * enabled.
         */
        void executeSendNpsFeedback(int npsScore, String feedbackText);

        //
        // view
        //

        /**
         * Set screen view.
         *
         * @param view View.
         */
        void setView(NpsContract.View view);
    }
}
