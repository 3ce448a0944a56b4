package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Unit;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the awards (8) from the map, with each award's progress; after a level that earned one
 * the award screen opens on it; claiming adds its coins once.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardsTest {
    private Player p;

    private Game game() {
        return ((GameMenu) p.dev.window(GameMenu.winID)).game;
    }

    /** Taps the level screen's visible button of the given id (Game's button units: info 7 id, 8 shown). */
    private void tapButton(int id) {
        for (Unit u : game().unit) {
            int[] in = u.getInfo();
            if (u.isLife && in[0] == paramFarm.BUTTON_UNIT && in[7] == id && in[8] == 1) {
                p.dev.tap(in[1] + 20, in[2] + 20).frames(5);
                return;
            }
        }
        throw new AssertionError("no visible button " + id);
    }

    private MG_CONTAINER card(int i) {
        return p.card(8, i);
    }

    @Test
    public void awardsClaimedOnce() {
        p = new Player();
        // from the map: every award listed, progress shown for the counted ones
        gameData.awardState[9][1] = 4;      // 4 shop purchases made so far
        p.tap(Player.MAP_AWARDS);
        assertTrue(p.waitWindow(8));
        p.dev.frames(20);
        assertEquals(MG_ENGINE.getTexts(gameData.awardInfo[27][3]), ((MG_TEXT) card(27).GetChildren(3)).getTextStr());
        assertTrue(card(9).GetChildren(10).isVisible());
        assertEquals("4/10", ((MG_TEXT) card(9).GetChildren(11)).getTextStr());
        assertTrue(card(3).GetChildren(2).isVisible());
        p.tapCard(8, 3);                    // not earned: nothing paid
        assertEquals(50, gameData.money);
        p.tap(8, 10);
        assertTrue(p.waitWindow(0));

        // level 0 from its briefing; the level reports the well at its top level (award 3), then
        // runs out of time and is quit
        p.mapLevel(0);
        assertTrue(p.waitWindow(18));
        p.dev.frames(10);
        p.tap(18, 2);
        assertTrue(p.waitWindow(GameMenu.winID));
        p.dev.frames(20);
        tapButton(101);
        gameData.addStatistic(gameData.STAT_WELL_MAX);
        assertEquals(1, gameData.awardState[3][0]);
        p.dev.frames(20);
        game().startTime -= (paramFarm.Level[0][0].timePass + 1) * 1000L;
        assertTrue(p.dev.waitWindow(24, 50));
        p.dev.back().frames(10);
        p.dev.frames(50);
        tapButton(108);
        assertTrue(p.waitWindow(8));
        p.dev.frames(40);
        int money = gameData.money;
        assertFalse(card(3).GetChildren(2).isVisible());
        assertEquals("+" + gameData.awardInfo[3][7] + "~", ((MG_TEXT) card(3).GetChildren(8)).getTextStr());
        p.tapCard(8, 3);
        assertEquals(2, gameData.awardState[3][0]);
        assertEquals(money += gameData.awardInfo[3][7], gameData.money);
        assertFalse(card(3).GetChildren(6).isVisible());
        p.tapCard(8, 3);
        assertEquals(money, gameData.money);
        p.dev.back().frames(5);
        assertTrue(p.waitWindow(0));
        p.dev.finish();
    }
}
