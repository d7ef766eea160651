/*
 * Handles the Close button of the audio and channel dialogs by dismissing the dialog, which in
 * turn fires that dialog's dismiss listener.
 */
package app.bridge;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public final int variant;

    public DialogDismissClickListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
