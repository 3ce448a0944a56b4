/*
 * Checks that a buffer made from another buffer's bytes and taken through readDataBuffer restores
 * its read position: after setPos to a saved getPos, the same byte 2 is read again.
 */
package com.mg.engine.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EngineScriptDataBufferTest {

    @Test
    public void positionOnAViewRestores() {
        MG_DATA_BUFFER w = new MG_DATA_BUFFER(16);
        w.write(new byte[] {1, 2, 3, 4, 5, 6});
        MG_DATA_BUFFER v = new MG_DATA_BUFFER(w.getData()).readDataBuffer();
        v.read();
        int p = v.getPos();
        assertEquals(2, v.read());
        v.setPos(p);
        assertEquals(2, v.read());
    }
}
