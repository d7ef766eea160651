// Stand-in for androidx media3's Tracks: the groups of the prepared stream.
package media;

import java.util.List;

public final class Tracks {
    public final List<TrackGroupEntry> groups;

    public Tracks(List<TrackGroupEntry> groups) {
        this.groups = groups;
    }
}
