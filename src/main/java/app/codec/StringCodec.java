/*
 * Converts Strings to UTF-8 byte buffers and back, passing null through unchanged in both
 * directions; the instance methods delegate to the static ones.
 */
package app.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A {@link MessageCodec} using UTF-8 encoded String messages.
 */
public final class StringCodec implements MessageCodec {
  public static final StringCodec INSTANCE = new StringCodec();

  public static final Charset UTF8 = Charset.forName("UTF8");

  public static ByteBuffer encodeString(String message) {
    if (message == null) {
      return null;
    }
    byte[] bytes = message.getBytes(UTF8);
    // The buffer is sized to the encoded byte count and is returned with its position at its end,
    // not flipped.
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    return buffer;
  }

  public static String decodeString(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    final int length = message.remaining();
    byte[] bytes;
    int offset;
    // An array-backed buffer is decoded in place from position to limit without moving its
    // position. Any other buffer is copied out, which advances its position to the limit.
    if (message.hasArray()) {
      bytes = message.array();
      offset = message.arrayOffset() + message.position();
    } else {
      bytes = new byte[length];
      message.get(bytes);
      offset = 0;
    }
    return new String(bytes, offset, length, UTF8);
  }

  @Override
  public final Object decodeMessage(ByteBuffer message) {
    return decodeString(message);
  }

  @Override
  public final ByteBuffer encodeMessage(Object message) {
    // A non-String message fails this cast with a ClassCastException.
    return encodeString((String) message);
  }
}
