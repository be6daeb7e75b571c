/*
 * Builds the part of the share creation form that the download and upload fragments have in
 * common. onAttach takes the host CreateShareActivity, and onCreate reads the presenter, the
 * branding and the fragment arguments. onCreateView then lets the subclass inflate its layout
 * before the shared rows are looked up and wired. Each row's click only calls a presenter handler.
 * Shown values change only through the public update methods, which must not be called before
 * onCreateView has bound the views. The advanced section's visibility flag is the only piece of UI
 * state this class saves and restores itself.
 */
package com.pelladex.client.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses supply the layout, which must contain every view id looked up here, along with the
 * menu action handling and the limit count formatting.
 */
public abstract class CreateShareFragment extends Fragment {

    /**
     * Argument keys that whoever creates the fragment fills; onCreate reads them once.
     */
    public static final String BUNDLE_KEY_IS_PASSWORD_REQUIRED = "is_password_required";
    public static final String BUNDLE_KEY_EXPIRE_DATE = "expire_date";

    private static final String STATE_ADVANCED_SHOWN = "advanced_shown";

    protected CreateShareActivity mActivity;
    protected CreateShareContract.Presenter mPresenter;
    protected BrandingHelper mBrandingHelper;

    /**
     * Stays false until showAdvanced runs or a saved state says otherwise; it decides which of the
     * button and the container is visible when the views are built.
     */
    private boolean mIsAdvancedShown = false;
    private boolean mIsPasswordRequired;
    private Calendar mExpireDate;
    /**
     * Renders the expiry as two-digit day, two-digit month and four-digit year, separated by dots,
     * using the device locale.
     */
    private final SimpleDateFormat mDateForm =
            new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private Button mShowAdvancedButton;
    private ViewGroup mAdvancedContainer;
    private TextView mExpireDateView;
    private TextView mPasswordView;
    private CheckBox mNotifyCreatorView;
    protected TextView mLimitCountView;
    private TextView mNoteView;


    public CreateShareFragment() {
        // Formats in the device's default time zone, so the day shown matches the local calendar
        // of the Calendar passed in.
        mDateForm.setTimeZone(TimeZone.getDefault());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity is a CreateShareActivity.
        // If not, it throws an exception
        try {
            // Any other host type fails here at attach time, with a message naming the required
            // class, rather than at the first presenter call.
            mActivity = (CreateShareActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + CreateShareActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on onAttach having set mActivity and on the activity already holding a presenter
        // at this point.
        mPresenter = mActivity.getPresenter();
        mBrandingHelper = mPresenter.getBrandingHelper();

        Bundle args = getArguments();
        if (args != null) {
            mIsPasswordRequired = args.getBoolean(BUNDLE_KEY_IS_PASSWORD_REQUIRED, false);
            // Without arguments, mIsPasswordRequired stays false and mExpireDate stays null, which
            // the view shows as not set.
            mExpireDate = (Calendar) args.getSerializable(BUNDLE_KEY_EXPIRE_DATE);
        }

        if (savedInstanceState != null) {
            // This has to be read here, before onCreateView, because the two advanced init methods
            // use it to choose visibilities.
            mIsAdvancedShown = savedInstanceState.getBoolean(STATE_ADVANCED_SHOWN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The subclass inflates first, so every findViewById below searches its layout.
        View view = onCreateViewInternally(inflater, container, savedInstanceState);

        // Without this the fragment's menu, and with it the done action, is not added to the
        // toolbar.
        setHasOptionsMenu(true);

        initExpireDateViews(view);
        initPasswordViews(view);
        initShowAdvancedView(view);
        initAdvancedView(view);
        initNotifyCreatorViews(view);
        initLimitCountViews(view);
        initNoteViews(view);

        // On recreation this step is skipped, so the date first passed in as an argument does not
        // overwrite a date chosen since.
        if (savedInstanceState == null) {
            updateExpirationDateViews(mExpireDate);
        }

        return view;
    }

    protected abstract View onCreateViewInternally(LayoutInflater inflater, ViewGroup container,
                                                   Bundle savedInstanceState);

    private void initShowAdvancedView(View rootView) {
        mShowAdvancedButton = rootView.findViewById(R.id.button_show_advanced);

        // The button hides itself only when the presenter calls back into showAdvanced.
        mShowAdvancedButton.setOnClickListener(v -> mPresenter.handleShowAdvanced());

        // The button and the container always have opposite visibilities: one of them is GONE, the
        // other VISIBLE.
        mShowAdvancedButton.setVisibility(mIsAdvancedShown ? View.GONE : View.VISIBLE);
    }

    private void initAdvancedView(View rootView) {
        mAdvancedContainer = rootView.findViewById(R.id.container_advanced);

        mAdvancedContainer.setVisibility(mIsAdvancedShown ? View.VISIBLE : View.GONE);
    }

    private void initExpireDateViews(View rootView) {
        mExpireDateView = rootView.findViewById(R.id.view_expire_date_value);

        ImageView clearExpireDateButton = rootView.findViewById(R.id.button_remove_expire_date);
        clearExpireDateButton.setOnClickListener(v -> mPresenter.handleClearExpireDate());

        RelativeLayout expireDateContainer = rootView.findViewById(R.id.container_expire_date);
        expireDateContainer.setOnClickListener(v -> mPresenter.handleShowExpireDateDialog());
    }

    private void initPasswordViews(View rootView) {
        TextView passwordTitleView = rootView.findViewById(R.id.view_password_title);
        // Only the title marks a password as required; the value row and its handlers are the same
        // in both cases.
        passwordTitleView.setText(mIsPasswordRequired ?
                getString(R.string.shares_create_option_title_password_required) :
                getString(R.string.shares_create_option_title_password));

        mPasswordView = rootView.findViewById(R.id.view_password_value);

        ImageView clearPasswordButton = rootView.findViewById(R.id.button_remove_password);
        clearPasswordButton.setOnClickListener(v -> mPresenter.handleClearPassword());

        RelativeLayout sharePasswordContainer = rootView.findViewById(R.id.container_password);
        sharePasswordContainer.setOnClickListener(v -> mPresenter.handleShowPasswordActivity());
    }

    private void initNotifyCreatorViews(View rootView) {
        mNotifyCreatorView = rootView.findViewById(R.id.view_notify_creator_value);

        RelativeLayout notifyCreatorContainer = rootView.findViewById(R.id.container_notify_creator);
        // Passes the opposite of the current checkbox state; the checkbox itself changes only when
        // updateNotifyCreatorViews is called.
        notifyCreatorContainer.setOnClickListener(v ->
                mPresenter.handleSetNotifyCreator(!mNotifyCreatorView.isChecked()));
    }

    private void initLimitCountViews(View rootView) {
        mLimitCountView = rootView.findViewById(R.id.view_limit_count_value);

        RelativeLayout limitContainer = rootView.findViewById(R.id.container_limit_count);
        // Opens the limit dialog through the presenter; the chosen value comes back through
        // updateLimitCountViews.
        limitContainer.setOnClickListener(v -> mPresenter.handleShowLimitCountDialog());
    }

    private void initNoteViews(View rootView) {
        mNoteView = rootView.findViewById(R.id.view_notes_value);

        RelativeLayout noteContainer = rootView.findViewById(R.id.container_notes);
        noteContainer.setOnClickListener(v -> mPresenter.handleShowNoteDialog());
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs in onStart because setCategoryColor calls getView(), which needs the view created
        // in onCreateView.
        setCategoryColor();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that a recreated fragment shows the advanced section expanded if it was
        // expanded before.
        outState.putBoolean(STATE_ADVANCED_SHOWN, mIsAdvancedShown);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu resource provides the done item that subclasses react to in
        // onOptionsItemSelectedInternally.
        inflater.inflate(R.menu.fragment_shares_action, menu);

        setMenuIconColor(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelectedInternally(item);
    }

    protected abstract boolean onOptionsItemSelectedInternally(MenuItem item);


    public void updateExpirationDateViews(Calendar expireDate) {
        // A null date means no expiry and shows the not-set text.
        if (expireDate == null) {
            mExpireDateView.setText(R.string.shares_option_value_not_set);
        } else {
            mExpireDateView.setText(mDateForm.format(expireDate.getTime()));
        }
    }

    public void updatePasswordViews(String password) {
        // The password itself is never displayed, only whether one exists. The argument must be
        // non-null, so clearing passes an empty string.
        if (password.length() == 0) {
            mPasswordView.setText(R.string.shares_option_value_not_set);
        } else {
            mPasswordView.setText(R.string.shares_option_value_set);
        }
    }

    public void showAdvanced() {
        mShowAdvancedButton.setVisibility(View.GONE);
        mAdvancedContainer.setVisibility(View.VISIBLE);

        // Recorded so that onSaveInstanceState keeps the expanded state.
        mIsAdvancedShown = true;
    }

    public void updateNotifyCreatorViews(boolean activate) {
        mNotifyCreatorView.setChecked(activate);
    }

    /**
     * Subclasses pick the wording, such as a count of uploads for an upload share.
     */
    public abstract void updateLimitCountViews(int limitCount);

    public void updateNoteView(String note) {
        mNoteView.setText(note);
    }


    private void setMenuIconColor(Menu menu) {
        UiUtils.setToolbarMenuIconColor(menu, mBrandingHelper.getToolBarIconTextColor());
    }

    private void setCategoryColor() {
        // Both section headers, general and advanced, get the branding accent color.
        int accentColor = mBrandingHelper.getAccentColor();

        // Set 2 category color
        TextView category1View = getView().findViewById(R.id.view_category_general);
        UiUtils.setTextViewTextColor(category1View, accentColor);

        TextView category2View = getView().findViewById(R.id.view_category_advanced);
        UiUtils.setTextViewTextColor(category2View, accentColor);
    }

}
