/*
 * Runs MG_NET_DRIVER against a ServerSocket on a free loopback port. Each accept gives up after 5
 * s and each test after 20 s, so a driver that never connects fails instead of hanging.
 */
package com.mg.engine.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** MG_NET_DRIVER against a local server. */
public class DriverNetTest {

    @Test(timeout = 20000)
    public void reconnectsAfterServerClosesAndReceivesOnNewConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(5000);
            MG_NET_DRIVER net = new MG_NET_DRIVER("127.0.0.1", server.getLocalPort());
            BlockingQueue<Byte> received = new LinkedBlockingQueue<>();
            net.addListener(new MG_NET_LISTENER() {
                public void onConnection() { }
                public void onReceive(byte[] buffer, int length) { received.add(buffer[0]); }
                public void onDisconnect() { }
            });
            // The first connection is closed at once, so the driver must connect again for the
            // second accept to succeed.
            server.accept().close();
            try (Socket second = server.accept()) {
                // Sends a four-byte header and then body byte 7. The listener must see 7 as the
                // first byte, which is the body without the header.
                second.getOutputStream().write(new byte[] {1, 0, 0, 0, 7});
                assertEquals(Byte.valueOf((byte) 7), received.poll(5, TimeUnit.SECONDS));
            }
            net.close();
        }
    }

    @Test(timeout = 20000)
    public void closeWhileReadingEndsTheThread() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(5000);
            MG_NET_DRIVER net = new MG_NET_DRIVER("127.0.0.1", server.getLocalPort());
            try (Socket s = server.accept()) {
                s.getOutputStream().write(1); // the start of a packet header, then the driver waits in read
                Thread.sleep(500);
                // close must end the thread while it is blocked in read, and join waits up to 3 s
                // for that.
                net.close();
                net.join(3000);
                assertFalse(net.isAlive());
            }
        }
    }
}
