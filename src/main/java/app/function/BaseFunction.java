package app.function;

/**
 * The common parent of the app's function interfaces.
 */
public interface BaseFunction {
}
