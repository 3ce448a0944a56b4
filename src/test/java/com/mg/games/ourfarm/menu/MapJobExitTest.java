package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.HCLib;
import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: back on the map asks to exit (9); "No" stays, "Yes" saves and closes the game. */
@RunWith(RobolectricTestRunner.class)
public class MapJobExitTest {
    @Test
    public void backAsksToExit() {
        Player p = Player.startOnMap();              // back, then "No": still on the map
        assertFalse(p.dev.activity.isFinishing());
        p.dev.back();
        assertEquals(9, p.dev.modalWindow());
        assertEquals("Exit the game?", p.text(9, 0));
        p.tap(9, 2).dev.frames(5);                   // yes
        assertTrue(p.dev.activity.isFinishing());
        p.dev.finish();

        // saved: the lesson seen on this run (kept only in memory until now) loads back
        gameData.initNewGame();
        HCLib.ready();
        assertEquals(1, gameData.lessonState[0]);
    }
}
