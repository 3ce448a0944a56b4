package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMoneyBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the boosters (7 in booster mode) from the hub: cards locked until their level; a card
 * opens the buy confirmation (21); buying with coins adds the booster or the time bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostersTest {
    private Player p;

    /** Taps money box card i; with the confirmation (21) open, taps buy; false when buy is hidden. */
    private boolean buy(int i) {
        p.tapBoxCard(i);
        assertTrue("card " + i, p.waitWindow(21));
        p.dev.frames(5);
        boolean shown = p.dev.window(21).GetObject(6).isVisible();
        p.tap(21, 6);
        p.dev.frames(10);
        if (p.dev.modalWindow() == 21) p.tap(21, 4);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        return shown;
    }

    private int booster(int slot) {
        return gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{slot});
    }

    @Test
    public void boostersBoughtWithCoins() {
        p = new Player();
        // a player with 10 levels played and 20000 coins
        for (int i = 0; i < 10; i++) gameData.lvlStatus[0][i] = 3;
        gameData.money = 20000;
        int money = gameData.money, bonus = gameData.Game_TIMEBONUS;
        p.tap(Player.MAP_SHOP);
        assertTrue(p.waitWindow(6));
        p.tap(6, 21);
        assertTrue(p.waitWindow(7));
        p.dev.frames(40);
        assertEquals(1, MenuMoneyBox.mode);

        // cards 4, 5 (type 6) open at level 15: locked, the tap does nothing
        assertEquals(MG_ENGINE.Texts[36] + " 15", ((MG_TEXT) p.card(7, 2).GetChildren(5)).getTextStr());
        p.tapBoxCard(4);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());

        // card 2: 3 boosters of slot 3 (type 9, open at level 9) for 5000
        assertEquals("5000~", ((MG_TEXT) p.card(7, 1).GetChildren(5)).getTextStr());
        assertTrue(buy(2));
        assertEquals(3, booster(3));
        assertEquals(money -= 5000, gameData.money);
        p.dev.frames(10);
        assertEquals("3", ((MG_TEXT) p.dev.window(7).GetObject(47)).getTextStr());
        // card 0: one time bonus for 3500
        assertTrue(buy(0));
        assertEquals(bonus + 1, gameData.Game_TIMEBONUS);
        assertEquals(money -= 3500, gameData.money);
        // card 3: 6 boosters for 8500, more than is left
        gameData.money = money = 8000;
        assertFalse(buy(3));
        assertEquals(3, booster(3));
        assertEquals(money, gameData.money);

        p.dev.back().frames(5);
        assertTrue(p.waitWindow(6));
        p.dev.finish();
    }
}
