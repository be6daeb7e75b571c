/*
 * Shows the start screen with a branded background, a logo, a login button and an optional
 * registration link, and passes user actions to a StartPresenter. onCreate builds the presenter
 * and lets it jump straight to the directory screen before the layout is built. onStart reapplies
 * branding each time the screen becomes visible, and onResume and onPause forward to the
 * presenter. The presenter calls back through showProgressDialog, hideProgressDialog and
 * showErrorDialog, which show or find dialog fragments by tag. The progress dialog's cancel
 * callback asks the presenter to stop the server version check.
 */
package com.pelladex.client.ui.auth;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.ErrorDialogFragment;
import com.pelladex.client.ui.ProgressDialogFragment;
import com.pelladex.client.util.UiUtils;

import java.io.File;

/**
 * This class triggers start of the login process.
 */
public class StartActivity extends AppCompatActivity
        implements StartContract.View,
        ProgressDialogFragment.ProgressDialogListener,
        ErrorDialogFragment.ErrorDialogListener {

    private StartContract.Presenter mPresenter;

    private BrandingHelper mBrandingHelper;

    private ImageView mBackgroundImage;
    private ImageView mLogoImage;
    private Button mLoginButton;
    private LinearLayout mRegisterContainer;
    private ImageView mIngredientLogoImage;

    private static final String FRAGMENT_TAG_SERVER_PROGRESS = "server_progress_fragment";
    private static final String FRAGMENT_TAG_ERROR = "error_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = new StartPresenter(this);
        mPresenter.setView(this);
        // The branding helper comes from the presenter, so the presenter must exist first;
        // updateViews reads the helper later.
        mBrandingHelper = mPresenter.getBrandingHelper();

        super.onCreate(savedInstanceState);

        // May start the directory screen and finish this activity; initViews still runs
        // afterwards.
        mPresenter.onCreate();

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after initViews has bound the view fields, and again every time the activity
        // returns to the foreground, so branding changes are picked up.
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.onPause();
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and the activities below it in the task that share its affinity,
        // instead of returning to a previous screen.
        finishAffinity();
    }

    /**
     * Implements callback from ProgressDialogFragment to cancel server version check.
     */
    public void onProgressDialogCancel(String tag) {
        // Only the server progress tag triggers an action; any other tag is ignored.
        switch (tag) {
            case FRAGMENT_TAG_SERVER_PROGRESS:
                // Cancel server version check
                mPresenter.executeCancelCheckServerVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Implements callback from ErrorDialogFragment to confirm alert message.
     */
    public void onErrorDialogOk(String tag) {
    }

    @Override
    public void showProgressDialog() {
        Resources resources = getResources();
        String message = resources.getString(R.string.start_progress);

        ProgressDialogFragment fragment =
                ProgressDialogFragment.newInstance(message, true);
        // The tag lets hideProgressDialog find this dialog and lets onProgressDialogCancel
        // recognise it.
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_SERVER_PROGRESS);
    }

    @Override
    public void hideProgressDialog() {
        ProgressDialogFragment fragment =
                (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT_TAG_SERVER_PROGRESS);
        // The fragment is null when no dialog was shown or it has already been removed, so the
        // call then does nothing.
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void showInfo(int messageResId) {
    }

    @Override
    public void showError(int messageResId, Object ... argumentList) {
    }

    @Override
    public void showInfoDialog(int titleResId, int messageResId) {
    }

    @Override
    public void showErrorDialog(int titleResId, int messageResId, Object ... argumentList) {
        String title = getString(titleResId);
        // The arguments fill the format specifiers in the message text; for example "Failed: %1$s"
        // with argument "timeout" becomes "Failed: timeout".
        String message = String.format(getString(messageResId), argumentList);

        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(title, message);
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG_ERROR);
    }

    private void initViews() {
        // Notification bar
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.start_status_bar_bg_color));
        // Lets the layout extend under the status bar, and LAYOUT_STABLE keeps the reported insets
        // steady while system bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_start);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);

        mBackgroundImage = findViewById(R.id.image_background);
        mLogoImage = findViewById(R.id.image_logo);

        mLoginButton = findViewById(R.id.button);
        if (mLoginButton != null) {
            // A login tap is handled entirely by the presenter, which decides between the version
            // check and the login screen.
            mLoginButton.setOnClickListener(v -> mPresenter.handleLogin());
        }

        mRegisterContainer = findViewById(R.id.container_register);

        TextView registerText = findViewById(R.id.view_register_text);
        registerText.setTextColor(ContextCompat.getColor(this, R.color.start_register_text_color));

        TextView registerButton = findViewById(R.id.button_register);
        registerButton.setTextColor(ContextCompat.getColor(this, R.color.start_register_text_color));
        // Opens the registration web page through the presenter.
        registerButton.setOnClickListener(v -> mPresenter.handleOpenRegisterWebPage());

        mIngredientLogoImage = findViewById(R.id.image_ingredien_logo);
    }

    private void updateViews() {
        Resources resources = getResources();

        // The button colors come from the branding helper on every onStart, so they follow the
        // current branding.
        int startButtonBgColor = mBrandingHelper.getStartButtonBgColor();
        UiUtils.setButtonBgColor(mLoginButton, startButtonBgColor);
        int startButtonTextColor = mBrandingHelper.getStartButtonTextColor();
        UiUtils.setButtonTextColor(mLoginButton, startButtonTextColor);

        boolean isRegisterLinkEnabled = resources.getBoolean(R.bool.start_register_link_enabled);
        boolean isStandardServerUrl = mPresenter.isStandardServerUrl();

        // Three cases follow: run-time branding loads images from files, hides the register link
        // and shows the ingredient logo only for a non-standard server URL. Build-time branding
        // loads no images here and uses the resource flag for the link. Without branding, the
        // default drawables are loaded and the flag again decides the link. For example, run-time
        // branding with the standard server URL hides both the link and the ingredient logo.
        if (mBrandingHelper.hasRunTimeBranding()) {
            // Load branding images
            File backgroundImageFile = mBrandingHelper.getStartBackgroundImage();
            UiUtils.loadImage(mBackgroundImage, backgroundImageFile);
            File logoImageFile = mBrandingHelper.getStartLogoImage();
            UiUtils.loadImage(mLogoImage, logoImageFile);

            // Disable registration link
            showRegisterLink(false);

            // Show ingredient logo for non-standard server URL
            showIngredientLogo(!isStandardServerUrl);
        } else {
            // No images are loaded in this branch, so the background and logo stay as the layout
            // defines them.
            if (mBrandingHelper.hasBuildTimeBranding()) {
                // Show registration link
                showRegisterLink(isRegisterLinkEnabled);

                // Disable ingredient logo
                showIngredientLogo(false);
            } else {
                // Load basic branding images
                Drawable backgroundImage =
                        ContextCompat.getDrawable(this, R.drawable.start_background_p);
                UiUtils.loadImage(mBackgroundImage, backgroundImage);

                Drawable logoImage = ContextCompat.getDrawable(this, R.drawable.start_logo);
                UiUtils.loadImage(mLogoImage, logoImage);

                // Show registration link
                showRegisterLink(isRegisterLinkEnabled);

                // Disable ingredient logo
                showIngredientLogo(false);
            }
        }
    }

    private void showRegisterLink(boolean isVisible) {
        // GONE also frees the container's space in the layout, unlike INVISIBLE.
        mRegisterContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showIngredientLogo(boolean isEnabled) {
        // The ingredient logo file is loaded only when the logo is shown; when hidden, the image
        // is unloaded as well as removed from the layout.
        if (isEnabled) {
            File ingredientLogoImageFile = mBrandingHelper.getStartIngredientLogoImage();
            UiUtils.loadImage(mIngredientLogoImage, ingredientLogoImageFile);
            mIngredientLogoImage.setVisibility(View.VISIBLE);
        } else {
            UiUtils.unloadImage(mIngredientLogoImage);
            mIngredientLogoImage.setVisibility(View.GONE);
        }
    }
}
