package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 19 (all four boosters unlocked) through GameMenu's input path: the time bonus and its
 * cooldown, the freeze (clock held, a product picked), fast animals, fast factories and the revive
 * of a starved animal, each spending the player's stock; then a restart with no life left waits in
 * the lost-life window until the restore timer gives one back.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterLevelTest extends LevelPlayer {

    private int count(Game g, int kind, int type) {
        int n = 0;
        for (Unit u : g.unit) if (u.isLife && u.kind == kind && (type < 0 || u.type == type)) n++;
        return n;
    }

    private static int stock(int slot) {
        return gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{slot});
    }

    @Test
    public void boostersAndTimeBonusInALevel() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        gameData.Game_Booster = 0x02020202;
        gameData.Game_TIMEBONUS = 2;
        GameUtility.startGame(18, true, 0, 0);
        assertTrue(dev.waitWindow(GameMenu.winID, 50));
        Game g = game();
        tap(button(Game.B_START));
        assertEquals(Game.MODE_GAME, g.mode);
        for (int k = 0; k < 5; k++) {
            assertNotNull(g.boost[k]);
            assertEquals(k == 0 ? paramFarm.BTN_ADD_TIME : paramFarm.BTN_BOOSTER_1 + k - 1, g.boost[k].info[7]);
        }
        for (int s = 0; s < 4; s++) assertEquals(2, g.boosterLoc[s]);

        // time bonus: one spent for the level's extra seconds, then the button cools down
        int bonus = g.timeBonusGame;
        tap(g.boost[0]);
        assertEquals(1, gameData.Game_TIMEBONUS);
        assertEquals(bonus + paramFarm.Level[0][18].levelStatic[4] * 1000, g.timeBonusGame);
        dev.frames(2);
        assertTrue(g.boost[0].info[12] > 0 && g.boost[0].info[5] == 1);
        tap(g.boost[0]);
        assertEquals(1, gameData.Game_TIMEBONUS);

        // freeze: the clock stands still while a product is picked into the store
        Unit hen = null;
        for (Unit u : g.unit) {
            if (u.isLife && u.kind == paramFarm.ANIMAL_UNIT && paramFarm.animalObject[u.type][11] == 0 && (hen == null || u.type <= 2)) hen = u;
        }
        assertNotNull(hen);
        hen.food = paramFarm.animalObject[hen.type][3];
        hen.prod = paramFarm.animalObject[hen.type][1];
        dev.frames(3);
        Unit prod = null;
        for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT) prod = u;
        assertNotNull(prod);
        tap(g.boost[1]);
        assertEquals(Game.MODE_BOOSTER_PAUSE, g.mode);
        assertEquals(1, g.boosterLoc[0]);
        assertEquals(1, stock(0));
        long time = g.currentTime;
        int age = prod.t, lying = count(g, paramFarm.PRODUCT_UNIT, -1);
        dev.frames(20);
        assertEquals(time, g.currentTime);
        assertEquals(age, prod.t);
        tap(prod);
        assertFalse(prod.isLife);
        assertEquals(lying - 1, count(g, paramFarm.PRODUCT_UNIT, -1));
        g.boostT[0] = 1;
        dev.frames(5);
        assertEquals(Game.MODE_GAME, g.mode);
        assertTrue(g.currentTime > time);

        // fast animals and fast factories
        tap(g.boost[3]);
        assertTrue(Game.isSpeedAnimalFarm);
        assertEquals(1, stock(2));
        tap(g.boost[4]);
        assertTrue(Game.isSpeedFabric);
        assertEquals(1, stock(3));

        // revive: nothing lost yet, so the button is off; a starved animal comes back
        assertEquals(1, g.boost[2].info[5]);
        int type = hen.type, n = count(g, paramFarm.ANIMAL_UNIT, type);
        hen.food = 0;
        hen.starve = paramFarm.animalObject[type][8];
        dev.frames(3);
        assertEquals(n - 1, count(g, paramFarm.ANIMAL_UNIT, type));
        assertEquals(0, g.boost[2].info[5]);
        tap(g.boost[2]);
        assertEquals(1, stock(1));
        boolean drawn = false;
        for (int[] p : g.animationTurn) drawn |= p[0] == Game.ANIM_RESTORE_BOOSTER && p[7] == type;
        assertEquals(type <= 2, drawn);
        dev.frames(80);
        assertEquals(n, count(g, paramFarm.ANIMAL_UNIT, type));

        // no life left: the restart waits in the lost-life window until the timer gives one back
        tap(button(Game.B_PAUSE));
        tap(button(Game.B_RESTART));
        gameData.addForce(-gameData.Game_Force, gameData.timeRestore);
        assertEquals(0, gameData.Game_Force);
        tap(button(Game.B_YES));
        assertEquals(Game.MODE_LOST_LIFE, g.mode);
        dev.frames(10);
        assertEquals(Game.MODE_LOST_LIFE, g.mode);
        gameData.force = System.currentTimeMillis() - 1;
        dev.frames(5);
        assertEquals(1, gameData.Game_Force);
        assertEquals(Game.MODE_PAUSE, g.mode);
        assertTrue(game() == g);
        dev.finish();
    }
}
