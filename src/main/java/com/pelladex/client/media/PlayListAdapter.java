/*
 * Lists PlayListItems and shows a play icon beside the node that is playing; clicking another row
 * starts PlayerService with ACTION_PLAY and that node id. Every inflated row's holder is kept in
 * holders, so setPlayedNode can move the icon without waiting for a rebind; checkedHolder is the
 * row that shows it. After one click the selected flag blocks further clicks until the played node
 * is marked again in getView or setPlayedNode.
 */
package com.pelladex.client.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelladex.client.R;

import java.util.ArrayList;

class PlayListAdapter extends ArrayAdapter<PlayListItem> {

    private static class ViewHolder {
        TextView nameView;
        ImageView playView;
        /**
         * Node of the item last bound to this row; updated on each bind because rows are recycled.
         */
        long nodeId;
    }

    private long playedNode;
    /**
     * Row that currently shows the play icon, so setPlayedNode can clear it.
     */
    private ViewHolder checkedHolder;
    /**
     * True from a click until the played node is marked again; blocks a second start request.
     */
    private boolean selected = false;
    /**
     * One entry per inflated row view, never removed.
     */
    private ArrayList<ViewHolder> holders;
    private Context mContext;


    PlayListAdapter(final Context context, final int textViewResourceId,
                    final ArrayList<PlayListItem> children, long playedNode) {
        super(context, textViewResourceId, children);
        this.playedNode = playedNode;
        mContext = context;
        Log.d("PlayListAdapter","played Node "+playedNode);
        holders =  new ArrayList<>();
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {

        // Replaced by the row's tagged holder when a view is recycled.
        ViewHolder holder = new ViewHolder();
        View singleView;
        if (convertView == null) {
            final LayoutInflater vi = LayoutInflater.from(getContext());
            singleView = vi.inflate(R.layout.list_item_player, null);
            holder.nameView = singleView.findViewById(R.id.view_name);
            holder.playView = singleView.findViewById(R.id.image_playing);

            singleView.setTag(holder);
            // Only newly inflated rows are added, so recycled views are not counted twice.
            holders.add(holder);
        } else {
            singleView = convertView;
            holder = (ViewHolder) singleView.getTag();
        }

        final PlayListItem playListItem = getItem(position);

        if (playListItem.getNodeId() == playedNode) {
            selected = false; // allow selecting a different node again
            holder.playView.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            checkedHolder = holder;
        } else  {
            // Resource 0 clears an icon left over from the item this recycled row showed before.
            holder.playView.setImageResource(0); // empty overwrites possible check icon;
        }
        holder.nameView.setText(playListItem.getName());
        holder.nodeId = playListItem.getNodeId();

        // Set again on each bind so the listener uses the item now in this row.
        singleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Compares against playedNode at click time, so the playing row ignores clicks.
                if(playListItem.getNodeId() != playedNode)
                    itemSelected(playListItem);
            }
        });


        return singleView;
    }

    private void itemSelected(PlayListItem item) {
        if(!selected) {
            selected = true;
            Intent startIntent = new Intent(getContext(), PlayerService.class);
            startIntent.setAction(PlayerService.ACTION_PLAY);
            startIntent.putExtra("NODE_ID", item.getNodeId());
            mContext.startService(startIntent);
            Log.d("PlayListAdapter","selected "+item.getName()+", node " +item.getNodeId());
        }
    }

    /**
     * Does nothing when the node is unchanged. If no kept row holds the node, the icon moves only
     * when notifyDataSetChanged rebinds, and selected stays true until the played row is bound.
     */
    void setPlayedNode(long node) {
        if(playedNode != node) {
            playedNode = node;
            for (int i=0;i<holders.size();i++) {
                ViewHolder holder = holders.get(i);
                if(holder.nodeId == node) {
                    holder.playView.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    if(checkedHolder != null)
                        checkedHolder.playView.setImageResource(0); // empty overwrites possible playing icon;
                    checkedHolder = holder;
                    selected = false; // do allow selecting different node
                    Log.d("PlayListAdapter","set played node " +node);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

}
