package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: the developer console (14) changes what its commands name, and its two close results
 * reach the map: 18 the own farm (27), 2 the test level's briefing (18).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobConsoleTest {
    @Test
    public void consoleCommands() {
        Player p = Player.startOnMap();
        int money = gameData.money;
        int[] boosters = new int[4];
        for (int i = 0; i < 4; i++) boosters[i] = gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{i});
        p.console(7, 0, 37);                         // +100000, all awards, boosters +5
        assertEquals(money + 100000, gameData.money);
        assertEquals(Integer.toString(gameData.money), p.text(14, 6));
        for (int[] a : gameData.awardState) assertEquals(1, a[0]);
        for (int i = 0; i < 4; i++) assertEquals(boosters[i] + 5, gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{i}));

        p.tap(14, 3);                                // shop levels to the top
        for (int i = 0; i < gameData.shopInfo.length; i++)
            assertEquals(gameData.shopInfo[i][1] == 1 ? 0 : gameData.shopInfo[i][1], gameData.shopLevel[i]);
        p.tap(14, 5);                                // cleared
        assertEquals(1, gameData.shopLevel[0]);
        assertEquals(0, gameData.shopLevel[4]);
        p.tap(14, 4);                                // +1
        assertEquals(2, gameData.shopLevel[0]);
        assertEquals(1, gameData.shopLevel[4]);
        p.tap(14, 31);                               // open the levels below 31
        assertEquals(30, gameData.getNextLevel(0));

        p.tap(14, 46).dev.frames(10);                // result 18: the own farm
        assertEquals(MenuOurFarm.WinID, p.dev.activeWindow());
        for (int i = 0; i < 5 && p.dev.activeWindow() != MenuMapsMain.WinID; i++) p.dev.back().frames(10);
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());

        int[] shop = gameData.shopLevel.clone();
        p.console(47).dev.frames(10);                // result 2: the test level's briefing
        assertEquals(MenuDependence.WinID, p.dev.modalWindow());
        assertEquals("Тестовый", p.text(18, 1));
        p.dev.back().frames(10);                     // closed: the shop levels come back
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(shop[0], gameData.shopLevel[0]);
        p.dev.finish();
    }
}
