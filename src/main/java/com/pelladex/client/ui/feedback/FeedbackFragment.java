/*
 * Lets the user choose a positive or negative rating and type a message, then sends both through
 * the host activity's presenter from a toolbar menu item. Tapping either icon or its label sets
 * mFeedbackType, recolors the icons, swaps the heading and invalidates the options menu so the
 * send item is re-enabled or disabled. The chosen type survives recreation through the
 * instance-state Bundle, and the views are refreshed from it in onStart. Colors and the product
 * name come from the presenter's BrandingHelper.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private static final String STATE_FEEDBACK_TYPE = "feedback_type";

    // members
    private FeedbackActivity mActivity;
    private FeedbackContract.Presenter mPresenter;
    private BrandingHelper mBrandingHelper;

    /**
     * UNKNOWN means nothing is chosen yet; it keeps the send item disabled and both icons in the
     * default color.
     */
    private PelladexConstants.FeedbackType mFeedbackType = PelladexConstants.FeedbackType.UNKNOWN;

    // views
    private ImageView mPositiveIcon;
    private ImageView mNegativeIcon;

    private TextView mFeedbackTextView;
    private EditText mFeedbackView;

    //
    // lifecycle
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast when attached to any other activity, since onCreate relies on
            // FeedbackActivity.getPresenter.
            mActivity = (FeedbackActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + FeedbackActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter
        mPresenter = mActivity.getPresenter();

        // branding
        mBrandingHelper = mPresenter.getBrandingHelper();

        // recover instance
        if (savedInstanceState != null) {
            String feedbackTypeName = savedInstanceState.getString(STATE_FEEDBACK_TYPE);
            // Parses back the enum name written in onSaveInstanceState; if a constant is renamed,
            // valueOf throws IllegalArgumentException for a Bundle saved under the old name.
            mFeedbackType = PelladexConstants.FeedbackType.valueOf(feedbackTypeName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // hook up menu
        setHasOptionsMenu(true);

        // find views and set up listener
        mPositiveIcon = rootView.findViewById(R.id.icon_feedback_type_positive);
        mPositiveIcon.setOnClickListener(this);
        TextView positiveTextView = rootView.findViewById(R.id.text_feedback_type_positive);
        // Icon and label share one listener and map to the same type in onClick, so either one can
        // be tapped.
        positiveTextView.setOnClickListener(this);
        mNegativeIcon = rootView.findViewById(R.id.icon_feedback_type_negative);
        mNegativeIcon.setOnClickListener(this);
        TextView negativeTextView = rootView.findViewById(R.id.text_feedback_type_negative);
        negativeTextView.setOnClickListener(this);

        mFeedbackTextView = rootView.findViewById(R.id.text_feedback);
        mFeedbackView = rootView.findViewById(R.id.view_feedback);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set stored feedback type
        updateFeedbackTypeIcons();
        updateFeedbackText();

        // set colors
        setViewColors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // store feedback type
        outState.putString(STATE_FEEDBACK_TYPE, mFeedbackType.name());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_feedback_action, menu);

        // update options menu item
        updateSendMenuItem(menu);

        // set colors
        setMenuIconColor(menu);
    }

    private void updateSendMenuItem(Menu menu) {
        MenuItem sendItem = menu.findItem(R.id.action_feedback_send);
        if (sendItem == null) {
            return;
        }

        // Runs on each menu rebuild; for example, after the negative label is tapped,
        // invalidateOptionsMenu leads here with NEGATIVE and the item becomes enabled.
        sendItem.setEnabled(mFeedbackType != PelladexConstants.FeedbackType.UNKNOWN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id != R.id.action_feedback_send) {
            // Returning false leaves other items, such as the up button, to be handled elsewhere.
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
        // The text is sent as typed and may be empty; only the type is gated, through the enabled
        // state of the menu item.
        mPresenter.executeSendFeedback(mFeedbackType, mFeedbackView.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.icon_feedback_type_positive:
            case R.id.text_feedback_type_positive:
                mFeedbackType = PelladexConstants.FeedbackType.POSITIVE;
                break;
            case R.id.icon_feedback_type_negative:
            case R.id.text_feedback_type_negative:
                mFeedbackType = PelladexConstants.FeedbackType.NEGATIVE;
                break;
            // Other view ids leave the type as it was, but the refresh steps below still run.
            default:
                break;
        }

        // update colors
        updateFeedbackTypeIcons();

        // update feedback text
        updateFeedbackText();

        // update menu
        mActivity.invalidateOptionsMenu();
    }

    //
    // ui
    //

    private void updateFeedbackTypeIcons() {
        int defaultColor = getResources().getColor(R.color.icon_color_dark);
        int accentColor = mBrandingHelper.getAccentColor();

        // A chosen type gives its own icon the accent color and the other the dark default.
        if (mFeedbackType == PelladexConstants.FeedbackType.UNKNOWN) {
            // set defaults
            UiUtils.setImageViewColor(mPositiveIcon, defaultColor);
            UiUtils.setImageViewColor(mNegativeIcon, defaultColor);
        } else if (mFeedbackType == PelladexConstants.FeedbackType.POSITIVE) {
            // set selected icon color
            UiUtils.setImageViewColor(mPositiveIcon, accentColor);
            UiUtils.setImageViewColor(mNegativeIcon, defaultColor);
        } else if (mFeedbackType == PelladexConstants.FeedbackType.NEGATIVE) {
            // set selected icon color
            UiUtils.setImageViewColor(mPositiveIcon, defaultColor);
            UiUtils.setImageViewColor(mNegativeIcon, accentColor);
        }
    }

    private void updateFeedbackText() {
        String productName = mBrandingHelper.getProductName();

        if (mFeedbackType == PelladexConstants.FeedbackType.UNKNOWN) {
            mFeedbackTextView.setText(R.string.feedback_feedback_title_1);
        } else if (mFeedbackType == PelladexConstants.FeedbackType.POSITIVE) {
            mFeedbackTextView.setText(R.string.feedback_feedback_title_2);
        } else if (mFeedbackType == PelladexConstants.FeedbackType.NEGATIVE) {
            // Only the negative heading is a format string, filled with the product name from
            // branding.
            String feedbackText = String.format(getString(R.string.feedback_feedback_title_3), productName);
            mFeedbackTextView.setText(feedbackText);
        }
    }

    private void setMenuIconColor(Menu menu) {
        int color = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolbarMenuIconColor(menu, color);
    }

    private void setViewColors() {
        // update colors
        int accentColor = mBrandingHelper.getAccentColor();

        // Tints the message field with the branding accent color.
        UiUtils.setEditTextBgColor(mFeedbackView, accentColor);
    }
}
