// Stand-in for androidx media3's Format: the audio track's label and language.
package media;

public final class TrackFormat {
    public final String label;
    public final String language;

    public TrackFormat(String label, String language) {
        this.label = label;
        this.language = language;
    }
}
