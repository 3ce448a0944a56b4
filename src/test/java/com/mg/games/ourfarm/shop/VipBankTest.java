package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.YourCraftProfile;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuMoneyBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the VIP offer (25) from the map's VIP button: a VIP item not owned yet, bought through the
 * map's result; its bank button (result -2) opens the money box in normal mode (7): the daily
 * exchange (17, then the bank confirmation 15) once a day, the crystal converter, and the
 * real-money packs, which the billing stand-in answers unpaid so that nothing is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBankTest {
    private Player p;

    private String text(int win, int id) {
        return ((MG_TEXT) p.dev.window(win).GetObject(id)).getTextStr();
    }

    /** The shop row the open VIP offer shows, found by its name. */
    private int offered() {
        for (int i = 0; i < gameData.shopInfo.length; i++)
            if (MG_ENGINE.getTexts(gameData.shopInfo[i][2]).equals(text(25, 7))) return i;
        throw new AssertionError("no shop row named " + text(25, 7));
    }

    private void offer() {
        p.tap(0, 3);
        assertTrue(p.waitWindow(25));
        p.dev.frames(10);
    }

    @Test
    public void vipOfferAndBank() {
        p = new Player();
        // a player with 40 levels played (every VIP item open), 20000 coins and 200 crystals
        for (int i = 0; i < 40; i++) gameData.lvlStatus[0][i] = 3;
        gameData.money = 20000;
        gameData.Game_VIPCOIN = 200;
        int money = gameData.money, crystals = 200;
        p.dev.back().frames(5);
        p.closeModals();

        // the offer: a VIP item not owned yet, bought with its price
        offer();
        int row = offered();
        assertEquals(1, gameData.shopInfo[row][1]);
        assertEquals(0, gameData.shopLevel[row]);
        int price = gameData.shopInfo[row][5];
        assertEquals("~ " + price, text(25, 10));
        p.tap(25, 6);
        assertTrue(p.waitWindow(12));
        assertEquals(1, gameData.shopLevel[row]);
        assertEquals(money -= price, gameData.money);
        p.dev.frames(20);
        p.tap(12, 8);
        assertTrue(p.waitWindow(6));
        p.tap(6, 8);
        assertTrue(p.waitWindow(0));
        offer();
        assertTrue(offered() != row);
        // short of coins: the bank button opens the money box in normal mode
        p.tap(25, 5);
        assertTrue(p.waitWindow(7));
        p.dev.frames(40);
        assertEquals(0, MenuMoneyBox.mode);

        // the converter: + three times, then the chosen crystals converted at 50 coins each;
        // the daily exchange stays open
        for (int i = 0; i < 3; i++) p.tap(7, 14);
        int n = MenuMoneyBox.diamond;
        assertTrue(n > 0 && n <= crystals);
        p.dev.frames(5);
        assertEquals(Integer.toString(n), text(7, 10));
        p.tap(7, 18);
        assertTrue(p.waitWindow(15));
        p.dev.frames(5);
        assertEquals(n + "\u00a7=" + n * 50 + "~", text(15, 1));
        p.tap(15, 6);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(crystals -= n, gameData.Game_VIPCOIN);
        assertEquals(money += n * 50, gameData.money);
        int today = GameUtility.getGameDay(System.currentTimeMillis());
        assertTrue(gameData.paramPlus[30] != today);

        // the daily exchange: 30 crystals for 1500 coins, then no more today
        assertTrue(p.dev.window(7).GetObject(53).isVisible());
        p.tap(7, 53);
        assertTrue(p.waitWindow(17));
        p.dev.frames(5);
        assertTrue(p.dev.window(17).GetObject(9).isVisible());
        p.tap(17, 4);
        assertTrue(p.waitWindow(15));
        p.dev.frames(5);
        assertEquals("30\u00a7=1500~", text(15, 1));
        p.tap(15, 6);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(crystals -= 30, gameData.Game_VIPCOIN);
        assertEquals(money += 1500, gameData.money);
        assertEquals(today, gameData.paramPlus[30]);
        p.tap(7, 53);
        assertTrue(p.waitWindow(17));
        p.dev.frames(5);
        assertTrue(p.dev.window(17).GetObject(54).isVisible());
        for (int b : new int[]{4, 0, 3}) assertEquals(2, ((MG_BUTTON) p.dev.window(17).GetObject(b)).getParametrs(0));
        p.tap(17, 4);
        p.dev.frames(10);
        assertEquals(17, p.dev.modalWindow());
        p.tap(17, 6);
        p.dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(crystals, gameData.Game_VIPCOIN);

        // the converter with the crystals spent meanwhile: no more than are owned are converted
        gameData.Game_VIPCOIN = crystals = n - 1;
        p.tap(7, 18);
        p.dev.frames(10);
        if (p.dev.modalWindow() == 15) p.tap(15, 6);
        p.dev.frames(10);
        assertEquals(crystals, gameData.Game_VIPCOIN);
        assertEquals(money, gameData.money);

        // real-money packs: the billing stand-in answers unpaid, nothing is granted
        gameData.Game_VIPCOIN = crystals = 200;
        for (int card : new int[]{1, 6, 0}) {
            p.tapBoxCard(card);
            p.dev.frames(10);
            if (card == 0) {                // the starter pack: its confirmation (21), then the store
                assertEquals(21, p.dev.modalWindow());
                p.tap(21, 6);
                p.dev.frames(10);
            }
            p.dev.frames(20);
            assertEquals("card " + card, -1, p.dev.modalWindow());
            assertEquals(crystals, gameData.Game_VIPCOIN);
            assertEquals(money, gameData.money);
        }
        assertEquals(0, gameData.paramPlus[2]);
        // a paid answer (set by this test) grants the pack: the 3000 coins of card 6
        YourCraftProfile.purchaseState = 0;
        p.tapBoxCard(6);
        p.dev.frames(30);
        YourCraftProfile.purchaseState = 1;
        assertEquals(money += 3000, gameData.money);

        p.dev.back().frames(5);
        assertTrue(p.waitWindow(6));
        p.dev.finish();
    }
}
