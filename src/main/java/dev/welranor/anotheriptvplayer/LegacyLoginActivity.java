/*
 * Runs a login screen whose two credential fields are filled from an on-screen keypad of grid
 * buttons. onCreate binds the views, prefills username and password from intent extras, links up
 * and down focus between the controls, and builds one button per key with listeners made from this
 * activity. onKeyPressed applies a key label to whichever value focusedField names, and
 * updateValueTexts redraws both values after every change. showKeyboard and hideKeyboard toggle
 * the keypad panel and move focus; onBackPressed uses the same panel state instead of closing the
 * screen. Every view field is read through a null guard, so calling these methods before onCreate
 * binds the views throws.
 */
package dev.welranor.anotheriptvplayer;

import kotlin.jvm.internal.Intrinsics;

import bridge.FocusHighlightListener;
import app.bridge.KeySpec;
import app.bridge.KeySpecClickListener;
import app.bridge.KeypadNavigationListener;
import app.bridge.LegacyLoginClickListener;
import app.bridge.LegacyLoginKeyListener;
import app.bridge.LoginField;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class LegacyLoginActivity extends Activity {

    public Button usernameField;

    public Button passwordField;

    public TextView usernameValueText;

    public TextView passwordValueText;

    public Button loginButton;

    public View keyboardPanel;

    public GridLayout keyGrid;

    /**
     * Key buttons in the order they were built, so index 0 is the "A" key, which showKeyboard
     * focuses.
     */
    public final ArrayList keyButtons = new ArrayList();

    public final int maxLength = 8;

    /**
     * Selects which of username and password receives typed text; any value other than PASSWORD
     * routes to username.
     */
    public LoginField focusedField = LoginField.USERNAME;

    /**
     * Overwritten in onCreate from the intent extras.
     */
    public String username = "";

    public String password = "";

    /**
     * Appends with no other check. For example, with focusedField PASSWORD, password "ab" and s
     * "c", the result is "abc".
     */
    public final void appendChar(String s) {
        if (focusedField == LoginField.PASSWORD) {
            password = password + s;
            return;
        }
        username = username + s;
    }

    public final void onKeyPressed(String text) {
        // The switch dispatches on the text's hash and then confirms with equals. Any text that
        // shares a hash but differs falls back to appendChar, as does every text not named below.
        int hashCode = text.hashCode();
        LoginField loginField = LoginField.PASSWORD;
        switch (hashCode) {
            case -154864545:
                if (!text.equals("BACKSPACE")) {
                    appendChar(text);
                    break;
                } else if (focusedField == loginField) {
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                        break;
                    }
                } else if (username.length() > 0) {
                    username = username.substring(0, username.length() - 1);
                    break;
                }
                break;
            case 64208429:
                if (!text.equals("CLEAR")) {
                    appendChar(text);
                    break;
                } else if (focusedField == loginField) {
                    password = "";
                    break;
                } else {
                    username = "";
                    break;
                }
            case 79100134:
                if (!text.equals("SPACE")) {
                    appendChar(text);
                    break;
                }
                // "SPACE" is the key's label, so a literal space is appended in its place.
                appendChar(" ");
                break;
            case 2104194:
                if (!text.equals("DONE")) {
                    appendChar(text);
                    break;
                } else {
                    // DONE hides the panel without going through hideKeyboard, so focus lands on
                    // the login button rather than back on the field.
                    View view = keyboardPanel;
                    if (view == null) {
                        // An unbound view ends this path in an UninitializedPropertyAccessException
                        // naming the field. The same pattern guards every view field below.
                        Intrinsics.throwUninitializedPropertyAccessException("keyboardPanel");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    Button button = loginButton;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                        throw null;
                    }
                    button.requestFocus();
                    break;
                }
            case 2392819:
                if (!text.equals("NEXT")) {
                    appendChar(text);
                    break;
                } else {
                    // NEXT only switches the target to the password value. It moves no focus, and
                    // it does nothing further once password is already the target.
                    focusedField = loginField;
                    break;
                }
            // Single-character labels such as "A", "7" or "@" land here and are appended as they
            // are; for example, username "AB" plus "7" gives "AB7".
            default:
                appendChar(text);
                break;
        }
        // Runs after every key, including commands that change no text.
        updateValueTexts();
    }

    public final void hideKeyboard() {
        View view = keyboardPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardPanel");
            throw null;
        }
        view.setVisibility(View.GONE);
        // Focus returns to the field button that focusedField names, so the user lands back where
        // the typing went.
        if (focusedField == LoginField.PASSWORD) {
            Button button = passwordField;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("passwordField");
                throw null;
            }
            button.requestFocus();
            return;
        }
        Button button2 = usernameField;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
        button2.requestFocus();
    }

    public final void showKeyboard(LoginField loginField) {
        // The target is set before the panel is shown, so later keys go to the right value even if
        // no key button can take focus.
        focusedField = loginField;
        View view = keyboardPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardPanel");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        ArrayList arrayList = keyButtons;
        // keyButtons is final and initialized at construction, so this check always passes.
        Intrinsics.checkNotNullParameter(arrayList, "<this>");
        // While the list is empty, before onCreate builds the keys, focus stays where it is.
        View view2 = (Button) (arrayList.isEmpty() ? null : arrayList.get(0));
        if (view2 != null) {
            view2.requestFocus();
        }
    }

    public final void updateValueTexts() {
        TextView textView = usernameValueText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameValueText");
            throw null;
        }
        // The username is shown exactly as stored, untrimmed.
        textView.setText(username);
        TextView textView2 = passwordValueText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordValueText");
            throw null;
        }
        // The password is shown masked, one bullet per character.
        int length = password.length();
        String string = "";
        if (length >= 0) {
            // The mask literal is one character long, so the char-array branch below runs. For
            // example, password "abc" gives "•••", and an empty password gives an empty mask.
            int iLength = "•".length();
            if (iLength == 0) {
                string = "";
            } else if (iLength != 1) {
                StringBuilder sb = new StringBuilder("•".length() * length);
                int i = 1;
                if (1 <= length) {
                    while (true) {
                        sb.append((CharSequence) "•");
                        if (i == length) {
                            break;
                        } else {
                            i++;
                        }
                    }
                }
                string = sb.toString();
                Intrinsics.checkNotNull(string);
            } else {
                char cCharAt = "•".charAt(0);
                char[] cArr2 = new char[length];
                for (int i = 0; i < length; i++) {
                    cArr2[i] = cCharAt;
                }
                string = new String(cArr2);
            }
            textView2.setText(string);
            return;
        }
        throw new IllegalArgumentException(("Count 'n' must be non-negative, but was " + length + ".").toString());
    }

    public final void submitLogin() {
        // Marker written to standard output on every call.
        System.out.println("LEGACY_NATIVE_LOGIN_PRESSED");
        // Trimming only feeds the emptiness check; the stored values keep their spaces.
        CharSequence string = username.trim();
        CharSequence string2 = password.trim();
        // Finishes only when both trimmed values are non-empty. Otherwise the screen stays
        // open with no feedback.
        if (string.length() != 0) {
            if (string2.length() != 0) {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // This override never calls super, so back never closes the screen directly.
        View view = keyboardPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardPanel");
            throw null;
        }
        if (view.getVisibility() == View.VISIBLE) {
            // With the panel open, back only closes it and returns focus to the current field.
            hideKeyboard();
            return;
        }
        System.out.println("LEGACY_NATIVE_BACK_BLOCKED");
        Button button = loginButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        // From the login button, back moves up to the password field. Otherwise it goes to the
        // field that focusedField names, which after NEXT is the password field.
        if (button.hasFocus()) {
            Button button2 = passwordField;
            if (button2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("passwordField");
                throw null;
            }
            button2.requestFocus();
            return;
        }
        if (focusedField == LoginField.PASSWORD) {
            Button button3 = passwordField;
            if (button3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("passwordField");
                throw null;
            }
            button3.requestFocus();
            return;
        }
        Button button4 = usernameField;
        if (button4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
        button4.requestFocus();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are bound only here. Each cast throws a ClassCastException if the layout's view
        // has another type.
        setContentView(R.layout.activity_login);
        usernameField = (Button) findViewById(R.id.usernameField);
        passwordField = (Button) findViewById(R.id.passwordField);
        usernameValueText = (TextView) findViewById(R.id.usernameValueText);
        passwordValueText = (TextView) findViewById(R.id.passwordValueText);
        loginButton = (Button) findViewById(R.id.loginButton);
        keyboardPanel = findViewById(R.id.keyboardPanel);
        keyGrid = (GridLayout) findViewById(R.id.keyGrid);
        // A missing extra becomes an empty string, so neither value is ever null.
        String stringExtra = getIntent().getStringExtra("username");
        if (stringExtra == null) {
            stringExtra = "";
        }
        username = stringExtra;
        String stringExtra2 = getIntent().getStringExtra("password");
        password = stringExtra2 != null ? stringExtra2 : "";
        updateValueTexts();
        Button button = usernameField;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
        // These links fix the D-pad order: username, then password, then login button, and back up
        // the same way.
        button.setNextFocusDownId(R.id.passwordField);
        Button button2 = passwordField;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordField");
            throw null;
        }
        button2.setNextFocusDownId(R.id.loginButton);
        Button button3 = passwordField;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordField");
            throw null;
        }
        button3.setNextFocusUpId(R.id.usernameField);
        Button button4 = loginButton;
        if (button4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        button4.setNextFocusUpId(R.id.passwordField);
        GridLayout gridLayout = keyGrid;
        if (gridLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyGrid");
            throw null;
        }
        // Clearing first means the grid and keyButtons hold only the keys built below.
        gridLayout.removeAllViews();
        keyButtons.clear();
        ArrayList arrayList = new ArrayList();
        // '[' follows 'Z', so this loop adds the 26 letters A to Z; ':' follows '9' in the next
        // loop, which gives the ten digits.
        for (char c = 'A'; c < '[' ;c++) {
            arrayList.add(new KeySpec(String.valueOf(c), 1));
        }
        for (char c2 = '0'; c2 < ':'; c2++) {
            arrayList.add(new KeySpec(String.valueOf(c2), 1));
        }
        // With the four symbols and five command keys, the list holds 45 entries. Commands get
        // weight 2, so each takes twice the column share of a single key.
        arrayList.add(new KeySpec(".", 1));
        arrayList.add(new KeySpec("_", 1));
        arrayList.add(new KeySpec("-", 1));
        arrayList.add(new KeySpec("@", 1));
        arrayList.add(new KeySpec("SPACE", 2));
        arrayList.add(new KeySpec("BACKSPACE", 2));
        arrayList.add(new KeySpec("CLEAR", 2));
        arrayList.add(new KeySpec("NEXT", 2));
        arrayList.add(new KeySpec("DONE", 2));
        Iterator it = arrayList.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i = index + 1;
            // Guards the running index against int overflow; with 45 keys the index ends at 44.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            KeySpec keySpec = (KeySpec) next;
            Button button5 = new Button(this);
            button5.setId(View.generateViewId());
            button5.setText(keySpec.label);
            // Labels longer than three characters, which are the command words, get the smaller
            // text size.
            button5.setTextSize(keySpec.label.length() > 3 ? 13.0f : 16.0f);
            button5.setFocusable(true);
            button5.setFocusableInTouchMode(true);
            button5.setAllCaps(false);
            button5.setPadding(10, 10, 10, 10);
            button5.setBackgroundColor(FocusHighlightListener.KEY_COLOR);
            button5.setTextColor(Color.WHITE);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // A width of 0 with a column weight makes GridLayout split the row width by weight
            // rather than by content.
            layoutParams.width = 0;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // An undefined start lets GridLayout pick the column.
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, (float) keySpec.weight);
            layoutParams.setMargins(6, 6, 6, 6);
            button5.setLayoutParams(layoutParams);
            button5.setOnFocusChangeListener(new FocusHighlightListener());
            button5.setOnClickListener(new KeySpecClickListener(this, keySpec));
            // index is the key's position in the list, from 0 to 44, which matches its place in
            // keyButtons.
            button5.setOnKeyListener(new KeypadNavigationListener(this, keySpec, index));
            GridLayout gridLayout2 = keyGrid;
            if (gridLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("keyGrid");
                throw null;
            }
            gridLayout2.addView(button5);
            keyButtons.add(button5);
            index = i;
        }
        View view = keyboardPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardPanel");
            throw null;
        }
        // The keypad starts hidden and is shown only on request.
        view.setVisibility(View.GONE);
        Button button6 = usernameField;
        if (button6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
        // The same listener classes serve all three controls; the second argument, 0 for username,
        // 1 for password and 2 for login, tells them apart.
        button6.setOnClickListener(new LegacyLoginClickListener(this, 0));
        Button button7 = usernameField;
        if (button7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
        button7.setOnKeyListener(new LegacyLoginKeyListener(this, 0));
        Button button8 = passwordField;
        if (button8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordField");
            throw null;
        }
        button8.setOnClickListener(new LegacyLoginClickListener(this, 1));
        Button button9 = passwordField;
        if (button9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordField");
            throw null;
        }
        button9.setOnKeyListener(new LegacyLoginKeyListener(this, 1));
        Button button10 = loginButton;
        if (button10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        button10.setOnClickListener(new LegacyLoginClickListener(this, 2));
        Button button11 = loginButton;
        if (button11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        button11.setOnKeyListener(new LegacyLoginKeyListener(this, 2));
        // Initial focus goes to the username field, so D-pad navigation starts at the top.
        Button button12 = usernameField;
        if (button12 != null) {
            button12.requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("usernameField");
            throw null;
        }
    }
}
