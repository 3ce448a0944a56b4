/*
 * Fills a run of a pixel buffer's ints with one value. Long runs are written in bulk from a
 * 128-int scratch array that every call shares.
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_PIXELBUFFER;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class MG_PIXELEFFECTS 
{
    private static int[] buf = new int[128];
    
    public static void fill(MG_PIXELBUFFER pb, int offset, int count, int val)
    {
        IntBuffer buffer = (IntBuffer)pb.getBuffer();
        ((Buffer)buffer).position(offset);
        int tbuf[] = buf;
        int size = tbuf.length;
        int n, mod;
        
        // For example, count 300 gives n 2 and mod 44, so two puts of 128 ints and then one of 44;
        // counts up to 128, 128 included, are written one int at a time.
        if(count > size)
        {
            n = count / size;
            mod = count % size;
            
            for(int i = 0; i < size; i++)
            {
                tbuf[i] = val;
            }
            if(n > 0)
            {
                for(int i = 0; i < n; i++)
                {
                    buffer.put(tbuf, 0, size);
                }                
            }
            if(mod > 0) buffer.put(tbuf, 0, mod);
        }
        else
        {
            for(int i = 0; i < count; i++)
            {
                buffer.put(val);
            }
        }
        ((Buffer)buffer).position(0);
    }
    
    public static void fill(MG_PIXELBUFFER pb, int val)
    {
        fill(pb, 0, pb.size(), val);
    }
}
