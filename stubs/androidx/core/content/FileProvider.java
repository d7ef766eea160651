// Stand-in for androidx.core's FileProvider, with the members the app calls: the roots named in
// the provider's FILE_PROVIDER_PATHS meta-data (files-path and cache-path).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import app.paths.PathRoots;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {

    public static PathRoots getPathRoots(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser in = info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                File base = type != XmlPullParser.START_TAG ? null
                        : "files-path".equals(in.getName()) ? context.getFilesDir()
                        : "cache-path".equals(in.getName()) ? context.getCacheDir() : null;
                if (base != null) {
                    String path = in.getAttributeValue(null, "path");
                    roots.put(in.getAttributeValue(null, "name"), new File(base, path == null ? "" : path).getCanonicalFile());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return new PathRoots(authority, roots);
    }

    public static String removeTrailingSlash(String path) {
        return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; androidx returns a cursor with display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here, where androidx infers the MIME type from the extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null here; androidx throws UnsupportedOperationException.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always 0 here; androidx deletes the file and returns 1 on success.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 0 here; androidx throws UnsupportedOperationException.
        return 0;
    }
}
