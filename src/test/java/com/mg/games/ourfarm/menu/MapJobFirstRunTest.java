package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a new player gets the first lesson bubble on the map; its button starts the first level. */
@RunWith(RobolectricTestRunner.class)
public class MapJobFirstRunTest {
    @Test
    public void firstLessonStartsLevelOne() {
        Player p = Player.start();
        assertEquals(MenuMapsMain.WinID, p.dev.activeWindow());
        assertEquals(MenuLesson.WinID, p.dev.modalWindow());
        assertEquals(1, gameData.lessonState[0]);
        assertEquals(MG_ENGINE.getTexts(gameData.lessonInfo[0][4]), p.text(MenuLesson.WinID, 3));
        assertTrue(p.text(MenuLesson.WinID, 3).length() > 0);
        assertTrue(p.dev.window(MenuLesson.WinID).GetObject(6).isVisible());
        // the pointer (5) and the target button (6) are centred on the lesson's target x
        for (int id : new int[]{5, 6}) {
            MG_OBJECT2D o = p.dev.window(MenuLesson.WinID).GetObject(id);
            assertEquals(gameData.lessonInfo[0][2], o.getDrawCx() + o.getWidth() / 2);
        }

        p.tap(MenuLesson.WinID, 6);
        assertTrue(p.dev.waitWindow(GameMenu.winID, 50));
        assertEquals(-1, p.dev.modalWindow());
        assertEquals(0, level.farmIndex);
        assertEquals(0, level.levelIndex);
        assertEquals(1, gameData.lvlFirst[0][0]);
        p.dev.finish();
    }
}
