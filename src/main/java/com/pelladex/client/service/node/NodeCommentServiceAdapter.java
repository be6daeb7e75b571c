/*
 * Client-side bridge to NodeCommentService. Its request methods start the service with an action
 * intent and return at once, and the results come back later as broadcasts. A receiver is
 * registered only while a listener is set, and it turns those broadcasts into Listener callbacks.
 * Responses are not matched to requests, so every result goes to whichever listener is current.
 */
package com.pelladex.client.service.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class NodeCommentServiceAdapter
{
    private final Context mContext;

    /**
     * Tracks registration so that repeated register or unregister calls do nothing.
     */
    private boolean mIsReceiverRegistered = false;

    private Listener mListener;


    public NodeCommentServiceAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * A non-null listener registers the receiver, or keeps the existing registration when one is
     * already in place; null unregisters it and clears the listener.
     */
    public void setListener(Listener listener)
    {
        if (listener != null)
        {
            mListener = listener;
            registerReceiver();
        }
        else
        {
            unregisterReceiver();
            mListener = null;
        }
    }

    private void registerReceiver()
    {
        if (mIsReceiverRegistered) return;

        IntentFilter filter = new IntentFilter();

        filter.addAction(NodeCommentService.EVENT_SUCCESS);
        filter.addAction(NodeCommentService.EVENT_ERROR);

        // On Android 13 and later a receiver for non-system broadcasts must declare its export
        // state; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            mContext.registerReceiver(mReceiver, filter);
        }

        mIsReceiverRegistered = true;
    }

    private void unregisterReceiver()
    {
        if (!mIsReceiverRegistered) return;

        // The flag is cleared before the platform call.
        mIsReceiverRegistered = false;

        mContext.unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            handleBroadcast(intent);
        }
    };

    /**
     * Success broadcasts have no error code, so the code is decoded from the default of 0 and then
     * used only on the error path.
     */
    private void handleBroadcast(Intent intent)
    {
        String action = intent.getAction();
        String actionForCallback = intent.getStringExtra(NodeCommentService.EXTRA_ACTION);
        PelladexResponseCode responseCode = PelladexResponseCode.getErrorCode(intent
                                                                            .getIntExtra(NodeCommentService.EXTRA_ERROR_CODE, 0));
        switch (action)
        {
            case NodeCommentService.EVENT_SUCCESS:
                handleSuccessBroadcast(actionForCallback, intent);
                break;
            case NodeCommentService.EVENT_ERROR:
                handleErrorBroadcast(actionForCallback, responseCode);
                break;
        }
    }

    /**
     * Actions not listed here are ignored without a callback.
     */
    private void handleSuccessBroadcast(String action, Intent intent)
    {
        switch (action)
        {
            case NodeCommentService.ACTION_FETCH_COMMENTS:
                mListener.onFetchCommentsSuccess();
                break;
            case NodeCommentService.ACTION_CREATE_COMMENT:
                mListener.onCreateCommentSuccess();
                break;
            case NodeCommentService.ACTION_CHANGE_COMMENT:
                mListener.onChangeCommentSuccess();
                break;
            case NodeCommentService.ACTION_DELETE_COMMENT:
                mListener.onDeleteCommentSuccess();
                break;
        }
    }

    private void handleErrorBroadcast(String action, PelladexResponseCode responseCode)
    {
        switch (action)
        {
            case NodeCommentService.ACTION_FETCH_COMMENTS:
                mListener.onFetchCommentsError(responseCode);
                break;
            case NodeCommentService.ACTION_CREATE_COMMENT:
                mListener.onCreateCommentError(responseCode);
                break;
            case NodeCommentService.ACTION_CHANGE_COMMENT:
                mListener.onChangeCommentError(responseCode);
                break;
            case NodeCommentService.ACTION_DELETE_COMMENT:
                mListener.onDeleteCommentError(responseCode);
                break;
        }
    }

    public interface Listener
    {
        void onFetchCommentsSuccess();

        void onFetchCommentsError(PelladexResponseCode code);

        void onCreateCommentSuccess();

        void onCreateCommentError(PelladexResponseCode code);

        void onChangeCommentSuccess();

        void onChangeCommentError(PelladexResponseCode code);

        void onDeleteCommentSuccess();

        void onDeleteCommentError(PelladexResponseCode code);
    }

    /**
     * Results of this and the other request methods arrive only through the listener, and only
     * while one is set.
     */
    public void fetchComments(long nodeId)
    {
        Intent intent = new Intent(mContext, NodeCommentService.class);
        intent.setAction(NodeCommentService.ACTION_FETCH_COMMENTS);
        intent.putExtra(NodeCommentService.EXTRA_NODE_ID, nodeId);

        mContext.startService(intent);
    }

    public void createComment(long nodeId, String text)
    {
        Intent intent = new Intent(mContext, NodeCommentService.class);
        intent.setAction(NodeCommentService.ACTION_CREATE_COMMENT);
        intent.putExtra(NodeCommentService.EXTRA_NODE_ID, nodeId);
        intent.putExtra(NodeCommentService.EXTRA_TEXT, text);

        mContext.startService(intent);
    }

    public void changeComment(long nodeCommentId, String text)
    {
        Intent intent = new Intent(mContext, NodeCommentService.class);
        intent.setAction(NodeCommentService.ACTION_CHANGE_COMMENT);
        intent.putExtra(NodeCommentService.EXTRA_NODE_COMMENT_ID, nodeCommentId);
        intent.putExtra(NodeCommentService.EXTRA_TEXT, text);

        mContext.startService(intent);
    }

    public void deleteComment(long nodeCommentId)
    {
        Intent intent = new Intent(mContext, NodeCommentService.class);
        intent.setAction(NodeCommentService.ACTION_DELETE_COMMENT);
        intent.putExtra(NodeCommentService.EXTRA_NODE_COMMENT_ID, nodeCommentId);

        mContext.startService(intent);
    }
}
