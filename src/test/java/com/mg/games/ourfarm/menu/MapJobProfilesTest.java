package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.ProfileManager;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the profiles window (100) lists the profiles; a tap switches the active one (its progress
 * loads); delete asks with the profile question (text 77) and deletes the active profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobProfilesTest {
    @Test
    public void switchAndDeleteProfiles() {
        Player p = Player.startOnMap();
        p.tapLevel(0).dev.frames(5);
        p.tap(18, 2);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        p.winLevel();                                // PLAYER1 wins level 1
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));
        p.dev.back().frames(5);
        int money = gameData.money;

        ProfileManager.newProfile("PLAYER2");        // a second profile, as the SDK adds one
        assertEquals(0, gameData.lvlStatus[0][0]);
        p.dev.frames(5).back();                      // its first lesson, then "No" to exit
        p.tap(9, 3).dev.frames(5);

        p.tap(MenuMapsMain.WinID, 32).dev.frames(10);
        assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
        MG_CONTAINER list = (MG_CONTAINER) p.dev.window(100).GetObject(4);
        MG_CONTAINER row0 = (MG_CONTAINER) list.GetElement(0), row1 = (MG_CONTAINER) list.GetElement(1);
        assertEquals("PLAYER1", ((com.mg.engine.objects.MG_TEXT) row0.GetChildren(2)).getActiveString());
        assertEquals("PLAYER2", ((com.mg.engine.objects.MG_TEXT) row1.GetChildren(2)).getActiveString());
        assertFalse(row0.GetChildren(3).isVisible());
        assertTrue(row1.GetChildren(3).isVisible());

        p.dev.tap(row0.getDrawCx() + 100, row0.getDrawCy() + 30).frames(5);
        assertEquals(0, ProfileManager.getActiveProfileIndex());
        assertEquals("PLAYER1", gameData.Gamer_Name);
        assertEquals(3, gameData.lvlStatus[0][0]);
        assertEquals(money, gameData.money);

        assertEquals(0, ((MG_BUTTON) p.dev.window(100).GetObject(10)).getParametrs()[0]);
        p.tap(100, 10).dev.frames(5);                // delete
        assertEquals(9, p.dev.modalWindow());
        assertEquals(MG_ENGINE.getTexts(77), p.text(9, 0));
        p.tap(9, 2).dev.frames(10);                  // yes
        assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
        assertArrayEquals(new String[]{"PLAYER2"}, ProfileManager.getProfileNames());
        assertEquals(0, gameData.lvlStatus[0][0]);
        p.tap(100, 13).dev.frames(5);
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());
        p.dev.finish();
    }
}
