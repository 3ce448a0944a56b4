/*
 * GameMenu is the engine window that runs one farm level. StartOnce loads sprites, fonts and
 * particle templates. The static startGame records the level and activates the window, and OnShow
 * then builds a Game for it unless one is being kept. Touch and key handlers only store a command
 * array or post events; each DoFrame advances the task manager and calls Next. Next hands the
 * pending command to Game.next, plays music and sounds, starts effects, and once the game reports
 * MODE_QUIT it saves progress and opens the follow-up menu. Draw and DrawPost render the Game
 * state in layers, and onLevelComplete receives the result through GameListener.
 */
package com.mg.games.ourfarm.game;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.utility.Utility;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.GameListener;
import com.mg.games.ourfarm.game.farm.Unit;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.ballonsAnim;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.game.farm.storeUnit;
import com.mg.games.ourfarm.game.farm.upgradeUnit;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuAward;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuSelectShop;
import com.mg.games.ourfarm.menu.MenuShop;
import com.mg.games.ourfarm.tasks.ShowAddMoneyTask;
import com.mg.games.ourfarm.tasks.ShowEffectTask;
import com.mg.games.ourfarm.tasks.floatForm;

/**
 * The window id comes from the static winID, and the class registers itself as the Game's listener
 * in OnShow so that onLevelComplete is called on this instance.
 */
public class GameMenu extends MG_WINDOW implements GameListener {
    /**
     * All sprite handles are static and assigned in StartOnce from engine sprite indices. Every
     * draw method assumes StartOnce has already run. OnClose only clears backGroundSprite, so the
     * rest stay set between games.
     */
    private static MG_SPRITE storeSprite;
    private static MG_SPRITE wellSprite;
    private static MG_SPRITE carSprite;
    private static MG_SPRITE productSprite;
    private static MG_SPRITE wellProgressSprite;
    private static MG_SPRITE storeProgressSprite;
    private static MG_SPRITE carRoadSprite;
    private static MG_SPRITE grassSprite;
    private static MG_SPRITE animalProgressSprite;
    private static MG_SPRITE upgradeSprite;
    private static MG_SPRITE labelSprite;
    private static MG_SPRITE labelAnimalSprite;
    private static MG_SPRITE timeImgSprite;
    private static MG_SPRITE arrowSprite;
    private static MG_SPRITE citySprite;
    private static MG_SPRITE boomProductSprite;
    private static MG_SPRITE coinSprite;
    private static MG_SPRITE mission_wndSprite;
    private static MG_SPRITE missionA_Sprite;
    private static MG_SPRITE missionB_Sprite;
    private static MG_SPRITE productListSprite;
    private static MG_SPRITE banerSprite;
    private static MG_SPRITE banerAward_wndSprite;
    private static MG_SPRITE storeListItemSprite;
    private static MG_SPRITE storeWndXSprite;
    private static MG_SPRITE storeBtnSprite;
    private static MG_SPRITE storeBoxSprite;
    private static MG_SPRITE storeProductBoxSprite;
    private static MG_SPRITE storeProgressBoxSprite;
    private static MG_SPRITE update_windowSprite;
    private static MG_SPRITE update_levelSprite;
    private static MG_SPRITE result_windowSprite;
    private static MG_SPRITE result_iconSprite;
    private static MG_SPRITE result_cupSprite;
    private static MG_SPRITE timeout_wndSprite;
    private static MG_SPRITE targetSprite;
    private static MG_SPRITE targetImgSprite;
    private static MG_SPRITE progressFabricSprite;
    private static MG_SPRITE boomCageSprite;
    private static MG_SPRITE glassGraySprite;
    private static MG_SPRITE backGroundSprite;
    private static MG_SPRITE[] buttonYesNoSprite;
    private static MG_SPRITE[] animalSprite;
    private static MG_SPRITE[] fabricSprite;
    private static MG_SPRITE[] cageSprite;
    private static MG_SPRITE timeoutSprite;
    private static MG_SPRITE starResultSprite;
    private static MG_SPRITE glassGraySpriteA;
    private static MG_SPRITE crushSprite;
    private static MG_SPRITE lostAnimalSprite;
    private static MG_SPRITE placeFabricSprite;
    private static MG_SPRITE angryInCageSprite;
    private static MG_SPRITE windowSprite;
    /**
     * Set by onLevelComplete when a replayed level (not a new one) did not beat the stored time.
     * It selects the alternate result window, skips the money reward, and makes Next open the shop
     * form on quit. startGame resets it.
     */
    public static boolean isReGameBad = false;
    private static MG_SPRITE debugSprite;
    private static MG_SPRITE heartSprite;
    private static MG_SPRITE heartOkSprite;
    private static MG_SPRITE heartButtonSprite;
    private static MG_SPRITE carSprite2;
    /**
     * Cached from heartOkSprite in StartOnce. drawHeart uses them to centre the pulsing heart.
     */
    private int heightHeart;
    private int widthtHeart;
    private static MG_SPRITE storeCircleSprite;
    private static MG_SPRITE reGameOffSprite;
    private static MG_SPRITE toVIPSprite;
    private static MG_SPRITE videoOfferSprite;
    private static MG_SPRITE backBoosterSprite;
    private static MG_SPRITE animPauseBoosterSprite;
    private static MG_SPRITE animTimeBoosterSprite;
    private static MG_SPRITE animRestoreBoosterSprite;
    private static MG_SPRITE animAnimalBoosterSprite;
    private static MG_SPRITE animFabricBoosterSprite;
    private static MG_SPRITE animFabricBoosterBSprite;

    private static MG_SPRITE ballonsSprite;

    private MG_FONT[] fnt;

    public static int awarButtonID = -1;
    /**
     * isNew makes the next OnShow drop any kept Game, and OnShow clears it again. isNewLevel is
     * true when startGame got mode 0, and onLevelComplete reads it.
     */
    public static boolean isNew;
    public static boolean isNewLevel;
    /**
     * Scale in the same 65536-is-1.0 fixed point as the other Draw scale arguments here, so about
     * 2.02 times. It is used for the booster-pause backdrop drawn from (-3,-3).
     */
    private static final int backBoosterScale = 132382;

    /**
     * Created lazily by DrawPost on the first final animation. It is static, so later wins reuse
     * the same animation object.
     */
    public static ballonsAnim balloons = null;
    /**
     * Reset to -1 by startGame and whenever OnShow builds a new Game.
     */
    private static int oldStar = -1;

    /**
     * Passed both to the MG_WINDOW constructor and to setActiveWindow, so both must use the same
     * id. drawResultWnd declares a local of the same name for a window frame, which hides this
     * field there.
     */
    public static int winID = 3;

    private MG_TEXTURE BackGround;
    private MG_SPRITE textSprite;
    private int[] levelResult;
    private boolean farmComplete;
    private int currentFarm;
    public static level lvl = null;
    private boolean bestTime;
    private boolean isLevelVIP;
    private float bestTimeScale;
    private int scaleDir;
    private boolean newLevelComplete;
    private long timeResult;
    private int calcResult;
    public int resultWnd_X, resultWnd_Y;
    public int updateWnd_X, updateWnd_Y;
    public int timeOutWnd_X, timeOutWnd_Y;
    public int pauseWnd_X, pauseWnd_Y;
    public int storeWnd_X, storeWnd_Y;
    public int startWnd_X, startWnd_Y;
    /**
     * Per-cell offsets added to grass value 7. It is built lazily by generationGrass and set to
     * null when a new Game is created, so the next Draw regenerates it for the new field.
     */
    private int[][] grassMax;
    /**
     * Farm-area origin taken from the grass unit each Draw. The restore-booster animation
     * positions itself relative to it.
     */
    private int grassX, grassY;

    public int flag;
    public boolean isEnd;
    public boolean isStop;
    public long timePause;

    /**
     * Each touch becomes a 40x40 box centred on the touch point. For example, a touch at (300,200)
     * is sent as {type, 280, 180, 40, 40}.
     */
    private int FINGER_SIZE = 40;
    /**
     * Fixed-point scale (65536 = 1.0) for stretching one gray tile across the screen. It is
     * computed in StartOnce.
     */
    private int sizeMaxScreen;
    private int ss;
    // Number model
    private int[] animalID = new int[]{
            156,
            159,
            157,
            165,
            8,
            167,
            133,
            135,
            134
    };
    /**
     * Six sprite indices. StartOnce loads exactly six fabric sprites with a hard-coded bound, so
     * this length and that loop bound must agree.
     */
    private int[] fabricID = new int[]{
            3, 12,
            14, 13,
            15, 47
    };

    /**
     * Sprite indices in the order buttonYesNoSprite keeps them. A button unit's res[6] picks an
     * entry by position, so reordering this list changes which image every button shows.
     */
    private int[] buttonID = new int[]{
            53,
            51,
            45,
            77,
            76,
            74,
            136,
            164,
            19,
            55,
            169,
            171,
            172,
            173,
            174,
            178
    };
    /**
     * Loaded into cageSprite in this order. An animal's res[20] and cageAnimID index it by
     * position.
     */
    private int[] cageID = new int[]{
            92,
            93,
            94,
            24,
            147
    };

    /**
     * Each pair holds paramFarm index constants, not coordinates. Elsewhere such constants are
     * looked up through paramFarm.param.
     */
    private static int[][] pos_MODE_FINISH = new int[][]{
            {paramFarm.RESULT_ICON_X, paramFarm.RESULT_ICON_Y},
            {paramFarm.RESULT_ICON_W, paramFarm.RESULT_ICON_H},
            {paramFarm.RESULT_TEXT_X, paramFarm.RESULT_TEXT_Y},
            {paramFarm.RESULT_SCORE_X, paramFarm.RESULT_SCORE_Y},
            {paramFarm.RESULT_TIME_X, paramFarm.RESULT_TIME_Y},
            {paramFarm.RESULT_AWARD_X, paramFarm.RESULT_AWARD_Y},
            {paramFarm.RESULT_AWARD_W, paramFarm.RESULT_AWARD_H},
            {paramFarm.START_WND_WIDTH, paramFarm.START_WND_HEIGHT},
            {paramFarm.RESULT_BTN_X, paramFarm.RESULT_BTN_Y},
            {paramFarm.START_MISSION_A_X, paramFarm.START_MISSION_A_Y},
            {paramFarm.START_BUTTON_X, paramFarm.START_BUTTON_Y},
            {paramFarm.START_MISSION_B_X, paramFarm.START_MISSION_B_Y},
            {paramFarm.START_TEXT_X1, paramFarm.START_TEXT_Y1},
            {paramFarm.START_TEXT_X2, paramFarm.START_TEXT_Y2},
            {paramFarm.START_TEXT_X3, paramFarm.START_TEXT_Y3},
            {paramFarm.TIMEOUT_WIDTH, paramFarm.TIMEOUT_HEIGHT},
            {paramFarm.TIMEOUT_TEXT_X, paramFarm.TIMEOUT_TEXT_Y},
            {paramFarm.TIMEOUT_BUTTON_OK_X, paramFarm.TIMEOUT_BUTTON_OK_Y},
            {paramFarm.TIMEOUT_BUTTON_RF_X, paramFarm.TIMEOUT_BUTTON_RF_Y},
            {paramFarm.TIMEOUT_BUTTON_RF_W, paramFarm.TIMEOUT_BUTTON_RF_H},
            {paramFarm.START_TABLE_X1, paramFarm.START_TABLE_Y1},
            {paramFarm.START_TABLE_X2, paramFarm.START_TABLE_Y2},
            {paramFarm.START_TABLE_X3, paramFarm.START_TABLE_Y3},
            {paramFarm.START_TABLE_X4, paramFarm.START_TABLE_Y4},
            {paramFarm.START_TABLE_X5, paramFarm.START_TABLE_Y5},
            {paramFarm.START_MISSION_A_W, paramFarm.START_MISSION_A_H},
            {paramFarm.START_MISSION_B_W, paramFarm.START_MISSION_B_H},
            {paramFarm.START_MISSION_A_S, paramFarm.START_MISSION_B_S},
            {paramFarm.LOST_LIFE_X, paramFarm.LOST_LIFE_Y}
    };
    /**
     * Horizontal pixel corrections for mirrored dog frames. The row is res[30] plus 0, 2 or 4
     * depending on the dog state, and the column is the frame res[27]. So res[30] must be 0 or 1
     * and frames 0 to 5 to stay inside the 6x6 table.
     */
    public static int[][] correctDogX = new int[][]{
            {0, 0, -2, 0, 0, -3},
            {0, 1, -1, 2, -2, 0},
            {0, 1, -1, 2, -2, 0},
            {0, 1, -1, 2, -2, 0},
            {0, -2, -4, -5, -4, -5},
            {0, -1, -2, -2, -2, -2},
    };
    public static int gg = 0;
    public static int testDog = 1;

    /**
     * Latest input as {type, x, y, w, h}. Next passes it to Game.next and clears it, so only the
     * last event stored between two frames is delivered, and each one only once.
     */
    public int command[] = null;

    /**
     * Screen corners of the city panel (posA) and the task panel (posB). StartOnce computes them
     * from paramFarm anchors; [0] is x and [1] is y.
     */
    private int[] posA = null;
    private int[] posB = null;
    private int[] effectPos = new int[2];

    /**
     * Index into Globals.gameMusic, chosen at random for each new Game. Next plays it when the
     * game asks for music.
     */
    public static int currentMusic = 0;

    /**
     * The window is registered under winID. Resources are loaded later, in StartOnce, not here.
     */
    public GameMenu() {
        super(winID);

    }

    @Override
    public boolean StartOnce() {
        // Runs once before the window is first shown and fills every static sprite, the font
        // array, the panel anchors and the gray-screen scale.
        MG_LOG.Print("GameMenu: StartOnce");

        storeSprite = MG_ENGINE.Render.GetSprite(0);
        wellSprite = MG_ENGINE.Render.GetSprite(1);
        carSprite = MG_ENGINE.Render.GetSprite(2);
        productSprite = MG_ENGINE.Render.GetSprite(4);
        wellProgressSprite = MG_ENGINE.Render.GetSprite(7);
        storeProgressSprite = MG_ENGINE.Render.GetSprite(32);
        carRoadSprite = MG_ENGINE.Render.GetSprite(10);
        grassSprite = MG_ENGINE.Render.GetSprite(11);
        animalProgressSprite = MG_ENGINE.Render.GetSprite(16);
        upgradeSprite = MG_ENGINE.Render.GetSprite(18);
        labelSprite = MG_ENGINE.Render.GetSprite(20);
        labelAnimalSprite = MG_ENGINE.Render.GetSprite(21);
        timeImgSprite = MG_ENGINE.Render.GetSprite(22);
        arrowSprite = MG_ENGINE.Render.GetSprite(66);
        citySprite = MG_ENGINE.Render.GetSprite(34);
        boomProductSprite = MG_ENGINE.Render.GetSprite(72);
        coinSprite = MG_ENGINE.Render.GetSprite(73);
        mission_wndSprite = MG_ENGINE.Render.GetSprite(46);
        missionA_Sprite = MG_ENGINE.Render.GetSprite(40);
        missionB_Sprite = MG_ENGINE.Render.GetSprite(41);
        productListSprite = MG_ENGINE.Render.GetSprite(26);
        banerSprite = MG_ENGINE.Render.GetSprite(95);
        banerAward_wndSprite = MG_ENGINE.Render.GetSprite(44);
        storeListItemSprite = MG_ENGINE.Render.GetSprite(43);
        storeWndXSprite = MG_ENGINE.Render.GetSprite(37);
        storeBtnSprite = MG_ENGINE.Render.GetSprite(54);
        storeBoxSprite = MG_ENGINE.Render.GetSprite(27);
        storeProductBoxSprite = MG_ENGINE.Render.GetSprite(28);
        storeProgressBoxSprite = MG_ENGINE.Render.GetSprite(38);
        update_windowSprite = MG_ENGINE.Render.GetSprite(29);
        update_levelSprite = MG_ENGINE.Render.GetSprite(31);
        result_windowSprite = MG_ENGINE.Render.GetSprite(45);
        result_iconSprite = MG_ENGINE.Render.GetSprite(36);
        result_cupSprite = MG_ENGINE.Render.GetSprite(39);
        timeout_wndSprite = MG_ENGINE.Render.GetSprite(63);
        targetSprite = MG_ENGINE.Render.GetSprite(23);
        targetImgSprite = MG_ENGINE.Render.GetSprite(25);
        progressFabricSprite = MG_ENGINE.Render.GetSprite(33);
        boomCageSprite = MG_ENGINE.Render.GetSprite(87);
        glassGraySprite = MG_ENGINE.Render.GetSprite(29);
        timeoutSprite = MG_ENGINE.Render.GetSprite(85);
        starResultSprite = MG_ENGINE.Render.GetSprite(112);
        glassGraySpriteA = MG_ENGINE.Render.GetSprite(59);
        crushSprite = MG_ENGINE.Render.GetSprite(126);
        lostAnimalSprite = MG_ENGINE.Render.GetSprite(35);
        placeFabricSprite = MG_ENGINE.Render.GetSprite(163);
        angryInCageSprite = MG_ENGINE.Render.GetSprite(147);
        windowSprite = MG_ENGINE.Render.GetSprite(138);
        debugSprite = MG_ENGINE.Render.GetSprite(162);
        heartSprite = MG_ENGINE.Render.GetSprite(160);
        heartOkSprite = MG_ENGINE.Render.GetSprite(166);
        heartButtonSprite = MG_ENGINE.Render.GetSprite(145);
        carSprite2 = MG_ENGINE.Render.GetSprite(132);
        storeCircleSprite = MG_ENGINE.Render.GetSprite(70);
        reGameOffSprite = MG_ENGINE.Render.GetSprite(143);
        toVIPSprite = MG_ENGINE.Render.GetSprite(51);
        videoOfferSprite = MG_ENGINE.Render.GetSprite(178);
        backBoosterSprite = MG_ENGINE.Render.GetSprite(180);
        animPauseBoosterSprite = MG_ENGINE.Render.GetSprite(181);
        animTimeBoosterSprite = MG_ENGINE.Render.GetSprite(182);
        animRestoreBoosterSprite = MG_ENGINE.Render.GetSprite(183);
        animAnimalBoosterSprite = MG_ENGINE.Render.GetSprite(184);
        animFabricBoosterSprite = MG_ENGINE.Render.GetSprite(185);
        animFabricBoosterBSprite = MG_ENGINE.Render.GetSprite(186);


        ballonsSprite = MG_ENGINE.Render.GetSprite(84);


        // Kept parallel to buttonID, so entry i is the sprite for buttonID[i].
        buttonYesNoSprite = new MG_SPRITE[buttonID.length];
        for (int i = 0; i < buttonID.length; i++) {
            buttonYesNoSprite[i] = MG_ENGINE.Render.GetSprite(buttonID[i]);
        }

        // animalSprite follows animalID by position. Animal units pass an index into it in res[5].
        int n = animalID.length;
        animalSprite = new MG_SPRITE[n];

        for (int i = 0; i < n; i++) {
            animalSprite[i] = MG_ENGINE.Render.GetSprite(animalID[i]);
        }

        fabricSprite = new MG_SPRITE[6];
        for (int i = 0; i < 6; i++) {
            fabricSprite[i] = MG_ENGINE.Render.GetSprite(fabricID[i]);
        }

        cageSprite = new MG_SPRITE[cageID.length];
        for (int i = 0; i < cageID.length; i++) {
            cageSprite[i] = MG_ENGINE.Render.GetSprite(cageID[i]);
        }

        // Util.posAncor places a box of the given size inside the farm area according to the
        // anchor code. The first two entries of the result are used as x and y.
        posA = Util.posAncor(paramFarm.param[paramFarm.WIDTH_FARM], paramFarm.param[paramFarm.HEIGHT_FARM],
                paramFarm.param[paramFarm.IN_CITY_X], paramFarm.param[paramFarm.IN_CITY_Y],
                paramFarm.param[paramFarm.IN_CITY_WIDTH], paramFarm.param[paramFarm.IN_CITY_HEIGHT],
                paramFarm.param[paramFarm.IN_CITY_ANCOR]);

        posB = Util.posAncor(paramFarm.param[paramFarm.WIDTH_FARM], paramFarm.param[paramFarm.HEIGHT_FARM],
                paramFarm.param[paramFarm.TASK_X], paramFarm.param[paramFarm.TASK_Y],
                paramFarm.param[paramFarm.TASK_WIDTH], paramFarm.param[paramFarm.TASK_HEIGHT],
                paramFarm.param[paramFarm.TASK_ANCOR]);

        // Thirteen fonts are loaded by index. The draw code selects them by the same numbers, both
        // through fnt[] and through Globals.drawText's font argument.
        fnt = new MG_FONT[13];
        for (int i = 0; i < fnt.length; i++) {
            fnt[i] = MG_ENGINE.Render.GetFont(i);
        }

        // The number of gray tiles that span the farm width, plus two spare, as a 16.16 scale. For
        // example, a width of 1024 and a tile width of 64 give (16+2)*65536. drawGrayScreen adds a
        // 100 margin on top of this.
        sizeMaxScreen = (paramFarm.param[paramFarm.WIDTH_FARM] / glassGraySprite.getWidth() + 2) * 65536;

        // The emitter arrays are instance fields initialised during construction, so they already
        // exist here. All eight sets share this one particle sprite.
        MG_SPRITE particles = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(targetEmitters, particles);
        Emitter.setEmitterSprite(awardEmitters, particles);
        Emitter.setEmitterSprite(wateringEmitters, particles);
        Emitter.setEmitterSprite(resultEmitters, particles);
        Emitter.setEmitterSprite(boomCageEmitters, particles);
        Emitter.setEmitterSprite(deathAnimalEmitters, particles);
        Emitter.setEmitterSprite(farmDropEmitters, particles);
        Emitter.setEmitterSprite(victoryEmitters, particles);

        heightHeart = heartOkSprite.getHeight();
        widthtHeart = heartOkSprite.getWidth();

        return true;
    }

    /**
     * Only records the level and flags and switches the engine to this window. The Game itself is
     * created in OnShow. Mode 0 marks a new level; any other value marks a replay.
     */
    public static void startGame(level _lvl, boolean _isNew, int _mode) {

        oldStar = -1;
        isReGameBad = false;
        lvl = _lvl;
        isNew = _isNew;
        isNewLevel = _mode == 0;
        MG_ENGINE.UI.setActiveWindow(winID);

    }

    /**
     * Pauses only during normal play with no lesson step showing. In any other mode, or with no
     * game, nothing happens.
     */
    public void pause() {
        if (game != null)
            if (game.mode == Game.MODE_GAME)
                if (game.lesson == null) {
                    game.pause();
                }
    }

    /**
     * Returns null when no Game exists; otherwise it returns the Game's own data.
     */
    public byte[] getData() {
        return game == null ? null : game.getData();
    }

    /**
     * Null between games. Draw and DrawPost dereference it without a check, so they rely on the
     * engine drawing this window only while a Game exists.
     */
    public Game game = null;

    @Override
    public boolean OnShow(boolean Modal) {

        startTime = -1;
        setBackground();

        posAwardY = 200;
        awarButtonID = -1;

        if (isNew) {
            game = null;
            isNew = false;
        }


        if (game == null) {
            grassMax = null;
            oldStar = -1;
            // The Game is given the level and the current wall-clock time, and its listener is set
            // to this window before any frame runs.
            game = new Game(lvl, System.currentTimeMillis());
            game.setListener(this);

            // Music is stopped and a random track picked. It starts later, when Game.isSound
            // becomes 1 in Next.
            Main.stopMusic();
            currentMusic = Utility.getRandom(Globals.gameMusic.length);

            // Restarts the new-award rotation used by the result and time-out windows.
            timeAward = -1;

        }

        return true;
    }

    @Override
    public boolean OnClose() {
        BackGround = null;
        backGroundSprite = null;
        game = null;
        tm.stop();
        System.gc();

        gameData.restoreTestLevel(lvl.farmIndex, lvl.levelIndex);
        Main.stopMusic();
        return true;
    }

    @Override
    public boolean PerformTouchDown(int[][] event) {
        if(game==null) return true;
        if(game.mode==Game.MODE_BOOSTER_PAUSE){
            command = new int[]{paramFarm.COMMAND_TAP_BOOSTERPAUSE, event[0][0] - FINGER_SIZE / 2, event[0][1] - FINGER_SIZE / 2, FINGER_SIZE, FINGER_SIZE};
        } else {
        if(game.isStop==0)
            command = new int[]{paramFarm.COMMAND_TAP, event[0][0] - FINGER_SIZE / 2, event[0][1] - FINGER_SIZE / 2, FINGER_SIZE, FINGER_SIZE};
        else
            command = new int[]{paramFarm.COMMAND_TAP_DOWN, event[0][0] - FINGER_SIZE / 2, event[0][1] - FINGER_SIZE / 2, FINGER_SIZE, FINGER_SIZE};
        }
        return true;
    }

    int moveX = 100, moveY = 100;

    @Override
    public boolean PerformTouchMove(int[][] event) {
        if (game != null)
            if (game.isStop != 0) {
                if (command == null || command[0] <= paramFarm.COMMAND_TAP_MOVE) {
                    // moveX and moveY keep the last drag position, offset by half the finger box.
                    moveX = event[0][0]-FINGER_SIZE/2;
                    moveY = event[0][1]-FINGER_SIZE/2;
                    command = new int[]{paramFarm.COMMAND_TAP_MOVE, event[0][0] - FINGER_SIZE / 2, event[0][1] - FINGER_SIZE / 2, FINGER_SIZE, FINGER_SIZE};
                }
            }
        return true;
    }

    @Override
    public boolean PerformTouchUp(int[][] event) {
        if (game != null)
            command = new int[]{paramFarm.COMMAND_TAP_UP, event[0][0] - FINGER_SIZE / 2, event[0][1] - FINGER_SIZE / 2, FINGER_SIZE, FINGER_SIZE};
        return true;
    }

    @Override
    public boolean DoFrame() {
        int dt = MG_ENGINE.getTaktMilisecDelay();
        tm.process(dt);
        Next();
        return true;
    }

    /**
     * One game step per frame. After it, music is handled, the quit transition is checked, new
     * effects are started and queued sounds are played, in that order.
     */
    public void Next() {
        if (game != null) {
            // game.next returns nonzero once the game has ended. isStop is then latched true and
            // never set back here. command is cleared right after, so an input reaches the game
            // once.
            int isEnd = game.next(System.currentTimeMillis(), command);
            command = null;
            if (isEnd != 0) if (!isStop) isStop = true;

            try {
                // game.isSound is a one-shot request: 1 starts the current track, 2 stops music,
                // and it is then reset to -1. Any exception from the music calls is swallowed so
                // the frame continues.
                if (game.isSound != -1) {
                    if (game.isSound == 1) Main.playMusic(Globals.gameMusic[currentMusic]);
                    if (game.isSound == 2) Main.stopMusic();
                    game.isSound = -1;
                }
            } catch (Exception ex) {
            }

            // Checked again because this block must only run while a Game exists. It sets game to
            // null itself, and the following testEffect and PlaySound skip work on null.
            if (game != null)
                if (game.mode == Game.MODE_QUIT) {
                    // On quit, the Game is released and progress and user data are saved before
                    // another form is shown. The destination depends on the order of checks below:
                    // a replay without a record always goes to the shop, and a pending award goes
                    // to MenuAward.
                    game = null;
                    gameData.getCurrentStar();
                    gameData.restoreTestLevel(lvl.farmIndex, lvl.levelIndex);
                    gameData.saveGame();
                    gameData.saveUserData();



                    if (isReGameBad) {
                        MenuShop.ShowForm(1);
                    } else if(Game.toAward==0){
                        if (lvl.farmIndex == 1) {
                            MenuShop.ShowForm(1);
                        } else {
                            // This lesson state and next-level check route a player to the
                            // shop-selection form. In all other cases the map is shown for this
                            // level.
                            if(gameData.lessonState[58]==0&&gameData.getNextLevel(0)==4){
                                MenuSelectShop.ShowForm();
                            } else {
                                // The map is asked to advance to the next level only when
                                // Game.isCurrentLevel is set and the level index is not 109.
                                if(Game.isCurrentLevel)
                                    if(lvl.levelIndex!=109)
                                        MenuMapsMain.showNextLevel = true;
                                MenuMapsMain.ShowForm(true, lvl.farmIndex, lvl.levelIndex);
                            }
                        }
                    } else {
                        MenuAward.ShowForm(gameData.awardCurrent[0]);
                    }
                }
            testEffect();
            PlaySound();
        }

    }


    @Override
    public boolean Draw() {

        backGroundSprite.Draw(0, 0, 0);

        drawPlaceUnit();
        // Unit 0 is taken as the grass area, and its info supplies the origin, the cell counts and
        // the cell values.
        int[] r = game.unit[0].getInfo();
        drawGrassUnit(r);
        if (game.mode == Game.MODE_BOOSTER_PAUSE) {
            backBoosterSprite.Draw(-3, -3, 0,0,0, backBoosterScale,backBoosterScale,0);
        }

        drawTimeParam();
        // LIFE
        game.life();
        // First pass over the unit list. getUnitInfo returns null to end it. Each record's res[0]
        // is a unit type code, and the meaning of the other fields depends on that type.
        while (true) {
            int[] res = game.getUnitInfo();
            if (res == null) break;



            if (res[0] == paramFarm.CRUSH_UNIT) {
                drawCrushUnit(res);
            }

            if (res[0] == paramFarm.WELL_UNIT) {
                drawWellUnit(res);
            }

            if (res[0] == paramFarm.UPGRADE_UNIT) {
                drawUpgradeUnit(res);
            }

            if (res[0] == paramFarm.PRODUCT_UNIT) {
                drawProductUnit(res);
            }

            if (res[0] == paramFarm.STORE_UNIT) {
                drawStoreUnit(res);
            }

            if (res[0] == paramFarm.CAR_UNIT) {
                // A car is drawn only when res[12] is 1.
                if (res[12] == 1) drawCarUnit(res);
            }
            if (res[0] == paramFarm.FABRIC_UNIT) {
                drawFabricUnit(res);
            }

            if (res[0] == paramFarm.LABEL_UNIT) {
                drawLabelUnit(res);
            }

            if (res[0] == paramFarm.ANIMAL_UNIT) {
                drawAnimalUnit(res);
            }

            if (res[0] == paramFarm.SHADOW_UNIT) {
                drawAnimalShadowUnit(res);
            }

            // Only the time-bonus and booster buttons are drawn in this pass, so they sit below
            // the windows. BTN_BOOSTER_1 to BTN_BOOSTER_4 map to booster slots 0 to 3.
            if (res[0] == paramFarm.BUTTON_UNIT) {
                if (res[7] == paramFarm.BTN_ADD_TIME)
                    drawButtonTimeBonus(res);
                else
                if (res[7] >=  paramFarm.BTN_BOOSTER_1 && res[7] <= paramFarm.BTN_BOOSTER_4)
                    drawButtonBooster(res[7] - paramFarm.BTN_BOOSTER_1, res);
                }
        }

        drawTarget();
        drawAnimation();

        // At most one modal state applies. Each draws the gray screen and then the window body,
        // passing 0 so only the parts meant to go under the buttons are drawn.
        if (game.mode == Game.MODE_OPEN_STORE) {
            drawGrayScreen();
            drawStoreWnd();
        } else if (game.mode == Game.MODE_OPEN_YESNO) {
            drawGrayScreen();
            drawUpdateWnd();
        } else if (game.mode == Game.MODE_START) {
            drawGrayScreen();
        } else if (game.mode == Game.MODE_FINISH) {
            drawGrayScreen();
            drawResultWnd(0);
        } else if (game.mode == Game.MODE_TIMEOUT) {
            drawGrayScreen();
            drawTimeOutWnd(0);
        } else if (game.mode == Game.MODE_PAUSE) {
            drawGrayScreen();
            drawPauseWnd(0);
        } else if (game.mode == Game.MODE_REGAME) {
            drawGrayScreen();
            drawReGameWnd(0);
        } else if (game.mode == Game.MODE_REGAME_2) {
            drawGrayScreen();
            drawReGameWnd2(0);
        } else if (game.mode == Game.MODE_LOST_LIFE) {
            drawGrayScreen();
            drawLostLifeWnd(0);
        }

        // Second pass, for the remaining buttons, so they appear above the window bodies.
        // Time-bonus and booster buttons are skipped because the first pass already drew them.
        while (true) {
            int[] res = game.getUnitInfo();
            if (res == null) break;
            if (res[0] == paramFarm.BUTTON_UNIT) {
                if (res[7] == paramFarm.BTN_ADD_TIME
                        || (res[7] >= paramFarm.BTN_BOOSTER_1 && res[7] <= paramFarm.BTN_BOOSTER_4)) continue;
                // res[8] == 1 marks a visible button, res[6] is its sprite index (-1 means none),
                // and res[5] is its frame. Frame 1 is drawn at 78643/65536, about 1.2 times. It is
                // shifted left and up by a tenth of its size to stay centred; a 100-wide button
                // moves 10 pixels left and grows to 120.
                if (res[8] == 1) if (res[6] != -1) {
                    if (res[5] == 1) {
                        int size = 78643;
                        int w = buttonYesNoSprite[res[6]].getWidth();
                        int h = buttonYesNoSprite[res[6]].getHeight();
                        buttonYesNoSprite[res[6]].Draw(res[1] - w / 10, res[2] - h / 10, res[5], 0, 0, size, size, 0);
                    } else buttonYesNoSprite[res[6]].Draw(res[1], res[2], res[5]);
                }
            }
        }

        // The same window methods are called again with 1 to draw captions and extras on top of
        // the buttons.
        if (game.mode == Game.MODE_PAUSE) drawPauseWnd(1);
        if (game.mode == Game.MODE_REGAME) drawReGameWnd(1);
        if (game.mode == Game.MODE_REGAME_2) drawReGameWnd2(1);
        if (game.mode == Game.MODE_LOST_LIFE) drawLostLifeWnd(1);
        if (game.mode == Game.MODE_FINISH) drawResultWnd(1);
        if (game.mode == Game.MODE_TIMEOUT) drawTimeOutWnd(1);

        // The lesson overlay is drawn last, so its gray hole and message box cover everything
        // else.
        if (game.lesson != null) {
            drawLesson();
        }
        return true;
    }

    /**
     * With no time bonuses left, the button is forced to frame 1 and its progress is cleared. This
     * writes into the record itself. A nonzero res[12] draws the button as a progress bar at that
     * percent instead of a plain frame.
     */
    private void drawButtonTimeBonus(int[] res) {
        if (gameData.Game_TIMEBONUS <= 0) {
            res[5] = 1;
            res[12] = 0;
        }
        if(res[12]==0)
            buttonYesNoSprite[res[6]].Draw(res[1], res[2], res[5]);
        else
            drawProgressBarImg(res[1], res[2], res[12], buttonYesNoSprite[res[6]], 0);
        // The remaining count is centred 11 pixels right of the button's x, and the measured width
        // is narrowed by 2.
        String strB = Integer.toString(gameData.Game_TIMEBONUS);
        int len = fnt[2].GetWidthString(strB) - 2;
        Globals.drawText(strB, 2, res[1] - len / 2 + 11, res[2] + 6);
    }
    /**
     * Same layout as the time-bonus button, but the count comes from the Game's per-level booster
     * stock for slot type, 0 to 3.
     */
    private void drawButtonBooster(int type, int[] res) {
        if (game.boosterLoc[type] <= 0) {
            res[5] = 1;
            res[12] = 0;
        }
        if(res[12]==0)
            buttonYesNoSprite[res[6]].Draw(res[1], res[2], res[5]);
        else
            drawProgressBarImg(res[1], res[2], res[12], buttonYesNoSprite[res[6]], 0);
        String strB = Integer.toString(game.boosterLoc[type]);
        int len = fnt[2].GetWidthString(strB) - 2;
        Globals.drawText(strB, 2, res[1] - len / 2 + 11, res[2] + 6);
    }

    int lessonAngle = 0;
    int indText = 0;

    public void drawLesson() {
        // lessonAngle is an angle in degrees that circles the hole 20 px around the lesson point. It moves
        // 10 degrees at most every 20 ms and wraps at 360.
        int aax = (int) (20 * Math.cos(lessonAngle * 3.14 / 180.0));
        int aay = (int) (20 * Math.sin(lessonAngle * 3.14 / 180.0));

        // lesson[0] is a text index, lesson[1] and lesson[2] the point to highlight, and the
        // optional lesson[3] an action code.
        int xx = game.lesson[1], yy = game.lesson[2];
        int ww = paramFarm.param[paramFarm.WIDTH_FARM],
                hh = paramFarm.param[paramFarm.HEIGHT_FARM];
        // The 200x200 hole follows the circling point, not the lesson point itself, so the
        // highlight appears to orbit it.
        drawGrayHoleScreen(xx + aax, yy - aay, 200, 200);

        int quadPos = 0;

        // quadPos 0 to 3 selects which offset pair in tablePosLesson is used: the right half adds
        // 1 and the lower half adds 2. For example, with a 1024x768 farm a point at (800,600)
        // gives quadPos 3 and offset (-560,-220), so the box starts at (240,380).
        if (xx > ww / 2)
            quadPos = 1; //right
        if (yy > hh / 2)
            quadPos += 2; //down

        int mX = xx + tablePosLesson[quadPos * 2];
        int mY = yy + tablePosLesson[quadPos * 2 + 1];
        // The message box is pulled back inside the farm width with a 10-pixel margin on both
        // sides. Its y is not adjusted.
        if (timeout_wndSprite.getWidth() + mX > ww)
            mX = ww - timeout_wndSprite.getWidth() - 10;
        if (mX < 10)
            mX = 10;

        // The tap area is fixed once per lesson step. If the step has an action, tapping the
        // 100x100 spot centred on the point advances it, with text 191. Otherwise tapping the
        // message box advances it, with text 183.
        if (game.lessonTap == null) {
            if (game.lesson.length > 3 ) {
                if (game.lesson[3] != Game.ACTION_NONE) {
                    game.lessonTap = new int[]{xx - 50, yy - 50, 100, 100};
                    indText = 191;
                } else {
                    game.lessonTap = new int[]{mX, mY, timeout_wndSprite.getWidth(), timeout_wndSprite.getHeight()};
                    indText = 183;
                }
            } else {
                game.lessonTap = new int[]{mX, mY, timeout_wndSprite.getWidth(), timeout_wndSprite.getHeight()};
                indText = 183;
            }
        }

        // The message body text is laid out in a 365x190 area to the right of the window's icon.
        timeout_wndSprite.Draw(mX, mY, 0);
        timeoutSprite.Draw(mX + 38, mY + 55, 7);

        String str = MG_ENGINE.Texts[game.lesson[0]];
        int tX = mX + 125;
        int tY = mY + 10;

        MG_ENGINE.Render.DrawText(str, 7, tX, tY, 365, 190, 34, -10, 1, 0);
        Globals.drawText(MG_ENGINE.Texts[indText], 10, mX + 55, mY + 175);

        // The angle advances by 10 degrees at most once per 20 ms of wall time, independent of
        // frame rate.
        if(System.currentTimeMillis()-timeAngle>20){
            timeAngle = System.currentTimeMillis();
            lessonAngle+=10;
        }
        if(lessonAngle>=360)
            lessonAngle=0;
    }

    /**
     * Passed to ballonsAnim as the count and also used as the loop bound in DrawPost, so both uses
     * see the same value.
     */
    int balloonCount = 50;

    /**
     * The balloon animation is created on first use and kept in the static balloons, so it is shared by
     * later wins. It is drawn tinted gray and half transparent, then the tint is reset.
     */
    @Override
    public boolean DrawPost() {
        // победные вещи
        if(game.isFinalAnimation){
            if(balloons == null){
                balloons = new ballonsAnim(balloonCount,600,500);
            }
            balloons.next();
            MG_ENGINE.Render.SetRGBA(170, 170, 170, 170);
            for (int i = 0; i < balloonCount; i++) {
                int[] info = balloons.info(i);
                ballonsSprite.Draw(info[0], info[1], info[2]);
            }
            MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
        }

        // Task drawing runs after the balloons, so money and effect tasks appear on top. An
        // exception is printed and makes DrawPost return false.
        try {
            tm.draw();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Turns a game effect code into a visual task. Codes 0 to 2 and 4 to 10 clone a particle
     * template, so each effect keeps its own emitter state, and code 3 starts a money pop-up
     * instead. An unknown code leaves emitter null and nothing happens.
     */
    private void showEffect(int effect, int x, int y, int value) {
        // tmp is the TaskManager's shared parameter buffer. It is refilled right before each
        // tm.add, and tm.add receives tmpTask.
        int[] tmp = tmpTask;
        Emitter emitter;

        emitter = null;
        switch (effect) {
            case 0: // target
                emitter = targetEmitters[0].clone();
                break;
            case 1: // award
                emitter = awardEmitters[0].clone();
                break;
            case 2: // watering
                emitter = wateringEmitters[0].clone();
                break;
            case 3: {//money
                // The money task takes the amount, 6, the position and 1500 as its parameters, in
                // the first five slots.
                tmp[0] = value;
                tmp[1] = 6;
                tmp[2] = x;
                tmp[3] = y;
                tmp[4] = 1500;
                ShowAddMoneyTask task = new ShowAddMoneyTask();
                tm.add(task, tmpTask);
                return;
            }
            case 4: // result
                emitter = resultEmitters[0].clone();
                break;
            case 5: // boom cage
                emitter = boomCageEmitters[0].clone();
                // The cage and drop effects move the point from the sprite's top-left to its
                // centre, or to its bottom centre for the drops, using the sizes of the first cage
                // and fabric sprites and of the well, store and car sprites.
                x += cageSprite[0].getWidth() / 2;
                y += cageSprite[0].getHeight() / 2;
                break;
            case 6: // death animal
                emitter = deathAnimalEmitters[0].clone();
                break;
            case 7: // to drop fabric
                emitter = farmDropEmitters[0].clone();
                x += fabricSprite[0].getWidth() / 2;
                y += fabricSprite[0].getHeight();
                break;
            case 8: //  to drop well
                emitter = farmDropEmitters[0].clone();
                x += wellSprite.getWidth() / 2;
                y += wellSprite.getHeight();
                break;
            case 9: // to drop store
                emitter = farmDropEmitters[0].clone();
                x += storeSprite.getWidth() / 2;
                y += storeSprite.getHeight();
                break;
            case 10: // to drop car
                emitter = farmDropEmitters[0].clone();
                x += carSprite.getWidth() / 2;
                y += carSprite.getHeight();
                break;
        }
        if (emitter != null) {
            tmp[0] = x;
            tmp[1] = y;
            ShowEffectTask task = new ShowEffectTask(emitter);
            tm.add(task, tmpTask);
        }
    }

    /**
     * One TaskManager for all effects. DoFrame advances it, DrawPost draws it and OnClose stops
     * it.
     */
    private TaskManager tm = new TaskManager();
    private int[] tmpTask = tm.getTmpTaskParam();
    /**
     * Particle templates are loaded from asset files when the window object is constructed.
     * showEffect clones entry 0 of each set.
     */
    private Emitter[] targetEmitters = Emitter.loadEmitters("effects/target.dat");
    private Emitter[] awardEmitters = Emitter.loadEmitters("effects/award.dat");
    private Emitter[] wateringEmitters = Emitter.loadEmitters("effects/watering.dat");
    private Emitter[] resultEmitters = Emitter.loadEmitters("effects/result.dat");
    private Emitter[] boomCageEmitters = Emitter.loadEmitters("effects/boomcage.dat");
    private Emitter[] deathAnimalEmitters = Emitter.loadEmitters("effects/deathanimal.dat");
    private Emitter[] farmDropEmitters = Emitter.loadEmitters("effects/farmdrop.dat");
    private Emitter[] victoryEmitters = Emitter.loadEmitters("effects/victory.dat");


    private int[][] baseDebug = new int[][]{
            {0, 15},
            {15, 7},
            {22, 7},
    };
    /**
     * Four (dx, dy) pairs in the order of quadPos: top-left, top-right, bottom-left, bottom-right.
     * A point on the left gets the box to its right (+30), and a point on the right gets it to its
     * left (-560); a point in the lower half moves the box up by 220 instead of 20.
     */
    int[] tablePosLesson = new int[]{30, -20, -560, -20, 30, -220, -560, -220};
    /***
     *
     * WINDOW
     */
    public void drawGrayScreen() {
        // One gray tile scaled by sizeMaxScreen plus a margin and drawn from (-50,-50), so it
        // overhangs every screen edge.
        glassGraySprite.Draw(-50, -50, 0, 0, 0, sizeMaxScreen + 100, sizeMaxScreen + 100, 0);
    }

    /**
     * Draws gray rectangles around a w x h area centred on (x,y) by rewriting frames 0 to 4 of
     * glassGraySprite's vertex data and drawing each frame. Frame 0 is the centre, 1 the band
     * above, 2 the left, 3 the right and 4 the band below. These frame sizes stay in the sprite
     * after the call, and drawGrayScreen also draws frame 0.
     */
    public void drawGrayHoleScreen(int x, int y, int w, int h) {

        // With the 200x200 hole from drawLesson centred at (500,300), cX is 400 and cY is 200. The
        // outer bands extend a further w and h beyond the farm size so they reach the screen
        // edges.
        int cX = x - w / 2, cY = y - h / 2;
        int ww = paramFarm.param[paramFarm.WIDTH_FARM] + w,
                hh = paramFarm.param[paramFarm.HEIGHT_FARM] + h;
        glassGraySprite.getVertex().setRect(0, 0, 0, w, h);
        glassGraySprite.Draw(cX, cY, 0);
        glassGraySprite.getVertex().setRect(1, 0, 0, ww, cY);
        glassGraySprite.Draw(0, 0, 1);
        glassGraySprite.getVertex().setRect(2, 0, 0, cX, hh);
        glassGraySprite.Draw(0, cY, 2);
        glassGraySprite.getVertex().setRect(3, 0, 0, ww, h);
        glassGraySprite.Draw(cX + w, cY, 3);
        glassGraySprite.getVertex().setRect(4, 0, 0, ww, hh);
        glassGraySprite.Draw(cX, cY + h, 4);

    }

    /**
     * Draws one panel slot for each open target, where entry [4] is 0. kt counts the slots drawn,
     * so open targets pack together without gaps. Entry fields: [0] kind, [1] animal or product
     * id, [2] goal, [3] progress, and [5] a panel frame for products.
     */
    public void drawTarget() {
        int kt = 0;
        for (int i = 0; i < game.target.length; i++) {
            if (game.target[i][4] == 0) {
                int xxA = posB[0] + paramFarm.param[paramFarm.TARGET_X] + paramFarm.param[paramFarm.TARGET_STEP_X] * kt;
                int yyA = posB[1] + paramFarm.param[paramFarm.TARGET_Y] + paramFarm.param[paramFarm.TARGET_STEP_Y] * kt;

                int textX = paramFarm.param[paramFarm.TARGET_TEXT_X];
                int textY = paramFarm.param[paramFarm.TARGET_TEXT_Y];
                int iconX = paramFarm.param[paramFarm.TARGET_ICON_X];
                int iconY = paramFarm.param[paramFarm.TARGET_ICON_Y];

                // The label reads progress/goal and is centred on the slot using half its width in
                // font 7.
                String str = GameUtility.IntToStringLarge(game.target[i][3]) + "/" + GameUtility.IntToStringLarge(game.target[i][2]);
                int lB = fnt[7].GetWidthString(str) / 2;

                if (game.target[i][0] == paramFarm.ANIMAL_UNIT) {
                    targetSprite.Draw(xxA,yyA,3);
                    // Animal targets show the product linked to that animal in
                    // paramFarm.animalObject, not the animal itself.
                    int product = paramFarm.animalObject[game.target[i][1]][2];
                    targetImgSprite.Draw(xxA + iconX, yyA + iconY, product);
                    Globals.drawText(str, 7, xxA - lB + textX, yyA + textY);
                    kt++;
                } else if (game.target[i][0] == paramFarm.PRODUCT_UNIT) {
                    targetSprite.Draw(xxA,yyA,game.target[i][5]);
                    targetImgSprite.Draw(xxA + iconX, yyA + iconY, game.target[i][1]);
                    Globals.drawText(str, 7, xxA - lB + textX, yyA + textY);
                    kt++;
                } else if (game.target[i][0] == paramFarm.MONEY_UNIT) {
                    targetSprite.Draw(xxA,yyA,2);
                    targetImgSprite.Draw(xxA + iconX, yyA + iconY, 15);
                    // Money targets use icon frame 15 and shift the text 10 pixels further left.
                    // Kinds other than animal, product and money take no slot.
                    Globals.drawText(str, 7, xxA - lB + textX-10, yyA + textY);
                    kt++;
                }
            }
        }

    }

    /***
     *
     *
     *    GENERAL WINDOWS
     */

    private void drawTimeOutWnd(int isPost) {
        // New awards rotate every 2.5 s through Globals.numNewAward entries. timeAward == -1 means the
        // rotation has not started yet; OnShow resets it for each new game.
        if(Globals.numNewAward!=0&&timeAward==-1){
            timeAward = System.currentTimeMillis();
            currentAward = 0;
        }
        if(System.currentTimeMillis()-timeAward>2500){
            timeAward = System.currentTimeMillis();
            currentAward++;
            if(currentAward>=Globals.numNewAward)
                currentAward = 0;
        }

        // isPost 0 draws the window, heart, lost animal and texts. isPost 1 adds only the award
        // banner above the buttons.
        if (isPost == 0) {
            windowSprite.Draw(0, 0, 9);
            heartSprite.Draw((1024-heartSprite.getWidth())/2, 130, 0);
            lostAnimalSprite.Draw(paramFarm.param[paramFarm.TIMEOUT_WIDTH], paramFarm.param[paramFarm.TIMEOUT_HEIGHT], game.randomAnimalResult);

            // The caption is text 36 plus the one-based level number. On farm 1 the level's own
            // name from paramFarm.nameLevelVIPID replaces it.
            String str = MG_ENGINE.Texts[36] + " " + Integer.toString(lvl.levelIndex + 1);
            if(lvl.farmIndex==1)
                str = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[lvl.levelIndex]);

            int len = fnt[6].GetWidthString(str);
            Globals.drawText(str, 6, paramFarm.param[paramFarm.TIMEOUT_TEXT_X] - len / 2, paramFarm.param[paramFarm.TIMEOUT_TEXT_Y]);

            str = MG_ENGINE.Texts[265];
            len = fnt[7].GetWidthString(str);
            Globals.drawText(str, 7, paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_X] - len / 2, paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_Y]);
            if(Globals.numNewAward>0)
                drawNewAwardMax(0);
        } else {
            if(Globals.numNewAward>0){
                drawNewAwardMax(1);
            }
        }

    }


    /**
     * isPost 0 draws the window body and its texts. isPost 1 draws the extra buttons, the award
     * banner and the star animation. Award rotation works as in drawTimeOutWnd.
     */
    private void drawResultWnd(int isPost) {
        // An index of -1 is reset to 0 on the shared level object itself, so later code and
        // callers see 0 too.
        if(lvl.levelIndex == -1 || lvl.farmIndex == -1){
            lvl.levelIndex = 0;
            lvl.farmIndex = 0;
        }

        if(Globals.numNewAward>0&&timeAward==-1){
            timeAward = System.currentTimeMillis();
            currentAward = 0;
        }
        if(System.currentTimeMillis()-timeAward>2500){
            timeAward = System.currentTimeMillis();
            currentAward++;
            if(currentAward>=Globals.numNewAward)
                currentAward = 0;
        }

        String str, str1;
        if (isPost == 0) {
            // Local frame choice for windowSprite: 9 for a normal result and 15 for a replay
            // without a record, or 17 for that replay on farm 1. It hides the static field of the
            // same name.
            int winID = isReGameBad?15:9;
            if(isReGameBad){
                if(lvl.farmIndex==1)
                    winID = 17;
            }
            windowSprite.Draw(0, 0, winID);
            str = MG_ENGINE.Texts[36] + " " + Integer.toString(lvl.levelIndex + 1);
            if(isLevelVIP)
                str = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[lvl.levelIndex]);
            int len = fnt[6].GetWidthString(str);
            Globals.drawText(str, 6, paramFarm.param[paramFarm.RESULT_TEXTA_X] - len / 2, paramFarm.param[paramFarm.RESULT_TEXTA_Y]);
            if(!isReGameBad){
                str = MG_ENGINE.Texts[37];
                len = fnt[7].GetWidthString(str);
                Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_TEXTB_X] - len / 2, paramFarm.param[paramFarm.RESULT_TEXTB_Y]);
                result_cupSprite.Draw(paramFarm.param[paramFarm.RESULT_ICON_X], paramFarm.param[paramFarm.RESULT_ICON_Y], game.randomAnimalResult);
                result_iconSprite.Draw(paramFarm.param[paramFarm.RESULT_ICON_W], paramFarm.param[paramFarm.RESULT_ICON_H], 0);
                str = MG_ENGINE.Texts[39];
                Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_TEXT_X], paramFarm.param[paramFarm.RESULT_TEXT_Y]);
                str = MG_ENGINE.Texts[40];
                Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_TEXT_X], paramFarm.param[paramFarm.RESULT_TEXT_Y] + paramFarm.param[paramFarm.RESULT_ICON_S]);
                // result[1][0] is the level time, shown right-aligned at the score column, and
                // result[3][1] is the money added, shown below it with a plus sign.
                str = Util.getTime(game.result[1][0]);
                len = fnt[7].GetWidthString(str);
                Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_SCORE_X] - len, paramFarm.param[paramFarm.RESULT_SCORE_Y]);
                str = "+" + Integer.toString(game.result[3][1]);
                len = fnt[7].GetWidthString(str);
                Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_SCORE_X] - len, paramFarm.param[paramFarm.RESULT_SCORE_Y] + paramFarm.param[paramFarm.RESULT_ICON_S]);
            } else {
                if(lvl.farmIndex==0){
                    reGameOffSprite.Draw(292,325,0);
                    str1 = MG_ENGINE.Texts[189];
                    Globals.drawText(str1, 1, 520-fnt[1].GetWidthString(str1)/2,468);

                } else {
                    lostAnimalSprite.Draw(paramFarm.param[paramFarm.TIMEOUT_WIDTH], 291, game.randomAnimalResult + 4);
                }
                str1 = MG_ENGINE.Texts[188];
                Globals.drawText(str1, 7, 520-fnt[7].GetWidthString(str1)/2,250);
                str1 = MG_ENGINE.Texts[37];
                // A replay without a record shows the stored best time for this level, not the
                // time just played.
                str1 += ": "+Util.getTime(gameData.lvlTime[lvl.farmIndex][lvl.levelIndex]);
                int len1 = fnt[7].GetWidthString(str1);
                Globals.drawText(str1, 7, paramFarm.param[paramFarm.RESULT_TEXTB_X]-len1/2, paramFarm.param[paramFarm.RESULT_TEXTB_Y]+25);
            }
            // статус миссии
            int frame = game.result[4][0];

            if(Game.currentStar!=-1)
                frame = 3-Game.currentStar;

            if(lvl.farmIndex==1)
                frame+=7;

            missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W], paramFarm.param[paramFarm.RESULT_AWARD_H], frame);
            missionA_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_X], paramFarm.param[paramFarm.RESULT_AWARD_Y], game.result[4][0]);

            str = Util.getTime(game.result[1][0]);
            len = fnt[7].GetWidthString(str);
            Globals.drawText(str, 7, paramFarm.param[paramFarm.RESULT_TIME_X] - len / 2, paramFarm.param[paramFarm.RESULT_TIME_Y]);


            if (Globals.numNewAward > 0&&!isReGameBad) {
                drawNewAwardMax(0);

            }
        } else {

            // The toVIPSprite buttons and their positions depend on the outcome. A failed replay
            // gets one button on farm 0 and two on other farms; a normal result gets two only
            // outside farm 0.
            if(isReGameBad){
                if(lvl.farmIndex==0){
                    toVIPSprite.Draw(478,500,2);
                } else {
                    toVIPSprite.Draw(370,500,2);
                    toVIPSprite.Draw(590,500,3);
                }
            } else {
                if(lvl.farmIndex!=0) {
                    toVIPSprite.Draw(370,410,2);
                    toVIPSprite.Draw(590,410,3);
                }
            }

            if (Globals.numNewAward > 0&&!isReGameBad) {
                drawNewAwardMax(1);
            }

            // СТАРС
            if(Game.currentStar!=-1) {
                // The star fades in: transStar goes up by 10 per frame up to 255 and is used for
                // all four colour channels. The colour is reset to white afterwards.
                MG_ENGINE.Render.SetRGBA(game.transStar,game.transStar,game.transStar,game.transStar);

                game.transStar += 10;
                if(game.transStar>255)
                    game.transStar = 255;

                // FINISH_STAR holds each star's current scale in percent. For example, 150 becomes
                // 65536*150/100 = 98304, so the star is drawn at 1.5 times. The three stars sit at
                // the base point, at +114 / -22, and at +225.
                int per = Game.FINISH_STAR[Game.currentStar];
                int size = 65536 * per / 100;
                int i = lvl.farmIndex==0?4:11;
                if(Game.currentStar==0)missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W], paramFarm.param[paramFarm.RESULT_AWARD_H], i, 0, 0, size, size, 0);
                if(Game.currentStar==1)missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W]+114, paramFarm.param[paramFarm.RESULT_AWARD_H]-22, i, 0, 0, size, size, 0);
                if(Game.currentStar==2)missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W]+225, paramFarm.param[paramFarm.RESULT_AWARD_H], i, 0, 0, size, size, 0);

                // The scale shrinks by Util.lengthStep over game.currentFinishTime and the current
                // time, with 35 as its divisor. When it drops below 100, it is set to 100 and the
                // next star starts; a following entry of 0 ends the sequence with currentStar =
                // -1. Each landed star posts sound 7 to the Game.
                int step = Util.lengthStep(game.currentFinishTime,System.currentTimeMillis(),35);
                per -= step;
                Game.FINISH_STAR[Game.currentStar] = per;
                if(per<100) {
                    Game.FINISH_STAR[Game.currentStar] = 100;
                    Game.currentStar++;
                    if (Game.FINISH_STAR[Game.currentStar]==0)
                        Game.currentStar = -1;
                    game.eventUnit(new int[]{paramFarm.COMMAND_ADD_SOUND, 7});
                }

                MG_ENGINE.Render.SetRGBA(255,255,255,255);
            }
        }
    }

    /**
     * Wall-clock time of the last lessonAngle step.
     */
    long timeAngle;

    /**
     * currentAward indexes gameData.awardCurrent and rotates every 2.5 s. timeAward is -1 until
     * the rotation starts.
     */
    int currentAward = 0;
    long timeAward = -1;
    private int posAwardY = 200;
    /**
     * Vertical correction for the restore-booster animation, indexed by the animal type in p[7].
     * That type must therefore be 0, 1 or 2.
     */
    int[] correctBoosterRestore = new int[]{40,40,0};
    /**
     * posAwardY slides the banner up by 10 on every call until it reaches 0. The windows call this
     * with both 0 and 1 each frame, so the 200-pixel slide takes 10 frames. The test is != 0, so
     * the start value must be a multiple of 10.
     */
    private void drawNewAwardMax(int isPost) {
        if(posAwardY!=0) posAwardY-=10;
        if (isPost == 0) {
            banerSprite.Draw(paramFarm.param[paramFarm.START_WND_WIDTH], paramFarm.param[paramFarm.START_WND_HEIGHT]+posAwardY, 0);
            String str = MG_ENGINE.Texts[262];
            Globals.drawText(str, 7, paramFarm.param[paramFarm.START_TEXT_X1], paramFarm.param[paramFarm.START_TEXT_Y1]+posAwardY);
            // awardInfo rows give the title text index in [3], the description text index in [4]
            // and the badge frame in [6].
            int awardID = gameData.awardCurrent[currentAward];
            str =MG_ENGINE.Texts[gameData.awardInfo[awardID][3]];

            Globals.drawText(str, 1, paramFarm.param[paramFarm.START_TEXT_X2], paramFarm.param[paramFarm.START_TEXT_Y2]+posAwardY);
            str =MG_ENGINE.Texts[gameData.awardInfo[awardID][4]];
            MG_ENGINE.Render.DrawText(str, 1,  paramFarm.param[paramFarm.START_TEXT_X3], paramFarm.param[paramFarm.START_TEXT_Y3]+posAwardY, 365, 60, 0, -10, 1, 0);
            banerAward_wndSprite.Draw(paramFarm.param[paramFarm.START_MISSION_A_X], paramFarm.param[paramFarm.START_MISSION_A_Y]+posAwardY, gameData.awardInfo[awardID][6]);
            result_windowSprite.Draw(paramFarm.param[paramFarm.START_BUTTON_X], paramFarm.param[paramFarm.START_BUTTON_Y]+posAwardY, 2);
            str = MG_ENGINE.Texts[20];
            int len = fnt[1].GetWidthString(str)+3;
            Globals.drawText(str, 1, paramFarm.param[paramFarm.START_MISSION_B_X]-len/2, paramFarm.param[paramFarm.START_MISSION_B_Y]+posAwardY);
        }
    }
    // BONUS TIME
    public void drawBonusTime() {
        // The count is drawn at a fixed screen point, centred on x = 782 using the width in font 2
        // minus 2.
        String strB = Integer.toString(gameData.Game_TIMEBONUS);
        int len = fnt[2].GetWidthString(strB) - 2;
        Globals.drawText(strB, 2, 782 - len / 2, 19);
    }
    /***
     *
     *
     *  UNITs
     */
    public void drawAnimalShadowUnit(int[] res) {
        // Animal type 6 reuses sprite 0's shadow, and frame 30 is the shadow frame.
        int k = res[3];
        if (k == 6) k = 0;
        animalSprite[k].Draw(res[1], res[2], 30);
    }

    /**
     * The city panel shows the game's money. The task panel shows elapsed time minus bonus time in
     * milliseconds, or game.finishTime once that is set (not -1), and divides by 1000 for
     * GameUtility.getTime.
     */
    public void drawTimeParam() {
        citySprite.Draw(posA[0], posA[1], 0);
        Globals.drawText(Integer.toString(game.money), 7, posA[0] + paramFarm.param[paramFarm.IN_CITY_MONEY_X], posA[1] + paramFarm.param[paramFarm.IN_CITY_MONEY_Y]);
        timeImgSprite.Draw(posB[0], posB[1], game.currentPrize);
        int tt = (int) game.currentTime - game.timeBonusGame;
        if (game.finishTime != -1) tt = game.finishTime;
        String strB = GameUtility.getTime(tt / 1000);
        Globals.drawText(strB, 7, posB[0] + paramFarm.param[paramFarm.TASK_CURRENT_TIME_X], posB[1] + paramFarm.param[paramFarm.TASK_CURRENT_TIME_Y]);
        // The next prize time is timePrize[2 - currentPrize], so currentPrize must stay 0 to 2;
        // currentPrize 0 shows timePrize[2]. A zero entry hides the text.
        if (game.timePrize[2 - game.currentPrize] != 0)
            Globals.drawText(GameUtility.getTime(game.timePrize[2 - game.currentPrize]), 2, posB[0] + paramFarm.param[paramFarm.TASK_TARGET_TIME_X], posB[1] + paramFarm.param[paramFarm.TASK_TARGET_TIME_Y]);
    }

    /**
     * res[5] is the number of entries, laid out as triples from index 18: a flag, a count and an
     * animal id. Each entry sits res[6] pixels further right; entry 1, for example, reads indices
     * 21 to 23 at x = res[6].
     */
    public void drawLabelUnit(int[] res) {
        for (int i = 0; i < res[5]; i++) {

            int ind = i * 3 + 18;
            // Frame offset 1 - flag gives 1 or 0. The entry equal to res[12] uses res[13] + 1
            // instead, so that entry shows its own animation.
            int anim = 1 - res[ind];
            if (res[12] == i) anim = res[13] + 1;
            // The entry equal to res[14] is drawn scaled to res[15] percent and moved by (res[16],
            // res[17]), both for the label and for its animal.
            if(res[14] != -1&&res[14]==i) {
                int size = res[15] * 65536 / 100;
                labelSprite.Draw(res[6] * i + res[16],res[17]-4, 0, 0, 0, size, size, 0);
            } else {
                labelSprite.Draw(res[6] * i, -4, 0);
            }


            String str = Integer.toString(res[ind + 1]);
            int w = fnt[10].GetWidthString(str);

            int animID = res[ind + 2];
            // Animal ids of 6 and above move down two rows in labelAnimalSprite, which has seven
            // frames per row.
            if (animID >= 6) animID -= 2;

            if(res[14] != -1&&res[14]==i) {
                int size = res[15] * 65536 / 100;
                labelAnimalSprite.Draw(res[6] * i + res[10] + res[16],res[11]-4 + res[17], animID * 7 + anim, 0, 0, size, size, 0);
            } else {
                labelAnimalSprite.Draw(res[6] * i + res[10], res[11] - 4, animID * 7 + anim);
            }

            Globals.drawText(str, 10, res[6] * i + res[8] - w / 2, res[9] - 4);
        }
    }

    /**
     * Fabric outlines are drawn before the grass and units so they lie underneath. With the fabric
     * speed booster active, a working fabric (res[6] > 0) with res[20] == -1 also gets the
     * booster's base layer here, at frame res[21].
     */
    public void drawPlaceUnit() {
        for (int i = 0; i < game.unit.length; i++) {
            int[] res = game.unit[i].getInfo();
            if (res[0] == paramFarm.FABRIC_UNIT) {
                // outline place unit
                placeFabricSprite.Draw(0, 0, res[16]);
                if(Game.isSpeedFabric)
                    if(res[6]>0)
                        if(res[20]==-1)
                            animFabricBoosterSprite.Draw(res[13]+25, res[14]+20, res[21]);
            }
        }
    }

    public void drawFabricUnit(int[] res) {
        int anim = 0;
        // res[6] is the fabric level and res[17] its animation step. Level 0 uses frame 0;
        // otherwise the frame is (level - 1) * 6 + step + 1, so level 2 at step 3 gives frame 10.
        if (res[6] != 0) anim = (res[6] - 1) * 6 + res[17] + 1;

        // res[12] selects the mirrored image. In either case the booster's top layer is drawn
        // unmirrored at the same point.
        if (res[12] == 0)  {
            fabricSprite[res[5]].Draw(res[13] + 25, res[14] + 20, anim);
            if(Game.isSpeedFabric)
                if(res[6]>0)
                    if(res[20]==-1)
                        animFabricBoosterBSprite.Draw(res[13]+25, res[14]+20, res[21]);
        }  else {
            fabricSprite[res[5]].DrawFlipH(res[13] + 25, res[14] + 20, anim);
            if(Game.isSpeedFabric)
                if(res[6]>0)
                    if(res[20]==-1)
                        animFabricBoosterBSprite.Draw(res[13]+25, res[14]+20, res[21]);
        }



        // While res[7] is 1 a progress bar shows 100 - res[8] percent, with the vertical bar
        // trimmed by 5 pixels at each end.
        if (res[7] == 1)
            drawProgressBarImg(res[13] + res[9], res[14] + res[10], 100 - res[8], progressFabricSprite, 5);
    }


// draw grass
    private void generationGrass() {
        int w = paramFarm.param[paramFarm.WIDTH_AREA];
        int h = paramFarm.param[paramFarm.HEIGHT_AREA];
        int size = paramFarm.param[paramFarm.SIZE_UNIT_AREA];
        int ww = w / size;
        int hh = h / size;
        grassMax = new int[ww][hh];
        int k = 0;
        for (int i = 0; i < ww; i++) {
            k = 1 - k;
            for (int j = 0; j < hh; j++) {
                grassMax[i][j] = (k + j) % 2;
            }
        }

        k=0;
        int gap = Utility.getRandom(10);
        for (int i = 0; i < ww; i++) {
            for (int j = 0; j < hh; j++) {
                k++;
                if(gap==k){
                    grassMax[i][j]+=2;
                    gap = Utility.getRandom(10);
                    k = 0;
                }
            }
        }
    }


    /**
     * res[3] and res[4] are the column and row counts, and the cell values follow from res[5]
     * column by column. A value of 7 gets the grassMax offset added, giving 7 to 10, so grassMax
     * must cover at least res[3] by res[4] cells.
     */
    public void drawGrassUnit(int[] res) {
        grassX = res[1];
        grassY = res[2];
        int ww = res[3],
                hh = res[4];
        int k = 5;

        if (grassMax == null) generationGrass();
        int size = paramFarm.param[paramFarm.SIZE_UNIT_AREA];
        // yL lifts tiles taller than a cell so their bottoms line up with the cell grid, and then
        // 10 pixels are added.
        int i = (grassSprite.getWidth() - size) / 2,
                yL = grassSprite.getHeight() - size;


        for (int col = 0; col < ww; col++) {
            for (int j = 0; j < hh; j++) {
                int grass = res[k];
                if (grass == 7) grass += grassMax[col][j];
                grassSprite.Draw(res[1] + col * size , res[2] + j * size - yL + 10, grass);
                k++;
            }
        }
    }

    /**
     * Drawn only while res[7] is 1 and the linked unit res[9] exists, is alive and is visible.
     * res[10] == 1 uses the animated scale from res[11]; otherwise the fixed scale 50000, about
     * 0.76, is used and a price may show.
     */
    public void drawUpgradeUnit(int[] res) {
        if (res[7] == 1 ) {
            int uID = res[9];
            Unit unit = game.getUnit(uID);
            if (unit != null) {
                if (unit.isLife)
                    if (((upgradeUnit) unit).isVisible) {
                        /**
                         * res[6] - level - 1, 2, 3
                         *  res[8] - step action - 0 1 2 3 4
                         *  res[10] - action - 1 - yes, 0 - no
                         */
                        if (res[10] == 1) {
                            int scl = res[11];
                            float scale = scl / 65536f;
                            int ang = 0;
                            if (ang > 360) ang = 360;
                            int w = (int) (upgradeSprite.getWidth() * scale),
                                    h = (int) (upgradeSprite.getHeight() * scale);
                            // Half of the scaled size is subtracted from the unscaled centre so
                            // the icon stays centred while it grows or shrinks.
                            w = w >> 1;
                            h = h >> 1;
                            upgradeSprite.Draw(res[1] + upgradeSprite.getWidth() / 2 - w,
                                    res[2] + upgradeSprite.getHeight() / 2 - h,
                                    res[6], w, h, scl, scl, ang);
                        } else {
                            int scl = 50000;
                            float scale = scl / 65536f;
                            int ang = 0;
                            if (ang > 360) ang = 360;
                            int w = (int) (upgradeSprite.getWidth() * scale),
                                    h = (int) (upgradeSprite.getHeight() * scale);
                            w = w >> 1;
                            h = h >> 1;
                            upgradeSprite.Draw(res[1] + upgradeSprite.getWidth() / 2 - w,
                                    res[2] + upgradeSprite.getHeight() / 2 - h,
                                    res[6], w, h, scl, scl, ang);

                            // The price shows only on level-1 icons. From 10000 up it is written
                            // in thousands, so 25000 reads "$25K" and 9999 reads "$9999".
                            if (res[6] == 1) {
                                String str = "$" + Integer.toString(res[5]);
                                if (res[5] >= 10000)
                                    str = "$" + Integer.toString(res[5] / 1000) + "K";

                                int len = fnt[7].GetWidthString(str);
                                Globals.drawText(str, 7, res[1] + (-len / 2 + upgradeSprite.getWidth() / 2) - 10,
                                        res[2] + (-0 + upgradeSprite.getHeight() - 15));
                            }
                        }
                    }
            }
        }
    }

    /**
     * Set by drawAnimalUnit from the last cage it drew. drawAngryInCageUnit then uses the frame
     * after it, so the angry animal matches that cage type.
     */
    private int cageAnimID;

    /**
     * per is a percent scale, and (100 - per) / 2 pixels are added to x and y. For per 80 the size
     * is 52428 and the shift is 10.
     */
    public void drawAngryInCageUnit(int x, int y, int per, int angle) {
        int size = 65536 * per / 100;
        angryInCageSprite.Draw(x - 40 + (100 - per) / 2, y - 80 + (100 - per) / 2, cageAnimID + 1, 0, 0, size, size, angle);
    }

    /**
     * res[5] selects the animal sprite, res[27] the frame within a six-frame row, and res[10] the
     * state. States 2 and 7 use row 4, and any other state uses row res[9]. States 4, and 5 with
     * res[22] set, draw from frame 24; states 7 to 9 handle the dog, mirrored by res[28].
     */
    public void drawAnimalUnit(int[] res) {
        int x = res[1], y = res[2];
        int row;
        if (res[10] == 2 || res[10] == 7)
            row = 4;
        else
            row = res[9];
        if (res[10] == 4) { // wolf
            animalSprite[res[5]].Draw(x, y, res[27] + 24);
        }
        else if (res[10] == 5 && res[22] != -1) { // wolf
            animalSprite[res[5]].Draw(x, y, res[27] + 24);
        }
        else {
            if (res[10] == 7) { // dog
                if (res[28] == 1)
                    animalSprite[res[5]].DrawFlipH(correctDogX[res[30] + 2][res[27]] + x, y, res[27] + row * 6);
                else
                    animalSprite[res[5]].Draw(x, y, res[27] + row * 6);
            } else if (res[10] == 8) { // dog

                if (res[28] == 1)
                    animalSprite[res[5]].DrawFlipH(correctDogX[res[30]][res[27]] + x, y, res[27] + 31);
                else
                    animalSprite[res[5]].Draw(x, y, res[27] + 31);
            } else if (res[10] == 9) { // dog

                if (res[28] == 1)
                    animalSprite[res[5]].DrawFlipH(correctDogX[res[30] + 4][res[27]] + x, y, res[27] + 31);
                else
                    animalSprite[res[5]].Draw(x, y, res[27] + 31);
            } else {
                // When res[13] is 0 and the animal-farm speed booster is active, the animal is
                // drawn between two booster layers, frames res[27] and res[27] + 6, both centred
                // on the animal's size res[3] by res[4] and raised 20 pixels.
                if (res[13] != 0) {
                    animalSprite[res[5]].Draw(x, y, res[27] + row * 6);
                } else {
                    int dx = (animAnimalBoosterSprite.getWidth() - res[3]) / 2;
                    int dy = (animAnimalBoosterSprite.getHeight() - res[4]) / 2 - 20;
                    if(Game.isSpeedAnimalFarm)
                        animAnimalBoosterSprite.Draw(x-dx, y-dy, res[27]);

                    if(res[10]==2)  // chiken
                        if(res[28]==1)
                            animalSprite[res[5]].DrawFlipH(x, y, res[27] + row * 6);
                        else
                            animalSprite[res[5]].Draw(x, y, res[27] + row * 6);
                    else
                        animalSprite[res[5]].Draw(x, y, res[27] + row * 6);

                    if(Game.isSpeedAnimalFarm)
                        animAnimalBoosterSprite.Draw(x-dx, y-dy, res[27]+6);
                }
            }
        }

        // State 0 shows the growth bar from res[6] for every type except 6. State 3 draws the cage
        // at frame res[18] - 1 when res[18] is nonzero and records its type for
        // drawAngryInCageUnit.
        if (res[13] == 0) {
            if (res[5] != 6)
                drawProgressBarImg(res[23] + x, res[24] + y, res[6], animalProgressSprite);
            // indicator cage
        }  else if (res[13] == 3) {
            if (res[18] != 0) {
            cageSprite[res[20]].Draw(x, res[21] + y, res[18] - 1);
                cageAnimID = res[20];
            }
        }
    }

    public void drawWellUnit(int[] res) {
        // The frame is the well level res[5] times 6 plus the animation step res[17]. The bar
        // shows 100 - res[8] while res[9] is below 3.
        wellSprite.Draw(res[14], res[15], res[5] * 6 + res[17]);
        if (res[9] < 3)
            drawProgressBarImg(res[14] + res[10] - 165, res[15] + res[11] - 23, 100 - res[8], progressFabricSprite, 5);
    }

    public void drawStoreUnit(int[] res) {
        // res[16] is the building's scale in percent, and res[17] and res[18] its drawing
        // position. res[1] and res[2] anchor the fill-percent circle and bar.
        int size = res[16] * 65536 / 100;
        storeSprite.Draw(res[17], res[18], res[5], 0, 0, size, size, 0);

        int percent = res[6];
        String str = Integer.toString(percent) + "%";
        int len = fnt[2].GetWidthString(str);

        storeCircleSprite.Draw(res[1]+157,res[2]+28,0);

        Globals.drawText(str,2,res[1]-len/2+180,res[2]+45);

        // The percent is capped at 99 so the bar frame percent/10 stays within 0 to 9. For
        // example, 100 gives frame 9 and 45 gives frame 4, and 0 draws no bar.
        if(percent>99) percent=99;
        if(percent>0)
            storeProgressSprite.Draw(res[1] + res[10], res[2] + res[11], percent / 10);
    }

    public void drawCarUnit(int[] res) {
        // res[7] == 1 draws the parked car. Otherwise the road sprite is drawn at res[9], res[10],
        // mirrored while the trip value res[8] is below 500, so its direction changes at the
        // midpoint.
        if (res[7] == 1) {
            carSprite.Draw(res[1], res[2], res[5]);
        } else {
            int kk = 0;
            if (res[8] < 500) {
                kk = (paramFarm.param[paramFarm.CITY_LENGTH] / 500) * (500 - res[8]);
            } else {
                kk = (paramFarm.param[paramFarm.CITY_LENGTH] / 500) * (res[8] - 500);
            }
            if (res[8] < 500) {
                carRoadSprite.DrawFlipH(res[9], res[10], res[5]);
            } else {
                carRoadSprite.Draw(res[9], res[10], res[5]);
            }
        }
    }

    /**
     * game.animationTurn lists active animations, with the kind in p[0]. Most kinds draw at p[1],
     * p[2] or at the moving point p[10], p[11], with the frame in p[3] or p[9]. New-award entries
     * are skipped here.
     */
    public void drawAnimation() {
        if (game.animationTurn != null) {
            for (int i = 0; i < game.animationTurn.length; i++) {
                int[] p = game.animationTurn[i];
                if (p[0] == Game.ANIM_NEW_AWARD) {
                    continue;
                }
                if (p[0] == Game.ANIM_BEAR) {
                    animalSprite[p[3]].Draw(p[1], p[2], p[6] * 6 + p[9]);
                } else if (p[0] == Game.ANIM_TOGOLD) {
                    productSprite.Draw(p[10], p[11], p[9]);
                } else if (p[0] == Game.ANIM_TOSTORE || p[0] == Game.ANIM_TOSTORE_BOOSTER) {
                    // Product frames 9 and 16 going to the store are drawn as an angry caged
                    // animal, scaled by p[14] and rotated by p[15].
                    if (p[9] == 9 || p[9] == 16) {
                        drawAngryInCageUnit(p[10], p[11], p[14], p[15]);
                    } else
                        productSprite.Draw(p[10], p[11], p[9]);
                } else if (p[0] == Game.ANIM_TOFABRIC || p[0] == Game.ANIM_TOFABRIC_BOOSTER) {
                    productSprite.Draw(p[10], p[11], p[9]);
                } else if (p[0] == Game.ANIM_WELL_EMPTY || p[0] == Game.ANIM_STORE_FULL) {
                    arrowSprite.Draw(p[1], p[2], 0);
                } else if (p[0] == Game.ANIM_NOMONEY) {
                    arrowSprite.Draw(p[1], p[2], 2);
                } else if (p[0] == Game.ANIM_ADD_ANIMAL) {
                    // Type 6 uses sprite 0, as in the shadow pass. The shadow frame stays at p[3],
                    // p[4] while frame 0 moves along p[10], p[11].
                    int k = p[9];
                    if (k == 6) k = 0;
                    animalSprite[k].Draw(p[3], p[4], 30);
                    animalSprite[k].Draw(p[10], p[11], 0);
                } else if (p[0] == Game.ANIM_DEATH_ANIMAL) {
                    // drawn by the particle effect
                } else if (p[0] == Game.ANIM_ADDTIME_BOOSTER) {
                    animTimeBoosterSprite.Draw(p[1], p[2], p[3]);
                } else if (p[0] == Game.ANIM_RESTORE_BOOSTER) {
                    // The restored animal rises out of the booster image, starting 20 pixels below
                    // it and 15 more for each step in p[3]. Both images are placed relative to the
                    // grass origin, and div centres the animal under the booster.
                    int yy = animRestoreBoosterSprite.getHeight()-correctBoosterRestore[p[7]];
                    int stepY = p[3]*15+20;
                    int div = (animRestoreBoosterSprite.getWidth()-animalSprite[p[7]].getWidth())/2;
                    animalSprite[p[7]].Draw(p[1]+grassX, p[2]+grassY+stepY-yy, 0);
                    animRestoreBoosterSprite.Draw(p[1]+grassX-div, p[2]+grassY-yy, 0);
                } else if (p[0] == Game.ANIM_BOOM_PRODUCT) {
                    boomProductSprite.Draw(p[1], p[2], p[3]);
                } else if (p[0] == Game.ANIM_BOOM_CAGE) {
                    boomCageSprite.Draw(p[1], p[2], p[3]);
                }
            }
        }
    }

    public void drawProductUnit(int[] res) {
        int kk = 0;
        // res[6] == 1 adds the vertical offset ss. res[8] is the scale in percent, and res[9] == 1
        // adds the offset res[10], res[11].
        if (res[6] == 1) kk = ss;
        int size = res[8] * 65536 / 100;
        if (res[9] == 1)
            productSprite.Draw(res[1] + res[10], res[2] + kk + res[11], res[5], 0, 0, size, size, 0);
        else
            productSprite.Draw(res[1], res[2] + kk, res[5], 0, 0, size, size, 0);
        // In booster-pause mode each product also gets a pause overlay at frame res[16].
        if (game.mode==Game.MODE_BOOSTER_PAUSE) {
            animPauseBoosterSprite.Draw(res[1],res[2],res[16]);
        }
    }

    public void drawCrushUnit(int[] res) {
        // res[4] is used for all four colour channels, then full white is restored so later
        // sprites draw normally.
        MG_ENGINE.Render.SetRGBA(res[4], res[4], res[4], res[4]);
        crushSprite.Draw(res[1], res[2], res[3]);
        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
    }

    /***
     *
     * SOUND
     */
    public void PlaySound() {
        // Plays every sound the Game queued since the last frame and then empties the queue by
        // setting the count to 0.
        if (game != null) {
            for (int i = 0; i < game.soundN; i++)
                MG_ENGINE.Sound.PlaySound(game.sound[i], 1);
            game.soundN = 0;
        }
    }

    /***
     *
     *  OTHER
     *
     */

    public void drawProgressBarImg(int x, int y, int per, MG_SPRITE spr) {
        // Alignment 0 means the vertical bar uses the sprite's full height.
        drawProgressBarImg(x, y, per, spr, 0);
    }

    /**
     * A wide sprite fills left to right: frame 0 is the background and frame 1 is clipped to per
     * percent of the width. A tall sprite draws frame 1 and then frame 0 clipped to the part below
     * the filled height, inside the height reduced by align at each end. The previous clip
     * rectangle is restored at the end, so callers keep theirs.
     */
    public void drawProgressBarImg(int x, int y, int per, MG_SPRITE spr, int align) {
        int w = spr.getWidth();
        int h = spr.getHeight();
        int LastClipX = MG_ENGINE.Render.GetClipX();
        int LastClipY = MG_ENGINE.Render.GetClipY();
        int LastClipWidth = MG_ENGINE.Render.GetClipWidth();
        int LastClipHeigth = MG_ENGINE.Render.GetClipHeight();
        if (w > h) {
            int ww = w * per / 100;
            spr.Draw(x, y, 0);
            MG_ENGINE.Render.SetClip(x, y, ww, h);
            spr.Draw(x, y, 1);

        } else {
            // For example, with h 100, align 5 and per 30, h becomes 90 and hh 27, and frame 0
            // covers rows y+33 to y+95.
            h -= align * 2;
            int hh = h * per / 100;
            spr.Draw(x, y, 1);
            MG_ENGINE.Render.SetClip(x, y + hh + align + 1, w, h - hh);
            spr.Draw(x, y, 0);
        }
        MG_ENGINE.Render.SetClip(LastClipX, LastClipY, LastClipWidth, LastClipHeigth);
    }

    /**
     * Drives the press animation of the selected store button. When its phase reaches 2 it is
     * discarded and the store sends its goods to the car, so the sale happens only after the
     * animation ends.
     */
    private floatForm floatSelectButton = null;
    int selectButton = 0;
    int flagDebug = 0;
    int clickDebug = 0;

    /**
     * Centres the store window, draws the scrolling product list inside the list box clip, then
     * draws the load total and the 3x3 grid of car boxes. The list scrolls by Game.listFact rows
     * plus game.posFact pixels, and every row alternates between frames 0 and 1.
     */
    private void drawStoreWnd() {
        int dx = paramFarm.param[paramFarm.STORE_WND_WIDTH],
                dy = paramFarm.param[paramFarm.STORE_WND_HEIGHT];
        int ww = (paramFarm.param[paramFarm.WIDTH_FARM] - dx) / 2,
                hh = (paramFarm.param[paramFarm.HEIGHT_FARM] - dy) / 2;

        storeWnd_X = ww;
        storeWnd_Y = hh;
        int[] listBox = ((storeUnit) game.unit[game.storeID]).listBox;
        int step = paramFarm.param[paramFarm.STORE_WND_ITEM_STEP];

        int[] res = game.unit[game.storeID].getInfo();
        windowSprite.Draw(0, 0, res[15]);

        int[] resCar = game.unit[game.carID].getInfo();
        int selectN = res[19];

        carSprite2.Draw(paramFarm.param[paramFarm.STORE_WND_CAR_X] + ww, paramFarm.param[paramFarm.STORE_WND_CAR_Y] + hh, resCar[5] + 14);

        String str;
        str = MG_ENGINE.Texts[43];
        Globals.drawText(str, 6, paramFarm.param[paramFarm.STORE_NAMETEXT_X] + ww - fnt[6].GetWidthString(str) / 2, paramFarm.param[paramFarm.STORE_NAMETEXT_Y] + hh-25);
        int posX, posY;
        int[][] list = ((storeUnit) game.unit[game.storeID]).getList();
        MG_ENGINE.Render.SetClip(listBox[0], listBox[1], listBox[2], listBox[3]+40);

        // res[9] == 0 means the car is on its way to the city. Then every button shows frame 1,
        // the load reads 0 and all boxes show as empty.
        boolean isToCity = res[9] == 0;
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                posX = listBox[0];
                posY = listBox[1] + (i - Game.listFact) * step + game.posFact + 15;


                storeListItemSprite.Draw(posX, posY, i % 2);
                // Product ids 10, 11 and 14 are drawn with labelAnimalSprite (frames 15, 8 and 1,
                // shifted left) instead of productListSprite.
                if(list[i][0]!=10&&list[i][0]!=11&&list[i][0]!=14)
                    productListSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X] + posX, storeListItemSprite.getHeight() + posY - productListSprite.getHeight() - 5, list[i][0]);
                else {
                    int ind = 1;
                    int ax = -7;
                    if(list[i][0]==11) {ind=8;ax=-13;}
                    if(list[i][0]==10) {ind=15;ax=-13;}
                    labelAnimalSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X] + posX+ax, storeListItemSprite.getHeight() + posY - productListSprite.getHeight() - 5, ind);
                }
                storeWndXSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X + 1] + posX + (paramFarm.param[paramFarm.STORE_WND_ITEM_WIDTH + 1] - storeWndXSprite.getWidth()) / 2, posY + 5 + (paramFarm.param[paramFarm.STORE_WND_ITEM_H] - storeWndXSprite.getHeight()) / 2, 0);
                str = Integer.toString(list[i][1]);
                Globals.drawText(str, 7, paramFarm.param[paramFarm.STORE_WND_ITEM_X + 2] + posX, (paramFarm.param[paramFarm.STORE_WND_ITEM_H] - fnt[7].getFontHeight()) / 2 + posY);
                // Each row shows the count list[i][1], an x mark, and the unit price from
                // paramFarm.product[id][2] with a coin.
                str = Integer.toString(paramFarm.product[list[i][0]][2]);
                boolean isInsert = ((storeUnit) game.unit[game.storeID]).isProductToBox(list[i][0]);
                int wwA = fnt[7].GetWidthString(str);
                Globals.drawText(str, 7, paramFarm.param[paramFarm.STORE_WND_ITEM_X + 3] + posX - wwA, (paramFarm.param[paramFarm.STORE_WND_ITEM_H] - fnt[7].getFontHeight()) / 2 + posY);
                coinSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X + 4] + posX + (paramFarm.param[paramFarm.STORE_WND_ITEM_WIDTH + 4] - coinSprite.getWidth()) / 2, (paramFarm.param[paramFarm.STORE_WND_ITEM_H] - coinSprite.getHeight()) / 2 + posY + 7, 0);

                // flag true means the button is inactive: the product does not fit the box or the
                // car is away. Only the selected row res[19] with an active button plays the press
                // animation.
                boolean flag = (isInsert&&!isToCity)?false:true;

                if (selectN == i && !flag) {
                    if (floatSelectButton == null) {
                        floatSelectButton = new floatForm(180, 180, storeBtnSprite.getWidth(), storeBtnSprite.getHeight(), 90, 2);
                    }
                    floatSelectButton.next();
                    int[] inf = floatSelectButton.info();
                    storeBtnSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X + 5] + posX + inf[2], inf[3] + posY, (isInsert&&!isToCity) ? 0 : 1, 0, 0, inf[0], inf[1], 0);
                    if (inf[4] >= 2) {
                        floatSelectButton = null;
                        ((storeUnit) game.unit[game.storeID]).toCar();
                    }

                } else {
                    storeBtnSprite.Draw(posX + paramFarm.param[paramFarm.STORE_WND_ITEM_X + 5], posY, (isInsert&&!isToCity) ? 0 : 1);
                }
            }
        }
        // The clip is reset to the whole farm so the texts and boxes below are not cut by the list
        // box.
        MG_ENGINE.Render.SetClip(0,0,paramFarm.param[paramFarm.WIDTH_FARM],paramFarm.param[paramFarm.HEIGHT_FARM]);

        str = Integer.toString(res[8]);
        if(isToCity) str = "0";
        // A one-digit load is pushed 7 pixels further left to match the right alignment of wider
        // numbers.
        int wwA = fnt[7].GetWidthString(str) + (str.length()==1?7:0);
        Globals.drawText(str, 7, paramFarm.param[paramFarm.STORE_WND_PRICE_X] + ww - wwA, paramFarm.param[paramFarm.STORE_WND_PRICE_Y] + hh);
        int slotN = 0;
        int[][] slotPos = new int[9][];
        int emptyN = 0;
        int[][] emptyPos = new int[9][];
        // The 3x3 box grid uses rows (res[7]-1)*3 .. +2 of Game.mask for a store of capacity
        // res[7]. Cells marked 1 become slots and the rest draw as frame 2. The mask block must
        // hold at least res[7] ones or slotPos[slot] is null below.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                if (Game.mask[(res[7] - 1) * 3 + i][j] == 1) {
                    slotPos[slotN] = new int[2];
                    slotPos[slotN][0] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_X] * j;
                    slotPos[slotN][1] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_Y] * i;
                    slotN++;
                } else {
                    emptyPos[emptyN] = new int[2];
                    emptyPos[emptyN][0] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_X] * j;
                    emptyPos[emptyN][1] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_Y] * i;
                    emptyN++;
                }
            }

        for (int i = 0; i < emptyN; i++) {
            int x = emptyPos[i][0] + ww + paramFarm.param[paramFarm.STORE_WND_BOX_X] + ww;
            int y = emptyPos[i][1] + hh + paramFarm.param[paramFarm.STORE_WND_BOX_Y] + hh;
            storeBoxSprite.Draw(x, y, 2);
        }

        int progressX = paramFarm.param[paramFarm.STORE_WND_PROGRESS_X],
                progressY = paramFarm.param[paramFarm.STORE_WND_PROGRESS_Y],
                progressW = paramFarm.param[paramFarm.STORE_WND_PROGRESS_W],
                progressH = paramFarm.param[paramFarm.STORE_WND_PROGRESS_H];
        int slot = 0;
        // res[7] is the store's box count. From storeUnit.fixLen the record holds res[7] product
        // frames and then res[7] fill percents; -1 marks an empty box.
        for (int i = 0; i < res[7]; i++) {
            int x = slotPos[slot][0] + ww + paramFarm.param[paramFarm.STORE_WND_BOX_X] + ww;
            int y = slotPos[slot][1] + hh + paramFarm.param[paramFarm.STORE_WND_BOX_Y] + hh;
            int per = res[storeUnit.fixLen + i + res[7]];
            slot++;
            if (per != -1&&!isToCity) {
                storeBoxSprite.Draw(x, y, 1);
                storeProductBoxSprite.Draw(x, y, res[storeUnit.fixLen + i]);
                drawProgressBarImg(x + progressX, y + progressY, per, storeProgressBoxSprite);
            } else {
                storeBoxSprite.Draw(x, y, 0);
            }
        }

    }

    /**
     * ind 0 draws the window, the heart and the caption. ind 1 draws the two button labels, 70
     * pixels right and 30 down from the button positions, so they appear above the buttons.
     */
    private void drawReGameWnd(int ind) {
        if(ind==0) {
            windowSprite.Draw(0, 0, 7);
            drawHeart(418,231,1);
            String str = MG_ENGINE.Texts[46];
            int len = fnt[7].GetWidthString(str);
            Globals.drawText(str,7,paramFarm.param[paramFarm.REGAME_CAPTION_X]-len/2,paramFarm.param[paramFarm.REGAME_CAPTION_Y]);

        } else {
            String str = MG_ENGINE.Texts[260];
            int len = fnt[10].GetWidthString(str);
            Globals.drawText(str,10,paramFarm.param[paramFarm.REGAME_BTN1_X]-len/2+70,paramFarm.param[paramFarm.REGAME_BTN1_Y] + 30);
            str = MG_ENGINE.Texts[261];
            len = fnt[10].GetWidthString(str);
            Globals.drawText(str,10,paramFarm.param[paramFarm.REGAME_BTN2_X]-len/2+70,paramFarm.param[paramFarm.REGAME_BTN2_Y] + 30);

        }
    }

    private void drawReGameWnd2(int ind) {
        if(ind==0) {
            windowSprite.Draw(0, 0, 7);
            drawHeart(418,231,1);
            String str = MG_ENGINE.Texts[267];
            int len = fnt[7].GetWidthString(str);
            // A caption wider than 240 pixels is wrapped into a 320x60 box; shorter ones are
            // centred on one line.
            if(len>240) {
                MG_ENGINE.Render.DrawText(str, 7,  paramFarm.param[paramFarm.REGAME_CAPTION_X]-155, paramFarm.param[paramFarm.REGAME_CAPTION_Y]-15, 320, 60, 34, -2, 1, 0);
            } else {
                Globals.drawText(str,7,paramFarm.param[paramFarm.REGAME_CAPTION_X]-len/2,paramFarm.param[paramFarm.REGAME_CAPTION_Y]);
            }

        } else {
            String str = MG_ENGINE.Texts[260];
            int len = fnt[10].GetWidthString(str);
            Globals.drawText(str,10,paramFarm.param[paramFarm.REGAME_BTN1_X]-len/2+70,paramFarm.param[paramFarm.REGAME_BTN1_Y] + 30);
            str = MG_ENGINE.Texts[261];
            len = fnt[10].GetWidthString(str);
            Globals.drawText(str,10,paramFarm.param[paramFarm.REGAME_BTN2_X]-len/2+70,paramFarm.param[paramFarm.REGAME_BTN2_Y] + 30);
        }
    }


    /**
     * ind 0 draws the window, heart and both texts. ind 1 recomputes the life timer every frame
     * and closes the modal and pauses the game once gameData reports a life available.
     */
    private void drawLostLifeWnd(int ind) {
        if(ind==0) {
            windowSprite.Draw(0, 0, 12);
            drawHeart(418,215,0);
            String str = MG_ENGINE.Texts[215];
            int len = fnt[7].GetWidthString(str);

            Globals.drawText(str,7,paramFarm.param[paramFarm.START_TABLE_X3]-len/2,paramFarm.param[paramFarm.START_TABLE_Y3]);
            str = MG_ENGINE.Texts[216];
            len = fnt[1].GetWidthString(str);
            Globals.drawText(str,1,paramFarm.param[paramFarm.START_TABLE_X5]-len/2,paramFarm.param[paramFarm.START_TABLE_Y5]);

        } else {

            gameData.calcForce();
            // The remaining time is gameData.force minus now, in seconds. Only the first three
            // characters are measured for the right-alignment, so the string must have at least
            // three.
            String str = GameUtility.getTime((gameData.force-System.currentTimeMillis())/1000);
            if(gameData.Game_Force>0){
                game.closeButtonModal(1);
                game.pause();
            }
            // Таймер
            int len = fnt[6].GetWidthString(str.substring(0,3));
            Globals.drawText(str,6,paramFarm.param[paramFarm.START_TABLE_X4]-len+5,paramFarm.param[paramFarm.START_TABLE_Y4]);
            heartButtonSprite.Draw(paramFarm.param[paramFarm.LOST_LIFE_X],paramFarm.param[paramFarm.LOST_LIFE_Y],0);

        }
    }


    /**
     * The heart pulses between WORK_PERCENT and 100% using Util.getCicle on the time accumulated
     * in pulseTime. It is centred as if 10% larger than drawn. OnShow resets startTime so the pulse
     * restarts with each game.
     */
    public void drawHeart(int x, int y, int n){
        if(startTime==-1){
            startTime = System.currentTimeMillis();
        }

        // startTime is renewed on every call, so step covers only the time since the previous
        // heart draw, and pulseTime accumulates it.
        int step = Util.lengthStep(startTime,System.currentTimeMillis(),100);
        startTime = System.currentTimeMillis();

        pulseTime += step;
        procSize = WORK_PERCENT+Util.getCicle(pulseTime,100-WORK_PERCENT,WORK_SEC);

        int xA = x;
        int yA = y;
        // The heart is positioned as if it were 10 percent larger than drawn. At procSize 80 and a
        // width of 100, widthA is 90 and x moves right by 5, while the sprite itself draws at 80
        // percent.
        int widthA = widthtHeart*(procSize+10)/100;
        int heightA = heightHeart*(procSize+10)/100;
        xA += (widthtHeart-widthA)/2;
        yA += (heightHeart-heightA)/2;

        int size = procSize * 65536 / 100;
        heartOkSprite.Draw(xA, yA, n, 0, 0, size, size, 0);
    }
    private long startTime = -1;
    private int pulseTime = -1;
    private int WORK_PERCENT = 80;      // start percent
    private int WORK_SEC = 30;          // delta time second for caclc

    private int procSize = WORK_PERCENT;

    /**
     * ind 0 draws the window frame; ind 1 draws the caption and three button labels over the
     * buttons.
     */
    private void drawPauseWnd(int ind) {
        if(ind==0)windowSprite.Draw(0, 0, 6);
        if(ind==1) {
            String str = MG_ENGINE.Texts[258];
            int len = fnt[7].GetWidthString(str);
            Globals.drawText(str,7,paramFarm.param[paramFarm.PAUSE_CAPTION_X]-len/2,paramFarm.param[paramFarm.PAUSE_CAPTION_Y]);
            str = MG_ENGINE.Texts[44];
            Globals.drawText(str,10,paramFarm.param[paramFarm.PAUSE_BUTTON_X1]+paramFarm.param[paramFarm.PAUSE_TEXT_X],paramFarm.param[paramFarm.PAUSE_BUTTON_Y1]+paramFarm.param[paramFarm.PAUSE_TEXT_Y]);
            str = MG_ENGINE.Texts[45];
            Globals.drawText(str,10,paramFarm.param[paramFarm.PAUSE_BUTTON_X2]+paramFarm.param[paramFarm.PAUSE_TEXT_X],paramFarm.param[paramFarm.PAUSE_BUTTON_Y2]+paramFarm.param[paramFarm.PAUSE_TEXT_Y]);
            str = MG_ENGINE.Texts[46];
            Globals.drawText(str,10,paramFarm.param[paramFarm.PAUSE_BUTTON_X3]+paramFarm.param[paramFarm.PAUSE_TEXT_X],paramFarm.param[paramFarm.PAUSE_BUTTON_Y3]+paramFarm.param[paramFarm.PAUSE_TEXT_Y]);
        }
    }

    /**
     * Cycles 0 to 5 every 80 ms while the fabric upgrade preview is open.
     */
    private int animHouse = 0;
    private long lastTimeAnim;
    /**
     * Centres the upgrade window and shows the unit from game.param_panelYesNo: [4] is the unit
     * type, [5] the level (or, for fabrics, the fabric index), [6] the fabric level and [2] the
     * cost.
     */
    private void drawUpdateWnd() {
        int dx = paramFarm.param[paramFarm.UPDATE_WND_WIDTH],
                dy = paramFarm.param[paramFarm.UPDATE_WND_HEIGHT];
        int cX = (paramFarm.param[paramFarm.WIDTH_FARM] - dx) / 2,
                cY = (paramFarm.param[paramFarm.HEIGHT_FARM] - dy) / 2;
        updateWnd_X = cX;
        updateWnd_Y = cY;
        int boxX = cX + paramFarm.param[paramFarm.UPDATE_WND_BOX_X],
                boxY = cY + paramFarm.param[paramFarm.UPDATE_WND_BOX_Y];
        int boxW = paramFarm.param[paramFarm.UPDATE_WND_BOX_W],
                boxH = paramFarm.param[paramFarm.UPDATE_WND_BOX_H];

        windowSprite.Draw(0, 0, 2);
        windowSprite.Draw(0, 0, 11);

        int levelAll = 0;
        int levelCurrent = 0;
        String str = MG_ENGINE.Texts[138];
        int len = fnt[6].GetWidthString(str);
        Globals.drawText(str, 6, (dx - len) / 2 + cX - 10, cY + 70);
        if (game.param_panelYesNo[4] == paramFarm.WELL_UNIT) {
            int imgW = wellSprite.getWidth(),
                    imgH = wellSprite.getHeight();
            wellSprite.Draw((boxW - imgW) / 2 + boxX,
                    (boxH - imgH) / 2 + boxY,
                    (game.param_panelYesNo[5] + 1) * 6 + 1);
            levelAll = 4;
            levelCurrent = game.param_panelYesNo[5] + 1;
        } else if (game.param_panelYesNo[4] == paramFarm.STORE_UNIT) {
            int imgW = storeSprite.getWidth(),
                    imgH = storeSprite.getHeight();
            storeSprite.Draw((boxW - imgW) / 2 + boxX, (boxH - imgH) / 2 + boxY, game.param_panelYesNo[5] + 1);
            levelAll = 4;
            levelCurrent = game.param_panelYesNo[5] + 1;
        } else if (game.param_panelYesNo[4] == paramFarm.CAR_UNIT) {
            int imgW = carSprite.getWidth(),
                    imgH = carSprite.getHeight();
            carSprite.Draw((boxW - imgW) / 2 + boxX, (boxH - imgH) / 2 + boxY, game.param_panelYesNo[5] + 1);
            levelAll = 4;
            levelCurrent = game.param_panelYesNo[5] + 1;
        } else if (game.param_panelYesNo[4] == paramFarm.FABRIC_UNIT) {
            int imgW = fabricSprite[0].getWidth(),
                    imgH = fabricSprite[0].getHeight();
            fabricSprite[game.param_panelYesNo[5]].Draw((boxW - imgW) / 2 + boxX, (boxH - imgH) / 2 + boxY, game.param_panelYesNo[6] * 6 + 1 + animHouse);
            levelAll = paramFarm.param[paramFarm.FABRIC_LEVEL];
            levelCurrent = game.param_panelYesNo[6];
            if (lastTimeAnim + 80 < System.currentTimeMillis()) {
                animHouse++;
                if (animHouse == 6) animHouse = 0;
                lastTimeAnim = System.currentTimeMillis();
            }

        }
        windowSprite.Draw(0, 0, 3);
        Globals.drawText(Integer.toString(game.param_panelYesNo[2]), 6, paramFarm.param[paramFarm.UPDATE_WND_MONEY_X] + cX, paramFarm.param[paramFarm.UPDATE_WND_MONEY_Y] + cY);

        // Level markers are centred in the window. Markers up to and including levelCurrent are
        // lit, so levelCurrent 2 of 4 lights markers 0, 1 and 2.
        int center = (dx - paramFarm.param[paramFarm.UPDATE_LEVEL_STEP] * levelAll) / 2;
        for (int i = 0; i < levelAll; i++) {
            update_levelSprite.Draw(cX + center + paramFarm.param[paramFarm.UPDATE_LEVEL_STEP] * i - 15, cY + paramFarm.param[paramFarm.UPDATE_LEVEL_Y], (levelCurrent < i) ? 0 : 1);
        }
    }



    /**
     * Fills a w x h area with 10-pixel cells from the bottom row up, left to right, for per
     * percent of the cells. Rows above the seventh reuse frame 6. For example, w 40, h 30 and per
     * 50 give 12 cells, with 6 drawn: the bottom row of 4 and 2 in the next.
     */
    public void drawProgressBarImgTest(int x, int y, int w, int h, int per, MG_SPRITE spr) {
        int step = 10;
        int row = w / step;
        int col = h / step;
        int all = row * col;
        int now = all * per / 100;
        int k = 0;
        for (int j = 0; j < col; j++)
            for (int i = 0; i < row; i++)
                if (k < now) {
                    int xx = x + i * step;
                    int yy = y + (col - j - 1) * step;
                    int anim = j;
                    if (j > 6) anim = 6;
                    spr.Draw(xx, yy, anim);
                    k++;
                }
    }

    @Override
    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {
            case 19:
                if (game != null) {
                    if(game.lesson==null) {
                        if (game.mode == Game.MODE_OPEN_STORE) {
                            game.eventUnit(new int[]{paramFarm.COMMAND_STORE_CLOSE, 0});
                        } else if (game.mode == Game.MODE_OPEN_YESNO) {

                            game.eventUnit(new int[]{paramFarm.COMMAND_CLOSE_YESNO, 0});

                        } else if (game.mode == Game.MODE_START) {

                            game.eventUnit(new int[]{paramFarm.COMMAND_START_GAME, 0});

                        } else if (game.mode == Game.MODE_PAUSE) {
                            // Leaving pause also requests the music to start again on the next
                            // Next.
                            game.isSound = 1;
                            game.eventUnit(new int[]{paramFarm.COMMAND_CLOSE_PAUSE, 0});
                        } else if (game.mode == Game.MODE_FINISH
                                || game.mode == Game.MODE_TIMEOUT
                                || game.mode == Game.MODE_LOST_LIFE) {
                            game.eventUnit(new int[]{paramFarm.COMMAND_RESULT_GAME});
                        } else if (game.mode == Game.MODE_REGAME) {
                            game.eventUnit(new int[]{paramFarm.COMMAND_REGAME_CLOSE});
                        } else if (game.mode == Game.MODE_REGAME_2) {
                            game.eventUnit(new int[]{paramFarm.COMMAND_REGAME_CLOSE});
                        } else {
                            game.pause();
                        }
                    }
                } else {
                    MG_ENGINE.setEngineState(0);
                    MenuMapsMain.ShowForm(true, lvl.farmIndex, lvl.levelIndex);
                }
                break;
        }
        return true;
    }


    /**
     * Starts every effect the Game queued this step and then empties the queue. Each row holds x,
     * y, the effect code and a value.
     */
    public void testEffect() {
        if (game != null) {
            int n = game.effectNewN;
            int[][] effectNew = game.effectNew;
            for (int i = 0; i < n; i++)
                showEffect(effectNew[i][2], effectNew[i][0], effectNew[i][1], effectNew[i][3]);
            game.effectNewN = 0;
        }
    }

    @Override
    public void onLevelComplete(int[] result) {
        levelResult = result;
        int prevTime = gameData.lvlTime[result[0]][result[1]];
        int curTime = result[3];
        // A stored time of 0 counts as no record. For example, replaying with a stored 90000 and a
        // new 95000 gives bestTime false, so isReGameBad becomes true and no money is added.
        bestTime = prevTime == 0 || prevTime > curTime;
        isReGameBad = !isNewLevel&&!bestTime;
        isLevelVIP = lvl.farmIndex==1;
        String str = Util.getTime(bestTime ? curTime : prevTime);
        bestTimeScale = 1;
        scaleDir = 1;
        textSprite = MG_ENGINE.Render.GetFont(6).RenderToSprite(str);
        gameData.getLevelScore(lvl.farmIndex, lvl.levelIndex, result[2], curTime);
        currentFarm = lvl.farmIndex;
        int l = gameData.lvlStatus[currentFarm].length;
        // farmComplete requires the last level of the farm and a level that was still hidden;
        // newLevelComplete requires only the hidden status.
        farmComplete = lvl.levelIndex == l - 1 && lvl.levelStatus == gameData.LVL_HIDDEN;
        newLevelComplete = lvl.levelStatus == gameData.LVL_HIDDEN;

        // fix star
        gameData.commandGame(gameData.GAME_COMMAND_LEVEL_COMPLETE, new int[]{result[0], result[1], result[2], result[3]});
        // fix money
        if(!isReGameBad)
            gameData.commandGame(gameData.GAME_COMMAND_ADD_MONEY, new int[]{result[4]});
        gameData.saveGame();  // Save user level data
        gameData.saveUserData();
    }

    /**
     * Lists columns 0, 1, 2, 4 and 5 of each row from game.productLife in font 4, one row every 25
     * pixels starting at y 50.
     */
    private void drawCurrentProduct() {
        int[][] info = game.productLife();
        for (int i = 0; i < info.length; i++) {
            int xx = 10, yy = i * 25 + 50;
            String str = Integer.toString(info[i][0]) + " "
                    + Integer.toString(info[i][1]) + " "
                    + Integer.toString(info[i][2]) + " "
                    + Integer.toString(info[i][4]) + " "
                    + Integer.toString(info[i][5])
            ;
            Globals.drawText(str, 4, xx, yy);
        }
    }




    @Override
    public boolean OnModalWinClose(int ModalWindow, int ModalResult) {
        if (ModalWindow == 23) {
            if (game != null) {
                if (game.mode == Game.MODE_GAME) game.isStop = 0;
                game.startTime = System.currentTimeMillis() - game.currentTime;
            }
            // Window 23 passes its result to the lesson unless it is -1.
            if (ModalResult != -1) game.actionLesson(ModalResult);
        } else if (ModalWindow == 24) {
            if (game != null) {
                if (game.mode == Game.MODE_GAME) game.isStop = 0;
                game.startTime = System.currentTimeMillis() - game.currentTime;
                // Window 24 with result 1 uses a time bonus and clears Game.isTestEnd.
                if (ModalResult == 1) {
                    game.usedTimeBonus();
                    Game.isTestEnd = false;
                }
            }

        }
        return true;
    }

    /**
     * Loads a background only while backGroundSprite is null. OnClose clears it, so each game
     * picks again: 0 or 1 at random, and always 2 for level indices above 100. The path includes
     * the engine's Stage value.
     */
    private void setBackground() {
        if (backGroundSprite == null) {

            {
                BackGround = new MG_TEXTURE();
                int back = 0;
                if(Util.getRandom(100)>40)
                    back = 1;
                if(lvl.levelIndex>100)
                    back = 2;
                BackGround.LoadTexture("/img/Background"+back+"."+ MG_ENGINE.Stage+".jpg");
                backGroundSprite = new MG_SPRITE(BackGround);
            }

        }
    }

}
