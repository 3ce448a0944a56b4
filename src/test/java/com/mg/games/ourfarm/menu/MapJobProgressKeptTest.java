package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: progress is kept: after the game is closed, the saved files load the same profile with
 * its coins, levels, stars, times, shop levels, settings and finished lessons (the start-up's own
 * loaders: the SDK's profile registry and gameData.loadConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobProgressKeptTest {
    @Test
    public void progressKeptAcrossRestart() {
        Player p = Player.startOnMap();
        p.tapLevel(0).dev.frames(5);
        p.tap(18, 2);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        p.winLevel();
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));
        p.tap(18, 3).dev.frames(5);                  // lesson 7 done
        p.dev.back().frames(5);
        p.console(4, 48).dev.frames(5);              // shop levels +1
        p.tapMenu(0).dev.frames(30);
        p.tapMenu(4).dev.frames(5);                  // sound off
        p.tapMenu(6).dev.frames(10);
        p.tap(5, 3).dev.frames(5);                   // next language
        p.tap(5, 6).dev.frames(5);

        int money = gameData.money, lang = MG_ENGINE.getLanguage();
        int[] status = gameData.lvlStatus[0].clone(), time = gameData.lvlTime[0].clone();
        int[] shop = gameData.shopLevel.clone(), lessons = gameData.lessonState.clone();
        assertTrue(status[0] > 0 && time[0] > 0 && lessons[7] == 1);
        p.dev.back();
        p.tap(9, 2).dev.frames(5);                   // exit: saved and closed
        assertTrue(p.dev.activity.isFinishing());
        p.dev.finish();

        gameData.initNewGame();
        gameData.Sound = 1;
        MG_ENGINE.setLanguage(0);
        HCLib.ready();
        gameData.loadConfig();
        assertEquals("PLAYER1", ProfileManager.getNameByIndex(ProfileManager.getActiveProfileIndex()));
        assertEquals(money, gameData.money);
        assertArrayEquals(status, gameData.lvlStatus[0]);
        assertArrayEquals(time, gameData.lvlTime[0]);
        assertArrayEquals(shop, gameData.shopLevel);
        assertArrayEquals(lessons, gameData.lessonState);
        assertEquals(0, gameData.Sound);
        assertEquals(lang, MG_ENGINE.getLanguage());
    }
}
