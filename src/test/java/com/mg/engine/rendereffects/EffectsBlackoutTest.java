/*
 * Starts an MG_BLACKOUT sized 1024x600 with SetAction(1) and checks that it reports completion
 * within 200 Animate steps. The loop stops as soon as isEffectComplete turns true.
 */
package com.mg.engine.rendereffects;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsBlackoutTest {

    @Test
    public void defaultFadeCompletes() {
        MG_BLACKOUT fade = new MG_BLACKOUT(1024, 600);
        fade.SetAction(1);
        for (int i = 0; i < 200 && !fade.isEffectComplete(); i++) fade.Animate();
        assertTrue(fade.isEffectComplete());
    }
}
