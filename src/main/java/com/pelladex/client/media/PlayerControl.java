package com.pelladex.client.media;

/**
 * Play, pause and seek for a MyPlayer, as the controls and the player service use them. Playing
 * means the player's playWhenReady is set: it counts as playing while it loads and at the end of
 * the media too.
 */
public class PlayerControl {

    private final MyPlayer mPlayer;

    public PlayerControl(MyPlayer player) {
        mPlayer = player;
    }

    public boolean isPlaying() {
        return mPlayer.getPlayWhenReady();
    }

    public void start() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    public void seekTo(int timeMillis) {
        mPlayer.seekTo(timeMillis);
    }

    public int getCurrentPosition() {
        return (int) mPlayer.getCurrentPosition();
    }
}
