/*
 * A Runnable that clears the activity's pending-restore flag, then clicks the captured view and
 * refocuses it.
 */
package runnables;

import android.view.View;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

/**
 * Posted when OK is pressed on the player's controls. The activity consumes the key, so this
 * clicks the view that had focus and gives it focus back.
 */
public final class FocusRestoreTask implements Runnable {

    public final View view;

    public final NativeLivePlayerActivity activity;

    // The first argument is the posting site's tag; it does not change what runs.
    public FocusRestoreTask(int tag, View view, NativeLivePlayerActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cleared before the click, so anything the click triggers already sees no restore
        // pending.
        activity.focusRestorePending = false;
        view.performClick();
        // Focus is requested after the click, so it ends on this view even if the click moved it
        // elsewhere.
        view.requestFocus();
    }
}
