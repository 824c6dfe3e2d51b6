/*
 * Fills a byte array from a stream by reading repeatedly until it is full or the stream ends.
 */
package io.streams;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    public static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int length = buffer.length;
        int read = 0;
        while (read < length) {
            // Each read asks only for the space left, at offset read.
            int readResult = inputStream.read(buffer, 0 + read, length - read);
            if (readResult < 0) {
                break;
            }
            read += readResult;
        }
        // Returns less than buffer.length only when the stream ended first; an empty buffer
        // returns 0 without reading.
        return read;
    }
}
