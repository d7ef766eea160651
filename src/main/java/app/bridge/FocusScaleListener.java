/*
 * Highlights a button while it holds focus. When focused it grows to 108 percent, takes full
 * opacity and the selected state; when unfocused it returns to normal size, 0.85 alpha and
 * unselected.
 */
package app.bridge;

import android.view.View;
import android.widget.Button;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final Button button;

    public FocusScaleListener(Button button) {
        this.button = button;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scaleY = 1.0f;
        float scaleX = hasFocus ? 1.08f : 1.0f;
        Button button = this.button;
        button.setScaleX(scaleX);
        if (hasFocus) {
            scaleY = 1.08f;
        }
        button.setScaleY(scaleY);
        button.setAlpha(hasFocus ? 1.0f : 0.85f);
        button.setSelected(hasFocus);
    }
}
