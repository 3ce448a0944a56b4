/*
 * Waits up to 50 frames for the engine to create its loader, then swaps in a loader that counts
 * ACTION_TIMER messages, posts one such message and runs a frame.
 */
package com.mg.engine;

import static org.junit.Assert.assertEquals;

import com.mg.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages posted while the engine is loading (state -1) reach the loader. */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreLoaderMessageTest {

    @Test
    public void loaderGetsMessagesWhileLoading() {
        Device dev = Device.start();
        for (int i = 0; i < 50 && MG_ENGINE.Loader == null; i++) dev.frames(1);
        int[] got = {0};
        MG_ENGINE.Loader = new MG_LOADER() {
            @Override
            public boolean Process(int[][] Messages, int MessagesCount) {
                for (int i = 0; i < MessagesCount; i++) if (Messages[i][0] == MG_ENGINE.ACTION_TIMER) got[0]++;
                return true;
            }
        };
        MG_ENGINE.AddMessage(new int[] {MG_ENGINE.ACTION_TIMER, 0});
        dev.frames(1);
        // State -1 shows the engine was still loading, and the count shows that exactly one
        // message reached the loader.
        assertEquals(-1, MG_ENGINE.getEngineState());
        assertEquals(1, got[0]);
    }
}
