/*
 * Forwards a tap on one keypad key to the activity as that key's label. A centre-key press in
 * KeypadNavigationListener passes the same label to the same onKeyPressed call, so both inputs
 * type identically.
 */
package app.bridge;

import android.view.View;

import dev.welranor.anotheriptvplayer.LegacyLoginActivity;

public final class KeySpecClickListener implements View.OnClickListener {
    public final LegacyLoginActivity activity;
    public final KeySpec keySpec;

    public KeySpecClickListener(LegacyLoginActivity loginActivity, KeySpec keySpec) {
        this.activity = loginActivity;
        this.keySpec = keySpec;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LegacyLoginActivity loginActivity = activity;
        KeySpec spec = keySpec;
        loginActivity.onKeyPressed(spec.label);
    }
}
