/*
 * Dispatches the clicks of the live player's control buttons, with one listener per button chosen
 * by an action number. Actions 0 and 6 seek forward and back, and 1 and 2 step the channel. Action
 * 3 asks the platform side to toggle the favorite, 4 opens an audio track dialog, 5 opens a
 * channel list, and any other value toggles play and pause. Dialogs live in the activity's
 * secondaryDialog and primaryDialog slots, which their dismiss listeners clear. Every branch
 * except a play toggle without a player then calls scheduleControlsHide.
 */
package app.bridge;

import media.TrackFormat;
import media.TrackGroupEntry;
import media.TrackGroupInfo;
import media.TrackOverride;

import player.StreamPlayer;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import channel.PlatformChannel;

import engine.Messenger;

import kotlin.Pair;
import kotlin.Triple;

import kotlin.collections.MapsKt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import dev.welranor.anotheriptvplayer.LivePlayerActivity;
import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class PlayerControlClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values outside 0 to 6 fall through to the play/pause toggle.
     */
    public final int action;

    public final NativeLivePlayerActivity activity;

    public PlayerControlClickListener(NativeLivePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NativeLivePlayerActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // Skip 10 seconds forward, never before the start
                StreamPlayer seekForwardPlayer = activity.player;
                if (seekForwardPlayer != null) {
                    // Example: at position 5000 ms the player is sent to 15000 ms.
                    seekForwardPlayer.seekTo(Math.max(seekForwardPlayer.getCurrentPosition() + 10000, 0L), 5);
                }
                activity.scheduleControlsHide();
                return;
            case 1:
                // The step handed to switchChannel is -1 here and +1 in action 2.
                activity.switchChannel(-1);
                activity.scheduleControlsHide();
                return;
            case 2:
                activity.switchChannel(1);
                activity.scheduleControlsHide();
                return;
            case 3:
                Messenger messenger = LivePlayerActivity.playerHolder;
                if (messenger != null) {
                    // The favorite toggle needs the platform messenger and a non-blank stream id
                    // at currentIndex. A missing messenger or id skips the call without any
                    // message.
                    String streamId = (String) CollectionsKt.getOrNull(activity.channelIds, activity.currentIndex);
                    if (streamId == null) {
                        streamId = "";
                    }
                    if (!StringsKt.isBlank(streamId)) {
                        PlatformChannel channel = new PlatformChannel(messenger, "dev.welranor.ray/live_player");
                        Pair idPair = new Pair("streamId", streamId);
                        // A title or logo missing at currentIndex is sent as an empty string
                        // rather than null, so the map always holds all three keys.
                        String streamName = (String) CollectionsKt.getOrNull(activity.channelTitles, activity.currentIndex);
                        if (streamName == null) {
                            streamName = "";
                        }
                        Pair namePair = new Pair("streamName", streamName);
                        String imagePath = (String) CollectionsKt.getOrNull(activity.channelLogos, activity.currentIndex);
                        if (imagePath == null) {
                            imagePath = "";
                        }
                        Map arguments = MapsKt.mapOf(idPair, namePair, new Pair("imagePath", imagePath));
                        // Mode 1 makes the callback show the returned message and refocus the
                        // favorite button after it updates the text.
                        FavoriteCallbackListener favoriteCallbackListener = new FavoriteCallbackListener(activity, 1);
                        channel.invokeMethod("toggleLiveFavorite", arguments, favoriteCallbackListener);
                    }
                }
                activity.scheduleControlsHide();
                return;
            case 4:
                StreamPlayer audioPlayer = activity.player;
                if (audioPlayer != null) {
                    ArrayList options = new ArrayList();
                    // Walks every group of the current tracks. Each supported track in an audio
                    // group becomes one option, so unsupported tracks never appear in the dialog.
                    for (TrackGroupEntry entry : audioPlayer.getCurrentTracks().groups) {
                        // Only groups of track type 1 (audio) are offered
                        if (entry.group.type == 1) {
                            for (int trackIndex = 0; trackIndex < entry.group.length; trackIndex++) {
                                if (entry.isSupported(trackIndex)) {
                                    TrackGroupInfo group = entry.group;
                                    TrackFormat format = group.formats[trackIndex];
                                    String label = format.label;
                                    // The label falls back from the format label to its language,
                                    // then to "Audio N", where N counts all options so far. With
                                    // two options already added, an unlabelled track becomes
                                    // "Audio 3".
                                    if (label == null && (label = format.language) == null) {
                                        label = Intrinsics.stringPlus("Audio ", options.size() + 1);
                                    }
                                    boolean selected = entry.selected[trackIndex];
                                    // The override selects just this track index within its group
                                    // and is stored with the label and the current selected flag.
                                    options.add(new Triple(label, new TrackOverride(group, CollectionsKt.listOf(Integer.valueOf(trackIndex))), Boolean.valueOf(selected)));
                                    Log.d("NATIVE_LIVE", "audio_option index=" + CollectionsKt.getLastIndex(options) + " label=" + label + " selected=" + selected);
                                }
                            }
                        }
                    }
                    if (!options.isEmpty()) {
                        // An audio dialog that is still open is dismissed before the new one
                        // replaces it in secondaryDialog.
                        Dialog dialog = activity.secondaryDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                        Iterator iterator = options.iterator();
                        while (iterator.hasNext()) {
                            labels.add(((Triple) iterator.next()).getFirst());
                        }
                        // labelArray keeps the order of options, so the row index the dialog
                        // reports equals the option index that AudioTrackSelectListener looks up.
                        String[] labelArray = (String[]) labels.toArray(new String[0]);
                        Iterator selectionIterator = options.iterator();
                        Iterator cursor = selectionIterator;
                        // Preselect the track that is currently playing, else the first one
                        int checkedIndex = 0;
                        // Example: selected flags false, true, false give index 1. With no true
                        // flag the scan ends at -1, which becomes row 0 below.
                        while (true) {
                            if (cursor.hasNext()) {
                                if (((Boolean) ((Triple) cursor.next()).getThird()).booleanValue()) {
                                    break;
                                }
                                checkedIndex++;
                            } else {
                                checkedIndex = -1;
                                break;
                            }
                        }
                        if (checkedIndex < 0) {
                            checkedIndex = 0;
                        }
                        AlertDialog audioDialog = new AlertDialog.Builder(activity).setTitle("Audio Tracks").setSingleChoiceItems(labelArray, checkedIndex, new AudioTrackSelectListener(options, audioPlayer, activity)).setNegativeButton("Close", new DialogDismissClickListener(0)).setOnDismissListener(new AudioDialogDismissListener(activity)).create();
                        activity.secondaryDialog = audioDialog;
                        if (audioDialog != null) {
                            audioDialog.show();
                        }
                    } else {
                        // With no supported audio track, a toast replaces the dialog and focus
                        // stays on the audio button.
                        Toast.makeText(activity, "No audio tracks", Toast.LENGTH_SHORT).show();
                        View audioButton = activity.audioButton;
                        audioButton.requestFocus();
                    }
                }
                activity.scheduleControlsHide();
                return;
            case 5:
                // An empty channel list does nothing except schedule the hide.
                if (!activity.channelUrls.isEmpty()) {
                    // More than 500 channels are refused with a toast; exactly 500 still opens the
                    // list.
                    if (activity.channelUrls.size() > 500) {
                        Toast.makeText(activity, "Channel list is too large. Use Next/Previous Channel.", Toast.LENGTH_SHORT).show();
                        Button focusButton = activity.channelListButton;
                        focusButton.requestFocus();
                    } else {
                        Dialog dialog2 = activity.primaryDialog;
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                        Button listButton = activity.channelListButton;
                        Iterable iterable = activity.channelTitles;
                        ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        int index = 0;
                        for (Object obj : iterable) {
                            int position = index + 1;
                            // index counts up from 0 and only goes negative on int overflow, which
                            // this check turns into an exception.
                            if (index < 0) {
                                throw new ArithmeticException("Index overflow has happened.");
                            }
                            String title = (String) obj;
                            // Blank titles are named by their 1-based position, so a blank third
                            // entry shows as "Channel 3".
                            if (StringsKt.isBlank(title)) {
                                title = Intrinsics.stringPlus("Channel ", position);
                            }
                            titles.add(title);
                            index = position;
                        }
                        String[] titleArray = (String[]) titles.toArray(new String[0]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Channel List");
                        int selectedIndex = activity.currentIndex;
                        // A negative currentIndex preselects the first row instead.
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                        // Rows match channelTitles indices, which ChannelSelectListener then uses
                        // to index channelUrls and channelTitles.
                        AlertDialog channelDialog = builder.setSingleChoiceItems((CharSequence[]) titleArray, selectedIndex, new ChannelSelectListener(activity)).setNegativeButton("Close", new DialogDismissClickListener(1)).setOnDismissListener(new ChannelDialogDismissListener(activity, listButton)).create();
                        activity.primaryDialog = channelDialog;
                        if (channelDialog != null) {
                            channelDialog.show();
                        }
                    }
                }
                activity.scheduleControlsHide();
                return;
            case 6:
                // Skip 10 seconds back, never before the start
                StreamPlayer seekBackPlayer = activity.player;
                if (seekBackPlayer != null) {
                    // Example: at 4000 ms the sum is -6000, and the clamp sends the player to 0.
                    // At 25000 ms it goes to 15000.
                    seekBackPlayer.seekTo(Math.max(seekBackPlayer.getCurrentPosition() + -10000, 0L), 5);
                }
                activity.scheduleControlsHide();
                return;
            default:
                // Toggle between play and pause
                StreamPlayer togglePlayer = activity.player;
                // Without a player nothing happens, and unlike the other actions,
                // scheduleControlsHide is skipped.
                if (togglePlayer != null) {
                    // The new play-when-ready value is the inverse of isPlaying, so a player that
                    // is not playing for any reason is asked to play.
                    if (togglePlayer.isPlaying()) {
                        togglePlayer.verifyThread();
                        togglePlayer.updatePlayWhenReady(1, false);
                    } else {
                        togglePlayer.verifyThread();
                        togglePlayer.updatePlayWhenReady(1, true);
                    }
                    activity.scheduleControlsHide();
                    return;
                }
                return;
        }
    }
}
