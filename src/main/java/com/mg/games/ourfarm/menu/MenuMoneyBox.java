/*
 * Runs the in-game shop window that lists rows of gameData.moneyBoxTab as pairs of cards in a
 * scrolling container, with a normal mode and a booster mode (mode 1). The static ShowForm
 * variants pick and trim the table, set mode and the target tab, then show the single instance
 * held in FormThis. OnShow rebuilds the list through initCard, fill and reCalculator, then scrolls
 * it via setTab. Card taps in Process open purchase or store flows, and OnModalWinClose applies
 * their results, saves the profile and queues a particle effect that the next Draw starts. DoFrame
 * animates the gold and crystal counters, repeats the crystal selector buttons and tracks the page
 * shown by the dots in DrawPost.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

/**
 * Overrides MG_WINDOW hooks; instance methods reach widgets through GetObject by numeric object
 * id.
 */
public class MenuMoneyBox extends MG_WINDOW {

    public static final int WinID = 7;
    /**
     * 0 shows the normal (or trimmed) table and 1 the booster table; fill, update, setTab and the
     * purchase handlers branch on it.
     */
    public static int mode = 0;

    /**
     * Mirrors paramPlus[4] == 1; DoFrame compares it with the live flag so update runs once when
     * the first purchase happens while the window is open.
     */
    public static boolean isFirstBuy = false;

    private static final int ElementID = 0;
    private static final int BaseContID = 5;

    /**
     * Crystals selected for conversion into gold, kept within 0..Game_VIPCOIN by addDiamond and
     * reset to 0 when a card is tapped.
     */
    public static int diamond;

    /**
     * Gold given per selected crystal; reCalculator shows diamond * 50, so 3 crystals show 150.
     */
    public static final int OneDiamond = 50;

    /**
     * Set by the constructor; the static ShowForm methods and several instance methods address
     * widgets through it, so the most recently constructed instance is the one shown.
     */
    private static MenuMoneyBox FormThis;

    /**
     * Row count of the current moneyBoxTab; each list element shows two rows.
     */
    private static int moneyBoxNum;

    private MG_SPRITE backSprite;
    /**
     * Number of list elements, moneyBoxNum / 2 rounded up.
     */
    public int allColumn;

    /**
     * Table row of the tapped card, read again when the purchase confirmation closes.
     */
    private int selectedIndex;
    /**
     * List scroll saved before a modal opens and restored through setListShift after it closes;
     * addEffect also offsets by it.
     */
    private int shift;
    private int shiftX;
    /**
     * Next level plus one, read by update for the button 53 and object 54 gates.
     */
    private int currenLvl;

    /**
     * Page dot sprite: frame 0 is drawn for every page and frame 1 over the current one.
     */
    private MG_SPRITE pagePoint;
    /**
     * Page count derived from the list length at 910 pixels a page.
     */
    private int pageNum;
    private int pagePointX;
    private int pagePointY;
    private int pagePointStep;
    private int pointTime;

    /**
     * Current page, recomputed each DoFrame from the clamped scroll offset.
     */
    private int page;
    /**
     * x and y for the next award effect, filled by addEffect.
     */
    private int[] effectPos = new int[2];

    /**
     * Row index whose purchase just succeeded, or -1; Draw consumes it once to spawn the effect.
     */
    public static int isAddEffect = -1;
    /**
     * True when the window opened in mode 0 while paramPlus[2] was 0; Draw watches for
     * paramPlus[2] turning 1 so it can drop the first row.
     */
    public static boolean isStarterPack = false;

    /**
     * Accelerating steps for the held crystal buttons; autoCurrent advances before each use, so
     * after a reset the first repeat adds autoStep[1].
     */
    private int[] autoStep = {1, 1, 1, 2, 2, 5, 5, 5,
	10, 10, 10, 20, 20, 20, 30, 30, 30
    };

    private int autoCurrent = 0;
    /**
     * Time of the last repeat; repeats happen at most every TIME_REPEAT (100) ms.
     */
    private long timeRepeatButton;
    private int TIME_REPEAT = 100;

    MG_TEXT textVideo = null;
    MG_ANIMATION animVideo = null;

    /**
     * Suffixes for discount labels, indexed by moneyBoxTab column 10.
     */
    private String[] disStr = {"", "!", "K", "K!"};

    /**
     * Runs the particle effect tasks: processed in DoFrame, drawn in DrawPost, stopped in OnClose.
     */
    private TaskManager tm;
    /**
     * Shared parameter array from tm; showEffect writes the effect position into its first two
     * slots before each add.
     */
    private int[] tmpTask;
    private Emitter[] emitters;

    /**
     * Registers this instance in FormThis and loads the award emitters once; their sprite is
     * attached later in StartOnce.
     */
    public MenuMoneyBox() {
	super(WinID);
	FormThis = this;

	tm = new TaskManager();
	tmpTask = tm.getTmpTaskParam();
	emitters = Emitter.loadEmitters("effects/award.dat");
    }

    @Override
    public boolean StartOnce() {
	// Particle sprite 125 is bound to every loaded emitter here, after the constructor has loaded
	// them.
	backSprite = MG_ENGINE.Render.GetSprite(146);

	MG_SPRITE particles = MG_ENGINE.Render.GetSprite(125);
	Emitter.setEmitterSprite(emitters, particles);
	return true;
    }

    /**
     * Opens the normal shop with the default scroll. In normal main mode the normal table is used,
     * and once paramPlus[2] is 1 a copy replaces it in which row i comes from row i+1, so 9 rows
     * become 8.
     */
    public static void ShowForm() {
	mode = 0;
	isStarterPack = (gameData.paramPlus[2] == 0);
	if (Globals.Mode_Main == Globals.MODE_NORMAL) {
	    if (Globals.Mode_Main == Globals.MODE_NORMAL) {
		gameData.moneyBoxTab = gameData.moneyBoxTab_Normal;
	    } else {
		gameData.moneyBoxTab = gameData.moneyBoxTab_Amazon;
	    }

	    // drop the first entry of the table
	    if (gameData.paramPlus[2] == 1) {
		int num = gameData.moneyBoxTab.length - 1;
		gameData.moneyBoxTab = new int[num][];

		if (Globals.Mode_Main == Globals.MODE_NORMAL) {
		    for (int i = 0; i < num; i++) {
			gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Normal[i + 1];
		    }
		}
	    }
	}

	// Counted after trimming, so initCard and fill see the shortened table.
	moneyBoxNum = gameData.moneyBoxTab.length;

	// -1 makes setTab use its default position.
	pageTab = -1;
	if (FormThis != null) {
	    FormThis.Show();
	}
    }

    private static int pageTab;

    /**
     * Same table setup as ShowForm(), then stores tab for setTab: 1, 2 and 3 pick fixed scroll
     * positions.
     */
    public static void ShowForm(int tab) {
	mode = 0;
	isStarterPack = (gameData.paramPlus[2] == 0);
	if (Globals.Mode_Main == Globals.MODE_NORMAL) {
	    if (Globals.Mode_Main == Globals.MODE_NORMAL) {
		gameData.moneyBoxTab = gameData.moneyBoxTab_Normal;
	    } else {
		gameData.moneyBoxTab = gameData.moneyBoxTab_Amazon;
	    }

	    // drop the first entry of the table
	    if (gameData.paramPlus[2] == 1) {
		int num = gameData.moneyBoxTab.length - 1;
		gameData.moneyBoxTab = new int[num][];

		if (Globals.Mode_Main == Globals.MODE_NORMAL) {
		    for (int i = 0; i < num; i++) {
			gameData.moneyBoxTab[i] = gameData.moneyBoxTab_Normal[i + 1];
		    }
		}
	    }
	}

	moneyBoxNum = gameData.moneyBoxTab.length;

	pageTab = -1;
	// tab is the tab OnShow scrolls to; -1 uses the default shift.
	pageTab = tab;
	if (FormThis != null) {
	    FormThis.Show();
	}
    }

    /**
     * Switches to the booster table in mode 1 without trimming.
     */
    public static void ShowFormBooster() {
	mode = 1;
	gameData.moneyBoxTab = gameData.moneyBoxTab_Booster;
	moneyBoxNum = gameData.moneyBoxTab.length;
	pageTab = -1;
	if (FormThis != null) {
	    FormThis.Show();
	}
    }

    private static final int pagePointID = 24;

    /**
     * Order matters: restoreWindowState must run first because it sets CntBase, which initCard and
     * the page math use. The counters start at the real values, so nothing animates on open.
     */
    @Override
    public boolean OnShow(boolean Modal) {

	isFirstBuy = (gameData.paramPlus[4] == 1);
	currenLvl = gameData.getNextLevel(0) + 1;

	restoreWindowState();

	screenCristalls = gameData.Game_VIPCOIN;
	screenGold = gameData.money;

	initCard();

	GetObject(52).setVisible(false);
	// Object 16 is shown only below the level-14 gate that also blocks crystal conversion and
	// auto-repeat.
	GetObject(16).setVisible(gameData.getNextLevel(0) < 14);
	MG_ANIMATION anim = (MG_ANIMATION) GetObject(pagePointID);
	anim.setVisible(false);
	pagePoint = anim.getSprite();
	// For example, a lastElementPos of -1820 gives 1820 / 910 + 1 = 3 pages.
	pageNum = -CntBase.getLastElementPos() / 910 + 1;
	pagePointStep = pagePoint.getWidth();
	// Centres the dot row on the hidden animation; since the step equals the sprite width this is
	// cx - width * pageNum / 2, so width 20 and 3 pages start 30 left of centre.
	pagePointX = anim.getDrawCx() - ((pagePointStep * pageNum) - (pagePointStep - pagePoint.getWidth())) / 2;
	pagePointY = anim.getDrawCy();

	update();

	// Called with isScroll true, so a default tab places the list one window width in (positive
	// shift) instead of at 30.
	setTab(pageTab, true);

	return true;
    }

    /**
     * Acts only in normal main mode. Tabs 1 and 2 first switch a booster window back to the normal
     * table through ShowForm(), and tab 3 applies only in mode 0. The first page sits at 30 and
     * each later page 960 further left, giving -930 and -1890.
     */
    private void setTab(int page, boolean isScroll) {
	if (Globals.Mode_Main == Globals.MODE_NORMAL) {
	    if (page <= 0) {

		if (isScroll) {
		    CntBase.setShift(getWidth());

		} else {
		    CntBase.setShift(30);
		}
	    }
	    if (page == 1) {
		if (mode == 1) {
		    ShowForm();
		}
		CntBase.setShift(-930);
	    }
	    if (page == 2) {
		if (mode == 1) {
		    ShowForm();
		}
		CntBase.setShift(30);
	    }
	    if (page == 3) {
		if (mode == 0) {
		    CntBase.setShift(-1890);
		}
	    }
	}

    }

    /**
     * Clones emitters[0] so each effect runs with its own state; tm receives the position through
     * the shared tmpTask array.
     */
    private void showEffect() {
	tmpTask[0] = effectPos[0];
	tmpTask[1] = effectPos[1];

	Emitter emitter = emitters[0].clone();
	ShowEffectTask task = new ShowEffectTask(emitter);
	tm.add(task, tmpTask);

    }

    /**
     * Rounds up: 7 rows give 3 + 1 = 4 elements, the last one with an empty second slot.
     * UseWindowList builds the elements in container BaseContID before fill reads them.
     */
    private void initCard() {
	allColumn = moneyBoxNum / 2;
	allColumn += (moneyBoxNum - (allColumn * 2));
	UseWindowList(BaseContID, 0, 0, allColumn);
	fill();
	reCalculator();
    }

    @Override
    public boolean Draw() {
	MG_ENGINE.Render.SetRGBA(0xff, 0xff, 0xff, 0xff);
	// A purchase result is pending: texts and scroll are refreshed before the effect is placed,
	// because addEffect uses shift.
	if (isAddEffect != -1) {
	    reCalculator();
	    setListShift(shift);

	    addEffect(isAddEffect);

	    isAddEffect = -1;
	}
	// Starter pack bought while open: once paramPlus[2] is 1 and no effect task is still running,
	// reload the table without its first row, scroll to the start, clear the flag and save.
	if ((mode == 0) && isStarterPack) {
	    if ((gameData.paramPlus[2] == 1) && (tm != null) && (tm.getTaskCount() == 0)) {
		ShowForm(-1);
		CntBase.setShift(30);
		isStarterPack = false;
		gameData.saveUserData();
	    }
	}
	int size = 128 * 1024;
	backSprite.Draw(0, 0, 0, 0, 0, size, size, 0);
	return (true);
    }

    @Override
    public boolean DrawPost() {
	try {
	    int px = pagePointX;
	    // Every page gets frame 0 and the current page also gets frame 1 on top; effects are drawn
	    // after the dots so they appear above them.
	    for (int i = 0; i < pageNum; i++) {
		pagePoint.Draw(px, pagePointY, 0);
		if (i == page) {
		    pagePoint.Draw(px, pagePointY, 1);
		}
		px += pagePointStep;
	    }

	    tm.draw();
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
	return true;
    }

    @Override
    public boolean OnClose() {
	// Stops running effect tasks so none carry over to the next opening.
	tm.stop();
	return true;
    }

    /**
     * Before the first purchase (paramPlus[4] is 0), button 53 shows state 3 below level 15, and
     * object 54 appears only from MenuMapsMain.ReklamaLevel on. After the first purchase, button
     * 53 uses state 0 and 54 stays hidden. Booster mode hides both.
     */
    public void update() {
	if (gameData.paramPlus[4] == 0) {
	    if (currenLvl < 15) {
		((MG_BUTTON) FormThis.GetObject(53)).setPressed(3);
	    } else {
		((MG_BUTTON) FormThis.GetObject(53)).setPressed(0);
	    }

	    if (currenLvl < MenuMapsMain.ReklamaLevel) {
		FormThis.GetObject(54).setVisible(false);
	    } else {
		FormThis.GetObject(54).setVisible(true);
	    }
	} else {
	    ((MG_BUTTON) FormThis.GetObject(53)).setPressed(0);
	    FormThis.GetObject(54).setVisible(false);
	}
	if (mode == 1) {
	    FormThis.GetObject(54).setVisible(false);
	    FormThis.GetObject(53).setVisible(false);
	} else {
	    FormThis.GetObject(53).setVisible(true);
	}

    }

    @Override
    public boolean DoFrame() {
	// Advances the counter animation before the displayed values are written to objects 21 and 22.
	calcScreenScore();

	// Reacts once when the first purchase flag turns on while the window is open.
	if (!isFirstBuy && (gameData.paramPlus[4] == 1)) {
	    isFirstBuy = true;
	    update();
	}

	((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer.toString(screenGold));
	((MG_TEXT) FormThis.GetObject(22)).setTextStr(Integer.toString(screenCristalls));

	try {
	    int autoMinus = ((MG_BUTTON) FormThis.GetObject(13)).getFrame();
	    int autoPlus = ((MG_BUTTON) FormThis.GetObject(14)).getFrame();
	    if (gameData.getNextLevel(0) >= 14) {
		if (autoMinus == 0 || autoPlus == 0) {
		    // Each repeat waits TIME_REPEAT ms, advances autoCurrent, then removes or adds
		    // autoStep[autoCurrent], and minus wins when both buttons report frame 0. Ten repeats
		    // from a reset add 1+1+2+2+5+5+5+10+10+10 = 51, limited by addDiamond.
		    if ((System.currentTimeMillis() - timeRepeatButton) > TIME_REPEAT) {
			timeRepeatButton = System.currentTimeMillis();
			if (autoCurrent < autoStep.length - 1) {
			    autoCurrent++;
			}
			addDiamond((autoMinus == 0 ? -1 : 1) * autoStep[autoCurrent]);
			reCalculator();
		    }

		}
	    }

	    // Clamps the offset to [lastElementPos, 0] so overscroll yields no out-of-range page; an
	    // offset of -1000 gives page 1.
	    int pos = CntBase.getOffset();
	    if (pos > 0) {
		pos = 0;
	    }
	    if (pos < CntBase.getLastElementPos()) {
		pos = CntBase.getLastElementPos();
	    }
	    page = (-pos) / 910;

	    // Effects advance by the engine frame delay.
	    int dt = com.mg.engine.MG_ENGINE.getTaktMilisecDelay();
	    tm.process(dt);
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
	return (true);
    }

    /**
     * RestoreState then RememberState resets widgets to their saved layout and saves it again.
     * CntBase is re-read and sized to the screen width minus twice its x, leaving equal margins.
     */
    public boolean restoreWindowState() {
	RestoreState();
	RememberState();
	CntBase = (MG_CONTAINER) GetObject(BaseContID);
	CntBase.setWidth(MG_ENGINE.WidthScreen - CntBase.getDrawCx() * 2);

	return true;
    }

    /**
     * Writes the real gold and crystal values, but DoFrame overwrites objects 21 and 22 with the
     * animated values on the next frame. Objects 44 to 47 show commandGame(9, {i}) for i 0..3.
     */
    public void reMainInfo() {
	((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer.toString(gameData.money));
	((MG_TEXT) FormThis.GetObject(22)).setTextStr(Integer.toString(gameData.Game_VIPCOIN));

	for (int i = 0; i < 4; i++) {
	    int num = gameData.commandGame(9, new int[]{i});
	    ((MG_TEXT) FormThis.GetObject(i + 44)).setTextStr(Integer.toString(num));
	}
    }

    /**
     * Also shows force as current/max, the time bonus, and the crystal selection with its gold
     * value.
     */
    public void reCalculator() {
	reMainInfo();

	((MG_TEXT) FormThis.GetObject(4)).setTextStr(Integer.toString(gameData.Game_Force)
	    + "/" + Integer.toString(gameData.Game_ForceMax));

	((MG_TEXT) FormThis.GetObject(25)).setTextStr(Integer.toString(gameData.Game_TIMEBONUS));

	((MG_TEXT) FormThis.GetObject(10)).setTextStr(Integer.toString(diamond));
	((MG_TEXT) FormThis.GetObject(9)).setTextStr(Integer.toString(diamond * OneDiamond));
    }
    public int screenCristalls;
    public int screenGold;

    /**
     * Each list element holds two cards: children 0-7 for row k and 8-15 for row k+1, so k
     * advances twice per element. Columns used are 0 type, 1 sprite, 2 frame, 3 text, 5 coin
     * price, 6 store product or -1, and 9 to 11 for the discount.
     */
    public void fill() {
	CntBase.ChildrenRemove(ElementID);

	// In booster mode, buttons 27 and 28 play no sound.
	if (mode == 1) {
	    ((MG_BUTTON) GetObject(27)).enableSound(false);
	    ((MG_BUTTON) GetObject(28)).enableSound(false);
	}

	((MG_ANIMATION) FormThis.GetObject(7)).setFrame(mode);

	FormThis.GetObject(17).setVisible(mode == 0);
	FormThis.GetObject(43).setVisible(mode == 1);

	int lvlMax = gameData.getNextLevel(0) + 1;
	int k = 0;
	for (int i = 0; i < allColumn; i++) {

	    MG_CONTAINER elementList = (MG_CONTAINER) CntBase.GetElement(i);

	    MG_ANIMATION animA = (MG_ANIMATION) elementList.GetChildren(0);
	    MG_TEXT nameTextA = (MG_TEXT) elementList.GetChildren(1);

	    MG_ANIMATION priceCircleTextA = (MG_ANIMATION) elementList.GetChildren(3);
	    MG_TEXT priceTextA = (MG_TEXT) elementList.GetChildren(4);
	    MG_TEXT coinPriceTextA = (MG_TEXT) elementList.GetChildren(5);
	    MG_TEXT discountTextA = (MG_TEXT) elementList.GetChildren(6);
	    MG_TEXT discountAltTextA = (MG_TEXT) elementList.GetChildren(7);

	    // A null discount hides both labels; column 11 picks which of the two labels shows it.
	    String dis = getDiscount(k);

	    if (dis != null) {
		discountTextA.setVisible(gameData.moneyBoxTab[k][11] == 0);
		discountAltTextA.setVisible(gameData.moneyBoxTab[k][11] == 1);
		discountTextA.setTextStr(dis);
		discountAltTextA.setTextStr(dis);
	    } else {
		discountTextA.setVisible(false);
		discountAltTextA.setVisible(false);
	    }

	    animA.setSprite(MG_ENGINE.Render.GetSprite(gameData.moneyBoxTab[k][1]));
	    animA.setFrame(gameData.moneyBoxTab[k][2]);
	    nameTextA.setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[k][3]));

	    int indProduct = gameData.moneyBoxTab[k][6];
	    // A store product shows the store price when Profile.productDetails has both amount and
	    // currency for it, and otherwise hides all price widgets. Coin rows show column 5 followed
	    // by ~.
	    if (indProduct != -1) {
		if ((Profile.productDetails == null)
		    || (Profile.productDetails[indProduct] == null)
		    || (Profile.productDetails[indProduct].priceAmount == null)
		    || (Profile.productDetails[indProduct].priceCurrencyCode == null)) {
		    priceCircleTextA.setVisible(false);
		    priceTextA.setVisible(false);
		    coinPriceTextA.setVisible(false);
		} else {
		    priceTextA.setTextStr(Profile.productDetails[indProduct].priceAmount + " " + Profile.productDetails[indProduct].priceCurrencyCode);
		    priceTextA.setVisible(true);
		    coinPriceTextA.setVisible(false);
		}
	    } else {
		coinPriceTextA.setTextStr(Integer.toString(gameData.moneyBoxTab[k][5]) + "~");
		priceTextA.setVisible(false);
		coinPriceTextA.setVisible(true);
	    }

	    // Types 11 and 12 show no price or discount; in mode 0, type 11 also hides its icon and
	    // name.
	    if ((gameData.moneyBoxTab[k][0] == 11) || (gameData.moneyBoxTab[k][0] == 12)) {
		priceTextA.setVisible(false);
		coinPriceTextA.setVisible(false);
		discountTextA.setVisible(false);
		discountAltTextA.setVisible(false);
		priceCircleTextA.setVisible(false);
		if ((gameData.moneyBoxTab[k][0] == 11) && (mode == 0)) {
		    animA.setVisible(false);
		    nameTextA.setVisible(false);
		}
	    }

	    // Booster rows of types 9, 6, 8 and 7 unlock at levels 9, 15, 17 and 19. Above lvlMax the
	    // circle shows frame 2 and both price texts read Texts[36] and the level, as for level 17
	    // while lvlMax is 12.
	    if (mode == 1) {
		int id = -1;
		int lvl = 0;
		if (gameData.moneyBoxTab[k][0] == 9) {
		    id = 1;
		    lvl = 9;
		} else if (gameData.moneyBoxTab[k][0] == 6) {
		    id = 0;
		    lvl = 15;
		} else if (gameData.moneyBoxTab[k][0] == 8) {
		    id = 2;
		    lvl = 17;
		} else if (gameData.moneyBoxTab[k][0] == 7) {
		    id = 3;
		    lvl = 19;
		}

		if ((id != -1) && (lvl > lvlMax)) {
		    priceCircleTextA.setFrame(2);
		    String str = MG_ENGINE.Texts[36] + " " + Integer.toString(lvl);
		    priceTextA.setTextStr(str);
		    coinPriceTextA.setTextStr(str);
		} else {
		    priceCircleTextA.setFrame(0);
		}
	    }

	    k++;
	    MG_ANIMATION anim = (MG_ANIMATION) elementList.GetChildren(8);
	    MG_TEXT nameText = (MG_TEXT) elementList.GetChildren(9);

	    MG_ANIMATION priceCircleTextB = (MG_ANIMATION) elementList.GetChildren(11);
	    MG_TEXT priceTextB = (MG_TEXT) elementList.GetChildren(12);
	    MG_TEXT coinPriceTextB = (MG_TEXT) elementList.GetChildren(13);
	    MG_TEXT discountTextB = (MG_TEXT) elementList.GetChildren(14);
	    MG_TEXT discountAltTextB = (MG_TEXT) elementList.GetChildren(15);
	    // An odd row count leaves the last element's second slot empty, and the else branch hides
	    // it, button included.
	    if (k < moneyBoxNum) {
		dis = getDiscount(k);
		if (dis != null) {
		    discountTextB.setVisible(gameData.moneyBoxTab[k][11] == 0);
		    discountAltTextB.setVisible(gameData.moneyBoxTab[k][11] == 1);
		    discountTextB.setTextStr(dis);
		    discountAltTextB.setTextStr(dis);
		} else {
		    discountTextB.setVisible(false);
		    discountAltTextB.setVisible(false);
		}

		anim.setSprite(MG_ENGINE.Render.GetSprite(gameData.moneyBoxTab[k][1]));
		anim.setFrame(gameData.moneyBoxTab[k][2]);
		nameText.setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[k][3]));

		indProduct = gameData.moneyBoxTab[k][6];
		if (indProduct != -1) {
		    if ((Profile.productDetails == null)
			|| (Profile.productDetails[indProduct] == null)
			|| (Profile.productDetails[indProduct].priceAmount == null)
			|| (Profile.productDetails[indProduct].priceCurrencyCode == null)) {
			priceCircleTextB.setVisible(false);
			priceTextB.setVisible(false);
			coinPriceTextB.setVisible(false);
		    } else {
			priceTextB.setTextStr(Profile.productDetails[indProduct].priceAmount + " " + Profile.productDetails[indProduct].priceCurrencyCode);
			priceTextB.setVisible(true);
			coinPriceTextB.setVisible(false);
		    }
		} else {
		    coinPriceTextB.setTextStr(Integer.toString(gameData.moneyBoxTab[k][5]) + "~");
		    priceTextB.setVisible(false);
		    coinPriceTextB.setVisible(true);
		}

		// Type 5 in the second slot shows FREE! and keeps its text and circle in textVideo and
		// animVideo.
		if (gameData.moneyBoxTab[k][0] == 5) {
		    textVideo = coinPriceTextB;
		    animVideo = priceCircleTextB;

		    coinPriceTextB.setTextStr("FREE!");
		    coinPriceTextB.setVisible(true);
		} else if ((gameData.moneyBoxTab[k][0] == 11) || (gameData.moneyBoxTab[k][0] == 12)) {
		    priceTextB.setVisible(false);
		    coinPriceTextB.setVisible(false);
		    discountTextB.setVisible(false);
		    discountAltTextB.setVisible(false);
		    priceCircleTextB.setVisible(false);
		    if ((gameData.moneyBoxTab[k][0] == 11) && (mode == 0)) {
			anim.setVisible(false);
			nameText.setVisible(false);
		    }
		}

		if (mode == 1) {
		    int id = -1;
		    int lvl = 0;
		    if (gameData.moneyBoxTab[k][0] == 9) {
			id = 1;
			lvl = 9;
		    } else if (gameData.moneyBoxTab[k][0] == 6) {
			id = 0;
			lvl = 15;
		    } else if (gameData.moneyBoxTab[k][0] == 8) {
			id = 2;
			lvl = 17;
		    } else if (gameData.moneyBoxTab[k][0] == 7) {
			id = 3;
			lvl = 19;
		    }

		    if ((id != -1) && (lvl > lvlMax)) {
			priceCircleTextB.setFrame(2);
			String str = MG_ENGINE.Texts[36] + " " + Integer.toString(lvl);
			priceTextB.setTextStr(str);
			coinPriceTextB.setTextStr(str);
		    } else {
			priceCircleTextB.setFrame(0);
		    }
		}
	    } else {
		anim.setVisible(false);
		nameText.setVisible(false);
		((MG_BUTTON) elementList.GetChildren(10)).setVisible(false);
		priceCircleTextB.setVisible(false);
		priceTextB.setVisible(false);
		coinPriceTextB.setVisible(false);
		discountTextB.setVisible(false);
		discountAltTextB.setVisible(false);
	    }

	    k++;
	}
	// Reapplies the saved scroll after the rebuild.
	CntBase.setShift(shift);
    }

    /**
     * Null when column 9 is 0; otherwise + and the amount followed by disStr[column 10], so 20 and
     * 1 give +20!.
     */
    private String getDiscount(int id) {
	return (gameData.moneyBoxTab[id][9] == 0 ? null : "+" + Integer.toString(gameData.moneyBoxTab[id][9]) + disStr[gameData.moneyBoxTab[id][10]]);
    }

    /**
     * Takes the first three characters as a currency code, drops the first and last three
     * characters, then appends a code-specific character for RUB, USD or GBR; other codes get
     * none. The string needs at least six characters.
     */
    private String convertPrice(String str) {
	String type = str.substring(0, 3);
	String ret = str.substring(3, str.length() - 3);
	if (type.equals("RUB")) {
	    ret = ret + '\u00A2';
	}
	if (type.equals("USD")) {
	    ret = ret + '\u00B6';
	}
	if (type.equals("GBR")) {
	    ret = ret + '\u00A3';
	}
	return ret;
    }

    /**
     * Clamps to 0..Game_VIPCOIN: with 40 crystals, 35 + 10 gives 40 and 3 - 5 gives 0.
     */
    private void addDiamond(int val) {
	if (val < 0) {
	    diamond += val;
	    if (diamond < 0) {
		diamond = 0;
	    }
	} else {
	    diamond += val;
	    if (diamond > gameData.Game_VIPCOIN) {
		diamond = gameData.Game_VIPCOIN;
	    }
	}
    }

    @Override
    public boolean Process(int[][] Messages, int MessagesCount) {
	if (Messages != null) {
	    for (int i = 0; i < MessagesCount; i++) {
		switch (Messages[i][0]) {
		    case 1:

		// Messages[i][1] holds the id of the pressed object.
		if (Messages[i][2] == WinID) {

		    MG_LOG.Print("Message " + Messages[i][1]);
		    // Any click restarts the repeat acceleration.
		    autoCurrent = 0;
		    // convert crystals to gold
		    if (Messages[i][1] == 18) {
			// Conversion needs at least one crystal, no more than are owned, and the same level 14
			// gate as the auto-repeat buttons. shift is saved so the list scroll can be restored
			// when modal 15 closes.
			if ((diamond > 0) && (diamond <= gameData.Game_VIPCOIN) && (gameData.getNextLevel(0) >= 14)) {
			    shift = CntBase.getShift();

			    MenuBank.ShowForm();
			}
		    }

		    if (Messages[i][1] == 20) {
			 MenuSelectShop.ShowForm();
		    }

		    if (Messages[i][1] == 29) {
		    }

		    if (Messages[i][1] == 26) {
		    }

		    if (Messages[i][1] == 27) {
		    }

		    // The scroll is saved before the exchange window opens so OnModalWinClose can restore
		    // it.
		    if (Messages[i][1] == 53) {
			shift = CntBase.getShift();
			MenuExchage.ShowForm();
		    }

		}
		break;
		    case 4: {

			// Element n holds rows 2n and 2n+1, and a second value above 340 picks the second
			// card, so element 3 gives row 6 or 7.
			int baseIndex = Messages[i][1] * 2;
			selectedIndex = baseIndex + ((Messages[i][2] > 340) ? 1 : 0);

			// Tapping a card drops the crystal selection and snaps the counters to the real
			// values.
			diamond = 0;

			screenCristalls = gameData.Game_VIPCOIN;
			isChangeCristalls = false;
			stepCristalls = 0;

			screenGold = gameData.money;
			stepGold = 0;

			if (selectedIndex >= 0) {
			    // Locked booster rows are ignored; the early return also skips any messages left
			    // in this batch.
			    if (mode == 1) {

				int lvlMax = gameData.getNextLevel(0) + 1;
				int type = gameData.moneyBoxTab[selectedIndex][0];
				int lvl = 0;
				if (type == 9) {
				    lvl = 9;
				} else if (type == 6) {
				    lvl = 15;
				} else if (type == 8) {
				    lvl = 17;
				} else if (type == 7) {
				    lvl = 19;
				}

				if (lvlMax < lvl) {
				    return true;
				}
			    }

			    shift = CntBase.getShift();
			    // Store product 14 goes through the MenuBuyMoneyBox confirmation, while other
			    // products are bought from the store at once. Coin rows open the confirmation too,
			    // except type 5, which does nothing here, and row 13 when force is already full,
			    // which shows MenuAttention.
			    int ind = gameData.moneyBoxTab[selectedIndex][6];
			    if (ind != -1) {
				if (ind == 14) {
				    MenuBuyMoneyBox.ShowForm(selectedIndex);
				} else {
				    Profile.buyProduct(ind, 0);
				}
			    } else {
				if (gameData.moneyBoxTab[selectedIndex][0] == 5) {

				} else {
				    if ((selectedIndex == 13) && (gameData.Game_Force == gameData.Game_ForceMax)) {
					MenuAttention.ShowForm();
				    } else {
					MenuBuyMoneyBox.ShowForm(selectedIndex);
				    }
				}
			    }

			}
		    }
		    break;

		    case 50:

			// Restarting the timer delays the next repeat by TIME_REPEAT.
			if (Messages[i][2] == WinID) {

			    MG_LOG.Print("Message " + Messages[i][1]);
			    autoCurrent = 0;
			    timeRepeatButton = System.currentTimeMillis();
			}
			break;

		    default:
			break;
		}
	    }
	}
	return (true);
    }

    @Override
    public boolean PerformKeyDown(int KeyCode) {

	// Key 19 leaves for the shop selection window.
	switch (KeyCode) {
	    case 19:
		Close();
		MenuSelectShop.ShowForm();
		break;
	    default:
		break;
	}
	return (true);
    }

    private void setListShift(int shift) {
	CntBase.setShift(shift);
    }
    private int stepCristalls = 1;
    private boolean isChangeCristalls = false;
    private long timeStartCristall = -1;
    private int stepGold = 1;
    private boolean isChangeGold = false;
    private long timeStartGold = -1;

    /**
     * Moves each displayed counter toward its real value. A mismatch starts an animation with step
     * 0 and the start time. On the next frame the step is computed once from Util.lengthStep over
     * elapsed time and distance, plus 1, and Util.slowEffect then moves the value each frame until
     * it matches.
     */
    private void calcScreenScore() {
	//crystall
	if (isChangeCristalls) {
	    if (stepCristalls == 0) {
		stepCristalls = Util.lengthStep(timeStartCristall, System.currentTimeMillis(), Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
	    }
	    screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);
	    if (screenCristalls == gameData.Game_VIPCOIN) {
		isChangeCristalls = false;
	    }
	}
	if (!isChangeCristalls && (screenCristalls != gameData.Game_VIPCOIN)) {
	    stepCristalls = 0;
	    isChangeCristalls = true;
	    timeStartCristall = System.currentTimeMillis();
	}

	//gold
	if (isChangeGold) {
	    if (stepGold == 0) {
		stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(gameData.money - screenGold)) + 1;
	    }
	    screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);
	    if (screenGold == gameData.money) {
		isChangeGold = false;
	    }
	}
	if (!isChangeGold && (screenGold != gameData.money)) {
	    stepGold = 0;
	    isChangeGold = true;
	    timeStartGold = System.currentTimeMillis();
	}
    }

    /**
     * Columns are 320 wide and the second card sits 200 lower: row 5 with shift 30 gives x = 2*320
     * + 30 + 160 = 830 and y = 400.
     */
    private void addEffect(int ind) {
	effectPos[0] = (ind / 2) * 320 + shift + 160;
	effectPos[1] = 200 + ((ind % 2 == 1) ? 200 : 0);

	showEffect();
    }

    @Override
    public boolean OnModalWinClose(int ModalWindow, int ModalResult) {

	if (ModalWindow == MenuExchage.WinID) {
	    // Results from 100 up encode an exchange entry index, so 102 is entry 2, whose columns 2
	    // and 3 and index are passed to MenuBank.
	    if (ModalResult >= 100) {
		MenuBank.ShowForm(MenuExchage.priceExchange[ModalResult - 100][2], MenuExchage.priceExchange[ModalResult - 100][3], ModalResult - 100);
	    }
	    setListShift(shift);
	} else if (ModalWindow == MenuBank.WinID) {
	    // Result 1 applies the confirmed conversion and saves; 0 only refreshes.
	    if (ModalResult == 1) {
		// MenuBank.crystall and MenuBank.money hold the amounts confirmed in modal 15. A daily
		// exchange (idBuy 0..2; the converter leaves -1) saves the game day to paramPlus[30].
		gameData.Game_VIPCOIN -= MenuBank.crystall;
		gameData.money += MenuBank.money;
		int current_day = GameUtility.getGameDay(System.currentTimeMillis());
		if (MenuBank.idBuy >= 0) gameData.paramPlus[30] = current_day;
		MG_ENGINE.Sound.PlaySound(26, 1);

		{
		    Globals.logEventNew(Globals.gems_converted, new int[]{gameData.getNextLevel(0), MenuBank.idBuy});

		}

		gameData.saveUserData();

		reCalculator();
		setListShift(shift);
	    } else if (ModalResult == 0) {
		reCalculator();
		setListShift(shift);
	    }
	} else if (ModalWindow == 32) {
	    setListShift(shift);
	} else if (ModalWindow == MenuAttention.WinID) {
	    setListShift(shift);

	} else if (ModalWindow == MenuBuyMoneyBox.WinID) {
	    // Result 2 refreshes and scrolls to the start; 1 confirms the purchase of selectedIndex.
	    if (ModalResult == 2) {
		reCalculator();
		CntBase.setShift(30);
	    } else if (ModalResult == 1) {
		// The starter pack (store product 14) is paid through the store.
		if (gameData.moneyBoxTab[selectedIndex][6] == 14) Profile.buyProduct(14, 0);
		else if (gameData.buyMoneyBoxPremium(selectedIndex)) {

		    // Booster purchases log four events with the row and either its coin price or the
		    // current level.
		    if (mode == 1) {
			Globals.logEventNew(Globals.buyboostA_B_OK, new int[]{selectedIndex, gameData.moneyBoxTab[selectedIndex][5]});
			Globals.logEventNew(Globals.buyboost_alterB_A_OK, new int[]{selectedIndex, gameData.moneyBoxTab[selectedIndex][5]});
			Globals.logEventNew(Globals.buyboostlevelN_A_OK, new int[]{selectedIndex, gameData.getNextLevel(0)});
			Globals.logEventNew(Globals.buyboostlevel_alterA_N_OK, new int[]{selectedIndex, gameData.getNextLevel(0)});
		    }
		    gameData.saveUserData();
		    // Draw picks this up, refreshes the scroll and spawns the effect at the card.
		    isAddEffect = selectedIndex;
		    MG_ENGINE.Sound.PlaySound(26, 1);
		}
		reCalculator();
		setListShift(shift);
	    } else if (ModalResult == 0) {
		reCalculator();
		setListShift(shift);
	    }
	}
	return true;
    }
}
