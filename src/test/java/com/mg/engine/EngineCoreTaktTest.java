package com.mg.engine;

import com.mg.engine.drivers.MG_ABSTRACT_VIEW;
import com.mg.engine.drivers.MG_SYSTEM;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Takt counting after main-loop frames shorter than a millisecond (an engine not yet initialised). */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreTaktTest {

    @Test
    public void taktCountingAfterASubMillisecondFrame() {
        MG_ABSTRACT_VIEW view = (MG_ABSTRACT_VIEW) Proxy.newProxyInstance(MG_ABSTRACT_VIEW.class.getClassLoader(),
                new Class<?>[] {MG_ABSTRACT_VIEW.class}, (p, m, a) -> m.getReturnType() == int.class ? 0 : null);
        MG_ENGINE engine = MG_ENGINE.getEngine(view);
        MG_SYSTEM.context = RuntimeEnvironment.getApplication();
        MG_ENGINE.Sound = new MG_SOUND();
        // frames back to back, some shorter than 1 ms, each counted 10 ms after the last count
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 20; i++) {
            engine.MainLoop();
            MG_ENGINE.CountingPastTack(now + 10 * i);
        }
    }
}
