// Stand-in for androidx media3's TrackSelectionOverride: play these tracks of a group.
package media;

import java.util.List;

public final class TrackOverride {
    public final TrackGroupInfo group;
    public final List<Integer> trackIndices;

    public TrackOverride(TrackGroupInfo group, List<Integer> trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
