package com.mg.engine.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MG_RM: property text and the app-private fallback of SaveData/LoadData. */
@RunWith(RobolectricTestRunner.class)
public class DriverStorageTest {

    @Test
    public void propertyAfterBlankRecordIsFound() {
        MG_RM rm = new MG_RM();
        rm.setText("A: 100\r\n\r\nB: 3\r\n");
        assertTrue(rm.ParseText());
        assertEquals(3, rm.getProperty("B", -1));
    }

    @Test
    public void privateFallbackKeepsFileInFolder() {
        MG_SYSTEM.context = RuntimeEnvironment.getApplication();
        byte[] data = {1, 2, 3};
        // What SaveData stores when the card fails: Path + name; no card copy exists, so LoadData falls back too.
        assertTrue(MG_RM.SaveDataDevice("drv21/prof", data));
        assertArrayEquals(data, MG_RM.LoadData("drv21/", "prof"));
    }
}
