/*
 * Draws each node as a grid cell. createView inflates the cell once and stores its child views in
 * a ViewHolder set as the view's tag, and bindView reads that tag back on every bind to fill the
 * cell. Binding shows either a thumbnail loaded through ThumbnailFetcher or a tinted type icon,
 * puts an accent-coloured badge on encrypted rooms, sets the full name, and shows or hides the
 * more icon from the action flag. Cells are recycled, so every bind sets each toggled view's
 * visibility both ways.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.util.BrandingUtils;
import com.pelladex.client.util.StringUtils;
import com.pelladex.client.util.UiUtils;

public class NodesGridAdapter extends NodesAdapter {
    protected BrandingHelper mBrandingHelper;

    private final ThumbnailFetcher mThumbnailFetcher;

    private int mColumnCount;

    public NodesGridAdapter(Context context, BrandingHelper brandingHelper) {
        super(context);
        mBrandingHelper = brandingHelper;
        mThumbnailFetcher = new ThumbnailFetcher(context);
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.grid_item_node, parent, false);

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

        // bindView casts this tag back to ViewHolder, so only views made here can be bound.
        view.setTag(holder);

        return view;
    }

    @Override
    protected void bindView(View view, NodeData node) {
        ViewHolder holder = (ViewHolder) view.getTag();

        long id = node.getId();
        int type = node.getType();
        String name = node.getName();
        String extension = node.getExtension();
        // Example: name "report" with extension "pdf" gives "report.pdf"; a null extension leaves
        // the bare name.
        String nameFull = (extension != null) ? name + "." + extension : name;
        boolean isEncrypted = node.isEncrypted();
        int thumbnailStatus = node.getThumbnailStatus();

        // update all views
        updateTypeView(holder, id, type, extension, isEncrypted, thumbnailStatus);
        updateNameView(holder.nameView, nameFull);
        updateMoreView(holder.moreIcon, mIsActionAvailable);

        // register for icon more
        holder.moreIcon.setOnClickListener(v -> {
            // The listener is read at click time, not bind time, so one set after binding still
            // gets the click; a null listener means the click is ignored.
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(node);
            }
        });
    }

    private void updateTypeView(ViewHolder viewHolder, long id, int type, String extension,
                                boolean isEncrypted, int thumbnailStatus) {
        // prepare icon view
        int iconId;
        int iconColorId = R.color.icon_color_primary;
        // Files take their drawable and colour from their extension. Rooms and folders keep the
        // primary icon colour, and any other type shows the error icon.
        switch (type) {
            case PelladexConstants.NodeTypes.ROOM:
                iconId = R.drawable.ic_room_black_24dp;
                break;
            case PelladexConstants.NodeTypes.FOLDER:
                iconId = R.drawable.ic_folder_black_24dp;
                break;
            case PelladexConstants.NodeTypes.FILE:
                iconId = BrandingUtils.getFileDrawableId(extension);
                iconColorId = BrandingUtils.getFileColorId(extension);
                break;
            default:
                iconId = R.drawable.ic_error_black_24dp;
                break;
        }

        // check for image
        if (thumbnailStatus == PelladexConstants.ThumbnailStatus.HAS_THUMBNAIL) {
            // A thumbnail takes precedence over the type icon, whatever the node type.
            showTypeImageView(viewHolder, id);
        } else if (thumbnailStatus == PelladexConstants.ThumbnailStatus.CORRUPTED_IMAGE && extension != null &&
                StringUtils.contains(PelladexConstants.SupportedFileExtensions.IMAGE, extension)) {
            // Only extensions in the image list get the corrupt-photo icon, tinted with the
            // extension's colour. A corrupted non-image falls through to its normal icon.
            showTypeIconView(viewHolder, R.drawable.ic_photo_corrupt_black_24dp, iconColorId);
        } else {
            showTypeIconView(viewHolder, iconId, iconColorId);
        }

        // check for encryption
        updateEncryptionStateIcon(viewHolder, type, isEncrypted);
    }

    private void showTypeImageView(ViewHolder viewHolder, long id) {
        // show image views only
        viewHolder.typeIconContainer.setVisibility(View.GONE);
        // Both containers are set on every bind, so a recycled cell that showed the other mode is
        // reset.
        viewHolder.typeImageContainer.setVisibility(View.VISIBLE);

        // update image
        mThumbnailFetcher.fetchThumbnail(viewHolder.typeImage, id);
    }

    /**
     * iconColor is a colour resource id, resolved against mContext before it is applied as a tint
     * filter.
     */
    private void showTypeIconView(ViewHolder viewHolder, int iconId, int iconColor) {
        // show icon views only
        viewHolder.typeImageContainer.setVisibility(View.GONE);
        viewHolder.typeIconContainer.setVisibility(View.VISIBLE);

        // set icon color
        viewHolder.typeIcon.setColorFilter(ContextCompat.getColor(mContext, iconColor));

        // set icon drawable
        viewHolder.typeIcon.setImageResource(iconId);
    }

    private void updateEncryptionStateIcon(ViewHolder viewHolder, int type, boolean isEncrypted) {
        // prepare state view, shown only for encrypted rooms
        boolean showStateView = (type == PelladexConstants.NodeTypes.ROOM) && isEncrypted;
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the cell takes the
        // same room whether or not the room is encrypted.
        viewHolder.typeIconStateContainer.setVisibility(showStateView ? View.VISIBLE : View.INVISIBLE);
        viewHolder.typeImageStateContainer.setVisibility(showStateView ? View.VISIBLE : View.INVISIBLE);

        // prepare color
        int primaryColor = mBrandingHelper.getAccentColor();

        // set background color for state active
        UiUtils.setViewBackgroundColor(viewHolder.typeIconStateContainer, primaryColor);
        // Backgrounds get the current accent colour from mBrandingHelper on every bind, even while
        // the badges are hidden.
        UiUtils.setViewBackgroundColor(viewHolder.typeImageStateContainer, primaryColor);
    }

    private void updateNameView(TextView nameView, String nameFull) {
        nameView.setText(nameFull);
    }

    private void updateMoreView(ImageView moreIcon, boolean isActionAvailable) {
        // INVISIBLE keeps the icon's space in the layout when actions are turned off.
        moreIcon.setVisibility(isActionAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Holds the child views found once in createView, so binding needs no view lookups.
     */
    protected static class ViewHolder {
        View typeIconContainer;
        ImageView typeIcon;
        View typeIconStateContainer;
        ImageView typeIconStateIcon;
        View typeImageContainer;
        ImageView typeImage;
        View typeImageStateContainer;
        ImageView typeImageStateIcon;
        TextView nameView;
        ImageView moreIcon;
    }
}
