/*
 * Read-only details dialog for one node. newInstance flattens the node, its creator and its last
 * changer into arguments, and onCreateDialog rebuilds the values from those arguments and fills
 * the details layout. Optional rows are made visible only when their data applies: classification
 * for files, expiration when a positive time is set, and notes when they are non-null. Dates are
 * shown in the device's default locale and time zone.
 */
package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.ui.BaseDialogFragment;
import com.pelladex.client.ui.UserInfoBuilder;
import com.pelladex.client.util.BrandingUtils;
import com.pelladex.client.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NodeDetailsDialogFragment extends BaseDialogFragment
{
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_NAME = "name";
    private static final String BUNDLE_KEY_EXTENSION = "extension";
    private static final String BUNDLE_KEY_PATH = "path";
    private static final String BUNDLE_KEY_SIZE = "size";
    private static final String BUNDLE_KEY_FILE_CLASS = "file_class";
    private static final String BUNDLE_KEY_EXPIRE_AT = "expire_at";
    private static final String BUNDLE_KEY_CREATED_AT = "created_at";
    private static final String BUNDLE_KEY_CREATED_BY = "created_by";
    private static final String BUNDLE_KEY_CHANGED_AT = "changed_at";
    private static final String BUNDLE_KEY_CHANGED_BY = "changed_by";
    private static final String BUNDLE_KEY_NOTES = "notes";

    /**
     * Formats as two-digit day and month, four-digit year, then 24-hour hours and minutes.
     */
    private final SimpleDateFormat mDateForm = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());

    public static NodeDetailsDialogFragment newInstance(NodeData node,
            UserInfoData createdBy, UserInfoData updatedBy)
    {
        Bundle extras = new Bundle();
        extras.putInt(BUNDLE_KEY_TYPE, node.getType());
        extras.putString(BUNDLE_KEY_NAME, node.getName());
        extras.putString(BUNDLE_KEY_EXTENSION, node.getExtension());
        extras.putString(BUNDLE_KEY_PATH, node.getParentPath());
        extras.putLong(BUNDLE_KEY_SIZE, node.getSize());
        // Classification and expiry can be null, but Bundle primitives cannot hold null, so both
        // are stored as 0; onCreateDialog treats an expiry of 0 as having no expiration, while a
        // classification of 0 still goes to BrandingUtils for files.
        extras.putInt(BUNDLE_KEY_FILE_CLASS, node.getClassification() != null ? node.getClassification() : 0);
        extras.putLong(BUNDLE_KEY_EXPIRE_AT, node.getExpireAt() != null ? node.getExpireAt() : 0);
        extras.putLong(BUNDLE_KEY_CREATED_AT, node.getCreatedAt());
        extras.putParcelable(BUNDLE_KEY_CREATED_BY, createdBy);
        extras.putLong(BUNDLE_KEY_CHANGED_AT, node.getChangedAt());
        extras.putParcelable(BUNDLE_KEY_CHANGED_BY, updatedBy);
        extras.putString(BUNDLE_KEY_NOTES, node.getNotes());

        NodeDetailsDialogFragment dialog = new NodeDetailsDialogFragment();
        dialog.setArguments(extras);
        return dialog;
    }

    public NodeDetailsDialogFragment()
    {
        // Pins the formatter to the device zone in effect when the fragment is constructed.
        mDateForm.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        UserInfoBuilder userInfoBuilder = new UserInfoBuilder(getContext());

        Bundle arguments = getArguments();

        if (arguments == null)
        {
            throw new IllegalStateException("Arguments missing!");
        }

        int type = arguments.getInt(BUNDLE_KEY_TYPE);
        String nodeName = arguments.getString(BUNDLE_KEY_NAME);

        // Append extension to name
        String extension = arguments.getString(BUNDLE_KEY_EXTENSION);
        // Name "report" with extension "pdf" is shown as "report.pdf"; a null extension leaves the
        // name alone.
        if (extension != null)
        {
            nodeName = nodeName + "." + extension;
        }

        long nodeSize = arguments.getLong(BUNDLE_KEY_SIZE);
        String nodePath = arguments.getString(BUNDLE_KEY_PATH);
        long expireAt = arguments.getLong(BUNDLE_KEY_EXPIRE_AT);
        // Only a positive time counts, so 0, which newInstance stores when the node has no expiry,
        // and any negative value leave the expiration row hidden.
        Date expirationDate = expireAt > 0 ? new Date(expireAt) : null;
        // The stored longs are used as epoch milliseconds, as Date(long) expects.
        Date createdAt = new Date(arguments.getLong(BUNDLE_KEY_CREATED_AT));
        Date changedAt = new Date(arguments.getLong(BUNDLE_KEY_CHANGED_AT));
        UserInfoData createdBy = arguments.getParcelable(BUNDLE_KEY_CREATED_BY);
        UserInfoData changedBy = arguments.getParcelable(BUNDLE_KEY_CHANGED_BY);
        int fileClass = arguments.getInt(BUNDLE_KEY_FILE_CLASS);
        String notes = arguments.getString(BUNDLE_KEY_NOTES);

        // Inflated without a parent because the AlertDialog hosts it through setView.
        ScrollView content = (ScrollView) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_node_details, null);

        TextView nameView = content.findViewById(R.id.view_name_content);
        TextView sizeView = content.findViewById(R.id.view_size_content);
        TextView pathView = content.findViewById(R.id.view_path_content);

        LinearLayout fileClassContainerView = content.findViewById(R.id.container_file_class);
        ImageView fileClassIconView = content.findViewById(R.id.image_file_class_content);
        TextView fileClassView = content.findViewById(R.id.view_file_class_content);

        LinearLayout expirationContainerView = content.findViewById(R.id.container_expire_at);
        TextView expirationView = content.findViewById(R.id.view_expire_at_content);

        TextView createdAtView = content.findViewById(R.id.view_created_at_content);
        TextView createdByView = content.findViewById(R.id.view_created_by_content);
        TextView changedAtView = content.findViewById(R.id.view_changed_at_content);
        TextView changedByView = content.findViewById(R.id.view_changed_by_content);

        LinearLayout notesView = content.findViewById(R.id.container_notes);
        TextView notesContentView = content.findViewById(R.id.view_notes_content);

        nameView.setText(nodeName);
        // The raw byte count is turned into readable text by FormatUtils for every node type.
        sizeView.setText(FormatUtils.createReadableByteCountString(nodeSize));
        pathView.setText(nodePath);

        // Classification is only shown for files
        if (type == PelladexConstants.NodeTypes.FILE)
        {
            // This code only ever makes the classification, expiration and notes rows visible and
            // never hides them.
            fileClassContainerView.setVisibility(View.VISIBLE);

            fileClassIconView.setImageResource(BrandingUtils.getClassDrawableId(fileClass));
            fileClassView.setText(BrandingUtils.getClassTextId(fileClass));
        }

        if (expirationDate != null)
        {
            expirationContainerView.setVisibility(View.VISIBLE);
            expirationView.setText(mDateForm.format(expirationDate));
        }

        createdAtView.setText(mDateForm.format(createdAt));
        createdByView.setText(userInfoBuilder.buildUserName(createdBy));
        changedAtView.setText(mDateForm.format(changedAt));
        changedByView.setText(userInfoBuilder.buildUserName(changedBy));

        if (notes != null)
        {
            notesView.setVisibility(View.VISIBLE);
            notesContentView.setText(notes);
        }

        // The OK button has no listener of its own; pressing it simply closes the dialog through
        // AlertDialog's default button handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setTitle(R.string.title_details)
            .setView(content)
            .setPositiveButton(R.string.ok, null);

        return builder.create();
    }

    /**
     * Only delegates to super; everything shown is rebuilt from the fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
