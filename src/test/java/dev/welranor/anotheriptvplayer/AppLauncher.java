/*
 * A driver rather than a check: it builds the chosen screen at a TV landscape size, prints its
 * visible state and renders the decor view to a PNG. The player path goes through the live_player
 * channel as the Dart caller would. It then starts NativeLivePlayerActivity from the intent that
 * call produced, so the screen shows exactly what the channel hands over.
 */
package dev.welranor.anotheriptvplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run by the README's start command (not part of the plain test run): under
 * Robolectric it launches LivePlayerActivity, calls startNativeLivePlayer as the Dart side would
 * with -Durl and -Dtitle, opens the player screen, prints it and saves -Dpng. -Dscreen=login opens
 * LegacyLoginActivity instead (-Dusername, -Dpassword).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity shown;
        if ("login".equals(System.getProperty("screen"))) {
            // An unset property becomes a null extra.
            Intent intent = new Intent().putExtra("username", System.getProperty("username")).putExtra("password", System.getProperty("password"));
            LegacyLoginActivity login = Robolectric.buildActivity(LegacyLoginActivity.class, intent).setup().get();
            System.out.println("username: " + login.usernameValueText.getText() + "\npassword: " + login.passwordValueText.getText());
            shown = login;
        } else {
            LivePlayerActivity host = Robolectric.buildActivity(LivePlayerActivity.class).setup().get();
            // url defaults to an empty string, while title may be null.
            System.out.println("startNativeLivePlayer: " + HostChannelsTest.call("live_player", "startNativeLivePlayer",
                    HostChannelsTest.args("streamUrl", System.getProperty("url", ""), "title", System.getProperty("title"))));
            // Takes the intent that the channel call started, so the player gets the same extras
            // as in the app.
            Intent started = shadowOf(host).getNextStartedActivity();
            NativeLivePlayerActivity player = Robolectric.buildActivity(NativeLivePlayerActivity.class, started).setup().get();
            // Runs work posted during setup before any key is sent.
            shadowOf(Looper.getMainLooper()).idle();
            // The remote's UP shows the now-info and the controls.
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            // Runs what the key press posted, so the now-info and buttons are current when
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("title: " + player.nowInfoChannel.getText() + "\n" + player.nowInfoCurrent.getText() + "\n" + player.nowInfoNext.getText());
            StringBuilder buttons = new StringBuilder("buttons:");
            for (TextView button : player.getControlButtons()) {
                // Hidden buttons add nothing, so only visible ones are listed.
                buttons.append(button.getVisibility() == View.VISIBLE ? " [" + button.getText() + "]" : "");
            }
            System.out.println(buttons);
            // A null player is reported in words instead of being dereferenced.
            System.out.println(player.player == null ? "player: none (screen closed)" : "player: playing=" + player.player.isPlaying());
            shown = player;
        }
        View decor = shown.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels at the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png);
    }
}
