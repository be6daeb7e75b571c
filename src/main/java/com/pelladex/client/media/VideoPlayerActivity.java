/*
 * Plays one stored node's video full screen: it looks up the node by the id passed in the intent,
 * then plays a local file if the node's download status says one exists, or first downloads it
 * with a progress bar. Only once `url` is set can `preparePlayer` build a `MyPlayer` bound to the
 * surface, and `releasePlayer` saves the playback position so a rebuilt player seeks back to it.
 * Lifecycle callbacks, audio capability changes and new intents all go through these two methods.
 * Player state changes and errors drive the spinner, error panel and media controls.
 */
package com.pelladex.client.media;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.data.AsyncResult;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.download.DownloadTask;
import com.pelladex.client.service.download.FileDownloadTask;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;
import com.pelladex.client.util.UiUtils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

public class VideoPlayerActivity extends AppLockSecuredActivity
        implements SurfaceHolder.Callback,
        MyPlayer.Listener, MyPlayer.CaptionListener,
        AudioCapabilitiesReceiver.Listener {

    private static final String LOG_TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Intent extra key holding the node id as a long; a missing extra leaves the id at -1.
     */
    public static final String VIDEO_NODE = "VideoNode";

    /**
     * Local file path of the video; null until the node lookup or download finishes, and
     * `preparePlayer` does nothing while it is null.
     */
    private String url;
    private long mNodeId;

    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private ProgressBar bufferBar;
    private LinearLayout controlView;
    private LinearLayout errorContainer;
    private TextView errorView;
    private MediaController mediaController;
    private View root;

    private MyPlayer player;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    /**
     * Set when a new player is built and again by `showError`, so the next `preparePlayer` call
     * prepares the player once more.
     */
    private boolean playerNeedsPrepare;
    /**
     * Position saved by `releasePlayer` and applied with `seekTo` when the next player is built;
     * `onNewIntent` resets it to 0 so a new video starts from the beginning.
     */
    private long playerPosition;
    /**
     * Set by `onStop` after pausing, so `onShown` resumes playback only if `onStop` paused it.
     */
    private boolean paused = false;

    /**
     * Most recent download started by `playNodeFromDownload`; kept so it can be cancelled on back,
     * destroy or a new intent.
     */
    private AsyncTask<Long, Long, PelladexResponseCode> downloadTask;

    private PelladexApplication mApplication;
    private BrandingHelper mBrandingHelper;
    private NodeDataDao mNodeDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApplication = (PelladexApplication) getApplication();
        mBrandingHelper =  mApplication.getBrandingHelper();
        mNodeDao = mApplication.getDatabase().nodeDataDao();
        mNodeId = getIntent().getLongExtra(VIDEO_NODE, -1);
        
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        root = findViewById(android.R.id.content);
        // Consumes every touch on the content view: a press toggles the controls and a release
        // calls `performClick`.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControlsVisibility();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });
        // Back, escape and menu return false so the activity handles them as usual; other keys go
        // to the media controller once it exists.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode != KeyEvent.KEYCODE_BACK 
                        && keyCode != KeyEvent.KEYCODE_ESCAPE
                        && keyCode != KeyEvent.KEYCODE_MENU
                        && mediaController != null 
                        && mediaController.dispatchKeyEvent(event);
            }
        });

        controlView = findViewById(R.id.container_controls);
        videoFrame = findViewById(R.id.container_video);
        errorContainer = findViewById(R.id.container_error);
        errorView = findViewById(R.id.view_error_message);
        bufferBar = findViewById(R.id.view_progress_bar);

        initMediaController();

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        bufferBar.setIndeterminate(true);
        bufferBar.setVisibility(View.VISIBLE);

        // Starts the asynchronous node lookup. `onStart` and `onResume` can run before it
        // finishes, and their `preparePlayer` calls return early because `url` is still null.
        playNode();
    }

    private void initMediaController() {
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        mediaController = new MediaController(this, MediaController.ControllerType.VideoControl);
        mediaController.setAnchorView(root);
        controlView.addView(mediaController);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releasing first stores the old position, which is then reset to 0 so the new node does
        // not resume at the old video's offset.
        releasePlayer();
        playerPosition = 0;
        setIntent(intent);
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        mNodeId = intent.getLongExtra(VIDEO_NODE, -1);
        // Clearing the path stops lifecycle callbacks from rebuilding a player for the previous
        // video before the new lookup resolves.
        url = null;
        playNode();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the player if none exists, or returns a backgrounded or paused one to playback.
        onShown();
        
        int accentColor = mBrandingHelper.getAccentColor();
        UiUtils.setProgressSpinnerColor(bufferBar, accentColor);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A player that survives `onStart` is already handled there, so only a missing player is
        // prepared again here.
        if (player == null) {
            onShown();
        } else {
            Log.e(LOG_TAG, "onResume player is null");
        }
    }

    private void onShown() {
        if (player == null) {
            preparePlayer(true);
        } else {
            player.setBackgrounded(false);
            if (paused) {
                paused = false;
                player.getPlayerControl().start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, "stop");
        if (player != null) {
            // Pauses rather than releases, so the same player and position are reused when the
            // activity returns to the foreground.
            player.getPlayerControl().pause();
            paused = true;
            Log.d(LOG_TAG, "player paused");
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in `onCreate`, then stops any download before
        // freeing the player.
        audioCapabilitiesReceiver.unregister();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onBackPressed();
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        Log.d(LOG_TAG, "onAudioCapabilities changed");

        if (player == null) {
            return;
        }
        
        // The player is rebuilt, not changed in place: the backgrounded and play-when-ready flags
        // are read first, `releasePlayer` saves the position, and `preparePlayer` seeks the new
        // player back to it.
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    // Internal methods

    private void preparePlayer(boolean playWhenReady) {

        Log.d(LOG_TAG, "prepare player");
        
        if (url == null) {
            return;
        }

        if (player == null) {
            // Only when no player exists: builds one for the current path, hooks this activity's
            // listeners, seeks to the saved position and connects the media controller before
            // preparing.
            player = new MyPlayer(new ExtractorRendererBuilder(this, "Android", Uri.parse(url),
                    null, -2, PelladexConstants.FileType.VIDEO));
            player.addListener(this);
            player.setCaptionListener(this);
            Log.d(LOG_TAG, "playerPosition " + playerPosition);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);
        }

        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        // The surface is set on every call, not only at creation, so a reused player gets the
        // holder's current surface.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    private void releasePlayer() {
        // The position is read before `release`, because the released instance is dropped and only
        // `playerPosition` carries it to the next player.
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            Log.d(LOG_TAG, "playerPosition "+playerPosition);
            player.release();
            player = null;
        }
    }

    // MyPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering and preparing hide any earlier error and show an indeterminate spinner. Ready
        // hides it, and ended brings the controls up so the user can replay. Idle only logs.
        switch(playbackState) {
            case ExoPlayer.STATE_IDLE:
                Log.i(LOG_TAG, "idle");
                break;
            case ExoPlayer.STATE_BUFFERING:
                Log.i(LOG_TAG, "buffering");
                errorContainer.setVisibility(View.GONE);
                bufferBar.setIndeterminate(true);
                bufferBar.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_PREPARING:
                Log.i(LOG_TAG, "preparing");
                errorContainer.setVisibility(View.GONE);
                bufferBar.setIndeterminate(true);
                bufferBar.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                Log.i(LOG_TAG, "ready");
                bufferBar.setVisibility(View.INVISIBLE);
                bufferBar.setIndeterminate(false);
                break;
            case ExoPlayer.STATE_ENDED:
                Log.i(LOG_TAG, "ended");
                showControls();
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Starts from the generic playback code and narrows it by exception type and cause. For
        // example, an `ExoPlaybackException` caused by an HTTP response of 404 becomes
        // `MEDIA_FILE_DELETED`, while any other HTTP status keeps the generic code.
        PelladexResponseCode responseCode = PelladexResponseCode.MEDIA_PLAYBACK_ERROR;
        if (e instanceof UnsupportedDrmException) {
            responseCode = PelladexResponseCode.MEDIA_UNSUPPORTED_DRM;
        }
        else if (e instanceof ExoPlaybackException) {
            if (e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
                MediaCodecTrackRenderer.DecoderInitializationException cause = (MediaCodecTrackRenderer.DecoderInitializationException)e.getCause();
                // A decoder initialization failure with no decoder name means none was selected.
                // The cause then shows whether the codec query failed or a secure decoder was
                // required. A named decoder means one was found but could not be created.
                if (cause.decoderName == null) {
                    if (cause.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        responseCode = PelladexResponseCode.MEDIA_DECODER_QUERY_FAILED;
                    } else if (cause.secureDecoderRequired) {
                        responseCode = PelladexResponseCode.MEDIA_NO_SECURE_DECODER;
                    } else {
                        responseCode = PelladexResponseCode.MEDIA_NO_DECODER;
                    }
                } else {
                    responseCode = PelladexResponseCode.MEDIA_DECODER_INSTANTIATING_FAILURE;
                }
            } else if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException cause = (HttpDataSource.InvalidResponseCodeException)e.getCause();
                if (cause.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    responseCode = PelladexResponseCode.MEDIA_FILE_DELETED;
                }
            } else if (e.getCause() instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
                responseCode = PelladexResponseCode.MEDIA_NOT_SUPPORTED;
            }
        }
        showError(responseCode);
    }

    private void showError(final PelladexResponseCode responseCode) {
        // Posted to the UI thread so it can be called from any thread and still update the views.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              errorView.setText(getText(responseCode.getTextResId()));
                              errorContainer.setVisibility(View.VISIBLE);
                              if (bufferBar != null) {
                                  bufferBar.setVisibility(View.INVISIBLE);
                              }
                              // Marks the player for another `prepare` on the next `preparePlayer`
                              // call, while the controls stay visible for the user.
                              playerNeedsPrepare = true;
                              showControls();
                          }
                      }
        );
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
        // Display ratio is width times pixel aspect over height. For example, 1280×720 with a
        // pixel ratio of 1.0 gives about 1.78. A height of 0 falls back to 1 and avoids dividing
        // by zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    private void toggleControlsVisibility()  {
        if (mediaController.isShowing()) {
            mediaController.hide();
            controlView.setVisibility(View.GONE);
        } else {
            showControls();
        }
    }

    private void showControls() {
        // Full-width, centered layout parameters are set each time before showing, then the
        // container itself is made visible, because hiding sets it to GONE.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        mediaController.setLayoutParams(params);
        mediaController.show(0);
        controlView.setVisibility(View.VISIBLE);
    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Pairs with `surfaceDestroyed`: a player that exists gets each new surface here, and a
        // player created later gets it from `preparePlayer`.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Removes the surface from the player when the holder destroys it. `surfaceCreated`
            // attaches the replacement.
            player.blockingClearSurface();
        }
    }

    private void playNode() {

        // The result is observed with this activity passed in. A null node stops here, so no
        // player is built and the spinner from `onCreate` stays on.
        AsyncResult<NodeData> result = mNodeDao.getNodeAsyncResult(mNodeId);
        result.observe(this, new AsyncResult.Observer<NodeData>() {

            @Override
            public void onResult(NodeData node) {
                if (node == null) {
                    return;
                }
                // Download states 3 and 5 mean the file is already available locally
                if (node.getDownloadStatus() == PelladexConstants.DownloadStatus.RUNNING
                        || node.getDownloadStatus() == PelladexConstants.DownloadStatus.FINISHED) {
                    playNodeFromCache(node.getId());
                } else {
                    playNodeFromDownload(node.getId());
                }
            }
        });
    }

    private void playNodeFromCache(long nodeId) {
        Log.d(LOG_TAG, "playNodeFromCache " + nodeId);
        // The local file is `<files dir>/downloads/<nodeId>`; for example, node 42 maps to
        // `.../downloads/42`.
        File dir = new File(getFilesDir().getAbsolutePath() + "/downloads");
        File file = new File(dir, Long.toString(nodeId));
        url = file.getAbsolutePath();

        // Builds the player now that `url` is set, or resumes an existing one.
        onShown();
    }

    private void playNodeFromDownload(final long nodeId) {
        downloadTask = new AsyncTask<Long, Long, PelladexResponseCode>() {

            private String mFileName;
            private FileDownloadTask mDownloadTask;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The file name comes from a blocking database read in `getFileName`, which falls
                // back to an empty name if the node is not found.
                mFileName = getFileName(nodeId);
                bufferBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                super.onProgressUpdate(values);
                // `values[0]` is bytes read and `values[1]` the total size. For example, 512 of
                // 2048 gives 25. A total of 0 yields 0, which also avoids dividing by zero.
                int progress = values[1] > 0 ? (int)(values[0] * 100 / values[1]) : 0;
                // The bar stays indeterminate until real progress arrives, so a download that
                // reports nothing keeps the spinner animating.
                if (progress > 0) {
                    bufferBar.setIndeterminate(false);
                }
                bufferBar.setProgress(progress);
            }

            @Override
            protected PelladexResponseCode doInBackground(Long... params) {
                long fileNodeId = params[0];
                
                // Only the start, running and finished events publish progress as bytes and size
                // pairs. Cancel and failure are left empty, because the outcome comes from the
                // value returned by `runWithResult`.
                DownloadTask.Callback callback = new DownloadTask.Callback() {

                    @Override
                    public void onTaskCreated(long nodeId, String fileName) {
                    }

                    @Override
                    public void onTaskStarted(long nodeId, String fileName, long size) {
                        publishProgress(0L, size);
                    }

                    @Override
                    public void onTaskRunning(long nodeId, String fileName, long bytesRead, long size) {
                        publishProgress(bytesRead, size);
                    }

                    @Override
                    public void onTaskFinished(long nodeId, String fileName, long size) {
                        publishProgress(size, size);
                    }

                    @Override
                    public void onTaskCanceled(long nodeId, String fileName) {
                    }

                    @Override
                    public void onTaskFailed(long nodeId, String fileName, PelladexResponseCode responseCode) {
                    }
                };

                // Each download is built with a download id taken from the application's shared
                // state.
                int downloadId = mApplication.getStates().getDownloadId();
                mDownloadTask = new FileDownloadTask(mApplication, callback,
                        downloadId, fileNodeId, mFileName);
                return mDownloadTask.runWithResult();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                // `AsyncTask.cancel` only interrupts the background thread, so the cancel is also
                // passed to the `FileDownloadTask` that does the actual download.
                if (mDownloadTask != null) {
                    mDownloadTask.cancelTask();
                }
            }

            @Override
            protected void onPostExecute(PelladexResponseCode result) {
                // Runs only when the task was not cancelled. On success, playback goes through the
                // same path as a stored file; any other code is shown in the error panel.
                if (result.isSuccess()) {
                    playNodeFromCache(nodeId);
                } else {
                    showError(result);
                }
            }

        }.execute(nodeId);
    }

    private String getFileName(final long nodeId){
        // Runs the DAO read through `BlockingResult` and waits for it with `get`, so the caller's
        // thread stays blocked until the node is loaded.
        BlockingResult<NodeData> result = new BlockingResult<NodeData>() {
            @Override
            public NodeData query() {
                return mNodeDao.getNode(nodeId);
            }
        };
        result.execute();

        NodeData node = result.get();
        return node != null ? node.getName() : "";
    }
}
