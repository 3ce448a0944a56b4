/*
 * Checks how MG_SOUND_TRACK obtains a track's duration, with the app context set before each test.
 */
package com.mg.engine.drivers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MG_SOUND_TRACK reads a track's duration through a player of its own. */
@RunWith(RobolectricTestRunner.class)
public class DriverSoundTrackTest {

    @Before
    public void context() {
        MG_SYSTEM.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void missingFileGivesTrackWithoutDuration() {
        // A missing file gives a duration of 0 rather than an exception.
        assertEquals(0, new MG_SOUND_TRACK("snd/none", 0, 1).getDuration());
    }

    @Test
    public void durationPlayerIsReleased() {
        // Every data source reports 1000 ms. The create listener collects each player, so the test
        // can check that exactly one was made and that it ended released, in state END.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertEquals(1000, new MG_SOUND_TRACK("snd/s0", 0, 1).getDuration());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
