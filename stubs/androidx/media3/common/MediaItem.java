// Stand-in for androidx media3's MediaItem: the stream's address and its type hint.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;
    /** The MIME type hint, or null when the URL gives none. */
    public final String mimeType;

    public MediaItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
