package com.mg.games.ourfarm.game.farm;

import com.mg.device.Device;
import com.mg.games.ourfarm.game.GameMenu;

/** What the level tests share: the running level and taps on its units. */
abstract class LevelPlayer {
    protected Device dev;

    protected Game game() {
        return ((GameMenu) dev.window(GameMenu.winID)).game;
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
