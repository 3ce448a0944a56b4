/*
 * Shows a modal info window for one shop item, with its name, price or required level, a preview
 * animation, description text and a buy control that depends on level and money. ShowForm stores
 * the item index and buy state in static fields, then opens the window. OnShow reads
 * gameData.shopInfo, shopLevel and shopInfoAnim for that index to fill the window objects and to
 * set isBuy. DrawPost plays a six-frame house animation for indexes 4 to 9 and, while a lesson
 * runs, draws a dimmed overlay with a hint window; DoFrame advances the timer that the hint arrow
 * moves on.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

/**
 * The constructor stores the instance in FormThis, which the static ShowForm opens; before an
 * instance exists ShowForm does nothing.
 */
public class MenuInfoVIP extends MG_WINDOW {

    /**
     * Process handles only click messages whose third element equals this id.
     */
    public static final int WinID = 25;
    private static final int btnSelectID = 6;
    private static final int btnCloseID = 4;
    private static MenuInfoVIP FormThis;
    private static boolean isVip = false;
    /**
     * isBuy is 3 when the item can be bought and 4 when it cannot; level picks the textID column
     * and ShowForm always resets it to 0.
     */
    private static int currentTarget, isBuy, level;
    private static int index;
    private static long currentTime, prevTime;
    private static MG_SPRITE glassGraySprite;
    private static MG_SPRITE buttonSprite;
    private static MG_SPRITE arrowSprite;
    private static MG_SPRITE tutorWndSprite;
    private static MG_SPRITE animalIconSprite;
    /**
     * Holds the animation object's X from the first OnShow, so each show offsets from the layout
     * position and not from the previous shift.
     */
    private static int animFirst = -1;
    /**
     * One row per item index and one column per level; OnShow reads textID[index][level].
     */
    private int textID[][] = {
        {193, 193, 193, 193, 193, 193},
        {196, 196, 196, 196, 196},
        {191, 191, 191, 191, 191, 191, 191, 191},
        {198, 198, 198, 198, 198},
        {199, 205, 206, 207, 208},
        {200, 205, 206, 207, 208},
        {201, 205, 206, 207, 208},
        {202, 205, 206, 207, 208},
        {203, 205, 206, 207, 208},
        {204, 205, 206, 207, 208},
        {197}, {231}, {232}, {194}, {195}, {234}, {236}, {238}, {240},
        {242}, {244}, {246}, {248}};
    /**
     * Column 0 is added to the animation's X for that item index; for example index 0 moves it 17
     * pixels left.
     */
    private int correctPos[][] = {
        {-17, 0}, {-10, 0}, {-5, 0}, {-5, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {-5, 0}, {0, 0}, {-5, 0},
        {-5, 0}, {-10, 0}, {-5, 0}, {0, 0}, {-5, 0}, {-15, 0}, {-9, 0}, {-5, 0}, {-9, -10}};//нужно сдвинуть для центровки
    private int[][] infoBonus = {
        {0, 0, 0, 0},
        {185, 188, 189, 190},
        {185, 188, 189, 193}
    };
    private MG_SPRITE spr;
    private MG_ANIMATION anim;

    public MenuInfoVIP() {
        super(WinID);
        FormThis = this;
    }

    @Override
    public boolean StartOnce() {
        glassGraySprite = MG_ENGINE.Render.GetSprite(46);
        tutorWndSprite = MG_ENGINE.Render.GetSprite(69);
        animalIconSprite = MG_ENGINE.Render.GetSprite(68);
        buttonSprite = MG_ENGINE.Render.GetSprite(65);
        arrowSprite = MG_ENGINE.Render.GetSprite(66);
        return true;
    }
    private long lastTimeAnim;

    public boolean DrawPost() {
        // Every 80 ms animHouse steps through 0 to 5 and wraps at 6.
        if ((lastTimeAnim + 80) < System.currentTimeMillis()) {
            animHouse++;
            if (animHouse == 6) {
                animHouse = 0;
            }
            lastTimeAnim = System.currentTimeMillis();
        }
        if (index >= 4 && index <= 9) {
            // Each shop level owns six frames after frame 0: level 2 with animHouse 3 draws frame
            // 2*6+1+3 = 16. spr is the sprite OnShow picked, so OnShow must run before this.
            spr.Draw(420, 180, gameData.shopLevel[index] * 6 + 1 + animHouse);
        }


        if (gameData.isLesson != -1) {
            drawLesson(gameData.isLesson);
        }

        return true;
    }
    private int animHouse = 0;
    private int wellID[] = {0, 6, 12, 18};

    /**
     * Sets the static isVip flag and resets level; OnShow may still replace the index.
     */
    public static void ShowForm(int ind, int buy) {
        if (FormThis != null) {
            isBuy = buy;
            index = ind;
            isVip = true;
            level = 0;
            FormThis.ShowModal();
        }
    }

    @Override
    public boolean OnShow(boolean Modal) {
        // The map's VIP button opens this window without ShowForm: it offers a VIP item not owned yet.
        if (gameData.shopInfo[index][1] != 1 || gameData.shopLevel[index] != 0) index = Math.max(gameData.getVIPFree(), gameData.VIP_CAR);
        ((MG_TEXT) GetObject(7)).setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[index][2]));
        // Column 11 is the required level: if it is at most the next level plus one the price from
        // column 5 is shown with a tilde, otherwise text 36 and the required level.
        int lvl = gameData.shopInfo[index][11];
        int lvlMax = gameData.getNextLevel(0) + 1;
        if (lvl <= lvlMax) {
            ((MG_TEXT) GetObject(10)).setTextStr("~ " + Integer.toString(gameData.shopInfo[index][5]));
        } else {
            ((MG_TEXT) GetObject(10)).setTextStr(MG_ENGINE.Texts[36] + " " + Integer.toString(lvl));
        }

        spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][0]);
        anim = (MG_ANIMATION) GetObject(12);

        // Items 4 to 9 use the sprite from column 6, which DrawPost draws itself; their animation
        // object is hidden below.
        if (index >= 4 && index <= 9) {
            spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][6]);
        }
        if (animFirst == -1) {
            animFirst = anim.getX();
        }

        anim.setSprite(spr);
        anim.setX(animFirst + correctPos[index][0]);
        int lvlHouse = gameData.shopLevel[index];

        // Column 1 is the level count; at the top level the frame column would pass the end, so it
        // steps back one, e.g. count 3 and level 3 give column 3. The local isVip shadows the
        // static field and forces column 1 when the count is 1.
        boolean isMax = (lvlHouse == gameData.shopInfo[index][1]) ? true : false;
        boolean isVip = gameData.shopInfo[index][1] == 1 ? true : false;
        if (isMax) {
            lvlHouse--;
        }
        if (isVip) {
            lvlHouse = 0;
        }
        anim.setFrame(gameData.shopInfoAnim[index][lvlHouse + 1]);

        anim.setVisible(index < 4 || index > 9);

        String text = MG_ENGINE.getTexts(textID[index][level]);
        // Same level test as above, or the item is owned; the buy controls are hidden and isBuy 4
        // is what the select path would return.
        if (gameData.shopInfo[index][11] > gameData.getNextLevel(0) + 1 || gameData.shopLevel[index] != 0) {
            GetObject(btnSelectID).setVisible(false);
            GetObject(8).setVisible(false);
            isBuy = 4;
        } else {
            // Affordable: appends text 119 and shows the select button and object 8 with frame 3.
            if (gameData.shopInfo[index][5] <= gameData.money) {
                text += "<CR><BL10><F10>" + MG_ENGINE.getTexts(119);
                GetObject(btnSelectID).setVisible(true);
                GetObject(8).setVisible(true);

                isBuy = 3;
                ((MG_ANIMATION) GetObject(8)).setFrame(isBuy);
            } else {
                text += "<CR><BL10><F10>" + MG_ENGINE.getTexts(121);
                GetObject(btnSelectID).setVisible(false);
                GetObject(8).setVisible(false);
                isBuy = 4;
            }

        }
        ((MG_TEXT) GetObject(1)).setTextStr(text);
        ((MG_TEXT) GetObject(3)).setTextStr("");

        // Restarts the arrow timer from zero for each show.
        currentTime = System.currentTimeMillis();
        prevTime = currentTime;
        currentTarget = 0;
        return true;
    }

    @Override
    public boolean Process(int Messages[][], int MessagesCount) {
        if (Messages != null) {
            for (int i = 0; i < MessagesCount; i++) {
                switch (Messages[i][0]) {
                    case 1:
                        if (Messages[i][2] == WinID) {
                            int key = Messages[i][1];
                            // While a lesson runs the close button is swallowed: returning here
                            // also skips any later messages in this batch.
                            if (gameData.isLesson != -1) {
                                if (key == btnCloseID) {
                                    return true;
                                }
                                // Lesson 21 is finished by the select button: it is marked done,
                                // cleared and saved, then the code below still closes the window.
                                if (gameData.isLesson == 21 && key == btnSelectID) {
                                    gameData.lessonState[gameData.isLesson] = 1;
                                    gameData.isLesson = -1;

                                    gameData.saveUserData();
                                }
                            }
                            if (key == btnCloseID) {
                                Close(-1);
                            } else if (key == btnSelectID) {
                                // The window result is the item index when buying is allowed,
                                // otherwise 4; e.g. index 5 with isBuy 3 closes with 5.
                                Close((isBuy == 3) ? index : isBuy);
                            }
                        }


                        break;

                }
            }
        }
        return true;
    }

    /**
     * Reads lessonInfo: columns 0 and 1 place the hint window, 2 and 3 the hole centre, 4 the text
     * id, 5 the icon frame, 6 chooses button (-1) or arrow. Lesson 7 gets a 700 x 280 hole.
     */
    private void drawLesson(int id) {
        int tX = gameData.lessonInfo[id][2];
        int tY = gameData.lessonInfo[id][3];

        if (id == 7) {
            drawGrayHoleScreen(tX, tY, 700, 280);
        } else {
            drawGrayHoleScreen(tX, tY, 250, 250);
        }
        int xx = gameData.lessonInfo[id][0];
        int yy = gameData.lessonInfo[id][1];
        tutorWndSprite.Draw(xx + 60, yy + 17, 0);
        animalIconSprite.Draw(xx, yy - 2, gameData.lessonInfo[id][5]);
        String text = MG_ENGINE.Texts[gameData.lessonInfo[id][4]];
        MG_ENGINE.Render.DrawText(text, 0, xx + 110, yy + 40, 280, 190, 0, 0, 1, 0);
        if (gameData.lessonInfo[gameData.isLesson][6] == -1) {
            //btn
            buttonSprite.Draw(xx + 156, yy + 116, 0);
        } else {
            //arrow
            arrowSprite.Draw(tX - 30, tY - 110 + Util.getCicle(currentTarget, 20, 280), 0);
        }
    }

    // Dims the whole screen except a w x h hole centred on (x, y)
    public void drawGrayHoleScreen(int x, int y, int w, int h) {
        // Five quads of the gray sprite: slot 0 covers the hole, then a strip above it, one left
        // of it, one right of it and one below. ww and hh add w and h to the farm size so strips
        // reach the far edge. For x 400, y 300, w h 250: cX 275, cY 175, the right strip starts at
        // 525 and the bottom one at 425.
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
        // Adds the steps Util.lengthStep counts since prevTime, with step length 70, to
        // currentTarget.
        int step = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
        prevTime = System.currentTimeMillis();
        currentTarget += step;
        return true;
    }

    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {

            // Key code 19 closes with -1, like the close button, and is not blocked during a
            // lesson.
            case 19:
                Close(-1);
                break;
        }
        return true;
    }
}
