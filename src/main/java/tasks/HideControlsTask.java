/*
 * A deferred call to the activity's hideControls. It keeps a strong reference to that activity for
 * as long as the runnable itself is held.
 */
package tasks;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

/**
 * Posted 5 seconds after the last key on the player; hides its controls.
 */
public final class HideControlsTask implements Runnable {

    public final NativeLivePlayerActivity activity;

    // The first argument is the posting site's tag; it does not change what runs.
    public HideControlsTask(int tag, NativeLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideControls();
    }
}
