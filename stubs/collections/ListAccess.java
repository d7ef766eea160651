// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package collections;

import java.util.List;

public final class ListAccess {
    private ListAccess() {
    }

    /** The element at index, or null outside the list. */
    public static Object getOrNull(int index, List list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
