// Stand-in for androidx media3's TrackGroup: tracks of one type (1 is audio).
package media;

public final class TrackGroupInfo {
    public final int type;
    public final int length;
    public final TrackFormat[] formats;

    public TrackGroupInfo(int type, TrackFormat... formats) {
        this.type = type;
        this.length = formats.length;
        this.formats = formats;
    }
}
