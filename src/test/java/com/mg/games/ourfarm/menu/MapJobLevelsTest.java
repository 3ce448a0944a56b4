package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the map scrolls; an open level opens its briefing (18), whose start starts it and whose
 * close returns; a closed level does nothing; a won level walks the flag to the next briefing;
 * VIP levels open as the free levels progress and brief on the VIP farm.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobLevelsTest {
    @Test
    public void mapLevelsAndBriefings() {
        Player p = Player.startOnMap();
        int y = MenuMapsMain.ShiftY;
        p.dev.drag(512, 200, 512, 400).frames(40);
        assertTrue(MenuMapsMain.ShiftY < y);
        p.dev.drag(512, 400, 512, 100).frames(40);
        assertEquals(y, MenuMapsMain.ShiftY);

        p.tapLevel(1).dev.frames(5);                 // not open yet
        assertEquals(-1, p.dev.modalWindow());
        p.tapLevel(1000).dev.frames(5);              // VIP level 1 opens at free level 7
        assertEquals(-1, p.dev.modalWindow());

        p.tapLevel(0).dev.frames(5);
        assertEquals(MenuDependence.WinID, p.dev.modalWindow());
        level l = paramFarm.Level[0][0];
        assertEquals(MG_ENGINE.getTexts(19) + " 1", p.text(18, 1));
        assertEquals(GameUtility.getTime(l.timeGold), p.text(18, 11));
        assertEquals(GameUtility.getTime(l.timePass), p.text(18, 13));
        assertEquals("+" + l.moneyGold + "~", p.text(18, 10));
        p.tap(18, 6).dev.frames(5);                  // close
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());

        p.tapLevel(0).dev.frames(5);
        p.tap(18, 2);                                // start
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        gameData.paramPlus[31] = 0;                  // a save with no gate count yet
        level l2 = paramFarm.Level[0][1];            // level 2 also has a hen target to deliver (count -3)
        l2.collection = new int[][]{l2.collection[0], {paramFarm.ANIMAL_UNIT, 2, -3}};
        p.winLevel();
        assertTrue(p.dev.waitWindow(MenuMapsMain.WinID, 50));
        assertEquals(3, gameData.lvlStatus[0][0]);
        assertTrue(p.dev.waitWindow(MenuDependence.WinID, 300));   // the flag walked to level 2
        assertEquals(MG_ENGINE.getTexts(19) + " 2", p.text(18, 1));
        p.dev.back().frames(5);

        // free levels 1..29 won (the console's "open levels"): VIP levels 1..4 open
        p.console(31, 48).dev.frames(10);
        assertEquals(30, gameData.getNextLevel(0));
        p.scrollMapTo(4520);
        p.tapLevel(1000).dev.frames(5);
        assertEquals(MenuDependence.WinID, p.dev.modalWindow());
        assertEquals(26, p.dev.window(18).GetObject(0).getFrame());
        assertEquals(MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[0]), p.text(18, 1));
        p.tap(18, 2);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 20));
        assertEquals(1, level.farmIndex);
        assertEquals(0, level.levelIndex);
        p.dev.finish();
    }
}
