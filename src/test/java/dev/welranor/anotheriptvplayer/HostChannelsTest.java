/*
 * Tests the host activity's channel handlers by sending real method calls through the messenger
 * kept in LivePlayerActivity.playerHolder. It checks the answers and the side effects on the
 * window, the started intents and the static state. Each test gets a freshly set up activity, and
 * tearDown destroys it and resets the static fields so nothing carries over to the next test.
 */
package dev.welranor.anotheriptvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.codec.ResultCallback;

import channel.PlatformChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Plays the Dart side through the engine's messenger, as the host activity registers it. */
@RunWith(RobolectricTestRunner.class)
public class HostChannelsTest {
    /**
     * JUnit creates a new instance per test, so every test method gets its own activity.
     */
    private final ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class).setup();
    private final LivePlayerActivity activity = controller.get();

    @After
    public void tearDown() {
        // The static fields outlive the activity, so they are reset by hand after it is destroyed.
        controller.pause().stop().destroy();
        LivePlayerActivity.pendingQueue = null;
        LivePlayerActivity.playerHolder = null;
    }

    /** Calls a method from the Dart side; the answer is [success, value], [error, code] or [notImplemented]. */
    static List<Object> call(String channel, String method, Object arguments) {
        // A one-element array lets the callback store the answer. It is read right after
        // invokeMethod returns, so an answer delivered later would leave the result null.
        Object[] answer = new Object[1];
        // The short name is appended to the shared prefix; "live_player" becomes
        // "dev.welranor.ray/live_player".
        new PlatformChannel(LivePlayerActivity.playerHolder.dartEnd, "dev.welranor.ray/" + channel).invokeMethod(method, arguments, new ResultCallback() {
            @Override
            public void success(Object result) {
                answer[0] = Arrays.asList("success", result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the code is kept, so tests compare error codes and ignore message and
                // details.
                answer[0] = Arrays.asList("error", errorCode);
            }

            @Override
            public void notImplemented() {
                answer[0] = Arrays.asList("notImplemented");
            }
        });
        return (List<Object>) answer[0];
    }

    /**
     * Keys sit at even indexes with their values right after them. A later duplicate wins, null
     * values are allowed, and an odd-length list throws.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void buildTargetIsAnsweredOnBothChannels() {
        assertEquals(Arrays.asList("success", "tv"), call("build_target", "getBuildTarget", null));
        assertEquals(Arrays.asList("success", "tv"), call("live_player", "getBuildTarget", null));
    }

    @Test
    public void unknownMethodsAreNotImplementedOnEveryChannel() {
        for (String channel : new String[]{"build_target", "brightness", "live_player", "installer"}) {
            // The channel name is the failure message, so a failure shows which channel answered
            // wrongly.
            assertEquals(channel, Arrays.asList("notImplemented"), call(channel, "noSuchMethod", null));
        }
    }

    @Test
    public void brightnessIsReadSetClampedAndReset() {
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 51);
        // 51 of 255 is 0.2, so without a window value the getter scales the system setting into
        // the range 0 to 1.
        assertEquals(0.2, (Double) call("brightness", "getApplicationBrightness", null).get(1), 1e-6);
        // 1.4 is clamped to 1.0 before it reaches the window.
        assertEquals(Arrays.asList("success", null), call("brightness", "setApplicationBrightness", args("brightness", 1.4)));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // Once a window value is set, the getter returns it, 1.0, instead of the system's 0.2.
        assertEquals(Arrays.asList("success", 1.0), call("brightness", "getApplicationBrightness", null));
        // A negative value is clamped to 0.
        call("brightness", "setApplicationBrightness", args("brightness", -0.2));
        assertEquals(0.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // A missing brightness argument is answered with INVALID_ARGS, not a crash.
        assertEquals(Arrays.asList("error", "INVALID_ARGS"), call("brightness", "setApplicationBrightness", args()));
        call("brightness", "resetApplicationBrightness", null);
        // Resetting stores -1 in the window, the value for no override.
        assertEquals(-1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() {
        call("live_player", "setKeepScreenOn", null);
        // Setting and clearing act on the same window flag bit.
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);
        call("live_player", "clearKeepScreenOn", null);
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
    }

    @Test
    public void startNativeLivePlayerHandsOverTheQueueAndExtras() {
        // A whitespace-only url is rejected and nothing is started.
        assertEquals(Arrays.asList("error", "INVALID_ARGS"), call("live_player", "startNativeLivePlayer", args("streamUrl", "  ")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        List<String> urls = Arrays.asList("http://a/1.ts", "http://a/2.ts");
        assertEquals(Arrays.asList("success", null), call("live_player", "startNativeLivePlayer",
                args("streamUrl", "http://a/2.ts", "title", "Two", "queueUrls", urls, "queueIndex", 1, "currentProgramTitle", "News")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeLivePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://a/2.ts", started.getStringExtra("extra_stream_url"));
        assertEquals("Two", started.getStringExtra("extra_title"));
        assertEquals("News", started.getStringExtra("extra_current_program_title"));
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(1, started.getIntExtra("extra_queue_index", -1));
        // The queue travels through a static field, not through the intent.
        assertEquals(urls, LivePlayerActivity.pendingQueue.urls);
    }

    @Test
    public void launchInstallerAnswersEveryOutcome() throws Exception {
        // A blank path is rejected before the file is looked for.
        assertEquals("INVALID_ARGS", installerCode(" "));
        // The space in the name tests the percent-encoding in the provider URI.
        File apk = new File(activity.getFilesDir(), "updates/app 1.apk");
        assertEquals("FILE_NOT_FOUND", installerCode(apk.getPath()));
        apk.getParentFile().mkdirs();
        // One byte is enough; the contents are not examined here.
        Files.write(apk.toPath(), new byte[]{1});
        // Robolectric denies install requests until told otherwise, so the launch is refused with
        // PERMISSION_REQUIRED.
        assertEquals(Arrays.asList("success", false), call("installer", "canRequestPackageInstalls", null));
        assertEquals("PERMISSION_REQUIRED", installerCode(apk.getPath()));

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Arrays.asList("success", true), call("installer", "canRequestPackageInstalls", null));
        assertEquals("INSTALLER_LAUNCHED", installerCode(apk.getPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The file's path under the files folder maps to the "files" root, and the space becomes
        // %20.
        assertEquals(Uri.parse("content://dev.welranor.anotheriptvplayer.fileprovider/files/updates/app%201.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an unresolvable activity throw, which the handler
        // answers as INSTALLER_NOT_FOUND.
        assertEquals("INSTALLER_NOT_FOUND", installerCode(apk.getPath()));
    }

    private static String installerCode(String apkPath) {
        List<Object> answer = call("installer", "launchInstaller", args("apkPath", apkPath));
        // Every outcome, INVALID_ARGS included, arrives as a success whose value is a map with a
        // "code" entry. An error answer would fail this cast.
        return (String) ((Map<?, ?>) answer.get(1)).get("code");
    }

    @Test
    public void openUnknownAppSettingsOpensThisPackagesPage() {
        call("installer", "openUnknownAppSettings", null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        // The data URI names this app's own package.
        assertEquals("package:dev.welranor.anotheriptvplayer", settings.getDataString());
    }
}
