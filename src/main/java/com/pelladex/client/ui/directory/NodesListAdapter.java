/*
 * Draws each node as a detailed list row. createView inflates the row once and stores its children
 * in a ViewHolder tag. bindView reads the node's fields, derives the values to show, and passes
 * each one to a small update method. The type area is chosen in this order: thumbnail, then
 * corrupt-photo icon, then type icon, with an accent badge on encrypted rooms. The other methods
 * show or hide status icons from the download status, expiry, favourite flag, share counts and
 * comment count, and build one line of size and changed-at text with a shared date formatter. Rows
 * are recycled, so every toggled view is set both ways on each bind.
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
import com.pelladex.client.util.FormatUtils;
import com.pelladex.client.util.StringUtils;
import com.pelladex.client.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NodesListAdapter extends NodesAdapter {
    protected final BrandingHelper mBrandingHelper;

    private final ThumbnailFetcher mThumbnailFetcher;
    /**
     * One SimpleDateFormat instance holds mutable state and is used only by updateInformationView.
     */
    private final SimpleDateFormat mDateForm;

    public NodesListAdapter(Context context, BrandingHelper brandingHelper) {
        super(context);
        mBrandingHelper = brandingHelper;
        mThumbnailFetcher = new ThumbnailFetcher(context);
        // The pattern gives day.month.four-digit year, then a 24-hour time. It is built once with
        // the device locale and time zone and reused for every row.
        mDateForm = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
        mDateForm.setTimeZone(TimeZone.getDefault());
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_node, parent, false);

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
        holder.downloadStatusIcon = view.findViewById(R.id.icon_download_status);
        holder.informationView = view.findViewById(R.id.view_information);
        holder.expirationIcon = view.findViewById(R.id.icon_expiration);
        holder.favoriteIcon = view.findViewById(R.id.icon_favorite);
        holder.uploadShareIcon = view.findViewById(R.id.icon_upload_share);
        holder.downloadShareIcon = view.findViewById(R.id.icon_download_share);
        holder.commentIcon = view.findViewById(R.id.icon_comment);
        holder.commentCountView = view.findViewById(R.id.view_comment_count);
        holder.moreIcon = view.findViewById(R.id.icon_more);

        // bindView casts this tag back, so only views from this method can be bound.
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
        // Example: "notes" with extension "txt" gives "notes.txt"; a null extension shows the bare
        // name.
        String nameFull = (extension != null) ? name + "." + extension : name;
        long size = node.getSize();
        int downloadStatus = node.getDownloadStatus();
        int countUploadShare = node.getCountUploadShares();
        int countDownloadShare = node.getCountDownloadShares();
        int countComment = node.getCountComments();
        // Any expiry value at all marks the node as expiring; the time itself is never shown.
        boolean isExpiring = node.getExpireAt() != null;
        boolean isEncrypted = node.isEncrypted();
        boolean isFavorite = node.isFavorite();
        int thumbnailStatus = node.getThumbnailStatus();

        // new Date reads these timestamps as milliseconds since the epoch.
        Date createdAt = new Date(node.getCreatedAt());
        Date changedAt = new Date(node.getChangedAt());

        // update all views
        updateTypeView(holder, id, type, extension, isEncrypted, thumbnailStatus);
        updateNameView(holder.nameView, nameFull);
        updateDownloadStateView(holder.downloadStatusIcon, downloadStatus);
        // Size and timestamps go into one combined text line, not separate views.
        updateInformationView(holder.informationView, size, createdAt, changedAt);
        updateExpirationView(holder.expirationIcon, isExpiring);
        updateFavoriteView(holder.favoriteIcon, isFavorite);
        updateUploadShareView(holder.uploadShareIcon, countUploadShare);
        updateDownloadShareView(holder.downloadShareIcon, countDownloadShare);
        updateCommentViews(holder.commentIcon, holder.commentCountView, countComment);
        updateMoreView(holder.moreIcon, mIsActionAvailable);

        // register for icon more
        holder.moreIcon.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still gets the click.
            // The captured node is this bind's node, and setting the handler replaces any handler
            // left from the row's earlier use.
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
        // primary colour, and any other type shows the error icon.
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
            // A thumbnail takes precedence over the type icon for any node type.
            showTypeImageView(viewHolder, id);
        } else if (thumbnailStatus == PelladexConstants.ThumbnailStatus.CORRUPTED_IMAGE && extension != null &&
                StringUtils.contains(PelladexConstants.SupportedFileExtensions.IMAGE, extension)) {
            // The corrupt-photo icon is shown only for extensions in the image list, tinted with
            // the extension's colour. A corrupted non-image falls through to its normal icon.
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
        // Both containers are set every time, so a recycled row that showed the other mode is
        // reset.
        viewHolder.typeImageContainer.setVisibility(View.VISIBLE);

        // update image
        mThumbnailFetcher.fetchThumbnail(viewHolder.typeImage, id);
    }

    /**
     * iconColor is a colour resource id, resolved through mContext before it becomes the tint.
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
        // INVISIBLE instead of GONE keeps the badge's space reserved in both icon and image mode.
        viewHolder.typeIconStateContainer.setVisibility(showStateView ? View.VISIBLE : View.INVISIBLE);
        viewHolder.typeImageStateContainer.setVisibility(showStateView ? View.VISIBLE : View.INVISIBLE);

        // prepare color
        int primaryColor = mBrandingHelper.getAccentColor();

        // set background color for state active
        UiUtils.setViewBackgroundColor(viewHolder.typeIconStateContainer, primaryColor);
        // Backgrounds get the current accent colour from mBrandingHelper on every bind, even while
        // hidden.
        UiUtils.setViewBackgroundColor(viewHolder.typeImageStateContainer, primaryColor);
    }

    private void updateNameView(TextView nameView, String nameFull) {
        nameView.setText(nameFull);
    }

    /**
     * CREATED, STARTED and RUNNING share the running icon, FINISHED gets the complete icon, and
     * any other value hides the icon with GONE so it frees its space.
     */
    private void updateDownloadStateView(ImageView downloadStatusIcon, int downloadStatus) {
        // prepare download view according to status
        switch (downloadStatus) {
            case PelladexConstants.DownloadStatus.CREATED:
            case PelladexConstants.DownloadStatus.STARTED:
            case PelladexConstants.DownloadStatus.RUNNING:
                downloadStatusIcon.setImageResource(R.drawable.ic_download_running_black_24dp);
                downloadStatusIcon.setVisibility(View.VISIBLE);
                break;
            case PelladexConstants.DownloadStatus.FINISHED:
                downloadStatusIcon.setImageResource(R.drawable.ic_download_complete_black_24dp);
                downloadStatusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                downloadStatusIcon.setVisibility(View.GONE);
                break;
        }
    }

    private void updateExpirationView(ImageView expirationIcon, boolean isExpiring) {
        // show/hide expiring view
        expirationIcon.setVisibility(isExpiring ? View.VISIBLE : View.GONE);
    }

    private void updateFavoriteView(ImageView favoriteIcon, boolean isFavorite) {
        // show/hide favorite view
        favoriteIcon.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
    }

    /**
     * A count of zero or below hides the icon and frees its space; the download share icon follows
     * the same rule.
     */
    private void updateUploadShareView(ImageView uploadShareIcon, int countUploadShares) {
        // show only if node has upload shares
        uploadShareIcon.setVisibility(countUploadShares > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateDownloadShareView(ImageView downloadShareIcon, int countDownloadShares) {
        // show only if node has download shares
        downloadShareIcon.setVisibility(countDownloadShares > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateCommentViews(ImageView commentIcon, TextView commentCountView, int countComment) {
        // show only if file has comments
        int vis = (countComment > 0) ? View.VISIBLE : View.GONE;
        commentIcon.setVisibility(vis);
        commentCountView.setVisibility(vis);
        // The text is set even when hidden: 0 leaves a hidden "0", while 3 shows the icon next to
        // "3".
        commentCountView.setText(Integer.toString(countComment));
    }

    /**
     * Builds "size - date part". The size comes from FormatUtils, and the date part is either the
     * changed-at label plus the formatted time or the unknown-date text. Example: size text S and
     * label L give "S - L" followed by the formatted changedAt.
     */
    private void updateInformationView(TextView informationView, long size, Date createdAt, Date changedAt) {
        // get size string
        String sizeString = FormatUtils.createReadableByteCountString(size);

        // get changed at info if available
        String dateString;
        if (changedAt != null) {
            String dateStringFormatted = mDateForm.format(changedAt);
            // The label comes from string resources, so it follows the app's language, while the
            // time uses mDateForm's fixed pattern.
            String changedAtString = mContext.getResources().getString(R.string.item_changed_at);
            dateString = changedAtString + " " + dateStringFormatted;
        } else {
            dateString = mContext.getResources().getString(R.string.item_changed_at_unknown);
        }

        // put information together
        String newInformation = String.format("%s - %s", sizeString, dateString);

        // set information
        informationView.setText(newInformation);
    }

    private void updateMoreView(ImageView moreIcon, boolean isActionAvailable) {
        // INVISIBLE keeps the more icon's space in the row when actions are turned off.
        moreIcon.setVisibility(isActionAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Holds the child views found once in createView, so each bind skips the lookups.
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
        ImageView downloadStatusIcon;
        TextView informationView;
        ImageView expirationIcon;
        ImageView favoriteIcon;
        ImageView uploadShareIcon;
        ImageView downloadShareIcon;
        ImageView commentIcon;
        TextView commentCountView;
        ImageView moreIcon;
    }
}
