/*
 * Set as the focus listener on each keypad key. It repaints the key's background on every focus
 * change and, on text keys, swaps the text colour so the label stays readable on either
 * background.
 */
package bridge;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Highlights the focused keypad key: a light background with dark text. An unfocused key gets
 * the key colour and white text back.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {

    /**
     * LoginTest expects exactly this colour on a key that has lost focus.
     */
    public static final int KEY_COLOR = -13619152;

    public static final int HIGHLIGHT_COLOR = 0xFFFFC107;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackgroundColor(hasFocus ? HIGHLIGHT_COLOR : KEY_COLOR);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
        }
    }
}
