/*
 * Filters an input stream so that no more than maxBytes are ever read through it; the read that
 * would go past the limit throws IOException instead.
 */
package com.dorrarix.guidenh.guide.internal.resource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuideBoundedInputStream extends FilterInputStream {

    private long remainingBytes;

    public GuideBoundedInputStream(InputStream input, int maxBytes) {
        super(input);
        remainingBytes = maxBytes;
    }

    @Override
    public int read() throws IOException {
        int value = in.read();
        if (value >= 0) {
            count(1);
        }
        return value;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        int read = in.read(bytes, offset, length);
        if (read > 0) {
            count(read);
        }
        return read;
    }

    private void count(int bytes) throws IOException {
        remainingBytes -= bytes;
        if (remainingBytes < 0) {
            throw new IOException("Input exceeds its byte limit");
        }
    }
}
