package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.DataOutputStreamEx;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.utility.MG_DATA_BUFFER;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profiles (local and SDK) and the emitter's particle class, on the farm data alone. */
@RunWith(RobolectricTestRunner.class)
public class FarmProfileParticleTest {
    @Before
    public void loadData() {
        MG_SYSTEM.context = RuntimeEnvironment.getApplication();
        gameData.loadParam("farm/", "paramStage12.frm");
        gameData.loadLevel("farm/");
        gameData.loadBalans("farm/");
    }

    /** A new local profile has no data file: it activates as a new game. */
    @Test
    public void newLocalProfileActivates() {
        MGProfile p = new MGProfile();
        p.setName("PLAYER1");
        p.onLoad(new MG_DATA_BUFFER());
        p.onActivate();
        assertEquals("PLAYER1", gameData.Gamer_Name);
        assertNotNull(gameData.awardState);
        assertEquals(1, gameData.farmAvail[0]);
    }

    /** A local profile's save holds both level tables whole, so it loads back. */
    @Test
    public void localProfileSaveLoadsBack() {
        MGProfile p = new MGProfile(), q = new MGProfile();
        p.onSave(new MG_DATA_BUFFER(65536));         // a new game, its level rows shared with gameData
        gameData.lvlStatus[0][109] = 3;
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(65536);
        p.onSave(db);
        q.onLoad(new MG_DATA_BUFFER(db.getData()));
        q.onActivate();
        assertEquals(3, gameData.lvlStatus[0][109]);
    }

    /** Synchronizing keeps the larger coin balance, as it does for the other counters. */
    @Test
    public void syncKeepsLargerCoins() throws Exception {
        Profile local = new Profile(), other = new Profile();
        local.onSave(new DataOutputStreamEx(new ByteArrayOutputStream()));
        other.onSave(new DataOutputStreamEx(new ByteArrayOutputStream()));
        local.Game_Coin.set(50);
        other.Game_Coin.set(900);
        local.onProfileSynchronization(other);
        assertEquals(900, local.Game_Coin.get());
    }

    public static class Spark extends Particle {
    }

    @Test
    public void emitterCreatesParticleSubclass() {
        Emitter e = new Emitter();
        e.setParticle(Spark.class);
        assertTrue(e.createParticle() instanceof Spark);
    }
}
