/*
 * Serves clicks for three login controls with one class, chosen by the action code given at
 * construction. Codes 0 and 1 open the on-screen keyboard for the username or password field, and
 * any other code submits the login.
 */
package app.bridge;

import android.view.View;

import dev.welranor.anotheriptvplayer.LegacyLoginActivity;

public final class LegacyLoginClickListener implements View.OnClickListener {
    // 0: username field, 1: password field, anything else: submit
    public final int action;
    public final LegacyLoginActivity activity;

    public LegacyLoginClickListener(LegacyLoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.showKeyboard(LoginField.USERNAME);
                return;
            case 1:
                activity.showKeyboard(LoginField.PASSWORD);
                return;
            // Any code outside 0 and 1 lands here, not only 2.
            default:
                activity.submitLogin();
                return;
        }
    }
}
