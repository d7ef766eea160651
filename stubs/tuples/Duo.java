// Stand-in for the Kotlin standard library, under the readable name the app calls it by.
package tuples;

public final class Duo {
    public final Object first;
    public final Object second;

    public Duo(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
