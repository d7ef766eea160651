/*
 * Switches playback to the channel picked in the channel list dialog. It updates the current index
 * and title, clears the programme info and prepares the new URL, then closes the dialog.
 */
package app.bridge;

import player.StreamPlayer;

import android.content.DialogInterface;
import android.util.Log;

import java.util.Collections;

import dev.welranor.anotheriptvplayer.NativeLivePlayerActivity;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ChannelSelectListener implements DialogInterface.OnClickListener {

    public final NativeLivePlayerActivity activity;

    public ChannelSelectListener(NativeLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NativeLivePlayerActivity activity = this.activity;
        StreamPlayer player = activity.player;
        String url = (String) CollectionsKt.getOrNull(activity.channelUrls, i);
        // A missing player, an index past the end of channelUrls or a blank URL leaves everything
        // unchanged, and the dialog still closes.
        if (player != null && url != null && !StringsKt.isBlank(url)) {
            activity.currentIndex = i;
            CharSequence title = (String) CollectionsKt.getOrNull(activity.channelTitles, i);
            if (title == null) {
                title = "";
            }
            // A missing or blank title keeps the window title the activity already shows.
            if (StringsKt.isBlank(title)) {
                title = activity.getTitle();
            }
            activity.setTitle(title);
            // The programme data came with the first channel, so the picked one shows none.
            activity.currentProgramTitle = activity.nextProgramTitle = null;
            activity.currentProgramStart = activity.currentProgramEnd = activity.nextProgramStart = activity.nextProgramEnd = null;
            activity.followingTitles = activity.followingStarts = activity.followingEnds = Collections.EMPTY_LIST;
            // updateNowInfo runs after the fields are cleared, so the display shows no programme.
            activity.updateNowInfo();
            Log.d("NATIVE_LIVE", "channel_list_select index=" + i + " title=" + activity.getTitle());
            activity.currentUrl = url;
            // Resetting the flag gives the new stream its own single HLS retry in
            // PlayerEventListener.onPlayerError.
            activity.hlsFallbackUsed = false;
            activity.prepareMedia(url, false);
            activity.setPlayPauseText(true);
        }
        dialogInterface.dismiss();
    }
}
