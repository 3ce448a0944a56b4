package com.mg.games.ourfarm.shop;

import static org.junit.Assert.assertEquals;

import com.mg.games.ourfarm.GameUtility;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The daily exchange's day (GameUtility.getGameDay) turns at local midnight in any time zone: a
 * rule job 6's test cannot see, since the tests run in UTC.
 */
public class GameDayTest {
    @Test
    public void dayTurnsAtLocalMidnight() {
        TimeZone old = TimeZone.getDefault();
        try {
            long h = 3600000L, midnightUtc = 20000 * 24 * h;
            for (int zone : new int[]{3, -5, 9}) {
                TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (zone < 0 ? "" : "+") + zone));
                long midnight = midnightUtc - zone * h;     // local midnight
                int day = GameUtility.getGameDay(midnight);
                assertEquals(day, GameUtility.getGameDay(midnight + 24 * h - 1));
                assertEquals(day - 1, GameUtility.getGameDay(midnight - 1));
                assertEquals(day + 1, GameUtility.getGameDay(midnight + 24 * h));
                assertEquals(day + 2, GameUtility.getGameDay(midnight + 48 * h + 1));
            }
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
