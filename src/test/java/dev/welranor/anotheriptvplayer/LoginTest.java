/*
 * Drives LegacyLoginActivity through intent extras, D-pad key events and direct clicks. It checks
 * the field values, the masked password, keypad visibility, focus and whether the activity
 * finishes. open replaces the activity field, so press, key and focused always act on the most
 * recently opened screen. Key indexes follow the keypad's 45-key order: A to Z at 0 to 25, digits
 * from 26, "@" at 39 and commands at 40 to 44, in rows of 8.
 */
package dev.welranor.anotheriptvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keypad login screen, driven by clicks and the remote as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reassigned by every open, so a test that opens twice acts on the new screen.
     */
    private LegacyLoginActivity activity;

    private LegacyLoginActivity open(String username, String password) {
        Intent intent = new Intent().putExtra("username", username).putExtra("password", password);
        activity = Robolectric.buildActivity(LegacyLoginActivity.class, intent).setup().get();
        return activity;
    }

    private void press(int keyCode) {
        // Idles first so focus changes and work posted by earlier steps settle before the key.
        shadowOf(Looper.getMainLooper()).idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Sends both halves of a press, so handlers on either one see it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private Button key(int index) {
        // The position in keyButtons is the key index used throughout these tests.
        return (Button) activity.keyButtons.get(index);
    }

    private View focused() {
        return activity.getWindow().getDecorView().findFocus();
    }

    @Test
    public void opensWithPrefilledValuesMaskedAndKeypadHidden() {
        open("bob", "abc");
        assertEquals("bob", activity.usernameValueText.getText().toString());
        // The password is shown as one dot per character.
        assertEquals("•••", activity.passwordValueText.getText().toString());
        assertEquals(View.GONE, activity.keyboardPanel.getVisibility());
        // Opening gives focus to the username field, not to the keypad.
        assertSame(activity.usernameField, focused());
        assertEquals(45, activity.keyGrid.getChildCount());
    }

    @Test
    public void typingFillsTheEditedFieldAndCommandsWork() {
        open(null, null);
        // Center on the focused username field opens the keypad and moves focus to its first key.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.keyboardPanel.getVisibility());
        assertSame(key(0), focused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Traces: A is typed, right moves to B, and B is typed, giving "AB".
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        key(40).performClick(); // SPACE
        key(26).performClick(); // 0
        // Space, then 0, then backspace removes the 0 and leaves "AB ".
        key(41).performClick(); // BACKSPACE
        assertEquals("AB ", activity.usernameValueText.getText().toString());
        // NEXT switches editing to the password without touching the username.
        key(43).performClick(); // NEXT
        key(39).performClick(); // @
        key(2).performClick();
        assertEquals("AB ", activity.username);
        assertEquals("@C", activity.password);
        assertEquals("••", activity.passwordValueText.getText().toString());
        // CLEAR empties only the field being edited.
        key(42).performClick(); // CLEAR
        assertEquals("", activity.password);
        assertEquals("AB ", activity.username);
        // DONE closes the keypad and moves focus to the login button.
        key(44).performClick(); // DONE
        assertEquals(View.GONE, activity.keyboardPanel.getVisibility());
        assertSame(activity.loginButton, focused());

        activity.passwordField.performClick();
        assertEquals(View.VISIBLE, activity.keyboardPanel.getVisibility());
        // Clicking the password field edits it again, so Z goes into the now-empty password.
        key(25).performClick();
        assertEquals("Z", activity.password);
    }

    /**
     * Runs at the TV landscape qualifiers, so the on-screen check for DONE holds at that size.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void dpadMovesOverTheKeypadByKeyAndRowWithHighlight() {
        open("", "");
        activity.usernameField.performClick();
        // Left from the first key has nowhere to go, so focus stays.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame("left of the first key stays", key(0), focused());
        // Down moves one row of 8, from key 0 to key 8.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(key(8), focused());
        assertEquals(0xFFFFC107, ((ColorDrawable) key(8).getBackground()).getColor());
        // The key that lost focus is back to the key colour.
        assertEquals(-13619152, ((ColorDrawable) key(0).getBackground()).getColor());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(key(0), focused());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertSame("above the first row nothing is selected", key(0), focused());
        // Five downs go 0→8→16→24→32→40.
        for (int row = 0; row < 5; row++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertSame(key(40), focused());
        // The next row would be 48, which does not exist, so focus clamps to the last key, 44.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame("clamped to the last key", key(44), focused());
        // Idles so layout has finished before the position is measured.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        key(44).getLocationInWindow(at);
        View decor = activity.getWindow().getDecorView();
        assertTrue("DONE is on screen", at[0] >= 0 && at[1] >= 0 && key(44).getHeight() > 0
                && at[0] + key(44).getWidth() <= decor.getWidth()
                && at[1] + key(44).getHeight() <= decor.getHeight());
        // Back closes the keypad and returns focus to the edited field instead of leaving the
        // screen.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.keyboardPanel.getVisibility());
        assertSame(activity.usernameField, focused());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginFinishesOnlyWithBothTrimmedValues() {
        // The username is blank after trimming, so login is refused.
        open("  ", "pw");
        activity.loginButton.performClick();
        assertFalse(activity.isFinishing());
        // Now the password is blank after trimming, and login is still refused.
        open("bob", " ");
        activity.loginButton.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.isFinishing());
        // Only with both values non-blank does login finish the activity.
        open("bob", "pw");
        activity.loginButton.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheKeypadThenMovesFocusAndNeverLeaves() {
        open("bob", "pw");
        activity.passwordField.requestFocus();
        // Center on the focused password field opens the keypad to edit it.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.keyboardPanel.getVisibility());
        assertSame(activity.passwordField, focused());
        activity.loginButton.requestFocus();
        // Back from the login button moves focus to a field instead of leaving.
        activity.onBackPressed();
        assertSame(activity.passwordField, focused());
        activity.usernameField.requestFocus();
        // With the username field focused, back still goes to the password field, the one last
        // edited.
        press(KeyEvent.KEYCODE_BACK);
        assertSame("back returns to the field being edited", activity.passwordField, focused());
        assertFalse(activity.isFinishing());
    }
}
