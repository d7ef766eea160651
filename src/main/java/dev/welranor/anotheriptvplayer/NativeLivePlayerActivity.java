/*
 * Plays one live stream full-screen with ExoPlayer and lets a remote control step through a
 * channel queue, show and hide an on-screen control bar, and read programme-guide lines. onCreate
 * reads the queue and guide data from an in-memory hand-off or from intent extras, builds the
 * player and calls prepareMedia. switchChannel later reuses prepareMedia for other queue entries.
 * dispatchKeyEvent routes remote keys: the first press reveals the controls, later presses move
 * focus or act, and each action restarts a five-second hide timer on the shared main-thread
 * handler. Favorite state is requested over a platform channel, and updateNowInfo rebuilds the
 * guide text whenever the title or guide fields change.
 */
package dev.welranor.anotheriptvplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.bridge.FavoriteCallbackListener;
import app.bridge.FocusScaleListener;
import liveplayer.LayoutChangeListener;
import app.bridge.PlayerControlClickListener;
import app.bridge.PlayerEventListener;

import channel.PlatformChannel;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import player.StreamPlayer;

import runnables.FocusRestoreTask;

import tasks.HideControlsTask;

public final class NativeLivePlayerActivity extends Activity {
    /**
     * True while the control bar and now-info panel are shown. dispatchKeyEvent reads it to decide
     * whether a key only reveals the controls or acts on them.
     */
    public boolean controlsVisible;
    /**
     * Main-looper handler shared by the hide timer and the focus-restore posts, so all these tasks
     * run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PlayerView playerView;
    public StreamPlayer player;
    public LinearLayout controlsContainer;
    public Button previousChannelButton;
    public Button channelListButton;
    public Button nextChannelButton;
    public Button favoriteButton;
    public Button audioButton;
    public Button rewindButton;
    public Button playPauseButton;
    public Button forwardButton;
    public LinearLayout nowInfoContainer;
    public TextView nowInfoChannel;
    public TextView nowInfoCurrent;
    public TextView nowInfoNext;
    public String currentUrl;
    public boolean hlsFallbackUsed;
    public boolean transitionPending;
    public boolean focusRestorePending;
    /**
     * The four channel lists are parallel and indexed by currentIndex. They stay empty lists
     * rather than null when no queue is supplied.
     */
    public List channelUrls = Collections.EMPTY_LIST;
    public List channelTitles = Collections.EMPTY_LIST;
    public List channelIds = Collections.EMPTY_LIST;
    public List channelLogos = Collections.EMPTY_LIST;
    /**
     * -1 means no queue position is known; getOrNull lookups then return null and switchChannel
     * clamps it through Math.min.
     */
    public int currentIndex = -1;
    public String currentProgramTitle;
    public String nextProgramTitle;
    public String currentProgramStart;
    public String currentProgramEnd;
    public String nextProgramStart;
    public String nextProgramEnd;
    /**
     * Held as Object but always assigned a List, and cast back to List in updateNowInfo. Entry i
     * describes the programme shown as "Next i+2".
     */
    public Object followingTitles = Collections.EMPTY_LIST;
    public Object followingStarts = Collections.EMPTY_LIST;
    public Object followingEnds = Collections.EMPTY_LIST;

    /**
     * Both dialogs are checked in dispatchKeyEvent. The secondary one is dismissed first on BACK.
     */
    public AlertDialog primaryDialog;
    public AlertDialog secondaryDialog;

    /**
     * A single instance is reused, so removeCallbacks in scheduleControlsHide and onDestroy can
     * cancel the one pending run.
     */
    public final HideControlsTask hideControlsTask = new HideControlsTask(4, this);

    /**
     * Returns a time such as "2:30 PM", or an empty string for null, blank or unparseable input.
     * Callers treat the empty string as meaning no time.
     */
    public static String formatTimeOfDay(String raw) {
        var input = (raw == null ? null : raw.trim());
        if (input == null) {
            input = "";
        }
        if (input.length() == 0) {
            return "";
        }
        // Numeric input is an epoch timestamp: milliseconds with 13+ digits, seconds otherwise.
        var numeric = StringsKt.toLongOrNull(input);
        // Example: a 10-digit value is read as seconds and multiplied by 1000, while a 13-digit
        // value is used as milliseconds. The result is formatted in the device's default time
        // zone.
        if (numeric != null) {
            var epoch = input.length() >= 13 ? numeric.longValue() : numeric.longValue() * 1000L;
            var out = new SimpleDateFormat("h:mm a", Locale.US);
            return out.format(new Date(epoch));
        }
        // DateFormat.parse may stop before the end of the text, so the longer date-time patterns
        // are tried before the shorter time-only ones. For example, "14:30" fails the first three
        // patterns and matches "HH:mm", giving "2:30 PM".
        var formats = CollectionsKt.listOf(new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"});
        for (var pattern : formats) {
            try {
                var formatter = new SimpleDateFormat(pattern, Locale.US);
                // Non-lenient parsing rejects out-of-range fields such as "25:00" instead of
                // rolling them over. If every pattern throws, the loop falls through to the empty
                // result.
                formatter.setLenient(false);
                var parsed = formatter.parse(input);
                if (parsed == null) {
                    continue;
                }
                return new SimpleDateFormat("h:mm a", Locale.US).format(parsed);
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * Both ends must format, or the whole range is dropped. Example: "14:30" and "15:00" give "
     * (2:30 PM - 3:00 PM)"; the leading space lets callers append the result straight after a
     * title.
     */
    public static String formatTimeRange(String start, String end) {
        var s = formatTimeOfDay(start);
        var e = formatTimeOfDay(end);
        if (s.length() == 0 || e.length() == 0) {
            return "";
        }
        return " (" + s + " - " + e + ")";
    }

    /**
     * The same eight buttons drive the focus check in showControls and the focus-scale listeners
     * in onCreate. A button missing from this list gets neither.
     */
    public final List<Button> getControlButtons() {
        return CollectionsKt.listOf(new Button[]{channelListButton, rewindButton, playPauseButton, forwardButton, audioButton, nextChannelButton, previousChannelButton, favoriteButton});
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. Key-up events go to the default dispatch, so each
        // press acts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // While a dialog is open, only BACK is handled here.
        boolean modalOpen = (primaryDialog != null && primaryDialog.isShowing()) || (secondaryDialog != null && secondaryDialog.isShowing());
        // With a dialog open, every key except BACK passes on to the normal dispatch so the dialog
        // can handle it.
        if (modalOpen && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }

        // Logs only the first event of a held key, not each auto-repeat.
        if (event.getRepeatCount() == 0) {
            Log.d("NATIVE_LIVE", "dpad key=" + event.getKeyCode() + " controlsVisible=" + controlsVisible);
        }

        return switch (event.getKeyCode()) {
            // Up and down never move focus. They reveal the controls or keep them up by restarting
            // the hide timer.
            case KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (controlsVisible) {
                    scheduleControlsHide();
                } else {
                    showControls();
                }
                yield true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT -> {
                // When the controls are hidden, the first left press only reveals them and does
                // not move focus.
                if (!controlsVisible) {
                    showControls();
                    yield true;
                }
                var focused = getCurrentFocus();
                var next = focused != null ? focused.focusSearch(View.FOCUS_LEFT) : null;
                // When nothing is focusable to the left, focus jumps to the rewind button. The
                // right-hand case does the same with the forward button.
                if (next == null || !next.isFocusable()) {
                    rewindButton.requestFocus();
                } else {
                    next.requestFocus();
                }
                scheduleControlsHide();
                yield true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!controlsVisible) {
                    showControls();
                    yield true;
                }
                var focused = getCurrentFocus();
                var next = focused != null ? focused.focusSearch(View.FOCUS_RIGHT) : null;
                if (next == null || !next.isFocusable()) {
                    forwardButton.requestFocus();
                } else {
                    next.requestFocus();
                }
                scheduleControlsHide();
                yield true;
            }
            // The key is consumed without calling the default dispatch, so the focused button does
            // not receive it directly. The work goes through the posted FocusRestoreTask instead.
            case KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                Log.d("NATIVE_LIVE", "transition remote_ok ts=" + System.currentTimeMillis());
                if (!controlsVisible) {
                    showControls();
                    yield true;
                }
                // The flag is set before posting, so repeated presses do not queue further tasks
                // while it stays set. A null focus falls back to the play/pause button.
                if (!focusRestorePending) {
                    var current = this.getCurrentFocus();
                    if (current == null) {
                        current = playPauseButton;
                    }
                    var id = current;
                    focusRestorePending = true;
                    mainHandler.post(new FocusRestoreTask(3, id, this));
                }
                yield true;
            }
            // BACK peels off one layer per press, in this order: the secondary dialog, the primary
            // dialog, the visible controls, and only then the activity itself.
            case KeyEvent.KEYCODE_BACK -> {
                if (secondaryDialog != null && secondaryDialog.isShowing()) {
                    var d = secondaryDialog;
                    if (d != null) {
                        d.dismiss();
                    }
                    yield true;
                }
                if (primaryDialog != null && primaryDialog.isShowing()) {
                    var d = primaryDialog;
                    if (d != null) {
                        d.dismiss();
                    }
                    yield true;
                }
                if (controlsVisible) {
                    hideControls();
                    yield true;
                }
                finish();
                yield true;
            }
            default -> super.dispatchKeyEvent(event);
        };
    }

    /**
     * Moves delta places through the queue, wrapping at both ends. It does nothing when there is
     * no player, fewer than two channels, a blank target URL, or a target URL equal to the current
     * one.
     */
    public final void switchChannel(int delta) {
        var p = player;
        if (p == null) {
            return;
        }
        var total = channelUrls.size();
        if (total < 2) {
            return;
        }
        // Clamping keeps an out-of-range index inside the list. A -1 index passes through
        // unchanged: with 5 channels and delta +1, (-1+1+5)%5 gives 0.
        var fromIndex = Math.min(currentIndex, CollectionsKt.getLastIndex(channelUrls));
        // Adding total keeps the sum non-negative for a step of -1. Example: from index 0 with 5
        // channels, (0-1+5)%5 gives 4, the last channel.
        var targetIndex = ((fromIndex + delta) + total) % total;
        var nextUrl = (String) channelUrls.get(targetIndex);
        if (StringsKt.isBlank(nextUrl)) {
            return;
        }
        var previousUrl = CollectionsKt.getOrNull(channelUrls, fromIndex);
        if (nextUrl.equals(previousUrl)) {
            return;
        }
        currentIndex = targetIndex;
        var title = (String) CollectionsKt.getOrNull(channelTitles, targetIndex);
        if (title == null) {
            title = "";
        }
        // A missing or blank queue title keeps the current window title rather than clearing it.
        setTitle(StringsKt.isBlank(title) ? getTitle() : title);
        // The programme data came with the first channel, so the new one shows none.
        currentProgramTitle = nextProgramTitle = null;
        currentProgramStart = currentProgramEnd = nextProgramStart = nextProgramEnd = null;
        followingTitles = followingStarts = followingEnds = Collections.EMPTY_LIST;
        updateNowInfo();
        Log.d("NATIVE_LIVE", "channel_switch index=" + targetIndex + " title=" + getTitle());
        currentUrl = nextUrl;
        // Reset on every switch, before prepareMedia(nextUrl, false) starts the new URL without
        // forcing HLS.
        hlsFallbackUsed = false;
        prepareMedia(nextUrl, false);
        // The label is set to "Pause" because prepareMedia has just asked the player to play when
        // ready.
        setPlayPauseText(true);
        refreshFavoriteState();
    }

    /**
     * Reads the player from the view rather than the player field, because onCreate calls this
     * before that field is assigned. It returns quietly if the view holds no ExoPlayer.
     */
    public final void prepareMedia(String url, boolean forceHls) {
        var pv = playerView;
        var activePlayer = pv.getPlayer();
        var p = activePlayer instanceof ExoPlayer ? (ExoPlayer) activePlayer : null;
        if (p == null) {
            return;
        }
        Log.d("NATIVE_LIVE", "transition media_item_assign_start ts=" + System.currentTimeMillis() + " forceHls=" + forceHls);
        var uri = Uri.parse(url);
        var lowerUrl = url.toLowerCase(Locale.US);
        // The MIME hint comes from the lowercased URL ending. For example, ".M3U8" counts as HLS
        // and ".ts" as MPEG-TS. A URL with a query string after ".m3u8" gets no hint, so the media
        // source factory must detect the type itself unless forceHls is true.
        var mimeHint = forceHls || lowerUrl.endsWith(".m3u8")
                ? "application/x-mpegURL"
                : lowerUrl.endsWith(".ts")
                ? "video/mp2t"
                : null;
        var mediaItem = new MediaItem(uri, mimeHint);
        // The media item must be set before prepare, and prepare must be called before
        // play-when-ready is set. Each step is timestamped in the log.
        p.setMediaItem(mediaItem);
        Log.d("NATIVE_LIVE", "transition media_item_assign_done ts=" + System.currentTimeMillis());
        Log.d("NATIVE_LIVE", "transition prepare_called ts=" + System.currentTimeMillis());
        var exoImpl = (StreamPlayer) p;
        exoImpl.prepare();
        Log.d("NATIVE_LIVE", "transition play_when_ready_set ts=" + System.currentTimeMillis());
        exoImpl.verifyThread();
        exoImpl.updatePlayWhenReady(1, true);
    }

    /**
     * Looks up the current channel's id and asks over the platform channel whether it is a
     * favorite. FavoriteCallbackListener handles the reply asynchronously.
     */
    public final void refreshFavoriteState() {
        var messenger = LivePlayerActivity.playerHolder;
        // Without a messenger there is nothing to ask, and the button label is left as it was.
        if (messenger == null) {
            return;
        }
        var id = (String) CollectionsKt.getOrNull(channelIds, currentIndex);
        // A missing id, for example when currentIndex is -1, shows the not-favorite label without
        // making a call.
        if (StringsKt.isBlank(id == null ? "" : id)) {
            setFavoriteText(false);
            return;
        }
        new PlatformChannel(messenger, "dev.welranor.ray/live_player").invokeMethod("isLiveFavorite", MapsKt.mapOf(new Pair("streamId", id == null ? "" : id)), new FavoriteCallbackListener(this, 0));
    }

    public final void scheduleControlsHide() {
        // Removing before posting keeps at most one pending hide. Each call therefore restarts the
        // full five-second countdown.
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.postDelayed(hideControlsTask, 5000L);
    }

    public final void showControls() {
        controlsVisible = true;
        var ll = controlsContainer;
        ll.setVisibility(View.VISIBLE);
        var la = nowInfoContainer;
        la.setVisibility(View.VISIBLE);

        // If any control button already has focus, that focus is kept. Otherwise play/pause takes
        // focus, so the remote always has a visible target.
        var buttons = getControlButtons();
        var hasFocused = false;
        var iterator = buttons.iterator();
        while (iterator.hasNext()) {
            var btn = iterator.next();
            if (btn.isFocused()) {
                hasFocused = true;
                break;
            }
        }
        if (!hasFocused) {
            var fallback = playPauseButton;
            fallback.requestFocus();
        }
        scheduleControlsHide();
    }

    public final void hideControls() {
        controlsVisible = false;
        var ll = controlsContainer;
        ll.setVisibility(View.GONE);
        var la = nowInfoContainer;
        la.setVisibility(View.GONE);
        var pv = playerView;
        // Moves focus off the now-hidden buttons onto the player view.
        pv.requestFocus();
    }

    public final void setFavoriteText(boolean isFavorite) {
        var favorite = favoriteButton;
        // The label only changes the text between the favorited and not-favorited forms. The click
        // handling lives in PlayerControlClickListener.
        favorite.setText((isFavorite ? "\u2605 Favorited" : "\u2606 Favorite"));
    }

    /**
     * Rebuilds the three now-info lines from the window title and the guide fields, logging both
     * the raw inputs and the rendered text.
     */
    public final void updateNowInfo() {
        var title = nowInfoChannel;
        var fallbackTitle = getTitle();
        var channelTitle = fallbackTitle == null ? "Live" : fallbackTitle;
        // A null or blank window title is shown as "Live".
        title.setText(StringsKt.isBlank(channelTitle) ? "Live" : channelTitle);
        var current = currentProgramTitle;
        // Blank programme titles are treated as missing, so the line reads "No EPG data" instead
        // of an empty title.
        if (current != null && StringsKt.isBlank(current)) {
            current = null;
        }
        var currentTitle = current;
        var current2 = nextProgramTitle;
        if (current2 != null && StringsKt.isBlank(current2)) {
            current2 = null;
        }
        var nextTitle = current2;

        var currentRange = formatTimeRange(currentProgramStart, currentProgramEnd);
        var nextRange = formatTimeRange(nextProgramStart, nextProgramEnd);
        var chain = new StringBuilder();
        chain.append("[EPG_CHAIN] fullscreen_render_input ")
                .append("channel=\"").append(getTitle() == null ? "" : getTitle()).append("\" ")
                .append("current_raw=\"").append(currentProgramTitle == null ? "" : currentProgramTitle).append("\" ")
                .append("next_raw=\"").append(nextProgramTitle == null ? "" : nextProgramTitle).append("\" ")
                .append("current_start=").append(currentProgramStart == null ? "" : currentProgramStart).append(" ")
                .append("current_end=").append(currentProgramEnd == null ? "" : currentProgramEnd).append(" ")
                .append("next_start=").append(nextProgramStart == null ? "" : nextProgramStart).append(" ")
                .append("next_end=").append(nextProgramEnd == null ? "" : nextProgramEnd);
        Log.d("NATIVE_LIVE", chain.toString());

        var currentView = nowInfoCurrent;
        currentView.setText(currentTitle != null ?
                ("Current: " + currentTitle + currentRange) :
                "Current: No EPG data");

        var nextLines = new ArrayList<String>();
        if (nextTitle != null) {
            nextLines.add("Next 1: " + nextTitle + nextRange);
        }
        // Following entries are numbered from their list index, not from the lines already added.
        // A blank entry is skipped but keeps its number, and with no next title, following ["A"]
        // yields only "Next 2: A".
        int idx = 0;
        for (var size = ((List<?>) followingTitles).size(); idx < size; idx++) {
            var trimmed = ((String) ((List<?>) followingTitles).get(idx)).trim();
            if (trimmed.length() != 0) {
            // Start and end times come from the parallel lists via getOrNull. If either is missing
            // or unparseable, formatTimeRange returns "" and no range is shown.
            nextLines.add(("Next " + (idx + 2) + ": " + trimmed + formatTimeRange((String) CollectionsKt.getOrNull((List) followingStarts, idx), (String) CollectionsKt.getOrNull((List) followingEnds, idx))));
        }
        }
        var nextView = nowInfoNext;
        // With no lines the panel's next text becomes an empty string.
        nextView.setText(String.join("\n", nextLines));
        var finalCurrent = nowInfoCurrent;
        var finalNext = nowInfoNext;
        var out = new StringBuilder();
        out.append("[EPG_CHAIN] fullscreen_render_output ")
                .append("current_text=\"").append(finalCurrent.getText()).append("\" ")
                .append("next_text=\"").append(finalNext.getText()).append("\" ")
                .append("current_fallback=").append(currentTitle == null).append(" ")
                .append("next_fallback=").append(nextTitle == null);
        Log.d("NATIVE_LIVE", out.toString());
    }

    public final void setPlayPauseText(boolean isPlaying) {
        var button = playPauseButton;
        button.setText(isPlaying ? "Pause" : "Play");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long requestTs = System.currentTimeMillis();
        setContentView(R.layout.activity_native_live_player);
        // onDestroy clears the keep-screen-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        var requestTsFromIntent = getIntent().getLongExtra("extra_request_ts", 0L);
        Log.d("NATIVE_LIVE", "transition activity_open ts=" + requestTs + " requestTs=" + requestTsFromIntent);
        Log.d("NATIVE_LIVE", "transition native_oncreate_start ts=" + requestTs);

        playerView = findViewById(R.id.playerView);
        controlsContainer = findViewById(R.id.controlsContainer);
        previousChannelButton = findViewById(R.id.previousChannelButton);
        channelListButton = findViewById(R.id.channelListButton);
        nextChannelButton = findViewById(R.id.nextChannelButton);
        favoriteButton = findViewById(R.id.favoriteButton);
        audioButton = findViewById(R.id.audioButton);
        rewindButton = findViewById(R.id.rewindButton);
        playPauseButton = findViewById(R.id.playPauseButton);
        forwardButton = findViewById(R.id.forwardButton);
        nowInfoContainer = findViewById(R.id.nowInfoContainer);
        nowInfoChannel = findViewById(R.id.nowInfoChannel);
        nowInfoCurrent = findViewById(R.id.nowInfoCurrent);
        nowInfoNext = findViewById(R.id.nowInfoNext);

        // A queue handed over in memory takes precedence over the intent extras.
        var pendingPayload = LivePlayerActivity.pendingQueue;
        List emptyList = Collections.EMPTY_LIST;
        channelUrls = pendingPayload != null ? pendingPayload.urls : getIntent().getStringArrayListExtra("extra_queue_urls") == null ? emptyList : getIntent().getStringArrayListExtra("extra_queue_urls");
        channelTitles = pendingPayload != null ? pendingPayload.titles : getIntent().getStringArrayListExtra("extra_queue_titles") == null ? emptyList : getIntent().getStringArrayListExtra("extra_queue_titles");
        channelIds = pendingPayload != null ? pendingPayload.ids : getIntent().getStringArrayListExtra("extra_queue_ids") == null ? emptyList : getIntent().getStringArrayListExtra("extra_queue_ids");
        channelLogos = pendingPayload != null ? pendingPayload.logos : getIntent().getStringArrayListExtra("extra_queue_logos") == null ? emptyList : getIntent().getStringArrayListExtra("extra_queue_logos");
        // Falls back to -1 when the intent carries no index.
        currentIndex = pendingPayload != null ? pendingPayload.index : getIntent().getIntExtra("extra_queue_index", -1);
        LivePlayerActivity.pendingQueue = null;

        currentProgramTitle = getIntent().getStringExtra("extra_current_program_title");
        nextProgramTitle = getIntent().getStringExtra("extra_next_program_title");
        currentProgramStart = getIntent().getStringExtra("extra_current_program_start");
        currentProgramEnd = getIntent().getStringExtra("extra_current_program_end");
        nextProgramStart = getIntent().getStringExtra("extra_next_program_start");
        nextProgramEnd = getIntent().getStringExtra("extra_next_program_end");
        followingTitles = getIntent().getStringArrayListExtra("extra_following_program_titles") == null ? emptyList : getIntent().getStringArrayListExtra("extra_following_program_titles");
        followingStarts = getIntent().getStringArrayListExtra("extra_following_program_starts") == null ? emptyList : getIntent().getStringArrayListExtra("extra_following_program_starts");
        followingEnds = getIntent().getStringArrayListExtra("extra_following_program_ends") == null ? emptyList : getIntent().getStringArrayListExtra("extra_following_program_ends");

        // The built-in controller is disabled because this activity draws its own buttons and
        // handles keys itself.
        playerView.setUseController(false);
        playerView.requestFocus();
        playerView.addOnLayoutChangeListener(new LayoutChangeListener());

        previousChannelButton.setOnClickListener(new PlayerControlClickListener(this, 1));
        nextChannelButton.setOnClickListener(new PlayerControlClickListener(this, 2));
        favoriteButton.setOnClickListener(new PlayerControlClickListener(this, 3));
        audioButton.setOnClickListener(new PlayerControlClickListener(this, 4));
        channelListButton.setOnClickListener(new PlayerControlClickListener(this, 5));
        rewindButton.setOnClickListener(new PlayerControlClickListener(this, 6));
        playPauseButton.setOnClickListener(new PlayerControlClickListener(this, 7));
        forwardButton.setOnClickListener(new PlayerControlClickListener(this, 0));

        var p5 = previousChannelButton;
        var p6 = nextChannelButton;
        var p7 = favoriteButton;
        List<Button> channelControlButtons = CollectionsKt.listOf(new Button[]{p5, p6, p7});
        // The previous, next and favorite buttons appear only when there are at least two
        // channels, matching the total < 2 guard in switchChannel.
        var channelAvailable = channelUrls.size() > 1 ? View.VISIBLE : View.GONE;
        var itChannel = channelControlButtons.iterator();
        while (itChannel.hasNext()) {
            var channelControlButton = itChannel.next();
            channelControlButton.setVisibility(channelAvailable);
        }
        // Favorite state is requested only when a queue exists. The id lookup still uses
        // currentIndex.
        if (!channelUrls.isEmpty()) {
            refreshFavoriteState();
        }

        var itFocus = getControlButtons().iterator();
        while (itFocus.hasNext()) {
            var button = itFocus.next();
            var focusedButton = button;
            focusedButton.setOnFocusChangeListener(new FocusScaleListener(focusedButton));
        }

        // Playback needs this extra; the queue alone is not enough. Without it the activity
        // finishes before any player is built, so onDestroy must cope with a null player.
        var url = getIntent().getStringExtra("extra_stream_url");
        if (url == null || StringsKt.isBlank(url)) {
            finish();
            return;
        }
        var startTitle = getIntent().getStringExtra("extra_title");
        setTitle(startTitle == null ? "Live" : startTitle);
        // Rendered after setTitle so the channel line shows the starting title.
        updateNowInfo();

        Log.d("NATIVE_LIVE", "transition prepare_start ts=" + System.currentTimeMillis());
        Log.d("NATIVE_LIVE", "transition exoplayer_build_start ts=" + System.currentTimeMillis());
        var options = new DefaultHttpDataSource.Factory();
        // Lets HTTP redirects cross between http and https. The user-agent string is sent on every
        // stream request.
        options.allowCrossProtocolRedirects = true;
        options.userAgent = "RAYS/5.0";
        var dataSource = new DefaultDataSource.Factory(this, options);
        var exoSourceFactory = new DefaultMediaSourceFactory(dataSource);
        var playerBuilder = new ExoPlayer.Builder(this);
        playerBuilder.setMediaSourceFactory(exoSourceFactory);
        var exoPlayer = playerBuilder.build();
        Log.d("NATIVE_LIVE", "transition exoplayer_build_done ts=" + System.currentTimeMillis());
        exoPlayer.addListener(new PlayerEventListener(exoPlayer, this));
        var pv4 = playerView;
        // The player must be attached to the view before prepareMedia, which fetches it from
        // there.
        pv4.setPlayer(exoPlayer);
        currentUrl = url;
        prepareMedia(url, false);
        // Assigned only after preparation, so switchChannel's null check stays false until the
        // first stream has been set up.
        player = exoPlayer;
        setPlayPauseText(true);
    }

    @Override
    public final void onDestroy() {
        // Cancels any pending hide so it cannot run against a destroyed activity.
        mainHandler.removeCallbacks(hideControlsTask);
        var pv = playerView;
        // The view is detached from the player before the player is released.
        pv.setPlayer(null);
        if (player != null) {
            player.release();
        }
        player = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
