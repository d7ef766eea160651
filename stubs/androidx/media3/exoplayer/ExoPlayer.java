// Stand-in for androidx media3's ExoPlayer interface and its builder, which builds the plain
// StreamPlayer.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import player.StreamPlayer;

public interface ExoPlayer {
    void setMediaItem(MediaItem mediaItem);

    final class Builder {
        private DefaultMediaSourceFactory mediaSourceFactory;

        /**
         * The context is ignored here, while androidx's builder keeps it to build the player.
         */
        public Builder(Context context) {
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public StreamPlayer build() {
            return new StreamPlayer(mediaSourceFactory);
        }
    }
}
