/*
 * When the audio track dialog closes, whether a track was picked or Close was pressed, this
 * empties the activity's secondaryDialog slot and returns focus to the audio button.
 */
package app.bridge;

import android.content.DialogInterface;
import android.view.View;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

public final class AudioDialogDismissListener implements DialogInterface.OnDismissListener {

    public final NativeLivePlayerActivity activity;

    public AudioDialogDismissListener(NativeLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        NativeLivePlayerActivity activity = this.activity;
        activity.secondaryDialog = null;
        View audioButton = activity.audioButton;
        audioButton.requestFocus();
    }
}
