/*
 * When the channel list dialog closes, this empties the activity's primaryDialog slot, so no stale
 * dialog is dismissed later, and moves focus back to the button it was given.
 */
package app.bridge;

import android.content.DialogInterface;
import android.widget.Button;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

public final class ChannelDialogDismissListener implements DialogInterface.OnDismissListener {

    public final NativeLivePlayerActivity activity;

    public final Button button;

    public ChannelDialogDismissListener(NativeLivePlayerActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.primaryDialog = null;
        this.button.requestFocus();
    }
}
