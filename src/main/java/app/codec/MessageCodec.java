/*
 * Converts whole messages between objects and ByteBuffers, one message per buffer.
 */
package app.codec;

import java.nio.ByteBuffer;

/**
 * Turns single messages into bytes and back.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
