package com.pelladex.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;

/**
 * Base of the app's dialogs. The branding helper is set on attach, so it is ready in
 * onCreateDialog, onViewCreated and onStart.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected BrandingHelper mBrandingHelper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        PelladexApplication application = (PelladexApplication) context.getApplicationContext();
        mBrandingHelper = application.getBrandingHelper();
    }

    /**
     * Works only on an AlertDialog that is shown, i.e. from onStart on; before that the button
     * does not exist and nothing happens.
     */
    protected void setPositiveButtonEnabled(boolean enabled) {
        Dialog dialog = getDialog();
        if (!(dialog instanceof AlertDialog)) {
            return;
        }

        Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setEnabled(enabled);
        }
    }
}
