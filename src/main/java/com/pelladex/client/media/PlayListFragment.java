/*
 * Shows the playlist in a ListView through a PlayListAdapter and marks the playing node.
 * updateList stores the list and node and applies them; onCreateView applies the stored values, so
 * calls made before the view exists are kept. Each new list gets a fresh adapter over a copy,
 * seeded with the current playedNode.
 */
package com.pelladex.client.media;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

import java.util.ArrayList;

public class PlayListFragment extends Fragment {

    public static final String TAG = "PlayListFragment";
    private ListView mListView;
    private ArrayList<PlayListItem> playList;
    private PlayListAdapter mAdapter;
    private Context mContext;
    /**
     * Zero means no node; only positive ids are ever stored.
     */
    private long playedNode = 0;


    public PlayListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        mListView = view.findViewById(R.id.list);
        setPlayList();
        setPlayingNode();
        return view;
    }


    public void updateList(ArrayList<PlayListItem> playlist,long nodeId){
        // Non-positive ids are ignored; the mark goes to the current adapter, and a new one built
        // below takes playedNode in its constructor.
        if(nodeId > 0) {
            playedNode = nodeId;
            setPlayingNode();
        }
        // A null or empty list leaves the shown list as it is.
        if (playlist != null && playlist.size() > 0) {
            playList = playlist;
            setPlayList();
        }
    }

    private void setPlayList(){

        Log.d("adapter","setPlayList");
        if(mListView != null  && playList != null && playList.size() > 0) {
            if (mAdapter != null) {
                // Clears the old adapter's own copy; playList is not affected.
                mAdapter.clear();
            }
            // Passes a copy so a later clear of this adapter cannot empty playList.
            this.mAdapter = new PlayListAdapter(mContext, R.layout.list_item_player, new ArrayList<>(playList), playedNode);
            Log.d("adapter","playlist size "+playList.size());
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mListView.invalidate();
        }

    }

    private void setPlayingNode() {
        if(playedNode > 0 && mAdapter != null)
            mAdapter.setPlayedNode(playedNode);
    }


}
