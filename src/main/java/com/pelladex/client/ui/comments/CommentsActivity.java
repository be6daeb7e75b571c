/*
 * Runs the comments screen for one node. It creates the presenter, hands it the node id from the
 * launching intent and adds a CommentsFragment, then passes the presenter's view calls through to
 * that fragment. Back presses and the toolbar home item both go to the presenter's back-navigation
 * handler instead of closing the activity directly. The two confirmation dialogs are told apart by
 * their fragment tags, and a positive answer calls the matching presenter action. Toolbar and
 * status bar colors come from the presenter's branding helper and are applied on start and
 * whenever the toolbar button icon changes.
 */
package com.pelladex.client.ui.comments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.ui.AuthBaseActivity;
import com.pelladex.client.ui.DecisionDialogFragment;
import com.pelladex.client.util.UiUtils;

public class CommentsActivity extends AuthBaseActivity implements
        CommentsContract.View,
        DecisionDialogFragment.DecisionDialogListener {

    /**
     * Read as a long; when the extra is missing the node id defaults to 0.
     */
    public static final String EXTRA_NODE_ID = "node_id";

    /**
     * Lets initViews find a fragment that was restored after recreation, so a second copy is not
     * added.
     */
    private static final String FRAGMENT_TAG = "fragment";
    /**
     * These two tags also act as dialog identifiers in onDecisionDialogPositive, so each must stay
     * distinct and match its case there.
     */
    private static final String FRAGMENT_TAG_DISCARD = "discard_fragment";
    private static final String FRAGMENT_TAG_DELETE = "delete_fragment";

    private CommentsContract.Presenter mPresenter;

    private BrandingHelper mBrandingHelper;

    private Toolbar mToolbar;

    private CommentsFragment mFragment;

    /**
     * A restored CommentsFragment calls this from its own onCreate, which can run inside
     * super.onCreate, so the presenter must already exist by then.
     */
    @Override
    public CommentsContract.Presenter getPresenter() {
        return mPresenter;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize MVP before super.onCreate
        mPresenter = new CommentsPresenter(this);
        mPresenter.setView(this);
        mBrandingHelper = mPresenter.getBrandingHelper();

        // The presenter receives the node id before its own onCreate runs, so it knows which node
        // to load.
        long nodeId = getIntent().getLongExtra(EXTRA_NODE_ID, 0);
        mPresenter.setParameters(nodeId);

        super.onCreate(savedInstanceState);

        // This runs after super.onCreate so that any fragment restored by the fragment manager can
        // be found by its tag.
        initViews();

        mPresenter.onCreate();
        // savedInstanceState is passed on unchanged, so it is null on a first launch.
        mPresenter.onRestoreState(savedInstanceState);
    }

    private void initViews() {
        setContentView(R.layout.activity_comments);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // If a CommentsFragment already exists under this tag it is reused; otherwise a new one is
        // placed in the content container.
        mFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new CommentsFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_content, mFragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        setStatusBarColor();
        setToolBarColor();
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
    protected void onSaveInstanceState(Bundle outState) {
        mPresenter.onSaveState(outState);

        super.onSaveInstanceState(outState);
    }

    // VIEW METHODS

    @Override
    public void showToolbarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white_24dp);
        }

        // The branding colors are applied again after the indicator is swapped so that the toolbar
        // styling also covers the new icon.
        setToolBarColor();
    }

    @Override
    public void showToolbarCloseButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel_white_24dp);
        }

        setToolBarColor();
    }

    @Override
    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity only closes if the presenter's back handling
        // chooses to close it.
        mPresenter.handleBackNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated here; returning true makes sure the menu is still shown, so items
        // added by the fragment appear.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation bar clicks
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow and the close icon follow the same path as the system back
            // button.
            mPresenter.handleBackNavigation();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void enableCommentListItemActions(boolean areActionsEnabled) {
        // mFragment is set in initViews, so these forwarding methods depend on onCreate having
        // finished.
        mFragment.enableCommentListItemActions(areActionsEnabled);
    }

    @Override
    public void setCommentInputText(String text) {
        mFragment.updateCommentInputText(text);
    }

    @Override
    public void setCommentInputHint(String hint) {
        mFragment.updateCommentInputHint(hint);
    }

    @Override
    public void requestFocusOnCommentInput() {
        mFragment.requestFocusOnCommentInput();
    }

    // DIALOGS

    @Override
    public void showDiscardDialog(int titleId, int messageId) {
        DecisionDialogFragment dialogFragment = DecisionDialogFragment.newInstance(
                true, titleId, messageId, R.string.discard, R.string.cancel);
        dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_DISCARD);
    }

    @Override
    public void showDeleteDialog(int titleId, int messageId) {
        DecisionDialogFragment dialogFragment = DecisionDialogFragment.newInstance(
                true, titleId, messageId, R.string.delete, R.string.cancel);
        dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_DELETE);
    }

    @Override
    public void onDecisionDialogPositive(String tag) {
        // The tag tells which dialog was confirmed; any tag other than the two known ones is
        // ignored.
        switch (tag) {
            case FRAGMENT_TAG_DISCARD:
                mPresenter.handleDiscardCommentInput();
                break;
            case FRAGMENT_TAG_DELETE:
                mPresenter.executeDeleteComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDecisionDialogNegative(String tag) {
        // Do nothing
    }

    private void setStatusBarColor() {
        // mBrandingHelper is taken from the presenter in onCreate, which runs before onStart.
        UiUtils.setStatusBarBgColor(this, mBrandingHelper.getStatusBarBgColor());
    }

    private void setToolBarColor() {
        int toolBarBgColor = mBrandingHelper.getToolBarBgColor();
        UiUtils.setToolbarBgColor(mToolbar, toolBarBgColor);
        int toolBarIconTextColor = mBrandingHelper.getToolBarIconTextColor();
        UiUtils.setToolBarIconTextColor(mToolbar, toolBarIconTextColor);
    }

    @Override
    public void showKeyboard() {
        InputMethodManager inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
        View view = getCurrentFocus();
        if(view != null) {
            // The request is posted with a 100 ms delay on the view that currently has focus. If
            // no view has focus, no keyboard is shown.
            view.postDelayed(() -> inputMethodManager.showSoftInput(view, 0), 100);
        }
    }
}
