// Stand-in for the Flutter host activity: it draws no Dart UI and only hands its engine's
// messenger to configureFlutterEngine.
package player;

import android.app.Activity;
import android.os.Bundle;

import playback.PlayerHolder;

public class PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter passes a FlutterEngine here, not a PlayerHolder.
        configureFlutterEngine(new PlayerHolder());
    }

    public void configureFlutterEngine(PlayerHolder playerHolder) {
    }
}
