package app.transform;

import app.function.BaseFunction;

// a marker interface
public interface Marker extends BaseFunction {
}
