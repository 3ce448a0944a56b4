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
 * Level 3 (the first bear) through GameMenu's input path: the bear left alone kills a hen; a cage
 * left half built breaks; the bear caged, into the store and sold in the city; the level won.
 */
@RunWith(RobolectricTestRunner.class)
public class PredatorLevelTest extends LevelPlayer {
    private Game g;
    private storeUnit store;

    private Unit find(int kind, int type) {
        for (Unit u : g.unit) if (u.isLife && u.kind == kind && u.type == type) return u;
        return null;
    }

    private int count(int kind, int type) {
        int n = 0;
        for (Unit u : g.unit) if (u.isLife && u.kind == kind && u.type == type) n++;
        return n;
    }

    // the store window (once the car is home): every row into the car while it fits, then the car to the city
    private void sell() {
        for (int f = 0; f < 1200 && g.unit[g.carID].info[7] != 1; f++) dev.frames(1);
        tap(store);
        assertEquals(Game.MODE_OPEN_STORE, g.mode);
        int[] lb = store.listBox;
        int step = paramFarm.param[paramFarm.STORE_WND_ITEM_STEP];
        for (int k = 0; k < 20; k++) {
            int[][] l = store.getList();
            int row = -1;
            for (int i = 0; l != null && i < l.length; i++) if (store.isProductToBox(l[i][0])) row = i;
            if (row < 0) break;
            dev.tap(lb[0] + 100, lb[1] + 15 + step * row + step / 2).frames(20);
        }
        tap(button(Game.B_CITY));
        assertEquals(Game.MODE_GAME, g.mode);
    }

    // a tap meant for the bear b: the game gives a tap to a product under the 40x40 finger first, so
    // those are tapped into the store before it, and the store is sold when a product or the caged
    // bear that the tap sends there would not fit
    private void tapBear(Unit b) {
        int taps = paramFarm.cageObject[0][0], caged = paramFarm.animalObject[b.type][2];
        for (int k = 0; k < 20; k++) {
            int[] finger = {b.x + b.w / 2 - 20, b.y + b.h / 2 - 20, 40, 40};
            Unit p = null;
            for (Unit u : g.unit) if (u.kind == paramFarm.PRODUCT_UNIT && u.hit(finger)) p = u;
            int need = p != null ? storeUnit.space(p.type) : b.state == 1 && b.prod >= taps ? storeUnit.space(caged) : 0;
            if (store.used + need > store.cap) sell();
            else if (p != null) tap(p);
            else break;
        }
        tap(b);
    }

    @Test
    public void bearKillsCagedSoldAndWon() {
        dev = Device.start();
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 3000));
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        Arrays.fill(gameData.lessonState, 1);
        g = openLevel(0, 3);
        store = (storeUnit) g.unit[g.storeID];
        tap(button(Game.B_START));
        assertEquals(Game.MODE_GAME, g.mode);
        int[] bearRow = paramFarm.Level[0][3].bear[0];
        int A = paramFarm.ANIMAL_UNIT, bear = bearRow[0];

        // two more hens, then the clock moved on to just before the bear's arrival
        dev.tap(45, 50).frames(30).tap(45, 50).frames(30);
        int hens = count(A, 2);
        assertEquals(4, hens);
        g.startTime -= bearRow[1] * 1000L - 500;
        for (int f = 0; f < 200 && !anim(Game.ANIM_BEAR); f++) dev.frames(1);
        assertTrue(anim(Game.ANIM_BEAR));

        // it walks in and, left alone, kills a hen
        Unit b = null;
        for (int f = 0; f < 1500 && (b == null || count(A, 2) == hens); f++) {
            dev.frames(1);
            b = find(A, bear);
        }
        assertNotNull(b);
        assertEquals(hens - 1, count(A, 2));
        assertNotNull(find(paramFarm.CRUSH_UNIT, 0));

        // a cage left half built breaks
        for (int i = 0; i < 20 && b.prod < 2; i++) tapBear(b);
        assertEquals(3, b.info[13]);
        assertTrue(b.info[18] > 0);
        for (int f = 0; f < 1000 && b.state == 1; f++) dev.frames(1);
        assertEquals(0, b.state);
        assertEquals(0, b.info[18]);
        assertTrue(anim(Game.ANIM_BOOM_CAGE));

        // caged stage by stage, then into the store
        int taps = paramFarm.cageObject[0][0], cagedBear = paramFarm.animalObject[bear][2];
        for (int i = 0; i < 30 && b.prod < taps; i++) tapBear(b);
        assertEquals(paramFarm.cageObject[0][2], b.info[18]);
        for (int i = 0; i < 5 && b.isLife; i++) tapBear(b);
        assertEquals(1, store.count[cagedBear]);

        // sold in the city
        int cash = g.money;
        sell();
        assertEquals(0, store.count[cagedBear]);
        for (int f = 0; f < 2000 && g.money < cash + paramFarm.product[cagedBear][2]; f++) dev.frames(1);
        assertTrue(g.money >= cash + paramFarm.product[cagedBear][2]);

        // hens back to four, eggs into the store (sold when it is full) until the level is won
        Unit well = g.unit[1], area = g.unit[0], car = g.unit[g.carID];
        int size = paramFarm.param[paramFarm.SIZE_UNIT_AREA];
        for (int f = 0; f < 8000 && g.mode == Game.MODE_GAME; f += 10) {
            Unit egg = null;
            for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT) egg = u;
            int[] a = area.info;
            int bare = -1;
            for (int k = 0; k < a[3] * a[4]; k++) if (a[5 + k] == 7) bare = k;
            if (count(A, 2) < 4 && g.money >= 60) dev.tap(45, 50).frames(30);
            else if (store.used >= store.cap && car.info[7] == 1) sell();
            else if (egg != null) tap(egg);
            else if (well.info[9] == 0) tap(well);
            else if (bare >= 0 && well.info[9] >= 2) dev.tap(a[1] + bare / a[4] * size + size / 2, a[2] + 10 + bare % a[4] * size + size / 2);
            else dev.frames(10);
        }
        assertEquals(Game.MODE_FINISH, g.mode);
        dev.frames(20);
        tap(button(Game.B_OK));
        // the map, or the award screen first (a caged predator counts for an award)
        for (int f = 0; f < 50 && dev.activeWindow() == GameMenu.winID; f++) dev.frames(1);
        assertTrue(dev.activeWindow() != GameMenu.winID);
        dev.finish();
    }
}
