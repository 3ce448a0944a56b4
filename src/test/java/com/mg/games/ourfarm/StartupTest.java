/*
 * Boots the game through Device.start and steps frames, checking the windows in order. After ten
 * frames the engine state and the active window are both -1. Window 2 then becomes active within
 * 200 frames and window 0 within 600. By that point a profile named PLAYER1 is active and the
 * level status table exists.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.MG_ENGINE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts the game: the logo, the loading screen (window 2), then the map with a first profile. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void logoThenLoadingThenMap() {
        Device dev = Device.start();
        dev.frames(10);
        assertEquals(-1, MG_ENGINE.getEngineState());
        assertEquals(-1, dev.activeWindow());
        assertTrue(dev.waitWindow(2, 200));
        assertEquals(2, dev.activeWindow());
        assertTrue(dev.waitWindow(0, 600));
        assertEquals(0, dev.activeWindow());
        assertNotNull(Profile.active);
        assertEquals("PLAYER1", Profile.active.getProfileName());
        assertNotNull(gameData.lvlStatus);
    }
}
