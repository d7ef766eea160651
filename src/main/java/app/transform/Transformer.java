/*
 * Extends BaseFunction with a transform method mapping one Object to another.
 */
package app.transform;

import app.function.BaseFunction;

public interface Transformer extends BaseFunction {
    public Object transform(final Object value);
}
