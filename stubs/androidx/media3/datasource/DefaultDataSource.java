// Stand-in for androidx media3's default data source: http(s) goes to the upstream HTTP factory,
// content: to the content resolver, anything else is read as a local file.
package androidx.media3.datasource;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static final class Factory {
        private final Context context;
        private final DefaultHttpDataSource.Factory upstream;

        public Factory(Context context, DefaultHttpDataSource.Factory upstream) {
            this.context = context.getApplicationContext();
            this.upstream = upstream;
        }

        public InputStream open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return upstream.open(uri);
            }
            if ("content".equals(scheme)) {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) {
                    throw new IOException("Cannot open " + uri);
                }
                return stream;
            }
            // asset:, data: and other schemes also land here, where androidx's DefaultDataSource
            // opens them with their own sources.
            return new FileInputStream(uri.getPath());
        }
    }
}
