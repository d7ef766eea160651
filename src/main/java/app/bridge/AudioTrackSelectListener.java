/*
 * Applies the audio track the user picks in the audio dialog. It reads the chosen option's
 * override from the list built when the dialog opened, rewrites the player's track selection
 * settings around it, and then closes the dialog.
 */
package app.bridge;

import media.TrackOverride;

import player.StreamPlayer;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

import java.util.ArrayList;

import trackselection.TrackSelectionSettings;
import trackselection.TrackSelectionSettingsBuilder;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class AudioTrackSelectListener implements DialogInterface.OnClickListener {

    /**
     * Options in dialog row order. Each is a Triple of label, TrackOverride and whether that track
     * was selected, so row i maps to element i.
     */
    public final ArrayList options;

    public final StreamPlayer player;

    public final NativeLivePlayerActivity activity;

    public AudioTrackSelectListener(ArrayList options, StreamPlayer player, NativeLivePlayerActivity activity) {
        this.options = options;
        this.player = player;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TrackOverride override;
        // getOrNull gives null for a row past the end of the list, so such a click only closes the
        // dialog.
        Triple option = (Triple) CollectionsKt.getOrNull(this.options, i);
        if (option != null) {
            override = (TrackOverride) option.getSecond();
        } else {
            override = null;
        }
        if (override != null) {
            Log.d("NATIVE_LIVE", "audio_select index=" + i + " label=" + option.getFirst());
            StreamPlayer player = this.player;
            // Replace any audio override with the chosen track and make sure audio is enabled
            TrackSelectionSettingsBuilder builder = new TrackSelectionSettingsBuilder((TrackSelectionSettings) player.getTrackSelectionSettings());
            builder.clearOverridesOfType(1);
            builder.setTypeDisabled(1, false);
            builder.addOverride(override);
            player.setTrackSelectionSettings(builder.build());
            player.seekTo(player.getCurrentPosition(), 5);
            Toast.makeText(this.activity, "Audio changed", Toast.LENGTH_SHORT).show();
        }
        // Dismiss runs whether or not a track was applied, and it fires the dismiss listener that
        // clears secondaryDialog.
        dialogInterface.dismiss();
    }
}
