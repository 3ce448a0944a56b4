/*
 * Checks that MG_SYSTEM_DRIVER.ShowBrowser starts a view Intent for the given address. A
 * Robolectric-built Activity is installed as MG_SYSTEM.context, and its shadow reports the Intent
 * that was started.
 */
package com.mg.engine.drivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MG_SYSTEM_DRIVER opens addresses from the host Activity. */
@RunWith(RobolectricTestRunner.class)
public class DriverSystemTest {

    @Test
    public void showBrowserStartsViewIntent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MG_SYSTEM.context = host;
        MG_SYSTEM_DRIVER.ShowBrowser("https://example.com/farm");
        // The Intent is read from the host's shadow, so the test passes only if the driver starts
        // it through the context set above.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/farm"), started.getData());
    }
}
