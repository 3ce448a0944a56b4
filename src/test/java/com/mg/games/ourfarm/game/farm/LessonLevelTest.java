package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 0's in-level lesson through GameMenu's input path: each bubble, first step to last, is
 * answered by a tap on its box or its marked spot (which also acts on the farm); the egg steps wait
 * for an egg; a tap elsewhere is held. Played again, the finished lesson is not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonLevelTest extends LevelPlayer {

    @Test
    public void firstLevelLessonRunsToItsEnd() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 1; i <= 6; i++) assertEquals(0, gameData.lessonState[i]);
        Game g = startLevel(0);
        // level 0 shows the time bonus, no booster yet
        assertNotNull(g.boost[0]);
        for (int k = 1; k < 5; k++) assertNull(g.boost[k]);

        // step 1 (a box): a tap on the animal panel is held
        dev.frames(3);
        assertEquals(1, g.lessonId);
        int cash = g.money;
        dev.tap(45, 50).frames(20);
        assertEquals(cash, g.money);
        assertEquals(1, g.lessonId);
        step(g, 1, false);
        // step 2: its spot is the well
        step(g, 2, false);
        step(g, 3, false);
        // step 4: its spot is the first animal label; the tap buys a hen
        step(g, 4, false);
        assertEquals(cash - paramFarm.animalObject[paramFarm.Level[0][0].panelAnimal[0]][0], g.money);
        // steps 5 and 6 point at an egg and end when it is in the store
        int eggs = g.target[0][3];
        step(g, 5, false);
        step(g, 6, false);
        assertEquals(eggs + 2, g.target[0][3]);
        assertEquals(-1, g.lessonId);
        dev.frames(5);
        assertNull(g.lesson);
        assertEquals(Game.MODE_GAME, g.mode);

        // the map and back: the finished lesson is not shown again
        quitToMap();
        g = startLevel(0);
        dev.frames(20);
        assertEquals(-1, g.lessonId);
        assertNull(g.lesson);
        dev.finish();
    }
}
