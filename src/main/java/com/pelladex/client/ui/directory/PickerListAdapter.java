/*
 * Supplies list rows for a node picker. It inflates the picker list layout and collects every
 * per-row view into a holder kept as the view tag. The base list adapter binds the shared fields,
 * after which file rows are covered by a mostly opaque overlay and all other node types stay
 * uncovered.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;

public class PickerListAdapter extends NodesListAdapter {

    /**
     * Extends the base list holder with the overlay container. It is private here, and bindView
     * casts the tag to it, so only views from this adapter's createView can be bound.
     */
    private static class ViewHolder extends NodesListAdapter.ViewHolder {

        FrameLayout overlayView;

    }


    public PickerListAdapter(Context context, BrandingHelper brandingHelper) {
        super(context, brandingHelper);
    }


    @Override
    protected View createView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_picker, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.typeIconContainer = view.findViewById(R.id.container_icon);
        holder.typeIcon = view.findViewById(R.id.icon);
        holder.typeIconStateContainer = view.findViewById(R.id.container_icon_state);
        holder.typeIconStateIcon = view.findViewById(R.id.icon_icon_state);

        holder.typeImageContainer = view.findViewById(R.id.container_image);
        holder.typeImage = view.findViewById(R.id.image);
        holder.typeImageStateContainer = view.findViewById(R.id.container_image_state);
        holder.typeImageStateIcon = view.findViewById(R.id.icon_image_state);

        holder.nameView = view.findViewById(R.id.view_name);
        // A list row carries more views than the grid cell: download state, information text,
        // expiration, favourite, both share directions and comment icon and count. All are filled
        // here so the base binding can reach them.
        holder.downloadStatusIcon = view.findViewById(R.id.icon_download_status);
        holder.informationView = view.findViewById(R.id.view_information);
        holder.expirationIcon = view.findViewById(R.id.icon_expiration);
        holder.favoriteIcon = view.findViewById(R.id.icon_favorite);
        holder.uploadShareIcon = view.findViewById(R.id.icon_upload_share);
        holder.downloadShareIcon = view.findViewById(R.id.icon_download_share);
        holder.commentIcon = view.findViewById(R.id.icon_comment);
        holder.commentCountView = view.findViewById(R.id.view_comment_count);

        holder.moreIcon = view.findViewById(R.id.icon_more);

        holder.overlayView = view.findViewById(R.id.container_overlay);

        // bindView recovers this holder through getTag, so the tag must be set before the view is
        // returned.
        view.setTag(holder);

        return view;
    }


    @Override
    protected void bindView(View view, NodeData item) {
        super.bindView(view, item);

        ViewHolder holder = (ViewHolder) view.getTag();

        // show/hide overlay depending on node type
        if (item.getType() == PelladexConstants.NodeTypes.FILE) {
            holder.overlayView.setAlpha(0.8f);
        } else {
            // Non-file rows reset the overlay to fully transparent, so a reused row never keeps an
            // overlay from a file it showed before.
            holder.overlayView.setAlpha(0.0f);
        }
    }

}
