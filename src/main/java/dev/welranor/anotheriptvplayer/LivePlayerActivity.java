/*
 * Player activity that, once its engine holder is configured, keeps that holder in a static field
 * and registers four platform channels. Each channel is served by a LivePlayerChannelHandler, told
 * apart by the index 0 to 3. The lifecycle overrides only log under the LIVE_ACTIVITY tag before
 * delegating to the base class.
 */
package dev.welranor.anotheriptvplayer;

import app.bridge.LivePlayerChannelHandler;
import app.bridge.NativeQueuePayload;

import channel.PlatformChannel;

import player.PlayerActivity;

import playback.PlayerHolder;

import android.util.Log;

public final class LivePlayerActivity extends PlayerActivity {

    /**
     * Volatile, so a value set on one thread is seen by reads on another.
     */
    public static volatile NativeQueuePayload pendingQueue;
    /**
     * Static, so it holds the holder of the most recently configured instance and is replaced each
     * time another instance is configured.
     */
    public static PlayerHolder playerHolder;

    @Override
    public final void configureFlutterEngine(PlayerHolder holder) {
        super.configureFlutterEngine(holder);
        // Stored only after the base class has finished configuring the holder.
        playerHolder = holder;
        // The four handlers differ only in their second argument, paired here with one channel
        // name each.
        new PlatformChannel(holder, "dev.welranor.ray/build_target").setMethodCallHandler(new LivePlayerChannelHandler(this, 0));
        new PlatformChannel(holder, "dev.welranor.ray/brightness").setMethodCallHandler(new LivePlayerChannelHandler(this, 1));
        new PlatformChannel(holder, "dev.welranor.ray/live_player").setMethodCallHandler(new LivePlayerChannelHandler(this, 2));
        new PlatformChannel(holder, "dev.welranor.ray/installer").setMethodCallHandler(new LivePlayerChannelHandler(this, 3));
    }

    @Override
    public final void onPause() {
        Log.d("LIVE_ACTIVITY", "onPause");
        super.onPause();
    }

    @Override
    public final void onStop() {
        Log.d("LIVE_ACTIVITY", "onStop");
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        Log.d("LIVE_ACTIVITY", "onUserLeaveHint");
        super.onUserLeaveHint();
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        Log.d("LIVE_ACTIVITY", "onWindowFocusChanged hasFocus=" + z);
        super.onWindowFocusChanged(z);
    }
}
