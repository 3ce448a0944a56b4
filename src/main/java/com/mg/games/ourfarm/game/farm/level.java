package com.mg.games.ourfarm.game.farm;

/**
 * One level record (gameData.byteToLevel) plus the level being played (statics).
 * Row layouts of animal/fabric/collection/bear/levelStatic: tools/FarmData.java.
 */
public class level {
	// farm and level being played, -1 when none
	public static int farmIndex = -1, levelIndex = -1;
	// gameData.lvlStatus of this level before the play (0 = new)
	public static int levelStatus;
	// snapshot of a running game (Game.getData)
	public static byte[] dataGame;

	public int money;
	public int[] panelAnimal;
	public int moneyPass, moneySilver, moneyGold;
	// seconds; gold < silver < pass
	public int timePass, timeSilver, timeGold;
	public int[][] animal, fabric, collection, bear;
	public int[] levelStatic;

	public level() {
	}

	// the full version keeps the farm state between levels; the free version (Globals.isFree) does not
	public static void pushFarm() {
	}

	public void popFarm() {
	}
}
