// Stand-in for androidx media3's TrackSelectionParameters.Builder.
package trackselection;

import media.TrackGroupInfo;
import media.TrackOverride;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TrackSelectionSettingsBuilder {
    private final Map<TrackGroupInfo, TrackOverride> overrides;
    private final Set<Integer> disabledTypes;

    public TrackSelectionSettingsBuilder(TrackSelectionSettings settings) {
        overrides = new LinkedHashMap<>(settings.overrides);
        disabledTypes = new HashSet<>(settings.disabledTypes);
    }

    public TrackSelectionSettingsBuilder clearOverridesOfType(int type) {
        overrides.keySet().removeIf(group -> group.type == type);
        return this;
    }

    public TrackSelectionSettingsBuilder setTypeDisabled(int type, boolean disabled) {
        if (disabled) {
            disabledTypes.add(type);
        } else {
            disabledTypes.remove(type);
        }
        return this;
    }

    public TrackSelectionSettingsBuilder addOverride(TrackOverride override) {
        overrides.put(override.group, override);
        return this;
    }

    public TrackSelectionSettings build() {
        // The built settings wrap this builder's own collections, so later calls here change them,
        // while media3's build copies.
        return new TrackSelectionSettings(overrides, disabledTypes);
    }
}
