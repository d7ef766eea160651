// Stand-in for androidx media3's HTTP data source: opens http(s) streams with HttpURLConnection.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    public static final class Factory {
        private static final int MAX_REDIRECTS = 20;
        private static final int TIMEOUT_MS = 8000;

        /**
         * Set directly here; androidx's Factory takes them through setAllowCrossProtocolRedirects
         * and setUserAgent.
         */
        public boolean allowCrossProtocolRedirects;
        public String userAgent;

        /** Opens the stream; HttpURLConnection follows same-protocol redirects by itself. */
        public InputStream open(Uri uri) throws IOException {
            URL url = new URL(uri.toString());
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null && allowCrossProtocolRedirects && redirects < MAX_REDIRECTS) {
                    connection.disconnect();
                    url = new URL(url, location);
                    continue;
                }
                // A plain IOException here; androidx throws InvalidResponseCodeException, an
                // HttpDataSourceException.
                if (code < 200 || code >= 300) {
                    connection.disconnect();
                    throw new IOException("HTTP " + code + " from " + url);
                }
                return connection.getInputStream();
            }
        }
    }
}
