/*
 * Pairs a file provider authority with a raw map from root names to folders; the map is stored as
 * given, without a copy.
 */
package app.paths;

import java.util.Map;

/**
 * A file provider's authority and its roots: each root's name mapped to its canonical folder.
 */
public final class PathRoots {
    public final String authority;
    public final Map roots;

    public PathRoots(String authority, Map roots) {
        this.authority = authority;
        this.roots = roots;
    }
}
