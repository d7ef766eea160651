/*
 * Exercises StandardMethodCodec.STANDARD and StringCodec end to end: values are encoded, flipped,
 * decoded and compared with the input. Hand-built byte sequences check that decoding rejects
 * unknown tags, truncation, fields of the wrong type and trailing bytes with
 * IllegalArgumentException. Each sequence is built so it is invalid in either byte order.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The Dart side's wire formats: method calls, envelopes and plain strings. */
public class CodecTest {
    private final StandardMethodCodec codec = StandardMethodCodec.STANDARD;

    /**
     * The encoders leave the position after the last byte written, as the string test's position
     * check shows. Flipping makes the buffer readable from the start.
     */
    private static ByteBuffer readable(ByteBuffer written) {
        written.flip();
        return written;
    }

    /**
     * Each int is cut to its low byte, so 'a' and 99 go in as single bytes.
     */
    private static ByteBuffer bytes(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int value : values) {
            buffer.put((byte) value);
        }
        return readable(buffer);
    }

    @Test
    public void methodCallsRoundTripEveryValueType() {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Non-ASCII text exercises the UTF-8 byte-count path.
        arguments.put("streamUrl", "http://host/ü.m3u8");
        arguments.put("queueIndex", -3);
        // A Long above the int range checks that the LONG tag is kept, not narrowed.
        arguments.put("requestTs", 1_700_000_000_000L);
        arguments.put("brightness", 0.25);
        // Nested lists with true, false and null cover the tag-only values and recursion.
        arguments.put("flags", Arrays.asList(true, false, null, Arrays.asList("nested")));
        MethodCall call = codec.decodeMethodCall(readable(codec.encodeMethodCall(new MethodCall("startNativeLivePlayer", arguments))));
        assertEquals("startNativeLivePlayer", call.method);
        // Map equality ignores order, so this compares keys and values only.
        assertEquals(arguments, call.arguments);
        // -3 comes back as Integer because it was written with the INT tag.
        assertEquals(-3, call.argument("queueIndex"));
    }

    @Test
    public void envelopesDecodeToTheResultOrAThrownCodecException() throws Exception {
        assertEquals(Arrays.asList(1, "a"), codec.decodeEnvelope(readable(codec.encodeSuccessEnvelope(Arrays.asList(1, "a")))));
        // A null result round-trips as null, not as an error.
        assertNull(codec.decodeEnvelope(readable(codec.encodeSuccessEnvelope(null))));
        try {
            codec.decodeEnvelope(readable(codec.encodeErrorEnvelope("INVALID_ARGS", "streamUrl is required", Map.of("k", 1))));
            fail();
        } catch (CodecException e) {
            assertEquals("INVALID_ARGS", e.code);
            assertEquals("streamUrl is required", e.getMessage());
            assertEquals(Map.of("k", 1), e.details);
        }
        try {
            // encodeError decodes like an error envelope, with code "error" and the extra string
            // as details.
            codec.decodeEnvelope(readable(codec.encodeError("stream failed", "timeout")));
            fail();
        } catch (CodecException e) {
            assertEquals("error", e.code);
            assertEquals("stream failed", e.getMessage());
            assertEquals("timeout", e.details);
        }
    }

    @Test
    public void corruptInputIsRejected() {
        // 99 is no known tag.
        assertThrows("unknown type", IllegalArgumentException.class, () -> codec.decodeMethodCall(bytes(99)));
        // The size field asks for more bytes than the single one that follows.
        assertThrows("truncated", IllegalArgumentException.class, () -> codec.decodeMethodCall(bytes(7, 5, 0, 0, 0, 'a')));
        // Tag 3 makes the method name an Integer, not a String.
        assertThrows("name not a string", IllegalArgumentException.class, () -> codec.decodeMethodCall(bytes(3, 1, 0, 0, 0, 0)));
        // An empty-string name is followed by two leftover zero bytes.
        assertThrows("trailing bytes", IllegalArgumentException.class, () -> codec.decodeMethodCall(bytes(7, 0, 0, 0, 0, 0, 0)));
        assertThrows("unknown flag", IllegalArgumentException.class, () -> codec.decodeEnvelope(bytes(2, 0)));
        // After the leading 1 comes tag 0, so the error code decodes as null instead of a String.
        assertThrows("error code not a string", IllegalArgumentException.class, () -> codec.decodeEnvelope(bytes(1, 0, 0, 0)));
        // A plain Object has no tag, so encoding itself throws.
        assertThrows("unsupported value", IllegalArgumentException.class, () -> codec.encodeSuccessEnvelope(new Object()));
    }

    @Test
    public void stringMessagesAreUtf8AndNullStaysNull() {
        ByteBuffer encoded = StringCodec.INSTANCE.encodeMessage("Zé ✓");
        // "Zé ✓" is 4 chars but 7 UTF-8 bytes: Z 1, é 2, space 1, ✓ 3. The position is left at the
        // end, so it equals the encoded length.
        assertEquals(7, encoded.position());
        assertEquals("Zé ✓", StringCodec.INSTANCE.decodeMessage(readable(encoded)));
        // A wrapped array starts at position 0, so it needs no flip.
        assertEquals("Zé ✓", StringCodec.decodeString(ByteBuffer.wrap("Zé ✓".getBytes(StandardCharsets.UTF_8))));
        // Null passes through in both directions instead of becoming an empty message.
        assertNull(StringCodec.INSTANCE.encodeMessage(null));
        assertNull(StringCodec.INSTANCE.decodeMessage(null));
    }
}
