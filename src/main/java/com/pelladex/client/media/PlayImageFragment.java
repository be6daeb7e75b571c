/*
 * Shows a cover image, a title line and a meta line, with a progress bar and an error panel.
 * Callers push data through updateText, updateBitmap, updateProgress, showError and
 * cancelDownload. Each of these stores the value in a field and applies it only if the views
 * exist, so values set before onCreateView are shown when onCreateView binds the views.
 * updateText, updateBitmap and updateProgress hide the error panel first.
 */
package com.pelladex.client.media;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

public class PlayImageFragment extends Fragment{

    private static final String TAG = "PlayImageFragment";

    private ImageView mImageView;
    private TextView mTextView;
    private TextView mMetaTextView;
    private FrameLayout mInfoData;
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    /**
     * Title and meta text outlive the views so they can be reapplied in onCreateView.
     */
    private String text = "";
    private String metaText ="";
    private Bitmap bitmap;
    /**
     * Pending error message; null means no error. resetErrorView clears it only once the views
     * exist.
     */
    private String errorString = null;
    private ProgressBar mProgressBar;

    public PlayImageFragment() {
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_play_image, container, false);
        mImageView = view.findViewById(R.id.image_cover);
        mTextView = view.findViewById(R.id.view_name);
        mMetaTextView = view.findViewById(R.id.view_meta_information);
        mInfoData= view.findViewById(R.id.container_meta_data);
        mErrorLayout = view.findViewById(R.id.container_error);
        mErrorText = view.findViewById(R.id.view_error_message);
        mProgressBar = view.findViewById(R.id.download_progress_bar);

        // Applies whatever was stored before the views existed.
        setText();
        setImageView();
        setErrorView();
        return view;
    }

    public void updateText(String title,String album) {
        resetErrorView();
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
        if(title != null)
            text =title;
        else
            text ="";
        // A null album keeps the old meta text, while a null title blanks the title;
        // updateText("Song", null) after progress at 40 still shows "Download 40 %".
        if(album != null)
            metaText =album;
        setText();
    }
    public void updateBitmap(Bitmap bit) {
        resetErrorView();
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
        bitmap = bit;
        setImageView();
    }
    /**
     * The text and bitmap resets run first because each calls resetErrorView, which would clear
     * the message set below.
     */
    public void showError(String message){
        updateText(null,null);
        updateBitmap(null);
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
        errorString =message;
        setErrorView();
    }
    /**
     * Example: 40 shows "Download 40 %" with a determinate bar at 40; 0 or less keeps the meta
     * text and shows an indeterminate bar.
     */
    public void updateProgress(int progress) {
        resetErrorView();
        if(progress > 0) {
            metaText ="Download "+progress+" %";
            setText();
        }
        // Hides the image and the bar; the bar is made visible again below, so this call must stay
        // before that step.
        updateBitmap(null);
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            if(progress > 0) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setProgress(progress);
            } else
                mProgressBar.setIndeterminate(true);
        }
    }

    /**
     * Removes the meta text only if it is the download text set by updateProgress, and only once
     * the views exist.
     */
    public void cancelDownload() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
            if(metaText.contains("Download ")) {
                metaText = "";
                setText();
            }
        }
    }

    private void setText() {
        if(mTextView != null){
            mTextView.setText(text);
        }
        if(mMetaTextView != null) {
            mMetaTextView.setText(metaText);
        }
    }
    private void setImageView() {
        if(mImageView != null) {
            mImageView.setImageBitmap(bitmap);
            if (bitmap != null) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setVisibility(View.VISIBLE);
            } else
                mImageView.setVisibility(View.INVISIBLE);

            mImageView.invalidate();
        }
    }
    /**
     * Before onCreateView the views are null, so the message is only kept until onCreateView.
     */
    private void setErrorView() {
        // An empty message is ignored like a null one.
        if(errorString != null && errorString.length() > 0
                && mErrorText != null && mErrorLayout != null && mInfoData != null){
            mErrorText.setText(errorString);
            mErrorLayout.setVisibility(View.VISIBLE);
            mInfoData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before the views exist this does nothing, so an error set earlier survives until
     * onCreateView shows it.
     */
    private void resetErrorView () {
        if(mInfoData != null && mErrorLayout != null) {
            mInfoData.setVisibility(View.VISIBLE);
            errorString = null;
            mErrorLayout.setVisibility(View.GONE);
        }
    }
}
