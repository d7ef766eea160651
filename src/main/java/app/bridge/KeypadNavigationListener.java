/*
 * Handles remote-control keys on one keypad button. It moves focus across the activity's shared
 * keyButtons list, types the button's label on the centre key, or closes the keyboard on back.
 * Only key-down events are handled and consumed; everything else returns false so normal handling
 * continues.
 */
package app.bridge;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import dev.welranor.anotheriptvplayer.LegacyLoginActivity;

import java.util.ArrayList;

public final class KeypadNavigationListener implements View.OnKeyListener {
    public final LegacyLoginActivity activity;
    public final KeySpec keySpec;
    public final int index;

    public KeypadNavigationListener(LegacyLoginActivity loginActivity, KeySpec keySpec, int i) {
        this.activity = loginActivity;
        this.keySpec = keySpec;
        this.index = i;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Action 0 is KeyEvent.ACTION_DOWN and key code 4 is KEYCODE_BACK, so a single press acts
        // once rather than on both down and up.
        if (keyEvent.getAction() == 0) {
            LegacyLoginActivity loginActivity = activity;
            if (i == 4) {
                loginActivity.hideKeyboard();
                return true;
            }
            switch (i) {
                // Codes 19 to 22 are the D-pad up, down, left and right keys. Up and down step by
                // maxLength, which serves as the row width, while left and right step by one.
                case 19:
                case 20:
                case 21:
                case 22:
                    int maxLength = loginActivity.maxLength;
                    int index2 = index;
                    switch (i) {
                        case 19:
                            // With maxLength 10 and index 3, up gives -7 and selects nothing,
                            // while down gives 13. Left from index 10 gives 9, so the move wraps
                            // onto the end of the previous row.
                            index2 -= maxLength;
                            break;
                        case 20:
                            index2 += maxLength;
                            break;
                        case 21:
                            index2--;
                            break;
                        case 22:
                            index2++;
                            break;
                    }
                    ArrayList<Button> arrayList = loginActivity.keyButtons;
                    // clamp to the last key; an index before the first key selects nothing
                    int target = Math.min(index2, arrayList.size() - 1);
                    Button button = target >= 0 ? arrayList.get(target) : null;
                    if (button != null) {
                        button.requestFocus();
                    }
                    return true;
                // Code 23 is the D-pad centre key. It types this button's label just as a click
                // does.
                case 23:
                    loginActivity.onKeyPressed(keySpec.label);
                    return true;
            }
        }
        return false;
    }
}
