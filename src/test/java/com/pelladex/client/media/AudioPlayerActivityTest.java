/*
 * Tests the audio player end to end: tapping a song row in the directory screen opens
 * AudioPlayerActivity, and PlayerService downloads the track, plays it through a shadowed
 * MediaPlayer and shows a notification with controls. Each test gets a fresh TransferFixture
 * holding a "Music" room with two songs and a text file, and the fixture is stopped afterwards.
 * openFromDirectory brings the player up from a tapped row. openSongAWhileItsDownloadIsHeld also
 * locks the server state, so the DownloadTask thread blocks and a test can skip or stop
 * mid-download before it runs the stored gate in mServer. Controls are reached both through the
 * activity's controller view and through the notification's inflated custom view.
 */
package com.pelladex.client.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.TransferFixture;
import com.pelladex.client.service.download.DownloadTask;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    /**
     * Small, distinct contents, so a downloaded file can be compared byte for byte with what was
     * uploaded.
     */
    private static final byte[] SONG_A = "ID3 first song".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SONG_B = "ID3 second song".getBytes(StandardCharsets.UTF_8);

    private TransferFixture mFixture;
    /**
     * Node ids the server gave the two songs, which are compared with the service's current node.
     */
    private long mSongA;
    private long mSongB;
    /** Set by openSongAWhileItsDownloadIsHeld: the server's gate and the waiting download. */
    private Runnable mServer;
    /**
     * The app thread found blocked inside DownloadTask on its way to the held server; a skip is
     * detected by that thread being interrupted.
     */
    private Thread mDownload;

    @Before
    public void setUp() throws Exception {
        mFixture = new TransferFixture();
        // The media the MediaPlayer is given: a minute of audio, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        long roomId = mFixture.createRoom("Music");
        mSongA = mFixture.putFile(roomId, "Song A.mp3", SONG_A);
        mSongB = mFixture.putFile(roomId, "Song B.mp3", SONG_B);
        // A non-audio file in the same room; the first test expects the playlist to hold only the
        // two songs, which checks that rows like this are left out.
        mFixture.putFile(roomId, "Lyrics.txt", "la la".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // stop() first runs every gate taken through hold(), so a test that fails before calling
        // mServer.run() does not leave the server state locked for the next test.
        mFixture.stop();
    }

    @Test
    public void audioRowPlaysTheTrackAfterDownloadingIt() throws Exception {
        AudioPlayerActivity activity = openFromDirectory("Song A.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());

        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongA,
                10000);
        // The service stores a download under filesDir/downloads/ named by node id, so Song A's
        // bytes must appear there unchanged.
        assertArrayEquals(SONG_A, Files.readAllBytes(
                new File(mFixture.app.getFilesDir(), "downloads/" + mSongA).toPath()));
        assertEquals(List.of("Song A", "Song B"), names(service.getPlaylist()));
        assertEquals("Song A", ((TextView) activity.findViewById(R.id.view_name)).getText()
                .toString());
        assertEquals("Song A", notificationText());
        // While playing, the notification is marked ongoing; after a pause the flag is cleared, as
        // checked further down.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void controlsAndNotificationButtonsActOnThePlaylist() throws Exception {
        AudioPlayerActivity activity = openFromDirectory("Song A.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongA,
                10000);

        // Index 2 is next in controllerButton's order; index 3, used below, is stop.
        controllerButton(activity, 2).performClick(); // next
        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongB,
                10000);
        assertEquals("Song B", notificationText());

        // The same view both pauses and resumes, so tapping it twice goes from playing to paused
        // and back.
        tapNotification(R.id.icon_pause_resume); // pause
        mFixture.host.runUntil(() -> !service.isPlaying(), 10000);
        assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);

        tapNotification(R.id.icon_pause_resume); // resume
        mFixture.host.runUntil(service::isPlaying, 10000);

        tapNotification(R.id.icon_previous);
        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongA,
                10000);

        controllerButton(activity, 3).performClick(); // stop
        // Stop must both end playback and remove the notification, and it leaves the position at
        // zero rather than where playback was.
        mFixture.host.runUntil(() -> !service.isPlaying() && notification() == null, 10000);
        assertEquals(0, service.getPlayerControl().getCurrentPosition());
    }

    @Test
    public void nextWhileATrackDownloadsPlaysOnlyTheNextTrack() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created, so the test can count how many ended up
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioPlayerActivity activity = openSongAWhileItsDownloadIsHeld();
        controllerButton(activity, 2).performClick(); // next
        // Skipping interrupts Song A's waiting download thread; only after that is the server gate
        // opened, so Song A's download resumes already cancelled.
        mFixture.host.runUntil(mDownload::isInterrupted, 10000);
        mServer.run();

        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongB,
                10000);
        int playing = 0;
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                playing++;
            }
        }
        // Exactly one started player shows that Song A did not also start once its held download
        // was released.
        assertEquals(1, playing);
        assertEquals("Song B", notificationText());
    }

    @Test
    public void pausedTrackOpenedAgainResumesWhereItWasPaused() throws Exception {
        openFromDirectory("Song A.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(service::isPlaying, 10000);
        // Advances the main looper's clock by five seconds, so the paused position is away from
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tapNotification(R.id.icon_pause_resume); // pause
        PlayerControl paused = service.getPlayerControl();

        openFromDirectory("Song A.mp3");
        mFixture.host.runUntil(service::isPlaying, 10000);
        // Opening the paused track again must reuse the same PlayerControl instead of creating a
        // new one that would restart at zero.
        assertSame(paused, service.getPlayerControl());
        assertNotEquals(0, paused.getCurrentPosition());
    }

    @Test
    public void stopRightAfterSkippingDuringADownloadPlaysNothing() throws Exception {
        AudioPlayerActivity activity = openSongAWhileItsDownloadIsHeld();
        // Song B's download waits for Song A's to end before it starts
        controllerButton(activity, 2).performClick(); // next
        mFixture.host.runUntil(mDownload::isInterrupted, 10000);
        controllerButton(activity, 3).performClick(); // stop
        // The stop is handled before the gate opens, so Song B's queued download meets a stopped
        // player.
        mFixture.host.runUntil(() -> true, 0);
        mServer.run();

        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(() -> !service.isDownloading(), 10000);
        // Song B's file must never have been written, since its download was stopped before it
        // began.
        assertFalse(new File(mFixture.app.getFilesDir(), "downloads/" + mSongB).exists());
        assertFalse(service.isPlaying());
    }

    @Test
    public void trackPlayedAfterAStoppedDownloadIsShownPlaying() throws Exception {
        AudioPlayerActivity activity = openSongAWhileItsDownloadIsHeld();
        controllerButton(activity, 3).performClick(); // stop
        mFixture.host.runUntil(() -> true, 0);
        mServer.run();
        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(() -> !service.isDownloading(), 10000);

        openFromDirectory("Song B.mp3");
        mFixture.host.runUntil(() -> service.isPlaying() && service.getCurrentNodeId() == mSongB,
                10000);
        // After the earlier stop, the last event broadcast must be a start, so the screen shows
        // the track as playing.
        assertEquals(PlayerService.EVENT_START, PlayerService.getLastEvent().getAction());
        assertEquals("Song B", notificationText());
    }

    @Test
    public void failedDownloadEndsTheDownloadingState() throws Exception {
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Music");
        // Song A is deleted on the server after the folder has listed it, so the row is still
        // there to tap but its download fails.
        mFixture.app.getPelladexClient().nodes().deleteNodes(
                new DeleteNodesRequest.Builder(List.of(mSongA)).build());
        openFromDirectory(directory, "Song A.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());

        // Waits for the EVENT_FAILED broadcast, after which the service must no longer report that
        // it is downloading.
        mFixture.host.runUntil(() -> shadowOf(mFixture.app).getBroadcastIntents().stream()
                .anyMatch(intent -> PlayerService.EVENT_FAILED.equals(intent.getAction())), 10000);
        assertFalse(service.isDownloading());
    }

    @Test
    public void removingTheTaskReleasesThePlayer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openFromDirectory("Song A.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());
        mFixture.host.runUntil(service::isPlaying, 10000);

        // Simulates the user swiping the app away; every player the service created must then be
        // in the END state, which means it was released.
        service.onTaskRemoved(new Intent());
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void emptyTrackIsDownloadedWithoutACrash() throws Exception {
        // A zero-byte track in its own room, so the download must create an empty file and end
        // without crashing.
        long empty = mFixture.putFile(mFixture.createRoom("Empty"), "Empty.mp3", new byte[0]);
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Empty");
        openFromDirectory(directory, "Empty.mp3");
        PlayerService service = mFixture.host.service(PlayerService.class.getName());

        mFixture.host.runUntil(() -> service.getCurrentNodeId() == empty && !service.isDownloading()
                && new File(mFixture.app.getFilesDir(), "downloads/" + empty).exists(), 10000);
    }

    private AudioPlayerActivity openFromDirectory(String name) {
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Music");
        return openFromDirectory(directory, name);
    }

    private AudioPlayerActivity openFromDirectory(DirectoryActivity directory, String name) {
        // Robolectric only records the activity the directory screen starts, so the player
        // activity is built here from that recorded intent.
        mFixture.tapRow(directory, name);
        Intent[] started = new Intent[1];
        mFixture.host.runUntil(
                () -> (started[0] = shadowOf(directory).getNextStartedActivity()) != null, 10000);
        assertEquals(AudioPlayerActivity.class.getName(), started[0].getComponent()
                .getClassName());
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class,
                started[0]).setup().get();
        // The player activity binds to PlayerService, and the binding intent must not be handed to
        // onStartCommand.
        mFixture.dropBindIntents();
        mFixture.host.runUntil(() -> true, 0);
        return activity;
    }

    /** Opens Song A while the server is held, so its download waits on its way there. */
    private AudioPlayerActivity openSongAWhileItsDownloadIsHeld() throws Exception {
        DirectoryActivity directory = mFixture.openDirectory();
        mFixture.openPath(directory, "Music");
        // The lock is taken before the row is tapped, so Song A's download blocks as soon as it
        // reaches the server.
        mServer = mFixture.hold(mFixture.serverState());
        AudioPlayerActivity activity = openFromDirectory(directory, "Song A.mp3");
        // Waits up to ten seconds for a thread in the BLOCKED state with DownloadTask on its
        // stack.
        mDownload = mFixture.awaitWaitingThread(DownloadTask.class.getName());
        return activity;
    }

    /** The player controls in their order: previous, play/pause, next, stop. */
    private static View controllerButton(AudioPlayerActivity activity, int index) {
        FrameLayout container = activity.findViewById(R.id.container_player);
        // The controller is the last child added to the player container, and its first child
        // holds the buttons; a change in that layout moves the indices.
        ViewGroup controller = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        return ((ViewGroup) controller.getChildAt(0)).getChildAt(index);
    }

    private static List<String> names(List<PlayListItem> playlist) {
        List<String> names = new ArrayList<>();
        for (PlayListItem item : playlist) {
            names.add(item.getName());
        }
        return names;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) mFixture.app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Looks the player notification up by id 5.
        return shadowOf(manager).getNotification(5);
    }

    /** The player notification's custom view, as the system shows it. */
    private View notificationView() {
        // Inflates the notification's RemoteViews into a throwaway parent, so its views can be
        // read and clicked like the ones the system shows.
        return notification().contentView.apply(mFixture.app, new FrameLayout(mFixture.app));
    }

    private String notificationText() {
        return ((TextView) notificationView().findViewById(R.id.view_name)).getText().toString();
    }

    private void tapNotification(int viewId) {
        notificationView().findViewById(viewId).performClick();
        mFixture.host.runUntil(() -> true, 0);
    }
}
