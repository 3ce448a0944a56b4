package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.engine.objects.MG_BUTTON;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the briefing (18) of a level that needs a factory the player lacks: its shop button opens
 * the shop with that factory to buy (the tutorial's lessons 18 to 21 on the way); once bought the
 * player is back on the map, and the briefing lets the level start.
 */
@RunWith(RobolectricTestRunner.class)
public class BriefingShopTest {
    @Test
    public void missingFactoryBoughtFromBriefing() {
        Player p = new Player();
        int lvl = 0;
        while (paramFarm.Level[0][lvl].fabric.length == 0) lvl++;
        int row = 4 + paramFarm.Level[0][lvl].fabric[0][0], price = gameData.shopInfo[row][5];
        assertEquals(0, gameData.shopLevel[row]);
        // the levels before it played, 200 coins earned
        for (int i = 0; i < lvl; i++) gameData.lvlStatus[0][i] = 3;
        gameData.money = 200;
        p.dev.back().frames(5);     // the exit question, refused: the map shows again
        p.closeModals();
        p.mapLevel(lvl);
        assertTrue(p.waitWindow(18));
        p.dev.frames(10);
        assertEquals(2, ((MG_BUTTON) p.dev.window(18).GetObject(2)).getParametrs(0));
        p.tap(18, 3);               // lesson 18: the factory block
        p.tap(18, 2);               // start is locked
        assertEquals(18, p.dev.modalWindow());
        p.tap(18, 8);               // lesson 19: the shop button
        assertTrue(p.waitWindow(12));
        p.lesson();                 // lesson 20 points at the card: its info (20) opens
        assertTrue(p.waitWindow(20));
        p.dev.frames(10);
        p.tap(20, 6);
        assertEquals(1, gameData.shopLevel[row]);
        assertEquals(200 - price, gameData.money);
        assertTrue(p.dev.waitWindow(0, 300));
        p.dev.frames(20);
        assertEquals(-1, p.dev.modalWindow());

        p.mapLevel(lvl);
        assertTrue(p.waitWindow(18));
        p.dev.frames(10);
        assertEquals(0, ((MG_BUTTON) p.dev.window(18).GetObject(2)).getParametrs(0));
        p.dev.finish();
    }
}
