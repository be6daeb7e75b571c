/*
 * Supplies NodeData rows to a list or grid view and leaves each row's layout to subclasses.
 * getView calls createView only when no recycled view is offered, then always calls bindView with
 * that position's node. Subclasses read mIsActionAvailable and mOnActionClickListener while
 * binding, so changes to either show from the next bind on.
 */
package com.pelladex.client.ui.directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelladex.client.model.NodeData;

import java.util.ArrayList;
import java.util.List;

public abstract class NodesAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater mInflater;

    protected boolean mIsActionAvailable = true;

    protected OnActionClickListener mOnActionClickListener;

    private List<NodeData> mNodes = new ArrayList<>();

    public NodesAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setActionAvailable(boolean isActionAvailable) {
        mIsActionAvailable = isActionAvailable;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    /**
     * Stores the given list object itself, so later changes to it appear only after another
     * notify. Null becomes an empty list, so getCount returns 0.
     */
    public void replaceData(List<NodeData> nodes) {
        mNodes = (nodes != null) ? nodes : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public NodeData getItem(int position) {
        // Only the upper bound is checked: a position equal to or past the size yields null.
        if (position < mNodes.size()) {
            return mNodes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        NodeData item = getItem(position);
        // A position with no item gets id -1.
        return (item != null)
                ? item.getId()
                : -1;
    }

    /**
     * Declaring stable ids lets the list view match rows across data changes by the ids from
     * getItemId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }

        NodeData item = getItem(position);
        bindView(convertView, item);

        return convertView;
    }

    protected abstract View createView(ViewGroup parent);
    protected abstract void bindView(View view, NodeData item);

    public interface OnActionClickListener {
        void onActionClick(NodeData node);
    }
}
