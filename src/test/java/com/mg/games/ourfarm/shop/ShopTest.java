package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the shop (12) in each category: cards show level, price and state; a card opens the item
 * info (20); buying takes the price and raises the level; an owned VIP item toggles its checkbox;
 * what the player can't afford can't be bought.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Player p;

    private MG_CONTAINER card(int i) {
        return p.card(12, i);
    }

    private String price(int i) {
        return ((MG_TEXT) card(i).GetChildren(6)).getTextStr();
    }

    /** Opens card i's info and taps its select button; false when the button is hidden. */
    private boolean buy(int i) {
        p.tapCard(12, i);
        assertTrue(p.waitWindow(20));
        p.dev.frames(5);
        boolean shown = p.dev.window(20).GetObject(6).isVisible();
        p.tap(20, 6);
        p.dev.frames(10);
        if (p.dev.modalWindow() == 20) p.dev.back().frames(10);
        assertEquals(-1, p.dev.modalWindow());
        return shown;
    }

    private void category(int hubButton) {
        p.tap(6, hubButton);
        assertTrue(p.waitWindow(12));
        p.dev.frames(40);
    }

    @Test
    public void buyInEveryCategory() {
        p = new Player();
        // a player with 20 levels played and 20000 coins
        for (int i = 0; i < 20; i++) gameData.lvlStatus[0][i] = 3;
        gameData.money = 20000;
        p.tap(Player.MAP_SHOP);
        assertTrue(p.waitWindow(6));

        // factories: card k is shop row 4+k
        category(7);
        assertEquals(MG_ENGINE.getTexts(110), ((MG_TEXT) card(0).GetChildren(1)).getTextStr());
        assertEquals("75", price(0));
        assertEquals(0, ((MG_ANIMATION) card(0).GetChildren(2)).getFrame());
        assertTrue(buy(0));
        assertEquals(20000 - 75, gameData.money);
        assertEquals(1, gameData.shopLevel[4]);
        assertEquals("100", price(0));
        assertEquals(1, ((MG_ANIMATION) card(0).GetChildren(2)).getFrame());
        // the cheese factory costs 30000: no select button, nothing bought
        assertEquals("30000", price(5));
        assertFalse(buy(5));
        assertEquals(0, gameData.shopLevel[9]);
        assertEquals(20000 - 75, gameData.money);
        // the last level of the pie factory, then its card is disabled
        gameData.shopLevel[5] = 4;
        p.dev.back().frames(5);
        category(7);
        assertEquals("1100", price(1));
        assertTrue(buy(1));
        assertEquals(5, gameData.shopLevel[5]);
        assertEquals(20000 - 75 - 1100, gameData.money);
        assertEquals(2, ((MG_BUTTON) card(1).GetChildren(3)).getParametrs(0));
        p.tapCard(12, 1);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(5, gameData.shopLevel[5]);
        int money = gameData.money;

        // upgrades: card k is shop row k; the well is at level 1, its next level costs 750
        p.dev.back().frames(5);
        category(11);
        assertEquals("750", price(0));
        assertTrue(buy(0));
        assertEquals(2, gameData.shopLevel[0]);
        assertEquals(money -= 750, gameData.money);

        // VIP items: card k is shop row 10+k; the cat (row 15) costs 2500
        p.dev.back().frames(5);
        category(13);
        assertEquals("2500", price(5));
        assertFalse(card(5).GetChildren(9).isVisible());
        assertTrue(buy(5));
        assertEquals(1, gameData.shopLevel[15]);
        assertEquals(money -= 2500, gameData.money);
        // owned: a tap toggles its checkbox, nothing is charged
        int checked = gameData.shopCheckBox[15];
        p.tapCard(12, 5);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(1 - checked, gameData.shopCheckBox[15]);
        assertEquals(gameData.shopCheckBox[15] == 1, card(5).GetChildren(9).isVisible());
        p.tapCard(12, 5);
        p.dev.frames(10);
        assertEquals(checked, gameData.shopCheckBox[15]);
        // the fly (row 12) needs level 32: its card shows the level, it can't be bought
        assertEquals(MG_ENGINE.Texts[36] + " 32", price(2));
        assertFalse(buy(2));
        assertEquals(0, gameData.shopLevel[12]);
        assertEquals(money, gameData.money);
        p.dev.finish();
    }
}
