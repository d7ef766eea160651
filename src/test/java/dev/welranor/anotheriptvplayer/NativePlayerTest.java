/*
 * Drives the native live player the way the Dart side starts it, then checks what reaches the
 * network, the player and the screen. Each test calls startNativeLivePlayer on the live_player
 * channel and builds NativeLivePlayerActivity from the intent the host LivePlayerActivity started.
 * A loopback HTTP server logs every request path with its User-Agent. A handler on the Dart end of
 * the host's player holder logs each call the activity makes back and answers the favourite
 * queries. The main looper is idled after starts and key presses, so posted work has run before
 * anything is asserted.
 */
package dev.welranor.anotheriptvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.codec.MethodCall;

import channel.PlatformChannel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import player.StreamPlayer;

/** The native player as the Dart side starts it, on streams from a local HTTP server and a file. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {
    /**
     * A master playlist with three audio renditions in group aud: one with NAME and LANGUAGE, one
     * with only LANGUAGE, one with neither. The audio test expects English, de and Audio 3, so a
     * missing name falls back to the language and then to a numbered label.
     */
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"de\"\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"aud\"\nvideo.m3u8\n";

    /**
     * Synchronized because the server's handler adds entries on its own thread while the test
     * thread reads and clears the list; each entry is the path, a space and the User-Agent.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Calls the activity sent to the Dart side, in order; methods() reduces them to names.
     */
    private final List<MethodCall> dartCalls = new ArrayList<>();
    private HttpServer server;
    private String base;
    private ActivityController<LivePlayerActivity> host;
    private ActivityController<NativeLivePlayerActivity> controller;
    private NativeLivePlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below for base; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // .m3u8 paths and the extensionless /channel get the playlist, .ts paths a short fixed
            // body, and any other path null, which becomes a 404.
            byte[] body = path.endsWith(".m3u8") || path.equals("/channel") ? PLAYLIST.getBytes(StandardCharsets.UTF_8)
                    : path.endsWith(".ts") ? new byte[]{0x47, 0x40, 0x00, 0x10} : null;
            // A length of -1 tells HttpServer there is no body, as the 404 needs; otherwise the
            // exact byte count is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        host = Robolectric.buildActivity(LivePlayerActivity.class).setup();
        // isLiveFavorite is true only for stream id fav, toggleLiveFavorite always reports a
        // favourite with a message, and any other method succeeds with null.
        new PlatformChannel(LivePlayerActivity.playerHolder.dartEnd, "dev.welranor.ray/live_player").setMethodCallHandler((call, result) -> {
            dartCalls.add(call);
            if (call.method.equals("isLiveFavorite")) {
                result.success(Map.of("isFavorite", "fav".equals(call.argument("streamId"))));
            } else if (call.method.equals("toggleLiveFavorite")) {
                result.success(Map.of("isFavorite", true, "message", "Added to favorites"));
            } else {
                result.success(null);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        LivePlayerActivity.playerHolder = null;
        LivePlayerActivity.pendingQueue = null;
    }

    /** startNativeLivePlayer from the Dart side, then the activity that it starts. */
    private NativeLivePlayerActivity start(Object... arguments) {
        // The first element of the channel's reply must be success before there is an activity
        // intent to read.
        assertEquals("success", HostChannelsTest.call("live_player", "startNativeLivePlayer", HostChannelsTest.args(arguments)).get(0));
        // Pops the intent started from the host; a second start in one test replaces controller
        // and activity, so later asserts and helpers act on the new screen.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(NativeLivePlayerActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private List<String> methods() {
        List<String> names = new ArrayList<>();
        for (MethodCall call : dartCalls) {
            names.add(call.method);
        }
        return names;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote key, with the focused view reported as the platform would. */
    private void press(int keyCode) {
        // Idling first lets pending focus moves settle before the focused view is copied to the
        // shadow; DOWN and UP are both sent, as a real press delivers both.
        idle();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private View focused() {
        return activity.getWindow().getDecorView().findFocus();
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void opensPlayingWithUserAgentTitleFavouriteAndOneFirstFrameNotice() {
        start("streamUrl", base + "/live.m3u8", "title", "One", "queueUrls", List.of(base + "/live.m3u8", base + "/b.ts"),
                "queueIds", List.of("fav", "2"), "queueIndex", 0);
        // One request, with the app's user agent: neither /b.ts from the queue nor the variant
        // playlist is fetched at start.
        assertEquals(List.of("/live.m3u8 RAYS/5.0"), requests);
        assertTrue(activity.player.isPlaying());
        assertEquals("One", text(activity.nowInfoChannel));
        assertEquals("Pause", text(activity.playPauseButton));
        assertEquals("★ Favorited", text(activity.favoriteButton));
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);
        // Pause then resume; the list below must still hold just one first-frame notice, after the
        // favourite query and stamped with a Long ts.
        activity.playPauseButton.performClick();
        activity.playPauseButton.performClick();
        assertEquals(List.of("isLiveFavorite", "nativeFullscreenFirstFrame"), methods());
        assertTrue(dartCalls.get(1).argument("ts") instanceof Long);
    }

    @Test
    public void noStreamUrlClosesTheScreen() {
        // With no streamUrl extra the activity finishes during setup and never creates a player.
        NativeLivePlayerActivity empty = Robolectric.buildActivity(NativeLivePlayerActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(empty.player);
    }

    @Test
    public void anExtensionlessPlaylistIsRetriedOnceAsHlsAndADeadUrlOnlyOnce() {
        // The extensionless /channel takes two requests, the first attempt and one HLS retry
        // marked by hlsFallbackUsed, and then plays.
        start("streamUrl", base + "/channel");
        assertEquals(2, requests.size());
        assertTrue(activity.hlsFallbackUsed);
        assertTrue(activity.player.isPlaying());
        requests.clear();
        // A 404 path is also tried exactly twice and then left stopped.
        start("streamUrl", base + "/dead");
        assertEquals(2, requests.size());
        assertFalse(activity.player.isPlaying());
    }

    @Test
    public void audioDialogListsThePlaylistTracksAndSelectsThePickedOne() {
        start("streamUrl", base + "/live.m3u8");
        activity.audioButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(List.of("English", "de", "Audio 3"), List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
        // Row 0, the DEFAULT=YES rendition, is checked when the dialog opens.
        assertEquals(0, list.getCheckedItemPosition());
        // Picking row 1 shows a toast, moves the selection in track group 0 from track 0 to track
        // 1 and closes the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Audio changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.player.getCurrentTracks().groups.get(0).selected[1]);
        assertFalse(activity.player.getCurrentTracks().groups.get(0).selected[0]);
        assertFalse(dialog.isShowing());

        // A bare .ts stream reports no audio tracks and the button answers with a toast.
        start("streamUrl", base + "/tv.ts");
        activity.audioButton.performClick();
        assertEquals("No audio tracks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previousAndNextWrapRoundTheQueueAndPlayTheNewChannel() throws Exception {
        // A local file played through its file: URI, so it makes no request on the server.
        File local = new File(host.get().getFilesDir(), "one.ts");
        Files.write(local.toPath(), new byte[]{0x47});
        start("streamUrl", local.toURI().toString(), "title", "One", "queueIndex", 0,
                "queueUrls", List.of(local.toURI().toString(), base + "/two.ts", base + "/three.m3u8"),
                "queueTitles", List.of("One", "Two", "Three"), "queueIds", List.of("1", "2", "3"),
                "currentProgramTitle", "Headlines", "nextProgramTitle", "Sport", "followingProgramTitles", List.of("Film"));
        assertTrue(activity.player.isPlaying());
        // Previous from index 0 wraps to the last index, 2.
        activity.previousChannelButton.performClick();
        assertEquals(2, activity.currentIndex);
        assertEquals("Three", text(activity.nowInfoChannel));
        // The EPG arguments belonged to the starting channel, so Three shows No EPG data and an
        // empty next line.
        assertEquals("Current: No EPG data", text(activity.nowInfoCurrent));
        assertEquals("", text(activity.nowInfoNext));
        assertEquals(List.of("/three.m3u8 RAYS/5.0"), requests);
        // From index 2, next wraps to 0, the local file with no request, then moves on to 1.
        activity.nextChannelButton.performClick();
        activity.nextChannelButton.performClick();
        assertEquals(1, activity.currentIndex);
        assertEquals("/two.ts RAYS/5.0", requests.get(requests.size() - 1));
        assertEquals("Two", activity.getTitle().toString());
        assertTrue(activity.player.isPlaying());
        // One favourite query at start and one for each of the three channel changes.
        assertEquals(4, Collections.frequency(methods(), "isLiveFavorite"));
    }

    @Test
    public void blankOrIdenticalNeighbourUrlsAreSkipped() {
        // With a, blank, a at index 0, next skips the blank entry and the entry whose URL matches
        // the playing one, and previous does the same backwards, so the index stays 0 with one
        // request.
        start("streamUrl", base + "/a.ts", "queueIndex", 0, "queueUrls", List.of(base + "/a.ts", " ", base + "/a.ts"));
        activity.nextChannelButton.performClick();
        activity.previousChannelButton.performClick();
        assertEquals(0, activity.currentIndex);
        assertEquals(1, requests.size());
    }

    @Test
    public void channelListShowsTitlesAndPlaysThePickedRow() {
        start("streamUrl", base + "/a.ts", "queueIndex", 1, "queueUrls", List.of(base + "/a.ts", base + "/b.ts", base + "/c.ts"),
                "queueTitles", List.of("A", " ", "C"), "nextProgramTitle", "Sport");
        activity.channelListButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The blank title at index 1 is listed as Channel 2, its 1-based position; the checked row
        // is the current index.
        assertEquals("Channel 2", list.getAdapter().getItem(1));
        assertEquals(1, list.getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(2, activity.currentIndex);
        assertEquals("C", text(activity.nowInfoChannel));
        // The next-programme title belonged to the starting channel, so it is cleared after the
        // switch.
        assertEquals("", text(activity.nowInfoNext));
        assertEquals("/c.ts RAYS/5.0", requests.get(requests.size() - 1));
        assertNull(activity.primaryDialog);

        // 501 entries exceed the list's limit, so the button answers with a toast instead.
        List<String> many = Collections.nCopies(501, base + "/a.ts");
        start("streamUrl", base + "/a.ts", "queueUrls", many);
        activity.channelListButton.performClick();
        assertEquals("Channel list is too large. Use Next/Previous Channel.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonTogglesThroughTheDartSide() {
        // Index 1's id 2 is not the id the handler treats as favourite, so the button starts
        // unfavourited; its logo b.png goes out as imagePath.
        start("streamUrl", base + "/a.ts", "queueIndex", 1, "queueUrls", List.of(base + "/a.ts", base + "/b.ts"),
                "queueTitles", List.of("A", "B"), "queueIds", List.of("1", "2"), "queueLogos", List.of("", "b.png"));
        assertEquals("☆ Favorite", text(activity.favoriteButton));
        activity.favoriteButton.performClick();
        MethodCall toggle = dartCalls.get(dartCalls.size() - 1);
        assertEquals("toggleLiveFavorite", toggle.method);
        assertEquals(Map.of("streamId", "2", "streamName", "B", "imagePath", "b.png"), toggle.arguments);
        // Label and toast both come from the handler's reply.
        assertEquals("★ Favorited", text(activity.favoriteButton));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seeksNeverGoBeforeTheStartAndPlayPauseFollowsThePlayer() {
        start("streamUrl", base + "/a.ts");
        StreamPlayer player = activity.player;
        // Two forwards and one rewind end at 10000 ms; two more rewinds would go below zero and
        // stop at 0.
        activity.forwardButton.performClick();
        activity.forwardButton.performClick();
        activity.rewindButton.performClick();
        assertEquals(10000, player.getCurrentPosition());
        activity.rewindButton.performClick();
        activity.rewindButton.performClick();
        assertEquals(0, player.getCurrentPosition());
        activity.playPauseButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", text(activity.playPauseButton));
        activity.playPauseButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals("Pause", text(activity.playPauseButton));
    }

    @Test
    public void remoteShowsMovesActivatesAndHidesTheControls() {
        start("streamUrl", base + "/a.ts", "queueIndex", 0, "queueUrls", List.of(base + "/a.ts", base + "/b.ts"), "queueTitles", List.of("A", "B"));
        // The first key while hidden shows controls and now-info and focuses play/pause, scaled to
        // 1.08 while focused.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.nowInfoContainer.getVisibility());
        assertSame(activity.playPauseButton, focused());
        assertEquals(1.08f, activity.playPauseButton.getScaleX(), 0f);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(activity.forwardButton, focused());
        // Forward is the rightmost control, so DPAD_RIGHT keeps focus there; play/pause is back at
        // scale 1.0 after losing focus.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame("the right edge stays on forward", activity.forwardButton, focused());
        assertEquals(1.0f, activity.playPauseButton.getScaleX(), 0f);
        activity.channelListButton.requestFocus();
        // Center opens the focused button's list dialog; focusRestorePending stays false while it
        // shows.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.primaryDialog.isShowing());
        assertFalse(activity.focusRestorePending);
        // BACK closes the dialog first, clears primaryDialog and returns focus to the button that
        // opened it.
        press(KeyEvent.KEYCODE_BACK);
        assertNull(activity.primaryDialog);
        assertSame(activity.channelListButton, focused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(activity.primaryDialog).clickOnItem(1);
        assertEquals(1, activity.currentIndex);
        assertEquals("/b.ts RAYS/5.0", requests.get(requests.size() - 1));
        idle();
        // With no dialog, BACK hides the controls, and a second BACK finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsHideFiveSecondsAfterTheLastKey() {
        start("streamUrl", base + "/a.ts");
        // Each key restarts a five-second hide timer: the key at 4 s keeps the controls up at 8 s,
        // and they hide at 9 s.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        assertFalse(activity.controlsVisible);
    }

    @Test
    public void closingReleasesThePlayerAndClearsKeepScreenOn() {
        StreamPlayer player = start("streamUrl", base + "/a.ts").player;
        // Destroying ends playback, nulls the player field and clears flag 128.
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
        assertNull(activity.player);
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
    }

    @Test
    public void nowInfoShowsProgrammesWithTimeRangesFromEveryInputForm() {
        // UTC as the default zone fixes the formatted times below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Starts accept epoch seconds and milliseconds: 1700000000 s and 1700001800000 ms lie 1800
        // s apart and show as 10:13 PM - 10:43 PM in UTC; date-time strings with or without
        // seconds and bare HH:mm also parse.
        start("streamUrl", base + "/a.ts", "title", "News 24",
                "currentProgramTitle", "Headlines", "currentProgramStart", "1700000000", "currentProgramEnd", "1700001800000",
                "nextProgramTitle", "Sport", "nextProgramStart", "2026-12-15 20:00", "nextProgramEnd", "2026-12-15 21:30:15",
                "followingProgramTitles", List.of("Film", " ", "Late"), "followingProgramStarts", List.of("21:30", "x", "25:99"),
                "followingProgramEnds", List.of("23:00:00", "x", "26:00"));
        assertEquals("News 24", text(activity.nowInfoChannel));
        assertEquals("Current: Headlines (10:13 PM - 10:43 PM)", text(activity.nowInfoCurrent));
        // The blank third title is skipped but still uses Next 3, so Late is Next 4; its invalid
        // times leave it without a range.
        assertEquals("Next 1: Sport (8:00 PM - 9:30 PM)\nNext 2: Film (9:30 PM - 11:00 PM)\nNext 4: Late", text(activity.nowInfoNext));

        // A blank current title with an unparsable start gives No EPG data, and with no next
        // titles the next line is empty.
        start("streamUrl", base + "/a.ts", "currentProgramTitle", " ", "currentProgramStart", "bad");
        assertEquals("Current: No EPG data", text(activity.nowInfoCurrent));
        assertEquals("", text(activity.nowInfoNext));
    }
}
