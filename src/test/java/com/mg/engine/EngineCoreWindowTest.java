/*
 * Builds windows from plain containers and an animation, with no game running, and drives them
 * through DoFrameBase alone.
 */
package com.mg.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_CONTAINER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Window moves and the list scrollbar, on windows built directly (no game running). */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreWindowTest {

    private static MG_CONTAINER box(MG_WINDOW w, int id, int width, int height) {
        return new MG_CONTAINER(w, (short) id, (short) -3, 0, 0, width, height, (short) 0, (short) 0, (byte) 0, true, null);
    }

    @Test
    public void moveToArrivesWhenDistanceIsNotAMultipleOfTheSpeed() {
        MG_WINDOW w = new MG_WINDOW(8);
        w.setWidth(1000);
        w.setHeight(600);
        // The distance is 50 at a step of 30. After the first step reaches 30, a second full step
        // would pass 50, so the move must stop at exactly 50 and clear MoveToNow; five frames
        // leave room for that.
        w.MoveTo(50, 0, 30);
        for (int i = 0; i < 5; i++) w.DoFrameBase();
        assertEquals(50, w.getOffsetX());
        assertFalse(w.MoveToNow);
    }

    @Test
    public void scrollListThatExactlyFillsItsAreaDoesItsFrame() {
        MG_WINDOW w = new MG_WINDOW(9);
        MG_CONTAINER base = box(w, 0, 100, 200);
        base.getParametrs()[3] = 2; // a vertical list
        w.AddObject(base);
        w.AddObject(box(w, 1, 100, 50)); // the item
        // The base is 200 high and each item 50 high, so four items fill it exactly.
        // UseScrollList(2, 3) pairs this track with the 40-high animation.
        w.AddObject(box(w, 2, 10, 200)); // the scrollbar track, as high as four items
        w.AddObject(new MG_ANIMATION(w, (short) 3, (short) 2, 0, 0, 10, 40, (short) 0, (short) 0, (byte) 0, true, null));
        assertTrue(w.UseWindowList(0, 1, 0, 4));
        assertTrue(w.UseScrollList(2, 3));
        // A list that has nothing to scroll must still complete its frame.
        assertTrue(w.DoFrameBase());
    }
}
