/*
 * Each test gets a fresh manager prepared with InitArrayData(13), and all script ids used here (1,
 * 2, 12) are below 13. Scripts are built from instruction types only.
 */
package com.mg.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Scripts run by MG_SCRIPT_MANAGER without windows: sleeps (type 0) and delays (type 4).
 */
public class EngineScriptManagerTest {

    private final MG_SCRIPT_MANAGER m = new MG_SCRIPT_MANAGER();

    @Before
    public void setUp() {
        m.InitArrayData(13);
    }

    /** Adds script id made of the given instruction types, each with parameter 0 = 2. */
    private void add(int id, int... types) {
        MG_SCRIPT s = new MG_SCRIPT(id);
        s.InitArrayData(types.length);
        for (int t : types) s.AddInstruction((short) t, (short) 1, new int[] {2});
        m.AddScript(id, s);
    }

    @Test
    public void scriptStateIsKeptInItsActiveSlot() {
        add(12, 0, 0);
        // The state of id 12 sits in active slot 0, not at index 12, and activation has already
        // moved it to position 1.
        m.ActivateScript(12, 0);
        assertEquals(1, m.ActiveScriptCount);
        assertEquals(1, m.ScriptsPos[0]);
    }

    @Test
    public void firstDelayWaits() {
        add(1, 4);
        m.ActivateScript(1, 0);
        // A delay as the first instruction holds the script at position 0 after a frame.
        m.DoFrame();
        assertEquals(1, m.ActiveScriptCount);
        assertEquals(0, m.ScriptsPos[0]);
    }

    @Test
    public void missingScriptIsDroppedAndOthersRun() {
        add(1, 0, 0, 0);
        // Id 2 was never added, so it is dropped at once. Script 1 then runs to position 2 of its
        // three sleeps in one frame.
        m.ActivateScript(2, 0);
        assertEquals(0, m.ActiveScriptCount);
        m.ActivateScript(1, 0);
        assertTrue(m.DoFrame());
        assertEquals(2, m.ScriptsPos[0]);
    }

    @Test
    public void deactivatingAnInactiveIdKeepsTheActiveOnes() {
        add(1, 4);
        m.ActivateScript(1, 0);
        // Id 4 is not active, so the call must leave script 1 running.
        m.DeactivateScript(4);
        assertEquals(1, m.ActiveScriptCount);
    }
}
