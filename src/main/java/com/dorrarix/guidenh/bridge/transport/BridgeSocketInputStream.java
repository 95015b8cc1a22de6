/*
 * Wraps a socket's input so that, before authentication, every read must finish by a fixed
 * deadline, and after it reads use a 30 second timeout. Each read first calls prepareRead, which
 * throws once the deadline has passed while still unauthenticated and otherwise adjusts the socket
 * read timeout. authenticate switches the stream into authenticated mode, but only while the
 * deadline has not yet passed.
 */
package com.dorrarix.guidenh.bridge.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class BridgeSocketInputStream extends FilterInputStream {

    private final Socket socket;
    private final long authenticationDeadline;
    private boolean authenticated;
    private int timeoutMillis;

    public BridgeSocketInputStream(Socket socket, int authenticationTimeoutMillis) throws IOException {
        super(socket.getInputStream());
        this.socket = socket;
        // The deadline is in System.nanoTime units; multiplying by a long keeps large millisecond
        // values from overflowing an int.
        authenticationDeadline = System.nanoTime() + authenticationTimeoutMillis * 1_000_000L;
    }

    public boolean authenticate() {
        if (authenticated) {
            return true;
        }
        if (System.nanoTime() >= authenticationDeadline) {
            return false;
        }
        authenticated = true;
        return true;
    }

    private void prepareRead() throws IOException {
        var remaining = authenticationDeadline - System.nanoTime();
        if (!authenticated && remaining <= 0) {
            throw new SocketTimeoutException("Bridge authentication timed out");
        }
        // Before authentication the read timeout is capped by the time left until the deadline, rounded up to ms.
        int timeout = authenticated
            ? 30000
            : (int) Math.max(1L, Math.min(30000L, (remaining + 999_999L) / 1_000_000L));
        // timeoutMillis starts at 0 and the computed timeout is at least 1, so the first read
        // always sets the socket timeout; later reads skip setSoTimeout when the value is
        // unchanged.
        if (timeout != timeoutMillis) {
            socket.setSoTimeout(timeout);
            timeoutMillis = timeout;
        }
    }

    @Override
    public int read() throws IOException {
        prepareRead();
        return in.read();
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        prepareRead();
        return in.read(bytes, offset, length);
    }
}
