// Stand-in for androidx media3's ExoPlayer implementation: a plain player that opens the stream
// through the data sources and reads its head, but decodes and renders nothing. States: 1 IDLE,
// 2 BUFFERING, 3 READY, 4 ENDED.
package player;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import media.PlayerError;
import media.PlayerListener;
import media.TrackFormat;
import media.TrackGroupEntry;
import media.TrackGroupInfo;
import media.TrackOverride;
import media.Tracks;

import trackselection.TrackSelectionSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamPlayer implements ExoPlayer {
    private static final String HLS_MIME_TYPE = "application/x-mpegURL";
    private static final int HEAD_BYTES = 64 * 1024;
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final DefaultMediaSourceFactory mediaSourceFactory;
    private final Thread thread = Thread.currentThread();
    private final List<PlayerListener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int state = 1;
    private boolean playWhenReady;
    private boolean firstFrameRendered;
    private boolean released;
    private long position;
    private List<TrackGroupInfo> groups = Collections.emptyList();
    private List<boolean[]> defaults = Collections.emptyList();
    private TrackSelectionSettings trackSelectionSettings = new TrackSelectionSettings(new HashMap<>(), new HashSet<>());

    public StreamPlayer(DefaultMediaSourceFactory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        position = 0;
        groups = Collections.emptyList();
        defaults = Collections.emptyList();
        setState(1);
    }

    /** Opens the stream and reads its head; a stream that cannot be played reports a PlayerError. */
    public void prepare() {
        // Unlike ExoPlayer, whose prepare returns at once and loads on its own thread, this reads
        // the source and reports every state here.
        if (released || mediaItem == null) {
            return;
        }
        setState(2);
        String head;
        try (InputStream stream = mediaSourceFactory.dataSourceFactory.open(mediaItem.uri)) {
            // Only the first 64 KiB is read, so renditions after it are missed, while ExoPlayer
            // parses the whole playlist.
            head = new String(stream.readNBytes(HEAD_BYTES), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            fail(new PlayerError("Source error: " + e.getMessage(), e));
            return;
        }
        boolean playlist = head.stripLeading().startsWith("#EXTM3U");
        // Only the MIME type marks HLS here, while ExoPlayer's factory also infers it from a .m3u8
        // path.
        boolean hlsHinted = HLS_MIME_TYPE.equals(mediaItem.mimeType);
        if (playlist && !hlsHinted) {
            fail(new PlayerError("Unrecognized media: a playlist without the HLS type", null));
            return;
        }
        if (hlsHinted && !playlist) {
            fail(new PlayerError("Malformed HLS playlist: no #EXTM3U header", null));
            return;
        }
        readAudioGroup(head);
        setState(3);
        renderFirstFrame();
    }

    /** One audio group with a format per #EXT-X-MEDIA:TYPE=AUDIO line; DEFAULT=YES plays. */
    private void readAudioGroup(String playlist) {
        List<TrackFormat> formats = new ArrayList<>();
        List<Boolean> defaultFlags = new ArrayList<>();
        for (String line : playlist.split("\r?\n")) {
            if (!line.startsWith("#EXT-X-MEDIA:")) {
                continue;
            }
            Map<String, String> attributes = new HashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(line.substring("#EXT-X-MEDIA:".length()));
            while (matcher.find()) {
                attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
            }
            if ("AUDIO".equals(attributes.get("TYPE"))) {
                formats.add(new TrackFormat(attributes.get("NAME"), attributes.get("LANGUAGE")));
                defaultFlags.add("YES".equals(attributes.get("DEFAULT")));
            }
        }
        if (formats.isEmpty()) {
            return;
        }
        // Every DEFAULT=YES rendition is selected, or none, while ExoPlayer's default selector
        // plays one audio track.
        boolean[] selected = new boolean[formats.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = defaultFlags.get(i);
        }
        groups = List.of(new TrackGroupInfo(1, formats.toArray(new TrackFormat[0])));
        defaults = List.<boolean[]>of(selected);
    }

    private void fail(PlayerError error) {
        setState(1);
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    private void renderFirstFrame() {
        // This fires only once playing, while ExoPlayer renders the first video frame when ready,
        // even while paused.
        if (!firstFrameRendered && isPlaying()) {
            firstFrameRendered = true;
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                listener.onFirstFrameRendered();
            }
        }
    }

    public void verifyThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayWhenReadyChanged(playWhenReady);
            }
        }
        renderFirstFrame();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && state == 3;
    }

    public long getCurrentPosition() {
        // The position never advances while playing, unlike ExoPlayer's.
        return position;
    }

    public void seekTo(long positionMs, int command) {
        position = Math.max(positionMs, 0);
    }

    /** The groups of the prepared stream; an override or a disabled type changes what plays. */
    public Tracks getCurrentTracks() {
        List<TrackGroupEntry> entries = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) {
            TrackGroupInfo group = groups.get(g);
            boolean[] selected = new boolean[group.length];
            TrackOverride override = trackSelectionSettings.overrides.get(group);
            if (trackSelectionSettings.disabledTypes.contains(group.type)) {
                // nothing of a disabled type plays
            } else if (override != null) {
                for (int index : override.trackIndices) {
                    selected[index] = true;
                }
            } else {
                selected = defaults.get(g).clone();
            }
            entries.add(new TrackGroupEntry(group, selected));
        }
        return new Tracks(entries);
    }

    public TrackSelectionSettings getTrackSelectionSettings() {
        return trackSelectionSettings;
    }

    public void setTrackSelectionSettings(TrackSelectionSettings settings) {
        // The change shows at the next getCurrentTracks call with no callback, while ExoPlayer
        // applies it later and reports onTracksChanged.
        trackSelectionSettings = settings;
    }

    public void release() {
        released = true;
        setState(1);
        listeners.clear();
    }
}
