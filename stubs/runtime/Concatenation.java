// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package runtime;

public final class Concatenation {
    private Concatenation() {
    }

    public static String concat(String text, Object value) {
        return text + value;
    }
}
