/*
 * Collects encoded bytes for the codecs; getBytes returns the live backing array, which a later
 * write may replace when the stream grows.
 */
package app.codec;

import java.io.ByteArrayOutputStream;

/**
 * A byte stream that hands out its buffer without copying; only the first size() bytes are data.
 */
public final class ByteStream extends ByteArrayOutputStream {
    public byte[] getBytes() {
        return buf;
    }
}
