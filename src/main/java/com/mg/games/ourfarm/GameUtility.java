/*
 * Static helpers used around the game: filling and showing the shared yes/no dialog window and the
 * lesson and time windows, 22.10 fixed-point arithmetic for interpolation, number and time
 * formatting, setting the static level fields before a level starts, and a network check.
 */
package com.mg.games.ourfarm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuLesson;
import com.mg.games.ourfarm.menu.MenuNeedTime;

public class GameUtility {

    /**
     * Number of fractional bits in the fixed-point helpers, so 1.0 is 1024.
     */
    public final static int FIXED = 0xA;

    /**
     * Fills the shared dialog's caption (null becomes empty), text and the OK button's action
     * parameter, then shows it as the modal window.
     */
    public static void showMsgBoxYesNo(String caption, String text, int icon, int typeOk) {

        MG_WINDOW wnd = MG_ENGINE.UI.getWindow(9);
        wnd.setCloseOnBackPressed(true);
        MG_TEXT txtCaption = (MG_TEXT) wnd.GetObject(1);

        MG_TEXT txtText = (MG_TEXT) wnd.GetObject(0);
        MG_BUTTON buttonOK = (MG_BUTTON) wnd.GetObject(2);
        txtCaption.setTextStr(caption != null ? caption : "");
        txtText.setTextStr(text);
        buttonOK.setParamAction(typeOk);
        MG_ENGINE.UI.setModalWindow(9);
    }

    /**
     * Reuses the shared dialog with action parameter 2 and turns off the custom strings that
     * showMsgBoxYesNo may have set.
     */
    public static void showMsgExitYesNo() {
        MG_WINDOW wnd = MG_ENGINE.UI.getWindow(9);
        wnd.setCloseOnBackPressed(true);
        // back to the layout's own exit question and caption
        ((MG_TEXT) wnd.GetObject(0)).setUseTextStr(false);
        ((MG_TEXT) wnd.GetObject(1)).setUseTextStr(false);

        MG_BUTTON buttonOK = (MG_BUTTON) wnd.GetObject(2);
        buttonOK.setParamAction(2);

        MG_ENGINE.UI.setModalWindow(9);
    }

    /**
     * Records the lesson statistic before showing the form.
     */
    public static void showLesson(int lesson) {
        gameData.addStatistic(gameData.STAT_LESSON);
        MenuLesson m = (MenuLesson) MG_ENGINE.UI.getWindow(23);
        m.setCloseOnBackPressed(true);
        MenuLesson.ShowForm(lesson);
    }

    public static void showNeedTime(int level, int target[][]) {

        MenuNeedTime m = (MenuNeedTime) MG_ENGINE.UI.getWindow(24);
        m.setCloseOnBackPressed(true);
        MenuNeedTime.ShowForm(level, target);
    }

    /**
     * OK action parameter defaults to 0.
     */
    public static void showMsgBoxYesNo(String caption, String text, int icon) {
        showMsgBoxYesNo(caption, text, icon, 0);
    }

    /**
     * Icon defaults to -1.
     */
    public static void showMsgBoxYesNo(String caption, String text) {
        showMsgBoxYesNo(caption, text, -1);
    }

    /**
     * Example: time 0 in zone +3 gives 10,800,000 / 86,400,000, which truncates to day 0.
     */
    public static int getGameDay(long lTime) {
        // Days of 86,400,000 ms, counted in the local zone (its whole hours from getTimeZone).
        return ((int) ((lTime + 3600000L * gameData.getTimeZone()) / 86400000L));
    }

    /**
     * Linear interpolation start + (end - start) * pos / len in fixed point; start 0, end 100, len
     * 4, pos 1 gives 25. A len of 0 returns end instead of dividing by zero. Values above
     * 2,097,151 in magnitude overflow int2Fixed.
     */
    public static final int getPos(int start, int end, int len, int pos) {
        return ((len != 0) ? (start + (fixed2Int(fixDiv(fixMul(int2Fixed((end - start)), int2Fixed(pos)), int2Fixed(len)))))
                : (end));
    }

    public static final int int2Fixed(int num) {
        return (num << FIXED);
    }

    /**
     * The arithmetic shift rounds down, so -512 (-0.5) becomes -1.
     */
    public static final int fixed2Int(int num) {
        return (num >> FIXED);
    }

    /**
     * The numerator is widened to long before the shift so its high bits are kept; a zero
     * denominator throws ArithmeticException.
     */
    public static final int fixDiv(int numerator, int denominator) {
        return ((int) (((long) numerator << FIXED) / denominator));
    }

    /**
     * The product is formed in long, and then the extra 10 fractional bits are dropped: 1536 (1.5)
     * times 2048 (2.0) gives 3072 (3.0).
     */
    public static final int fixMul(int first, int second) {
        return ((int) (((long) first * second) >> FIXED));
    }

    /**
     * Left-pads with zeros to len characters: (7, 2) gives "07"; longer numbers are returned
     * unchanged.
     */
    public static final String addZero(long num, int len) {
        String ret = Long.toString(num);
        String add = "";
        if (ret.length() < len) {
            for (int i = 0; i < len - ret.length(); i++) {
                add += "0";
            }
        }
        return add + ret;
    }

    /**
     * Converts whole seconds to mm:ss: 125 gives "02:05". Minutes are not wrapped into hours, so
     * 3600 gives "60:00".
     */
    public static final String getTime(long time) {
        int all = (int) time;
        int min = all / 60;
        int sec = all - min * 60;
        return (addZero(min, 2) + ":" + addZero(sec, 2));
    }

    /**
     * Sets the static level fields and the saved status before handing the level to GameMenu.
     */
    public static void startGame(int levelN, boolean isNew, int mode, int farmIndex) {
        level _level = paramFarm.Level[farmIndex][levelN];
        _level.popFarm();
        level.farmIndex = farmIndex;
        level.levelIndex = levelN;
        level.levelStatus = gameData.lvlStatus[farmIndex][levelN];
        GameMenu.startGame(_level, isNew, mode);
    }

    /**
     * replace is a regular expression, and $ or \ in insert have special meaning to replaceAll.
     */
    public static String replaceText(String text, String replace, String insert) {
        return text.replaceAll(replace, insert);
    }

    /**
     * Abbreviates thousands with one truncated decimal: 25999 gives "25.9K". Values under 1000,
     * including negatives, are printed in full.
     */
    public static String IntToStringLarge(int value) {
        String s;
        if (value < 1000) {
            s = Integer.toString(value);
        } else {
            int mod = value % 1000;
            int beforDot = value / 1000;
            s = Integer.toString(beforDot);
            // The remainder must reach 100, so 1099 gives "1K" while 1100 gives "1.1K".
            if (mod >= 100) {
                //Пример: 
                //1234 = "1.2K"
                //987 = "987"
                s += "." + Integer.toString(mod / 100);
            }
            s += "K";
        }
        return s;
    }

    /**
     * Returns true at the first network that reports CONNECTED and logs its type. A null manager
     * or a null list gives false.
     */
    public static boolean haveNetworkConnection() {
        ConnectivityManager connManager = (ConnectivityManager) AppCtrl.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo[] networks = connManager.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo info = networks[i];
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        System.out.println("!!! haveNetworkConnection   <" + info.getTypeName() + ">");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
