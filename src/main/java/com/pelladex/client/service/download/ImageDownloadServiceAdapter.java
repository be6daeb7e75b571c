/*
 * Lets a caller drive ImageDownloadService and hear its results: download and cancel requests
 * become start-service intents, and a broadcast receiver turns the service's started, finished,
 * canceled and failed events back into Listener calls. Setting a non-null listener registers the
 * receiver once; setting null unregisters it, so a caller must clear the listener to stop
 * receiving events and release the context's reference.
 */
package com.pelladex.client.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelladex.client.service.PelladexResponseCode;

public class ImageDownloadServiceAdapter
{
	public interface Listener
	{
		void onImageDownloadStarted(long nodeId);
		void onImageDownloadFinished(long nodeId);
		void onImageDownloadCanceled(long nodeId);
		void onImageDownloadFailed(long nodeId, PelladexResponseCode ec);
	}

	private final Context mContext;
	private Listener      mListener;
	/**
	 * Keeps registration to once and skips unregistering a receiver that is not registered, which
	 * Context.unregisterReceiver rejects with an exception.
	 */
	private boolean       mIsReceiverRegistered = false;

	public ImageDownloadServiceAdapter(Context context)
	{
		mContext = context;
	}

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
		if (mIsReceiverRegistered)
			return;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ImageDownloadService.EVENT_STARTED);
		filter.addAction(ImageDownloadService.EVENT_FINISHED);
		filter.addAction(ImageDownloadService.EVENT_CANCELED);
		filter.addAction(ImageDownloadService.EVENT_FAILED);
		// From Android 13 a runtime receiver can declare whether other apps may reach it; not
		// exported limits delivery to broadcasts from this app.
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
		if (! mIsReceiverRegistered)
			return;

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

	private void handleBroadcast(Intent intent)
	{
		String action = intent.getAction();
		// A missing node id extra reads as 0.
		long nodeId = intent.getLongExtra(ImageDownloadService.EXTRA_NODE_ID, 0);
		switch (action)
		{
			case ImageDownloadService.EVENT_STARTED:
				mListener.onImageDownloadStarted(nodeId);
				break;
			case ImageDownloadService.EVENT_FINISHED:
				mListener.onImageDownloadFinished(nodeId);
				break;
			case ImageDownloadService.EVENT_CANCELED:
				mListener.onImageDownloadCanceled(nodeId);
				break;
			case ImageDownloadService.EVENT_FAILED:
				// A missing error code extra reads as 0 before being mapped.
				int errorCodeNumber = intent.getIntExtra(ImageDownloadService.EXTRA_ERROR_CODE, 0);
				PelladexResponseCode ec = PelladexResponseCode.getErrorCode(errorCodeNumber);
				mListener.onImageDownloadFailed(nodeId, ec);
				break;
		}
	}

	/**
	 * The outcome arrives later through the listener; a node already cached is reported finished
	 * without a new download.
	 */
	public void downloadImage(long nodeId)
	{
		Intent intent = new Intent(mContext, ImageDownloadService.class);
		intent.setAction(ImageDownloadService.ACTION_DOWNLOAD);
		intent.putExtra(ImageDownloadService.EXTRA_NODE_ID, nodeId);
		mContext.startService(intent);
	}

	public void cancelImageDownload(long nodeId)
	{
		Intent intent = new Intent(mContext, ImageDownloadService.class);
		intent.setAction(ImageDownloadService.ACTION_CANCEL);
		// A node id of 0 makes the service cancel every download it holds.
		intent.putExtra(ImageDownloadService.EXTRA_NODE_ID, nodeId);
		mContext.startService(intent);
	}
}
