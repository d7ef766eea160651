/*
 * Turns method calls and result envelopes into byte buffers and back, writing and reading every
 * value through the single StandardValueCodec held in valueCodec. A call is the method name
 * followed by its arguments. An envelope starts with one flag byte: 0 for success, followed by the
 * result, or 1 for error, followed by code, message and details. Both decoders switch the incoming
 * buffer to native byte order. They reject any buffer that still has bytes left after the expected
 * values.
 */
package app.codec;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Codec for method calls and envelopes.
 *
 * <p>This codec uses {@link StandardValueCodec} as its value codec.
 */
public final class StandardMethodCodec implements MethodCodec {
  /**
   * Shared instance backed by StandardValueCodec.INSTANCE.
   */
  public static final StandardMethodCodec STANDARD =
      new StandardMethodCodec(StandardValueCodec.INSTANCE);

  public final StandardValueCodec valueCodec;

  /**
   * Creates a new method codec using the specified value codec.
   *
   * @param valueCodec the value codec.
   */
  public StandardMethodCodec(StandardValueCodec valueCodec) {
    this.valueCodec = valueCodec;
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall call) {
    ByteStream stream = new ByteStream();
    valueCodec.writeValue(stream, (String) call.method);
    valueCodec.writeValue(stream, call.arguments);
    // The direct buffer is sized to exactly the bytes written, and only the first size() bytes of
    // the stream's array are copied into it. The buffer is returned with its position at its end,
    // not flipped.
    ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
    buffer.put(stream.getBytes(), 0, stream.size());
    return buffer;
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer methodCall) {
    // Sets the order on the caller's own buffer, so the change stays after this call returns.
    methodCall.order(ByteOrder.nativeOrder());
    Object method = valueCodec.readValue(methodCall);
    Object arguments = valueCodec.readValue(methodCall);
    // Both checks must pass: a name that is not a String, or any unread trailing byte, gets the
    // payload rejected.
    if (method instanceof String && !methodCall.hasRemaining()) {
      return new MethodCall((String) method, arguments);
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) {
    try {
      ByteStream stream = new ByteStream();
      // Flag byte 0 marks success for decodeEnvelope.
      stream.write(0);
      valueCodec.writeValue(stream, result);
      ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
      buffer.put(stream.getBytes(), 0, stream.size());
      return buffer;
    } catch (Throwable e) {
      throw rethrowUnchecked(e);
    }
  }

  @Override
  public ByteBuffer encodeErrorEnvelope(
      String errorCode,
      String errorMessage,
      Object errorDetails) {
    try {
      ByteStream stream = new ByteStream();
      // Flag byte 1 marks an error, and decodeEnvelope then expects exactly three more values.
      stream.write(1);
      valueCodec.writeValue(stream, errorCode);
      valueCodec.writeValue(stream, errorMessage);
      if (errorDetails instanceof Throwable) {
        // Throwables are sent as their stack trace text.
        valueCodec.writeValue(stream, Log.getStackTraceString((Throwable) errorDetails));
      } else {
        valueCodec.writeValue(stream, errorDetails);
      }
      ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
      buffer.put(stream.getBytes(), 0, stream.size());
      return buffer;
    } catch (Throwable e) {
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Writes the same error layout as encodeErrorEnvelope, with the code fixed to "error" and a
   * String as the details. Unlike that method, it does not route failures through
   * rethrowUnchecked.
   */
  @Override
  public ByteBuffer encodeError(String errorMessage, String errorExtra) throws IOException {
    ByteStream stream = new ByteStream();
    stream.write(1);
    valueCodec.writeValue(stream, "error");
    valueCodec.writeValue(stream, errorMessage);
    valueCodec.writeValue(stream, errorExtra);
    ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
    buffer.put(stream.getBytes(), 0, stream.size());
    return buffer;
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.nativeOrder());
    // Any flag other than 0 or 1 matches no case and ends in the corrupted exception below.
    byte flag = envelope.get();
    switch (flag) {
      case 0:
        // Success
        final Object returnValue = valueCodec.readValue(envelope);
        if (!envelope.hasRemaining()) {
          return returnValue;
        }
        // Trailing bytes: keep reading the rest as an error envelope.
      case 1:
        // Error
        final Object code = valueCodec.readValue(envelope);
        final Object message = valueCodec.readValue(envelope);
        final Object details = valueCodec.readValue(envelope);
        if (code instanceof String
            && (message == null || message instanceof String)
            && !envelope.hasRemaining()) {
          // A well-formed error envelope is never returned; it always surfaces as a CodecException
          // carrying its code, message and details.
          throw new CodecException((String) code, (String) message, details);
        }
        break; // Corrupted
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }

  // Throws any throwable without declaring it.
  private static RuntimeException rethrowUnchecked(Throwable ex) {
    StandardMethodCodec.<RuntimeException>rethrowUnchecked_internal(ex);
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void rethrowUnchecked_internal(Throwable ex) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown unchanged even
    // when it is a checked exception.
    throw (T) ex;
  }
}
