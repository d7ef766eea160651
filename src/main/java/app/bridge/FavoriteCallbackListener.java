/*
 * Receives the result of a platform-channel call about favorites and shows it on the activity's
 * favorite button. Mode 0 only sets the button text, and it treats an error or a not-implemented
 * reply as not a favorite. Any other mode, as built for the toggle in PlayerControlClickListener,
 * also shows the returned message and puts focus back on the favorite button.
 */
package app.bridge;

import android.view.View;
import android.widget.Toast;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

import java.util.Map;

import app.codec.ResultCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FavoriteCallbackListener implements ResultCallback {

    public final int mode;

    public final NativeLivePlayerActivity activity;

    public FavoriteCallbackListener(NativeLivePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void error(String errorCode, String message, Object details) {
        // For modes other than 0, a failed call leaves the favorite text as it was and only
        // restores focus.
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.setFavoriteText(false);
                return;
            default:
                View favoriteButton = activity.favoriteButton;
                favoriteButton.requestFocus();
                return;
        }
    }

    @Override
    public final void success(Object obj) {
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                Map map = obj instanceof Map ? (Map) obj : null;
                // Only a Map whose isFavorite entry equals Boolean.TRUE counts. A non-Map result,
                // a missing key or a value such as the string "true" gives false.
                boolean isFavorite = map != null ? Intrinsics.areEqual(map.get("isFavorite"), Boolean.TRUE) : false;
                activity.setFavoriteText(isFavorite);
                return;
            default:
                Map response = obj instanceof Map ? (Map) obj : null;
                boolean favorite = response != null ? Intrinsics.areEqual(response.get("isFavorite"), Boolean.TRUE) : false;
                Object messageValue = response != null ? response.get("message") : null;
                String message = messageValue instanceof String ? (String) messageValue : null;
                activity.setFavoriteText(favorite);
                // A null, non-String or blank message shows no toast.
                if (message != null && !StringsKt.isBlank(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                View favoriteButton = activity.favoriteButton;
                favoriteButton.requestFocus();
                return;
        }
    }

    @Override
    public final void notImplemented() {
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.setFavoriteText(false);
                return;
            default:
                View favoriteButton = activity.favoriteButton;
                favoriteButton.requestFocus();
                return;
        }
    }
}
