package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Unit;
import com.mg.games.ourfarm.game.farm.paramFarm;

/** Steps the window job tests share: a player at the device. */
class Player {
    final Device dev;

    Player(Device dev) {
        this.dev = dev;
    }

    /** Launches the game and waits for the map with its first-run lesson (23). */
    static Player start() {
        Player p = new Player(Device.start());
        assertTrue(p.dev.waitWindow(MenuMapsMain.WinID, 3000));
        assertTrue(p.dev.waitWindow(MenuLesson.WinID, 100));
        return p;
    }

    /** Launches the game and closes the first-run lesson: back asks to exit (9), "No" stays on the map. */
    static Player startOnMap() {
        Player p = start();
        p.dev.back();
        assertEquals(9, p.dev.modalWindow());
        p.tap(9, 3);
        p.dev.frames(5);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());
        return p;
    }

    /** A tap on the centre of layout object id of window win. */
    Player tap(int win, int id) {
        MG_OBJECT2D o = dev.window(win).GetObject(id);
        dev.tap(o.getDrawCx() + o.getWidth() / 2, o.getDrawCy() + o.getHeight() / 2);
        return this;
    }

    /** A tap on map level i of the free farm (1000+i: VIP level i), where the map draws its button. */
    Player tapLevel(int i) {
        boolean vip = i >= 1000;
        int[] m = vip ? Globals.mapInfoVIP[i - 1000] : Globals.mapInfo[i];
        dev.tap(m[0] - 35 + 40, Globals.mapN * Globals.sizeMap - m[1] - MenuMapsMain.ShiftY - 60 + 35);
        return this;
    }

    /** The map's own buttons, by row of MenuMapsMain.buttonAll: options 0, music 3, sound 4, help 5, options window 6. */
    static final int[][] MENU = {{10, 505, 92, 80}, {}, {}, {0, 407, 66, 56}, {64, 428, 66, 56}, {116, 472, 66, 56}, {132, 531, 66, 56}};

    Player tapMenu(int row) {
        dev.tap(MENU[row][0] + MENU[row][2] / 2, MENU[row][1] + MENU[row][3] / 2);
        return this;
    }

    /** Drags the map until its scroll (MenuMapsMain.ShiftY) is y; a drag glides on by 100 px. */
    Player scrollMapTo(int y) {
        for (int i = 0; i < 10 && MenuMapsMain.ShiftY != y; i++) {
            int r = y - MenuMapsMain.ShiftY, d = Math.max(-300, Math.min(300, Math.abs(r) <= 10 ? r : r - Integer.signum(r) * 100));
            dev.drag(512, 300 + d / 2, 512, 300 + d / 2 - d).frames(40);
        }
        assertEquals(y, MenuMapsMain.ShiftY);
        return this;
    }

    /** Opens the developer console with the map's "Dev" button and taps its commands. */
    Player console(int... commands) {
        tap(MenuMapsMain.WinID, 2);
        assertEquals(MenuConsole.WinID, dev.modalWindow());
        for (int c : commands) tap(MenuConsole.WinID, c);
        return this;
    }

    String text(int win, int id) {
        return ((MG_TEXT) dev.window(win).GetObject(id)).getActiveString();
    }

    Game game() {
        return ((GameMenu) dev.window(GameMenu.winID)).game;
    }

    /** Taps the level screen's button with that id (Game.B_START 101, B_OK 107). */
    Player tapGameButton(int id) {
        for (Unit u : game().unit) {
            int[] f = u.getInfo();
            if (u.isLife && f[0] == paramFarm.BUTTON_UNIT && f[7] == id && f[8] == 1) {
                dev.tap(f[1] + 20, f[2] + 20);
                return this;
            }
        }
        throw new AssertionError("no visible level button " + id + " in mode " + game().mode);
    }

    /** From the level's start screen: starts it, meets its targets, and leaves the result screen with OK. */
    void winLevel() {
        tapGameButton(101);
        dev.frames(75);                              // a time of at least one second
        for (int[] t : game().target) t[4] = 1;
        dev.frames(5);
        assertEquals(Game.MODE_FINISH, game().mode);
        dev.frames(100);
        tapGameButton(107);
    }
}
