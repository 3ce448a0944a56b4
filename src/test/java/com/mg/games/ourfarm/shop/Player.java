package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.menu.MenuMapsMain;

/** The game from the launcher to the map, driven by taps on window objects for the shop jobs' tests. */
final class Player {
    /** Map menu buttons drawn by code (MenuMapsMain pos rows 2 and 3 and their sprite sizes). */
    static final int[] MAP_AWARDS = {920 + 46, 10 + 40}, MAP_SHOP = {885 + 60, 480 + 50};
    final Device dev;

    Player() {
        dev = Device.start();
        assertTrue(dev.waitWindow(0, 3000));
        closeModals();
    }

    /** Back until no modal window is open (the first-run lesson, then the exit question it leads to). */
    void closeModals() {
        for (int i = 0; i < 6 && dev.modalWindow() != -1; i++) dev.back().frames(10);
    }

    /** A lesson bubble (23) open: its OK button, or its target button, is tapped. */
    void lesson() {
        dev.frames(5);
        for (int i = 0; i < 3 && dev.modalWindow() == 23; i++) {
            MG_OBJECT2D ok = dev.window(23).GetObject(4);
            tap(ok.isVisible() ? ok : dev.window(23).GetObject(6));
            dev.frames(10);
        }
    }

    void tap(int[] xy) {
        dev.tap(xy[0], xy[1]).frames(5);
    }

    /** Taps the centre of object id of window win. */
    void tap(int win, int id) {
        tap(dev.window(win).GetObject(id));
    }

    void tap(MG_OBJECT2D o) {
        dev.tap(o.getDrawCx() + o.getWidth() / 2, o.getDrawCy() + o.getHeight() / 2).frames(5);
    }

    /** Element i of the list whose base container is object 5 of window win. */
    MG_CONTAINER card(int win, int i) {
        return (MG_CONTAINER) ((MG_CONTAINER) dev.window(win).GetObject(5)).GetElement(i);
    }

    /** Taps list element i, scrolling the list by drags until the element is on screen. */
    void tapCard(int win, int i) {
        tapCard(win, i, -1);
    }

    /** Taps card i of the money box (7): column i/2, upper card above y 340, lower card below. */
    void tapBoxCard(int i) {
        tapCard(7, i / 2, i % 2 == 0 ? 200 : 440);
    }

    private void tapCard(int win, int i, int atY) {
        for (int k = 0; k < 20; k++) {
            MG_CONTAINER c = card(win, i);
            int cx = c.getDrawCx() + c.getWidth() / 2, y = atY >= 0 ? atY : c.getDrawCy() + c.getHeight() / 2;
            if (cx >= 60 && cx <= 964) {
                dev.tap(cx, y).frames(5);
                return;
            }
            dev.drag(512, y, cx < 60 ? 812 : 212, y).frames(30);
        }
        throw new AssertionError("card " + i + " of window " + win + " stays off screen");
    }

    /** Taps level button i of the free farm on the map (MenuMapsMain.calcLevelButton, button 80x70), scrolling to it first. */
    void mapLevel(int i) {
        for (int k = 0; k < 10; k++) {
            int x = Globals.mapInfo[i][0] - 35 + 40, y = Globals.mapN * Globals.sizeMap - Globals.mapInfo[i][1] - MenuMapsMain.ShiftY - 60 + 35;
            if (y >= 100 && y <= 520) {
                dev.tap(x, y).frames(5);
                return;
            }
            dev.drag(512, 300, 512, y < 100 ? 450 : 150).frames(40);
        }
        throw new AssertionError("level " + i + " stays off the map screen");
    }

    boolean waitWindow(int id) {
        return dev.waitWindow(id, 200);
    }
}
