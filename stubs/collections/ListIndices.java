// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package collections;

import java.util.List;

public final class ListIndices {
    private ListIndices() {
    }

    public static int lastIndex(List list) {
        return list.size() - 1;
    }
}
