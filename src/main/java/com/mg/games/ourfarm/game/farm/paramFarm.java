/*
 * Shared static tables for the farm game: param, a flat int array read through the named index
 * constants, the per-kind 2D tables, and Level, the grid of level records. Nothing in this class
 * fills or checks them, so every array stays null until other code assigns it. The int constants
 * form four groups: param indices 0 to 157, unit kinds 101 to 116, commands 1 to 16 and button ids
 * 20 to 24. Only the index group overlaps the others, so what a value means depends on where it is
 * used.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * Level tables and constants. param (layout and counts) plus animalObject columns 4-7,12,13 and
 * place come from farm/paramStage12.frm; the other tables from farm/balans.dat; Level from
 * farm/level_free.dat and level_vip.dat. Column meanings: tools/FarmData.java (the generator).
 */
public class paramFarm {
	// indices into param, alphabetical; STORE_WND_ITEM_X and STORE_WND_ITEM_WIDTH take 6 slots each
	public static final int ANIMAL_NUM = 0, CAGE_NUM = 1, CAR_LEVEL = 2, CITY_LENGTH = 3, FABRIC_LEVEL = 4;
	/**
	 * Each constant is a position in param, so inserting a new name at its alphabetical place
	 * renumbers every later constant, and the layout param is read from has to shift with it.
	 */
	public static final int FABRIC_NUM = 5, HEIGHT_AREA = 6, HEIGHT_FARM = 7, IN_CITY_ANCOR = 8;
	public static final int IN_CITY_HEIGHT = 9, IN_CITY_MONEY_X = 10, IN_CITY_MONEY_Y = 11, IN_CITY_WIDTH = 12;
	public static final int IN_CITY_X = 13, IN_CITY_Y = 14, LOST_LIFE_X = 15, LOST_LIFE_Y = 16;
	public static final int PAUSE_BUTTON_X1 = 17, PAUSE_BUTTON_X2 = 18, PAUSE_BUTTON_X3 = 19;
	public static final int PAUSE_BUTTON_Y1 = 20, PAUSE_BUTTON_Y2 = 21, PAUSE_BUTTON_Y3 = 22;
	public static final int PAUSE_CAPTION_X = 23, PAUSE_CAPTION_Y = 24, PAUSE_TEXT_X = 25, PAUSE_TEXT_Y = 26;
	public static final int PLACE_NUM = 27, PRODUCT_NUM = 28, REGAME_BTN1_X = 29, REGAME_BTN1_Y = 30;
	public static final int REGAME_BTN2_X = 31, REGAME_BTN2_Y = 32, REGAME_CAPTION_X = 33;
	public static final int REGAME_CAPTION_Y = 34, RESULT_AWARD_H = 35, RESULT_AWARD_W = 36;
	public static final int RESULT_AWARD_X = 37, RESULT_AWARD_Y = 38, RESULT_BTN_X = 39, RESULT_BTN_Y = 40;
	public static final int RESULT_ICON_H = 41, RESULT_ICON_S = 42, RESULT_ICON_W = 43, RESULT_ICON_X = 44;
	public static final int RESULT_ICON_Y = 45, RESULT_SCORE_X = 46, RESULT_SCORE_Y = 47, RESULT_TEXTA_X = 48;
	public static final int RESULT_TEXTA_Y = 49, RESULT_TEXTB_X = 50, RESULT_TEXTB_Y = 51, RESULT_TEXT_X = 52;
	public static final int RESULT_TEXT_Y = 53, RESULT_TIME_X = 54, RESULT_TIME_Y = 55, SIZE_UNIT_AREA = 56;
	public static final int START_BUTTON_X = 57, START_BUTTON_Y = 58, START_MISSION_A_H = 59;
	public static final int START_MISSION_A_S = 60, START_MISSION_A_W = 61, START_MISSION_A_X = 62;
	public static final int START_MISSION_A_Y = 63, START_MISSION_B_H = 64, START_MISSION_B_S = 65;
	public static final int START_MISSION_B_W = 66, START_MISSION_B_X = 67, START_MISSION_B_Y = 68;
	public static final int START_TABLE_X1 = 69, START_TABLE_X2 = 70, START_TABLE_X3 = 71, START_TABLE_X4 = 72;
	public static final int START_TABLE_X5 = 73, START_TABLE_Y1 = 74, START_TABLE_Y2 = 75, START_TABLE_Y3 = 76;
	public static final int START_TABLE_Y4 = 77, START_TABLE_Y5 = 78, START_TEXT_X1 = 79, START_TEXT_X2 = 80;
	public static final int START_TEXT_X3 = 81, START_TEXT_Y1 = 82, START_TEXT_Y2 = 83, START_TEXT_Y3 = 84;
	public static final int START_WND_HEIGHT = 85, START_WND_WIDTH = 86, STORE_LEVEL = 87;
	public static final int STORE_NAMETEXT_X = 88, STORE_NAMETEXT_Y = 89, STORE_WND_BOX_STEP_X = 90;
	public static final int STORE_WND_BOX_STEP_Y = 91, STORE_WND_BOX_X = 92, STORE_WND_BOX_Y = 93;
	public static final int STORE_WND_CAR_X = 94, STORE_WND_CAR_Y = 95, STORE_WND_HEIGHT = 96;
	public static final int STORE_WND_ITEM_H = 97, STORE_WND_ITEM_STEP = 98, STORE_WND_ITEM_WIDTH = 99;
	/**
	 * These are the two six-slot runs. Item widths occupy 99 to 104 and are read as
	 * param[STORE_WND_ITEM_WIDTH + k] for k from 0 to 5. Item x positions occupy 105 to 110, which
	 * is why STORE_WND_PRICE_X is 111.
	 */
	public static final int STORE_WND_ITEM_X = 105, STORE_WND_PRICE_X = 111, STORE_WND_PRICE_Y = 112;
	public static final int STORE_WND_PROGRESS_H = 113, STORE_WND_PROGRESS_W = 114, STORE_WND_PROGRESS_X = 115;
	public static final int STORE_WND_PROGRESS_Y = 116, STORE_WND_WIDTH = 117, TARGET_ICON_X = 118;
	public static final int TARGET_ICON_Y = 119, TARGET_STEP_X = 120, TARGET_STEP_Y = 121, TARGET_TEXT_X = 122;
	public static final int TARGET_TEXT_Y = 123, TARGET_X = 124, TARGET_Y = 125, TASK_ANCOR = 126;
	public static final int TASK_CURRENT_TIME_X = 127, TASK_CURRENT_TIME_Y = 128, TASK_HEIGHT = 129;
	public static final int TASK_TARGET_TIME_X = 130, TASK_TARGET_TIME_Y = 131, TASK_WIDTH = 132, TASK_X = 133;
	public static final int TASK_Y = 134, TIMEOUT_BUTTON_OK_X = 135, TIMEOUT_BUTTON_OK_Y = 136;
	public static final int TIMEOUT_BUTTON_RF_H = 137, TIMEOUT_BUTTON_RF_W = 138, TIMEOUT_BUTTON_RF_X = 139;
	public static final int TIMEOUT_BUTTON_RF_Y = 140, TIMEOUT_HEIGHT = 141, TIMEOUT_TEXT_X = 142;
	public static final int TIMEOUT_TEXT_Y = 143, TIMEOUT_WIDTH = 144, UPDATE_LEVEL_STEP = 145;
	public static final int UPDATE_LEVEL_Y = 146, UPDATE_WND_BOX_H = 147, UPDATE_WND_BOX_W = 148;
	public static final int UPDATE_WND_BOX_X = 149, UPDATE_WND_BOX_Y = 150, UPDATE_WND_HEIGHT = 151;
	public static final int UPDATE_WND_MONEY_X = 152, UPDATE_WND_MONEY_Y = 153, UPDATE_WND_WIDTH = 154;
	public static final int WELL_LEVEL = 155, WIDTH_AREA = 156, WIDTH_FARM = 157;
	/**
	 * One past the last index (WIDTH_FARM is 157), so param needs at least this many entries, and
	 * adding an index means raising it.
	 */
	public static final int PARAM_COUNT = 158;

	// unit kinds: getUnitInfo()[0], level targets (ANIMAL/PRODUCT/MONEY) and shopInfo column 9
	public static final int ANIMAL_UNIT = 101, PRODUCT_UNIT = 102, MONEY_UNIT = 103, WELL_UNIT = 104;
	/**
	 * The sixteen kinds are consecutive codes from 101 to 116, one per kind.
	 */
	public static final int STORE_UNIT = 105, CAR_UNIT = 106, FABRIC_UNIT = 107, UPGRADE_UNIT = 108;
	public static final int CRUSH_UNIT = 109, LABEL_UNIT = 110, SHADOW_UNIT = 111, BUTTON_UNIT = 112;
	public static final int CAT_UNIT = 113, DOG_UNIT = 114, GOLDCHICKEN_UNIT = 115, CAGE_UNIT = 116;

	// commands for Game.next/eventUnit; COMMAND_TAP_MOVE is the smallest touch code
	public static final int COMMAND_TAP_MOVE = 1, COMMAND_TAP_DOWN = 2, COMMAND_TAP = 3, COMMAND_TAP_UP = 4;
	/**
	 * Touch codes run from 1 to 5, and the window commands below start at 10, so the two ranges
	 * never share a value.
	 */
	public static final int COMMAND_TAP_BOOSTERPAUSE = 5;
	public static final int COMMAND_STORE_CLOSE = 10, COMMAND_CLOSE_YESNO = 11, COMMAND_START_GAME = 12;
	public static final int COMMAND_CLOSE_PAUSE = 13, COMMAND_RESULT_GAME = 14, COMMAND_REGAME_CLOSE = 15;
	public static final int COMMAND_ADD_SOUND = 16;

	// button ids (BUTTON_UNIT [7]); boosters 1..4 are 21..24
	public static final int BTN_ADD_TIME = 20, BTN_BOOSTER_1 = 21, BTN_BOOSTER_4 = 24;

	/**
	 * Read through the index constants. For example, param[WIDTH_FARM] is the right-hand limit
	 * that upgradeUnit.show clamps the arrow's x to.
	 */
	public static int[] param;
	public static int[][] animalObject, place;
	/**
	 * One row per item. For product, storeUnit reads column 1 as the space one unit takes, column
	 * 2 as its sale value and column 4 as units per car box, with 0 or less counted as 1. A
	 * product with space 2 and value 5 uses two units of store capacity, and each one loaded adds
	 * 5 to the cargo.
	 */
	public static int[][] well, store, car, product;
	public static int[][] fabricShop, fabricUpgrade, fabricObject, cageObject;
	// [farm][level]: farm 0 free, 1 VIP
	public static level[][] Level;

	// text ids of the VIP levels' titles and descriptions
	public static int[] nameLevelVIPID = {470, 471, 472, 473, 474, 475, 476};
	/**
	 * Both lists hold seven ids in step: entry i gives title id 470 + i and description id 480 +
	 * i, so a new VIP level needs an entry in each.
	 */
	public static int[] textLevelVIPID = {480, 481, 482, 483, 484, 485, 486};
}
