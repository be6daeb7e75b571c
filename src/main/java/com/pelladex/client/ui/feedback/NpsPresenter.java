/*
 * Presenter for the score screen: it owns a UserAccountServiceAdapter built from the application
 * object, is its listener only from onResume to onPause, and turns the two user actions, skip and
 * send, into service calls. Its listener callbacks are all empty.
 */
package com.pelladex.client.ui.feedback;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.user.UserAccountServiceAdapter;
import com.pelladex.client.ui.BasePresenter;

public class NpsPresenter extends BasePresenter implements NpsContract.Presenter, UserAccountServiceAdapter.Listener {

    // service instance
    private final UserAccountServiceAdapter mUserAccountService;

    public NpsPresenter(AppCompatActivity activity) {
        super(activity);

        // init service(s)
        mUserAccountService = new UserAccountServiceAdapter(mApplication);
    }

    @Override
    public void setView(NpsContract.View view) {
        super.setView(view);
    }

    @Override
    public void onStart() {}

    @Override
    public void onResume() {
        super.onResume();

        // create service listener
        registerServiceListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove service listener
        unregisterServiceListeners();
    }

    // register services callback
    private void registerServiceListeners() {
        // Cleared to null in onPause, so the service keeps no reference to a paused presenter.
        mUserAccountService.setListener(this);
    }

    // unregister services callback
    private void unregisterServiceListeners() {
        mUserAccountService.setListener(null);
    }

    //
    // actions
    //

    @Override
    public void executeSkipNpsFeedback() {
        // Both actions finish the activity right after the service call, without waiting for a
        // callback.
        mUserAccountService.skipNpsFeedback();

        // finish activity
        mActivity.finish();
    }

    @Override
    public void executeSendNpsFeedback(int npsScore, String feedbackText) {
        // Score and text are passed through unchanged; the fragment enables sending only for a
        // score above zero.
        mUserAccountService.sendNpsFeedback(npsScore, feedbackText);

        // finish activity
        mActivity.finish();
    }

    //
    // service callback(s)
    //

    @Override
    public void onCheckKeyPairError(PelladexResponseCode responseCode) {}

    @Override
    public void onCheckKeyPairSuccess() {}

    @Override
    public void onFetchUserDataError(PelladexResponseCode responseCode) {}

    @Override
    public void onFetchUserDataSuccess() {}

    @Override
    public void onGenerateKeyPairError(PelladexResponseCode responseCode) {}

    @Override
    public void onGenerateKeyPairSuccess() {}
}
