/*
 * Builds the limit-count dialog for upload shares. It sets the shared base-class resource ids to
 * their upload variants, then stores the current limit as the fragment's arguments.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;

import com.pelladex.client.R;
import com.pelladex.client.ui.CountItemsDialogFragment;

public class CountUploadsDialogFragment extends CountItemsDialogFragment {

    public static CountUploadsDialogFragment newInstance(String limitCount) {
        // The ids are static and shared with the download dialog, so they must be set before the
        // fragment is built.
        titleResId = R.string.shares_dialog_limit_uploads_title;
        valuesResId = R.array.shares_limit_uploads_values;
        descriptionTemplatesResId = R.array.shares_limit_uploads_description_templates;
        descriptionValuesResId = R.array.shares_limit_uploads_description_values;
        valuesUnitResId = R.string.shares_dialog_limit_uploads_unit;

        Bundle arguments = createArgumentsBundle(limitCount);

        CountUploadsDialogFragment fragment = new CountUploadsDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
