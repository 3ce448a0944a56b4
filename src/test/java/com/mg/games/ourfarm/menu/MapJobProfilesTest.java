/*
 * Builds two profiles' worth of distinct progress and checks that the profiles window keeps them
 * apart. PLAYER1 first wins level 1, so its three stars and coin total become markers of its saved
 * data. Two adds then leave a fresh third profile active, a row tap brings PLAYER1's markers back,
 * and a loop of two deletes removes the active profile each time. Window 100's object 10 is read
 * before each delete: its first parameter is 0 while deleting is allowed and 2 once a single
 * profile is left.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.ProfileManager;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the profiles window (100) lists the profiles; Add makes a new one through Main.changePlayer;
 * a tap switches the active one (its progress loads); delete asks with the profile question and
 * deletes the active profile; with one profile left Delete stays disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobProfilesTest {
    @Test
    public void addSwitchAndDeleteProfiles() {
        Player p = Player.startOnMap();
        p.tapLevel(0).dev.frames(5);
        p.tap(18, 2);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        // Gives PLAYER1 lvlStatus[0][0] == 3, which tells its progress apart from the new
        // profiles' zero stars.
        p.winLevel();                                // PLAYER1 wins level 1
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));
        p.dev.back().frames(5);
        // Read after the win's coins are paid, so it can be compared once PLAYER1 is active again.
        int money = gameData.money;

        p.tap(MenuMapsMain.WinID, 32).dev.frames(10);
        assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
        p.tap(100, 3).dev.frames(10);                // add, twice
        p.tap(100, 3).dev.frames(10);
        assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
        assertArrayEquals(new String[]{"PLAYER1", "PLAYER2", "PLAYER3"}, ProfileManager.getProfileNames());
        // Each add makes its new profile active, so after two adds the index is 2, the third name.
        assertEquals(2, ProfileManager.getActiveProfileIndex());
        assertEquals(50, gameData.money);
        assertEquals(0, gameData.lvlStatus[0][0]);
        MG_CONTAINER list = (MG_CONTAINER) p.dev.window(100).GetObject(4);
        MG_CONTAINER row0 = (MG_CONTAINER) list.GetElement(0), row2 = (MG_CONTAINER) list.GetElement(2);
        assertEquals("PLAYER3", ((MG_TEXT) row2.GetChildren(2)).getActiveString());
        // Child 3 of a row shows only on the active profile's row.
        assertFalse(row0.GetChildren(3).isVisible());
        assertTrue(row2.GetChildren(3).isVisible());

        // A tap inside row 0 (offset 100, 30 from its corner) switches to PLAYER1 and loads its
        // saved progress.
        p.dev.tap(row0.getDrawCx() + 100, row0.getDrawCy() + 30).frames(5);
        assertEquals(0, ProfileManager.getActiveProfileIndex());
        assertEquals("PLAYER1", gameData.Gamer_Name);
        assertEquals(3, gameData.lvlStatus[0][0]);
        assertEquals(money, gameData.money);

        // Each pass deletes the active profile; left holds the names expected afterwards, and its
        // first name becomes active.
        for (String[] left : new String[][]{{"PLAYER2", "PLAYER3"}, {"PLAYER3"}}) {
            assertEquals(0, ((MG_BUTTON) p.dev.window(100).GetObject(10)).getParametrs()[0]);
            p.tap(100, 10).dev.frames(5);            // delete
            if (left.length == 1) {
                // PLAYER2, new and active, gets the map's welcome lesson first: back closes it
                assertEquals(MenuLesson.WinID, p.dev.modalWindow());
                p.dev.back().frames(5);
            }
            assertEquals(9, p.dev.modalWindow());
            assertEquals(MG_ENGINE.getTexts(76), p.text(9, 0));
            p.tap(9, 2).dev.frames(10);              // yes
            assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
            assertArrayEquals(left, ProfileManager.getProfileNames());
            assertEquals(left[0], gameData.Gamer_Name);
            // Neither remaining profile has won a level, so the loaded star count is 0.
            assertEquals(0, gameData.lvlStatus[0][0]);
        }
        assertEquals(2, ((MG_BUTTON) p.dev.window(100).GetObject(10)).getParametrs()[0]);
        p.tap(100, 10).dev.frames(5);                // disabled: no question
        assertEquals(MenuProfiles.WinID, p.dev.modalWindow());
        // Button 13 closes the profiles window back to the map.
        p.tap(100, 13).dev.frames(5);
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());
        p.dev.finish();
    }
}
