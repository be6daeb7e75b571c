package com.pelladex.client.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the media of an ExtractorRendererBuilder with android.media.MediaPlayer and reports to its
 * listeners in ExoPlayer terms: a playback state (ExoPlayer.STATE_*) together with playWhenReady,
 * errors as ExoPlaybackException, and the video size.
 * <p>
 * A state pair is reported only when it differs from the last one reported. A change of
 * playWhenReady is reported at once, from within the call that made it; the other states when the
 * MediaPlayer reports them on the main thread. After release() nothing more comes from the
 * MediaPlayer.
 */
public class MyPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    private final ExtractorRendererBuilder mRendererBuilder;
    private final PlayerControl mPlayerControl;
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mPlaybackState = ExoPlayer.STATE_IDLE;
    private boolean mPlayWhenReady;
    private boolean mPrepared;
    private boolean mBackgrounded;
    /**
     * The position in ms while the MediaPlayer is not prepared: where playback starts once it is,
     * and after release() the last position played.
     */
    private long mPendingPosition;
    private int mLastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    private boolean mLastReportedPlayWhenReady;

    public MyPlayer(ExtractorRendererBuilder rendererBuilder) {
        mRendererBuilder = rendererBuilder;
        mPlayerControl = new PlayerControl(this);
    }

    public PlayerControl getPlayerControl() {
        return mPlayerControl;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * No captions are rendered, so the listener is never called.
     */
    public void setCaptionListener(CaptionListener listener) {
    }

    /**
     * Loads the media, and may be called again after an error to load it anew. The state becomes
     * STATE_PREPARING, then STATE_READY once the media is loaded; playback starts then if
     * playWhenReady is set.
     */
    public void prepare() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            mMediaPlayer.reset();
        }
        mPrepared = false;
        mPlaybackState = ExoPlayer.STATE_PREPARING;
        maybeReportPlayerState();

        try {
            mRendererBuilder.buildRenderers(mMediaPlayer);
            mMediaPlayer.setSurface(mBackgrounded ? null : mSurface);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Posted like a MediaPlayer error, so the caller finishes its own setup first.
            final ExoPlaybackException error = new ExoPlaybackException(e);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportError(error);
                }
            });
        }
    }

    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            if (mPrepared) {
                mPendingPosition = mMediaPlayer.getCurrentPosition();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mSurface = null;
    }

    /**
     * Before the media is loaded, the position is kept and playback starts there.
     */
    public void seekTo(long positionMs) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) positionMs);
            if (mPlaybackState == ExoPlayer.STATE_ENDED) {
                if (mPlayWhenReady) {
                    mMediaPlayer.start();
                }
                mPlaybackState = ExoPlayer.STATE_READY;
                maybeReportPlayerState();
            }
        } else {
            mPendingPosition = positionMs;
        }
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : mPendingPosition;
    }

    /**
     * Whether the media plays whenever it can. It stays set at the end of the media; setting it
     * again there plays the media from its start.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;

        if (mPrepared) {
            if (playWhenReady) {
                mMediaPlayer.start();
                if (mPlaybackState == ExoPlayer.STATE_ENDED) {
                    mPlaybackState = ExoPlayer.STATE_READY;
                }
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        maybeReportPlayerState();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * A backgrounded player keeps playing its audio but draws no video.
     */
    public void setBackgrounded(boolean backgrounded) {
        if (mBackgrounded == backgrounded) {
            return;
        }
        mBackgrounded = backgrounded;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(backgrounded ? null : mSurface);
        }
    }

    public boolean getBackgrounded() {
        return mBackgrounded;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null && !mBackgrounded) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Returns once the MediaPlayer no longer draws to the surface (MediaPlayer.setSurface does
     * not return before that).
     */
    public void blockingClearSurface() {
        mSurface = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
    }

    // MediaPlayer listeners

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPendingPosition > 0) {
            mMediaPlayer.seekTo((int) mPendingPosition);
        }
        if (mPlayWhenReady) {
            mMediaPlayer.start();
        }
        mPlaybackState = ExoPlayer.STATE_READY;
        maybeReportPlayerState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlaybackState = ExoPlayer.STATE_ENDED;
        maybeReportPlayerState();
    }

    /**
     * A stream the MediaPlayer can't read is reported as an unrecognised format, every other
     * failure as an IOException, both inside an ExoPlaybackException.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Exception cause;
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            cause = new ExtractorSampleSource.UnrecognizedInputFormatException(
                    "MediaPlayer error " + what + ", " + extra);
        } else {
            cause = new IOException("MediaPlayer error " + what + ", " + extra);
        }
        reportError(new ExoPlaybackException(cause));
        // Handled, so the MediaPlayer does not report a completion as well.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The MediaPlayer gives the size as displayed, so pixels count as square.
        for (Listener listener : mListeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    // Internal methods

    /**
     * After an error the listeners get the error, then STATE_IDLE. prepare() loads the media
     * again.
     */
    private void reportError(Exception e) {
        mPrepared = false;
        for (Listener listener : mListeners) {
            listener.onError(e);
        }
        mPlaybackState = ExoPlayer.STATE_IDLE;
        maybeReportPlayerState();
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = mPlayWhenReady;
        int playbackState = mPlaybackState;
        if (mLastReportedPlayWhenReady != playWhenReady
                || mLastReportedPlaybackState != playbackState) {
            // Recorded before the listeners run, since they may change the state again.
            mLastReportedPlayWhenReady = playWhenReady;
            mLastReportedPlaybackState = playbackState;
            for (Listener listener : mListeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
