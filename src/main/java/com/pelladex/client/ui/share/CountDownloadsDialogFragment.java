/*
 * Builds the limit-count dialog for download shares. It points the shared base class at the
 * download title, values, description and unit resources, then packs the current limit into the
 * fragment's arguments.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;

import com.pelladex.client.R;
import com.pelladex.client.ui.CountItemsDialogFragment;

public class CountDownloadsDialogFragment extends CountItemsDialogFragment {

    public static CountDownloadsDialogFragment newInstance(String limitCount) {
        // These fields are static, so each newInstance call overwrites the values left by any
        // earlier call, upload dialogs included.
        titleResId = R.string.shares_dialog_limit_downloads_title;
        valuesResId = R.array.shares_limit_downloads_values;
        descriptionTemplatesResId = R.array.shares_limit_downloads_description_templates;
        descriptionValuesResId = R.array.shares_limit_downloads_description_values;
        valuesUnitResId = R.string.shares_dialog_limit_downloads_unit;

        Bundle arguments = createArgumentsBundle(limitCount);

        CountDownloadsDialogFragment fragment = new CountDownloadsDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
