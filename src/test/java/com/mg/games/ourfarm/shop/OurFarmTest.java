package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.menu.MenuInfoOurFarm;
import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the own farm (27): its counters; a factory and a VIP animal bought from it; the variant
 * chooser (29) of the well, store, car and cage: a variant bought, a variant switched by its
 * checkbox, and the chooser right after a switch.
 */
@RunWith(RobolectricTestRunner.class)
public class OurFarmTest {
    private Player p;

    private String text(int win, int id) {
        return ((MG_TEXT) p.dev.window(win).GetObject(id)).getTextStr();
    }

    /** Taps a farm object; with a chooser (29), then taps its card; the info (20) opened, select is tapped. */
    private boolean buy(int farmButton, int card) {
        p.tap(27, farmButton);
        if (card >= 0) {
            assertTrue(p.waitWindow(29));
            p.dev.frames(20);
            p.tapCard(29, card);
        }
        assertTrue("info for " + farmButton + "/" + card, p.waitWindow(20));
        p.dev.frames(5);
        boolean shown = p.dev.window(20).GetObject(6).isVisible();
        p.tap(20, 6);
        p.dev.frames(10);
        if (p.dev.modalWindow() == 20) p.tap(20, 4);
        for (int i = 0; i < 20 && p.dev.modalWindow() != -1; i++) p.dev.back().frames(5);
        assertEquals(-1, p.dev.modalWindow());
        return shown;
    }

    @Test
    public void ownFarmBuysAndSwitches() {
        p = new Player();
        // a player with 25 levels played and 30000 coins
        for (int i = 0; i < 25; i++) gameData.lvlStatus[0][i] = 3;
        gameData.money = 30000;
        int money = gameData.money;
        p.tap(Player.MAP_SHOP);
        assertTrue(p.waitWindow(6));
        p.tap(6, 22);
        assertTrue(p.waitWindow(27));
        p.lesson();
        p.dev.frames(60);
        assertEquals(gameData.getCurrentStar() + "/300", text(27, 0));
        assertEquals(gameData.getScoreOurFarm() + "/60", text(27, 1));
        assertEquals(Integer.toString(money), text(27, 4));

        // the dough factory (button 16, shop row 4)
        assertTrue(buy(16, -1));
        assertEquals(1, gameData.shopLevel[4]);
        assertEquals(money -= 75, gameData.money);
        // the dog (button 17, row 17)
        assertTrue(buy(17, -1));
        assertEquals(1, gameData.shopLevel[17]);
        assertEquals(money -= 2500, gameData.money);

        // well chooser: card 0 the well (row 0, next level 750), card 1 the VIP well (row 13, 3500)
        assertTrue(buy(22, 0));
        assertEquals(2, gameData.shopLevel[0]);
        assertEquals(money -= 750, gameData.money);
        assertTrue(buy(22, 1));
        assertEquals(1, gameData.shopLevel[13]);
        assertEquals(money -= 3500, gameData.money);
        // switched to the VIP well by its checkbox (card 1's checkbox button gets id 47)
        p.tap(27, 22);
        assertTrue(p.waitWindow(29));
        p.dev.frames(20);
        // a button message of another window (the own farm's 22) is no card tap: the chooser stays
        p.dev.window(29).Process(new int[][]{{1, 22, 27}}, 1);
        assertEquals(29, p.dev.modalWindow());
        p.tap(29, 47);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(1, gameData.shopCheckBox[13]);
        assertEquals(0, gameData.shopCheckBox[0]);
        assertEquals(0, gameData.shopCheckBox[14]);
        // the next chooser takes its first tap: the VIP car (car chooser card 1, row 10, 5000)
        assertTrue(buy(24, 1));
        assertEquals(1, gameData.shopLevel[10]);
        assertEquals(money -= 5000, gameData.money);
        // the store chooser: the VIP store (card 1, row 22, 7500)
        assertTrue(buy(23, 1));
        assertEquals(1, gameData.shopLevel[22]);
        assertEquals(money -= 7500, gameData.money);
        // the cage chooser: the VIP cage (card 1, row 20, 3000) is more than is left
        gameData.money = money = 2000;
        assertFalse(buy(27, 1));
        assertEquals(0, gameData.shopLevel[20]);
        assertEquals(money, gameData.money);
        p.dev.back().frames(5);
        assertTrue(p.waitWindow(6));
        // the own farm's info window (28): page 0 shows its own text
        MenuInfoOurFarm.ShowForm(0);
        p.dev.frames(5);
        assertEquals(MG_ENGINE.getTexts(MenuInfoOurFarm.info[0][1]), text(28, 1));
        p.dev.finish();
    }
}
