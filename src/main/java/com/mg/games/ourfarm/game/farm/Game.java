package com.mg.games.ourfarm.game.farm;

import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.d;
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
	private static final int AREA = 0, WELL = 1, STORE = 2, CAR = 3, LABEL = 4, BTN = 5, DYN = 17, POOL = 96;
	// Game-internal button ids (BUTTON_UNIT [7])
	static final int B_PAUSE = 100, B_START = 101, B_CONTINUE = 102, B_MAP = 103, B_RESTART = 104, B_YES = 105,
			B_NO = 106, B_OK = 107, B_QUIT = 108, B_RETRY = 109, B_CLOSE = 110, B_CITY = 111;
	// sounds
	private static final int S_GRASS = 0, S_WELL = 1, S_COLLECT = 2, S_BUY = 3, S_TARGET = 6, S_CAR = 8, S_COINS = 9,
			S_LOST = 12, S_WON = 13, S_TIMEOUT = 14, S_CLICK = 15;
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
				{B_CITY, 9, sx + 540, sy + 160, 120, 60, 1 << MODE_OPEN_STORE}};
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
		if (mode == MODE_GAME && isStop == 0) {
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
		setMode(MODE_GAME);
	}

	public void usedTimeBonus() {
		if (gameData.Game_TIMEBONUS <= 0) return;
		gameData.Game_TIMEBONUS--;
		timeBonusGame += lvl.levelStatic[4] * 1000;
		anim(ANIM_ADDTIME_BOOSTER, taskPos[0], taskPos[1], 600);
	}

	public void actionLesson(int code) {
		// in-level lessons run no steps yet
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
		d.numNewAward = gameData.getAwardOn();
		toAward = d.numNewAward > 0 ? 1 : 0;
	}

	// ---- input -------------------------------------------------------------------------------

	private void touch(int c, int[] r) {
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
		else if (id == B_CLOSE) resume();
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
		} else if (unit[WELL].hit(r)) {
			refill();
		} else if (store.hit(r) || unit[CAR].info[7] == 1 && unit[CAR].hit(r)) {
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
		// animals and products
		for (int i = DYN; i < POOL; i++) {
			Unit u = unit[i];
			if (u.kind == ANIMAL_UNIT) animal(u, dt);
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
			if (p[0] == ANIM_TOSTORE || p[0] == ANIM_TOGOLD) {
				p[10] = p[1] + (p[16] - p[1]) * t / len;
				p[11] = p[2] + (p[17] - p[2]) * t / len - 240 * t * (len - t) / len / len;
			} else if (p[0] == ANIM_ADD_ANIMAL) {
				p[11] = p[4] - 300 + 300 * t / len;
			} else if (p[0] == ANIM_BOOM_PRODUCT || p[0] == ANIM_ADDTIME_BOOSTER) {
				p[3] = Math.min(5, t * 6 / len);
			}
			if (p[12] >= len) {
				if (p[0] == ANIM_ADD_ANIMAL) spawn(p[9], p[1], p[2]);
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
					drop(o[2], (int) a.px, (int) a.py);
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
