/*
 * Shows one row per node comment with the author's name, avatar, a date, the text and changed,
 * deleted and actions icons. replaceData swaps the comment list, replaceUserData swaps the
 * viewer's id and admin flag, and setActionsEnabled switches row actions; each calls
 * notifyDataSetChanged so the rows are bound again. Rows are recycled through a ViewHolder kept in
 * the view tag. Binding builds a popup menu for each row that sends edit and delete choices to the
 * OnActionClickListener. The menu shown last is remembered so dismissActionsPopupMenu can close
 * it.
 */
package com.pelladex.client.ui.comments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.data.UserInfoDataCache;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.ui.UserInfoBuilder;
import com.pelladex.client.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommentsListAdapter extends BaseAdapter {

  // List of node comments
  private List<NodeCommentData> mNodeComments = new ArrayList<>();

  // Information about current user
  private long mCurrentUserId = 0;
  /**
   * When true, the delete action is offered on every comment that is not deleted, not only on the
   * viewer's own.
   */
  private boolean mIsCurrentUserAdmin = false;

  protected final Context mContext;
  private final LayoutInflater mInflater;
  private final UserInfoDataCache mUserInfoCache;
  private final UserInfoBuilder mUserInfoBuilder;
  /**
   * Formats as day.month.year, then hour:minute, using the device's default locale and time zone.
   */
  private final SimpleDateFormat mDateForm;

  private boolean mAreActionsEnabled = true;
  private OnActionClickListener mOnActionClickListener;
  private final AvatarFetcher mAvatarFetcher;

  /**
   * Set only when a row's more icon is tapped, so it is null until some menu has been shown.
   */
  private PopupMenu mActionsPopupMenu;

  public CommentsListAdapter(Context context, UserInfoDataCache userInfoCache) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mUserInfoCache = userInfoCache;
    mUserInfoBuilder = new UserInfoBuilder(context);
    mAvatarFetcher = new AvatarFetcher(context);
    mDateForm = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
    mDateForm.setTimeZone(TimeZone.getDefault());
  }

  public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
    mOnActionClickListener = onActionClickListener;
  }

  /**
   * Rebinding is what applies the flag, because bindView reads it to decide whether each more icon
   * is visible.
   */
  public void setActionsEnabled(boolean enabled) {
    mAreActionsEnabled = enabled;
    notifyDataSetChanged();
  }

  public void dismissActionsPopupMenu() {
    if (mActionsPopupMenu != null) {
      mActionsPopupMenu.dismiss();
    }
  }

  public void replaceUserData(long userId, boolean isCurrentUserAdmin) {
    mCurrentUserId = userId;
    mIsCurrentUserAdmin = isCurrentUserAdmin;

    notifyDataSetChanged();
  }

  public void replaceData(List<NodeCommentData> nodeComments) {
    // The given list is stored as it is. A null list becomes empty, so getCount returns 0 rather
    // than throwing.
    mNodeComments = (nodeComments != null) ? nodeComments : new ArrayList<>();

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mNodeComments.size();
  }

  @Override
  public NodeCommentData getItem(int position) {
    // A position at or past the end yields null, and getItemId then reports -1.
    if (position < mNodeComments.size()) {
      return mNodeComments.get(position);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    NodeCommentData nodeComment = getItem(position);
    return (nodeComment != null) ? nodeComment.getId() : -1;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are the comments' own ids, so a row keeps its identity across replaceData.
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = createView(parent);
    }

    NodeCommentData nodeComment = getItem(position);
    // bindView dereferences the comment, so this relies on the list always passing a position
    // within range.
    bindView(convertView, nodeComment);

    return convertView;
  }

  private View createView(ViewGroup parent) {
    View convertView = mInflater.inflate(R.layout.list_item_node_comment, parent, false);

    ViewHolder viewHolder = new ViewHolder();

    viewHolder.userAvatarIcon = convertView.findViewById(R.id.icon_user_avatar);
    viewHolder.userAvatarImage = convertView.findViewById(R.id.image_user_avatar);

    viewHolder.userNameView = convertView.findViewById(R.id.view_user_name);
    viewHolder.commentDateView = convertView.findViewById(R.id.view_date);
    viewHolder.commentTextView = convertView.findViewById(R.id.view_text);

    viewHolder.changedIcon = convertView.findViewById(R.id.icon_changed);
    viewHolder.deletedIcon = convertView.findViewById(R.id.icon_deleted);
    viewHolder.moreIcon = convertView.findViewById(R.id.icon_more);

    viewHolder.deletedOverlay = convertView.findViewById(R.id.container_deleted_overlay);

    // The holder is stored in the tag so that recycled views are bound without looking up their
    // children again.
    convertView.setTag(viewHolder);

    return convertView;
  }

  private void bindView(View convertView, NodeCommentData nodeComment) {
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();

    // The result is used without a null check, so the cache must hold an entry for every comment
    // author.
    UserInfoData userInfo = mUserInfoCache.get(nodeComment.getCreatedById());
    Date createdAt = new Date(nodeComment.getCreatedAt());
    Date changedAt = new Date(nodeComment.getChangedAt());

    boolean changedFlag = nodeComment.wasChanged();
    boolean deletedFlag = nodeComment.wasDeleted();

    String commentText = nodeComment.getText();

    // Download status 1 means the avatar is available locally
    boolean hasUserAvatar = (userInfo.getAvatarDownloadStatus() == PelladexConstants.AvatarDownloadStatus.FINISHED);
    String userAvatarUuid = userInfo.getAvatarUuid();
    String userName = mUserInfoBuilder.buildUserName(userInfo);
    // A comment that was edited or deleted shows when that happened, not when it was written.
    String commentDate = mDateForm.format((changedFlag || deletedFlag) ? changedAt : createdAt);

    boolean isCreatedByCurrentUser = (mCurrentUserId == userInfo.getId());
    // This is true whenever isCreatedByCurrentUser is true. The visibility test below therefore
    // comes down to: not deleted, actions enabled, and the viewer is the author or an admin.
    boolean canEditOrDelete = (mCurrentUserId == userInfo.getId() || mIsCurrentUserAdmin);

    boolean isMoreIconVisible = (!deletedFlag && mAreActionsEnabled && (isCreatedByCurrentUser || canEditOrDelete));

    setAvatarImage(viewHolder, hasUserAvatar, userAvatarUuid);

    viewHolder.userNameView.setText(userName);
    viewHolder.commentDateView.setText(commentDate);

    if (!deletedFlag) {
      viewHolder.commentTextView.setText(commentText);
      UiUtils.setTextViewTypeface(viewHolder.commentTextView, Typeface.NORMAL);
    } else {
      viewHolder.commentTextView.setText(R.string.comments_deleted_comment);
      UiUtils.setTextViewTypeface(viewHolder.commentTextView, Typeface.ITALIC);
    }

    // A deleted comment shows only the deleted icon, even if it was also changed.
    viewHolder.changedIcon.setVisibility(changedFlag && !deletedFlag ? View.VISIBLE : View.GONE);
    viewHolder.deletedIcon.setVisibility(deletedFlag ? View.VISIBLE : View.GONE);
    viewHolder.moreIcon.setVisibility(isMoreIconVisible ? View.VISIBLE : View.GONE);

    // The menu is rebuilt on every bind, because a recycled row must open a menu tied to its
    // current comment.
    setMoreIconClickListener(viewHolder, isCreatedByCurrentUser, canEditOrDelete, nodeComment);

    viewHolder.deletedOverlay.setVisibility(deletedFlag ? View.VISIBLE : View.GONE);
  }

  private void setAvatarImage(ViewHolder viewHolder, boolean hasUserAvatar, String userAvatarUuid) {
    if (hasUserAvatar) {
      // INVISIBLE rather than GONE keeps the avatar's space, so the row layout does not shift.
      viewHolder.userAvatarIcon.setVisibility(View.INVISIBLE);
      viewHolder.userAvatarImage.setVisibility(View.VISIBLE);

      mAvatarFetcher.fetchAvatar(viewHolder.userAvatarImage, userAvatarUuid);
    } else {
      viewHolder.userAvatarIcon.setVisibility(View.VISIBLE);
      viewHolder.userAvatarImage.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Edit is shown only to the author. Delete is shown to the author or to an admin.
   */
  private void setMoreIconClickListener(ViewHolder viewHolder,
      boolean showEdit, boolean showDelete, NodeCommentData nodeComment) {
    PopupMenu moreActionsPopupMenu = new PopupMenu(mContext, viewHolder.moreIcon);

    moreActionsPopupMenu.getMenuInflater().inflate(R.menu.list_item_node_comment,
        moreActionsPopupMenu.getMenu());

    moreActionsPopupMenu.getMenu().findItem(R.id.action_edit).setVisible(showEdit);
    moreActionsPopupMenu.getMenu().findItem(R.id.action_delete).setVisible(showDelete);

    moreActionsPopupMenu.setOnMenuItemClickListener(menuItem -> {
      // With no listener set, a menu choice is still consumed but does nothing.
      if (mOnActionClickListener == null) {
        return true;
      }

      switch (menuItem.getItemId()) {
        case R.id.action_edit:
          mOnActionClickListener.onEditActionClick(nodeComment);
          break;
        case R.id.action_delete:
          mOnActionClickListener.onDeleteActionClick(nodeComment);
          break;
      }

      return true;
    });

    viewHolder.moreIcon.setOnClickListener(view -> {
      // Remembered before showing so dismissActionsPopupMenu can close the menu that is currently
      // open.
      mActionsPopupMenu = moreActionsPopupMenu;
      moreActionsPopupMenu.show();
    });
  }

  public interface OnActionClickListener {

    void onEditActionClick(NodeCommentData nodeCommentData);

    void onDeleteActionClick(NodeCommentData nodeCommentData);

  }

  /**
   * Caches the row's child views that bindView and setAvatarImage update.
   */
  protected static class ViewHolder {

    ImageView userAvatarIcon;
    ImageView userAvatarImage;

    TextView userNameView;
    TextView commentDateView;
    TextView commentTextView;

    ImageView changedIcon;
    ImageView deletedIcon;
    ImageView moreIcon;

    View deletedOverlay;

  }

}
