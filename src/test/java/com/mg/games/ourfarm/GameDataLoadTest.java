/*
 * Runs gameData's loaders for the farm parameters, levels, balance and both maps, then checks the
 * static tables they fill. Table sizes must match their declared counts, and each animal's product
 * must index into the product table. Each level's time and money thresholds must be strictly
 * ordered, with non-empty targets and animal panels. Every map entry must lie inside the map, and
 * each listed effect file must give an emitter with a positive rate and particles.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data files written by tools/FarmData.java load through the game's own loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataLoadTest {

    @Test
    public void dataFilesLoad() {
        MG_SYSTEM.context = RuntimeEnvironment.getApplication();
        gameData.loadParam("farm/", "paramStage12.frm");
        gameData.loadLevel("farm/");
        gameData.loadBalans("farm/");
        gameData.loadMap();
        gameData.loadMapVIP();

        int[] p = paramFarm.param;
        assertEquals(paramFarm.PARAM_COUNT, p.length);
        assertEquals(1024, p[paramFarm.WIDTH_FARM]);
        assertEquals(600, p[paramFarm.HEIGHT_FARM]);
        assertTrue(p[paramFarm.SIZE_UNIT_AREA] > 0);
        assertEquals(p[paramFarm.PLACE_NUM], paramFarm.place.length);
        assertEquals(p[paramFarm.CAGE_NUM], paramFarm.cageObject.length);
        for (int[] a : paramFarm.animalObject) {
            // Column 2 of an animal row is its product index, so it must stay below the product
            // count.
            assertTrue(a[2] < p[paramFarm.PRODUCT_NUM]);
        }
        assertEquals(0, paramFarm.animalObject[2][2]);   // the hen lays eggs (product 0)
        for (int[] pr : paramFarm.product) {
            assertTrue(pr[2] > 0);
        }

        assertEquals(121, paramFarm.Level[0].length);   // 110 levels and the test level 120
        assertEquals(7, paramFarm.Level[1].length);
        for (level[] farm : paramFarm.Level) {
            for (level l : farm) {
                // Time limits fall and money thresholds rise from pass to silver to gold, and both
                // chains are strict.
                assertTrue(l.timeGold < l.timeSilver && l.timeSilver < l.timePass);
                assertTrue(l.moneyPass < l.moneySilver && l.moneySilver < l.moneyGold);
                assertTrue(l.collection.length > 0 && l.panelAnimal.length > 0);
                for (int[] t : l.collection) {
                    // the levels ship with no animal target of negative count (MapJobLevelsTest adds one)
                    assertTrue(t[0] != paramFarm.ANIMAL_UNIT || t[2] > 0);
                }
            }
        }
        assertEquals(paramFarm.PRODUCT_UNIT, paramFarm.Level[0][0].collection[0][0]);
        // Level 0's first target is a product with index 0, the egg product checked above.
        assertEquals(0, paramFarm.Level[0][0].collection[0][1]);

        assertEquals(110, Globals.mapItemN);
        assertEquals(7, Globals.mapItemVIPN);
        assertEquals(1024, Globals.sizeMap);
        for (int i = 0; i < Globals.mapItemN; i++) {
            // Column 1 of each map entry must stay below mapN times sizeMap, the full extent of
            // the map.
            assertTrue(Globals.mapInfo[i][1] < Globals.mapN * Globals.sizeMap);
        }

        String[] effects = {"target", "award", "watering", "result", "boomcage", "deathanimal", "farmdrop",
                "victory", "shopbuy"};
        for (String e : effects) {
            Emitter[] em = Emitter.loadEmitters("effects/" + e + ".dat");
            // The effect name is the failure message, so a broken file is named in the report.
            assertTrue(e, em.length >= 1 && em[0].getRate() > 0 && em[0].particleCount() > 0);
        }
    }
}
