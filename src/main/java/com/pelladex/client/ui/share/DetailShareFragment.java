/*
 * Base for the two share detail fragments, holding what both show: a QR code with loading and
 * error states, and actions to share the link, the QR code and the password. Each lifecycle step
 * does the shared work and then calls a subclass hook. onAttach takes the hosting
 * DetailShareActivity. onCreate fetches the presenter and branding helper, then calls
 * onCreateInternally so the subclass can load its share. onCreateView inflates the subclass layout
 * first and then looks up the common views inside it. refreshQrCodeView sets the QR code area from
 * the presenter's state; it runs on each onStart and whenever the activity relays a finished QR
 * code request.
 */
package com.pelladex.client.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment that displays a download or upload share.
 */
public abstract class DetailShareFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, where the presenter is
     * read from it.
     */
    protected DetailShareActivity mActivity;

    protected DetailShareContract.Presenter mPresenter;

    protected BrandingHelper mBrandingHelper;

    /**
     * Found in onCreateView. refreshQrCodeView uses them without null checks, so it may only run
     * once the view exists.
     */
    private ImageView mQrCodeView;
    private ProgressBar mQrCodeLoadingView;
    private ImageView mQrCodeErrorView;
    private ViewGroup mActionQrCodeContainer;
    private ImageView mActionQrCodeIcon;
    private TextView mActionQrCodeLabel;

    /**
     * Shared with subclasses for created and expiry dates, formatted in the default locale and
     * time zone.
     */
    protected SimpleDateFormat mDateForm;

    public DetailShareFragment() {
        mDateForm = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        mDateForm.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any other host fails with a ClassCastException whose message names the required
            // activity class.
            mActivity = (DetailShareActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + DetailShareActivity.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = mActivity.getPresenter();
        mBrandingHelper = mPresenter.getBrandingHelper();

        // Runs after mPresenter is set, so the subclass can read its share from the presenter
        // here.
        onCreateInternally();
    }

    /**
     * Internal initialization method. Called in {@link #onCreate(Bundle)}.
     */
    protected abstract void onCreateInternally();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialize view for subtypes
        View view = onCreateViewInternally(inflater, container, savedInstanceState);

        // Initialize views common to subtypes
        initQrCodeViews(view);
        // These lookups search the subclass layout, so each layout must contain the QR code, link,
        // QR action and password ids. onCreateInternally has already run, so
        // initPasswordActionViews can read the subclass's share.
        initLinkActionViews(view);
        initQrCodeActionViews(view);
        initPasswordActionViews(view);

        return view;
    }

    /**
     * Internal initialization method for view. Called in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    protected abstract View onCreateViewInternally(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Initalize QR code view references.
     * @param rootView View to use as root
     */
    private void initQrCodeViews(View rootView) {
        mQrCodeView = rootView.findViewById(R.id.image_qr_code);
        mQrCodeLoadingView = rootView.findViewById(R.id.view_qr_code_progress);
        mQrCodeErrorView = rootView.findViewById(R.id.view_qr_code_error);
    }

    private void initLinkActionViews(View rootView) {
        ViewGroup linkActionContainer = rootView.findViewById(R.id.container_action_link);

        // The link action is always clickable, unlike the QR code action, whose enabled state
        // follows the QR code.
        linkActionContainer.setOnClickListener((v)-> {
            mPresenter.executeShareLink();
        });
    }

    private void initQrCodeActionViews(View rootView) {
        mActionQrCodeContainer = rootView.findViewById(R.id.container_action_qr_code);
        mActionQrCodeIcon = rootView.findViewById(R.id.icon_action_qr_code);
        mActionQrCodeLabel = rootView.findViewById(R.id.label_action_qr_code);

        mActionQrCodeContainer.setOnClickListener((v)-> {
            mPresenter.executeShareQrCode();
        });
    }

    /**
     * Initialize views for password action link. Called in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param rootView View to use as root
     */
    protected abstract void initPasswordActionViews(View rootView);

    @Override
    public void onStart() {
        super.onStart();

        // Redrawn on every start, so a result that arrived while the view was gone, or a state
        // restored after recreation, is shown.
        refreshQrCodeView();
    }

    /**
     * Refresh QR code display.
     * NOTE: Called in onStart and when the QR code request has finished.
     */
    public void refreshQrCodeView() {
        // There are three states. Not ready shows the spinner. Ready with a bitmap shows the
        // bitmap. Ready without one, which is how the presenter marks a failed request, shows the
        // error icon. Only the second state enables the QR code action.
        if (!mPresenter.isQrCodeBitmapReady()) {
            // QR code bitmap not ready (still loading)
            mQrCodeLoadingView.setVisibility(View.VISIBLE);
            setQrActionState(false);
        } else {
            // QR code bitmap loaded
            mQrCodeLoadingView.setVisibility(View.GONE);
            // Display QR code or error
            Bitmap qrCodeBitmap = mPresenter.getQrCodeBitmap();
            boolean qrCodeLoaded = (qrCodeBitmap != null);
            if (qrCodeLoaded) {
                mQrCodeView.setImageBitmap(qrCodeBitmap);
                setQrActionState(true);
            } else {
                mQrCodeErrorView.setVisibility(View.VISIBLE);
                setQrActionState(false);
            }
        }
    }

    /**
     * Label, icon and container switch together. A disabled container does not fire its click
     * listener, so executeShareQrCode is not reached through it without a bitmap.
     */
    private void setQrActionState(boolean qrCodeLoaded) {
        if (qrCodeLoaded) {
            mActionQrCodeLabel.setEnabled(true);
            mActionQrCodeIcon.setEnabled(true);
            mActionQrCodeContainer.setEnabled(true);
        } else {
            mActionQrCodeLabel.setEnabled(false);
            mActionQrCodeIcon.setEnabled(false);
            mActionQrCodeContainer.setEnabled(false);
        }
    }
}
