package com.mg.games.ourfarm.game.farm;

/**
 * Told once when a level is won: result = {farmIndex, levelIndex, stars 1..3, time s, coins}.
 */
public interface GameListener {
	void onLevelComplete(int[] result);
}
