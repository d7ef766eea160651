/*
 * Logs the player view's new width and height with a timestamp under the NATIVE_LIVE tag, only
 * when a layout pass changes its size.
 */
package liveplayer;

import android.util.Log;
import android.view.View;

/**
 * Logs the player view's size whenever a layout changes it.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // Pure moves keep the size and are not logged. For example, left 0→10 with right 100→110
        // keeps the width at 100.
        if (width != oldRight - oldLeft || height != oldBottom - oldTop) {
            Log.d("NATIVE_LIVE", "transition player_view_layout width=" + width + " height=" + height + " ts=" + System.currentTimeMillis());
        }
    }
}
