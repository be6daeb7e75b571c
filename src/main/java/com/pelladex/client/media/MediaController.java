package com.pelladex.client.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelladex.client.R;

/**
 * A row of player buttons: previous, play/pause, next and stop. Play/pause acts on the
 * PlayerControl; the other buttons call the listeners given to setPrevNextListeners and
 * useStopButton and are hidden until then. The caller adds this view to its layout; it starts
 * hidden and shows with show().
 */
public class MediaController extends FrameLayout {

    public enum ControllerType {
        /** On the dark audio player screen. */
        AudioControl,
        /** Over a video, so it gets a dark backdrop of its own. */
        VideoControl
    }

    private static final int VIDEO_BACKDROP_COLOR = 0xCC000000;

    private final ImageButton mPrevButton;
    private final ImageButton mPauseButton;
    private final ImageButton mNextButton;
    private final ImageButton mStopButton;

    private PlayerControl mPlayer;
    private boolean mShowing;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context, ControllerType type) {
        super(context);

        if (type == ControllerType.VideoControl) {
            setBackgroundColor(VIDEO_BACKDROP_COLOR);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        mPrevButton = addButton(buttons, android.R.drawable.ic_media_previous);
        mPauseButton = addButton(buttons, android.R.drawable.ic_media_play);
        mNextButton = addButton(buttons, android.R.drawable.ic_media_next);
        mStopButton = addButton(buttons, R.drawable.ic_stop_black_24dp);
        // The stop icon is black; the framework media icons it stands beside are white.
        mStopButton.setColorFilter(Color.WHITE);

        mPrevButton.setVisibility(GONE);
        mNextButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);

        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePausePlay();
            }
        });

        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mShowing = false;
        setVisibility(GONE);
    }

    /**
     * The caller adds the controller to its layout itself, so the anchor is not needed.
     */
    public void setAnchorView(View view) {
    }

    public void setMediaPlayer(PlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Shows the previous and next buttons with these listeners. Note the order: next first.
     */
    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
        mNextButton.setOnClickListener(next);
        mNextButton.setVisibility(next != null ? VISIBLE : GONE);
        mPrevButton.setOnClickListener(prev);
        mPrevButton.setVisibility(prev != null ? VISIBLE : GONE);
    }

    /**
     * Shows the stop button with this listener.
     */
    public void useStopButton(OnClickListener stop) {
        mStopButton.setOnClickListener(stop);
        mStopButton.setVisibility(stop != null ? VISIBLE : GONE);
    }

    /**
     * Shows the controller with the play/pause button matching the player. A timeout of 0 keeps
     * it shown until hide(); a longer one, in ms, hides it after that time.
     */
    public void show(int timeout) {
        mShowing = true;
        setVisibility(VISIBLE);
        updatePausePlay();

        removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        mShowing = false;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPrevButton.setEnabled(enabled);
        mPauseButton.setEnabled(enabled);
        mNextButton.setEnabled(enabled);
        mStopButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * The play/pause keys of a keyboard or headset act on the player; other keys go to the
     * focused button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (down) {
                    togglePausePlay();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (down && mPlayer != null && !mPlayer.isPlaying()) {
                    togglePausePlay();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (down && mPlayer != null && mPlayer.isPlaying()) {
                    togglePausePlay();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private ImageButton addButton(LinearLayout parent, int iconResId) {
        ImageButton button = new ImageButton(getContext(), null, 0, android.R.style.MediaButton);
        button.setImageResource(iconResId);
        parent.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void togglePausePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
