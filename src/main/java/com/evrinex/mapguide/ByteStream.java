package com.evrinex.mapguide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All the bytes of a stream, read at once.
 */
public class ByteStream {
    private final byte[] bytes;
    /** The number of bytes read. */
    public final int length;

    /**
     * Read the whole stream and close it.
     *
     * @param input the stream
     * @throws IOException if reading fails
     */
    public ByteStream(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        }
        finally {
            input.close();
        }
        this.bytes = out.toByteArray();
        this.length = bytes.length;
    }

    /**
     * Copy bytes out.
     *
     * @param pos the position to copy from
     * @param dst the array to copy to
     * @param off where in dst to start
     * @param len how many bytes at most
     * @return the number of bytes copied
     */
    public int read(int pos, byte[] dst, int off, int len) {
        int count = Math.max(0, Math.min(len, length - pos));
        System.arraycopy(bytes, pos, dst, off, count);
        return count;
    }
}
