/*
 * Checks what engine objects ask their sprites to draw, using a stub render installed in the
 * static MG_ENGINE.Render before each test. The first test rebuilds a stretched two-state button
 * and inspects the texture rectangles of the new sprite. The second draws a transparent progress
 * bar and inspects the frames its sprite was asked for.
 */
package com.mg.engine.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_RENDER;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_TEXTURE;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What engine objects put on screen, through a render that only keeps the clip and one texture. */
@RunWith(RobolectricTestRunner.class)
public class ObjectsDrawTest {

    /**
     * Reports a fixed 1024x600 clip at the origin and accepts every clip, blend and colour call
     * without storing it. Objects can then run their draw code with no device behind it.
     */
    static class ScreenRender extends MG_RENDER {
        final MG_TEXTURE[] textures = {new MG_TEXTURE()};
        @Override public MG_TEXTURE[] getTexture() { return textures; }
        @Override public int GetClipX() { return 0; }
        @Override public int GetClipY() { return 0; }
        @Override public int GetClipWidth() { return 1024; }
        @Override public int GetClipHeight() { return 600; }
        @Override public boolean SetClip(int x, int y, int w, int h) { return true; }
        @Override public boolean SetBlendFunc(int f1, int f2) { return true; }
        @Override public boolean SetRGBA(int r, int g, int b, int a) { return true; }
    }

    /** A sprite that notes the frames it is asked to draw. */
    static class NotingSprite extends MG_SPRITE {
        /**
         * Frame numbers in call order, so a test can compare the whole draw sequence.
         */
        final List<Integer> drawn = new ArrayList<>();
        NotingSprite(int rects, int frames) { super(rects, frames); }
        /**
         * Only the frame is kept; the positions are ignored, so the assertions check which frames
         * were drawn, not where.
         */
        @Override public void Draw(int x, int y, int frame) { drawn.add(frame); }
    }

    private final MG_WINDOW win = new MG_WINDOW(1);

    @Before
    public void render() {
        // Render is static and shared by every object, so it is replaced before each test.
        MG_ENGINE.Render = new ScreenRender();
    }

    @Test
    public void stretchedButtonWithWholeTilesKeepsBothStates() {
        MG_SPRITE src = new MG_SPRITE(6, 2);
        src.setAtlasIndex(0);
        for (int state = 0; state < 2; state++) {
            // Each state has three pieces in a row: a 10-wide left cap at x 0, a 16-wide middle at
            // x 10 and a 10-wide right cap at x 26. The texture row is 0 for state 0 and 20 for
            // state 1.
            src.AddRect(0, 0, 10, 20, 0, state * 20, 10, 20);
            src.AddRect(10, 0, 16, 20, 10, state * 20, 16, 20);
            src.AddRect(26, 0, 10, 20, 26, state * 20, 10, 20);
            src.AddFrameData(3);
        }
        MG_BUTTON btn = new MG_BUTTON(win, 0, 0, 0, src);
        // Width 36 at step 16 gives a centre of 32: two whole middle tiles.
        btn.ReBuilding(36, 200, 16, 20);
        MG_SPRITE built = btn.buttonSprite;
        // Rects are counted across frames, so the last one of frame 1 is the count in frame 0 plus
        // the count in frame 1, minus one.
        int lastOfState1 = built.getRectInFrame(0) + built.getRectInFrame(1) - 1;
        // That rect must be state 1's right cap at texture row 20, which shows the second state
        // kept its own art after the rebuild.
        assertArrayEquals(new int[] {26, 20, 10, 20}, built.getVertex().getRectTexturePos(lastOfState1));
    }

    @Test
    public void transparentEdgeUsesTheFillFrame() {
        NotingSprite spr = new NotingSprite(3, 3);
        for (int f = 0; f < 3; f++) {
            spr.AddRect(0, 0, 100, 10, 0, 0, 100, 10);
            spr.AddFrameData(1);
        }
        MG_PROGRESSBAR bar = new MG_PROGRESSBAR(win, 0, 0, 0, spr);
        bar.AddProgressBarData(new byte[] {0, 2}, (byte) MG_PROGRESSBAR.HorizontalLeft, (short) 0, (short) 0);
        bar.setTransparent(true);
        bar.setParametrs(0, 50);
        bar.Draw();
        // With parameter 0 at 50 and the bar transparent, Draw asks for frame 0 once and then
        // frame 2 twice. Frame 2 is the second byte given to AddProgressBarData, and frame 1 is
        // never used.
        assertEquals(List.of(0, 2, 2), spr.drawn);
    }
}
