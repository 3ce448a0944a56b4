package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;

import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the map's layout buttons 2, 3 and 32 open the console (14), the VIP offer (25) and the
 * profiles (100) as modals with the engine's ModalShow action, and nothing else opens, even with
 * open levels scrolled to the top of the screen under them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobLayoutButtonsTest {
    @Test
    public void layoutButtonsOpenTheirWindows() {
        Player p = Player.startOnMap();
        for (int i = 0; i < 30; i++) gameData.lvlStatus[0][i] = 3;
        MenuMapsMain.update();
        p.dev.frames(5);
        int[][] buttons = {{2, MenuConsole.WinID}, {3, MenuInfoVIP.WinID}, {32, MenuProfiles.WinID}};
        for (int[] b : buttons) {
            p.scrollMapTo(3740);                     // levels 27 and 28 at the top edge
            p.tap(MenuMapsMain.WinID, b[0]).dev.frames(5);
            assertEquals(b[1], p.dev.modalWindow());
            p.dev.back().frames(30);
            assertEquals(-1, p.dev.modalWindow());
            assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());
        }
        p.dev.finish();
    }
}
