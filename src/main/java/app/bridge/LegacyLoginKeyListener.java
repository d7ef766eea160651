/*
 * Mirrors LegacyLoginClickListener for remote-control input. It uses the same action codes to open
 * the username or password keyboard or to submit, but only when the D-pad centre key goes down.
 */
package app.bridge;

import android.view.KeyEvent;
import android.view.View;

import dev.welranor.anotheriptvplayer.LegacyLoginActivity;

public final class LegacyLoginKeyListener implements View.OnKeyListener {
    // 0: username field, 1: password field, anything else: submit
    public final int action;
    public final LegacyLoginActivity activity;

    public LegacyLoginKeyListener(LegacyLoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Stays false unless the key-down branch runs. Returning false for other keys and for the
        // up event leaves them to the view's default handling.
        boolean z = false;
        switch (this.action) {
            case 0:
                // Action 0 is ACTION_DOWN and key code 23 is KEYCODE_DPAD_CENTER. Reacting only to
                // the down event keeps one press from opening the keyboard twice.
                if ((keyEvent.getAction() == 0) && (i == 23)) {
                    activity.showKeyboard(LoginField.USERNAME);
                    z = true;
                }
                return z;
            case 1:
                if ((keyEvent.getAction() == 0) && (i == 23)) {
                    activity.showKeyboard(LoginField.PASSWORD);
                    z = true;
                }
                return z;
            default:
                if ((keyEvent.getAction() == 0) && (i == 23)) {
                    activity.submitLogin();
                    z = true;
                }
                return z;
        }
    }
}
