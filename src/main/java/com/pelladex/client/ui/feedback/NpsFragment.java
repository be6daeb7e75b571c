/*
 * Shows a score question that includes the product name, an NpsView for choosing a score, and a
 * message field, and sends the score and text through the host activity's presenter. NpsView
 * reports each change through onScoreChange, which invalidates the options menu and swaps the
 * heading above the message field. The send item is enabled only while the score is above zero.
 * Colors and the product name come from the presenter's BrandingHelper.
 */
package com.pelladex.client.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

public class NpsFragment extends Fragment implements NpsView.OnScoreChangeListener {

    // members
    private NpsActivity mActivity;
    private NpsContract.Presenter mPresenter;
    private BrandingHelper mBrandingHelper;

    // views
    private TextView mNpsTextView;
    private NpsView mNpsView;

    private TextView mFeedbackTextView;
    private EditText mFeedbackView;

    //
    // lifecycle
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast for any other host, because onCreate calls NpsActivity.getPresenter.
            mActivity = (NpsActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + NpsActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter
        mPresenter = mActivity.getPresenter();

        // branding
        mBrandingHelper = mPresenter.getBrandingHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nps, container, false);

        // hook up menu
        setHasOptionsMenu(true);

        // find views and set up listener
        mNpsTextView = rootView.findViewById(R.id.text_nps);
        mNpsView = rootView.findViewById(R.id.view_nps);
        mFeedbackTextView = rootView.findViewById(R.id.text_feedback);
        mFeedbackView = rootView.findViewById(R.id.view_feedback);

        // nps
        String productName = mBrandingHelper.getProductName();
        // The intro string is a format pattern filled with the branded product name.
        String npsIntroText = String.format(getString(R.string.nps_intro), productName);
        mNpsTextView.setText(npsIntroText);
        // Registers this fragment so that score changes reach onScoreChange.
        mNpsView.setOnScoreChangeListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set colors
        setViewColors();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_nps_action, menu);

        // update options menu item
        updateSendMenuItem(menu);

        // set colors
        setMenuIconColor(menu);
    }

    private void updateSendMenuItem(Menu menu) {
        MenuItem sendItem = menu.findItem(R.id.action_nps_send);
        if (sendItem == null) {
            return;
        }

        // A score of zero or less keeps sending disabled; the score is read from the NpsView each
        // time the menu is rebuilt.
        sendItem.setEnabled(mNpsView.getScore() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id != R.id.action_nps_send) {
            // Other items are left to the activity.
            return false;
        }

        // send feedback
        sendFeedback();

        return true;
    }

    //
    // actions
    //

    private void sendFeedback() {
        int npsScore = mNpsView.getScore();
        String feedbackText = mFeedbackView.getText().toString();
        // Score and text are read when the item is tapped; the text may be empty.
        mPresenter.executeSendNpsFeedback(npsScore, feedbackText);
    }

    @Override
    public void onScoreChange(int npsScore) {
        // update menu
        mActivity.invalidateOptionsMenu();

        // update text
        updateFeedbackText(npsScore);
    }

    //
    // ui
    //

    private void updateFeedbackText(int npsScore) {
        String productName = mBrandingHelper.getProductName();

        String npsFeedbackText;

        // A score of 9 or more uses title 2, 1 to 8 uses title 3 filled with the product name, and
        // 0 or less uses title 1; for example, a score of 7 gives the formatted title 3.
        if (npsScore >= 9) {
            npsFeedbackText = getString(R.string.nps_feedback_title_2);
        } else if (npsScore >= 1) {
            npsFeedbackText = String.format(getString(R.string.nps_feedback_title_3), productName);
        } else {
            npsFeedbackText = getString(R.string.nps_feedback_title_1);
        }

        mFeedbackTextView.setText(npsFeedbackText);
    }

    private void setMenuIconColor(Menu menu) {
        int color = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarMenuIconColor(menu, color);
    }

    private void setViewColors() {
        // update colors
        int accentColor = mBrandingHelper.getAccentColor();

        // Colors are applied in onStart, after the views exist, to both the score view and the
        // message field.
        mNpsView.setColor(accentColor);
        UiUtils.setEditTextBgColor(mFeedbackView, accentColor);
    }
}
