/*
 * Supplies grid cells for a node picker. It inflates the picker grid layout and collects the
 * cell's child views into a holder stored as the view tag. The base grid adapter then binds the
 * shared fields, and file items get a mostly opaque overlay while every other node type is left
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

public class PickerGridAdapter extends NodesGridAdapter {

    /**
     * Adds the overlay container to the base holder fields. bindView casts the tag to this type,
     * so it relies on views made by createView here.
     */
    protected static class ViewHolder extends NodesGridAdapter.ViewHolder {

        FrameLayout overlayView;

    }


    public PickerGridAdapter(Context context, BrandingHelper brandingHelper) {
        super(context, brandingHelper);
    }


    @Override
    protected View createView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.grid_item_picker, parent, false);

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

        holder.moreIcon = view.findViewById(R.id.icon_more);

        holder.overlayView = view.findViewById(R.id.container_overlay);

        // The tag is the link from a bound view back to its holder, and bindView reads it again.
        view.setTag(holder);

        return view;
    }


    @Override
    protected void bindView(View view, NodeData item) {
        // The base binding runs first, so the overlay step below only adjusts what the base
        // adapter has already filled in.
        super.bindView(view, item);

        ViewHolder holder = (ViewHolder) view.getTag();

        // show/hide overlay depending on node type
        if (item.getType() == PelladexConstants.NodeTypes.FILE) {
            holder.overlayView.setAlpha(0.8f);
        } else {
            // Non-file items set alpha 0 explicitly, so the overlay never carries over from an
            // earlier binding of the same view.
            holder.overlayView.setAlpha(0.0f);
        }
    }

}
