package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuAward;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An award earned in a level (the tenth egg: "Egg collector") through GameMenu's input path: it is
 * queued when the egg goes to the store, the result window counts it, and OK leads to the award
 * screen (window 8) instead of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardLevelTest extends LevelPlayer {
    private static final int EGGS = 14;   // gameData.awardInfo row of the first egg award

    @Test
    public void awardEarnedInALevelReachesTheAwardScreen() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        // level 0's lessons count as seen; one egg short of the award
        for (int i = 1; i <= 6; i++) gameData.lessonState[i] = 1;
        assertEquals(0, gameData.awardState[EGGS][0]);
        gameData.awardState[EGGS][1] = gameData.awardInfo[EGGS][2] - 1;

        Game g = openLevel(0, 0);
        for (int a : gameData.awardCurrent) assertEquals(-1, a);
        tap(button(Game.B_START));

        // the hens lay at once; every egg is tapped into the store until the level is won
        boolean first = true;
        for (int f = 0; f < 3000 && g.mode == Game.MODE_GAME; f += 5) {
            Unit egg = null;
            for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT) egg = u;
            if (egg != null) {
                tap(egg);
                if (first) {
                    // the award is earned with the egg
                    assertEquals(1, gameData.awardState[EGGS][0]);
                    assertEquals(EGGS, gameData.awardCurrent[0]);
                    first = false;
                }
                continue;
            }
            for (Unit u : g.unit) {
                if (u.isLife && u.kind == paramFarm.ANIMAL_UNIT && u.type == 2) {
                    u.food = paramFarm.animalObject[2][3];
                    u.prod = paramFarm.animalObject[2][1];
                }
            }
            dev.frames(5);
        }
        assertEquals(Game.MODE_FINISH, g.mode);
        assertTrue(Globals.numNewAward >= 1);
        assertEquals(1, Game.toAward);
        dev.frames(100);
        tap(button(Game.B_OK));
        assertTrue(dev.waitWindow(MenuAward.WinID, 50));
        dev.finish();
    }
}
