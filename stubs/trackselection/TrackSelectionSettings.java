// Stand-in for androidx media3's TrackSelectionParameters: overrides by group, disabled types.
package trackselection;

import media.TrackGroupInfo;
import media.TrackOverride;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Only overrides and disabled types, while media3 also keeps preferences.
 */
public final class TrackSelectionSettings {
    public final Map<TrackGroupInfo, TrackOverride> overrides;
    public final Set<Integer> disabledTypes;

    public TrackSelectionSettings(Map<TrackGroupInfo, TrackOverride> overrides, Set<Integer> disabledTypes) {
        this.overrides = Collections.unmodifiableMap(overrides);
        this.disabledTypes = Collections.unmodifiableSet(disabledTypes);
    }
}
