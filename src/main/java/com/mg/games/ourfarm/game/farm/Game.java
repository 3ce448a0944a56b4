package com.mg.games.ourfarm.game.farm;

import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;

import java.util.Arrays;

import static com.mg.games.ourfarm.game.farm.paramFarm.*;

/**
 * One level being played on wall-clock time. GameMenu hands it one touch command a frame through
 * next(), draws the records of its units (getUnitInfo) and windows by mode, and replays its sound,
 * effect and animation queues. Table columns: tools/FarmData.java.
 */
public class Game {
	public static final int MODE_START = 0, MODE_GAME = 1, MODE_PAUSE = 2, MODE_OPEN_STORE = 3, MODE_OPEN_YESNO = 4,
			MODE_FINISH = 5, MODE_TIMEOUT = 6, MODE_REGAME = 7, MODE_REGAME_2 = 8, MODE_LOST_LIFE = 9,
			MODE_BOOSTER_PAUSE = 10, MODE_QUIT = 11;
	public static final int ANIM_BEAR = 1, ANIM_TOGOLD = 2, ANIM_TOSTORE = 3, ANIM_TOSTORE_BOOSTER = 4, ANIM_TOFABRIC = 5,
			ANIM_TOFABRIC_BOOSTER = 6, ANIM_WELL_EMPTY = 7, ANIM_STORE_FULL = 8, ANIM_NOMONEY = 9, ANIM_ADD_ANIMAL = 10,
			ANIM_DEATH_ANIMAL = 11, ANIM_ADDTIME_BOOSTER = 12, ANIM_RESTORE_BOOSTER = 13, ANIM_BOOM_PRODUCT = 14,
			ANIM_BOOM_CAGE = 15, ANIM_NEW_AWARD = 16;
	public static final int ACTION_NONE = -1;

	public static int currentStar = -1;
	// start size % of each star to animate, then 0
	public static int[] FINISH_STAR = new int[4];
	public static int listFact;
	// car box layouts: rows (c-1)*3..+2 mark c cells of a 3x3 grid, centre first
	public static int[][] mask = new int[27][3];
	public static boolean isSpeedFabric, isSpeedAnimalFarm, isCurrentLevel, isTestEnd;
	public static int toAward;

	static {
		int[] o = {4, 3, 5, 1, 7, 0, 2, 6, 8};
		for (int c = 1; c <= 9; c++) {
			for (int k = 0; k < c; k++) mask[(c - 1) * 3 + o[k] / 3][o[k] % 3] = 1;
		}
	}

	public Unit[] unit;
	public int storeID = STORE, carID = CAR;
	public int mode, isStop;
	public long startTime, currentTime, currentFinishTime;
	public int timeBonusGame, finishTime = -1, currentPrize, money, randomAnimalResult, transStar, posFact;
	// {pass, silver, gold} in seconds
	public int[] timePrize;
	// targets {kind, id, required, current, done, badge, -}
	public int[][] target;
	public int[][] result = new int[5][2];
	public boolean isFinalAnimation;
	public int isSound = -1;
	public int[] sound = new int[16];
	public int soundN;
	public int[][] effectNew = new int[16][4];
	public int effectNewN;
	// rows {type, x, y, frame/shadow x, shadow y, -, -, -, -, id, x now, y now, ms, length, size %, angle, end x, end y}
	public int[][] animationTurn = new int[24][20];
	public int[] boosterLoc = new int[4], param_panelYesNo = new int[8];
	public int[] lesson, lessonTap;

	// fixed unit slots; animals and products take the free slots from DYN on
	private static final int AREA = 0, WELL = 1, STORE = 2, CAR = 3, LABEL = 4, BTN = 5, DYN = 19, POOL = 96;
	// Game-internal button ids (BUTTON_UNIT [7])
	static final int B_PAUSE = 100, B_START = 101, B_CONTINUE = 102, B_MAP = 103, B_RESTART = 104, B_YES = 105,
			B_NO = 106, B_OK = 107, B_QUIT = 108, B_RETRY = 109, B_CLOSE = 110, B_CITY = 111;
	// upgrade window buttons
	static final int B_UP_YES = 112, B_UP_NO = 113;
	// sounds
	private static final int S_GRASS = 0, S_WELL = 1, S_COLLECT = 2, S_BUY = 3, S_TARGET = 6, S_CAR = 8, S_COINS = 9,
			S_LOST = 12, S_WON = 13, S_TIMEOUT = 14, S_CLICK = 15;
	private static final int S_FABRIC = 4, S_CAGE = 5, S_BOOM = 10, S_BEAR = 11;
	// ms an animal takes to eat a grass cell; grass tile 7 is bare ground, 0 full grass
	private static final int EAT_MS = 1500, BARE = 7;

	private final level lvl;
	private GameListener listener;
	private final storeUnit store;
	private final int S, gx, gy, cols, rows;
	private final int[] grass, eater, collected, sold, taskPos, cityPos;
	private final int[] order = new int[POOL], keys = new int[POOL], spare = new int[20];
	private int orderN, cursor, wellRow, carRow, water, refillT = -1, carT = -1, labelT, scroll, dragY, drag;
	private long lastNow, clock;
	private boolean playDown, needTime, carSold;
	private Unit press;
	// fabrics by kind, the upgrade arrow, cage row (cageObject), the golden hen's unit id
	private Unit[] fab;
	private upgradeUnit upg;
	private int cageRow, goldHen = -1;
	private boolean superCat;
	private boolean[] bearDone;

	public Game(level lvl, long now) {
		this.lvl = lvl;
		currentStar = -1;
		FINISH_STAR = new int[4];
		listFact = toAward = 0;
		isSpeedFabric = isSpeedAnimalFarm = isTestEnd = isCurrentLevel = false;
		Arrays.fill(gameData.awardCurrent, -1);
		int[] P = param, st = lvl.levelStatic;
		S = P[SIZE_UNIT_AREA];
		gx = st[0];
		gy = st[1];
		cols = Math.min(st[2], P[WIDTH_AREA] / S);
		rows = Math.min(st[3], P[HEIGHT_AREA] / S);
		grass = new int[cols * rows];
		eater = new int[grass.length];
		for (int k = 0; k < grass.length; k++) {
			grass[k] = Util.getRandom(100) < st[5] ? 0 : BARE;
			eater[k] = -1;
		}
		collected = new int[product.length];
		sold = new int[product.length];
		taskPos = Util.posAncor(P[WIDTH_FARM], P[HEIGHT_FARM], P[TASK_X], P[TASK_Y], P[TASK_WIDTH], P[TASK_HEIGHT], P[TASK_ANCOR]);
		cityPos = Util.posAncor(P[WIDTH_FARM], P[HEIGHT_FARM], P[IN_CITY_X], P[IN_CITY_Y], P[IN_CITY_WIDTH], P[IN_CITY_HEIGHT], P[IN_CITY_ANCOR]);

		unit = new Unit[POOL];
		for (int i = 0; i < POOL; i++) unit[i] = i == STORE ? new storeUnit(i) : new Unit(i, 50);
		store = (storeUnit) unit[STORE];
		Unit u = unit[AREA];
		u.set(0, gx, gy + 10, cols * S, rows * S, 0);
		u.info[2] = gy;
		u.info[3] = cols;
		u.info[4] = rows;
		// building levels: the shop level (rows from 1), or the VIP item switched on
		wellRow = row(0, WELL_UNIT);
		int storeRow = row(1, STORE_UNIT);
		carRow = row(2, CAR_UNIT);
		int[] w = well[wellRow];
		water = w[0];
		u = unit[WELL];
		u.set(WELL_UNIT, w[5], w[6], 120, 140, 1);
		u.info[5] = wellRow;
		u.info[10] = 175;
		u.info[11] = 13;
		u.info[14] = w[5];
		u.info[15] = w[6];
		int[] s = paramFarm.store[storeRow];
		store.set(STORE_UNIT, s[2], s[3], 200, 150, 1);
		store.cap = s[0];
		store.boxes = car[carRow][0];
		store.info[5] = storeRow;
		store.info[9] = 1;
		store.info[10] = 150;
		store.info[11] = 60;
		store.info[15] = 4;
		store.info[16] = 100;
		store.info[17] = s[2];
		store.info[18] = s[3];
		store.info[19] = -1;
		store.update();
		int[] c = car[carRow];
		u = unit[CAR];
		u.set(CAR_UNIT, c[3], c[4], 120, 80, 1);
		u.info[5] = carRow;
		u.info[7] = u.info[12] = 1;
		// the animal panel: labels 90 px apart along the top
		u = unit[LABEL];
		int n = lvl.panelAnimal.length;
		u.set(LABEL_UNIT, 0, 0, 90 * n, 100, 2);
		int[] r = u.info;
		r[5] = n;
		r[6] = 90;
		r[8] = 45;
		r[9] = 72;
		r[10] = 15;
		r[11] = 8;
		r[12] = r[14] = -1;
		r[15] = 100;
		for (int i = 0; i < n; i++) {
			r[19 + 3 * i] = animalObject[lvl.panelAnimal[i]][0];
			r[20 + 3 * i] = lvl.panelAnimal[i];
		}
		// buttons {id, sprite, x, y, w, h, modes}
		int sx = (P[WIDTH_FARM] - P[STORE_WND_WIDTH]) / 2, sy = (P[HEIGHT_FARM] - P[STORE_WND_HEIGHT]) / 2;
		int[][] b = {
				{B_PAUSE, 0, 954, 530, 60, 60, 1 << MODE_GAME},
				{B_START, 1, 452, 260, 120, 80, 1 << MODE_START},
				{B_CONTINUE, 2, P[PAUSE_BUTTON_X1], P[PAUSE_BUTTON_Y1], 224, 64, 1 << MODE_PAUSE},
				{B_MAP, 2, P[PAUSE_BUTTON_X2], P[PAUSE_BUTTON_Y2], 224, 64, 1 << MODE_PAUSE},
				{B_RESTART, 2, P[PAUSE_BUTTON_X3], P[PAUSE_BUTTON_Y3], 224, 64, 1 << MODE_PAUSE},
				{B_YES, 3, P[REGAME_BTN1_X], P[REGAME_BTN1_Y], 140, 64, 1 << MODE_REGAME | 1 << MODE_REGAME_2},
				{B_NO, 4, P[REGAME_BTN2_X], P[REGAME_BTN2_Y], 140, 64, 1 << MODE_REGAME | 1 << MODE_REGAME_2},
				{B_OK, 5, P[RESULT_BTN_X], P[RESULT_BTN_Y], 124, 64, 1 << MODE_FINISH},
				{B_QUIT, 7, P[TIMEOUT_BUTTON_OK_X], P[TIMEOUT_BUTTON_OK_Y], 70, 64, 1 << MODE_TIMEOUT},
				{B_RETRY, 6, P[TIMEOUT_BUTTON_RF_X] - P[TIMEOUT_BUTTON_RF_W] / 2, P[TIMEOUT_BUTTON_RF_Y] - 18,
						P[TIMEOUT_BUTTON_RF_W], P[TIMEOUT_BUTTON_RF_H], 1 << MODE_TIMEOUT},
				{B_CLOSE, 8, sx + P[STORE_WND_WIDTH] - 62, sy + 8, 50, 50, 1 << MODE_OPEN_STORE},
				{B_CITY, 9, sx + 540, sy + 160, 120, 60, 1 << MODE_OPEN_STORE},
				{B_UP_YES, 3, 425, 478, 140, 64, 1 << MODE_OPEN_YESNO},
				{B_UP_NO, 4, 599, 478, 140, 64, 1 << MODE_OPEN_YESNO}};
		for (int i = 0; i < b.length; i++) {
			u = unit[BTN + i];
			u.set(BUTTON_UNIT, b[i][2], b[i][3], b[i][4], b[i][5], 3);
			u.type = u.info[7] = b[i][0];
			u.info[6] = b[i][1];
			u.val = b[i][6];
		}
		for (int[] a : lvl.animal) {
			for (int i = 0; i < a[1]; i++) spawn(a[0], gx + 20 + Util.getRandom(cols * S - 40), gy + 30 + Util.getRandom(rows * S - 30));
		}
		initParts();
		money = lvl.money;
		// targets as MenuDependence shows them: a negative count is a sale, badge 1
		target = new int[lvl.collection.length][7];
		for (int i = 0; i < target.length; i++) {
			int[] t = target[i];
			System.arraycopy(lvl.collection[i], 0, t, 0, 3);
			if (t[0] == MONEY_UNIT) t[5] = 2;
			if (t[2] < 0) {
				t[2] = -t[2];
				t[5] = 1;
				if (t[0] == ANIMAL_UNIT) {
					t[0] = PRODUCT_UNIT;
					t[1] = animalObject[t[1]][2];
				}
			}
		}
		timePrize = new int[]{lvl.timePass, lvl.timeSilver, lvl.timeGold};
		for (int i = 0; i < 4; i++) boosterLoc[i] = gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{i});
		startTime = lastNow = now;
		isStop = 1;
		setMode(MODE_START);
		extras();
		update(0);
		life();
	}

	private static int row(int shop, int vipKind) {
		int v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{vipKind});
		return v >= 0 ? v : Math.max(0, Math.min(3, gameData.shopLevel[shop] - 1));
	}

	public void setListener(GameListener l) {
		listener = l;
	}

	/**
	 * One step: the pending touch, then (while play runs) units, targets, medals and the time limit.
	 * Returns 1 once the level has ended.
	 */
	public int next(long now, int[] cmd) {
		if (cmd != null) eventUnit(cmd);
		int dt = (int) Math.max(0, Math.min(250, now - lastNow));
		lastNow = now;
		boosters(dt);
		if ((mode == MODE_GAME || mode == MODE_BOOSTER_PAUSE) && isStop == 0) {
			if (needTime) {
				// back from the "need time" window: without the bonus the level is lost
				needTime = false;
				if (isTestEnd) {
					lose();
					return 1;
				}
			}
			currentTime = now - startTime;
			clock += dt;
			update(dt);
			int shown = (int) currentTime - timeBonusGame;
			currentPrize = shown <= lvl.timeGold * 1000 ? 0 : shown <= lvl.timeSilver * 1000 ? 1 : 2;
			boolean done = true;
			for (int[] t : target) done &= t[4] == 1;
			if (done) {
				win(now);
			} else if (shown > lvl.timePass * 1000) {
				isStop = 1;
				isTestEnd = needTime = true;
				GameUtility.showNeedTime(level.levelIndex, target);
			}
		}
		return mode == MODE_FINISH || mode == MODE_TIMEOUT || mode == MODE_QUIT ? 1 : 0;
	}

	public void eventUnit(int[] cmd) {
		int c = cmd[0];
		if (c <= COMMAND_TAP_BOOSTERPAUSE) {
			touch(c, new int[]{cmd[1], cmd[2], cmd[3], cmd[4]});
		} else if (c == COMMAND_STORE_CLOSE || c == COMMAND_CLOSE_YESNO || c == COMMAND_CLOSE_PAUSE) {
			resume();
		} else if (c == COMMAND_START_GAME) {
			start();
		} else if (c == COMMAND_RESULT_GAME) {
			if (mode == MODE_FINISH || mode == MODE_TIMEOUT || mode == MODE_LOST_LIFE) setMode(MODE_QUIT);
		} else if (c == COMMAND_REGAME_CLOSE) {
			setMode(MODE_PAUSE);
		} else if (c == COMMAND_ADD_SOUND) {
			sound(cmd[1]);
		}
	}

	// cursor over the units, back to front; null after the last, then it starts over
	public int[] getUnitInfo() {
		if (cursor >= orderN) {
			cursor = 0;
			return null;
		}
		return unit[order[cursor++]].info;
	}

	public Unit getUnit(int id) {
		return id >= 0 && id < unit.length ? unit[id] : null;
	}

	// sorts the live units for drawing: layer, then the bottom edge
	public void life() {
		orderN = cursor = 0;
		for (int i = 0; i < POOL; i++) {
			Unit u = unit[i];
			if (!u.isLife) continue;
			int key = u.layer * 10000 + u.y + u.h, j = orderN++;
			for (; j > 0 && keys[j - 1] > key; j--) {
				order[j] = order[j - 1];
				keys[j] = keys[j - 1];
			}
			order[j] = i;
			keys[j] = key;
		}
	}

	public void pause() {
		if (mode != MODE_GAME && mode != MODE_BOOSTER_PAUSE) return;
		isStop = 1;
		isSound = 2;
		setMode(MODE_PAUSE);
	}

	public void closeButtonModal(int n) {
		// a life is back: to the time-out (its retry) if the level has ended, else to play, which GameMenu pauses
		setMode(finishTime >= 0 ? MODE_TIMEOUT : MODE_GAME);
	}

	public void usedTimeBonus() {
		if (gameData.Game_TIMEBONUS <= 0) return;
		gameData.Game_TIMEBONUS--;
		timeBonusGame += lvl.levelStatic[4] * 1000;
		anim(ANIM_ADDTIME_BOOSTER, taskPos[0], taskPos[1], 600);
	}

	public void actionLesson(int code) {
		// MenuLesson closed over the level with the running step's action: the step is done
		if (lessonId >= 0 && gameData.lessonInfo[lessonId][6] == code) lessonDone();
	}

	public byte[] getData() {
		MG_DATA_BUFFER b = new MG_DATA_BUFFER(4096);
		b.write(mode);
		b.write(currentTime);
		b.write(timeBonusGame);
		b.write(money);
		b.write(water);
		b.write(grass);
		b.write(store.count);
		for (int[] t : target) b.write(t[3]);
		for (Unit u : unit) {
			if (u.isLife && (u.kind == ANIMAL_UNIT || u.kind == PRODUCT_UNIT)) {
				b.write(u.kind);
				b.write(u.type);
				b.write(u.x);
				b.write(u.y);
			}
		}
		return b.getData();
	}

	// rows {product, x, y, -, ms left on the ground, unit} of the products lying on the farm
	public int[][] productLife() {
		int n = 0;
		for (Unit u : unit) if (u.isLife && u.kind == PRODUCT_UNIT) n++;
		int[][] r = new int[n][];
		n = 0;
		for (Unit u : unit) {
			if (u.isLife && u.kind == PRODUCT_UNIT) r[n++] = new int[]{u.type, u.x, u.y, 0, product[u.type][3] - u.t, u.id};
		}
		return r;
	}

	// ---- modes -------------------------------------------------------------------------------

	private void setMode(int m) {
		mode = m;
		for (int i = BTN; i < DYN; i++) {
			unit[i].info[8] = unit[i].val >> m & 1;
			unit[i].info[5] = 0;
		}
	}

	private void start() {
		if (mode != MODE_START) return;
		startTime = lastNow;
		currentTime = 0;
		isStop = 0;
		isSound = 1;
		setMode(MODE_GAME);
	}

	private void resume() {
		if (mode != MODE_PAUSE && mode != MODE_OPEN_STORE && mode != MODE_OPEN_YESNO) return;
		startTime = lastNow - currentTime;
		isStop = 0;
		setMode(MODE_GAME);
	}

	// a new game of this level; pay: a life is spent on it
	private void restart(boolean pay) {
		if (gameData.Game_Force <= 0) {
			setMode(MODE_LOST_LIFE);
			return;
		}
		if (pay) gameData.addForce(-1, gameData.timeRestore);
		GameUtility.startGame(level.levelIndex, true, GameMenu.isNewLevel ? 0 : 1, level.farmIndex);
	}

	private void win(long now) {
		int shown = (int) currentTime - timeBonusGame, stars = 3 - currentPrize, sec = shown / 1000;
		int coins = stars == 3 ? lvl.moneyGold : stars == 2 ? lvl.moneySilver : lvl.moneyPass;
		finishTime = shown;
		result[1][0] = sec;
		result[3][1] = coins;
		result[4][0] = currentPrize;
		for (int i = 0; i < 4; i++) FINISH_STAR[i] = i < stars ? 150 : 0;
		currentStar = 0;
		currentFinishTime = now;
		transStar = 0;
		isFinalAnimation = true;
		randomAnimalResult = Util.getRandom(4);
		// the frontier level was won: the map moves on to the next one
		isCurrentLevel = level.levelStatus == gameData.LVL_HIDDEN;
		end(S_WON);
		effect(512, 300, 4, 0);
		if (listener != null) listener.onLevelComplete(new int[]{level.farmIndex, level.levelIndex, stars, sec, coins});
		wonStats();
		setMode(MODE_FINISH);
	}

	private void lose() {
		finishTime = (int) currentTime - timeBonusGame;
		randomAnimalResult = Util.getRandom(4);
		isCurrentLevel = false;
		gameData.addForce(-1, gameData.timeRestore);
		end(S_TIMEOUT);
		setMode(MODE_TIMEOUT);
	}

	private void end(int snd) {
		isStop = 1;
		isSound = 2;
		sound(snd);
		Globals.numNewAward = gameData.getAwardOn();
		toAward = Globals.numNewAward > 0 ? 1 : 0;
	}

	// ---- input -------------------------------------------------------------------------------

	private void touch(int c, int[] r) {
		if (lesson != null && !lessonTouch(c, r)) return;
		if ((c == COMMAND_TAP || c == COMMAND_TAP_BOOSTERPAUSE) && extraTap(c, r)) return;
		if (c == COMMAND_TAP_UP && playDown) {
			// the release of a tap already handled in play
			playDown = false;
			return;
		}
		if (mode == MODE_GAME && isStop == 0) {
			// a tap whose press was lost arrives as a release only
			if (c == COMMAND_TAP || c == COMMAND_TAP_UP) play(r);
			playDown = c == COMMAND_TAP;
			return;
		}
		if (c == COMMAND_TAP_DOWN) {
			press = button(r);
			if (press != null) press.info[5] = 1;
			dragY = r[1];
			drag = 0;
		} else if (c == COMMAND_TAP_MOVE && mode == MODE_OPEN_STORE) {
			scroll(dragY - r[1]);
			drag += Math.abs(dragY - r[1]);
			dragY = r[1];
		} else if (c == COMMAND_TAP_UP) {
			if (press != null) press.info[5] = 0;
			press = null;
			Unit b = button(r);
			if (b != null) {
				sound(S_CLICK);
				fire(b.type);
			} else if (mode == MODE_OPEN_STORE && drag < 10) {
				selectRow(r[0] + r[2] / 2, r[1] + r[3] / 2);
			}
		}
	}

	private Unit button(int[] r) {
		for (int i = BTN; i < DYN; i++) {
			if (unit[i].info[8] == 1 && unit[i].hit(r)) return unit[i];
		}
		return null;
	}

	private void fire(int id) {
		if (id == B_PAUSE) pause();
		else if (id == B_START) start();
		else if (id == B_CONTINUE) {
			isSound = 1;
			resume();
		} else if (id == B_MAP) setMode(MODE_REGAME_2);
		else if (id == B_RESTART) setMode(MODE_REGAME);
		else if (id == B_NO) setMode(MODE_PAUSE);
		else if (id == B_YES && mode == MODE_REGAME) restart(true);
		else if (id == B_YES) {
			gameData.addForce(-1, gameData.timeRestore);
			setMode(MODE_QUIT);
		} else if (id == B_OK || id == B_QUIT) setMode(MODE_QUIT);
		else if (id == B_RETRY) restart(false);
		else if (id == B_CLOSE || id == B_UP_NO) resume();
		else if (id == B_UP_YES) upgradeYes();
		else if (id == B_CITY && store.info[9] == 1 && store.cargo() > 0) {
			// the car leaves for the city with the loaded boxes
			store.info[9] = unit[CAR].info[7] = 0;
			carT = 0;
			carSold = false;
			sound(S_CAR);
			resume();
		}
	}

	// a tap in play: buttons, the animal panel, products, the well, the store/car, then the grass
	private void play(int[] r) {
		int cx = r[0] + r[2] / 2, cy = r[1] + r[3] / 2;
		Unit b = button(r);
		if (b != null) {
			fire(b.type);
			return;
		}
		if (unit[LABEL].hit(new int[]{cx, cy, 1, 1})) {
			buy(cx / 90);
			return;
		}
		Unit best = null;
		int bd = Integer.MAX_VALUE;
		for (int i = DYN; i < POOL; i++) {
			Unit p = unit[i];
			int dx = p.x + p.w / 2 - cx, dy = p.y + p.h / 2 - cy;
			if (p.kind == PRODUCT_UNIT && p.hit(r) && dx * dx + dy * dy < bd) {
				best = p;
				bd = dx * dx + dy * dy;
			}
		}
		if (best != null) {
			collect(best);
		} else if (tapPart(r)) {
			// a predator or its cage, the upgrade arrow or a fabric
		} else if (unit[WELL].hit(r)) {
			refill();
			showUpgrade(unit[WELL]);
		} else if (store.hit(r) || unit[CAR].info[7] == 1 && unit[CAR].hit(r)) {
			showUpgrade(store.hit(r) ? store : unit[CAR]);
			store.info[19] = -1;
			scroll = 0;
			scroll(0);
			isStop = 1;
			setMode(MODE_OPEN_STORE);
		} else if (cx >= gx && cy >= gy + 10 && cx < gx + cols * S && cy < gy + 10 + rows * S) {
			plant((cx - gx) / S * rows + (cy - gy - 10) / S);
		}
	}

	private void buy(int i) {
		int a = lvl.panelAnimal[i], price = animalObject[a][0];
		if (money < price) {
			anim(ANIM_NOMONEY, 90 * i + 20, 100, 1200);
			return;
		}
		money -= price;
		if (a == 0) gameData.addStatistic(gameData.STAT_BUY_COW);
		effect(90 * i + 45, 90, 3, -price);
		sound(S_BUY);
		unit[LABEL].info[12] = i;
		labelT = 0;
		// the animal drops in on a free spot of the grass
		int[] o = animalObject[a];
		int fx = gx + 20 + Util.getRandom(cols * S - 40), fy = gy + 30 + Util.getRandom(rows * S - 30);
		int[] p = anim(ANIM_ADD_ANIMAL, fx, fy, 700);
		p[3] = p[10] = fx - o[4] / 2;
		p[4] = fy - o[5];
		p[9] = a;
	}

	private void collect(Unit p) {
		if (!store.add(p.type)) {
			anim(ANIM_STORE_FULL, store.x + 70, store.y - 70, 1200);
			return;
		}
		int[] a = anim(ANIM_TOSTORE, p.x, p.y, 500);
		a[9] = p.type;
		a[16] = store.x + 80;
		a[17] = store.y + 40;
		collected[p.type]++;
		got(p.type);
		if (p.type == animalObject[2][10]) gameData.addStatistic(gameData.STAT_GET_GOLDEGG);
		sound(S_COLLECT);
		p.free();
	}

	private void refill() {
		int[] w = well[wellRow];
		if (refillT >= 0 || water >= w[0]) return;
		if (money < w[2]) {
			anim(ANIM_NOMONEY, unit[WELL].x + 40, unit[WELL].y - 60, 1200);
			return;
		}
		money -= w[2];
		if (w[2] > 0) effect(unit[WELL].x + 60, unit[WELL].y, 3, -w[2]);
		refillT = 0;
	}

	private void plant(int k) {
		if (grass[k] != BARE) return;
		if (water == 0) {
			anim(ANIM_WELL_EMPTY, unit[WELL].x + 40, unit[WELL].y - 60, 1200);
			return;
		}
		water--;
		grass[k] = 0;
		effect(cellX(k), cellY(k), 2, 0);
		sound(S_GRASS);
	}

	private void scroll(int dy) {
		int[][] l = store.getList();
		int step = param[STORE_WND_ITEM_STEP], max = Math.max(0, (l == null ? 0 : l.length) * step - store.listBox[3]);
		scroll = Math.max(0, Math.min(max, scroll + dy));
		listFact = scroll / step;
		posFact = -(scroll % step);
	}

	private void selectRow(int cx, int cy) {
		int[] lb = store.listBox;
		int[][] l = store.getList();
		if (l == null || store.info[9] == 0 || cx < lb[0] || cx >= lb[0] + lb[2] || cy < lb[1] || cy >= lb[1] + lb[3] + 40) return;
		int i = Math.floorDiv(cy - lb[1] - 15 - posFact, param[STORE_WND_ITEM_STEP]) + listFact;
		if (i >= 0 && i < l.length && store.isProductToBox(l[i][0])) store.info[19] = i;
	}

	// ---- simulation --------------------------------------------------------------------------

	private void update(int dt) {
		// well: refills over its time, an automatic one by itself when empty
		int[] w = well[wellRow], r = unit[WELL].info;
		if (refillT < 0 && water == 0 && w[3] == 1) refillT = 0;
		if (refillT >= 0 && (refillT += dt) >= w[1]) {
			refillT = -1;
			water = w[0];
			sound(S_WELL);
		}
		r[8] = refillT >= 0 ? refillT * 100 / w[1] : water * 100 / w[0];
		r[9] = refillT >= 0 ? 1 : water == 0 ? 0 : water < w[0] ? 2 : 3;
		r[17] = refillT >= 0 ? (int) (clock / 100 % 6) : 0;
		// car: to the city (progress 0..500), sells there, and back (500..1000)
		Unit car = unit[CAR];
		if (carT >= 0) {
			int[] c = paramFarm.car[carRow];
			carT += dt;
			int p = Math.min(1000, (int) ((long) carT * 1000 / c[1])), far = param[WIDTH_FARM] + 80;
			if (p >= 500 && !carSold) {
				carSold = true;
				int v = store.sell(sold);
				money += v;
				effect(cityPos[0] + 50, cityPos[1] + 30, 3, v);
				sound(S_COINS);
			}
			car.info[8] = p;
			car.info[9] = p < 500 ? c[3] + (far - c[3]) * p / 500 : far - (far - c[3]) * (p - 500) / 500;
			car.info[10] = c[4] + 40;
			if (p >= 1000) {
				carT = -1;
				store.info[9] = car.info[7] = 1;
			}
		}
		parts(dt);
		// animals and products
		for (int i = DYN; i < POOL; i++) {
			Unit u = unit[i];
			if (u.kind == CRUSH_UNIT || u.kind == ANIMAL_UNIT && animalObject[u.type][11] > 0) beast(u, dt);
			else if (u.kind == ANIMAL_UNIT) animal(u, dt);
			else if (u.kind == PRODUCT_UNIT) {
				u.t += dt;
				u.info[8] = Math.min(100, 50 + u.t / 4);
				int life = product[u.type][3];
				if (life > 0 && u.t >= life) {
					anim(ANIM_BOOM_PRODUCT, u.x, u.y, 500);
					u.free();
				}
			}
		}
		System.arraycopy(grass, 0, unit[AREA].info, 5, grass.length);
		// the animal panel: affordable labels, the press animation
		r = unit[LABEL].info;
		for (int i = 0; i < r[5]; i++) r[18 + 3 * i] = money >= r[19 + 3 * i] ? 1 : 0;
		if (r[12] >= 0 && (r[13] = (labelT += dt) / 60) >= 5) r[12] = -1;
		// flying, dropping and pointing animations
		for (int[] p : animationTurn) {
			if (p[0] == 0) continue;
			int t = Math.min(p[12] += dt, p[13]), len = p[13];
			if (p[0] == ANIM_TOSTORE || p[0] == ANIM_TOGOLD || p[0] == ANIM_TOFABRIC) {
				p[10] = p[1] + (p[16] - p[1]) * t / len;
				p[11] = p[2] + (p[17] - p[2]) * t / len - 240 * t * (len - t) / len / len;
			} else if (p[0] == ANIM_ADD_ANIMAL) {
				p[11] = p[4] - 300 + 300 * t / len;
			} else if (p[0] == ANIM_BOOM_PRODUCT || p[0] == ANIM_ADDTIME_BOOSTER || p[0] == ANIM_BOOM_CAGE) {
				p[3] = Math.min(5, t * 6 / len);
			} else if (p[0] == ANIM_BEAR) {
				walk(p, t, len);
			}
			if (p[12] >= len) {
				if (p[0] == ANIM_ADD_ANIMAL) spawn(p[9], p[1], p[2]);
				else if (p[0] == ANIM_BEAR && p[5] == 1) arrive(p);
				p[0] = 0;
			}
		}
		// targets latch once met
		for (int i = 0; i < target.length; i++) {
			int[] t = target[i];
			if (t[4] == 1) continue;
			t[3] = t[0] == MONEY_UNIT ? money : t[0] == ANIMAL_UNIT ? animals(t[1]) : t[5] == 1 ? sold[t[1]] : collected[t[1]];
			if (t[3] >= t[2]) {
				t[3] = t[2];
				t[4] = 1;
				effect(taskPos[0] + param[TARGET_X] + param[TARGET_STEP_X] * i + 25, taskPos[1] + param[TARGET_Y] + 25, 0, 0);
				sound(S_TARGET);
			}
		}
	}

	private int animals(int type) {
		int n = 0;
		for (Unit u : unit) if (u.kind == ANIMAL_UNIT && u.type == type) n++;
		return n;
	}

	// a new animal standing with its feet at (fx, fy)
	private void spawn(int a, int fx, int fy) {
		Unit u = alloc();
		if (u == null) return;
		int[] o = animalObject[a];
		u.set(ANIMAL_UNIT, 0, 0, o[4], o[5], 1);
		u.type = u.info[5] = u.info[10] = a;
		u.food = o[3];
		u.prod = Util.getRandom(Math.max(1, o[1] / 2));
		u.px = u.tx = fx;
		u.py = u.ty = fy;
		u.t = 300 + Util.getRandom(1000);
		u.info[3] = o[4];
		u.info[4] = o[5];
		u.info[21] = o[13];
		u.info[22] = -1;
		u.info[23] = o[7];
		u.info[24] = o[12];
		place(u);
	}

	private Unit alloc() {
		for (int i = DYN; i < POOL; i++) if (!unit[i].isLife) return unit[i];
		return null;
	}

	private void place(Unit u) {
		u.move((int) u.px - u.w / 2, (int) u.py - u.h);
	}

	// state 0 wanders (rests t ms between walks), 1 walks to grass cell val, 2 eats it
	private void animal(Unit a, int dt) {
		int[] o = animalObject[a.type], r = a.info;
		boolean producer = o[11] == 0;
		if (producer) {
			if ((a.food -= dt) <= 0) {
				a.food = 0;
				if ((a.starve += dt) >= o[8]) {
					// starved
					effect((int) a.px, (int) a.py - a.h / 2, 6, 0);
					sound(S_LOST);
					if (a.state > 0) eater[a.val] = -1;
					a.free();
					return;
				}
			} else {
				a.starve = 0;
				if ((a.prod += dt) >= o[1]) {
					a.prod = 0;
					drop(a.id == goldHen ? o[10] : o[2], (int) a.px, (int) a.py);
				}
			}
			if (a.state == 2) {
				a.t += dt;
				grass[a.val] = Math.min(6, a.t * 7 / EAT_MS);
				if (a.t >= EAT_MS) {
					grass[a.val] = BARE;
					eater[a.val] = -1;
					a.food = Math.min(o[3], a.food + o[3] * o[9] / 100);
					a.state = 0;
					a.t = 500;
				}
			} else if (a.state == 0 && a.food * 10 < o[3] * 6) {
				int k = nearGrass(a.px, a.py);
				if (k >= 0) {
					eater[k] = a.id;
					a.val = k;
					a.state = 1;
					a.tx = cellX(k);
					a.ty = cellY(k) + S / 4;
				}
			}
		}
		boolean moving = false;
		if (a.state == 0 && a.t > 0) {
			a.t -= dt;
		} else if (a.state != 2) {
			float dx = a.tx - a.px, dy = a.ty - a.py, dist = (float) Math.sqrt(dx * dx + dy * dy);
			float step = o[6] * dt / 1000f * (isSpeedAnimalFarm ? 2 : 1);
			if (dist <= step) {
				a.px = a.tx;
				a.py = a.ty;
				if (a.state == 1) {
					a.state = 2;
					a.t = 0;
				} else {
					a.t = 500 + Util.getRandom(1500);
					a.tx = gx + 20 + Util.getRandom(cols * S - 40);
					a.ty = gy + 30 + Util.getRandom(rows * S - 30);
				}
			} else {
				a.px += dx * step / dist;
				a.py += dy * step / dist;
				moving = true;
				if (Math.abs(dx) > 1) a.dir = dx < 0 ? 1 : 0;
			}
		}
		place(a);
		// bar = food left; rows: 0/1 walk right/left, 2 eat, 3 hungry
		r[6] = producer ? a.food * 100 / o[3] : 0;
		r[9] = a.state == 2 ? 2 : producer && a.food == 0 ? 3 : a.dir;
		r[27] = moving || r[9] >= 2 ? (int) (clock / 100 % 6) : 0;
		r[28] = a.dir;
	}

	private int nearGrass(float x, float y) {
		int best = -1;
		float bd = Float.MAX_VALUE;
		for (int k = 0; k < grass.length; k++) {
			float dx = cellX(k) - x, dy = cellY(k) - y, dd = dx * dx + dy * dy;
			if (grass[k] == 0 && eater[k] < 0 && dd < bd) {
				best = k;
				bd = dd;
			}
		}
		return best;
	}

	// centre of grass cell k (column-major, as the area record)
	private int cellX(int k) {
		return gx + k / rows * S + S / 2;
	}

	private int cellY(int k) {
		return gy + 10 + k % rows * S + S / 2;
	}

	private void drop(int id, int fx, int fy) {
		Unit p = alloc();
		if (p == null || id < 0) return;
		p.set(PRODUCT_UNIT, fx - 20, fy - 30, 40, 40, 1);
		p.type = p.info[5] = id;
		p.info[8] = 50;
	}

	// ---- fabrics and upgrades ----------------------------------------------------------------

	// fabric places (built when the level needs the fabric or the player owns it), the upgrade
	// arrow, the cage level and the VIP helpers switched on
	private void initParts() {
		fab = new Unit[fabricShop.length];
		for (int k = 0; k < fab.length; k++) {
			int pi = fabricShop[k][0], lv = gameData.shopLevel[k + 4];
			int[] pl = place[pi];
			for (int[] f : lvl.fabric) if (f[0] == k) lv = Math.max(lv, Math.max(1, f[1]));
			Unit f = fab[k] = alloc();
			f.set(FABRIC_UNIT, pl[0] + 25, pl[1] + 20, 130, 120, 1);
			int[] r = f.info;
			f.type = r[5] = k;
			r[6] = Math.min(lv, param[FABRIC_LEVEL]);
			r[9] = 60;
			r[10] = 10;
			r[12] = pl[2];
			r[13] = pl[0];
			r[14] = pl[1];
			r[16] = pi;
			r[20] = -1;
		}
		Unit s = alloc();
		unit[s.id] = upg = new upgradeUnit(s.id);
		upg.set(UPGRADE_UNIT, 0, 0, 0, 0, 2);
		upg.hide();
		int v = vip(CAGE_UNIT);
		cageRow = v >= 0 ? 3 + v : Math.max(0, Math.min(2, gameData.shopLevel[3] - 1));
		bearDone = new boolean[lvl.bear.length];
		if ((v = vip(CAT_UNIT)) >= 0) {
			superCat = v == 1;
			helper(6);
		}
		if ((v = vip(DOG_UNIT)) >= 0) helper(v == 1 ? 8 : 7);
		if (vip(GOLDCHICKEN_UNIT) >= 0) goldHen = helper(2);
	}

	private static int vip(int kind) {
		return gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{kind});
	}

	// an animal on a random spot of the grass; its unit id, -1 when the pool is full
	private int helper(int a) {
		Unit u = alloc();
		spawn(a, gx + 20 + Util.getRandom(cols * S - 40), gy + 30 + Util.getRandom(rows * S - 30));
		return u == null ? -1 : u.id;
	}

	// fabrics at work, the upgrade arrow, predators arriving on the level's schedule
	private void parts(int dt) {
		for (Unit f : fab) {
			int[] o = fabricObject[f.type], r = f.info;
			if (f.state == 1) {
				f.t += isSpeedFabric ? 2 * dt : dt;
				int len = o[6] * (100 - o[7] * (r[6] - 1)) / 100;
				r[8] = Math.min(100, f.t * 100 / len);
				if (f.t >= len) {
					// the output drops on the ground beside the fabric
					f.state = 0;
					int[] pl = place[r[16]];
					for (int i = 0; i < o[5]; i++) drop(o[4], pl[3] + 25 * i, pl[4]);
					sound(S_FABRIC);
				}
			}
			r[7] = f.state;
			r[17] = f.state == 1 ? (int) (clock / 100 % 6) : 0;
			r[21] = (int) (clock / 100 % 16);
		}
		upg.update(dt);
		for (int i = 0; i < bearDone.length; i++) {
			int[] b = lvl.bear[i], o = animalObject[b[0]];
			if (bearDone[i] || currentTime < b[1] * 1000L) continue;
			bearDone[i] = true;
			// walks in from its side to the edge of the grass
			int fy = gy + 30 + Util.getRandom(rows * S - 30), ex = b[2] == 0 ? gx + 30 : gx + cols * S - 30;
			int sx = b[2] == 0 ? -o[4] : param[WIDTH_FARM] + o[4];
			int[] p = anim(ANIM_BEAR, sx, fy, Math.abs(ex - sx) * 1000 / o[6] + 1);
			p[3] = b[0];
			p[5] = 1;
			p[16] = ex;
			p[17] = fy;
			sound(S_BEAR);
		}
	}

	// a tap on the upgrade arrow, a predator (its cage) or a fabric; false when none is hit
	private boolean tapPart(int[] r) {
		if (upg.isVisible && upg.hit(r)) {
			openUpgrade();
			return true;
		}
		for (int i = DYN; i < POOL; i++) {
			Unit a = unit[i];
			if (a.kind == ANIMAL_UNIT && animalObject[a.type][11] == 1 && a.hit(r)) {
				cage(a);
				return true;
			}
		}
		for (Unit f : fab) {
			if (f.hit(r)) {
				startFabric(f);
				showUpgrade(f);
				// an empty place goes straight to its build window
				if (f.info[6] == 0) openUpgrade();
				return true;
			}
		}
		return false;
	}

	// a built, idle fabric whose input is in the store
	private boolean ready(Unit f) {
		int[] o = fabricObject[f.type], c = store.count;
		return f.info[6] > 0 && f.state == 0 && c[o[0]] >= o[1] && (o[2] < 0 || c[o[2]] >= o[3]);
	}

	// an idle fabric takes its input from the store and starts work
	private void startFabric(Unit f) {
		int[] o = fabricObject[f.type];
		if (!ready(f)) return;
		take(o[0], o[1]);
		if (o[2] >= 0) take(o[2], o[3]);
		int[] p = anim(ANIM_TOFABRIC, store.x + 80, store.y + 40, 600);
		p[9] = o[0];
		p[16] = f.x + 50;
		p[17] = f.y + 40;
		f.state = 1;
		f.t = 0;
		sound(S_FABRIC);
	}

	private void take(int p, int n) {
		store.count[p] -= n;
		store.used -= n * storeUnit.space(p);
		store.update();
	}

	// the arrow with the price over a building that can be raised
	private void showUpgrade(Unit b) {
		int price = upPrice(b);
		if (price > 0) upg.show(b, price);
	}

	// cash to raise the building one level (a fabric on its empty place: to build it); 0 at the top
	private int upPrice(Unit b) {
		if (b == unit[WELL]) return well[wellRow][4];
		if (b == store) return paramFarm.store[store.info[5]][1];
		if (b == unit[CAR]) return car[carRow][2];
		int k = b.type, lv = b.info[6];
		return lv == 0 ? fabricShop[k][1] : lv < param[FABRIC_LEVEL] ? fabricUpgrade[k][lv - 1] : 0;
	}

	// the upgrade window {-, unit, price, -, kind, level 0-based or fabric kind, fabric level}
	private void openUpgrade() {
		Unit b = unit[upg.target];
		upg.hide();
		if (money < upg.price) {
			anim(ANIM_NOMONEY, upg.x, Math.max(0, upg.y - 60), 1200);
			return;
		}
		int[] y = param_panelYesNo;
		y[1] = b.id;
		y[2] = upg.price;
		y[4] = b.kind;
		y[5] = b.kind == FABRIC_UNIT ? b.type : b == unit[WELL] ? wellRow : b == store ? store.info[5] : carRow;
		y[6] = b.info[6];
		isStop = 1;
		setMode(MODE_OPEN_YESNO);
	}

	// yes in the upgrade window: pays and raises the building for this level, with its drop-in
	private void upgradeYes() {
		Unit b = unit[param_panelYesNo[1]];
		int price = param_panelYesNo[2];
		resume();
		if (money < price) return;
		money -= price;
		effect(b.x + b.w / 2, b.y, 3, -price);
		if (b == unit[WELL]) {
			b.info[5] = ++wellRow;
			water = well[wellRow][0];
			refillT = -1;
			effect(b.x, b.y, 8, 0);
		} else if (b == store) {
			store.cap = paramFarm.store[++store.info[5]][0];
			store.update();
			effect(store.info[17], store.info[18], 9, 0);
		} else if (b == unit[CAR]) {
			b.info[5] = ++carRow;
			store.boxes = car[carRow][0];
			store.update();
			effect(b.x, b.y, 10, 0);
		} else {
			b.info[6]++;
			effect(b.info[13] + 25, b.info[14] + 20, 7, 0);
		}
		sound(S_BUY);
	}

	// ---- predators, cages, cats, dogs --------------------------------------------------------

	// an ANIM_BEAR row walking its feet from (p10,p11) to (p16,p17)
	private void walk(int[] p, int t, int len) {
		int[] o = animalObject[p[3]];
		p[1] = p[10] + (p[16] - p[10]) * t / len - o[4] / 2;
		p[2] = p[11] + (p[17] - p[11]) * t / len - o[5];
		p[6] = p[3] == 4 ? 4 : p[16] < p[10] ? 1 : 0;
		p[9] = (int) (clock / 100 % 6);
	}

	// the predator that walked in starts on the farm
	private void arrive(int[] p) {
		Unit u = alloc();
		spawn(p[3], p[16], p[17]);
		if (u != null) u.t = u.prod = 0;
	}

	// a predator runs off the farm to the nearer side
	private void leave(Unit a) {
		int[] o = animalObject[a.type];
		int w = param[WIDTH_FARM], ex = a.px < w / 2 ? -o[4] : w + o[4];
		int[] p = anim(ANIM_BEAR, (int) a.px, (int) a.py, (int) Math.abs(ex - a.px) * 500 / o[6] + 1);
		p[3] = a.type;
		p[16] = ex;
		p[17] = (int) a.py;
		a.free();
	}

	// predators hunt the farm animals for a while, cats carry products to the store, dogs chase
	// predators off; crush marks fade out
	private void beast(Unit a, int dt) {
		int[] r = a.info;
		if (a.kind == CRUSH_UNIT) {
			r[4] = Math.max(0, 255 - (a.t += dt) * 255 / 3000);
			if (r[4] == 0) a.free();
			return;
		}
		int[] o = animalObject[a.type];
		int role = o[11];
		r[13] = role == 1 ? a.state == 1 ? 3 : 1 : role == 3 ? 1 : 0;
		if (a.state == 1) {
			// in the cage until collected, or it breaks out
			if ((a.starve += dt) >= cageObject[cageRow][1]) breakCage(a);
			r[27] = 0;
			return;
		}
		Unit g = goal(a, role);
		float d = g == null ? 0 : (float) Math.hypot(fx(g) - a.px, fy(g) - a.py);
		if (role == 1) {
			a.food -= dt;
			if ((a.t += dt) >= o[1]) {
				leave(a);
				return;
			}
			if (g != null && d < 40 && a.food <= 0) {
				kill(g);
				a.food = o[8];
				g = null;
			}
		} else if (g != null && d < (role == 2 ? 25 : 50)) {
			if (role == 3) {
				leave(g);
			} else {
				collect(g);
				gameData.addStatistic(gameData.STAT_NOCLICK_PRODUCT);
			}
			g = null;
		}
		float tx = g == null ? a.tx : fx(g), ty = g == null ? a.ty : fy(g), dx = tx - a.px, dy = ty - a.py;
		float dist = (float) Math.hypot(dx, dy), step = o[6] * (role == 2 && superCat ? 2 : 1) * dt / 1000f;
		if (dist <= step) {
			a.px = tx;
			a.py = ty;
			if (g == null) {
				a.tx = gx + 20 + Util.getRandom(cols * S - 40);
				a.ty = gy + 30 + Util.getRandom(rows * S - 30);
			}
		} else {
			a.px += dx * step / dist;
			a.py += dy * step / dist;
			if (Math.abs(dx) > 1) a.dir = dx < 0 ? 1 : 0;
		}
		place(a);
		r[9] = r[28] = a.dir;
		r[27] = (int) (clock / 100 % 6);
		r[22] = role == 1 && g != null && d < 80 ? 1 : -1;
	}

	// what a goes for: the nearest product that fits the store (cat), farm animal (predator) or
	// free predator (dog)
	private Unit goal(Unit a, int role) {
		Unit best = null;
		double bd = Double.MAX_VALUE;
		for (int i = DYN; i < POOL; i++) {
			Unit u = unit[i];
			boolean ok = role == 2 ? u.kind == PRODUCT_UNIT && store.used + storeUnit.space(u.type) <= store.cap
					: u.kind == ANIMAL_UNIT && (role == 1 ? animalObject[u.type][11] == 0 : animalObject[u.type][11] == 1 && u.state == 0);
			double dd = Math.hypot(fx(u) - a.px, fy(u) - a.py);
			if (ok && dd < bd) {
				best = u;
				bd = dd;
			}
		}
		return best;
	}

	// feet point of an animal, or of a product (as drop() placed it)
	private static float fx(Unit u) {
		return u.kind == ANIMAL_UNIT ? u.px : u.x + 20;
	}

	private static float fy(Unit u) {
		return u.kind == ANIMAL_UNIT ? u.py : u.y + 30;
	}

	private void kill(Unit a) {
		effect((int) a.px, (int) a.py - a.h / 2, 6, 0);
		anim(ANIM_DEATH_ANIMAL, (int) a.px, (int) a.py, 600);
		crush((int) a.px, (int) a.py, 0);
		sound(S_LOST);
		if (a.state > 0) eater[a.val] = -1;
		if (a.id == goldHen) goldHen = -1;
		a.free();
	}

	// a fading mark on the ground
	private void crush(int x, int y, int frame) {
		Unit c = alloc();
		if (c == null) return;
		c.set(CRUSH_UNIT, x - 30, y - 40, 60, 60, 0);
		c.info[3] = frame;
		c.info[4] = 255;
	}

	// taps close a cage around a predator stage by stage; a tap on a closed cage sends it to the store
	private void cage(Unit a) {
		int[] c = cageObject[cageRow], o = animalObject[a.type], r = a.info;
		if (a.state == 1 && a.prod >= c[0]) {
			if (!store.add(o[2])) {
				anim(ANIM_STORE_FULL, store.x + 70, store.y - 70, 1200);
				return;
			}
			int[] p = anim(ANIM_TOSTORE, (int) a.px, (int) a.py, 600);
			p[9] = o[2];
			p[16] = store.x + 80;
			p[17] = store.y + 40;
			collected[o[2]]++;
			gameData.addStatistic(gameData.STAT_GET_PREDATOR);
			sound(S_COLLECT);
			a.free();
			return;
		}
		a.state = 1;
		a.starve = 0;
		a.prod++;
		r[13] = 3;
		r[18] = 1 + (a.prod - 1) * (c[2] - 1) / Math.max(1, c[0] - 1);
		r[20] = cageRow;
		r[21] = o[13];
		r[22] = -1;
		sound(S_CAGE);
	}

	// the cage left alone breaks and the predator is free again
	private void breakCage(Unit a) {
		int[] r = a.info;
		anim(ANIM_BOOM_CAGE, a.x + a.w / 2 - 45, a.y + r[21] + a.h / 2 - 45, 600);
		effect(a.x, a.y + r[21], 5, 0);
		crush((int) a.px, (int) a.py, 1);
		a.state = a.prod = r[18] = 0;
		r[13] = 1;
		sound(S_BOOM);
	}

	// ---- time bonus, boosters, lessons, award statistics -------------------------------------

	// booster slots 0 freeze, 1 revive, 2 fast animals, 3 fast factories (gameData.buyMoneyBox);
	// the level (1-based) from which each shows, as the booster shop unlocks them
	private static final int[] UNLOCK = {19, 17, 15, 9};
	// ms: a button's cooldown after use, the freeze, the speed boosters
	static final int COOL_MS = 30000, FREEZE_MS = 10000, SPEED_MS = 20000;
	// in-level lessons of the free farm: first and last lessonInfo row per level (gameData.lessonLevelId)
	private static final int[][] LESSONS = {{1, 6}, {9, 17}, {22, 26}, {27, 30}, {31, 33}, {34, 34}, {35, 35}, {36, 38}};
	// buttons 0 time bonus, 1..4 boosters (null: not in this level); cooldown per button, effect ms per slot
	final Unit[] boost = new Unit[5];
	final int[] cool = new int[5], boostT = new int[4];
	// farm animals (0..3) alive and lost so far; the lesson row running (-1 none) and the group's last
	private final int[] alive = new int[4], dead = new int[4];
	int lessonId = -1;
	private int lessonEnd, wellSeen, caged;
	private boolean carHome, storeFull, allPlace, lost;

	// the time and booster buttons this level shows, the first lesson step not yet done
	private void extras() {
		for (int k = 0; k < 5; k++) {
			if (k > 0 && level.farmIndex == 0 && level.levelIndex + 1 < UNLOCK[k - 1]) continue;
			Unit u = boost[k] = alloc();
			u.set(BUTTON_UNIT, k == 0 ? 756 : 540 + 56 * k, k == 0 ? 14 : 80, 48, 48, 3);
			u.type = u.info[7] = k == 0 ? BTN_ADD_TIME : BTN_BOOSTER_1 + k - 1;
			u.info[6] = 10 + k;
			u.info[8] = 1;
		}
		if (level.farmIndex == 0 && level.levelIndex < LESSONS.length) {
			lessonId = LESSONS[level.levelIndex][0];
			lessonEnd = LESSONS[level.levelIndex][1];
			// a finished step is not shown again
			while (lessonId >= 0 && gameData.lessonState[lessonId] == 1) lessonId = lessonId < lessonEnd ? lessonId + 1 : -1;
		}
		// a build step still to come: the place it points at stands empty, to be built with level cash
		for (int i = lessonId; i >= 0 && i <= lessonEnd; i++) {
			int[] L = gameData.lessonInfo[i];
			if (L[6] == gameData.LESSON_BUYFABRIC && gameData.lessonState[i] == 0) for (Unit f : fab) if (f.hit(spot(L))) f.info[6] = 0;
		}
		watch(false);
	}

	// per frame: cooldowns and effects (the freeze holds the clock), the button records, the lesson step
	private void boosters(int dt) {
		if (isStop == 0 && (mode == MODE_GAME || mode == MODE_BOOSTER_PAUSE)) {
			for (int k = 0; k < 5; k++) cool[k] = Math.max(0, cool[k] - dt);
			for (int s = 0; s < 4; s++) boostT[s] = Math.max(0, boostT[s] - dt);
			isSpeedAnimalFarm = boostT[2] > 0;
			isSpeedFabric = boostT[3] > 0;
			int m = boostT[0] > 0 ? MODE_BOOSTER_PAUSE : MODE_GAME;
			if (mode != m) setMode(m);
			// the level clock stands still in the freeze
			if (boostT[0] > 0) startTime += dt;
			for (int i = DYN; i < POOL; i++) {
				Unit u = unit[i];
				if (u.kind == PRODUCT_UNIT && boostT[0] > 0) {
					// frozen products do not age
					u.t -= dt;
					u.info[16] = (int) (clock / 100 % 16);
				} else if (u.kind == ANIMAL_UNIT && isSpeedAnimalFarm && animalObject[u.type][11] == 0 && u.food > 0) {
					u.prod += dt;
				}
			}
			for (int[] p : animationTurn) {
				if (p[0] != ANIM_RESTORE_BOOSTER) continue;
				p[3] = Math.min(5, p[12] * 6 / p[13]);
				if (p[12] + dt >= p[13]) {
					p[0] = 0;
					spawn(p[7], p[16], p[17]);
				}
			}
			watch(true);
		}
		for (int k = 0; k < 5; k++) {
			if (boost[k] == null) continue;
			boost[k].info[5] = usable(k) ? 0 : 1;
			boost[k].info[12] = (cool[k] * 100 + COOL_MS - 1) / COOL_MS;
		}
		int[] L = lessonId >= 0 ? gameData.lessonInfo[lessonId] : null;
		int[] p = L != null && (mode == MODE_GAME || mode == MODE_OPEN_STORE || mode == MODE_OPEN_YESNO) ? lessonPoint(L) : null;
		// the upgrade step points at the well's arrow
		if (p != null && L[6] == gameData.LESSON_UPGRADE && mode == MODE_GAME && !upg.isVisible) showUpgrade(unit[WELL]);
		if (p == null) {
			lesson = lessonTap = null;
		} else if (lesson == null || lesson[1] != p[0] || lesson[2] != p[1]) {
			lesson = new int[]{L[4], p[0], p[1], L[6]};
			lessonTap = null;
		}
	}

	private boolean usable(int k) {
		if (cool[k] > 0) return false;
		if (k == 0) return gameData.Game_TIMEBONUS > 0;
		return boosterLoc[k - 1] > 0 && (k != 2 || dead[0] + dead[1] + dead[2] + dead[3] > 0);
	}

	private void useBoost(int k) {
		if (!usable(k)) return;
		if (k == 0) {
			usedTimeBonus();
		} else {
			int s = k - 1;
			if (s == 1) revive();
			else boostT[s] = s == 0 ? FREEZE_MS : SPEED_MS;
			boosterLoc[s]--;
			gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_ADD, new int[]{s, -1});
		}
		cool[k] = COOL_MS;
		sound(S_CLICK);
	}

	// a lost farm animal comes back down on the grass (drawn for types 0..2; a pig at once)
	private void revive() {
		int t = 0;
		while (dead[t] == 0) t++;
		dead[t]--;
		int[] o = animalObject[t];
		int fx = gx + 20 + Util.getRandom(cols * S - 40), fy = gy + 30 + Util.getRandom(rows * S - 30);
		if (t > 2) {
			spawn(t, fx, fy);
			return;
		}
		int[] p = anim(ANIM_RESTORE_BOOSTER, fx - o[4] / 2 - gx, fy - o[5] - gy, 1200);
		p[7] = t;
		p[16] = fx;
		p[17] = fy;
	}

	// a tap on a time/booster button; in the freeze any other touch picks the product under it
	private boolean extraTap(int c, int[] r) {
		for (int k = 0; k < 5; k++) {
			if (boost[k] != null && boost[k].hit(r)) {
				useBoost(k);
				playDown = c == COMMAND_TAP;
				return true;
			}
		}
		if (c != COMMAND_TAP_BOOSTERPAUSE) return false;
		for (int i = DYN; i < POOL; i++) {
			if (unit[i].kind == PRODUCT_UNIT && unit[i].hit(r)) {
				collect(unit[i]);
				break;
			}
		}
		return true;
	}

	// the spot of lesson row L: the unit its action is about, else the table point (MenuLesson
	// centres its hole 70,50 off it); null while the product or predator it waits for is absent,
	// the store is empty or the fabric to start lacks its input
	private int[] lessonPoint(int[] L) {
		int a = L[6], pr = lessonProduct(a);
		if (a == gameData.LESSON_TOSTORE && store.getList() == null) return null;
		if (a == gameData.LESSON_FABRIC_ON) for (Unit f : fab) if (f.hit(spot(L)) && !ready(f)) return null;
		Unit u = a == gameData.LESSON_02 ? unit[WELL] : a == gameData.LESSON_TOSTORE ? store : null;
		if (a == gameData.LESSON_TOCITY) for (int i = BTN; i < DYN; i++) if (unit[i].type == B_CITY) u = unit[i];
		if (pr >= 0 || a == gameData.LESSON_BOARCLICK) {
			if (mode != MODE_GAME) return null;
			for (Unit v : unit) {
				if (pr >= 0 ? v.kind == PRODUCT_UNIT && v.type == pr : v.kind == ANIMAL_UNIT && animalObject[v.type][11] == 1) u = v;
			}
			if (u == null) return null;
		}
		if (a == gameData.LESSON_TOCAR) return new int[]{store.listBox[0] + store.listBox[2] / 2, store.listBox[1] + 15 + param[STORE_WND_ITEM_STEP] / 2};
		return u != null ? new int[]{u.x + u.w / 2, u.y + u.h / 2} : spot(L);
	}

	// the table point of lesson row L as a 1x1 touch
	private static int[] spot(int[] L) {
		return new int[]{L[2] + 70, L[3] + 50, 1, 1};
	}

	// the product a "put it in the store" step waits for, -1 for other actions
	private static int lessonProduct(int a) {
		return a == gameData.LESSON_EGG_TO_STORE ? 0 : a == gameData.LESSON_HAM_TO_STORE ? 3 : a == gameData.LESSON_DOUGH_TO_STORE ? 4 : -1;
	}

	// a lesson bubble holds the touches: a tap on its box (no action) or on its spot moves it on,
	// and touches on the spot go on to the farm; a product step moves on when the product is stored
	private boolean lessonTouch(int c, int[] r) {
		if (c == COMMAND_TAP_UP && playDown) return true;
		boolean in = lessonTap != null && Util.Intersect(lessonTap, r) != null, act = lesson[3] != ACTION_NONE;
		if (c == COMMAND_TAP) playDown = true;
		if (!in) return false;
		if ((c == COMMAND_TAP || c == COMMAND_TAP_UP) && lessonProduct(lesson[3]) < 0) lessonDone();
		return act;
	}

	private void lessonDone() {
		gameData.lessonState[lessonId] = 1;
		gameData.addStatistic(gameData.STAT_LESSON);
		lessonId = lessonId < lessonEnd ? lessonId + 1 : -1;
		lesson = lessonTap = null;
	}

	// a product put in the store: its award statistic and the lesson step waiting for it
	private void got(int type) {
		int s = type == 0 ? gameData.STAT_GET_EGG : type == 5 ? gameData.STAT_GET_CHEESE : type == 6 ? gameData.STAT_GET_CREAM
				: type == 8 ? gameData.STAT_GET_BIGMACK : 0;
		if (s > 0) gameData.addStatistic(s);
		if (lessonId >= 0 && lessonProduct(gameData.lessonInfo[lessonId][6]) == type) lessonDone();
	}

	// award statistics of what changed on the farm (count false only notes the state); lost animals
	private void watch(boolean count) {
		boolean home = unit[CAR].info[7] == 1, full = store.info[6] >= 100;
		int built = 0, places = 0, cages = 0;
		int[] n = new int[4];
		for (Unit u : unit) {
			if (u.kind == ANIMAL_UNIT && u.type < 4) n[u.type]++;
			else if (u.kind == ANIMAL_UNIT && u.info[13] == 3) cages++;
			else if (u.kind == FABRIC_UNIT) {
				places++;
				if (u.info[6] > 0) built++;
			}
		}
		for (int t = 0; t < 4; t++) {
			if (n[t] < alive[t]) dead[t] += alive[t] - n[t];
			alive[t] = n[t];
		}
		boolean all = places > 0 && built == places;
		if (count) {
			if (carHome && !home) gameData.addStatistic(gameData.STAT_FLY_TO_CITY);
			if (full && !storeFull) gameData.addStatistic(gameData.STAT_FULL_STORE);
			if (all && !allPlace) gameData.addStatistic(gameData.STAT_ALL_PLACE);
			if (wellRow != wellSeen && wellRow == 3) gameData.addStatistic(gameData.STAT_WELL_MAX);
			// several predators in cages at once
			if (cages > 1 && caged < 2) gameData.addStatistic(gameData.STAT_MANY_PREDATOR);
		}
		caged = cages;
		carHome = home;
		storeFull = full;
		allPlace = all;
		wellSeen = wellRow;
		for (int[] p : animationTurn) lost |= p[0] == ANIM_BOOM_PRODUCT;
	}

	// awards of a won level, then the count the result window and the quit path show
	private void wonStats() {
		gameData.addStatistic(gameData.STAT_LEVEL_COMPLETE);
		gameData.addStatistic(gameData.STAT_CALC_STAR);
		if (!lost) gameData.addStatistic(gameData.STAT_NOLOSTPROFUCT);
		if (lvl.timePass * 1000 - finishTime < 5000) gameData.addStatistic(gameData.STAT_SUPER_NULL);
		Globals.numNewAward = gameData.getAwardOn();
		toAward = Globals.numNewAward > 0 ? 1 : 0;
	}

	// ---- queues ------------------------------------------------------------------------------

	private int[] anim(int type, int x, int y, int ms) {
		for (int[] p : animationTurn) {
			if (p[0] == 0) {
				Arrays.fill(p, 0);
				p[0] = type;
				p[1] = p[10] = x;
				p[2] = p[11] = y;
				p[13] = ms;
				p[14] = 100;
				return p;
			}
		}
		return spare;
	}

	private void effect(int x, int y, int id, int value) {
		if (effectNewN < effectNew.length) {
			int[] e = effectNew[effectNewN++];
			e[0] = x;
			e[1] = y;
			e[2] = id;
			e[3] = value;
		}
	}

	private void sound(int id) {
		if (soundN < sound.length) sound[soundN++] = id;
	}
}
