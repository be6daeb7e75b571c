/*
 * Presents a file download as a progress dialog with Open and Cancel buttons and reports the
 * user's choice to the hosting activity, which must implement DownloadDialogListener. Progress and
 * completion go through update and finish from the superclass, and all three exit paths clear
 * mShown before notifying the listener.
 */
package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.R;
import com.pelladex.client.ui.ProgressBarDialogFragment;

public class DownloadDialogFragment extends ProgressBarDialogFragment {

    // Instance of the interface to deliver messages to
    private DownloadDialogListener mListener;

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // The host is resolved each time the dialog is built, so a recreated activity becomes
            // the new listener.
            mListener = (DownloadDialogListener) getActivity();
        } catch (ClassCastException e) {
            // Activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement" + DownloadDialogListener.class.getName()
                    + "!");
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_file_download)
                .setPositiveButton(R.string.open, (dialog, which) -> {
                    // Cleared before the callback, so the flag is already off when the listener
                    // runs.
                    mShown = false;
                    mListener.onDownloadDialogOpen();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    mShown = false;
                    mListener.onDownloadDialogCancel();
                });

        // Create the AlertDialog object and return it
        mDialog = builder.create();

        return mDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or an outside touch counts as a cancel and reaches the same listener method
        // as the Cancel button.
        super.onCancel(dialog);

        mShown = false;

        mListener.onDownloadDialogCancel();
    }

    public void setProgress(long bytesDone, long bytesTotal) {
        // Updates that arrive while the fragment is not attached are dropped.
        if(!isAdded()) {
            return;
        }

        update(bytesDone, bytesTotal);
    }

    public void setFinished() {
        finish();
    }

    public interface DownloadDialogListener {
        void onDownloadDialogCancel();
        void onDownloadDialogOpen();
    }
}
