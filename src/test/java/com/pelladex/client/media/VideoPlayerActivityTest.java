/*
 * Drives the video player in Robolectric against a fixture that serves a room named Videos holding
 * one clip. A tap on the directory screen's row yields the player's Intent, and the activity is
 * then built from that Intent. setUp captures each MediaPlayer made during a test through a shadow
 * create listener, so the tests judge playback by the latest player's shadow state, not by the
 * video. The tests cover a download that ends in playback with pause and resume through the
 * controls, a download that fails because the node was deleted, and a zero-byte file.
 */
package com.pelladex.client.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.sdk.model.DeleteNodesRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The test compares these bytes one for one with the downloaded copy; whether the player
     * accepts them is settled by the media info that setUp registers, not by their content.
     */
    private static final byte[] CLIP = "ftypmp42 clip".getBytes(StandardCharsets.UTF_8);

    private TransferFixture mFixture;
    private long mClipId;
    /**
     * Shadows of the players created during the test, in creation order; isPlaying reads only the
     * last one, and an empty list means no player was made.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        // The media the MediaPlayer is given: half a minute of video, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Set before any activity is built, so that the first player the activity creates is also
        // caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        long roomId = mFixture.createRoom("Videos");
        // The node id the server returns names the downloaded file, downloads/<id>, under the
        // app's files dir.
        mClipId = mFixture.putFile(roomId, "Clip.mp4", CLIP);
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    @Test
    public void videoRowDownloadsThenPlaysTheVideoWithItsControls() throws Exception {
        VideoPlayerActivity activity = openFromDirectory();

        // Polls through the fixture's host until the latest player reaches STARTED, failing after
        // 10000 ms.
        mFixture.host.runUntil(() -> isPlaying(), 10000);
        // Equal bytes show that the whole clip was saved before playback began.
        assertArrayEquals(CLIP, Files.readAllBytes(
                new File(mFixture.app.getFilesDir(), "downloads/" + mClipId).toPath()));
        // Once playing, the progress bar is INVISIBLE, which keeps its space in the layout, not
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_progress_bar)
                .getVisibility());

        // A tap on the video shows the controls; their play/pause button pauses it
        activity.findViewById(android.R.id.content).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The tap is dispatched to the window's content view at (1, 1), so it reaches whatever
        // view lies there rather than a named control.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_controls)
                .getVisibility());
        // Index 1 is play/pause in the order controllerButton documents; this first click pauses,
        // and the second click below resumes.
        controllerButton(activity, 1).performClick();
        mFixture.host.runUntil(() -> !isPlaying(), 10000);
        controllerButton(activity, 1).performClick();
        mFixture.host.runUntil(() -> isPlaying(), 10000);
    }

    @Test
    public void videoThatCannotBeDownloadedShowsTheReason() throws Exception {
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Videos");
        // Only the Intent is taken here; the player activity is not yet built, so the deletion
        // below lands between the tap and the open.
        Intent play = tapVideoRow(directory);
        // Another client removes the video just as the player opens
        mFixture.app.getPelladexClient().nodes().deleteNodes(
                new DeleteNodesRequest.Builder(Collections.singletonList(mClipId)).build());
        // The directory still listed the clip, so the player is given a valid id and meets the
        // missing node only when it downloads.
        VideoPlayerActivity activity = start(play);

        mFixture.host.runUntil(() -> activity.findViewById(R.id.container_error)
                .getVisibility() == View.VISIBLE, 10000);
        // The message shown is the string resource of SERVER_NODE_NOT_FOUND, so the server's reply
        // reaches the screen as its response code.
        assertEquals(activity.getString(PelladexResponseCode.SERVER_NODE_NOT_FOUND.getTextResId()),
                ((TextView) activity.findViewById(R.id.view_error_message)).getText().toString());
        // No player was created, so a failed download never reaches playback.
        assertTrue(mPlayers.isEmpty());
    }

    @Test
    public void emptyVideoIsDownloadedWithoutACrash() throws Exception {
        // The zero-byte file sits in a room of its own, so the directory path shows it alone.
        long emptyId = mFixture.putFile(mFixture.createRoom("Empty"), "Empty.mp4", new byte[0]);
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Empty");
        start(tapVideoRow(directory, "Empty.mp4"));

        // Passes once the empty file exists on disk and a player has been made; a crash on the way
        // would end the test first.
        mFixture.host.runUntil(() -> new File(mFixture.app.getFilesDir(),
                "downloads/" + emptyId).exists() && !mPlayers.isEmpty(), 10000);
    }

    private VideoPlayerActivity openFromDirectory() {
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Videos");
        return start(tapVideoRow(directory));
    }

    private Intent tapVideoRow(DirectoryActivity directory) {
        return tapVideoRow(directory, "Clip.mp4");
    }

    /**
     * Returns the player's Intent without starting it, so a test can change server state before
     * the activity opens; the one-slot array lets the lambda store the Intent it found.
     */
    private Intent tapVideoRow(DirectoryActivity directory, String name) {
        mFixture.tapRow(directory, name);
        Intent[] started = new Intent[1];
        mFixture.host.runUntil(
                () -> (started[0] = shadowOf(directory).getNextStartedActivity()) != null, 10000);
        // Checks that the tap targets VideoPlayerActivity and not some other screen.
        assertEquals(VideoPlayerActivity.class.getName(), started[0].getComponent()
                .getClassName());
        return started[0];
    }

    private VideoPlayerActivity start(Intent intent) {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent).setup().get();
        // The condition already holds and the timeout is 0; the tests make the same call after
        // each setup step.
        mFixture.host.runUntil(() -> true, 0);
        return activity;
    }

    private boolean isPlaying() {
        // The last player counts, so if the activity makes a second player, the first no longer
        // decides the result.
        return !mPlayers.isEmpty()
                && mPlayers.get(mPlayers.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The player controls in their order: previous, play/pause, next, stop. */
    private static View controllerButton(VideoPlayerActivity activity, int index) {
        // The controller is the last child of the controls container, and its first child holds
        // the buttons; this index path depends on that layout.
        ViewGroup controls = activity.findViewById(R.id.container_controls);
        ViewGroup controller = (ViewGroup) controls.getChildAt(controls.getChildCount() - 1);
        return ((ViewGroup) controller.getChildAt(0)).getChildAt(index);
    }
}
