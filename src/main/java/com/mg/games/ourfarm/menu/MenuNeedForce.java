/*
 * Modal window shown when the player lacks force. Each frame DoFrame makes the heart pulse,
 * refreshes force with gameData.calcForce, builds the countdown text and closes with 1 once
 * Game_Force is above zero. DrawPost draws the heart scaled about its centre and the countdown.
 * The close button clears MenuMapsMain.isCurrentLevel and closes with 1; the select button closes
 * and opens the booster shop.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;

public class MenuNeedForce extends MG_WINDOW {

    public static final int WinID = 22;
    private static final int btnSelectID = 2;
    private static final int btnCloseID = 4;
    private static MenuNeedForce FormThis;
    private MG_FONT fnt;
    private long startTime = -1;
    private int pulseTime = -1;
    private int WORK_PERCENT = 80;
    private int WORK_SEC = 30;
    /**
     * Heart size in percent, starting at the 80 percent base.
     */
    private int procSize = WORK_PERCENT;
    private String timeStr = "";
    private MG_SPRITE heartSprite;
    private int widthtHeart, heightHeart;

    public MenuNeedForce() {
        super(WinID);
        FormThis = this;
    }

    @Override
    public boolean StartOnce() {
        fnt = MG_ENGINE.Render.GetFont(6);
        return true;
    }

    /**
     * Opens only if an instance exists.
     */
    public static void ShowForm(int ind, boolean buy) {
        if (FormThis != null) {
            FormThis.ShowModal();
        }
    }

    @Override
    public boolean DoFrame() {
        // OnShow sets startTime to -1 so the first frame measures no elapsed time.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        int step = Util.lengthStep(startTime, System.currentTimeMillis(), 100);
        startTime = System.currentTimeMillis();
        pulseTime += step;
        // Adds Util.getCicle(pulseTime, 20, 30) to the 80 percent base.
        procSize = WORK_PERCENT + Util.getCicle(pulseTime, 100 - WORK_PERCENT, WORK_SEC);
        long time = MG_ENGINE.TimeNow;
        gameData.calcForce();
        // Seconds left are (gameData.force - TimeNow) / 1000, formatted by GameUtility.getTime.
        timeStr = GameUtility.getTime((gameData.force - time) / 1000);
        if (gameData.Game_Force > 0) {
            Close(1);
        }

        return true;
    }

    @Override
    public boolean OnShow(boolean Modal) {
        startTime=-1;
        heartSprite = MG_ENGINE.Render.GetSprite(166);
        heightHeart = heartSprite.getHeight();
        widthtHeart = heartSprite.getWidth();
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
                            if (key == btnCloseID) {
                                // Only the close button clears the map's current-level flag; key
                                // 19 does not.
                                MenuMapsMain.isCurrentLevel = false;
                                Close(1);
                            }else if (key == btnSelectID) {
                                // Closes without a result and then opens the booster shop.
                                Close();
                            MenuMoneyBox.ShowFormBooster();
                            }
                        }
                        break;

                }
            }
        }
        return true;
    }

    @Override
    public boolean DrawPost() {
        // Position uses procSize+10 percent, centred by half the shrink: a 100 wide heart at
        // procSize 80 gives widthA 90 and xA 5.
        int widthA = widthtHeart * (procSize+10) / 100;
        int heightA = heightHeart * (procSize+10) / 100;
        int xA=(widthtHeart-widthA)/2;
        int yA=(heightHeart-heightA)/2;
        // Scale in 16.16 fixed point: 80 percent gives 52428.
        int size = procSize*65536 / 100;
        heartSprite.Draw(xA+418, yA+211, 0,0,0, size,size,0);

        // The countdown is right-aligned by the width of its first three characters, so timeStr
        // needs at least three.
        int w=fnt.GetWidthString(timeStr.substring(0, 3));
        Globals.drawText(timeStr, 6, 515-w, 245);
        return true;
    }

    @Override
    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {

            // Key 19 closes with 1 but keeps the map's current-level flag.
            case 19:
                Close(1);
                break;
        }
        return true;
    }
}
