/*
 * Supplies the download-share settings screen on top of the shared share fragment. It inflates its
 * own layout and adds a show-creator-name checkbox. It turns the Done menu action into a presenter
 * request to create the download share, and it renders the download limit. The checkbox only
 * changes when the activity calls updateShowCreatorNameViews.
 */
package com.pelladex.client.ui.share;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelladex.client.R;
import com.pelladex.client.util.FormatUtils;

public class CreateDownloadShareFragment extends CreateShareFragment {

    private static final String LOG_TAG = "CreateDownloadShareFragment";


    // View references
    private CheckBox mCreatorNameView;


    @Override
    public View onCreateViewInternally(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "STATE: onCreateViewInternally (" + this + ")");

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_download_share, container, false);

        // Views
        initShowCreatorNameView(rootView);

        return rootView;
    }

    private void initShowCreatorNameView(View rootView) {
        mCreatorNameView = rootView.findViewById(R.id.view_show_creator_name_value);

        // Container
        ViewGroup showCreatorNameContainer = rootView.findViewById(R.id.container_show_creator_name);
        // A tap on the whole row asks the presenter for the opposite of the checkbox's current
        // state. The checkbox itself is only changed later, through updateShowCreatorNameViews.
        showCreatorNameContainer.setOnClickListener(view -> mPresenter.handleSetShowCreatorName(!mCreatorNameView.isChecked()));
    }

    @Override
    protected boolean onOptionsItemSelectedInternally(MenuItem item) {
        switch (item.getItemId()) {
            // Click on "Done" in the share settings
            case R.id.action_share_setting_done:
                startShareCreation();
                // Returning true marks Done as handled; any other item returns false and stays
                // unhandled here.
                return true;
            default:
                return false;
        }
    }

    private void startShareCreation() {
        mPresenter.executeCreateDownloadShare();
    }

    public void updateShowCreatorNameViews(boolean activate) {
        mCreatorNameView.setChecked(activate);
    }

    @Override
    public void updateLimitCountViews(int count) {
        String limitCountText;
        // A count of 0 or less means no limit and shows the off text. For example, 5 gives the
        // formatted downloads string for 5.
        if (count > 0) {
            limitCountText = FormatUtils.createDownloadsCountString(getContext(), count);
        } else {
            limitCountText = getString(R.string.shares_option_value_off);
        }
        mLimitCountView.setText(limitCountText);
    }
}
