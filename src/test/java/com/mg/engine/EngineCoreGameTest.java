/*
 * Runs engine-core checks inside the real game. dev() starts the device once, waits for window 0
 * and keeps it in a static field that later calls reuse, and every test goes through it first. The
 * key test installs a recording window for game state 1 and sends a key release. The font tests
 * measure where multi-line text ends through getCurTop. The texture tests hand
 * LoadNecessaryTexture a made-up IMAGE_IN_MEMORY table. Tests that change global engine settings
 * restore them before asserting.
 */
package com.mg.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mg.device.Device;
import com.mg.engine.drivers.MG_TEXTURE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Engine core on the running game (started once, on the map): level input, fonts, texture sets. */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreGameTest {

    private static Device dev;

    private static Device dev() {
        if (dev == null) {
            dev = Device.start();
            // Fails the test if window 0 has not appeared within the limit of 600.
            assertTrue(dev.waitWindow(0, 600));
        }
        return dev;
    }

    private static MG_FONT font() {
        dev();
        return MG_ENGINE.Render.GetFont(0);
    }

    @Test
    public void keyReleaseInALevelStateReachesTheLevelAsKeyUp() {
        // Backs out of up to five modal windows, ten frames each, so the level window is not left
        // under a dialog.
        for (int i = 0; i < 5 && dev().modalWindow() != -1; i++) dev.back().frames(10);
        int[] got = {0, 0};
        // Records each key code it gets: got[0] for a press, got[1] for a release.
        MG_WINDOW level = new MG_WINDOW(MG_CONFIG.GetLevelForGameState(1)) {
            @Override
            public boolean PerformKeyDown(int KeyCode) {
                got[0] = KeyCode;
                return true;
            }

            @Override
            public boolean PerformKeyUp(int KeyCode) {
                got[1] = KeyCode;
                return true;
            }
        };
        level.setScriptID(new int[] {-1});
        MG_ENGINE.Levels.AddWindow(MG_CONFIG.GetLevelForGameState(1), level);
        // The window is added before the switch to state 1, so the engine already has a window for
        // that state when the key arrives.
        MG_ENGINE.setEngineState(1);
        MG_ENGINE.getEngine(null).keyReleased(21); // as the renderer passes a volume key release
        dev.frames(1);
        // Returns to state 0 before the asserts, so a failure does not leave later tests in state
        // 1.
        MG_ENGINE.setEngineState(0);
        // A release must arrive only as a key-up: got[0] stays 0 and got[1] holds 21.
        assertEquals(0, got[0]);
        assertEquals(21, got[1]);
    }

    @Test
    public void spriteOfCutTextWithoutWrapping() {
        MG_FONT f = font();
        String s = "HELLOWORLD";
        // A width of 40 cuts the text without wrapping. The sprite must have one rectangle per
        // character of the cut string that getStringWithPoint gives for that width.
        MG_SPRITE sp = f.RenderToSprite(s, 0, 0, 40, f.getFontHeight(), false, 0, 0, true);
        assertEquals(f.getStringWithPoint(s, 40).length(), sp.getRectCount());
    }

    @Test
    public void formatTextOnOneLineStaysOnTheFirstLine() {
        MG_FONT f = font();
        MG_FONT.RenderFormatText(0, "AB CD", 10, 100, 1000, 200, true, 0, 0, false);
        // Text that fits on one line leaves the current top at y (100) plus the baseline.
        assertEquals(100 + f.getBaseLine(), f.getCurTop());
    }

    @Test
    public void formatTextWithALongWordOnMoreLinesThanWords() {
        MG_FONT f = font();
        String s = "WWWWWWWWWW";
        int width = f.GetWidthString("WW");
        int lines = f.PrepareText(s, width).length; // five pieces of two letters
        // Reset so that the top read afterwards comes from this call. With five lines, the
        // expected top is 100 + 4 font heights + baseline.
        f.setCurTop(-1);
        MG_FONT.RenderFormatText(0, s, 10, 100, width, 200, true, 0, 0, false);
        assertEquals(100 + (lines - 1) * f.getFontHeight() + f.getBaseLine(), f.getCurTop());
    }

    @Test
    public void formatTextNarrowerThanEachLetterPutsOneLetterALine() {
        MG_FONT f = font();
        f.setCurTop(-1);
        // A width of 1 is narrower than any letter, so each of the four letters gets its own line:
        // top = 100 + 3 heights + baseline.
        MG_FONT.RenderFormatText(0, "WORD", 10, 100, 1, 200, true, 0, 0, false);
        assertEquals(100 + 3 * f.getFontHeight() + f.getBaseLine(), f.getCurTop());
    }

    @Test
    public void longWordSplitNarrowerThanTheFirstLetter() {
        // The first piece keeps one letter even though that letter is wider than 1, and the rest
        // stays together.
        assertArrayEquals(new String[] {"W", "ORD"}, font().SplitLongWord("WORD", 1));
    }

    // row 1 of the texture table: 1 for the loaded textures but the one given, 0 for the rest
    private static byte[][] table(MG_TEXTURE[] t, int off) {
        byte[][] mem = {new byte[t.length], new byte[t.length]};
        for (int i = 0; i < t.length; i++) mem[1][i] = (byte) (t[i] != null && i != off ? 1 : 0);
        return mem;
    }

    /**
     * Returns the highest index with a loaded texture, other than skip; a skip of -1 skips none.
     * Throws when nothing qualifies.
     */
    private static int loaded(MG_TEXTURE[] t, int skip) {
        for (int i = t.length - 1; i >= 0; i--) if (t[i] != null && i != skip) return i;
        throw new AssertionError("no texture loaded");
    }

    @Test
    public void stateChangeWithoutCacheLoadsTheNeededTexturesOnly() {
        dev();
        MG_RENDER r = MG_ENGINE.Render;
        MG_TEXTURE[] t = r.getTexture();
        int a = loaded(t, -1);
        byte[][] mem = table(t, -1);
        // The table built just before marks a as needed, and a is now unloaded, so state 1 needs
        // it and has to load it.
        r.UnLoadTextures(a); // needed by state 1 and not loaded
        byte[][] old = MG_CONFIG.getIMAGE_IN_MEMORY();
        MG_CONFIG.setIMAGE_IN_MEMORY(mem);
        // With the cache off, LoadNecessaryTexture(1) must make the loaded set match row 1
        // exactly.
        MG_CONFIG.setCacheTexture(false);
        r.LoadNecessaryTexture(1);
        MG_CONFIG.setCacheTexture(true);
        MG_CONFIG.setIMAGE_IN_MEMORY(old);
        for (int i = 0; i < t.length; i++) assertEquals("texture " + i, mem[1][i] == 1, t[i] != null);
    }

    @Test
    public void stateChangeWithoutCacheUnloadsTheUnneededTexture() {
        dev();
        MG_RENDER r = MG_ENGINE.Render;
        MG_TEXTURE[] t = r.getTexture();
        int b = loaded(t, -1);
        int count = r.getTextureCount();
        byte[][] old = MG_CONFIG.getIMAGE_IN_MEMORY();
        // b stays loaded but is marked 0 in row 1, so the state change must unload it and the
        // count drops by one.
        MG_CONFIG.setIMAGE_IN_MEMORY(table(t, b));
        MG_CONFIG.setCacheTexture(false);
        r.LoadNecessaryTexture(1);
        MG_CONFIG.setCacheTexture(true);
        MG_CONFIG.setIMAGE_IN_MEMORY(old);
        int after = r.getTextureCount();
        // Reloads b for the tests that run after this one.
        r.LoadTexture(b);
        assertEquals(count - 1, after);
    }
}
