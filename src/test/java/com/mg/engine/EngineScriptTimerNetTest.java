/*
 * Drives MG_TIMER and MG_NET directly. setUp sets a 20 ms tick, real rather than emulated
 * networking, and a limit of two taken messages.
 */
package com.mg.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * MG_TIMER and MG_NET's received queue, driven directly with an engine tick of 20 ms.
 */
public class EngineScriptTimerNetTest {

    @Before
    public void setUp() {
        MG_ENGINE.setTaktMilisecDelay(20);
        MG_CONFIG.setUseNet(true);
        MG_CONFIG.setEmulateNet(false);
        MG_CONFIG.setMaxTakenMessage(2);
    }

    /** A received packet: 4-byte message ID, then a one-byte body 7. */
    private static byte[] packet(int id) {
        return new byte[] {(byte) id, 0, 0, 0, 7};
    }

    @Test
    public void expiringTimerDoesNotHoldBackLaterTimers() {
        MG_TIMER t = new MG_TIMER();
        // One 20 ms frame ends the first timer, and the second must still drop from 100 to 80.
        t.AddTimer(20);
        t.AddTimer(100);
        t.DoFrame();
        assertEquals(80, t.Timer[1]);
    }

    @Test
    public void repliesBeyondTheQueueSizeAreKept() {
        MG_NET n = new MG_NET();
        // Three replies arrive against a limit of two; the third, id 3, must still be there with
        // body {7}.
        for (int id = 1; id <= 3; id++) n.onReceive(packet(id), 5);
        assertArrayEquals(new byte[] {7}, n.GetMessage(3));
    }

    @Test
    public void freedStatusRowsAreReused() {
        MG_NET n = new MG_NET();
        // Each round sends, receives, processes and takes reply 1. Reusing freed rows keeps the
        // status table at size two.
        for (int k = 0; k < 3; k++) {
            n.SendMessage(1, null);
            n.onReceive(packet(1), 5);
            n.Perform();
            n.GetMessage(1);
        }
        assertEquals(2, n.tmpMessageArraySize);
    }
}
