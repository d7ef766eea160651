/*
 * Immutable key description pairing a label with a weight. Equality compares both fields, and the
 * hash folds them as 31 times the label hash plus the weight, so equal specs hash alike.
 */
package app.bridge;

import java.util.Objects;

public final class KeySpec {

    public final String label;
    public final int weight;

    public KeySpec(String str, int i) {
        this.label = str;
        this.weight = i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeySpec)) {
            return false;
        }
        KeySpec keySpec = (KeySpec) obj;
        return Objects.equals(this.label, keySpec.label) && this.weight == keySpec.weight;
    }

    public int hashCode() {
        return Integer.hashCode(this.weight) + (this.label.hashCode() * 31);
    }

    public String toString() {
        return "KeySpec(label=" + this.label + ", weight=" + this.weight + ")";
    }
}
