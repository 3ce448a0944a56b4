/*
 * Keeps a TCP connection to host:port on its own thread and frames traffic as packets: a 4-byte
 * little-endian length, then the payload. The constructor starts the thread. run connects, calls
 * each listener's onConnection, then calls receive every pass and connects again after the link
 * drops. receive appends incoming bytes to inputBuffer. Once a whole packet is there, parse copies
 * its payload to receivedData, hands it to each listener's onReceive and shifts any leftover bytes
 * to the front. send writes the length header and payload on the caller's thread.
 */
package com.mg.engine.drivers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

public class MG_NET_DRIVER extends Thread {
    private Socket connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private static final int INPUT_BUFFER_SIZE = 8192;
    /**
     * inPtr counts the bytes stored in inputBuffer; parsePtr is the read position that read and
     * readInt advance while parse runs.
     */
    private volatile int inPtr;
    private volatile int parsePtr;
    private volatile boolean running;
    private boolean connected;

    /**
     * Listeners are called on the driver thread from run and parse; addListener skips an entry
     * that is already present.
     */
    private Vector listeners = new Vector();

    private String host;
    private int port;

    private volatile byte[] inputBuffer;
    /**
     * One array is reused for every packet, so a listener that needs the bytes after onReceive
     * returns must copy them.
     */
    private volatile byte[] receivedData;


    public MG_NET_DRIVER(String host, int port) {
        MG_LOG.Print("MG_NET_DRIVER start...",3);
        this.host = host;
        this.port = port;
        inputBuffer = new byte[INPUT_BUFFER_SIZE];
        receivedData = new byte[INPUT_BUFFER_SIZE];
        inPtr = 0;
        running = true;
        // The thread starts connecting at once, so a listener added after the first connect does
        // not get that onConnection call.
        start();
    }
    
    public String getHostname() {
        return host;
    }

    public InputStream getInputStream() {
        if (!connected) {
            return null;
        }
        // With no stream stored yet, this opens the socket's stream and returns it without storing
        // it; run keeps the result in the field.
        if (inputStream == null) {
            InputStream stream = null;
            try {
                stream = connection.getInputStream();
                MG_LOG.Print("MG_NET_DRIVER openInputStream...",3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stream;
        }
        return inputStream;
    }

    public OutputStream getOutputStream() {
        if (!connected) {
            return null;
        }
        if (outputStream == null) {
            OutputStream stream = null;
            try {
                stream = connection.getOutputStream();
                MG_LOG.Print("MG_NET_DRIVER openOutputStream...",3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stream;
        }
        return outputStream;
    }

    public void run() {
        connected = false;
        while (running) {
            if (!connected) {
                try {
                    MG_LOG.Print("MG_NET_DRIVER connecting to socket://" + host + ":" + port,3);
                    connection = new Socket(host, port);
                    MG_LOG.Print("MG_NET_DRIVER connected...",3);
                    connected = true;

                    // These calls must follow connected = true, because both getters return null
                    // while it is false.
                    inputStream = getInputStream();
                    outputStream = getOutputStream();

                    Enumeration e = listeners.elements();
                    while (e.hasMoreElements()) {
                        MG_NET_LISTENER nl = (MG_NET_LISTENER) e.nextElement();
                        nl.onConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // read blocks, so receive returns only after a full packet, the end of the stream or
            // an error; the sleep then falls between packets.
            receive();
            try {
                sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void addListener(MG_NET_LISTENER nl) {
        if (!listeners.contains(nl)) {
            listeners.addElement(nl);
        }
    }

    public void removeListener(MG_NET_LISTENER nl) {
        listeners.removeElement(nl);
    }

    /**
     * Closing a stream makes the blocked read fail, which sends receive into its disconnect path;
     * running = false then ends run after that pass.
     */
    public void close() {
        if (connected && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (connected && outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        running = false;
    }

    /**
     * Reads byte by byte until read gives -1 or one complete packet is parsed. Returns whether any
     * byte arrived in this call. End of stream or a failed read drops the connection, so run
     * connects again.
     */
    private boolean receive() {
        boolean started = false;
        if (connected && inputStream != null) {
            InputStream is = inputStream;
            int value = -1;
            byte[] data = inputBuffer;
            do {
                try {
                    value = is.read();
                    if (value >= 0) {
                        if (!started) {
                            MG_LOG.Print("+ MG_NET_DRIVER receive start ---------------------------------------------------",3);
                            started = true;
                        }
                        MG_LOG.Print("|  MG_NET_DRIVER receive: " + (value & 0xff),3);
                        // A valid packet fits exactly: parse accepts at most 8188 payload bytes,
                        // and 4 + 8188 = 8192. A buffer that fills before a packet is complete is
                        // dropped, and the byte is stored at index 0.
                        if (inPtr >= data.length) {
                            MG_LOG.Print("MG_NET_DRIVER input buffer overflow, data dropped",3);
                            inPtr = 0;
                        }
                        data[inPtr++] = (byte) value;
                        // parse runs after every byte, so a packet is handed out as soon as its
                        // last byte arrives.
                        if (parse()) {
                            MG_LOG.Print("+ MG_NET_DRIVER receive end -----------------------------------------------------",3);
                            return started;
                        }
                    }
                } catch (Exception ex) {
                    MG_LOG.Print("MG_NET_DRIVER exception: " + ex,3);
                    ex.printStackTrace();
                    value = -1;
                }
            } while (value >= 0);
            // The next connect starts a new buffer and stores the new socket's streams.
            connected = false;
            inPtr = 0;
            inputStream = null;
            outputStream = null;
            try {
                connection.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return started;
    }

    public int read() {
        // Returns the byte at parsePtr as 0..255 and advances parsePtr.
        return inputBuffer[parsePtr++] & 0xff;
    }

    /**
     * Little-endian: the bytes 0x10 0x00 0x00 0x00 give 16.
     */
    public int readInt() {
        int n = read();
        n |= read() << 8;
        n |= read() << 16;
        n |= read() << 24;
        return n;
    }

    private boolean parse() {
        boolean parsed = false;
        // More than four bytes are required, so a packet whose length is 0 is handed out only when
        // the next byte arrives.
        if (inPtr > 4) {
            parsePtr = 0;
            int len = readInt();
            // The length must lie in 0..8188 so that the header and payload fit in the buffer;
            // otherwise every buffered byte is discarded.
            if (len < 0 || len > INPUT_BUFFER_SIZE - 4) {
                MG_LOG.Print("MG_NET_DRIVER invalid packet length: " + len,3);
                inPtr = 0;
                parsePtr = 0;
                return false;
            }
            // Example: inPtr 10 with len 6 leaves 10 - 4 = 6 payload bytes, so the packet is
            // delivered and parsePtr becomes 10.
            if (inPtr - parsePtr >= len) {
                System.arraycopy(inputBuffer, parsePtr, receivedData, 0, len);
                parsePtr += len;
                Enumeration e = listeners.elements();
                while (e.hasMoreElements()) {
                    MG_NET_LISTENER nl = (MG_NET_LISTENER) e.nextElement();
                    nl.onReceive(receivedData, len);
                }
                // Leftover bytes move to the front. With inPtr 12 in the example above, 2 bytes
                // stay. Only one packet is delivered per call, so a complete packet left in the
                // leftover waits for the next received byte.
                inPtr -= parsePtr;
                if (inPtr > 0) {
                    System.arraycopy(inputBuffer, parsePtr, inputBuffer, 0, inPtr);
                }
                parsed = true;
            }
        }
        return parsed;
    }

    /**
     * Writes the low byte first, which matches readInt on the receiving side.
     */
    private void write(int n) throws IOException {
        OutputStream os = outputStream;
        os.write((byte) (n & 0xff));
        os.write((byte) ((n >> 8) & 0xff));
        os.write((byte) ((n >> 16) & 0xff));
        os.write((byte) ((n >> 24) & 0xff));
    }

    private void write(byte[] data) throws IOException {
        OutputStream os = outputStream;
        os.write(data);
    }

    /**
     * When the driver is not connected or data is null, this does nothing. An IOException is
     * printed and not rethrown.
     */
    public void send(byte[] data) {
        if (connected && outputStream != null && data != null) {
            int length = data.length;
            MG_LOG.Print("-----------------------------------------------------------------",3);
            MG_LOG.Print("MG_NET_DRIVER send " + length + " byte(s)",3);
            try {
                write(length);
                write(data);
                outputStream.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
