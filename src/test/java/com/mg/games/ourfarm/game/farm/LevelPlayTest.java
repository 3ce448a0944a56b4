package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 0 played from its briefing through GameMenu's input path (taps at the units' positions,
 * frames between): won with hens, eggs and grass; then replayed and lost on time.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest extends LevelPlayer {

    // the briefing of level 0 (as a tap on the map opens it), then its start button
    private Game startLevel0() {
        Game g = openLevel(0, 0);
        assertEquals(Game.MODE_START, g.mode);
        tap(button(Game.B_START));
        assertEquals(Game.MODE_GAME, g.mode);
        return g;
    }

    @Test
    public void levelWonThenLostOnTime() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        int gold = gameData.money;
        // level 0's in-level lessons count as seen (LessonLevelTest plays them)
        for (int i = 1; i <= 6; i++) gameData.lessonState[i] = 1;

        // won: two more hens, grass planted, the well refilled, every egg into the store
        Game g = startLevel0();
        int cash = g.money, size = paramFarm.param[paramFarm.SIZE_UNIT_AREA];
        dev.tap(45, 50).frames(30).tap(45, 50).frames(30);
        assertEquals(cash - 2 * paramFarm.animalObject[paramFarm.Level[0][0].panelAnimal[0]][0], g.money);
        Unit well = g.unit[1], area = g.unit[0];
        for (int f = 0; f < 6000 && g.mode == Game.MODE_GAME; f += 10) {
            Unit egg = null;
            for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT) egg = u;
            int[] a = area.info;
            int bare = -1;
            for (int k = 0; k < a[3] * a[4]; k++) if (a[5 + k] == 7) bare = k;
            if (egg != null) tap(egg);
            else if (well.info[9] == 0) tap(well);
            else if (bare >= 0 && well.info[9] >= 2) dev.tap(a[1] + bare / a[4] * size + size / 2, a[2] + 10 + bare % a[4] * size + size / 2);
            else dev.frames(10);
        }
        assertEquals(Game.MODE_FINISH, g.mode);
        int stars = 3 - g.result[4][0], coins = g.result[3][1];
        assertTrue(stars >= 1 && g.result[1][0] > 0 && g.target[0][4] == 1);
        assertEquals(stars, gameData.lvlStatus[0][0]);
        assertEquals(g.result[1][0], gameData.lvlTime[0][0]);
        assertEquals(gold + coins, gameData.money);
        assertTrue(Game.isCurrentLevel && g.isFinalAnimation);
        dev.frames(100);
        tap(button(Game.B_OK));
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 50));
        assertEquals(1, gameData.getNextLevel(0));

        // lost: replayed, the clock runs past the pass time, the extra-time window is refused
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        g = startLevel0();
        int lives = gameData.Game_Force;
        dev.frames(20);
        g.startTime -= (paramFarm.Level[0][0].timePass + 1) * 1000L;
        assertTrue(dev.waitWindow(24, 20));
        assertTrue(Game.isTestEnd);
        dev.back().frames(5);
        assertEquals(Game.MODE_TIMEOUT, g.mode);
        assertEquals(lives - 1, gameData.Game_Force);
        assertFalse(Game.isCurrentLevel);
        assertEquals(stars, gameData.lvlStatus[0][0]);
        assertEquals(gold + coins, gameData.money);
        tap(button(Game.B_QUIT));
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 50));
        dev.finish();
    }
}
