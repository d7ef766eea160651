// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import tuples.Duo;

public final class MapFactory {
    private MapFactory() {
    }

    public static Map mapOfPair(Duo pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    /** A map holding the pairs in the given order. */
    public static Map mapOfPairs(Duo... pairs) {
        Map map = new LinkedHashMap();
        for (Duo pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
