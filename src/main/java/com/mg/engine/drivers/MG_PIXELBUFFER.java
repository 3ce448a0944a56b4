/*
 * Allocates a direct buffer in native byte order that holds size ints (size*4 bytes) and exposes
 * it as an IntBuffer through getBuffer.
 */
package com.mg.engine.drivers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class MG_PIXELBUFFER {
    private IntBuffer pixels;

    public MG_PIXELBUFFER(int size){
        ByteBuffer bb = ByteBuffer.allocateDirect(size*4);
        bb.order(ByteOrder.nativeOrder() );
        pixels = bb.asIntBuffer();
        ((Buffer) pixels).position(0);
    }

    public Object getBuffer(){
        return pixels;
    }

    public int size(){
        return pixels.capacity();
    }
}
