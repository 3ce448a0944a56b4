/*
 * Drives engine objects directly, with no sprites or render, and checks the state they keep. The
 * tests cover a looping animation's frame counter, a braking move reaching its target, a container
 * drag shifting its children, a vertical scrollbar value following the finger, and a pressed
 * button posting a message into the static engine queue.
 */
package com.mg.engine.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Engine objects driven directly: animation frames, moves, drags and button messages. */
@RunWith(RobolectricTestRunner.class)
public class ObjectsInputTest {

    private final MG_WINDOW win = new MG_WINDOW(1);

    @Test
    public void loopingAnimationWrapsToItsStartFrame() {
        MG_ANIMATION anim = new MG_ANIMATION(win, 0, 0, 0, null);
        // loop, delay 1, frames 2..4, now at 2
        anim.setParametrs(new int[] {MG_ANIMATION.CirculAuto, 1, 2, 4, 2, 0, 0, 0, 0, 0});
        // Trace: the frame starts at 2 with delay 1, so the three calls give 3, then 4, then wrap
        // back to 2.
        for (int i = 0; i < 3; i++) anim.Animate();
        assertEquals(2, anim.getFrame());
    }

    @Test
    public void brakingMoveStillArrives() {
        MG_OBJECT2D obj = new MG_OBJECT2D(win, 0, 0, 0, null);
        obj.SetMoveTo(100, 0, 5, -1);
        // 200 Animate calls leave room for the braking move to finish. The test then needs the
        // exact end x and the move flag cleared.
        for (int i = 0; i < 200; i++) obj.Animate();
        assertEquals(100, obj.getX());
        assertFalse(obj.GetMoveToNow());
    }

    @Test
    public void dragMovesEveryChild() {
        MG_CONTAINER cont = new MG_CONTAINER(win, 0, -3, 0, 0);
        win.AddObject(cont);
        MG_OBJECT2D a = new MG_OBJECT2D(win, 0, 10, 10, null);
        MG_OBJECT2D b = new MG_OBJECT2D(win, 0, 50, 10, null);
        win.AddObject(a);
        win.AddObject(b);
        cont.ChildrenAdd(a);
        cont.ChildrenAdd(b);
        cont.setParametrs(4, 1);
        cont.TouchDown(new int[] {100, 100, 0});
        // The finger moves 30 to the right, so each child shifts by 30: a goes from 10 to 40 and b
        // from 50 to 80.
        cont.TouchMove(new int[] {130, 100, 0});
        assertEquals(40, a.getX());
        assertEquals(80, b.getX());
    }

    @Test
    public void verticalThumbFollowsTheFinger() {
        MG_SCROLLBAR bar = new MG_SCROLLBAR(win, 0, 0, 0);
        bar.setParametrs(3, -1);
        bar.AddScrollBarData((byte) MG_SCROLLBAR.Vertical, (short) 0, (short) 0, (short) 0, (short) 0, (short) 100,
                new MG_PROGRESSBAR(win, 1, 0, 0, null), new MG_BUTTON(win, 2, 0, 0, null));
        bar.TouchDown(new int[] {10, 100, 0});
        bar.TouchMove(new int[] {10, 150, 0});
        // Draw puts the thumb lower for higher values, so a drag down by half the path gives 50.
        assertEquals(50, bar.getParametrs(0));
    }

    @Test
    public void buttonMessageCarriesActionParameters() throws Exception {
        Field workable = MG_ABSTRACT_ENGINE.class.getDeclaredField("Workable");
        workable.setAccessible(true);
        // The field is private and static, so it is set through reflection before the button posts
        // anything.
        workable.set(null, true);
        // A fresh queue and a zero count mean the assertions see only the message from this
        // button.
        MG_ENGINE.Messages = new int[MG_CONFIG.getMaxMessage()][];
        MG_ENGINE.MessagesCount = 0;

        MG_BUTTON btn = new MG_BUTTON(win, 3, 0, 0, null);
        btn.setParametrs(6, MG_BUTTON.Scripts);
        btn.setParametrs(7, 1);
        btn.setParametrs(8, -1); // no script, so only the message
        btn.setPressed(MG_BUTTON.Pressed);
        // Releasing a button already marked Pressed posts exactly one message; slot 3 carries the
        // -1 set in parameter 8.
        btn.TouchUP(new int[] {0, 0, 0});
        assertEquals(1, MG_ENGINE.MessagesCount);
        assertEquals(-1, MG_ENGINE.Messages[0][3]);
    }
}
