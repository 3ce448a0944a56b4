package com.mg.engine;

import static org.junit.Assert.assertTrue;

import com.mg.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading without a logo effect in the configuration. */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreLoaderTest {

    @Test
    public void startsWithoutALogoEffect() {
        Device dev = Device.start();
        // init: Main installs the logo effect and the first loader takes it
        for (int i = 0; i < 50 && MG_ENGINE.Loader == null; i++) dev.frames(1);
        MG_CONFIG.setLogoEffect(null);
        MG_ENGINE.Loader = null; // the next loading frame makes the loader anew, with no logo effect
        assertTrue(dev.waitWindow(2, 300));
    }
}
