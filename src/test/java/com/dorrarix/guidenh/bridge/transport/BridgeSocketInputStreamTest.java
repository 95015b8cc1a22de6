/*
 * Tests BridgeSocketInputStream on a loopback socket pair: without authenticate, reads end once
 * the deadline given to the constructor has passed and authenticate then returns false; after a
 * successful authenticate, data sent later still reads.
 */
package com.dorrarix.guidenh.bridge.transport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BridgeSocketInputStreamTest {

    private Socket client;
    private Socket server;

    @BeforeEach
    void connect() throws IOException {
        // Port 0 takes any free port; the listener closes after one accept while both connected
        // sockets stay open for the test.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
            server = listener.accept();
        }
    }

    @AfterEach
    void close() throws IOException {
        client.close();
        server.close();
    }

    @Test
    void unauthenticatedReadsEndAtDeadline() throws Exception {
        BridgeSocketInputStream stream = new BridgeSocketInputStream(server, 200);
        client.getOutputStream().write(new byte[] {5, 6});
        assertEquals(5, stream.read());
        // Sleeps past the 200 given to the constructor; the second byte is already sent, yet the
        // next read times out.
        Thread.sleep(300);
        assertThrows(SocketTimeoutException.class, stream::read);
        assertFalse(stream.authenticate());
    }

    @Test
    void authenticatedStreamKeepsReading() throws Exception {
        BridgeSocketInputStream stream = new BridgeSocketInputStream(server, 200);
        assertTrue(stream.authenticate());
        Thread.sleep(300);
        client.getOutputStream().write(new byte[] {5, 6});
        assertEquals(2, stream.read(new byte[2], 0, 2));
    }
}
