/*
 * Holds the game's shared static state and the tables that drive it: currencies, lives, lesson
 * progress, shop upgrade levels, level results and award progress. The load methods read resource
 * files through MG_RM and MG_DATA_BUFFER into paramFarm and Globals. initNewGame reads
 * paramFarm.Level, so loadLevel must run before it, and it allocates the per-save arrays
 * (shopLevel, shopCheckBox, awardState, lvlStatus and the rest) that most other methods index.
 * Purchases go through commandGame, buyMoneyBox and buyMoneyBoxPremium. Gameplay events go through
 * addStatistic, which queues earned award indices with addAward. Lives regenerate through addForce
 * and calcForce, which share the force deadline.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuConsole;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class gameData {
	/**
	 * Sound and Music are 0/1 switches; saveConfig writes them, and loadConfig treats any nonzero
	 * value read back as enabled.
	 */
	public static int Sound = 1, Music = 1;
	public static String Gamer_Name = "PLAYER";
	public static String LINK_RateIt;
	/**
	 * Game_Booster packs four 8-bit counters into one int, read and written byte by byte by the
	 * booster commands in commandGame. Game_Force is the current life count, capped by
	 * Game_ForceMax. initNewGame overwrites these initial values for a new game.
	 */
	public static int money = 0, Game_Booster = 0, Game_Force = 0, Game_VIPCOIN = 300, Game_TIMEBONUS = 15, Game_FirstStart = 0;
	/**
	 * LEVEL_TEST is matched against a level index in restoreTestLevel. isLesson starts at -1, the
	 * same value as LESSON_NONE.
	 */
	public static int LEVEL_TEST = 120, isLesson = -1;
	public static long[] timeVIP = new long[7];
	/**
	 * A general slot table indexed by the PARAM_* constants, for example PARAM_LOCK_GATE 31 and
	 * PARAM_IS_STARTERPACK 2; initNewGame replaces it with 100 zeroed slots.
	 */
	public static int[] paramPlus = new int[100];
	public static boolean isShowRateItInCurrenSession = false;
	// Lesson
	public static int LESSON_NONE = -1, LESSON_START_FIRSTLEVEL = 0, LESSON_02 = 2, LESSON_04 = 4, LESSON_EGG_TO_STORE = 5;
	/**
	 * These ids are what column 6 of each lessonInfo row refers to; LESSON_NONE (-1) marks a row
	 * that carries none of them.
	 */
	public static int LESSON_START_SECOND = 6, LESSON_TOSTORE = 7, LESSON_TOCAR = 8, LESSON_STORETOAMIMAL = 9, LESSON_TOCITY = 10;
	public static int LESSON_TOMAP = 11, LESSON_TOSHOP = 12, LESSON_SHOPBUY = 13, LESSON_BUYINSHOP = 14, LESSON_BUYFABRIC = 15;
	public static int LESSON_BUYFABRIC_B = 16, LESSON_FABRIC_ON = 17, LESSON_DOUGH_TO_STORE = 18, LESSON_BOARCLICK = 19, LESSON_NEW_PIG = 20;
	public static int LESSON_HAM_TO_STORE = 21, LESSON_UPGRADE = 22, LESSON_TOEXIT = 23, LESSON_TO_OURFARM = 24;
	/**
	 * Each row has 12 ints, and column 6 holds one of the LESSON_* ids or LESSON_NONE. No method
	 * in this class reads the rows, so their column meanings are set by the code that consumes
	 * them. Several trailing rows repeat the same entries, so a row's position, not its content,
	 * identifies it.
	 */
	public static int[][] lessonInfo = {
			{300, 200, 218, 460, 296, 2, LESSON_START_FIRSTLEVEL, 0, 0, 0, 0, 0},
			{300, 10, 470, 220, 1, 2, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 10, 470, 100, 2, 2, LESSON_02, 1, 0, 0, 0, 0},
			{50, 420, 870, 80, 3, 2, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 420, -20, 30, 4, 2, LESSON_04, 1, 0, 120, 1, 0},
			{300, 10, 0, 0, 5, 2, LESSON_EGG_TO_STORE, 1, 0, 0, 0, 0},
			{300, 10, 0, 0, 6, 2, LESSON_EGG_TO_STORE, 1, 0, 0, 0, 0},
			{50, 420, 510, 280, 7, 2, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 420, 615, 540, 8, 2, LESSON_START_SECOND, 1, 0, 0, 0, 0},
			{50, 420, 870, 80, 9, 2, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 420, 550, 480, 10, 0, LESSON_TOSTORE, 1, 0, 0, 0, 0},
			{300, 420, 565, 125, 11, 0, LESSON_TOCAR, 1, 0, 0, 0, 0},
			{300, 420, 105, 145, 12, 0, LESSON_STORETOAMIMAL, 1, 0, 0, 0, 0},
			{300, 420, 565, 125, 13, 0, LESSON_TOCAR, 1, 0, 0, 0, 0},
			{50, 100, 705, 300, 16, 0, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 100, 440, 490, 17, 0, LESSON_TOCITY, 1, 0, 0, 0, 0},
			{50, 100, 820, 500, 49, 0, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 100, 560, 310, 50, 0, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 100, 515, 440, 51, 1, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 100, 425, 540, 52, 1, LESSON_TOSHOP, 1, 0, 0, 0, 0},
			{350, 50, 70, 280, 53, 1, LESSON_SHOPBUY, 1, 0, 0, 0, 0},
			{50, 10000, 512, 510, 54, 1, LESSON_BUYINSHOP, 1, 0, 0, 0, 0},
			{50, 100, 755, 260, 59, 1, LESSON_BUYFABRIC, 1, 0, 0, 0, 0},
			{50, 100, 425, 460, 61, 1, LESSON_BUYFABRIC_B, 1, 0, 0, 0, 0},
			{50, 100, 730, 260, 62, 1, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 100, 730, 260, 63, 1, LESSON_FABRIC_ON, 1, 0, 0, 0, 0},
			{50, 100, 670, 290, 65, 1, LESSON_DOUGH_TO_STORE, 1, 0, 0, 0, 0},
			{50, 420, -20, 30, 64, 3, LESSON_04, 1, 0, 120, 1, 0},
			{50, 10, 0, 0, 67, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 10, 0, 0, 74, 3, LESSON_BOARCLICK, 1, 0, 0, 0, 0},
			{550, 10, 0, 0, 75, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{550, 10, 70, 30, 165, 4, LESSON_NEW_PIG, 1, 0, 120, 1, 0},
			{50, 10, 0, 0, 166, 4, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 10, 0, 0, 167, 4, LESSON_HAM_TO_STORE, 1, 0, 0, 0, 0},
			{50, 10, 0, 0, 77, 4, LESSON_NONE, 1, 0, 0, 0, 0},
			{50, 10, 0, 0, 168, 4, LESSON_NONE, 1, 0, 0, 0, 0},
			{550, 10, 100, 260, 169, 4, LESSON_UPGRADE, 1, 0, 0, 0, 0},
			{550, 10, 425, 460, 170, 4, LESSON_BUYFABRIC_B, 1, 0, 0, 0, 0},
			{50, 420, 870, 80, 171, 4, LESSON_NONE, 1, 0, 0, 0, 0},
			{350, 250, 510, 60, 172, 5, LESSON_NONE, 1, 0, 0, 0, 0},
			{350, 250, 2510, 60, 173, 5, LESSON_NONE, 1, 0, 0, 0, 0},
			{350, 250, 720, -10, 174, 5, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 218, 460, 143, 2, LESSON_NONE, 0, 0, 0, 0, 0},
			{300, 200, 3000, 0, 307, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 308, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 309, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 310, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 311, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 312, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 313, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 314, 3, LESSON_NONE, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 343, 3, LESSON_NONE, 1, 0, 0, 0, 1},
			{350, 250, 900, 500, 344, 5, LESSON_TO_OURFARM, 1, 0, 0, 0, 0},
			{300, 200, 3000, 0, 384, 3, LESSON_NONE, 1, 0, 0, 0, 0},
	};
	/**
	 * Indexed by the lesson ids listed in lessonLevelId. A value of 0 means not done:
	 * tesBlockLesson looks for 0 to decide whether to reset a group. initNewGame reallocates it as
	 * all zeros.
	 */
	public static int[] lessonState = new int[100];
	/**
	 * lvlStatus value for a level not yet reached. getNextLevel and getOpenLevel compare against
	 * it, and GAME_COMMAND_LEVEL_COMPLETE replaces it with the level's result.
	 */
	public static int LVL_HIDDEN = 0;
	// for save level
	public static byte[] gameState = null;
	/**
	 * initNewGame raises this to 5, and a type-2 money box adds one more slot; addForce clamps
	 * Game_Force to it.
	 */
	public static int Game_ForceMax = 3;
	public static int Game_DAYLYBONUS = 0;
	public static int start_level_num = 0;
	public static int end_level_num = 0;

	/**
	 * One file name per farm group, indexed by loadLevel's loop, so it needs at least levelGroup
	 * entries.
	 */
	private static String[] nameFarm = {"level_free.dat", "level_vip.dat"};
	/**
	 * One entry per shopInfo row holding that item's current purchase level. initNewGame seeds it
	 * from shopInfo column 0, and GAME_COMMAND_BUY_LEVEL increments it.
	 */
	public static int[] shopLevel = null;

	public static final int VIP_NONE = -1;
	/**
	 * VIP_CAR through VIP_STORE (10 to 22) equal the indices of the shopInfo rows 10 to 22. Those
	 * rows have a maximum level of 1, and their column 9 unit matches the name, for example row 13
	 * with WELL_UNIT and row 19 with GOLDCHICKEN_UNIT.
	 */
	public static final int VIP_CAR = 10, VIP_COPTER = 11, VIP_FLY = 12, VIP_WELL = 13, VIP_WELLAUTO = 14, VIP_CAT = 15, VIP_SUPERCAT = 16;
	public static final int VIP_DOG = 17, VIP_SUPERDOG = 18, VIP_GOLDHEN = 19, VIP_CAGE = 20, VIP_CAGESUPER = 21, VIP_STORE = 22;

	/**
	 * Lies outside the row range. getVIPShop returns it unchanged; getVIPFree is the method here
	 * that picks a random VIP row not yet bought.
	 */
	public static final int VIP_RANDOM = 1000;

	/**
	 * Read as VIP_LIST[farm][level] by getVIPShop. Row 0 starts with eight VIP_NONE entries. Row 1
	 * has 7 entries, the same count getNextLevel scans for farm 1.
	 */
	public static int[][] VIP_LIST = {
			{
					VIP_NONE, VIP_NONE, VIP_NONE, VIP_NONE, VIP_NONE, VIP_NONE, VIP_NONE, VIP_NONE,
					VIP_GOLDHEN, VIP_CAR, VIP_STORE, VIP_WELL, VIP_GOLDHEN, VIP_COPTER, VIP_STORE, VIP_GOLDHEN,
					VIP_CAR, VIP_GOLDHEN, VIP_CAGESUPER, VIP_RANDOM, VIP_WELLAUTO,
					VIP_GOLDHEN, VIP_STORE, VIP_RANDOM, VIP_STORE, VIP_GOLDHEN,
					VIP_RANDOM, VIP_FLY, VIP_RANDOM, VIP_GOLDHEN, VIP_RANDOM, VIP_STORE,
					VIP_COPTER, VIP_RANDOM, VIP_RANDOM, VIP_CAR, VIP_RANDOM, VIP_RANDOM,
					VIP_COPTER, VIP_RANDOM, VIP_RANDOM, VIP_FLY, VIP_SUPERCAT, 
					VIP_STORE, VIP_RANDOM, VIP_SUPERDOG, VIP_CAR, VIP_STORE, VIP_RANDOM,
					VIP_COPTER, VIP_STORE, VIP_RANDOM, VIP_RANDOM, VIP_RANDOM,
					VIP_FLY, VIP_RANDOM, VIP_RANDOM, VIP_STORE, VIP_RANDOM,
					VIP_CAR, VIP_STORE, VIP_RANDOM, VIP_COPTER, VIP_RANDOM,
					VIP_CAGESUPER, VIP_FLY, VIP_RANDOM, VIP_RANDOM, VIP_STORE, VIP_FLY, 
					VIP_RANDOM, VIP_COPTER, VIP_RANDOM, VIP_RANDOM,
					VIP_RANDOM, VIP_RANDOM, VIP_STORE, VIP_FLY, 
					VIP_RANDOM, VIP_RANDOM
			},
			{
					VIP_GOLDHEN, VIP_CAR, VIP_STORE, VIP_WELLAUTO, VIP_FLY, VIP_CAGESUPER, VIP_STORE
			}
	};
	public static int listNumBank = 3;

	/**
	 * Rows of 12 ints. Column 0 is the starting level copied into shopLevel, and column 1 is the
	 * maximum level checked by GAME_COMMAND_ISMAX_LEVEL; rows with a maximum of 1 are treated as
	 * VIP items. The price of the next level is shopInfo[id][5 + shopLevel[id]]. For example, row
	 * 0 starts at level 1, so its first purchase costs column 6 (750) and the next costs column 7
	 * (4000). In VIP rows, column 8 is what GAME_COMMAND_GET_VIP returns, column 9 is the
	 * paramFarm unit used for grouping, and column 10 is a logged id.
	 */
	public static int[][] shopInfo = {
			{1, 4, 106, 132, 4, 0, 750, 4000, 10000, 0, 0, 0},
			{1, 4, 107, 52, 4, 0, 1000, 5000, 15000, 0, 0, 1},
			{1, 4, 108, 132, 4, 0, 1000, 5000, 15000, 0, 0, 2},
			{1, 3, 109, 132, 3, 0, 800, 4500, 150000, 0, 0, 3},
			// 4 - 9
			{0, 5, 110, 3, 5, 75, 100, 180, 450, 650, 0, -1},
			{0, 5, 111, 12, 5, 115, 350, 400, 750, 1100, 0, -1},
			{0, 5, 112, 14, 5, 1200, 1500, 3000, 6000, 8000, 0, -1},
			{0, 5, 113, 13, 5, 2500, 3500, 5000, 7500, 10000, 0, -1},
			{0, 5, 114, 15, 5, 7500, 15000, 20000, 30000, 70000, 0, -1},
			{0, 5, 115, 47, 5, 30000, 35000, 40000, 40000, 80000, 0, -1},
			// 10 - 14
			{0, 1, 230, 132, 0, 5000, 18, 100, 4, paramFarm.CAR_UNIT, 0, 14},
			{0, 1, 220, 132, 0, 7500, 19, 100, 5, paramFarm.CAR_UNIT, 1, 25},
			{0, 1, 221, 132, 0, 12000, 20, 100, 6, paramFarm.CAR_UNIT, 2, 32},
			{0, 1, 284, 132, 0, 3500, 8, 1, 4, paramFarm.WELL_UNIT, 3, 15},
			{0, 1, 285, 132, 0, 5250, 9, 1, 5, paramFarm.WELL_UNIT, 4, 27},
			// 15 - 19
			{0, 1, 233, 132, 0, 2500, 21, 132, 0, paramFarm.CAT_UNIT, 5, 6},
			{0, 1, 235, 132, 0, 5500, 22, 132, 1, paramFarm.CAT_UNIT, 6, 10},
			{0, 1, 237, 132, 0, 2500, 23, 132, 0, paramFarm.DOG_UNIT, 7, 6},
			{0, 1, 239, 132, 0, 5500, 24, 132, 1, paramFarm.DOG_UNIT, 8, 10},
			{0, 1, 241, 132, 0, 4500, 10, 132, 0, paramFarm.GOLDCHICKEN_UNIT, 9, 6},
			// 20 - 22
			{0, 1, 243, 132, 0, 3000, 13, 132, 0, paramFarm.CAGE_UNIT, 10, 25},
			{0, 1, 245, 132, 0, 6000, 25, 132, 1, paramFarm.CAGE_UNIT, 11, 34},
			{0, 1, 247, 0, 0, 7500, 4, 0, 4, paramFarm.STORE_UNIT, 12, 23},
	};

	/**
	 * Has 23 rows in the same order as shopInfo. Row lengths differ, so a reader must use each
	 * row's own length.
	 */
	public static int[][] shopInfoAnim = {
			{132, 0, 5, 6, 7},
			{52, 0, 26, 27, 28},
			{132, 0, 15, 16, 17},
			{132, 0, 11, 12},
			{52, 20, 21, 22, 23, 24, 3},
			{132, 0, 1, 2, 3, 4, 12},
			{52, 15, 16, 17, 18, 19, 14},
			{52, 0, 1, 2, 3, 4, 13},
			{52, 10, 11, 12, 13, 14, 15},
			{52, 5, 6, 7, 8, 9, 47},
			{132, 18},
			{132, 19},
			{132, 20},
			{132, 8},
			{132, 9},
			{132, 21},
			{132, 22},
			{132, 23},
			{132, 24},
			{132, 10},
			{132, 13},
			{132, 25},
			{52, 29},
	};

	/**
	 * Parallel to shopInfo: 3 for rows 0 to 3, 2 for rows 4 to 9, and 1 for the VIP rows 10 to 22.
	 */
	public static int[] shopCategory = {
			3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};


	/**
	 * Holds a 0/1 selection per shopInfo row. checkboxSelect keeps at most one VIP row per
	 * column-9 unit selected, and GAME_COMMAND_GET_VIP returns data only for the selected row.
	 */
	public static int[] shopCheckBox = null;

	/**
	 * Indexed [farm][level]. lvlStatus keeps the best result (0 = LVL_HIDDEN) and lvlTime the best
	 * time, both written by GAME_COMMAND_LEVEL_COMPLETE. initNewGame gives every farm 1000 slots
	 * in each array.
	 */
	public static int[][] lvlStatus = null, lvlTime = null, lvlFirst = null, lvlEnd = null;

	/**
	 * Sums the positive results of farm 0 over its first 100 slots only, so levels at index 100
	 * and above add nothing. For example, statuses 3, 2, 1 followed by hidden levels give 6.
	 */
	public static int getCurrentStar() {
		int[] status = lvlStatus[0];
		int l = 100;
		int n = 0;
		for (int i = 0; i < l; i++) {
			if (status[i] > 0) {
				n += status[i];
			}
		}
		return n;
	}

	/**
	 * Returns the index of the first hidden level. For farm 0 the scan always stops at index 110
	 * (MAX_LEVEL), even if that level is open. For farm 1 only the 7 VIP slots are checked, and -1
	 * is returned when all are open; -1 also comes back for any other farm id. Example: statuses
	 * 3, 1, 0 give 2.
	 */
	public static int getNextLevel(int farm) {
		int[] status = lvlStatus[farm];
		if (farm == 0) {
			int l = 111;
			for (int i = 0; i < l; i++) {
				if (status[i] == LVL_HIDDEN || i == 110) {
					return i;
				}
			}
		} else if (farm == 1) { // VIP
			int l = 7;
			for (int i = 0; i < l; i++) {
				if (status[i] == LVL_HIDDEN) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Counts every slot that is not hidden across the whole 1000-slot array, so the count is not
	 * limited to one contiguous run.
	 */
	public static int getOpenLevel(int farm) {
		int[] status = lvlStatus[farm];
		int n = 0;
		int l = status.length;
		for (int i = 0; i < l; i++) {
			if (status[i] != LVL_HIDDEN) {
				n++;
			}
		}
		return n;
	}


	/**
	 * Collects the rows with a maximum level of 1 that are still at level 0 into a 30-slot buffer,
	 * which holds all 23 rows. It then returns one of them at the index chosen by
	 * Util.getRandom(n), or -1 when every VIP item is bought.
	 */
	public static int getVIPFree() {
		int[] free = new int[30];
		int n = 0;
		int l = shopInfo.length;
		for (int i = 0; i < l; i++) {
			if (shopInfo[i][1] == 1) {
				if (shopLevel[i] == 0) {
					free[n++] = i;
				}
			}
		}
		return n == 0 ? -1 : free[Util.getRandom(n)];
	}


	/**
	 * map.dat holds six header ints followed by mapItemN records of five ints. mapInfo has a fixed
	 * 300 rows, so a file with more items throws ArrayIndexOutOfBoundsException.
	 */
	public static void loadMap() {
		Globals.mapInfo = new int[300][5];
		MG_RM rm = new MG_RM();
		byte[] b = rm.getData("map.dat");
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
		Globals.mapN = buff.readInt();
		Globals.sizeMap = buff.readInt();
		Globals.boxWidth = buff.readInt();
		Globals.boxHeight = buff.readInt();
		Globals.typeSort = buff.readInt();
		Globals.mapItemN = buff.readInt();
		for (int i = 0; i < Globals.mapItemN; i++) {
			Globals.mapInfo[i][0] = buff.readInt();
			Globals.mapInfo[i][1] = buff.readInt();
			Globals.mapInfo[i][2] = buff.readInt();
			Globals.mapInfo[i][3] = buff.readInt();
			Globals.mapInfo[i][4] = buff.readInt();
		}
	}

	/**
	 * Uses the same layout as map.dat, but the first five header ints are read and discarded, and
	 * the table is capped at 30 items.
	 */
	public static void loadMapVIP() {
		Globals.mapInfoVIP = new int[30][5];
		MG_RM rm = new MG_RM();
		byte[] b = rm.getData("mapvip.dat");
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
		// skipped header
		buff.readInt();
		buff.readInt();
		buff.readInt();
		buff.readInt();
		buff.readInt();
		// read
		Globals.mapItemVIPN = buff.readInt();
		for (int i = 0; i < Globals.mapItemVIPN; i++) {
			Globals.mapInfoVIP[i][0] = buff.readInt();
			Globals.mapInfoVIP[i][1] = buff.readInt();
			Globals.mapInfoVIP[i][2] = buff.readInt();
			Globals.mapInfoVIP[i][3] = buff.readInt();
			Globals.mapInfoVIP[i][4] = buff.readInt();
		}
	}

	/**
	 * levelGroup is forced to 2 here. Each group's file holds a level count followed by that many
	 * length-prefixed byte blocks, and byteToLevel parses each block. path is joined to the name
	 * directly, so it must carry its own trailing separator.
	 */
	public static void loadLevel(String path) {
		levelGroup = 2;
		paramFarm.Level = new level[levelGroup][];
		for (int i = 0; i < levelGroup; i++) {
			MG_RM rm = new MG_RM();
			byte[] b = rm.getData(path + nameFarm[i]);
			MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
			// количество уровней
			int n = buff.readInt();
			paramFarm.Level[i] = new level[n];
			for (int l = 0; l < n; l++) {
				paramFarm.Level[i][l] = byteToLevel(buff.readArray());
			}
		}
	}

	/**
	 * The param array comes first, and its ANIMAL_NUM and PLACE_NUM slots size the sections after
	 * it. Each animalObject row gets 14 slots, and this method fills only slots 4 to 7 and 12 to
	 * 13. loadBalans later fills the other slots of the same rows, so loadParam must run first.
	 */
	public static void loadParam(String path, String name) {
		MG_RM rm = new MG_RM();
		byte[] b = rm.getData(path + name);
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
		paramFarm.param = buff.readIntArray();
		int n = paramFarm.param[paramFarm.ANIMAL_NUM];
		paramFarm.animalObject = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.animalObject[l] = new int[14];
			int[] array = buff.readIntArray();
			paramFarm.animalObject[l][4] = array[0];
			paramFarm.animalObject[l][5] = array[1];
			paramFarm.animalObject[l][6] = array[2];
			paramFarm.animalObject[l][7] = array[3];
			paramFarm.animalObject[l][12] = array[4];
			paramFarm.animalObject[l][13] = array[5];
		}
		n = paramFarm.param[paramFarm.PLACE_NUM];
		paramFarm.place = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.place[l] = buff.readIntArray();
		}
	}

	/**
	 * The sections must be read in exactly this order: well, store, car, product, three fabric
	 * tables, animal extras, cage. Each count comes from paramFarm.param, so loadParam has to run
	 * first, and a count that differs from the file misaligns every later section.
	 */
	public static void loadBalans(String path) {
		MG_RM rm = new MG_RM();
		byte[] b = rm.getData(path + "balans.dat");
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
		int n = paramFarm.param[paramFarm.WELL_LEVEL];
		paramFarm.well = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.well[l] = buff.readIntArray();
		}
		n = paramFarm.param[paramFarm.STORE_LEVEL];
		paramFarm.store = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.store[l] = buff.readIntArray();
		}
		n = paramFarm.param[paramFarm.CAR_LEVEL];
		paramFarm.car = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.car[l] = buff.readIntArray();
		}
		n = paramFarm.param[paramFarm.PRODUCT_NUM];
		paramFarm.product = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.product[l] = buff.readIntArray();
		}
		n = paramFarm.param[paramFarm.FABRIC_NUM];
		paramFarm.fabricShop = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.fabricShop[l] = buff.readIntArray();
		}
		// fabricShop, fabricUpgrade and fabricObject share one count, FABRIC_NUM, and are stored
		// back to back in the file.
		paramFarm.fabricUpgrade = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.fabricUpgrade[l] = buff.readIntArray();
		}
		paramFarm.fabricObject = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.fabricObject[l] = buff.readIntArray();
		}
		// This section writes into the animalObject rows that loadParam allocated, filling slots 0
		// to 3 and 8 to 11 that loadParam left empty.
		n = paramFarm.param[paramFarm.ANIMAL_NUM];
		for (int l = 0; l < n; l++) {
			int[] array = buff.readIntArray();
			paramFarm.animalObject[l][0] = array[0];
			paramFarm.animalObject[l][1] = array[1];
			paramFarm.animalObject[l][2] = array[2];
			paramFarm.animalObject[l][3] = array[3];
			paramFarm.animalObject[l][8] = array[4];
			paramFarm.animalObject[l][9] = array[5];
			paramFarm.animalObject[l][10] = array[6];
			paramFarm.animalObject[l][11] = array[7];
		}
		n = paramFarm.param[paramFarm.CAGE_NUM];
		paramFarm.cageObject = new int[n][];
		for (int l = 0; l < n; l++) {
			paramFarm.cageObject[l] = buff.readIntArray();
		}
	}

	/**
	 * The field order must match the level file exactly. Eight leading values (money, the
	 * panelAnimal array, three money thresholds and three time thresholds) are followed by four
	 * counted sections, each a count and then that many int arrays, then one int that is read and
	 * dropped, then levelStatic.
	 */
	private static level byteToLevel(byte[] data) {
		level lvl = new level();
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(data);
		lvl.money = buff.readInt();
		lvl.panelAnimal = buff.readIntArray();
		lvl.moneyPass = buff.readInt();
		lvl.moneySilver = buff.readInt();
		lvl.moneyGold = buff.readInt();
		lvl.timePass = buff.readInt();
		lvl.timeSilver = buff.readInt();
		lvl.timeGold = buff.readInt();
		int count;
		// набор животных
		count = buff.readInt();
		lvl.animal = new int[count][];
		for (int i = 0; i < count; i++) {
			lvl.animal[i] = buff.readIntArray();
		}
		// набор доп. улучшений
		count = buff.readInt();
		lvl.fabric = new int[count][];
		for (int i = 0; i < count; i++) {
			lvl.fabric[i] = buff.readIntArray();
		}
		// продукты для сбора
		count = buff.readInt();
		lvl.collection = new int[count][];
		for (int i = 0; i < count; i++) {
			lvl.collection[i] = buff.readIntArray();
		}
		// охотники
		count = buff.readInt();
		lvl.bear = new int[count][];
		for (int i = 0; i < count; i++) {
			lvl.bear[i] = buff.readIntArray();
		}
		// пропускаемое значение
		buff.readInt();
		// параметры уровня
		lvl.levelStatic = buff.readIntArray();
		return lvl;
	}


	//------------------------------------------------------------------------------------
	//------------------------------отладочные слова--------------------------------------
	//------------------------------------------------------------------------------------
	public static boolean isCheat = true;
	public static boolean isDebug = true;
	public static boolean isGates = true;
	public static boolean isShowBanners = true;
	public static boolean isForceFullVersion = true;
	public static boolean isLevelCompleteByPause = true;
	public static boolean isConnectFB = false;
	/**
	 * Number of farm groups. loadLevel resets it to 2, and initNewGame sizes farmAvail and the
	 * lvl* arrays by it.
	 */
	public static int levelGroup = 2;


	public static int levelCompleteNum = 0;

	/**
	 * The same index that getNextLevel returns as the cap for farm 0.
	 */
	public static final int MAX_LEVEL = 110;
	public static final int FARM_FREE = 0, FARM_NEXT = 1, FARM_PAID = 2;

	// life restore period in milliseconds (20 minutes)
	public static final int timeRestore = 1200000;


	// prices stored xor-ed with 0x12344321
	private static final int[] moneyBuy = {
			0x12344313,
			0x123442D5,
			0x123444F1
	};

	/**
	 * Reverses the storage XOR by applying the same mask again (also held in the xor field). id
	 * must be 0 to 2.
	 */
	public static int getMoneyBuy(int id) {
		return moneyBuy[id] ^ 0x12344321;
	}


	/**
	 * Finds the farmInfo row whose column 4 equals curCode. With the table shown, curCode -1 gives
	 * 0, 0 gives 1 and 2 gives 3; an unmatched code gives -1.
	 */
	public static int getNextFarm(int curCode) {
		int i;
		int l = farmInfo.length;
		for (i = 0; i < l; i++) {
			if (farmInfo[i][4] == curCode) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts the VIP rows (maximum level 1) whose shopLevel is exactly 1.
	 */
	public static int getBuyVIP() {
		int n = 0;
		int l = shopInfo.length;
		for (int i = 0; i < l; i++) {
			if (shopInfo[i][1] == 1) {
				if (shopLevel[i] == 1) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Filled by addBuyNowVIP without a bound check. Nothing in this class resets vipNowN, so a
	 * 51st add throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] vipNow = new int[50];

	public static int vipNowN = 0;

	public static void addBuyNowVIP(int id) {
		vipNow[vipNowN++] = id;
	}

	/**
	 * Works the same way as vipNow: a 50-slot append buffer whose count nothing in this class
	 * resets.
	 */
	public static int[] upgradeNow = new int[50];

	public static int upgradeNowN = 0;

	public static void addBuyNowUpgrade(int id) {
		upgradeNow[upgradeNowN++] = id;
	}


	/**
	 * Command ids handled by commandGame. The query commands return 0 for "yes" and fall through
	 * to -1 otherwise.
	 */
	public static final int GAME_COMMAND_ISMONEY = 1;
	public static final int GAME_COMMAND_BUY_LEVEL = 2;
	public static final int GAME_COMMAND_ISMAX_LEVEL = 3;
	public static final int GAME_COMMAND_OPEN_FARM = 4;
	public static final int GAME_COMMAND_ADD_MONEY = 5;
	public static final int GAME_COMMAND_LEVEL_COMPLETE = 6;
	public static final int GAME_COMMAND_ISVIPCOIN = 7;
	public static final int GAME_COMMAND_GET_VIP = 8;
	public static final int GAME_COMMAND_BOOSTER_NUM = 9;
	public static final int GAME_COMMAND_BOOSTER_ADD = 10;

	/**
	 * Four rows of 11 ints. getNextFarm searches column 4, which holds -1, 0, 1, 2, while column 0
	 * holds 1 to 4.
	 */
	public static int[][] farmInfo = {
			{1, 0, 65, 1, -1, 0, 8, 4, 60, -1, 0},
			{2, 1, 66, 2, 0, 0, 12, 6, 116, 120, 0},
			{3, 1, 67, 3, 1, 0, 12, 6, 117, 121, 1},
			{4, 1, 180, 5, 2, 0, 12, 6, 117, 121, 1},
	};


	/**
	 * Read by buyMoneyBox through moneyBoxTab. Column 0 is the item type: 0 adds VIP coins, 1 adds
	 * money, 2 adds a life slot, 3 adds time bonus, 4 refills lives, 6 to 9 add boosters, and 10
	 * is a bundle. Column 4 is the amount and column 5 the cost. The final row has type 5, which
	 * buyMoneyBox does not handle, so it returns false for that row.
	 */
	public static int[][] moneyBoxTab_Normal = {
			{10, 58, 5, 272, 0, 0, 14, 2, 337, 0, 0, 1},
			{0, 59, 6, 286, 240, 3, 1, 0, 0, 0, 0, 1},
			{0, 59, 7, 287, 720, 5, 2, 0, 0, 120, 0, 1},
			{0, 59, 8, 288, 1560, 10, 3, 0, 0, 360, 0, 1},
			{0, 58, 6, 289, 4200, 25, 4, 0, 0, 1200, 0, 1},
			{0, 58, 7, 290, 9000, 50, 5, 0, 0, 3000, 1, 1},
			//----------------------------------------------

			{1, 58, 2, 291, 3000, 1, 6, 0, 0, 0, 0, 0},
			{1, 59, 3, 292, 30000, 5, 8, 0, 0, 15, 2, 0},
			{1, 59, 4, 293, 69000, 10, 9, 0, 0, 39, 2, 1},
			{1, 59, 5, 294, 200000, 25, 10, 0, 0, 125, 2, 0},
			{1, 58, 4, 295, 480000, 50, 11, 0, 0, 330, 2, 0},
			//----------------------------------------------
			{12, 58, 10, 398, 9000, 3, 7, 0, 0, 0, 0, 1},
			{11, 58, 11, 399, 9000, 3, 7, 0, 0, 0, 0, 1},
			//----------------------------------------------
			{5, 58, 9, 320, 20, 800, -1, 5, 177, 0, 0, 0},
	};

	/**
	 * Matches moneyBoxTab_Normal row for row, except that it lacks the final type-5 row.
	 */
	public static int[][] moneyBoxTab_Amazon = {
			{10, 58, 5, 272, 0, 0, 14, 2, 337, 0, 0, 1},
			{0, 59, 6, 286, 240, 3, 1, 0, 0, 0, 0, 1},
			{0, 59, 7, 287, 720, 5, 2, 0, 0, 120, 0, 1},
			{0, 59, 8, 288, 1560, 10, 3, 0, 0, 360, 0, 1},
			{0, 58, 6, 289, 4200, 25, 4, 0, 0, 1200, 0, 1},
			{0, 58, 7, 290, 9000, 50, 5, 0, 0, 3000, 1, 1},
			//----------------------------------------------
			{1, 58, 2, 291, 3000, 1, 6, 0, 0, 0, 0, 0},
			{1, 59, 3, 292, 30000, 5, 8, 0, 0, 15, 2, 0},
			{1, 59, 4, 293, 69000, 10, 9, 0, 0, 39, 2, 1},
			{1, 59, 5, 294, 200000, 25, 10, 0, 0, 125, 2, 0},
			{1, 58, 4, 295, 480000, 50, 11, 0, 0, 330, 2, 0},
			//----------------------------------------------
			{12, 58, 10, 398, 9000, 3, 7, 0, 0, 0, 0, 1},
			{11, 58, 11, 399, 9000, 3, 7, 0, 0, 0, 0, 1},
	};


	/**
	 * Must be pointed at one of the tables before buyMoneyBox or buyMoneyBoxPremium runs; both
	 * index it directly.
	 */
	public static int[][] moneyBoxTab = null;


	/**
	 * Column 0 types are 3, 6, 7, 8 and 9, so these rows add time bonus or boosters. Column 4 is
	 * the amount and column 5 the cost, charged in money by buyMoneyBoxPremium and in VIP coins by
	 * buyMoneyBox.
	 */
	public static int[][] moneyBoxTab_Booster = {
			{3, 64, 4, 275, 1, 3500, -1, 14, 177, 0, 0, 0},
			{3, 64, 5, 275, 5, 12000, -1, 15, 177, 0, 0, 0},
			{9, 64, 8, 332, 3, 5000, -1, 12, 336, 0, 0, 0},
			{9, 64, 9, 332, 6, 8500, -1, 13, 336, 0, 0, 0},
			{6, 64, 0, 329, 3, 8000, -1, 6, 333, 0, 0, 0},
			{6, 64, 1, 329, 6, 13500, -1, 7, 333, 0, 0, 0},
			{8, 64, 6, 331, 3, 6500, -1, 10, 335, 0, 0, 0},
			{8, 64, 7, 331, 6, 11000, -1, 11, 335, 0, 0, 0},
			{7, 64, 2, 330, 3, 9000, -1, 8, 334, 0, 0, 0},
			{7, 64, 3, 330, 6, 15000, -1, 9, 334, 0, 0, 0},
	};

	// -------------------------------------------------------
	public static int[][] highScoreInfo = {
			{1, 100540}, {2, 78900}, {3, 65040}, {675, 62400},
			{676, 61000}, {677, 40500}, {678, 35000}, {679, 28000}, {680, 27000}, {681, 26000}
	};
	/**
	 * Parallel by index to highScoreInfo; both have ten entries.
	 */
	public static String[] highScoreName = {
			"Player1", "Player2", "Player3", "Player4", "Player5",
			"Player6", "Player7", "Player8", "Player9", "Player10"
	};

	// ---------------ACHIVE---------------
	// [2] - progress needed to get the award
	public static int[][] awardInfo = {
			{0, 0, 0, 79, 134, 0, 0, 1250},
			{0, 0, 0, 80, 135, 0, 1, 1250},
			{0, 0, 0, 81, 136, 0, 2, 1250},
			{0, 0, 0, 82, 137, 0, 3, 1250},
			{0, 0, 0, 83, 139, 0, 4, 1000},
			{0, 0, 30, 85, 141, 1, 5, 25000},
			{0, 0, 5, 86, 146, 1, 6, 1000},
			{0, 0, 3, 87, 147, 1, 7, 1000},
			{0, 0, 10, 88, 148, 1, 8, 1500},
			{0, 0, 10, 89, 149, 1, 9, 1500},
			{0, 0, 10, 90, 150, 1, 10, 1500},
			{0, 0, 5, 91, 151, 1, 12, 500},
			{0, 0, 30, 92, 152, 1, 13, 1250},
			{0, 0, 100, 93, 153, 1, 14, 1500},
			{0, 0, 10, 94, 154, 1, 15, 500},
			{0, 0, 50, 95, 155, 1, 16, 1250},
			{0, 0, 100, 96, 156, 1, 17, 2500},
			{0, 0, 10, 97, 157, 1, 18, 750},
			{0, 0, 50, 98, 158, 1, 19, 1250},
			{0, 0, 100, 99, 159, 1, 20, 2500},
			{0, 0, 30, 100, 160, 1, 21, 12500},
			{0, 0, 10, 101, 161, 1, 22, 500},
			{0, 0, 100, 102, 162, 1, 23, 2500},
			{0, 0, 10, 103, 163, 1, 24, 500},
			{0, 0, 100, 104, 164, 1, 25, 2500},
			{0, 0, 50, 280, 277, 1, 26, 1250},
			{0, 0, 100, 281, 278, 1, 27, 2500},
			{0, 0, 150, 282, 279, 1, 28, 2500},
	};


	/**
	 * Keys passed to addStatistic. Each key advances fixed awardInfo rows, while STAT_LESSON only
	 * advances lessonLevel.
	 */
	public static int STAT_GET_PREDATOR = 1;// 1
	public static int STAT_GET_EGG = 2;// 2
	public static int STAT_GET_CHEESE = 3;// 3
	public static int STAT_GET_GOLDEGG = 4;// 4
	public static int STAT_GET_CREAM = 5;// 5
	public static int STAT_GET_BIGMACK = 6;// 6
	public static int STAT_NOLOSTPROFUCT = 7;// 7	
	public static int STAT_SUPER_NULL = 8;// 8
	public static int STAT_NOCLICK_PRODUCT = 9;// 9
	public static int STAT_MANY_PREDATOR = 10;// 10
	public static int STAT_FLY_TO_CITY = 11;// 11
	public static int STAT_BUY_COW = 12;// 12
	public static int STAT_WELL_MAX = 13;// 13
	public static int STAT_LEVEL_COMPLETE = 14;// 14
	public static int STAT_BUY_SHOP = 15;// 15
	public static int STAT_FULL_STORE = 16;// 16
	public static int STAT_ALL_PLACE = 17;// 17
	public static int STAT_CALC_STAR = 18;// 18

	public static int STAT_LESSON = 19;// 19


	// statistic achive: [0] - done flag, [1] - progress
	public static int[][] awardState = null;


	/**
	 * One flag per farm group, set to 1 when the group is open. initNewGame opens group 0, and
	 * GAME_COMMAND_OPEN_FARM opens others.
	 */
	public static int[] farmAvail = null;
	/**
	 * Current lesson id. tesBlockLesson rewinds it to a group's first id, and
	 * addStatistic(STAT_LESSON) advances it by one.
	 */
	public static int lessonLevel = 0;

	/**
	 * A queue of award indices earned but not yet shown, where -1 is an empty slot. addAward fills
	 * the first empty slot; when none is empty, the index is not queued, although awardState still
	 * marks the award done.
	 */
	public static int[] awardCurrent = {-1, -1, -1, -1, -1, -1};


	/**
	 * Eight groups of lesson ids, selected by farm id in tesBlockLesson. The ids index
	 * lessonState.
	 */
	private static int[][] lessonLevelId = {
			{1, 2, 3, 4, 5, 6},
			{9, 10, 11, 12, 13, 14, 15, 16, 17},
			{22, 23, 24, 25, 26},
			{27, 28, 29, 30},
			{31, 32, 33},
			{34},
			{35},
			{36, 37, 38},
	};

	/**
	 * Six rows of three ints. Column 0 holds 21, 41, 61, 81, 101 and 111; calcGate hardcodes the
	 * first four as its level thresholds.
	 */
	public static int[][] lockGate = {
			{21, 45, 150},
			{41, 110, 150},
			{61, 170, 200},
			{81, 225, 250},
			{101, 295, 300},
			{111, 210, 150},
	};

	/**
	 * If any lesson in the group still has state 0, the whole group is cleared and replays from
	 * its first id. Example: for farmId 3, if lesson 29 is 0 and 27 and 28 are done, lessons 27 to
	 * 30 are all set to 0 and lessonLevel becomes 27. A farmId above 7 is ignored; a negative
	 * farmId throws.
	 */
	public static void tesBlockLesson(int farmId) {
		if (farmId > 7) {
			return;
		}
		int n = lessonLevelId[farmId].length;
		boolean isClear = false;
		for (int i = 0; i < n; i++) {
			if (lessonState[lessonLevelId[farmId][i]] == 0) {
				isClear = true;
				break;
			}

		}
		if (isClear) {
			for (int i = 0; i < n; i++) {
				lessonState[lessonLevelId[farmId][i]] = 0;
			}
			lessonLevel = lessonLevelId[farmId][0];
		}
	}

	/**
	 * Slot indices into paramPlus. Slots 6 to 29 are not named here.
	 */
	public static final int PARAM_GPGS_VAL = 0;
	public static final int PARAM_PLAY_TIME = 1;
	public static final int PARAM_IS_STARTERPACK = 2;
	public static final int PARAM_SHOW_RATEIT = 3;
	public static final int PARAM_ISPAY = 4;
	public static final int PARAM_SHOP_BUY = 5;
	public static final int PARAM_LAST_EXCHANGE = 30;

	public static final int PARAM_CONECT_FACEBOOK = 32;


	/**
	 * Counts the occupied queue slots. If MenuConsole.numNewAward is nonzero, that number is
	 * returned instead, the queue is replaced by a three-slot array holding 0, 1 and 2, and the
	 * counter is cleared. After the replacement the queue has no -1 slot, so addAward cannot queue
	 * anything until awardCurrent is replaced again.
	 */
	public static int getAwardOn() {
		int n = 0;
		for (int i = 0; i < awardCurrent.length; i++) {
			if (awardCurrent[i] != -1) {
				n++;
			}
		}
		if (MenuConsole.numNewAward != 0) {
			n = MenuConsole.numNewAward;
			awardCurrent = new int[]{0, 1, 2};
			MenuConsole.numNewAward = 0;
		}
		return n;
	}


	/**
	 * Both log events carry the award index and the next level as a 1-based number. Example: if
	 * the first hidden level of farm 0 is index 4, the events log 5.
	 */
	public static void addAward(int start) {
		for (int i = 0; i < awardCurrent.length; i++) {
			if (awardCurrent[i] == -1) {
				awardCurrent[i] = start;
				int nextLvl = getNextLevel(0) + 1;
				Globals.logEventNew(Globals.getachievA_N, new int[]{start, nextLvl});
				Globals.logEventNew(Globals.getachiev_alterN_A, new int[]{start, nextLvl});
				return;
			}
		}
	}

	/**
	 * Only level is bounds-checked, so an invalid farmId throws. Example: farm 1, level 3 gives
	 * VIP_WELLAUTO; level 7 on farm 1 gives VIP_NONE.
	 */
	public static int getVIPShop(int farmId, int level) {
		if (level < 0 || level >= VIP_LIST[farmId].length) {
			return VIP_NONE;
		}
		return VIP_LIST[farmId][level];
	}

	/**
	 * Each key adds 1 to the progress of a fixed awardState row until it reaches the target in
	 * awardInfo column 2. At that point the row is flagged done and queued through addAward.
	 * Finished rows are skipped, so extra events add nothing.
	 */
	public static void addStatistic(int statisticKey) {
		int i;
		if (statisticKey == STAT_BUY_COW) {
			i = 0;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_ALL_PLACE) {
			i = 1;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_NOCLICK_PRODUCT) {
			// Counted only while shop row 15 or 16 is bought (level exactly 1).
			if (shopLevel[15] != 1 && shopLevel[16] != 1) {
				return;
			}
			i = 2;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_WELL_MAX) {
			i = 3;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_MANY_PREDATOR) {
			i = 4;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_FLY_TO_CITY) {
			// Counted only while shop row 11 or 12 is bought.
			if (shopLevel[11] != 1 && shopLevel[12] != 1) {
				return;
			}
			i = 5;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_FULL_STORE) {
			i = 6;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_SUPER_NULL) {
			i = 7;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_NOLOSTPROFUCT) {
			i = 8;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_BUY_SHOP) {
			i = 9;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_LEVEL_COMPLETE) {

			i = 10;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_GET_PREDATOR) {
			// Tiered keys advance only the first unfinished tier, so a later tier starts from zero
			// once the earlier one completes. Example: row 11 needs 5; the sixth predator event
			// goes to row 12, which needs 30.
			int firstTier = 11;
			int secondTier = 12;
			int thirdTier = 13;
			if (gameData.awardState[firstTier][0] == 0) {
				gameData.awardState[firstTier][1] += 1;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			} else if (gameData.awardState[secondTier][0] == 0) {
				gameData.awardState[secondTier][1] += 1;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			} else if (gameData.awardState[thirdTier][0] == 0) {
				gameData.awardState[thirdTier][1] += 1;
				if (gameData.awardState[thirdTier][1] >= gameData.awardInfo[thirdTier][2]) {
					gameData.awardState[thirdTier][0] = 1;
					addAward(thirdTier);
				}
			}
		} else if (statisticKey == STAT_GET_EGG) {
			int firstTier = 14;
			int secondTier = 15;
			int thirdTier = 16;
			if (gameData.awardState[firstTier][0] == 0) {
				gameData.awardState[firstTier][1] += 1;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			} else if (gameData.awardState[secondTier][0] == 0) {
				gameData.awardState[secondTier][1] += 1;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			} else if (gameData.awardState[thirdTier][0] == 0) {
				gameData.awardState[thirdTier][1] += 1;
				if (gameData.awardState[thirdTier][1] >= gameData.awardInfo[thirdTier][2]) {
					gameData.awardState[thirdTier][0] = 1;
					addAward(thirdTier);
				}
			}
		} else if (statisticKey == STAT_GET_CHEESE) {
			int firstTier = 17;
			int secondTier = 18;
			int thirdTier = 19;
			if (gameData.awardState[firstTier][0] == 0) {
				gameData.awardState[firstTier][1] += 1;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			} else if (gameData.awardState[secondTier][0] == 0) {
				gameData.awardState[secondTier][1] += 1;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			} else if (gameData.awardState[thirdTier][0] == 0) {
				gameData.awardState[thirdTier][1] += 1;
				if (gameData.awardState[thirdTier][1] >= gameData.awardInfo[thirdTier][2]) {
					gameData.awardState[thirdTier][0] = 1;
					addAward(thirdTier);
				}
			}
		} else if (statisticKey == STAT_GET_GOLDEGG) {
			// Counted only once shop row 19 has any nonzero level.
			if (shopLevel[19] == 0) {
				return;
			}
			i = 20;
			if (gameData.awardState[i][0] == 0) {
				gameData.awardState[i][1] += 1;
				if (gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
					gameData.awardState[i][0] = 1;
					addAward(i);
				}
			}
		} else if (statisticKey == STAT_GET_CREAM) {
			int firstTier = 21;
			int secondTier = 22;
			if (gameData.awardState[firstTier][0] == 0) {
				gameData.awardState[firstTier][1] += 1;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			} else if (gameData.awardState[secondTier][0] == 0) {
				gameData.awardState[secondTier][1] += 1;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			}
		} else if (statisticKey == STAT_GET_BIGMACK) {
			int firstTier = 23;
			int secondTier = 24;
			if (gameData.awardState[firstTier][0] == 0) {
				gameData.awardState[firstTier][1] += 1;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			} else if (gameData.awardState[secondTier][0] == 0) {
				gameData.awardState[secondTier][1] += 1;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			}
		} else if (statisticKey == STAT_CALC_STAR) {
			// Unlike the other keys, progress is set to the current star total rather than
			// incremented, and all three tiers update on the same call. Example: with 60 stars,
			// row 25 (target 50) completes, while rows 26 and 27 record 60 toward 100 and 150.
			int star = getCurrentStar();
			int firstTier = 25;
			int secondTier = 26;
			int thirdTier = 27;
			if (gameData.awardState[firstTier][0] == 0) {
				int summ = star - gameData.awardState[firstTier][1];
				if ((gameData.awardState[firstTier][1] + summ) > gameData.awardInfo[firstTier][2]) {
					summ = gameData.awardInfo[firstTier][2] - gameData.awardInfo[firstTier][1];
				}
				gameData.awardState[firstTier][1] = star;
				if (gameData.awardState[firstTier][1] >= gameData.awardInfo[firstTier][2]) {
					gameData.awardState[firstTier][0] = 1;
					addAward(firstTier);
				}
			}
			if (gameData.awardState[secondTier][0] == 0) {
				int summ = star - gameData.awardState[secondTier][1];
				if ((gameData.awardState[secondTier][1] + summ) > gameData.awardInfo[secondTier][2]) {
					summ = gameData.awardInfo[secondTier][2] - gameData.awardInfo[secondTier][1];
				}
				gameData.awardState[secondTier][1] = star;
				if (gameData.awardState[secondTier][1] >= gameData.awardInfo[secondTier][2]) {
					gameData.awardState[secondTier][0] = 1;
					addAward(secondTier);
				}
			}
			if (gameData.awardState[thirdTier][0] == 0) {
				int summ = star - gameData.awardState[thirdTier][1];
				if ((gameData.awardState[thirdTier][1] + summ) > gameData.awardInfo[thirdTier][2]) {
					summ = gameData.awardInfo[thirdTier][2] - gameData.awardInfo[thirdTier][1];
				}
				gameData.awardState[thirdTier][1] = star;
				if (gameData.awardState[thirdTier][1] >= gameData.awardInfo[thirdTier][2]) {
					gameData.awardState[thirdTier][0] = 1;
					addAward(thirdTier);
				}
			}
		}
		// Checked separately from the chain above; the only effect is advancing lessonLevel.
		if (statisticKey == STAT_LESSON) {
			lessonLevel++;
		}
	}

	public static void addForce(int num, int startTime) {
		// num lives added (negative: spent), clamped to 0..Game_ForceMax; startTime is the ms until
		// the next life. A full bar stops the timer; a gain restarts it, a loss starts it if idle.
		Game_Force = Math.max(0, Math.min(Game_ForceMax, Game_Force + num));
		// Example: with 2 of 5 lives and the timer idle, addForce(-1, t) leaves 1 life and a
		// deadline of now + t. If the timer is already running, a loss keeps the existing
		// deadline.
		if (Game_Force >= Game_ForceMax) {
			force = -1;
		} else if (num > 0 || force == -1) {
			force = MG_ENGINE.TimeNow + startTime;
		}
	}

	/**
	 * Absolute MG_ENGINE.TimeNow value at which the next life arrives, or -1 while no life is
	 * pending.
	 */
	public static long force; // время восстановления

	/**
	 * Converts elapsed time into lives. Each full timeRestore overdue counts as one life, plus one
	 * for reaching the deadline itself, and the remainder carries into the next deadline.
	 */
	public static void calcForce() {
		if (force == -1) {
			return;
		}
		long addForce = force - MG_ENGINE.TimeNow;
		if (addForce <= 0) {
			// Example: overdue by 2,500,000 ms gives addNum 2 and addTime 100,000, so 3 lives are
			// added and the next life is due in 1,100,000 ms, unless addForce finds the bar full
			// and sets force to -1.
			int addNum = (int) ((-addForce) / timeRestore);
			if (Game_Force < Game_ForceMax) {
				int addTime = (int) (-addForce - addNum * timeRestore);
				addForce(addNum + 1, timeRestore - addTime);
			} else {
				force = -1;
			}
		}
	}

	/**
	 * Writes language, Sound and Music in the order loadConfig reads them back from "mgffcfg".
	 */
	public static void saveConfig() {
		MG_DATA_BUFFER buff = new MG_DATA_BUFFER(8 * 1024);
		buff.write(MG_ENGINE.getLanguage());
		buff.write(Sound);
		buff.write(Music);
		String fileCfg = "mgffcfg";
		MG_RM.SaveDataDevice(fileCfg, buff.getData());
	}

	/**
	 * When no saved file exists, the current language, Sound and Music values are kept unchanged.
	 */
	public static void loadConfig() {
		String fileCfg = "mgffcfg";
		byte[] b = MG_RM.LoadDataDevice(fileCfg);
		if (b != null) {
			MG_DATA_BUFFER buff = new MG_DATA_BUFFER(b);
			MG_ENGINE.setLanguage(buff.readInt());
			Sound = buff.readInt();
			Music = buff.readInt();
			MG_ENGINE.Sound.setEnableSound(Sound == 0 ? false : true);
			MG_ENGINE.Sound.setEnableMusic(Music == 0 ? false : true);
		}
	}

	/**
	 * Must run after loadLevel, because the lvl* arrays are allocated per group of
	 * paramFarm.Level. It resets currencies, lives (5 of 5, timer idle), the saved level and all
	 * progress arrays.
	 */
	public static void initNewGame() {
		money = 50;
		Game_Booster = 0;
		Game_Force = 5;
		Game_ForceMax = 5;
		Game_VIPCOIN = 0;
		Game_TIMEBONUS = 1;
		Game_DAYLYBONUS = 0;

		Game_FirstStart = 0;

		timeVIP = new long[7];
		paramPlus = new int[100];
		force = -1;
		gameState = null;

		level.farmIndex = -1;
		level.levelIndex = -1;
		level.dataGame = null;

		// ini map
		MenuMapsMain.ShiftY = 5 * 1024 - Main.realHeight;

		int l = shopInfo.length;
		shopLevel = new int[l];
		shopCheckBox = new int[l];

		// Copies shopInfo column 0, so rows 0 to 3 start at level 1 and all other rows start at 0.
		for (int i = 0; i < l; i++) {
			shopLevel[i] = shopInfo[i][0];
		}
		awardState = new int[awardInfo.length][2];
		farmAvail = new int[levelGroup];
		farmAvail[0] = 1;
		lvlStatus = new int[levelGroup][];
		lvlTime = new int[levelGroup][];
		lvlFirst = new int[levelGroup][];
		lvlEnd = new int[levelGroup][];

		for (int i = 0; i < levelGroup; i++) {
			int length = paramFarm.Level[i].length;
			lvlStatus[i] = new int[1000];
			lvlTime[i] = new int[1000];
			lvlFirst[i] = new int[1000];
			lvlEnd[i] = new int[1000];
		}

		lessonState = new int[100];
		lessonLevel = 0;
		// Starting gate state; calcGate reassigns this slot only when it is 0.
		paramPlus[PARAM_LOCK_GATE] = 1;
	}

	public static final int PARAM_LOCK_GATE = 31;

	/**
	 * The free branch snapshots the game window's data into gameState as the farm byte, the level
	 * byte and then the data block; if the window returns null, gameState stays null. Any other
	 * case hands saving to level.pushFarm. Indices above 127 do not survive the byte cast.
	 */
	public static void saveGame() {
		// FREE VERSION
		if (Globals.isFree || (!Globals.isFree && level.farmIndex != 0)) {
			gameState = null;
			GameMenu m = (GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID);
			byte[] dataGame = m.getData();
			if (dataGame != null) {
				MG_DATA_BUFFER buff = new MG_DATA_BUFFER(16 * 1024);
				buff.write((byte) level.farmIndex);
				buff.write((byte) level.levelIndex);
				level.dataGame = dataGame;
				buff.write(dataGame);
				gameState = buff.getData();
			}
		}
		// FULL VERSION
		else {
			level.pushFarm();
		}
	}

	public static String getLevelID() {
		return (Util.addZero(level.farmIndex, 2) + "." + Util.addZero(level.levelIndex, 2));
	}

	/**
	 * Reads back the layout saveGame writes; does nothing when no snapshot exists.
	 */
	public static void loadGame() {
		if (gameState != null) {
			MG_DATA_BUFFER b = new MG_DATA_BUFFER(gameState);
			level.farmIndex = b.readByte();
			level.levelIndex = b.readByte();
			level.dataGame = b.readArray();
		}
	}

	/**
	 * Chooses the profile class by Globals.useHCSDK and copies game data into it before saving.
	 */
	public static void saveUserData() {
		if (Globals.useHCSDK) {
			Profile.active.setGameData();
			Profile.active.save();
		} else {
			MGProfile.active.setGameData();
			MGProfile.active.save();
		}
	}

	/**
	 * The base is farmIndex*1000 + (levelIndex+1)*100. Result 3 keeps the full base plus 20 per
	 * time unit under timeGold. Result 2 adds 10 per unit under timeSilver and is then cut to 60%,
	 * result 1 is cut to 25% with no time bonus, and any other result is cut to 60%. Example: farm
	 * 0, level 4 gives a base of 500; result 2 with timeSilver 120 and time 100 gives 700, then
	 * 420, which rounds up to 450.
	 */
	public static int getLevelScore(int farmIndex, int levelIndex, int result, int time) {
		int addScore = farmIndex * 1000 + (levelIndex + 1) * 100;

		int rondPercent;
		int score;
		level l = paramFarm.Level[farmIndex][levelIndex];

		if (result == 3) {
			if (time < l.timeGold) {
				addScore += 20 * (l.timeGold - time);
			}
			score = addScore;
		} else {
			if (result == 1) {
				rondPercent = 25;
			} else {
				rondPercent = 60;
			}
			if (result == 2) {
				if (time < l.timeSilver) {
					addScore += 10 * (l.timeSilver - time);
				}
			}
			score = (int) ((float) addScore * rondPercent / 100f);
		}
		// round up to a multiple of 50
		int mod = score % 50;
		if (mod > 0) {
			score = ((score / 50) + 1) * 50;
		}
		return score;
	}

	public static long timeOutLife = 0;

	/**
	 * Saves shopLevel for rows 0 to 9 into dataTestLevel, then raises each of those rows to its
	 * maximum level from column 1.
	 */
	public static void openTestLevel() {
		dataTestLevel = new int[10];
		for (int j = 0; j < 10; j++) {
			dataTestLevel[j] = shopLevel[j];
			shopLevel[j] = shopInfo[j][1];
		}
	}

	/**
	 * Restores the saved levels only for the LEVEL_TEST level or farm 1, and only when
	 * openTestLevel has run.
	 */
	public static void restoreTestLevel(int farmIndex, int levelIndex) {
		if (LEVEL_TEST == levelIndex || farmIndex == 1) {
			if (dataTestLevel != null) {
				for (int j = 0; j < 10; j++) {
					shopLevel[j] = dataTestLevel[j];
				}
			}
		}
	}

	public static int dataTestLevel[] = null;
	public static int highScoreCurrentUser = 0;


	public static final int xor = 0x12344321;
	public static int lastDay = 0;

	public static final int SHADDOW_OFF = 0;
	public static final int SHADDOW_ON = 1;

	/**
	 * Adds shopLevel for all 23 shop rows plus one point each for reaching next-level index 5 and
	 * 44. Row 2 counts only once the first level is done, and row 3 only from next-level index 3.
	 * Rows 0 and 1 start at level 1, so a new game already scores at least 2.
	 */
	public static int getScoreOurFarm() {
		int score = 0;
		int varCurrentLevel = getNextLevel(0);
		score += shopLevel[4];
		score += shopLevel[5];
		score += shopLevel[6];
		score += shopLevel[7];
		score += shopLevel[8];
		score += shopLevel[9];
		score += shopLevel[19];
		if (varCurrentLevel >= 5) {
			score++;
		}
		if (varCurrentLevel >= 44) {
			score++;
		}
		score += shopLevel[15];
		score += shopLevel[16];
		score += shopLevel[17];
		score += shopLevel[18];
		score += shopLevel[1];
		score += shopLevel[22];
		score += shopLevel[0];
		score += shopLevel[13];
		score += shopLevel[14];
		if (varCurrentLevel > 0) {
			score += shopLevel[2];
		}
		score += shopLevel[10];
		score += shopLevel[11];
		score += shopLevel[12];
		if (varCurrentLevel >= 3) {
			score += shopLevel[3];
		}
		score += shopLevel[20];
		score += shopLevel[21];
		return score;
	}


	/**
	 * Acts only when the gate slot is 0: next level 0 sets gate 1, and thresholds 21, 41, 61 and
	 * 81 map to gates 2 to 5. From level 81 up the slot stays 0. ret is never changed, so the
	 * method always returns 0.
	 */
	public static int calcGate() {
		int ret = 0;
		int varCurrentLevel = getNextLevel(0);
		int varGate = paramPlus[PARAM_LOCK_GATE];
		if (varCurrentLevel == 0 && varGate == 0) {
			paramPlus[PARAM_LOCK_GATE] = 1;
		} else if (varCurrentLevel > 0 && varGate == 0) {
			if (varCurrentLevel < 21) {
				paramPlus[PARAM_LOCK_GATE] = 2;
			} else if (varCurrentLevel < 41) {
				paramPlus[PARAM_LOCK_GATE] = 3;
			} else if (varCurrentLevel < 61) {
				paramPlus[PARAM_LOCK_GATE] = 4;
			} else if (varCurrentLevel < 81) {
				paramPlus[PARAM_LOCK_GATE] = 5;
			}
		}
		return ret;
	}


	/**
	 * Time until the bar is full: whole periods for the missing lives, but when the timer runs,
	 * the first missing life uses the time left on force. Example: 2 of 5 lives with 300,000 ms
	 * left gives 2*1,200,000 + 300,000 = 2,700,000.
	 */
	public static long getTimeFullRestoreLife() {
		int l = Game_ForceMax - Game_Force;
		if (l <= 0) {
			return 0;
		}
		long timeF = 0;
		if (gameData.force != -1) {
			l--;
			timeF = l * timeRestore + gameData.force - MG_ENGINE.TimeNow;
		} else {
			timeF = l * timeRestore;
		}
		return timeF;
	}

	/**
	 * Uses getRawOffset, which ignores daylight saving, and TimeUnit.convert truncates to whole
	 * hours, so an offset of +5:30 gives 5.
	 */
	public static int getTimeZone() {
		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		int mGMTOffset = mTimeZone.getRawOffset();
		long hour = TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
		return (int) hour;
	}

	/**
	 * Dispatches on column 0 of the chosen row. Types 0 and 1 only add currency. Every spending
	 * type takes its column-5 cost in VIP coins, but only type 3 checks the balance first and
	 * returns false when it is too low. Type 10 grants a fixed bundle only when the
	 * PARAM_IS_STARTERPACK slot is nonzero.
	 */
	public static boolean buyMoneyBox(int id) {
		if (moneyBoxTab[id][0] == 0) {
			Game_VIPCOIN += moneyBoxTab[id][4];
		}
		// money
		else if (moneyBoxTab[id][0] == 1) {
			money += moneyBoxTab[id][4];
		}
		// bar+1
		else if (moneyBoxTab[id][0] == 2) {
			gameData.Game_ForceMax++;
			gameData.Game_Force++;
			Game_VIPCOIN -= moneyBoxTab[id][5];
		}
		// full bar
		else if (moneyBoxTab[id][0] == 4) {
			Game_Force = Game_ForceMax;
			gameData.force = -1;
			Game_VIPCOIN -= moneyBoxTab[id][5];
		}
		// time bonus
		else if (moneyBoxTab[id][0] == 3) {
			if (Game_VIPCOIN >= moneyBoxTab[id][5]) {
				int lvl = getNextLevel(0);
				Globals.logEventNew(Globals.gettimerewindN_A, new int[]{lvl, moneyBoxTab[id][4]});
				Globals.logEventNew(Globals.gettimerewindN_alter_A_N, new int[]{lvl, moneyBoxTab[id][4]});
				Game_TIMEBONUS += moneyBoxTab[id][4];
				Game_VIPCOIN -= moneyBoxTab[id][5];
			} else {
				return false;
			}
		}
		// booster
		else if (moneyBoxTab[id][0] == 6) {
			// Booster types map to Game_Booster byte slots: 6 to slot 2, 7 to slot 0, 8 to slot 1
			// and 9 to slot 3.
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{2, moneyBoxTab[id][4]});
			Game_VIPCOIN -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 7) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{0, moneyBoxTab[id][4]});
			Game_VIPCOIN -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 8) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{1, moneyBoxTab[id][4]});
			Game_VIPCOIN -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 9) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{3, moneyBoxTab[id][4]});
			Game_VIPCOIN -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 10) {
			if (paramPlus[PARAM_IS_STARTERPACK] == 0) {
				return false;
			}
			Game_VIPCOIN += 60 * 2;
			money += 1250 * 2;
			Game_TIMEBONUS += 2;
			return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Same dispatch as buyMoneyBox, except that type 3 and the booster types take their column-5
	 * cost from money; types 2 and 4 still spend VIP coins.
	 */
	public static boolean buyMoneyBoxPremium(int id) {
		if (moneyBoxTab[id][0] == 0) {
			Game_VIPCOIN += moneyBoxTab[id][4];
		}
		// money
		else if (moneyBoxTab[id][0] == 1) {
			money += moneyBoxTab[id][4];
		}
		// bar+1
		else if (moneyBoxTab[id][0] == 2) {
			gameData.Game_ForceMax++;
			gameData.Game_Force++;
			Game_VIPCOIN -= moneyBoxTab[id][5];
		}
		// full bar
		else if (moneyBoxTab[id][0] == 4) {
			Game_Force = Game_ForceMax;
			gameData.force = -1;
			Game_VIPCOIN -= moneyBoxTab[id][5];
		}
		// time bonus
		else if (moneyBoxTab[id][0] == 3) {
			if (money >= moneyBoxTab[id][5]) {
				int lvl = getNextLevel(0);
				Globals.logEventNew(Globals.gettimerewindN_A, new int[]{lvl, moneyBoxTab[id][4]});
				Globals.logEventNew(Globals.gettimerewindN_alter_A_N, new int[]{lvl, moneyBoxTab[id][4]});
				Game_TIMEBONUS += moneyBoxTab[id][4];
				money -= moneyBoxTab[id][5];
			} else {
				return false;
			}
		}
		// booster
		else if (moneyBoxTab[id][0] == 6) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{2, moneyBoxTab[id][4]});
			money -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 7) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{0, moneyBoxTab[id][4]});
			money -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 8) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{1, moneyBoxTab[id][4]});
			money -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 9) {
			commandGame(GAME_COMMAND_BOOSTER_ADD, new int[]{3, moneyBoxTab[id][4]});
			money -= moneyBoxTab[id][5];
		} else if (moneyBoxTab[id][0] == 10) {
			if (paramPlus[PARAM_IS_STARTERPACK] == 0) {
				return false;
			}
			Game_VIPCOIN += 60 * 2;
			money += 1250 * 2;
			Game_TIMEBONUS += 2;
			return false;
		} else {
			return false;
		}
		return true;
	}

	public static int commandGame(int typeCommand, int[] val) {
		if (typeCommand == GAME_COMMAND_ISMONEY) {
			int id = val[0];
			// The price of the next level is column 5 plus the current level. Example: row 4 at
			// level 2 reads column 7, which is 180.
			if (money >= shopInfo[id][5 + shopLevel[val[0]]]) {
				return 0;
			}
		} else if (typeCommand == GAME_COMMAND_ISVIPCOIN) {
			int id = val[0];
			if (Game_VIPCOIN >= -shopInfo[id][5]) {
				return 0;
			}
		} else if (typeCommand == GAME_COMMAND_ISMAX_LEVEL) {
			int id = val[0];
			if (shopLevel[id] == shopInfo[id][1]) {
				return 0;
			}
		} else if (typeCommand == GAME_COMMAND_BUY_LEVEL) {
			int id = val[0];
			// A negative price is added to Game_VIPCOIN, which deducts it. That branch also logs
			// VIP purchases and toggles the row's checkbox. A non-negative price is taken from
			// money, and buying row 0 also resets checkbox slots 0, 13 and 14.
			int pay = shopInfo[val[0]][5 + shopLevel[val[0]]];
			if (pay < 0) {
				Game_VIPCOIN += pay;
				if (shopInfo[id][1] == 1 && shopInfo[id][10] != -1) {
					Globals.logEventNew(Globals.buyvip_allB, new int[]{shopInfo[id][10]});
				}
				if (val[0] == paramFarm.WELL_UNIT) {
					shopCheckBox[0] = 0;
				}
				checkboxSelect(val[0]);
			} else {
				if (val[0] == 0) {
					shopCheckBox[0] = 1;
					shopCheckBox[13] = 0;
					shopCheckBox[14] = 0;
				}
				money -= pay;
			}
			shopLevel[val[0]]++;
		} else if (typeCommand == GAME_COMMAND_OPEN_FARM) {
			farmAvail[val[0]] = 1;
		} else if (typeCommand == GAME_COMMAND_ADD_MONEY) {
			money += val[0];
			return 0;
		} else if (typeCommand == GAME_COMMAND_BOOSTER_NUM) {
			// ByteBuffer writes big-endian, so slot 0 is the most significant byte. Example:
			// Game_Booster 0x0305 gives slot 3 = 5 and slot 2 = 3.
			byte[] a = ByteBuffer.allocate(4).putInt(Game_Booster).array();
			return a[val[0]] & 0xFF;
		} else if (typeCommand == GAME_COMMAND_BOOSTER_ADD) {
			byte[] a = ByteBuffer.allocate(4).putInt(Game_Booster).array();
			// The new count is clamped to 0..255 and the four bytes are repacked in the same
			// big-endian order, so adding 3 to a slot holding 254 leaves 255 and changes no other
			// slot.
			int res = (a[val[0]] & 0xFF) + val[1];
			if (res > 255) {
				res = 255;
			}
			if (res < 0) {
				res = 0;
			}
			a[val[0]] = (byte) res;
			int rest = (a[3] & 0xFF) + (a[2] & 0xFF) * 256 + (a[1] & 0xFF) * 256 * 256;
			Game_Booster = rest + (a[0] & 0xFF) * 256 * 256 * 256;
		} else if (typeCommand == GAME_COMMAND_LEVEL_COMPLETE) {
			// val holds farm, level, result and time. The highest result and the lowest time are
			// kept, with 0 treated as "no record" in both arrays.
			int n = lvlStatus[val[0]][val[1]];
			if (n == 0 || n < val[2]) {
				lvlStatus[val[0]][val[1]] = val[2];
			}
			n = lvlTime[val[0]][val[1]];
			if (n == 0 || n > val[3]) {
				lvlTime[val[0]][val[1]] = val[3];
			}
			return 0;
		} else if (typeCommand == GAME_COMMAND_GET_VIP) {
			// Returns column 8 of the selected VIP row whose column-9 unit equals id, or -1 when
			// no row for that unit is selected.
			int id = val[0];
			for (int i = 0; i < shopInfo.length; i++) {
				if (shopInfo[i][1] == 1) {
					if (shopInfo[i][9] == id) {
						if (shopCheckBox[i] == 1) {
							return shopInfo[i][8];
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Only VIP rows react. Selecting a row first clears every row with the same column-9 unit, so
	 * at most one row per unit stays selected; selecting an already selected row deselects it.
	 */
	public static void checkboxSelect(int id) {
		if (shopInfo[id][1] == 1) {
			if (shopCheckBox[id] == 1) {
				shopCheckBox[id] = 0;
			} else {
				int hierarhy = shopInfo[id][9];
				for (int i = 0; i < shopCheckBox.length; i++) {
					if (hierarhy == shopInfo[i][9]) {
						shopCheckBox[i] = 0;
					}
				}
				shopCheckBox[id] = 1;
			}
		}
	}

}
