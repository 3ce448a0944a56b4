package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: rate-it (11) after every tenth level won with three stars: close just closes; OK opens
 * the store page and it is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobRateItTest {
    Player p;

    /** Levels below n count as won, the map is shown again, then level n is played and won. */
    void winLevel(int n) {
        for (int i = 0; i < n; i++) gameData.lvlStatus[0][i] = 3;
        MenuMapsMain.update();
        p.dev.frames(5);
        p.tapLevel(n).dev.frames(5);
        assertEquals(MenuDependence.WinID, p.dev.modalWindow());
        p.tap(18, 2);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        p.winLevel();
        assertTrue(p.dev.waitWindow(MenuMapsMain.WinID, 50));
        p.dev.frames(5);
    }

    @Test
    public void rateItEveryTenthLevel() {
        p = Player.startOnMap();
        winLevel(9);
        assertEquals(MenuRateIt.WinID, p.dev.modalWindow());
        p.tap(11, 1).dev.frames(5);                  // close
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(0, gameData.paramPlus[3]);
        assertNull(shadowOf(p.dev.activity).getNextStartedActivity());
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));  // the flag walks on
        p.dev.back().frames(5);

        gameData.isShowRateItInCurrenSession = false;  // as in the next run of the game
        p.console(3, 48).dev.frames(5);              // every factory the next levels need
        gameData.awardState[25][0] = 2;              // "Star collector" taken, so the win goes back to the map
        winLevel(19);
        assertEquals(MenuRateIt.WinID, p.dev.modalWindow());
        p.tap(11, 6).dev.frames(10);                 // OK
        assertEquals(1, gameData.paramPlus[3]);
        Intent store = shadowOf(p.dev.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(gameData.LINK_RateIt, store.getDataString());
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));
        p.dev.back().frames(5);

        gameData.isShowRateItInCurrenSession = false;
        winLevel(29);
        assertEquals(-1, p.dev.modalWindow());       // not asked again: the flag walks on
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));
        p.dev.finish();
    }
}
