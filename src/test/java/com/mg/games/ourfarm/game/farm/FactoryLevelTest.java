package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 2 (dough from the bakery) through GameMenu's input path: upgrades refused for want of cash,
 * declined and accepted (the bakery raised to level 2), then the level won with dough the bakery
 * made from eggs taken out of the store.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryLevelTest extends LevelPlayer {

    // the upgrade arrow, shown after a tap on building b
    private upgradeUnit arrow(Unit b) {
        tap(b);
        for (Unit u : game().unit) if (u instanceof upgradeUnit && ((upgradeUnit) u).isVisible) return (upgradeUnit) u;
        throw new AssertionError("no upgrade arrow");
    }

    @Test
    public void fabricRunsAndUpgrades() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        Arrays.fill(gameData.lessonState, 1);
        gameData.shopLevel[4] = 1;   // the bakery bought in the shop
        Game g = openLevel(0, 2);
        tap(button(Game.B_START));
        assertEquals(Game.MODE_GAME, g.mode);

        Unit bakery = null;
        storeUnit store = (storeUnit) g.unit[g.storeID];
        for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.FABRIC_UNIT && u.type == 0) bakery = u;
        assertNotNull(bakery);
        assertEquals(1, bakery.info[6]);
        int cash = g.money, price = paramFarm.fabricUpgrade[0][0];

        // the store upgrade costs more than the cash: no window, the no-money arrow
        tap(store);
        assertEquals(Game.MODE_OPEN_STORE, g.mode);
        tap(button(Game.B_CLOSE));
        upgradeUnit up = null;
        for (Unit u : g.unit) if (u instanceof upgradeUnit) up = (upgradeUnit) u;
        assertTrue(up.isVisible && up.price > cash);
        tap(up);
        assertTrue(anim(Game.ANIM_NOMONEY));
        assertEquals(Game.MODE_GAME, g.mode);

        // the bakery upgrade: declined, then accepted
        tap(arrow(bakery));
        assertEquals(Game.MODE_OPEN_YESNO, g.mode);
        assertEquals(price, g.param_panelYesNo[2]);
        assertEquals(paramFarm.FABRIC_UNIT, g.param_panelYesNo[4]);
        tap(button(Game.B_UP_NO));
        assertEquals(Game.MODE_GAME, g.mode);
        assertEquals(cash, g.money);
        tap(arrow(bakery));
        tap(button(Game.B_UP_YES));
        assertEquals(Game.MODE_GAME, g.mode);
        assertEquals(cash - price, g.money);
        assertEquals(2, bakery.info[6]);

        // eggs into the store, the bakery turns them into dough, dough into the store
        Unit well = g.unit[1], area = g.unit[0];
        int size = paramFarm.param[paramFarm.SIZE_UNIT_AREA], runs = 0;
        for (int f = 0; f < 8000 && g.mode == Game.MODE_GAME; f += 10) {
            Unit prod = null;
            for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT) prod = u;
            int[] a = area.info;
            int bare = -1;
            for (int k = 0; k < a[3] * a[4]; k++) if (a[5 + k] == 7) bare = k;
            if (prod != null) tap(prod);
            else if (bakery.info[7] == 0 && store.count[0] > 0 && g.target[0][4] == 0) {
                int eggs = store.count[0];
                tap(bakery);
                assertEquals(1, bakery.info[7]);
                assertEquals(eggs - 1, store.count[0]);
                runs++;
            } else if (well.info[9] == 0) tap(well);
            else if (bare >= 0 && well.info[9] >= 2) dev.tap(a[1] + bare / a[4] * size + size / 2, a[2] + 10 + bare % a[4] * size + size / 2);
            else dev.frames(10);
        }
        assertEquals(Game.MODE_FINISH, g.mode);
        assertTrue(runs >= 3 && g.target[0][1] == 4 && g.target[0][4] == 1);
        dev.frames(20);
        tap(button(Game.B_OK));
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 50));
        dev.finish();
    }
}
