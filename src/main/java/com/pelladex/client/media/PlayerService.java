/*
 * Plays the audio files under one parent node as a playlist inside an Android service. It is
 * driven by action intents sent to onStartCommand and by clients that bind through PlayerBinder.
 * ACTION_PLAY builds the playlist from the database, then playNode either plays the node's file
 * straight from the downloads folder when its download status is finished, or first runs an
 * AsyncTask that downloads it and then plays it from there. Player state changes return through
 * onStateChanged, which updates the notification, broadcasts START, PAUSE or STOP events and moves
 * on when a track ends. The flags mDownloading, mPreparing and mStopped are shared by all these
 * paths, and sLastEvent keeps the latest event for callers that ask later.
 */
package com.pelladex.client.media;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.DownloadTask;
import com.pelladex.client.service.download.FileDownloadTask;
import com.pelladex.client.util.FileUtils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerService extends Service implements MyPlayer.Listener {

    private static final String LOG_TAG = PlayerService.class.getSimpleName();

    /**
     * ACTION_ values are commands accepted by onStartCommand and EVENT_ values are broadcast
     * actions; EVENT_META_DATA is the one event name that is also accepted as an incoming command.
     */
    public static final String ACTION_PLAY = "com.pelladex.action.PLAY";
    public static final String ACTION_PAUSE = "com.pelladex.action.PAUSE";
    public static final String ACTION_STOP = "com.pelladex.action.STOP";
    public static final String ACTION_PREVIOUS = "com.pelladex.action.PREVIOUS";
    public static final String ACTION_NEXT = "com.pelladex.action.NEXT";
    public static final String ACTION_RESUME = "com.pelladex.action.RESUME";
    public static final String EVENT_START = "com.pelladex.event.START";
    public static final String EVENT_PAUSE = "com.pelladex.event.PAUSE";
    public static final String EVENT_STOP = "com.pelladex.event.STOP";
    public static final String EVENT_META_DATA = "com.pelladex.event.META_DATA";
    public static final String EVENT_DOWNLOADING = "com.pelladex.event.DOWNLOAD";
    public static final String EVENT_FAILED = "com.pelladex.event.FAILED";
    /**
     * Extra keys shared by incoming commands (play and meta data) and outgoing broadcasts (start,
     * pause, download, failure).
     */
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_NODE_ID = "NODE_ID";
    public static final String EXTRA_PARENT_NODE_ID = "PARENT_NODE_ID";
    public static final String EXTRA_ARTIST = "ARTIST";
    public static final String EXTRA_ALBUM = "ALBUM";
    public static final String EXTRA_PICTURE = "PICTURE";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
    public static final String EXTRA_CONTINUE_PLAYBACK = "CONTINUE_PLAYBACK";

    private final IBinder mBinder = new PlayerBinder();

    private MyPlayer mPlayer;
    private PelladexApplication mApplication;
    private PlayerNotifier mNotifier;
    private AudioPlayerListener mListener;
    private ArrayList<PlayListItem> mPlaylist;
    /**
     * mCurrentNodeId is the node being played or downloaded; mParentNodeId is the node whose
     * children form the playlist, and it persists between commands as the default parent for
     * ACTION_PLAY.
     */
    private long mCurrentNodeId, mParentNodeId;
    private MetaTags mMetaTags;
    private NodeDataDao mNodeDao;
    private FileDownloadTask mDownloadTask;
    private AsyncTask<Long, Long, PelladexResponseCode> mDownloadAsyncTask;

    /**
     * mShuffle is read only in getNextNodeId, so toggling it affects the next skip or track end,
     * not the current track.
     */
    private boolean mShuffle = false;
    private boolean mDownloading = false;
    private boolean mStopped = false;
    private boolean mPreparing = false;
    /**
     * Static so getLastEvent can report state to a caller that starts listening after the
     * broadcast went out; some paths set it without sending any broadcast.
     */
    private static Intent sLastEvent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(LOG_TAG, "onCreate");

        // The node DAO and an empty playlist are ready before any command arrives, so getPlaylist
        // and the playback paths can query right away.
        mApplication = (PelladexApplication) getApplication();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
        mPlaylist = new ArrayList<>();
        mNotifier = new PlayerNotifier(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.v(LOG_TAG, "onTaskRemoved");

        // Hides the notification, cancels any download and releases the player before stopping
        // itself, so nothing keeps running after the app's task is removed.
        mNotifier.hideNotification();
        cancelIfDownloading();
        finishPlayer();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        // A command without an action throws instead of being ignored; unknown actions throw below
        // as well.
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        Log.d(LOG_TAG, "onStartCommand action " + action);

        switch (action) {
            case EVENT_META_DATA:
                handleMetaData(intent);
                break;
            case ACTION_PLAY:
                // The parent defaults to the current one, so a command may carry only a node id; a
                // missing node id becomes 0, which playNextNode handles by stopping.
                long parentNodeId = intent.getLongExtra(EXTRA_PARENT_NODE_ID, mParentNodeId);
                long nodeId = intent.getLongExtra(EXTRA_NODE_ID, 0L);
                boolean continuePlayback = intent.getBooleanExtra(EXTRA_CONTINUE_PLAYBACK, false);

                // A repeated play of the node already downloading, with continuation asked, is
                // dropped so the running download is not canceled and started again.
                if (isDownloading() && continuePlayback && nodeId == mCurrentNodeId) {
                    break;
                }

                play(parentNodeId, nodeId, continuePlayback);
                break;
            case ACTION_PAUSE:
                pause();
                break;
            case ACTION_RESUME:
                resume();
                break;
            case ACTION_STOP:
                stop();
                break;
            case ACTION_NEXT:
                next(true);
                break;
            case ACTION_PREVIOUS:
                previous(true);
                break;
            default:
                throw new UnsupportedOperationException(
                        "Unsupported action '" + action +  "'!"
                );
        }

        // START_NOT_STICKY keeps the system from recreating the service after killing it, so
        // onStartCommand is not called again with a null intent.
        return START_NOT_STICKY;
    }

    /* Public methods */

    public void shufflePlayList(boolean shuffle) {
        mShuffle = shuffle;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public boolean isPlaying() {
        return mPlayer != null
                && mPlayer.getPlayerControl() != null
                && mPlayer.getPlayerControl().isPlaying();
    }

    public boolean isPaused() {
        // True whenever the position is past 0, which includes active playback; play pairs it with
        // isPlaying to tell paused from playing, and after stop seeks to 0 it reports false.
        return mPlayer != null
                && mPlayer.getPlayerControl() != null
                && mPlayer.getPlayerControl().getCurrentPosition() > 0;
    }

    public PlayerControl getPlayerControl() {
        return mPlayer != null ? mPlayer.getPlayerControl() : null;
    }

    public long getCurrentNodeId() {
        return mCurrentNodeId;
    }

    /**
     * Only one listener is held; registering another replaces the first.
     */
    public void registerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    public void unregisterListener(AudioPlayerListener listener) {
        // TODO check listener instance
        mListener = null;
    }

    public ArrayList<PlayListItem> getPlaylist() {
        // Reloads the playlist from the database on every call and replaces the one used for
        // skipping, including any items getNextNodeId removed.
        mPlaylist = createPlaylist(mParentNodeId);

        return mPlaylist;
    }

    public boolean isPlaylistShuffled() {
        return mShuffle;
    }

    public String getTitle() {
        // Falls back from a non-empty meta-tag title to the node's name, and to an empty string
        // when the node is missing from the database.
        if (mMetaTags != null && mMetaTags.title != null && !mMetaTags.title.isEmpty()) {
            return mMetaTags.title;
        }

        return getFileName(mCurrentNodeId);
    }

    public String getArtistAlbum() {
        // Null when no tags are loaded; artist "A" and album "B" give "A\nB", one of them gives
        // just that one, and tags with neither give "".
        if (mMetaTags == null) {
            return null;
        } else if (mMetaTags.artist != null && mMetaTags.album != null) {
            return mMetaTags.artist + "\n" + mMetaTags.album;
        } else if (mMetaTags.artist != null) {
            return mMetaTags.artist;
        } else if (mMetaTags.album != null) {
            return mMetaTags.album;
        }

        return "";
    }

    public Bitmap getBitmap() {
        // The picture bytes are decoded again on each call; nothing caches the Bitmap.
        if (mMetaTags != null && mMetaTags.picture != null) {
            return encodeBitmap(mMetaTags.picture);
        }

        return null;
    }

    public static Intent getLastEvent() {
        return sLastEvent;
    }

    /* Private methods */

    private void play(long parentNodeId, long nodeId, boolean continuePlayback) {
        // Same node, continuation asked and position past 0: resume only when not already playing,
        // so a repeated play of a running track does nothing. Every other case restarts: cancel
        // any download, switch parent and node, rebuild the playlist and start the node with
        // startOver true.
        if (isPaused() && mCurrentNodeId == nodeId && continuePlayback) {
            if (!isPlaying() && mCurrentNodeId == nodeId) {
                resume();
            }
        }
        else {
            cancelIfDownloading();
            mParentNodeId = parentNodeId;
            mCurrentNodeId = nodeId;
            mPlaylist = createPlaylist(parentNodeId);
            playNextNode(nodeId, true);
        }
    }

    private void pause() {
        // While a download runs, pause cancels it instead of touching the player and records
        // EVENT_STOP as the last event without broadcasting it.
        if (!mDownloading) {
            if (mPlayer != null) {
                mPlayer.getPlayerControl().pause();

                if (mListener != null) {
                    mListener.onUpdateController();
                }
            }
        } else {
            mNotifier.hideNotification();
            cancelIfDownloading();

            sLastEvent = new Intent(EVENT_STOP);
        }
    }

    private void resume() {
        Log.d(LOG_TAG, "resume");

        // Ignored while downloading or before any player exists, so a resume during download
        // cannot start a stale player.
        if (mPlayer != null && !mDownloading) {
            mPlayer.getPlayerControl().start();

            if (mListener != null) {
                mListener.onUpdateController();
            }
        }
    }

    private void stop() {
        Log.d(LOG_TAG, "stop: " + mDownloading);

        // The last event is set before canceling; no broadcast is sent for a stop during download.
        if (mDownloading) {
            sLastEvent = new Intent(EVENT_STOP);

            cancelIfDownloading();
        } else if (mPlayer != null) {
            // mStopped is consumed on the next STATE_READY in onStateChanged, which the seek below
            // brings. That state hides the notification and broadcasts EVENT_STOP once, instead of
            // EVENT_PAUSE.
            mStopped = true;
            mPlayer.getPlayerControl().pause();
            mPlayer.getPlayerControl().seekTo(0);
        }
    }

    private void previous(boolean startOver) {
        // mPreparing drops repeated skip requests while a node is still starting. It is cleared in
        // createNewPlayer, in onTaskStarted of a download, when a download fails or is canceled,
        // and in the non-playing branches of playNextNode.
        if (!mPreparing) {
            mPreparing = true;

            cancelIfDownloading();
            // reverse true picks the preceding playlist item, wrapping to the last item when the
            // current one is first or missing.
            playNextNode(getNextNodeId(mCurrentNodeId, true), startOver);
        }
    }

    private void next(boolean startOver) {
        if (!mPreparing) {
            mPreparing = true;

            cancelIfDownloading();
            playNextNode(getNextNodeId(mCurrentNodeId, false), startOver);
        }
    }

    private void playNode(long nodeId, boolean startOver) {
        Log.d(LOG_TAG, "playNode " + nodeId);

        cancelIfDownloading();

        mCurrentNodeId = nodeId;
        // Tags are cleared so getTitle falls back to the file name until createNewPlayer reads
        // cached tags or EVENT_META_DATA delivers new ones.
        mMetaTags = null;

        if (checkIsNodeInCache(nodeId)) {
            // Set here because a canceled download clears the flag only later, in onCancelled on
            // the main thread; without this, pause, resume and stop would treat cached playback as
            // a download.
            mDownloading = false;
            playNodeFromCache(nodeId, startOver);
        } else {
            playNodeFromDownload(nodeId, startOver);
        }
    }

    private void playNextNode(long nodeId, boolean startOver) {
        Log.d(LOG_TAG, "Play next " + nodeId);

        // A positive id plays that node; 0 (ACTION_PLAY without a node id) stops the current
        // player; a negative id (-1 from getNextNodeId once every item is gone) only releases the
        // player. Both non-playing branches clear mPreparing because no new player will do it.
        if (nodeId > 0) {
            finishPlayer();
            playNode(nodeId, startOver);
        } else if (nodeId == 0L) {
            stop();

            mPreparing = false;
        } else {
            finishPlayer();

            mPreparing = false;
        }
    }

    private void playNodeFromCache(long nodeId, boolean startOver) {
        // Cached files live at files/downloads/<nodeId>, so node 42 is read from
        // .../files/downloads/42.
        File downloadDir = new File(getFilesDir().getAbsolutePath() + "/downloads");
        File targetFile = new File(downloadDir, Long.toString(nodeId));

        String filePath = targetFile.getAbsolutePath();

        Log.d(LOG_TAG, String.format(
                "Playing node '%d' from cache. (%s)", nodeId, filePath)
        );

        // The builder receives the local path as a Uri and the AUDIO file type; createNewPlayer
        // turns it into a running player.
        ExtractorRendererBuilder rendererBuilder = new ExtractorRendererBuilder(
                this, "Android", Uri.parse(filePath), null,
                -1L, PelladexConstants.FileType.AUDIO
        );
        createNewPlayer(rendererBuilder, nodeId, startOver);
    }

    private void playNodeFromDownload(final long nodeId, final boolean startOver) {
        AsyncTask<Long, Long, PelladexResponseCode> downloadTask =
                new AsyncTask<Long, Long, PelladexResponseCode>() {

            // Set on the main thread in onPreExecute and read in doInBackground; AsyncTask runs
            // them in that order.
            private String mFileName;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Set before doInBackground so a pause, stop or skip arriving right away cancels
                // this download instead of touching the old player.
                mDownloading = true;
                mFileName = getFileName(nodeId);

                sendDownloadBroadcast(mFileName);
                mNotifier.showDownloadNotification(mFileName);
            }

            @Override
            protected PelladexResponseCode doInBackground(Long... nodeIds) {
                long nodeId = nodeIds[0];
                DownloadTask.Callback callback = new DownloadTask.Callback() {
                    @Override
                    public void onTaskCreated(long nodeId, String fileName) {
                        mDownloading = true;

                        Log.d(LOG_TAG, "onTaskCreated " + nodeId);

                        if (mListener != null) {
                            // The listener sees the file name and 0 percent before any bytes
                            // arrive.
                            mListener.onMediaChanged(fileName, "", null);
                            mListener.onDownloadProgress(0);
                        }
                    }

                    @Override
                    public void onTaskStarted(long nodeId, String fileName, long totalBytes) {
                        Log.d(LOG_TAG, "onTaskStarted");

                        // Each publishProgress pair (read, total) is delivered to onProgressUpdate
                        // on the main thread.
                        publishProgress(0L, totalBytes);
                        // Skip requests are accepted again once bytes start moving, even though no
                        // player exists yet.
                        mPreparing = false;
                    }

                    @Override
                    public void onTaskRunning(long nodeId, String fileName, long readBytes, long totalBytes) {
                        publishProgress(readBytes, totalBytes);
                    }

                    @Override
                    public void onTaskFinished(long nodeId, String fileName, long filesize) {
                        // Reporting the file size as both read and total gives exactly 100
                        // percent.
                        publishProgress(filesize, filesize);
                    }

                    @Override
                    public void onTaskCanceled(long nodeId, String fileName) {
                        Log.d(LOG_TAG, "onTaskCanceled");
                    }

                    @Override
                    public void onTaskFailed(long nodeId, String fileName, PelladexResponseCode errorCode) {
                        Log.d(LOG_TAG, "onTaskFailed " + errorCode.name());

                        // Only the last event is recorded here; the error itself reaches
                        // onPostExecute as the returned code.
                        sLastEvent = new Intent(EVENT_STOP);
                    }
                };

                int downloadId = mApplication.getStates().getDownloadId();
                mDownloadTask = new FileDownloadTask(mApplication, callback, downloadId, nodeId, mFileName);

                // runWithResult runs the whole transfer on this background thread; its result code
                // goes to onPostExecute unless the task was canceled.
                return mDownloadTask.runWithResult();
            }

            @Override
            protected void onProgressUpdate(Long... progress) {
                super.onProgressUpdate(progress);

                // Long arithmetic before narrowing: 512 of 2048 bytes gives 51200 / 2048 = 25; a
                // total of 0 yields 0 rather than dividing by zero.
                int percentage = progress[1] > 0 ? (int)(progress[0] * 100 / progress[1]) : 0;

                if (mListener != null) {
                    mListener.onDownloadProgress(percentage);
                }
            }

            @Override
            protected void onPostExecute(PelladexResponseCode code) {
                if (code.isSuccess()) {
                    Log.d(LOG_TAG, "onPostExecute: " + code.name());

                    mDownloading = false;
                    // A successful download continues on the same path as an already cached node,
                    // with the caller's startOver.
                    playNodeFromCache(nodeId, startOver);
                } else {
                    mDownloading = false;
                    // Both flags are cleared so later commands work; the listener error and the
                    // EVENT_FAILED broadcast are both sent only when a listener is registered.
                    mPreparing = false;

                    if (mListener != null) {
                        mListener.onError(code);
                        sendErrorBroadcast(nodeId, code);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                Log.e(LOG_TAG, "playFromDownload onCancelled");

                // A canceled download that ends after a newer one has started leaves the newer
                // one's state alone.
                if (mDownloadAsyncTask == this) {
                    mDownloading = false;
                    mPreparing = false;
                }
            }
        };

        // execute returns this task, which is kept so cancelIfDownloading can cancel it and
        // onCancelled can tell whether it is still the current download.
        mDownloadAsyncTask = downloadTask.execute(nodeId);
    }

    private void createNewPlayer(ExtractorRendererBuilder builder, long nodeId, boolean startOver) {
        Log.d(LOG_TAG, "create new player " + nodeId);

        // Each node gets a fresh player; playNextNode released the previous one via finishPlayer
        // before getting here.
        mPlayer = new MyPlayer(builder);
        // startOver becomes playWhenReady, so false would prepare the track without starting it.
        mPlayer.setPlayWhenReady(startOver);
        mPlayer.addListener(this);
        mPlayer.prepare();

        // Read meta data from cache
        MetaTags tags = new CacheWriter(this).fetchTags(nodeId);
        mMetaTags = tags;

        Bitmap bitmap = null;
        if (tags != null && tags.picture != null) {
            bitmap = encodeBitmap(tags.picture);
        }

        if (mListener != null) {
            mListener.onMediaChanged(getTitle(), getArtistAlbum(), bitmap);
        }

        // Clearing the skip guard only after the player exists drops skips that arrive while it is
        // being built.
        mPreparing = false;
    }

    private void finishPlayer() {
        // Pauses and rewinds before release; the reference is not cleared here, and
        // createNewPlayer replaces it.
        if (mPlayer != null) {
            mPlayer.getPlayerControl().pause();
            mPlayer.getPlayerControl().seekTo(0);
            mPlayer.release();
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                // no data to be played, no action needed
                Log.d(LOG_TAG, "Player state changed: Idle.");
                break;
            case ExoPlayer.STATE_PREPARING:
                // preparing to be played
                Log.d(LOG_TAG, "Player state changed: Preparing.");
                break;
            case ExoPlayer.STATE_BUFFERING:
                // playback stops but more than 0 sec. of data is buffered
                Log.d(LOG_TAG, "Player state changed: Buffering.");
                break;
            case ExoPlayer.STATE_READY:
                Log.d(LOG_TAG, "Player state changed: Ready.");

                // READY also follows the seek in stop; mStopped turns that one READY into a single
                // EVENT_STOP and is then cleared.
                if (mStopped) {
                    mNotifier.hideNotification();

                    Intent intent = new Intent(PlayerService.EVENT_STOP);
                    sendBroadcast(intent);
                    sLastEvent = intent;
                    mStopped = false;
                }

                else {
                    String title = getTitle();

                    // A playing track broadcasts START, a paused one past 0 broadcasts PAUSE, and
                    // a track at 0 that is not playing sends nothing.
                    if (mPlayer.getPlayerControl().isPlaying()) {
                        mNotifier.showNotification(true, title);

                        Intent intent = new Intent(PlayerService.EVENT_START);
                        intent.putExtra(PlayerService.EXTRA_TITLE, title);
                        sendBroadcast(intent);
                        sLastEvent = intent;
                    } else if (mPlayer.getCurrentPosition() > 0) {
                        mNotifier.showNotification(false, title);

                        Intent intent = new Intent(PlayerService.EVENT_PAUSE);
                        intent.putExtra(PlayerService.EXTRA_TITLE, title);
                        sendBroadcast(intent);
                        sLastEvent = intent;
                    }
                }

                break;
            case ExoPlayer.STATE_ENDED:
                Log.d(LOG_TAG, "Player state changed: Ended.");

                // With playlist [A, B, C] ending on C, findNextPlaylistItem returns null and
                // getNextNodeId falls back to index 0, so A plays and the list loops; the call is
                // dropped while mPreparing is set.
                next(true);

                break;
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e(LOG_TAG, "onError");

        // The generic code stays unless one of the recognized causes below narrows it.
        PelladexResponseCode code = PelladexResponseCode.MEDIA_PLAYBACK_ERROR;

        if (e instanceof UnsupportedDrmException) {
            code = PelladexResponseCode.MEDIA_UNSUPPORTED_DRM;
        } else if (e instanceof ExoPlaybackException) {
            if (e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
                MediaCodecTrackRenderer.DecoderInitializationException cause =
                        (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
                if (cause.decoderName == null) {
                    if (cause.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        code = PelladexResponseCode.MEDIA_DECODER_QUERY_FAILED;
                    } else if (cause.secureDecoderRequired) {
                        code = PelladexResponseCode.MEDIA_NO_SECURE_DECODER;
                    } else {
                        code = PelladexResponseCode.MEDIA_NO_DECODER;
                    }
                } else {
                    code = PelladexResponseCode.MEDIA_DECODER_INSTANTIATING_FAILURE;
                }
            } else if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                // Only a 404 maps to a deleted file; any other HTTP code keeps the generic
                // playback error.
                if (((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode == 404) {
                    code = PelladexResponseCode.MEDIA_FILE_DELETED;
                }
            } else if (e.getCause() instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
                code = PelladexResponseCode.MEDIA_NOT_SUPPORTED;
            }
        }

        // Playback errors go to the listener only; there is no broadcast and sLastEvent is
        // unchanged.
        if (mListener != null) {
            mListener.onError(code);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // do nothing
    }

    private ArrayList<PlayListItem> createPlaylist(final long parentNodeId) {
        // The query runs through execute, and get returns the child list.
        BlockingResult<List<NodeData>> result = new BlockingResult<List<NodeData>>() {
            @Override
            public List<NodeData> query() {
                return mNodeDao.getChildNodes(parentNodeId);
            }
        };
        result.execute();

        List<NodeData> nodes = result.get();
        ArrayList<PlayListItem> playlist = new ArrayList<>();

        // Only FILE nodes whose extension maps to AUDIO are kept, in the DAO's order; a parent
        // with none gives an empty playlist.
        for (NodeData node : nodes) {
            if (node.getType() == PelladexConstants.NodeTypes.FILE &&
                FileUtils.getFileTypeFromExtension(node.getExtension()) == PelladexConstants.FileType.AUDIO) {
                playlist.add(new PlayListItem(node.getId(), node.getName()));
            }
        }

        return playlist;
    }

    private long getNextNodeId(long nodeId, boolean reverse) {
        Log.d(LOG_TAG, "getNextNodeId " + mPlaylist.size());

        PlayListItem item = null;

        // Repeats until a still-existing item is found or every item has been removed.
        while (item == null && !mPlaylist.isEmpty()) {
            PlayListItem current = findCurrentPlaylistItem(nodeId);

            if (mShuffle) {
                item = findRandomPlaylistItem(current);
            } else {
                item = findNextPlaylistItem(current, reverse);
            }

            if (item == null) {
                // The current node missing or at an end gives null, so forward falls back to the
                // first item and reverse to the last: previous from A in [A, B, C] gives C.
                item = mPlaylist.get(!reverse ? 0 : mPlaylist.size() - 1);
            }


            // An item whose node no longer exists under mParentNodeId is dropped from mPlaylist
            // and the search runs again.
            if (item != null && !checkExistsNode(mParentNodeId, item.getNodeId())) {
                mPlaylist.remove(item);

                Log.d(LOG_TAG, "remove item");

                item = null;
            }
        }

        // Returns -1 when every item was removed, which playNextNode treats as the end.
        return mPlaylist.isEmpty() ? -1 : item == null ? 0 : item.getNodeId();
    }

    private PlayListItem findCurrentPlaylistItem(long nodeId) {
        for (PlayListItem item : mPlaylist) {
            if (item.getNodeId() == nodeId) {
                return item;
            }
        }

        return null;
    }

    private PlayListItem findRandomPlaylistItem(PlayListItem current) {
        // A null current makes getNextNodeId fall back to the first item.
        if (current == null) {
            return null;
        }

        if (mPlaylist.size() == 1) {
            return mPlaylist.get(0);
        }

        int index = mPlaylist.indexOf(current), random;

        // With two or more items it redraws until the index differs, so shuffle never repeats the
        // current track back to back; a single item returns itself.
        do {
            Random rand = new Random();
            random = rand.nextInt(mPlaylist.size());
        } while (random == index);

        return mPlaylist.get(random);
    }

    private PlayListItem findNextPlaylistItem(PlayListItem current, boolean reverse) {
        if (current == null) {
            return null;
        }

        int index = mPlaylist.indexOf(current);

        if (reverse) {
            // Index 0 in reverse and the last index going forward both return null, which the
            // caller turns into a wrap-around.
            return index > 0 && index < mPlaylist.size() ? mPlaylist.get(index - 1) : null;
        }

        return index >= 0 && index < mPlaylist.size() - 1 ? mPlaylist.get(index + 1) : null;
    }

    private boolean checkExistsNode(final long parentNodeId, final long nodeId) {
        BlockingResult<Boolean> result = new BlockingResult<Boolean>() {
            @Override
            public Boolean query() {
                // True only if the node still exists under the given parent.
                return mNodeDao.getNode(parentNodeId, nodeId) != null;
            }
        };
        result.execute();

        return result.get();
    }

    private boolean checkIsNodeInCache(final long nodeId) {
        BlockingResult<NodeData> result = new BlockingResult<NodeData>() {
            @Override
            public NodeData query() {
                return mNodeDao.getNode(nodeId);
            }
        };
        result.execute();

        NodeData node = result.get();
        // A node missing from the database counts as NONE, so it goes to the download path.
        int downloadStatus = PelladexConstants.DownloadStatus.NONE;

        if (node != null) {
            downloadStatus = node.getDownloadStatus();
        }

        switch (downloadStatus) {
            case PelladexConstants.DownloadStatus.NONE:
            case PelladexConstants.DownloadStatus.CREATED:
            case PelladexConstants.DownloadStatus.STARTED:
            case PelladexConstants.DownloadStatus.RUNNING:
                Log.d(LOG_TAG, String.format("Node '%d' not in download cache.", nodeId));
                return false;
            case PelladexConstants.DownloadStatus.FINISHED:
                // only this status means the file is in the download cache
                Log.d(LOG_TAG, String.format("Node '%d' found in download cache.", nodeId));
                return true;
            // Any status other than the listed ones is treated as not cached and leads to a fresh
            // download.
            default:
                Log.d(LOG_TAG, String.format("Download cache for node '%d' is invalid.", nodeId));
                return false;
        }
    }

    private boolean checkIsNodeEncrypted(final long nodeId) {
        BlockingResult<NodeData> result = new BlockingResult<NodeData>() {
            @Override
            public NodeData query() {
                return mNodeDao.getNode(nodeId);
            }
        };
        result.execute();

        NodeData node = result.get();

        return node != null && node.isEncrypted();
    }

    private void cancelIfDownloading() {
        // mDownloading is not cleared here; it stays set until onCancelled runs or a later step
        // resets it.
        if (mDownloading) {
            // The FileDownloadTask is only made in doInBackground, so the AsyncTask is canceled:
            // that interrupts a running download, stops one that has not started, and runs
            // onCancelled instead of onPostExecute.
            mDownloadAsyncTask.cancel(true);

            if (mListener != null) {
                mListener.onDownloadCanceled();
            }
        }
    }

    private String getFileName(final long nodeId) {
        BlockingResult<NodeData> result = new BlockingResult<NodeData>() {
            @Override
            public NodeData query() {
                return mNodeDao.getNode(nodeId);
            }
        };
        result.execute();

        NodeData node = result.get();

        // An empty string stands in for a node missing from the database.
        return node != null ? node.getName() : "";
    }

    private void handleMetaData(Intent intent) {
        // New tags replace the old ones wholesale; any extra left out of the intent becomes null.
        MetaTags metaTags = new MetaTags();
        metaTags.title = intent.getStringExtra(EXTRA_TITLE);
        metaTags.artist = intent.getStringExtra(EXTRA_ARTIST);
        metaTags.album = intent.getStringExtra(EXTRA_ALBUM);
        metaTags.picture = intent.getByteArrayExtra(EXTRA_PICTURE);

        mMetaTags = metaTags;

        Bitmap bitmap = encodeBitmap(metaTags.picture);

        Log.d(LOG_TAG, "handle meta data " + metaTags.title);

        if (mListener != null) {
            // Titles fall back through getTitle, so an intent without a title still shows the file
            // name.
            mListener.onReceivedInfo(getTitle(), getArtistAlbum(), bitmap);
        }
    }

    private Bitmap encodeBitmap(byte[] bytes) {
        // Decodes rather than encodes; null bytes or bytes BitmapFactory cannot decode both give
        // null, and only the second is logged.
        if (bytes == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        if (bitmap == null) {
            Log.e(LOG_TAG, "Bitmap is null");
        }

        return bitmap;
    }

    private void sendErrorBroadcast(long nodeId, PelladexResponseCode code) {
        Intent intent = new Intent(EVENT_FAILED);
        intent.putExtra(EXTRA_NODE_ID, nodeId);
        // The code is sent as its number; unlike the other events, this one does not update
        // sLastEvent.
        intent.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(intent);
    }

    private void sendDownloadBroadcast(String title) {
        Log.d(LOG_TAG, "send download broadcast");

        Intent intent = new Intent(EVENT_DOWNLOADING);
        intent.putExtra(EXTRA_TITLE, title);
        sendBroadcast(intent);
        // Recorded as the last event so a screen opened mid-download can show the download state.
        sLastEvent = intent;
    }

    public class PlayerBinder extends Binder {
        /**
         * Bound clients in the same process get the service instance itself and call its public
         * methods directly.
         */
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
