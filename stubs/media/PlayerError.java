// Stand-in for androidx media3's PlaybackException.
package media;

public final class PlayerError extends Exception {
    public PlayerError(String message, Throwable cause) {
        super(message, cause);
    }
}
