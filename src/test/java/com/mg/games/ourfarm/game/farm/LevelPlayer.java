package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuDependence;
import com.mg.games.ourfarm.menu.MenuMapsMain;

/** What the level tests share: the running level and taps on its units. */
abstract class LevelPlayer {
    protected Device dev;

    protected Game game() {
        return ((GameMenu) dev.window(GameMenu.winID)).game;
    }

    // the level's briefing (as a tap on the map opens it), then its start button: the level's start screen
    protected Game openLevel(int farm, int level) {
        MenuDependence.ShowForm(farm, level);
        assertTrue(dev.waitWindow(MenuDependence.WinID, 50));
        dev.frames(5);
        MG_OBJECT2D go = dev.window(MenuDependence.WinID).GetObject(2);
        dev.tap(go.getDrawCx() + go.getWidth() / 2, go.getDrawCy() + go.getHeight() / 2);
        assertTrue(dev.waitWindow(GameMenu.winID, 50));
        return game();
    }

    // from the map (its open windows closed with back): level of the free farm started, in play
    protected Game startLevel(int level) {
        for (int i = 0; i < 5 && dev.modalWindow() != -1; i++) dev.back().frames(10);
        Game g = openLevel(0, level);
        tap(button(Game.B_START));
        assertEquals(Game.MODE_GAME, g.mode);
        return g;
    }

    // pause, then the map, and yes to the life it costs
    protected void quitToMap() {
        tap(button(Game.B_PAUSE));
        tap(button(Game.B_MAP));
        tap(button(Game.B_YES));
        assertTrue(dev.waitWindow(MenuMapsMain.WinID, 50));
    }

    protected void tap(Unit u) {
        dev.tap(u.x + u.w / 2, u.y + u.h / 2);
    }

    protected Unit button(int type) {
        for (Unit u : game().unit) if (u.isLife && u.kind == paramFarm.BUTTON_UNIT && u.type == type && u.info[8] == 1) return u;
        throw new AssertionError("no visible button " + type + " in mode " + game().mode);
    }

    protected boolean anim(int type) {
        for (int[] p : game().animationTurn) if (p[0] == type) return true;
        return false;
    }

    // waits for the bubble of lesson row id (hens fed, and laying when no egg lies about; with stock,
    // an egg is tapped into an eggless store while no bubble shows), taps its box or spot, and checks
    // the step is done
    protected void step(Game g, int id, boolean stock) {
        for (int f = 0; f < 600 && (g.lessonId != id || g.lesson == null || g.lessonTap == null); f++) {
            Unit egg = null;
            for (Unit u : g.unit) if (u.isLife && u.kind == paramFarm.PRODUCT_UNIT && u.type == 0) egg = u;
            for (Unit u : g.unit) {
                if (u.isLife && u.kind == paramFarm.ANIMAL_UNIT && u.type == 2) {
                    u.food = paramFarm.animalObject[2][3];
                    if (egg == null) u.prod = paramFarm.animalObject[2][1];
                }
            }
            if (stock && g.lesson == null && egg != null && g.mode == Game.MODE_GAME && ((storeUnit) g.unit[g.storeID]).count[0] == 0) tap(egg);
            dev.frames(1);
        }
        assertEquals(id, g.lessonId);
        assertEquals(gameData.lessonInfo[id][4], g.lesson[0]);
        assertEquals(gameData.lessonInfo[id][6], g.lesson[3]);
        int[] t = g.lessonTap;
        dev.tap(t[0] + t[2] / 2, t[1] + t[3] / 2).frames(2);
        assertEquals(1, gameData.lessonState[id]);
    }
}
