/*
 * Shows one tutorial step as a modal window. ShowForm copies the row gameData.lessonInfo[lesson]
 * into static fields, plays a sound and makes the window modal; OnShow then places the container,
 * text, icon and either an OK button (no action) or a moving pointer with its own button at the
 * target. Draw dims the screen outside a hole around the target when the row asks for it, and
 * DoFrame moves the pointer up and down over time. Buttons 4 and 6 or key 19 close the window with
 * the row's action code, which tryRules may replace; actionLesson then runs some of those codes.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuLesson extends MG_WINDOW {

    public static final int WinID = 23;
    private static MenuLesson FormThis;
    private static int currentTarget;
    private static int action;
    private static long currentTime, prevTime;
    private static MG_SPRITE glassGraySprite;
    /**
     * Filled from lessonInfo: columns 0 and 1 window position, 2 and 3 target, 8 and 9 extra
     * pointer offset, 10 pointer frame, 11 window size frame.
     */
    private static int sizeWindow, wndX, wndY, type, targetX, targetY;
    private static String text;
    private static int icon, frameTarget;
    private static int targetAlignX, targetAlignY;
    private MG_ANIMATION animTarget;
    private static int lessonCurrent;
    private static boolean isShaddow;
    /**
     * Pointer Y set in OnShow, the base that DoFrame adds the vertical swing to.
     */
    private static int startY;
    private int alignX, alignY;

    public MenuLesson() {
        super(WinID);
        FormThis = this;
    }

    public static void ShowForm(int lesson) {
        lessonCurrent = lesson;
        int[] info = gameData.lessonInfo[lesson];
        wndX = info[0];
        wndY = info[1];
        action = info[6];
        isShaddow = info[7] == 1;
        // Type 0 means no action and shows the OK button; type 1 shows the pointer and its button.
        type = (info[6] == gameData.LESSON_NONE) ? 0 : 1;
        sizeWindow = info[11];
        targetX = info[2];
        targetY = info[3];
        targetAlignX = info[8];
        targetAlignY = info[9];
        frameTarget = info[10];
        text = MG_ENGINE.getTexts(info[4]);
        icon = info[5];
        // An icon of -1 in the row means a random one of six.
        if (icon == -1) {
            icon = Util.getRandom(6);
        }
        currentTime = System.currentTimeMillis();
        prevTime = currentTime;
        currentTarget = 0;
        MG_ENGINE.Sound.PlaySound(6, 1);
        // The static state is set even with no instance, but the window is only made modal when
        // one exists.
        if (FormThis != null) {
            MG_ENGINE.UI.setModalWindow(WinID, 0, false);
        }
    }

    @Override
    public boolean StartOnce() {
        glassGraySprite = MG_ENGINE.Render.GetSprite(46);
        animTarget = (MG_ANIMATION) GetObject(5);
        // Half the width and the full height, so the pointer's bottom centre lands on the target:
        // a 60 x 80 pointer at target (300, 200) with no extra offset sits at (270, 120).
        alignX = animTarget.getWidth() / 2;
        alignY = animTarget.getHeight();
        return true;
    }

    @Override
    public boolean Draw() {
        if (isShaddow) {
            // The hole is centred 70 right and 50 below the target; lesson 20 uses 380 x 600
            // instead of 250 x 250.
            if (lessonCurrent == 20) {
                drawGrayHoleScreen(targetX + 70, targetY + 50, 380, 600);
            } else {
                drawGrayHoleScreen(targetX + 70, targetY + 50, 250, 250);
            }

        }
        return true;
    }

    // Dims the whole screen except a w x h hole centred on (x, y)
    public void drawGrayHoleScreen(int x, int y, int w, int h) {
        int cX = x - w / 2;
        int cY = y - h / 2;
        int ww = paramFarm.param[paramFarm.WIDTH_FARM] + w;
        int hh = paramFarm.param[paramFarm.HEIGHT_FARM] + h;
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

    @Override
    public boolean DoFrame() {
        int step = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
        prevTime = System.currentTimeMillis();
        currentTarget += step;

        // Moves the pointer by Util.getCicle of the step count around the Y saved in OnShow.
        animTarget.setY(startY + Util.getCicle(currentTarget, 20, 280));
        return true;
    }

    @Override
    public boolean OnShow(boolean Modal) {
        ((MG_CONTAINER) GetObject(0)).setX(wndX);
        ((MG_CONTAINER) GetObject(0)).setY(wndY);
        ((MG_ANIMATION) GetObject(1)).setFrame(sizeWindow);
        ((MG_TEXT) GetObject(3)).setTextStr(text);
        ((MG_ANIMATION) GetObject(2)).setFrame(icon);
        ((MG_BUTTON) GetObject(4)).setVisible(type == 0);
        ((MG_BUTTON) GetObject(4)).setY((short) (sizeWindow == 0 ? 121 : 171));
        ((MG_BUTTON) GetObject(6)).setVisible(type == 1);
        // Must run after StartOnce, which sets animTarget, alignX and alignY.
        animTarget.setX(targetX - alignX + targetAlignX);
        animTarget.setY(targetY - alignY + targetAlignY);

        animTarget.setVisible(type == 1);
        animTarget.setFrame(frameTarget);
        ((MG_BUTTON) GetObject(6)).setX(targetX - alignX);
        ((MG_BUTTON) GetObject(6)).setY(targetY - alignY + 80);
        startY = animTarget.getY();
        return true;
    }

    /**
     * Only the first-level, exit and farm codes act here. Starting the first level logs the event,
     * marks lvlFirst[0][0] and saves before the game starts.
     */
    public static void actionLesson(int type) {
        if (type == gameData.LESSON_START_FIRSTLEVEL) {
            Globals.logEventNew(Globals.levelstart_allN, new int[]{0});
            gameData.lvlFirst[0][0] = 1;
            gameData.saveUserData();
            GameUtility.startGame(0, true, 0, 0);
        } else if (type == gameData.LESSON_TOEXIT) {
            GameUtility.showMsgExitYesNo();
        } else if (type == gameData.LESSON_TO_OURFARM) {
            MenuOurFarm.ShowForm();
        }

    }

    @Override
    public boolean Process(int Messages[][], int MessagesCount) {
        if (Messages != null) {
            for (int i = 0; i < MessagesCount; i++) {
                switch (Messages[i][0]) {
                    case 1:
                        if (Messages[i][2] == WinID) {
                            int key = Messages[i][1];
                            // Both buttons close with the same action code; they leave
                            // gameData.isLesson as it is.
                            if (key == 6 || key == 4) {
                                tryRules(false);
                                Close(action);
                            }
                        }
                        break;

                }
            }
        }
        return true;
    }

    @Override
    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {
            case 19:
                // Key 19 also clears gameData.isLesson, so the lesson counts as left.
                tryRules(true);
                gameData.isLesson = -1;
                Close(action);
                break;

        }
        return true;
    }

    /**
     * Lesson 0 left by key 19 turns into the exit prompt; lesson 17 always leads to the map. The
     * change stays in the static action until the next ShowForm.
     */
    private void tryRules(boolean byBackKey) {
        if (lessonCurrent == 0 && byBackKey) {
            action = gameData.LESSON_TOEXIT;
        }
        if (lessonCurrent == 17) {
            action = gameData.LESSON_TOMAP;
        }
    }
}
