package com.pelladex.client.ui.feedback;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.ui.BaseContract;

/**
 * Contract for the free-text feedback screen, where the presenter sends a chosen positive or
 * negative type together with the typed text.
 */
public interface FeedbackContract {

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

        void executeSendFeedback(PelladexConstants.FeedbackType feedbackType, String text);

        //
        // view
        //

        /**
         * Set screen view.
         *
         * @param view View.
         */
        void setView(FeedbackContract.View view);
    }
}
