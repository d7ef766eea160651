/*
 * Answers method-channel calls for the live player screen. One class serves four channels, picked
 * by the handler type fixed at construction. Each call is matched by method name: known names
 * answer through the result callback with success or an error, and unknown ones with
 * notImplemented. The brightness channel reads and writes the window's screenBrightness override.
 * The player channel toggles keep-screen-on and starts the native player, storing the channel
 * queue in a static field. The installer channel checks the install permission, maps an APK path
 * to a content URI under a configured root and starts the system installer.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import androidx.core.content.FileProvider;

import app.codec.MethodCall;
import app.codec.ChannelCallHandler;
import app.paths.PathRoots;
import app.codec.ResultCallback;

import dev.welranor.anotheriptvplayer.LivePlayerActivity;
import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;
import dev.welranor.anotheriptvplayer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class LivePlayerChannelHandler implements ChannelCallHandler {
    // 0: build target, 1: brightness, 2: live player, anything else: installer
    public final int handlerType;
    public final LivePlayerActivity activity;

    public LivePlayerChannelHandler(LivePlayerActivity livePlayerActivity, int i) {
        this.handlerType = i;
        this.activity = livePlayerActivity;
    }

    @Override // app.codec.ChannelCallHandler
    public final void onMethodCall(MethodCall methodCall, ResultCallback result) {
        // An instance answers only its own channel's method set, since handlerType never changes
        // after construction.
        switch (this.handlerType) {
            case 0:
                // Returns the build_target string resource, the same value handler type 2 gives
                // for this name.
                if (Objects.equals((String) methodCall.method, "getBuildTarget")) {
                    result.success(this.activity.getString(R.string.build_target));
                } else {
                    result.notImplemented();
                }
                return;
            case 1:
                String str = (String) methodCall.method;
                LivePlayerActivity livePlayerActivity = this.activity;
                // A null method name skips the switch and ends in notImplemented.
                if (str != null) {
                    // The hash switch only narrows the candidates. Each case confirms the exact
                    // name with equals, and a hash match with a different name breaks out to
                    // notImplemented.
                    switch (str.hashCode()) {
                        case -2017887221:
                            if (str.equals("getApplicationBrightness")) {
                                Window window = livePlayerActivity.getWindow();
                                android.view.WindowManager.LayoutParams attributes = window.getAttributes();
                                float f = attributes.screenBrightness;
                                // A negative value means the window has no override and follows
                                // the system level, so the system setting is read instead.
                                if (f >= 0.0f) {
                                    result.success(Double.valueOf(f));
                                    return;
                                }
                                // Converts the system setting from its 0 to 255 scale to the 0.0
                                // to 1.0 scale of the override. If the setting is absent, 128 is
                                // used, giving about 0.502.
                                result.success(Double.valueOf(((float) Settings.System.getInt(livePlayerActivity.getContentResolver(), "screen_brightness", 128)) / 255.0f));
                                return;
                            }
                            break;
                        case 1369543602:
                            if (str.equals("resetApplicationBrightness")) {
                                Window window2 = livePlayerActivity.getWindow();
                                android.view.WindowManager.LayoutParams attributes2 = window2.getAttributes();
                                // -1 removes the override so the window follows the system
                                // brightness again. The params must be passed back through
                                // setAttributes for the change to apply.
                                attributes2.screenBrightness = -1.0f;
                                Window window3 = livePlayerActivity.getWindow();
                                window3.setAttributes(attributes2);
                                result.success(null);
                                return;
                            }
                            break;
                        case 1472999039:
                            if (str.equals("setApplicationBrightness")) {
                                // The cast expects a floating-point value. A missing brightness is
                                // answered with an INVALID_ARGS error and leaves the window
                                // unchanged.
                                Double d = (Double) methodCall.argument("brightness");
                                if (d != null) {
                                    Window window4 = livePlayerActivity.getWindow();
                                    android.view.WindowManager.LayoutParams attributes3 = window4.getAttributes();
                                    double doubleValue = d;
                                    // Clamps into 0.0 to 1.0, so 1.4 becomes 1.0 and -0.2 becomes
                                    // 0.0. A set call therefore never clears the override; only
                                    // resetApplicationBrightness does that.
                                    if (doubleValue < 0.0d) {
                                        doubleValue = 0.0d;
                                    }
                                    if (doubleValue > 1.0d) {
                                        doubleValue = 1.0d;
                                    }
                                    attributes3.screenBrightness = (float) doubleValue;
                                    Window window5 = livePlayerActivity.getWindow();
                                    window5.setAttributes(attributes3);
                                    result.success(null);
                                    return;
                                }
                                result.error("INVALID_ARGS", "brightness is required", null);
                                return;
                            }
                            break;
                    }
                }
                result.notImplemented();
                return;
            case 2:
                LivePlayerActivity livePlayerActivity2 = this.activity;
                String str2 = (String) methodCall.method;
                if (str2 != null) {
                    switch (str2) {
                        case "getBuildTarget":
                            result.success(livePlayerActivity2.getString(R.string.build_target));
                            return;
                        case "clearKeepScreenOn":
                            // The same flag is added by setKeepScreenOn below.
                            livePlayerActivity2.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            Log.d("LIVE_ACTIVITY", "setKeepScreenOn false");
                            result.success(null);
                            return;
                        case "setKeepScreenOn":
                            // Adding the flag more than once leaves it set once. clearKeepScreenOn
                            // removes it.
                            livePlayerActivity2.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            Log.d("LIVE_ACTIVITY", "setKeepScreenOn true");
                            result.success(null);
                            return;
                        case "startNativeLivePlayer":
                            // Reads all arguments first. The seven lists default to empty,
                            // requestTs to 0 and queueIndex to -1 when absent, while the string
                            // arguments, including title, stay null.
                            String str3 = (String) methodCall.argument("streamUrl");
                            String str4 = (String) methodCall.argument("title");
                            Long l = (Long) methodCall.argument("requestTs");
                            long longValue = l != null ? l.longValue() : 0L;
                            List list = (List) methodCall.argument("queueUrls");
                            if (list == null) {
                                list = Collections.emptyList();
                            }
                            List list2 = (List) methodCall.argument("queueTitles");
                            if (list2 == null) {
                                list2 = Collections.emptyList();
                            }
                            List list3 = (List) methodCall.argument("queueIds");
                            if (list3 == null) {
                                list3 = Collections.emptyList();
                            }
                            List list4 = (List) methodCall.argument("queueLogos");
                            if (list4 == null) {
                                list4 = Collections.emptyList();
                            }
                            Integer num = (Integer) methodCall.argument("queueIndex");
                            int intValue = num != null ? num.intValue() : -1;
                            String str5 = (String) methodCall.argument("currentProgramTitle");
                            String str6 = (String) methodCall.argument("nextProgramTitle");
                            String str7 = (String) methodCall.argument("currentProgramStart");
                            String str8 = (String) methodCall.argument("currentProgramEnd");
                            String str9 = (String) methodCall.argument("nextProgramStart");
                            String str10 = (String) methodCall.argument("nextProgramEnd");
                            List list5 = (List) methodCall.argument("followingProgramTitles");
                            if (list5 == null) {
                                list5 = Collections.emptyList();
                            }
                            List list6 = (List) methodCall.argument("followingProgramStarts");
                            if (list6 == null) {
                                list6 = Collections.emptyList();
                            }
                            List list7 = (List) methodCall.argument("followingProgramEnds");
                            if (list7 == null) {
                                list7 = Collections.emptyList();
                            }
                            // streamUrl is the only required argument. Null, empty or
                            // whitespace-only values such as " " get an INVALID_ARGS error before
                            // pendingQueue or any activity is touched.
                            if (str3 != null && !str3.trim().isEmpty()) {
                                Log.d("LIVE_ACTIVITY", "transition fullscreen_request_start ts=" + longValue);
                                // The empty-string substitutes feed only the log line. The intent
                                // below still receives the original values, which may be null.
                                String str11 = str5 == null ? "" : str5;
                                String logCurrentStart = str7 == null ? "" : str7;
                                String str12 = str8 == null ? "" : str8;
                                String str13 = str6 == null ? "" : str6;
                                String logNextStart = str9 == null ? "" : str9;
                                String logNextEnd = str10 == null ? "" : str10;
                                Log.d("LIVE_ACTIVITY", "[EPG_CHAIN] fullscreen_bridge current=\"" + str11 + "\" current_start=" + logCurrentStart + " current_end=" + str12 + " next=\"" + str13 + "\" next_start=" + logNextStart + " next_end=" + logNextEnd);
                                // The four queue lists travel through this static field rather
                                // than as extras, and each accepted call replaces the earlier
                                // payload. It is assigned before startActivity; the index also
                                // goes out as extra_queue_index.
                                LivePlayerActivity.pendingQueue = new NativeQueuePayload(list, list2, list3, list4, intValue);
                                Intent intent = new Intent(livePlayerActivity2, NativeLivePlayerActivity.class);
                                intent.putExtra("extra_stream_url", str3);
                                intent.putExtra("extra_title", str4);
                                intent.putExtra("extra_request_ts", longValue);
                                intent.putExtra("extra_queue_index", intValue);
                                intent.putExtra("extra_current_program_title", str5);
                                intent.putExtra("extra_next_program_title", str6);
                                intent.putExtra("extra_current_program_start", str7);
                                intent.putExtra("extra_current_program_end", str8);
                                intent.putExtra("extra_next_program_start", str9);
                                intent.putExtra("extra_next_program_end", str10);
                                // Copying into ArrayList gives the type putStringArrayListExtra
                                // takes. The elements are passed through as received.
                                intent.putStringArrayListExtra("extra_following_program_titles", new ArrayList<>(list5));
                                intent.putStringArrayListExtra("extra_following_program_starts", new ArrayList<>(list6));
                                intent.putStringArrayListExtra("extra_following_program_ends", new ArrayList<>(list7));
                                // Logs wall-clock time at launch, next to the caller's requestTs
                                // logged at the start of this branch.
                                Log.d("LIVE_ACTIVITY", "transition activity_start ts=" + System.currentTimeMillis());
                                livePlayerActivity2.startActivity(intent);
                                // Success means the start request was issued; it does not wait for
                                // the native player to appear.
                                result.success(null);
                                return;
                            }
                            result.error("INVALID_ARGS", "streamUrl is required", null);
                            return;
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            default:
                // launchInstaller answers through result.success even on failure. It sends a map
                // with success, code and message keys, kept in that order by LinkedHashMap, so the
                // caller reads the outcome from the map.
                String str14 = (String) methodCall.method;
                if (str14 != null) {
                    int hashCode = str14.hashCode();
                    LivePlayerActivity livePlayerActivity3 = this.activity;
                    if (hashCode == 423996693) {
                        if (str14.equals("launchInstaller")) {
                            String str15 = (String) methodCall.argument("apkPath");
                            // A blank path is rejected the same way as a missing one.
                            if (str15 == null || str15.trim().isEmpty()) {
                                Map<String, Object> invalidArgs = new LinkedHashMap<>();
                                invalidArgs.put("success", Boolean.FALSE);
                                invalidArgs.put("code", "INVALID_ARGS");
                                invalidArgs.put("message", "apkPath is required");
                                result.success(invalidArgs);
                                return;
                            }
                            File file = new File(str15);
                            if (!file.exists()) {
                                Map<String, Object> fileNotFound = new LinkedHashMap<>();
                                fileNotFound.put("success", Boolean.FALSE);
                                fileNotFound.put("code", "FILE_NOT_FOUND");
                                fileNotFound.put("message", "APK file does not exist");
                                result.success(fileNotFound);
                                return;
                            }
                            // Below API level 26 there is no per-app unknown-sources permission to
                            // query, so installs are treated as allowed.
                            if (Build.VERSION.SDK_INT >= 26 ? livePlayerActivity3.getPackageManager().canRequestPackageInstalls() : true) {
                                // The authority is this package name plus .fileprovider, and roots
                                // maps each configured root name to its directory.
                                PathRoots pathRoots = FileProvider.getPathRoots(livePlayerActivity3, livePlayerActivity3.getPackageName() + ".fileprovider");
                                String canonicalPath;
                                try {
                                    canonicalPath = file.getCanonicalPath();
                                } catch (IOException unused) {
                                    // A path that cannot be canonicalized is thrown as
                                    // IllegalArgumentException rather than returned as a result
                                    // map.
                                    throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                                }
                                // pick the most specific configured root that contains the file
                                Map.Entry entry = null;
                                for (Map.Entry entry2 : (Set<Map.Entry>) pathRoots.roots.entrySet()) {
                                    String path = ((File) entry2.getValue()).getPath();
                                    // With roots a at /x/files and b at /x/files/apk, the file
                                    // /x/files/apk/u.apk matches both and b wins because its path
                                    // is longer. The added "/" stops /x/files2 from matching
                                    // /x/files.
                                    if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(path) + "/")
                                            && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                                        entry = entry2;
                                    }
                                }
                                if (entry == null) {
                                    // A file outside every configured root also throws, so only
                                    // APKs under those directories reach the installer.
                                    throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
                                }
                                String rootPath = ((File) entry.getValue()).getPath();
                                // Root /x/files/apk and file /x/files/apk/u.apk give u.apk. A root
                                // that already ends in "/" is cut without skipping an extra
                                // character.
                                String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                                        : canonicalPath.substring(rootPath.length() + 1);
                                String concat = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
                                Uri.Builder builder = new Uri.Builder();
                                Uri build = builder.scheme("content").authority(pathRoots.authority).encodedPath(concat).build();
                                Intent intent2 = new Intent("android.intent.action.INSTALL_PACKAGE");
                                intent2.setData(build);
                                // Without the read grant the installer cannot read the content URI.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent2.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                                intent2.putExtra("android.intent.extra.RETURN_RESULT", false);
                                try {
                                    // INSTALLER_LAUNCHED only means the installer screen was
                                    // started; the install outcome is not reported back here.
                                    livePlayerActivity3.startActivity(intent2);
                                    Map<String, Object> launched = new LinkedHashMap<>();
                                    launched.put("success", Boolean.TRUE);
                                    launched.put("code", "INSTALLER_LAUNCHED");
                                    launched.put("message", "Installer launched");
                                    result.success(launched);
                                    return;
                                } catch (ActivityNotFoundException e2) {
                                    Map<String, Object> notFound = new LinkedHashMap<>();
                                    notFound.put("success", Boolean.FALSE);
                                    notFound.put("code", "INSTALLER_NOT_FOUND");
                                    // The exception's own message is forwarded when present,
                                    // otherwise a fixed text.
                                    String message = e2.getMessage();
                                    if (message == null) {
                                        message = "No installer activity found";
                                    }
                                    notFound.put("message", message);
                                    result.success(notFound);
                                    return;
                                }
                            } else {
                                // No installer is started. openUnknownAppSettings opens the screen
                                // where the permission can be granted.
                                Map<String, Object> permissionRequired = new LinkedHashMap<>();
                                permissionRequired.put("success", Boolean.FALSE);
                                permissionRequired.put("code", "PERMISSION_REQUIRED");
                                permissionRequired.put("message", "Unknown apps install permission required");
                                result.success(permissionRequired);
                                return;
                            }
                        }
                    } else if (hashCode == 1051878911) {
                        if (str14.equals("canRequestPackageInstalls")) {
                            // Same check as launchInstaller, returned as a plain Boolean so the
                            // caller can test it before trying an install.
                            result.success(Boolean.valueOf(Build.VERSION.SDK_INT >= 26 ? livePlayerActivity3.getPackageManager().canRequestPackageInstalls() : true));
                            return;
                        }
                    } else if (hashCode == 1821103780 && str14.equals("openUnknownAppSettings")) {
                        Intent intent3 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                        intent3.setData(Uri.parse("package:" + livePlayerActivity3.getPackageName()));
                        // The data URI limits the settings page to this package.
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Success is returned once the settings screen starts. Whether the user
                        // then grants the permission has to be checked again with
                        // canRequestPackageInstalls.
                        livePlayerActivity3.startActivity(intent3);
                        result.success(null);
                        return;
                    }
                }
                // Unknown names, a null name and hash matches whose name differs all end here.
                result.notImplemented();
                return;
        }
    }
}
