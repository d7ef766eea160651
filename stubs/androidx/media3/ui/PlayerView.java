// Stand-in for androidx media3's PlayerView: an empty frame that holds the player. Nothing is
// rendered and it has no controller of its own.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerView extends FrameLayout {
    private ExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws no controller, so there is nothing to switch. */
    public void setUseController(boolean useController) {
    }

    /**
     * Only stored here; androidx also requires the main thread and binds its video surface.
     */
    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public ExoPlayer getPlayer() {
        return player;
    }
}
