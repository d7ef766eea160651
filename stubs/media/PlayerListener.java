// Stand-in for androidx media3's Player.Listener, with the events the app listens to.
package media;

public interface PlayerListener {
    void onPlayWhenReadyChanged(boolean playWhenReady);

    void onPlaybackStateChanged(int state);

    void onPlayerError(PlayerError error);

    void onFirstFrameRendered();
}
