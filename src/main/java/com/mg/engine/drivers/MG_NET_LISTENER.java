/*
 * Callbacks that MG_NET_DRIVER calls on its own thread: onConnection after a connect and onReceive
 * once for each complete packet.
 */
package com.mg.engine.drivers;

public interface MG_NET_LISTENER {
    void onConnection();
    void onReceive(byte[] buffer, int length);
    void onDisconnect();
}
