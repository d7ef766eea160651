/*
 * Holds one method call, either outgoing or decoded; arguments may be any codec value, but
 * argument() works only when it is a Map.
 */
package app.codec;

import java.util.Map;

/**
 * A method name and its arguments, as one side of a channel sends them to the other.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a Map; null when there are no arguments. */
    public Object argument(String key) {
        // A non-null argument that is not a Map throws ClassCastException here.
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
