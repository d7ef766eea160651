/*
 * Defines the method-channel wire operations. The calling side encodes calls and decodes the
 * envelopes it gets back; the answering side decodes calls and encodes a success or error
 * envelope.
 */
package app.codec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns method calls and their result envelopes into bytes and back.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /**
     * CodecTest shows that decoding this gives a CodecException with code "error", this message,
     * and errorExtra as the details.
     */
    ByteBuffer encodeError(String errorMessage, String errorExtra) throws IOException;

    /** The result of a success envelope; an error envelope is thrown as a CodecException. */
    Object decodeEnvelope(ByteBuffer envelope);
}
