// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package runtime;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void throwUninitializedPropertyAccessException(String property) {
        throw new NullPointerException("lateinit property " + property + " has not been initialized");
    }

    public static void checkNotNullParameter(Object value, String parameter) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + parameter);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
