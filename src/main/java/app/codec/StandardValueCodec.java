/*
 * Serializes the value types the channels carry into a ByteStream and parses them back from a
 * ByteBuffer. Each value is a type byte followed by its payload. Lists and maps write a four-byte
 * count and then recurse, so nesting comes back as ArrayList and LinkedHashMap with the original
 * order. Neither side records the byte order, so writer and reader must both use native order.
 * Every malformed input, truncation included, surfaces as IllegalArgumentException.
 */
package app.codec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes and reads null, Boolean, Integer, Long, Double, String, List and Map values: a type
 * byte, then the value, with numbers and sizes in native byte order.
 */
public final class StandardValueCodec {
    /**
     * The codec holds no state, so this one shared instance serves every caller.
     */
    public static final StandardValueCodec INSTANCE = new StandardValueCodec();

    /**
     * These tag values are the wire format, and changing one breaks decoding of bytes already
     * written. Tags 5 and 8 to 11 are absent, so they fall to the unknown-type branch.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    public void writeValue(ByteStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            // Booleans have no payload; the tag alone carries the value.
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            stream.write(INT);
            // For example, Integer 1 on a little-endian machine writes 3, then 01 00 00 00.
            writeNumber(stream, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt((Integer) value));
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeNumber(stream, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong((Long) value));
        } else if (value instanceof Double) {
            stream.write(DOUBLE);
            writeNumber(stream, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putDouble((Double) value));
        } else if (value instanceof String) {
            stream.write(STRING);
            // The size is the UTF-8 byte count, not the char count, so "é" counts as 2.
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            stream.write(LIST);
            List<?> list = (List<?>) value;
            writeSize(stream, list.size());
            for (Object item : list) {
                // An unsupported element throws after the earlier bytes are already written,
                // leaving a partial value in the stream.
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            stream.write(MAP);
            Map<?, ?> map = (Map<?, ?>) value;
            writeSize(stream, map.size());
            // Each key is written before its value, in the map's own iteration order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Types outside the list are rejected rather than coerced; a Float or Short, for
            // example, lands here.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    /** Reads one value; the buffer must already be in native byte order. */
    public Object readValue(ByteBuffer buffer) {
        try {
            // All reads are relative, so each nested call continues where the previous one
            // stopped.
            byte type = buffer.get();
            switch (type) {
                case NULL:
                    return null;
                case TRUE:
                    return Boolean.TRUE;
                case FALSE:
                    return Boolean.FALSE;
                case INT:
                    return buffer.getInt();
                case LONG:
                    return buffer.getLong();
                case DOUBLE:
                    return buffer.getDouble();
                case STRING:
                    // readSize has already checked the count against the bytes left, so this array
                    // cannot outgrow the input.
                    byte[] bytes = new byte[readSize(buffer)];
                    buffer.get(bytes);
                    return new String(bytes, StandardCharsets.UTF_8);
                case LIST:
                    int length = readSize(buffer);
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        list.add(readValue(buffer));
                    }
                    return list;
                case MAP:
                    int entries = readSize(buffer);
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < entries; i++) {
                        // Java evaluates arguments left to right, so the key is read before its
                        // value. A duplicate key keeps the later value.
                        map.put(readValue(buffer), readValue(buffer));
                    }
                    return map;
                default:
                    throw new IllegalArgumentException("Message corrupted: unknown type " + type);
            }
        } catch (BufferUnderflowException e) {
            // A BufferUnderflowException from any nested read also ends up here as one corruption
            // error.
            throw new IllegalArgumentException("Message corrupted: truncated", e);
        }
    }

    private static void writeNumber(ByteStream stream, ByteBuffer number) {
        // The buffer was filled exactly to capacity, so its whole array is the number's bytes,
        // even though its position is at the end.
        stream.write(number.array(), 0, number.capacity());
    }

    private static void writeSize(ByteStream stream, int size) {
        writeNumber(stream, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(size));
    }

    private static int readSize(ByteBuffer buffer) {
        int size = buffer.getInt();
        // Example: string bytes 7, 5,0,0,0, 'a' ask for 5 bytes with only 1 left, so they are
        // rejected. For lists and maps the count is compared with bytes left, which holds because
        // every value takes at least one byte.
        if (size < 0 || size > buffer.remaining()) {
            throw new IllegalArgumentException("Message corrupted: size " + size);
        }
        return size;
    }
}
