package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.menu.MenuDependence;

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
}
