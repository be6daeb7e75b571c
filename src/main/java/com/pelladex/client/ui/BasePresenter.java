package com.pelladex.client.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;

/**
 * Base of all presenters. It is created by the activity before super.onCreate, so the fields are
 * set in the constructor, where subclass field initializers can already use them.
 */
public abstract class BasePresenter implements BaseContract.Presenter {

    protected final PelladexApplication mApplication;
    protected final AppCompatActivity mActivity;
    protected final BrandingHelper mBrandingHelper;

    private BaseContract.View mView;

    public BasePresenter(AppCompatActivity activity) {
        mActivity = activity;
        mApplication = (PelladexApplication) activity.getApplication();
        mBrandingHelper = mApplication.getBrandingHelper();
    }

    public void setView(BaseContract.View view) {
        mView = view;
    }

    @Override
    public BrandingHelper getBrandingHelper() {
        return mBrandingHelper;
    }

    /**
     * Presenters without state to keep leave these two empty.
     */
    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
