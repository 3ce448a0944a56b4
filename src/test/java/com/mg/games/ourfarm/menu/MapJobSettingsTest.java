package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the map's settings panel: music and sound on/off (kept in the config, applied to the
 * sound), help (16) and its pages, options (5): language change (texts and glyphs) and about (4).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobSettingsTest {
    /** The saved config: language, sound, music. */
    static int[] config() {
        MG_DATA_BUFFER b = new MG_DATA_BUFFER(MG_RM.LoadDataDevice("mgffcfg"));
        return new int[]{b.readInt(), b.readInt(), b.readInt()};
    }

    @Test
    public void settingsPanel() {
        Player p = Player.startOnMap();
        p.tapMenu(0).dev.frames(30);                 // the panel opens
        p.tapMenu(3).dev.frames(5);                  // music off
        assertEquals(0, gameData.Music);
        assertFalse(MG_ENGINE.Sound.isEnableMusic());
        p.tapMenu(4).dev.frames(5);                  // sound off
        assertEquals(0, gameData.Sound);
        assertFalse(MG_ENGINE.Sound.PlaySound(15, 1));
        assertEquals(0, config()[1]);
        assertEquals(0, config()[2]);
        p.tapMenu(3).dev.frames(5);                  // music on again
        assertTrue(MG_ENGINE.Sound.isEnableMusic());
        assertEquals(1, config()[2]);

        p.tapMenu(5).dev.frames(30);                 // help
        assertEquals(MenuHelp.WinID, p.dev.modalWindow());
        assertEquals(MG_ENGINE.getTexts(60), p.text(16, 12));
        p.dev.drag(800, 300, 100, 300).frames(40);   // next page
        assertEquals(132, p.dev.window(16).GetObject(13).getDrawCx());
        p.tap(16, 1).dev.frames(5);
        assertEquals(-1, p.dev.modalWindow());

        p.tapMenu(0).dev.frames(30);
        p.tapMenu(6).dev.frames(10);                 // options
        assertEquals(MenuOptions.WinID, p.dev.modalWindow());
        // the flag cycles the ten languages from English (9, Chinese, draws with font 8): every letter
        // of every text has a glyph in each font, and the exit box reads in German, Russian, then
        // English again
        assertEquals(1, MG_ENGINE.getLanguage());
        String[] exit = {"Выйти из игры?", "Exit the game?", null, "Spiel beenden?", null, null, null, null, null, null};
        for (int k = 0, next = 2; k < 10; k++, next = (next + 1) % 10) {
            p.tap(5, 3).dev.frames(5);               // next language
            assertEquals(next, MG_ENGINE.getLanguage());
            assertEquals(next == 9, MG_ENGINE.Render.isChinaText);
            assertEquals(new int[]{0, 1, 6, 2, 4, 7, 5, 3, 8, 9}[next], p.dev.window(5).GetObject(2).getFrame());
            assertEquals(next, config()[0]);
            for (int f = 0; f < 14; f++) {
                for (String t : MG_ENGINE.getTexts()) {
                    for (char c : t.toCharArray()) {
                        assertTrue(f + " " + c, f == 8 || c == ' ' || MG_ENGINE.Render.GetFont(f).GetIndexByChar(c) >= 0);
                    }
                }
            }
            if (exit[next] == null) continue;
            p.tap(5, 6).dev.frames(10);              // closed, then back: the exit box
            p.dev.back();
            assertEquals(exit[next], p.text(9, 0));
            p.tap(9, 3).dev.frames(5);               // no
            p.tapMenu(0).dev.frames(30);
            p.tapMenu(6).dev.frames(10);
        }
        p.tap(5, 4).dev.frames(10);                  // about
        assertEquals(MenuAbout.WinID, p.dev.modalWindow());
        assertEquals(Globals.Version, p.text(4, 45));
        p.tap(4, 3).dev.frames(10);
        assertEquals(MenuOptions.WinID, p.dev.modalWindow());
        p.tap(5, 6).dev.frames(10);
        assertEquals(-1, p.dev.modalWindow());
        p.dev.finish();
    }
}
