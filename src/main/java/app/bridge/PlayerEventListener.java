/*
 * Reacts to player events for the native live screen. It mirrors play-when-ready onto the
 * play/pause button and logs state changes with a timestamp. It retries a failing stream once as
 * HLS and tells the platform side over a method channel when the first frame is rendered.
 */
package app.bridge;

import media.PlayerError;
import media.PlayerListener;

import player.StreamPlayer;

import android.util.Log;

import dev.welranor.anotheriptvplayer.LivePlayerActivity;
import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

import engine.Messenger;
import channel.PlatformChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PlayerEventListener implements PlayerListener {

    public final StreamPlayer player;

    public final NativeLivePlayerActivity activity;

    public PlayerEventListener(StreamPlayer player, NativeLivePlayerActivity activity) {
        this.player = player;
        this.activity = activity;
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady) {
        this.activity.setPlayPauseText(playWhenReady);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        String stateName;
        // States 1 to 4 are logged by name; any other value is logged as its number.
        switch (state) {
            case 1:
                stateName = "IDLE";
                break;
            case 2:
                stateName = "BUFFERING";
                break;
            case 3:
                stateName = "READY";
                break;
            case 4:
                stateName = "ENDED";
                break;
            default:
                stateName = String.valueOf(state);
                break;
        }
        Log.d("NATIVE_LIVE", "transition playback_state state=" + stateName + " ts=" + System.currentTimeMillis() + " playWhenReady=" + this.player.getPlayWhenReady());
    }

    @Override
    public final void onPlayerError(PlayerError error) {
        String message = error.getMessage();
        Log.e("NATIVE_LIVE", "player_error message=" + message);
        NativeLivePlayerActivity activity = this.activity;
        String url = activity.currentUrl;
        // Retry the current stream once as HLS
        if (url != null && !activity.hlsFallbackUsed) {
            activity.hlsFallbackUsed = true;
            Log.w("NATIVE_LIVE", "player_error_retry_hls url=" + url);
            activity.prepareMedia(url, true);
        }
    }

    @Override
    public final void onFirstFrameRendered() {
        Log.d("NATIVE_LIVE", "transition first_frame ts=" + System.currentTimeMillis());
        NativeLivePlayerActivity activity = this.activity;
        // transitionPending lets the notice go out at most once while it stays true. It is set
        // even when no messenger is available, so a later frame does not send the notice either.
        if (!activity.transitionPending) {
            activity.transitionPending = true;
            Messenger messenger = LivePlayerActivity.playerHolder;
            if (messenger != null) {
                // A null result callback means any reply from the platform side is ignored.
                new PlatformChannel(messenger, "dev.welranor.ray/live_player").invokeMethod("nativeFullscreenFirstFrame", MapsKt.mapOf(new Pair("ts", Long.valueOf(System.currentTimeMillis()))), null);
                return;
            }
        }
    }
}
