package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-level lessons of levels 1, 2 and 7 by taps: the car steps wait for goods, load them and send
 * the car; the bakery's empty place is built with level cash and started; the well's arrow is
 * tapped and the upgrade confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonStepsTest extends LevelPlayer {

    @Test
    public void stepsDoWhatTheySay() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));

        // level 1 (its briefing's own lessons 7-8 done): the store step waits for goods; the car is
        // loaded and sent to town
        gameData.lessonState[7] = gameData.lessonState[8] = 1;
        Game g = startLevel(1);
        storeUnit store = (storeUnit) g.unit[g.storeID];
        step(g, 9, true);
        dev.frames(5);
        assertNull(g.lesson);
        step(g, 10, true);
        assertEquals(Game.MODE_OPEN_STORE, g.mode);
        step(g, 11, true);
        dev.frames(30);
        assertTrue(store.cargo() > 0);
        for (int id = 12; id <= 15; id++) step(g, id, true);
        assertEquals(Game.MODE_GAME, g.mode);
        assertEquals(0, g.unit[g.carID].info[7]);
        step(g, 16, true);
        step(g, 17, true);
        quitToMap();

        // level 2: the bakery bought in the shop stands unbuilt; it is built and started
        gameData.shopLevel[4] = 1;
        g = startLevel(2);
        Unit bakery = null;
        for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.FABRIC_UNIT && u.type == 0) bakery = u;
        assertEquals(0, bakery.info[6]);
        int cash = g.money;
        step(g, 22, true);
        assertEquals(Game.MODE_OPEN_YESNO, g.mode);
        step(g, 23, true);
        assertEquals(1, bakery.info[6]);
        assertEquals(cash - paramFarm.fabricShop[0][1], g.money);
        step(g, 24, true);
        step(g, 25, true);
        assertEquals(1, bakery.info[7]);
        int dough = g.target[0][3];
        step(g, 26, true);
        assertEquals(dough + 1, g.target[0][3]);
        quitToMap();

        // level 7: the well's arrow, then the confirm button of the upgrade window
        g = startLevel(7);
        cash = g.money;
        step(g, 36, true);
        assertEquals(Game.MODE_OPEN_YESNO, g.mode);
        step(g, 37, true);
        assertEquals(1, g.unit[1].info[5]);
        assertEquals(cash - paramFarm.well[0][4], g.money);
        dev.finish();
    }
}
