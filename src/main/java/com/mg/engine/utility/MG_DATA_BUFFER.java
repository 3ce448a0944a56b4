/*
 * Reads and writes little-endian primitives, plus arrays and UTF-8 strings prefixed with a 16-bit
 * length, over a byte array. ptr is the one cursor for both reads and writes. Reads index data at
 * offset + ptr, while writes index at ptr alone and grow size up to maxSize. readDataBuffer turns
 * a length-prefixed nested block into a second buffer that shares the same array.
 */
package com.mg.engine.utility;

import java.io.UnsupportedEncodingException;

public class MG_DATA_BUFFER 
{
    protected byte data[];
    /**
     * offset is where this buffer's bytes start in data and is set only by
     * setData(MG_DATA_BUFFER); maxSize caps both writes and setPos.
     */
    protected int ptr, offset, maxSize;
    
    public int size;
    
    /**
     * data stays null, so setData must be called before any read or write.
     */
    public MG_DATA_BUFFER()
    {
    }
    
    public MG_DATA_BUFFER(int size)
    {
        // This makes a write buffer with room for size bytes and a logical size of 0 until bytes
        // are written.
        this.size = 0;
        data = new byte[size];
        maxSize = size;
    }
    
    public MG_DATA_BUFFER(byte[] data)
    {
        setData(data);
    }
    
    public void setData(byte [] data)
    {
        this.data = data;
        ptr = 0;
        size = data.length;
        maxSize = size;
    }
    
    /**
     * Reads a 16-bit length from db, views the next that many bytes of db's array without copying,
     * and moves db past them. For example, db at ptr 10 and offset 0 with length bytes 05 00 gives
     * size 5, offset 12 and a db ptr of 17.
     */
    public void setData(MG_DATA_BUFFER db)
    {
        this.data = db.data;
        ptr = 0;
        size = db.readShort() & 0xFFFF;
        maxSize = size;
        offset = db.offset + db.ptr;
        db.ptr += size;
    }
            
    public byte[] getData()
    {
        byte[] tmp = null;
        // Copies size bytes from offset whatever ptr is; an empty buffer gives null.
        if(size == 0)
        {
            tmp = null;
        }
        else
        {
            tmp = new byte[size];
            System.arraycopy(data, offset, tmp, 0, size);
        }        
        return tmp;
    }
    
    public int getPos()
    {
        return ptr;
    }
    
    public void setPos(int pos)
    {
        // A position at or past maxSize is ignored and the cursor stays where it was.
        if(pos < maxSize)ptr = pos;
    }
    
    public int getSize()
    {
        return size;
    }
    
    //============================================
    // Functions for read
    //============================================
    
    public int read()
    {
        return data[offset + ptr++] & 0xFF;
    }
    
    public byte readByte()
    {
        return data[offset + ptr++];
    }
    
    public boolean readBoolean()
    {
        int b = read();
        return b != 0;
    }
    
    public short readShort()
    {
        int n = read();
        n |= (read() << 8);
        return (short)n;
    }
    
    public int readInt()
    {
        int n; 
        n = read();
        n |= (read() << 8);
        n |= (read() << 16);
        n |= (read() << 24);
        return n;
    }
    
    public long readLong()
    {
        long n;
        n = (long)read();
        n |= (long)(read() << 8);
        n |= (long)(read() << 16);
        // The cast before the shift matters from this byte on: an int shifted left by 24 goes
        // negative for bytes of 0x80 and up, and it would then sign-extend into the high bits.
        n |= ((long)read() << 24);
        n |= ((long)read() << 32);
        n |= ((long)read() << 40);
        n |= ((long)read() << 48);
        n |= ((long)read() << 56);
        return n;
    }
    
    public byte[] readArray()
    {
        byte[] res;
        
        int n = readShort() & 0xFFFF;        
        // A zero length gives null here, while the typed array readers below give an empty array.
        if(n == 0)
        {
            res = null;
        }
        else
        {
            res = new byte[n];
            for(int i = 0; i < n; i++)res[i] = readByte();
        }
        return res;
    }
    
    public MG_DATA_BUFFER readDataBuffer()
    {
        MG_DATA_BUFFER db = new MG_DATA_BUFFER();
        db.setData(this);
        return db;
    }
    
    public short[] readShortArray()
    {
        int n = readShort() & 0xFFFF;        
        short [] res = new short[n];
        if(n != 0)for(int i = 0; i < n; i++)res[i] = readShort();        
        return res;
    }
    
    public int[] readIntArray()
    {
        int n = readShort() & 0xFFFF;        
        int [] res = new int[n];
        if(n != 0)for(int i = 0; i < n; i++)res[i] = readInt();        
        return res;
    }
    
    public long[] readLongArray()
    {
        int n = readShort() & 0xFFFF;        
        long [] res = new long[n];
        if(n != 0)for(int i = 0; i < n; i++)res[i] = readLong();        
        return res;
    }
    
    /**
     * This allocates size slots but reads the stored count, so size must be at least that count;
     * any extra slots stay zero.
     */
    public long[] readLongArray(int size)
    {
        int n = readShort() & 0xFFFF;        
        long [] res = new long[size];
        if(n != 0)for(int i = 0; i < n; i++)res[i] = readLong();        
        return res;
    }
    
    public int[] readIntArray(int size)
    {
        int n = readShort() & 0xFFFF;        
        int [] res = new int[size];
        if(n != 0)for(int i = 0; i < n; i++)res[i] = readInt();        
        return res;
    }
    
    public String readString()
    {
        String s = null;
        try
        {
            byte [] d = readArray();
            // Every Java platform must support UTF-8, so the catch is not reached in practice, and
            // a zero-length entry reads back as an empty string.
            s = (d == null) ? "" : new String(d, "UTF-8");            
        }
        catch(UnsupportedEncodingException e)
        {
            
        }
        return s;
    }
    
    //============================================================
    //============================================================
    //Functions for write:
    //============================================================
    //============================================================
    
    public void write(byte n)
    {
        // Bytes past maxSize are dropped without error, and size tracks the highest position
        // written.
        if(ptr < maxSize)
        {
            data[ptr++] = n;
            if(ptr > size) size = ptr;
        }
    }
    
    public void write(boolean n)
    {
        if(n)
        {
            write((byte)1);
        }
        else
        {
            write((byte)0);
        }
    }
    
    public void write(short n)
    {
        write((byte)(n & 0xFF));
        write((byte)(n >> 8 & 0xFF));
    }
    
    public void write(int n)
    {
        write((byte)(n & 0xFF));
        write((byte)(n >> 8 & 0xFF));
        write((byte)(n >> 16 & 0xFF));
        write((byte)(n >> 24 & 0xFF));
    }
    
    public void write(long n)
    {
        write((byte)(n & 0xFF));
        write((byte)(n >> 8 & 0xFF));
        write((byte)(n >> 16 & 0xFF));
        write((byte)(n >> 24 & 0xFF));
        write((byte)(n >> 32 & 0xFF));
        write((byte)(n >> 40 & 0xFF));
        write((byte)(n >> 48 & 0xFF));
        write((byte)(n >> 56 & 0xFF));
    }
    
    /**
     * The bytes go out with no length prefix, so the reader must already know the count.
     */
    public void writeRaw(byte[] array)
    {
        if(array != null)
        {
            for(int i = 0; i < array.length; i++)write(array[i]);
        }
    }
    
    /**
     * The length prefix keeps only the low 16 bits, so an array must hold at most 65535 elements
     * to read back; null and empty both write a zero length.
     */
    public void write(byte[] array)
    {
        if(array == null)
        {
            write((short)0);
        }
        else
        {
            write((short)array.length);
            for(int i = 0; i < array.length; i++)write(array[i]);
        }
    }
    
    public void write(short[] array)
    {
        if(array == null)
        {
            write((short)0);
        }
        else
        {
            write((short)array.length);
            for(int i = 0; i < array.length; i++)write(array[i]);
        }
    }
    
    public void write(int[] array)
    {
        if(array == null)
        {
            write((short)0);
        }
        else
        {
            write((short)array.length);
            for(int i = 0; i < array.length; i++)write(array[i]);
        }
    }
    
    public void write(long[] array)
    {
        if(array == null)
        {
            write((short)0);
        }
        else
        {
            write((short)array.length);
            for(int i = 0; i < array.length; i++)write(array[i]);
        }
    }
    
    public void write(String s)
    {
        try 
        {   
            // A null string throws NullPointerException here; the bytes written match the layout
            // readString expects.
            write(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) 
        {
            ex.printStackTrace();
        }
    }
}
