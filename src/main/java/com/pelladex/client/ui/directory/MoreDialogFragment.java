/*
 * Bottom sheet of actions for a single room, folder or file node. newInstance packs the node's
 * type, name, extension, encryption flag and favorite flag into arguments. onCreateView reads them
 * back, binds the host activity as listener, inflates the layout and sets up the header and the
 * action rows. A tap on any action forwards to the matching listener method and then dismisses the
 * sheet. updateInfo lets the host refresh the shown node without recreating the sheet, but action
 * visibility is decided only once, when the view is built.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.util.BrandingUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MoreDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener
{
    /**
     * Argument keys shared by newInstance and onCreateView; if a key is changed in only one place,
     * the read falls back to the Bundle defaults 0, null or false.
     */
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_NAME = "name";
    private static final String BUNDLE_KEY_EXTENSION = "extension";
    private static final String BUNDLE_KEY_IS_ENCRYPTED = "is_encrypted";
    private static final String BUNDLE_KEY_IS_FAVORITE = "is_favorite";

    private MoreDialogListener mListener;

    /**
     * Copies of the arguments, overwritten by updateInfo; mType and mIsEncrypted affect which
     * action rows exist only through initActions.
     */
    private int mType;
    private String mName;
    private String mExtension;
    private boolean mIsEncrypted;
    private boolean mIsFavorite;

    /**
     * View references set in onCreateView; updateHeader and updateActions dereference them, so
     * updateInfo needs the view to exist first.
     */
    private ImageView mTypeIcon;
    private TextView mNameView;
    private ImageView mInfoIcon;
    private ImageView mFavoriteIcon;
    private TextView mFavoriteTextView;

    /**
     * Implemented by the host activity; onNodeMarkFavorite receives the requested new state, which
     * is the inverse of the current flag.
     */
    public interface MoreDialogListener
    {
        void onNodeEdit();
        void onNodeMove();
        void onNodeCopy();
        void onNodeDelete();
        void onNodeCreateDownloadShare();
        void onNodeCreateUploadShare();
        void onNodeShowComments();
        void onNodeMarkFavorite(boolean favor);
        void onNodeShowInfo();
        void onNodeOpenWith();
        void onNodeSaveTo();
    }

    public static MoreDialogFragment newInstance(int type, String name, String extension,
            boolean isEncrypted, boolean isFavorite)
    {
        Bundle extras = new Bundle();
        extras.putInt(BUNDLE_KEY_TYPE, type);
        extras.putString(BUNDLE_KEY_NAME, name);
        extras.putString(BUNDLE_KEY_EXTENSION, extension);
        extras.putBoolean(BUNDLE_KEY_IS_ENCRYPTED, isEncrypted);
        extras.putBoolean(BUNDLE_KEY_IS_FAVORITE, isFavorite);

        MoreDialogFragment dialog = new MoreDialogFragment();
        dialog.setArguments(extras);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The result of super is discarded; the sheet's content is inflated further down instead.
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments == null)
        {
            throw new IllegalStateException("Arguments missing!");
        }

        // A type value that matches none of the node type constants later shows the error icon in
        // updateHeader.
        mType = arguments.getInt(BUNDLE_KEY_TYPE);
        mName = arguments.getString(BUNDLE_KEY_NAME);
        mExtension = arguments.getString(BUNDLE_KEY_EXTENSION);
        mIsEncrypted = arguments.getBoolean(BUNDLE_KEY_IS_ENCRYPTED);
        mIsFavorite = arguments.getBoolean(BUNDLE_KEY_IS_FAVORITE);

        // Verify that the activity implements the callback interface
        try
        {
            // The rethrown exception names both the activity and the required interface.
            mListener = (MoreDialogListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + MoreDialogListener.class.getName() + "!");
        }

        // Inflate content
        View content = inflater.inflate(R.layout.dialog_more, container);

        // These lookups must come before initHeader and updateHeader, which use the fields.
        mTypeIcon = content.findViewById(R.id.icon_type);
        mNameView = content.findViewById(R.id.view_name);
        mInfoIcon = content.findViewById(R.id.icon_show_info);

        mFavoriteIcon = content.findViewById(R.id.icon_favorite);
        mFavoriteTextView = content.findViewById(R.id.text_favorite);

        // Init dialog components
        initHeader();

        // Update dialog components
        updateHeader();

        // Init dialog components
        initActions(content);

        // Update dialog components
        updateActions();

        return content;
    }

    /**
     * Called by the host to show changed node data; it refreshes the icon, name and favorite
     * label, but it does not run initActions again, so hidden rows keep the state from creation.
     */
    public void updateInfo(int type, String name, String extension,
            boolean isEncrypted, boolean isFavorite)
    {
        mType = type;
        mName = name;
        mExtension = extension;
        mIsEncrypted = isEncrypted;
        mIsFavorite = isFavorite;

        // Update dialog components
        updateHeader();

        // Update dialog components
        updateActions();
    }

    private void initHeader()
    {
        mInfoIcon.setOnClickListener(this);
    }

    /**
     * Picks icon and tint by type: rooms and folders use fixed icons with the primary tint, files
     * take both icon and tint from the extension through BrandingUtils, and any other type shows
     * the error icon.
     */
    private void updateHeader()
    {
        int typeIconId;
        int colorFilterId = R.color.icon_color_primary;

        switch (mType)
        {
            case PelladexConstants.NodeTypes.ROOM:
                typeIconId = R.drawable.ic_room_black_24dp;
                break;

            case PelladexConstants.NodeTypes.FOLDER:
                typeIconId = R.drawable.ic_folder_black_24dp;
                break;

            case PelladexConstants.NodeTypes.FILE:
                typeIconId = BrandingUtils.getFileDrawableId(mExtension);
                colorFilterId = BrandingUtils.getFileColorId(mExtension);
                break;

            default:
                typeIconId = R.drawable.ic_error_black_24dp;
                break;
        }

        Context context = getContext();
        mTypeIcon.setColorFilter(ContextCompat.getColor(context, colorFilterId));
        mTypeIcon.setImageResource(typeIconId);

        // For name "report" with extension "pdf" this shows "report.pdf"; a null extension shows
        // the bare name.
        mNameView.setText(mExtension != null ? mName + "." + mExtension : mName);
    }

    /**
     * Wires every action row to onClick, then hides rows by type. Rooms lose group 3, comments,
     * move and copy; folders lose group 3 and comments; files lose upload share. Encrypted rooms
     * and folders also lose download share, while encrypted files keep it.
     */
    private void initActions(View content)
    {
        // Get containers
        View containerGroup3 = content.findViewById(R.id.container_group_3);
        View containerCreateDownloadShare = content.findViewById(R.id.container_create_download_share);
        View containerCreateUploadShare = content.findViewById(R.id.container_create_upload_share);
        View containerComments = content.findViewById(R.id.container_comments);
        View containerFavorite = content.findViewById(R.id.container_favorite);
        View containerEdit = content.findViewById(R.id.container_edit);
        View containerMove = content.findViewById(R.id.container_move);
        View containerCopy = content.findViewById(R.id.container_copy);
        View containerOpenWith = content.findViewById(R.id.container_open_with);
        View containerSaveTo = content.findViewById(R.id.container_save_to);
        View containerDelete = content.findViewById(R.id.container_delete);

        // Register listener
        containerCreateDownloadShare.setOnClickListener(this);
        containerCreateUploadShare.setOnClickListener(this);
        containerComments.setOnClickListener(this);
        containerFavorite.setOnClickListener(this);
        containerEdit.setOnClickListener(this);
        containerMove.setOnClickListener(this);
        containerCopy.setOnClickListener(this);
        containerOpenWith.setOnClickListener(this);
        containerSaveTo.setOnClickListener(this);
        containerDelete.setOnClickListener(this);

        // Hide wrong actions per file type
        boolean isRoom = mType == PelladexConstants.NodeTypes.ROOM;
        if (isRoom)
        {
            containerGroup3.setVisibility(View.GONE);
            containerComments.setVisibility(View.GONE);
            containerMove.setVisibility(View.GONE);
            containerCopy.setVisibility(View.GONE);

            // Hide download share if encrypted
            if (mIsEncrypted)
            {
                containerCreateDownloadShare.setVisibility(View.GONE);
            }
        }

        boolean isFolder = mType == PelladexConstants.NodeTypes.FOLDER;
        if (isFolder)
        {
            containerGroup3.setVisibility(View.GONE);
            containerComments.setVisibility(View.GONE);

            // Hide download share if encrypted
            if (mIsEncrypted)
            {
                containerCreateDownloadShare.setVisibility(View.GONE);
            }
        }

        boolean isFile = mType == PelladexConstants.NodeTypes.FILE;
        if (isFile)
        {
            containerCreateUploadShare.setVisibility(View.GONE);
        }
    }

    /**
     * A node that is already a favorite gets the second icon and label, and any other node gets
     * the first, so the row always offers the opposite action.
     */
    private void updateActions()
    {
        // Update favorite so it marks it for the opposite
        int favoriteIcon = mIsFavorite ? R.drawable.ic_favorite_2_black_24dp :
                R.drawable.ic_favorite_1_black_24dp;

        mFavoriteIcon.setImageResource(favoriteIcon);
        mFavoriteTextView.setText(mIsFavorite ? R.string.action_favorite_2 : R.string.action_favorite_1);
    }

    @Override
    public void onClick(View view)
    {
        // Each recognised id dismisses the sheet after its callback; clicks from any other view
        // leave it open.
        boolean dismissDialog = true;

        switch (view.getId())
        {
            case R.id.icon_show_info:
                mListener.onNodeShowInfo();
                break;

            case R.id.container_edit:
                mListener.onNodeEdit();
                break;

            case R.id.container_move:
                mListener.onNodeMove();
                break;

            case R.id.container_copy:
                mListener.onNodeCopy();
                break;

            case R.id.container_delete:
                mListener.onNodeDelete();
                break;

            case R.id.container_create_download_share:
                mListener.onNodeCreateDownloadShare();
                break;

            case R.id.container_create_upload_share:
                mListener.onNodeCreateUploadShare();
                break;

            case R.id.container_comments:
                mListener.onNodeShowComments();
                break;

            case R.id.container_favorite:
                // Sends the toggled value, so a node with mIsFavorite true requests false.
                mListener.onNodeMarkFavorite(!mIsFavorite);
                break;

            case R.id.container_open_with:
                mListener.onNodeOpenWith();
                break;

            case R.id.container_save_to:
                mListener.onNodeSaveTo();
                break;

            default:
                dismissDialog = false;
                break;
        }

        if (dismissDialog)
        {
            dismiss();
        }
    }
}
