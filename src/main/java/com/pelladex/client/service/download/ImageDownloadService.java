/*
 * Runs image downloads for nodes as a started service. Each start command is handled on a new
 * thread, which either reports a node already in the download cache or creates an
 * ImageDownloadTask on a thread of its own. Tasks that have not ended are kept in a map keyed by
 * node id, which cancel commands search. The task reports back through DownloadTask.Callback: the
 * ending callbacks remove the map entry, every callback but the running one adjusts a process-wide
 * count or sends nothing extra, and most rebroadcast the outcome as an event intent carrying the
 * node id and, on failure, an error code number.
 */
package com.pelladex.client.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.EncryptionHelper;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.ImageDownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.ImageDownloadData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloadService extends Service
        implements DownloadTask.Callback
{
	public static final String ACTION_DOWNLOAD = "com.pelladex.action.DOWNLOAD";
	public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";

	/**
	 * Sent when a task reports creation; the adapter in this package does not include it in its
	 * filter.
	 */
	public static final String EVENT_CREATED = "com.pelladex.event.IMAGE_DOWNLOAD_CREATED";
	public static final String EVENT_STARTED = "com.pelladex.event.IMAGE_DOWNLOAD_STARTED";
	public static final String EVENT_FINISHED = "com.pelladex.event.IMAGE_DOWNLOAD_FINISHED";
	public static final String EVENT_CANCELED = "com.pelladex.event.IMAGE_DOWNLOAD_CANCELED";
	public static final String EVENT_FAILED = "com.pelladex.event.IMAGE_DOWNLOAD_FAILED";

	public static final String EXTRA_NODE_ID = "NODE_ID";
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

	private static final String LOG_TAG = ImageDownloadService.class.getSimpleName();

	private PelladexApplication mApplication;
	private EncryptionHelper   mEncryptionHelper;
	private NodeDataDao        mNodeDao;
	private ImageDownloadDataDao mImageDownloadDao;
	/**
	 * A concurrent map because command threads add, look up and iterate it while task callbacks
	 * remove entries.
	 */
	private Map<Long, ImageDownloadTask> mImageDownloadTasks;

	/**
	 * Shared by every instance: tasks reported created minus those reported finished, canceled or
	 * failed. Changes lock on the class object because ++ and -- on a volatile are not atomic.
	 */
	private static volatile int sDownloadCount;

	@Override
	public void onCreate()
	{
		super.onCreate();

		mApplication     = (PelladexApplication) getApplication();
		mEncryptionHelper   = mApplication.getEncryptionHelper();

		PelladexDatabase database = mApplication.getDatabase();
		mNodeDao        = database.nodeDataDao();
		mImageDownloadDao = database.imageDownloadDataDao();

		mImageDownloadTasks = new ConcurrentHashMap<>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		if (action == null)
			throw new IllegalStateException("Action missing!");

		// A missing extra reads as 0, which a cancel command takes to mean cancel all.
		long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0);

		handleAction(action, nodeId);
		// After the process is killed the system does not recreate the service just to resume, so
		// unfinished downloads are not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private void handleAction(String action, long nodeId)
	{
		// Database lookups block, so each command runs on its own thread; commands can therefore
		// run at the same time and finish in any order.
		new Thread(() -> {
			switch (action)
			{
				case ACTION_DOWNLOAD:
					// A node whose download is still in progress does not count as cached: its
					// live task is left to send EVENT_FINISHED, and a record left without a task
					// gets a new one.
					if (checkIsFileInCache(nodeId))
						notifyNodeIsInCache(nodeId);
					else
						startDownload(nodeId);
					break;
				case ACTION_CANCEL:
					if (nodeId != 0)
						cancelDownload(nodeId);
					else
						cancelAllDownloads();
					break;
				default:
					throw new UnsupportedOperationException("Unsupported action '" + action + "'!");
			}
		}).start();
	}

	private void notifyNodeIsInCache(long nodeId)
	{
		// Seconds since the epoch; the cached record's creation time is moved to the time of this
		// request.
		long now = System.currentTimeMillis() / 1000;
		mImageDownloadDao.updateImageDownloadCreatedAt(nodeId, now);
		sendBroadcast(EVENT_FINISHED, nodeId);
	}

	/**
	 * synchronized so two download commands for one node, each on its own thread, cannot both pass
	 * the containsKey check and start two tasks.
	 */
	private synchronized void startDownload(long nodeId)
	{
		if (mImageDownloadTasks.containsKey(nodeId))
			return;

		NodeData node = mNodeDao.getNode(nodeId);
		if (node == null)
			return;

		PelladexResponseCode ec = mEncryptionHelper.checkEncryptionSetup();
		// Only an encrypted node fails here, at once, with the setup error; an unencrypted node
		// downloads whatever the check returned.
		if (node.isEncrypted() && ! ec.isSuccess())
		{
			sendBroadcast(EVENT_FAILED, nodeId, ec);
			return;
		}

		int requestId = mApplication.getStates().getDownloadId();
		String nodeName = buildNodeName(node);
		ImageDownloadTask downloadTask = new ImageDownloadTask(mApplication, this, requestId,
				nodeId, nodeName);

		// Put before the thread starts so a cancel that arrives right after can already find the
		// task; the task's finished, canceled or failed callback removes it.
		mImageDownloadTasks.put(nodeId, downloadTask);
		new Thread(downloadTask).start();
	}

	private void cancelDownload(long nodeId)
	{
		ImageDownloadTask downloadTask = mImageDownloadTasks.get(nodeId);
		if (downloadTask != null)
			downloadTask.cancelTask();
	}

	private void cancelAllDownloads()
	{
		// The key set of a ConcurrentHashMap can be iterated while callbacks remove entries
		// without throwing.
		for (long nodeId : mImageDownloadTasks.keySet())
			cancelDownload(nodeId);
	}

	@Override
	public void onTaskCreated(long nodeId, String nodeName)
	{
		// Decremented in each of the three ending callbacks, so isRunning stays true until every
		// task that reported creation has ended.
		synchronized (ImageDownloadService.class) { sDownloadCount ++; }
		sendBroadcast(EVENT_CREATED, nodeId);
	}

	@Override
	public void onTaskStarted(long nodeId, String nodeName, long nodeSize)
	{
		sendBroadcast(EVENT_STARTED, nodeId);
	}

	@Override
	public void onTaskRunning(long nodeId, String nodeName, long bytesRead, long nodeSize)
	{
		// nop
	}

	@Override
	public void onTaskFinished(long nodeId, String nodeName, long nodeSize)
	{
		mImageDownloadTasks.remove(nodeId);
		synchronized (ImageDownloadService.class) { sDownloadCount --; }
		sendBroadcast(EVENT_FINISHED, nodeId);
	}

	@Override
	public void onTaskCanceled(long nodeId, String nodeName)
	{
		mImageDownloadTasks.remove(nodeId);
		synchronized (ImageDownloadService.class) { sDownloadCount --; }
		sendBroadcast(EVENT_CANCELED, nodeId);
	}

	@Override
	public void onTaskFailed(long nodeId, String nodeName, PelladexResponseCode ec)
	{
		mImageDownloadTasks.remove(nodeId);
		synchronized (ImageDownloadService.class) { sDownloadCount --; }
		sendBroadcast(EVENT_FAILED, nodeId, ec);
	}

	private boolean checkIsFileInCache(long nodeId)
	{
		ImageDownloadData record = mImageDownloadDao.getImageDownload(nodeId);

		// 0: no record, 1-3: download in progress, 5: download finished
		int status = record != null ? record.getStatus() : PelladexConstants.DownloadStatus.NONE;

		// Any status value not listed is logged as invalid and treated like no cache, so the
		// caller starts a fresh download.
		switch (status)
		{
			case PelladexConstants.DownloadStatus.CREATED:
			case PelladexConstants.DownloadStatus.STARTED:
			case PelladexConstants.DownloadStatus.RUNNING:
				Log.d(LOG_TAG, String.format("Download for node '%d' already running.", nodeId));
				return false;
			case PelladexConstants.DownloadStatus.FINISHED:
				Log.d(LOG_TAG, String.format("Node '%d' found in download cache.", nodeId));
				return true;
			case PelladexConstants.DownloadStatus.NONE:
				Log.d(LOG_TAG, String.format("Node '%d' not in download cache.", nodeId));
				return false;
			default:
				Log.d(LOG_TAG, String.format("Download cache for node '%d' is invalid.", nodeId));
				return false;
		}
	}

	private void sendBroadcast(String event, long nodeId)
	{
		Intent intent = new Intent(event);
		intent.putExtra(EXTRA_NODE_ID, nodeId);
		sendBroadcast(intent);
	}

	private void sendBroadcast(String event, long nodeId, PelladexResponseCode ec)
	{
		Intent intent = new Intent(event);
		intent.putExtra(EXTRA_NODE_ID, nodeId);
		// Only the code's number travels in the intent; the adapter turns it back into a
		// PelladexResponseCode with getErrorCode.
		intent.putExtra(EXTRA_ERROR_CODE, ec.getNumber());
		sendBroadcast(intent);
	}

	private static String buildNodeName(NodeData node)
	{
		String name = node.getName();
		String ext = node.getExtension();
		// Example: name "photo" with extension "jpg" gives "photo.jpg"; a null extension leaves
		// the name as it is.
		return ext != null ? name + "." + ext : name;
	}

	public static boolean isRunning()
	{
		// Reads the volatile count without taking the class lock.
		return sDownloadCount > 0;
	}
}
