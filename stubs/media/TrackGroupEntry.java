// Stand-in for androidx media3's Tracks.Group: a group with the tracks that play now.
package media;

public final class TrackGroupEntry {
    public final TrackGroupInfo group;
    public final boolean[] selected;

    public TrackGroupEntry(TrackGroupInfo group, boolean[] selected) {
        this.group = group;
        this.selected = selected;
    }

    /** The stand-in decodes nothing, so every track of the group is offered. */
    public boolean isSupported(int trackIndex) {
        return trackIndex >= 0 && trackIndex < group.length;
    }
}
