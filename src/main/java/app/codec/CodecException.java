/*
 * Carries a decoded error envelope's code, message and details out of a decode call as an
 * unchecked exception.
 */
package app.codec;

/**
 * An error envelope, thrown where its result was expected.
 */
public final class CodecException extends RuntimeException {
    public final String code;
    public final Object details;

    public CodecException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
