package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.menu.MenuMoneyBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the shop hub (6) from the map's shop button; its buttons open the shop tabs, the boosters and the own farm. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    @Test
    public void hubOpensEveryPart() {
        Player p = new Player();
        p.tap(Player.MAP_SHOP);
        assertTrue(p.waitWindow(6));
        // {hub button, window it opens, shop category or money box mode}
        int[][] ways = {{13, 12, 1}, {7, 12, 2}, {11, 12, 3}, {21, 7, 1}, {22, 27, -1}};
        for (int[] w : ways) {
            p.tap(6, w[0]);
            assertTrue("button " + w[0], p.waitWindow(w[1]));
            p.dev.frames(20);
            if (w[1] == 27) p.lesson();
            assertEquals("modal over " + w[1], -1, p.dev.modalWindow());
            if (w[1] == 12) assertEquals(MG_ENGINE.getTexts(new int[]{0, 226, 228, 249}[w[2]]), ((MG_TEXT) p.dev.window(12).GetObject(17)).getTextStr());
            if (w[1] == 7) assertEquals(1, MenuMoneyBox.mode);
            p.dev.back().frames(5);
            assertTrue("back from " + w[1], p.waitWindow(6));
        }
        p.tap(6, 8);
        assertTrue(p.waitWindow(0));
        p.tap(Player.MAP_SHOP);
        assertTrue(p.waitWindow(6));
        p.dev.back().frames(5);
        assertTrue(p.waitWindow(0));
        assertEquals(-1, p.dev.modalWindow());
        p.dev.finish();
    }
}
