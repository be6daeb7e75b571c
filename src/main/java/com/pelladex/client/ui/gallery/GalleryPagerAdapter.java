/*
 * Feeds the gallery pager one image viewer fragment per node in the supplied list, passing each
 * node's id as a fragment argument. Until replaceData supplies a list the count is 0, and
 * replaceData tells the pager to rebuild its pages.
 */
package com.pelladex.client.ui.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelladex.client.model.NodeData;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private List<NodeData> mNodes;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void replaceData(List<NodeData> nodes) {
        mNodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mNodes != null) ? mNodes.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // With no list or a position past its end, no fragment is created and null is returned.
        if ((mNodes != null) && (position < mNodes.size())) {
            long nodeId = mNodes.get(position).getId();

            Bundle args = new Bundle();
            args.putLong(ImageViewerFragment.BUNDLE_KEY_NODE_ID, nodeId);

            ImageViewerFragment fragment = new ImageViewerFragment();
            fragment.setArguments(args);
            return fragment;
        } else {
            return null;
        }
    }

    /**
     * Gives the node id at a pager position, or -1 when there is no list or the position is past
     * its end; the activity uses it to find the node being shown.
     */
    public long getItemId(int position) {
        if ((mNodes != null) && (position < mNodes.size())) {
            return mNodes.get(position).getId();
        } else {
            return -1;
        }
    }
}
