/*
 * Shows a shop window: the items of one category appear as cards in a horizontally shifted list,
 * with gold and crystal counters that count toward the game's values. The static ShowForm entry
 * points set shared static state (category, buyList, toIndex) on the single instance FormThis and
 * show it. OnShow filters item indices by category, builds the cards, lets fillShop fill them and
 * then sets the list shift. A tapped card goes to Process, which checks whether the item can be
 * bought and opens MenuInfoShop; OnModalWinClose completes the purchase, saves and refreshes the
 * cards. DoFrame animates the counters, runs effect tasks, pulses the highlighted cards and
 * returns to the map once buyList is empty.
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
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

import java.util.Vector;

public class MenuShop extends MG_WINDOW {

    /**
     * Process only handles button messages whose third field equals this id, and OnModalWinClose
     * sends itself a tap message tagged with it.
     */
    public static final int WinID = 12;
    private MG_SPRITE backSprite;
    /**
     * Replaced in OnShow by the number of items in the current category; fillShop iterates over
     * that many list elements.
     */
    private int shopNum = gameData.shopInfo.length;
    private int WinIsBuyID = 15;
    /**
     * cardWidth and cardShift come from the first card whose position is in buyList; OnShow uses
     * them to centre that card.
     */
    private int cardWidth;
    private int cardShift;
    /**
     * Screen x,y where showEffect places the particle emitter, taken from the selected card in
     * fillShop or computed from toIndex in OnShow.
     */
    private int[] effectPos = new int[2];

    // индекс элемента-шаблона в списке
    private static final int ElementID = 0;
    // базовый контейнер для отображения предмета магазина
    private static final int BaseContID = 5;

    private boolean isMaxLvl;
    /**
     * Set when buyList becomes empty after a purchase; DoFrame opens the map only once the task
     * manager is idle, so the buy effect finishes first.
     */
    private boolean fExit;

    /**
     * Result of the availability check made when a card is tapped; OnModalWinClose completes a
     * purchase only when it is true.
     */
    public static boolean flagBuy;
    /**
     * True after any modal window closes, so OnShow keeps the on-screen counters and lets
     * calcScreenScore animate the change instead of jumping; cleared when a counter reaches its
     * target or on close.
     */
    private boolean isModalClose = false;

    private int bankSrc;
    /**
     * List shift saved when a card is tapped and restored in OnModalWinClose, because OnShow
     * resets the shift.
     */
    private int shift;

    private int[] wellID = {0, 6, 12, 18};

    /**
     * Set by the constructor; the static ShowForm methods and testLesson all work through this
     * instance.
     */
    private static MenuShop FormThis;
    private static int category; // категория товаров (0 -- все)
    /**
     * Entries are matched against card positions in fillShop, while a completed purchase removes
     * the entry equal to the item's global index minus 4.
     */
    private static Vector buyList; // список индексов товаров, которые нужно купить
    /**
     * Global item index to scroll to, or -1; DoFrame consumes it once, playing the effect and a
     * sound.
     */
    private static int toIndex;

    private int storeY = -1;

    /**
     * Title text ids indexed by category.
     */
    private int[] titleID = {0, 226, 228, 249};

    private TaskManager tm;

    /**
     * Parameter array obtained from the task manager and reused by showEffect to pass the effect
     * position.
     */
    private int[] tmpTask;

    /**
     * Loaded once; showEffect clones the first emitter so each effect gets its own instance.
     */
    private Emitter[] emitters;

    private MenuBank BankWnd;

    private int selectedIndex; // индекс выбранного товара

    /**
     * Maps a card position to a global shop index; Process uses it to translate the tapped
     * position.
     */
    private int[] item; // список индексов товаров текущей категории

    private int startY;

    // количество кристаллов в данный момент (для слежения за разностью)
    public int screenCristalls;

    // количество золота на экране c учётом измеенений
    public int screenGold;

    /**
     * Per-frame counting step; 0 means calcScreenScore must compute it on the next frame from
     * elapsed time and the remaining difference.
     */
    private int stepCristalls = 1;

    //признак что идет смена значений
    private boolean isChangeCristalls = false;

    private long timeStartCristall = -1;

    private int stepGold = 1;

    //признак что идет смена значений
    private boolean isChangeGold = false;

    private long timeStartGold = -1;

    private Vector needBuySpriteList;

    // период мигания признака покупки
    private static final int openLevelDelayMax = 1000;
    /**
     * Milliseconds into the current blink period, from 0 to openLevelDelayMax; reset by OnShow and
     * wrapped by DoFrame.
     */
    private int openLevelDelay;

    /**
     * Registers the instance in FormThis; every ShowForm overload dereferences FormThis, so this
     * constructor must run before any of them.
     */
    public MenuShop() {
        super(WinID);
        FormThis = this;
        tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();
        emitters = Emitter.loadEmitters("effects/shopbuy.dat");
        needBuySpriteList = new Vector();
    }

    /**
     * Opens the shop for a category without highlights or a target item (category 0 lists
     * everything), then testLesson may queue the purchase lesson.
     */
    public static void ShowForm(int category)
    {
        buyList = null;
        FormThis.fExit = false;
        // Cleared because OnShow rebuilds the cards and refills the pulsing list.
        FormThis.needBuySpriteList.removeAllElements();
        MenuShop.category = category;
        toIndex = -1;
        if (FormThis != null) {
            FormThis.Show();
        }
        testLesson();
    }

    /**
     * Opens with a list of card positions to highlight; the category is forced to 2 and nothing
     * happens if no instance exists.
     */
    public static void ShowForm(Vector buyList)
    {
        if (FormThis != null) {
            MenuShop.buyList = buyList;
            FormThis.fExit = false;
            FormThis.needBuySpriteList.removeAllElements();
            category = 2;
            toIndex = -1;
            FormThis.Show();
            testLesson();
        }
    }

    /**
     * Opens scrolled to a given item: OnShow positions the list at it and the next DoFrame plays
     * the effect there; this overload does not run testLesson.
     */
    public static void ShowForm(int caregory, int index)
    {
        buyList = null;
        FormThis.fExit = false;
        toIndex = index;
        gameData.commandGame(2, new int[]{toIndex});
        FormThis.needBuySpriteList.removeAllElements();
        category = caregory;
        if (FormThis != null) {
            FormThis.Show();
        }
    }

    /**
     * One-time setup: fetches the bank window, the background sprite used by Draw and the particle
     * sprite shared by the emitters.
     */
    public boolean StartOnce() {
        shift = 0;
        BankWnd = (MenuBank) (MG_ENGINE.UI.getWindow(MenuBank.WinID));
        BankWnd.setCloseOnBackPressed(true);
        backSprite = MG_ENGINE.Render.GetSprite(146);
        MG_SPRITE particles = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(emitters, particles);
        return true;
    }

    /**
     * CntBase is the list container fetched by restoreWindowState.
     */
    private void setListShift(int value) {
        CntBase.setShift(value);
    }

    /**
     * Shows the animated screenGold and screenCristalls, not the game values, in text objects 10
     * and 14; called from both Draw and DoFrame.
     */
    public void update() {
        ((MG_TEXT) FormThis.GetObject(10)).setTextStr(Integer.toString(screenGold));
        ((MG_TEXT) FormThis.GetObject(14)).setTextStr(Integer.toString(screenCristalls));

    }

    public boolean OnShow(boolean Refresh) {
        restoreWindowState();
        // After a modal window closes the displayed values are kept so that calcScreenScore counts
        // toward the new totals.
        if (!isModalClose) {
            this.screenCristalls = gameData.Game_VIPCOIN;
            this.screenGold = gameData.money;
        }

        int n = gameData.shopCategory.length;
        int[] categoryItems = new int[n];
        int k = 0;
        // Example: shopCategory {1, 2, 1} with category 1 gives item {0, 2}; category 0 keeps
        // every index.
        for (int i = 0; i < n; i++) {
            if (gameData.shopCategory[i] == category || category == 0) {
                categoryItems[k++] = i;
            }
        }
        // Copies the matches into an exactly sized array.
        item = new int[k];
        for (int i = 0; i < k; i++) {
            item[i] = categoryItems[i];
        }
        n = k;

        shopNum = n;

        // Creates shopNum cards from the template element in the base container before fillShop
        // reads them.
        UseWindowList(BaseContID, ElementID, 0, shopNum);
        // заполнение списка готовыми элементами

        fillShop();

        openLevelDelay = 0;

        // Устанавливать сдвиг списка

        if (toIndex == -1) {
            // без перехода к конкретному товару
            if (buyList == null) {
                // With no target and no highlights, the list starts shifted by the window width.
                setListShift(getWidth());
            } else {
                // Centres the first highlighted card: cardShift -600, window 800 and card 200 give
                // dx = -600 + 300 = -300; positive values are clamped to 0.
                int dx = cardShift + (getWidth() - cardWidth) / 2;
                if (dx > 0) {
                    dx = 0;
                }
                setListShift(dx);
            }
        } else {
            // The target is clamped to 21 and the list moves 290 per card: toIndex 15 gives dx =
            // -(15 - 11) * 290 = -1160, while toIndex 5 gives a positive value that is clamped to
            // 0.
            int ind = toIndex;
            if (ind > 21) {
                ind = 21;
            }
            int dx = -(ind - 10 - 1) * 290;
            if (dx > 0) {
                dx = 0;
            }
            setListShift(dx);
            // Effect x for toIndex 15: dxx = 5 * 290 + 150 = 1600, so effectPos[0] = -1160 + 1600
            // = 440; y is fixed at 240.
            int dxx = (toIndex - 10) * 290 + 150 + (toIndex >= 21 ? 100 : 0);
            effectPos[0] = dx + dxx;
            effectPos[1] = 240;
        }
        return true;
    } // OnShow

    public boolean OnClose() {

        // Resetting the flag makes the next OnShow snap the counters; tm.stop halts running
        // effects.
        isModalClose = false;
        tm.stop();

        return true;
    }

    /**
     * Calls the engine's RestoreState and RememberState, then re-fetches CntBase and sets its
     * width to the screen width minus its x offset on both sides, e.g. 800 - 2 * 40 = 720.
     */
    public boolean restoreWindowState() {
        RestoreState();

        RememberState();

        CntBase = (MG_CONTAINER) GetObject(BaseContID);
        CntBase.setWidth(MG_ENGINE.WidthScreen - CntBase.getDrawCx() * 2);

        return true;
    }

    public void fillShop() {
        ((MG_TEXT) FormThis.GetObject(17)).setTextStr(MG_ENGINE.getTexts(titleID[category]));
        CntBase.ChildrenRemove(ElementID);
        int l = shopNum;
        boolean found = false;
        cardShift = 0;
        // Each card i shows the global item item[i].
        for (int i = 0; i < l; i++) {
            MG_CONTAINER ct = (MG_CONTAINER) (CntBase.GetElement(i));
            MG_TEXT nameText = (MG_TEXT) ct.GetChildren(1);
            MG_TEXT priceText = (MG_TEXT) ct.GetChildren(6);
            MG_ANIMATION levelStars = (MG_ANIMATION) ct.GetChildren(2);
            MG_BUTTON button = (MG_BUTTON) ct.GetChildren(3);
            MG_ANIMATION building = (MG_ANIMATION) ct.GetChildren(4);
            // галочка выбора
            MG_ANIMATION checkBox = (MG_ANIMATION) ct.GetChildren(9);
            button.enableSound(false);
            // текст слова максимум
            MG_ANIMATION maxButton = (MG_ANIMATION) ct.GetChildren(7);
            // спрайт нужно ли купить
            MG_ANIMATION needBuy = (MG_ANIMATION) ct.GetChildren(8);
            // спрайт типа цены
            MG_ANIMATION priceButton = (MG_ANIMATION) ct.GetChildren(10);
            // иконка вип
            MG_ANIMATION vipIcon = (MG_ANIMATION) ct.GetChildren(11);
            boolean isVIP = gameData.shopInfo[item[i]][1] == 1;

            // For the last tapped item, the effect is centred on its building picture plus the
            // list shift saved at the tap.
            if (item[i] == selectedIndex) {
                effectPos[0] = building.getDrawCx() + building.getWidth() / 2 + shift;
                effectPos[1] = building.getDrawCy() + building.getHeight() / 2;
            }

            needBuy.enableColor(false);
            //вывод признака нужно ли покупать
            if (buyList == null) {
                needBuy.setVisible(false);
            } else {
                // The first highlighted card's position and width are recorded for the centring
                // done in OnShow.
                if (!found && buyList.contains(i)) {
                    found = true;
                    cardShift = -ct.getDrawCx();
                    cardWidth = ct.getWidth();
                }

                boolean isNeedBuy = buyList.contains(i);
                // Each needBuy sprite joins the pulsing list at most once, with colouring enabled
                // so DoFrame's alpha applies; all others had colouring disabled above.
                if (isNeedBuy && !needBuySpriteList.contains(needBuy)) {
                    needBuySpriteList.addElement(needBuy);
                    needBuy.enableColor(true);
                }
                needBuy.setVisible(isNeedBuy);
            }
            int ind = item[i];

            int lvl = gameData.shopLevel[item[i]];
            // For non-VIP items, a commandGame code 3 result other than -1 puts the button into
            // pressed state 2.
            if (gameData.commandGame(3, new int[]{item[i]}) != -1 && !isVIP) {
                button.setPressed(2);
            }

            boolean isBuyVIP = isVIP;
            // Non-VIP items 0 to 3 show the VIP icon when any related VIP item has level 1, e.g.
            // item 2 when shopLevel[11] is 1.
            if (!isVIP && item[i] == 0 && (gameData.shopLevel[13] == 1 || gameData.shopLevel[14] == 1)) {
                isBuyVIP = true;
            }
            if (!isVIP && item[i] == 1 && (gameData.shopLevel[22] == 1)) {
                isBuyVIP = true;
            }
            if (!isVIP && item[i] == 2 && (gameData.shopLevel[10] == 1 || gameData.shopLevel[11] == 1 || gameData.shopLevel[12] == 1)) {
                isBuyVIP = true;
            }
            if (!isVIP && item[i] == 3 && (gameData.shopLevel[20] == 1 || gameData.shopLevel[21] == 1)) {
                isBuyVIP = true;
            }
            vipIcon.setVisible(isBuyVIP);
            //для вип-объектов сбрасываем состояние кнопки
            if (isVIP) {
                button.setPressed(0);
            }

            int frameLevel = lvl;
            int lvlMax = gameData.shopInfo[ind][1];
            //поддержка лимита покупок - для вип кол-во покупок = 1
            lvlMax = ((isVIP) ? 1 : lvlMax);

            nameText.setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[ind][2]));

            // Price sits in column 5 plus the current level; a negative price selects price frame
            // 1 and is shown as its absolute value, e.g. -30 shows 30.
            int price = gameData.shopInfo[ind][lvl + 5];
            priceButton.setFrame((price >= 0) ? 0 : 1);
            price = (price >= 0) ? price : -price;
            priceText.setTextStr(Integer.toString(price));

            building.setSprite(MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[ind][0]));

            // Building frames are read from column 1 + level, so at the cap the previous level's
            // frame is shown: level 3 of 3 uses shopInfoAnim[ind][3].
            boolean isMax = frameLevel == lvlMax;
            // Если достигнут максимальный уровень, показываем кадр последнего уровня
            if (isMax) {
                frameLevel--;
            }

            frameLevel = (isVIP) ? 0 : frameLevel; // Для вип всегда нулевой кадр
            levelStars.setVisible(!isVIP);
            building.setFrame(gameData.shopInfoAnim[ind][1 + frameLevel]);

            // The star frame is offset by the value in column 4 (4 adds 6, 6 adds 19, 3 adds 11),
            // so level 2 with value 4 gives frame 8.
            int starFrame = gameData.shopLevel[ind];
            if (gameData.shopInfo[ind][4] == 4) {
                starFrame += 6;
            }
            if (gameData.shopInfo[ind][4] == 6) {
                starFrame += 19;
            }
            if (gameData.shopInfo[ind][4] == 3) {
                starFrame += 11;
            }
            levelStars.setFrame(starFrame);

            if (isMax) {
                priceText.setVisible(false);
                priceButton.setVisible(false);
            }
            maxButton.setVisible(false);
            // The check mark appears only for VIP items whose shopCheckBox entry is 1; the
            // non-short-circuit & gives the same result here.
            checkBox.setVisible(gameData.shopCheckBox[item[i]] == 1 & isVIP);
            //требуемый уровень игрока
            if ((isVIP) && (gameData.shopInfo[ind][11] > gameData.getNextLevel(0) + 1)) {
                priceButton.setVisible(false);
                priceText.setVisible(true);
                priceText.setPivotX((short) 80);
                priceText.setTextStr((MG_ENGINE.Texts[36] + " " + Integer.toString(gameData.shopInfo[ind][11])));
            }
        }
    }

    /**
     * Refreshes the counters, then draws the full-screen background.
     */
    public boolean Draw() {
        update();
        backSprite.Draw(0, 0, 0, 0, 0, 1 << 17, 1 << 17, 0);
        return true;
    }

    /**
     * Draws effect tasks over the window; an exception is printed and the method returns false.
     */
    public boolean DrawPost() {
        try {
            tm.draw();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean DoFrame() {
        calcScreenScore();
        update();

        // A pending lesson is shown once and then cleared.
        if (gameData.isLesson != -1) {
            GameUtility.showLesson(gameData.isLesson);
            gameData.isLesson = -1;
        }

        try {
            int dt = MG_ENGINE.getTaktMilisecDelay();
            tm.process(dt);

            // изменение яркости признака покупки

            int l = needBuySpriteList.size();
            for(int i = 0; i < l; i++) {
                MG_ANIMATION anim = (MG_ANIMATION) needBuySpriteList.elementAt(i);
                int alpha = 0;
                // Alpha falls from 255 to about 127 in the first half of the period and rises back
                // in the second: delay 250 gives 750 * 255 / 1000 = 191, and delay 750 also gives
                // 191.
                if(openLevelDelay < openLevelDelayMax / 2) {
                    alpha = (openLevelDelayMax - openLevelDelay) * 255 / openLevelDelayMax;
                } else {
                    alpha = openLevelDelay * 255 / openLevelDelayMax;
                }
                // Opaque grey, with the same value in all three colour channels.
                int colorARGB = (0xFF << 24) | (alpha<<16) | (alpha<<8) | alpha;
                anim.setColor(colorARGB);
            }
            openLevelDelay += dt;
            if(openLevelDelay > openLevelDelayMax) {
                openLevelDelay = 0;
            }

            // Leaves for the map after the highlight list is completed and every effect task has
            // finished.
            if (tm.getTaskCount() == 0 && fExit) {
                MenuMapsMain.ShowForm(true);
            }

            // One-shot highlight of the target card, consumed on the first frame after showing.
            if (toIndex >= 0) {
                toIndex = -1;

                showEffect();
                MG_ENGINE.Sound.PlaySound(26, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    private void calcScreenScore() {
        // подсчет цифры по кристаллам на экране
        if (isChangeCristalls) {
            // A step of 0 marks the first frame of a change; the step is derived from the time
            // since the change began and the remaining difference, plus 1 so it is never 0.
            if (stepCristalls == 0) {
                long current = System.currentTimeMillis();
                stepCristalls = Util.lengthStep(timeStartCristall, current, Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
            }

            screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);

            if (screenCristalls == gameData.Game_VIPCOIN) {
                isChangeCristalls = false;
                isModalClose = false;
            }
        } // если в игре цифра изменилась а на экране нет. Запускаем эффект
        // A change in the game value starts the counting on the next frame.
        if (!isChangeCristalls && screenCristalls != gameData.Game_VIPCOIN) {
            stepCristalls = 0;
            isChangeCristalls = true;
            timeStartCristall = System.currentTimeMillis();
        }

        // подсчет золота на экране
        if (isChangeGold) {
            if (stepGold == 0) {
                long current = System.currentTimeMillis();
                stepGold = Util.lengthStep(timeStartGold, current, Math.abs(gameData.money - screenGold)) + 1;
            }

            screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);

            if (screenGold == gameData.money) {
                isChangeGold = false;
                isModalClose = false;
            }
        } // если в игре цифра изменилась а на экране нет. Запускаем эффект
        if (!isChangeGold && screenGold != gameData.money) {
            stepGold = 0;
            isChangeGold = true;
            timeStartGold = System.currentTimeMillis();
        }

    }

    private void showEffect() {
        tmpTask[0] = effectPos[0];
        tmpTask[1] = effectPos[1];
        Emitter emitter = emitters[0].clone();
        ShowEffectTask task = new ShowEffectTask(emitter);
        tm.add(task, tmpTask);
    }

    /**
     * Type 1 messages are window buttons; type 4 messages carry the position of a tapped card.
     */
    public boolean Process(int[][] Messages, int MessagesCount) {
        int i, key;
        if (Messages != null) {
            for (i = 0; i < MessagesCount; i++) {

                switch (Messages[i][0]) {
                    case 1:

                        if (Messages[i][2] == WinID) {
                            MG_LOG.Print("Message " + Messages[i][1]);
                            key = Messages[i][1];
                            // Key 8 returns to category selection and key 16 opens the farm;
                            // either break leaves only the switch.
                            if (key == 8) // кнопка назад (выбор категории)
                            {
                                MenuSelectShop.ShowForm();
                            } else if (key == 16) //фарм
                            {
                                MenuOurFarm.ShowForm();
                                break;
                            }
                        }
                        break;
                    case 4:
                        // Translated to a global index through item; -1 means no card.
                        selectedIndex = Messages[i][1];
                        if (selectedIndex != -1) {
                            selectedIndex = item[selectedIndex]; // преобразование глобального ИД
                        }
                        if (selectedIndex >= 0) {
                            // Counters are snapped to the pre-purchase values so that any change
                            // after the purchase animates from there.
                            screenCristalls = gameData.Game_VIPCOIN;
                            screenGold = gameData.money;
                            isChangeCristalls = false;
                            stepCristalls = 0;
                            stepGold = 0;

                            boolean isVIP = gameData.shopInfo[selectedIndex][1] == 1;

                            if (isVIP) // платный вип объект
                            {
                                // An unbought VIP item opens the info window in mode 0 or 2,
                                // depending on commandGame code 7; an owned one toggles its check
                                // mark, saves and redraws.
                                if (gameData.shopLevel[selectedIndex] == 0) {
                                    shift = CntBase.getShift();
                                    MG_ENGINE.Sound.PlaySound(15, 1);
                                    // покупаем
                                    flagBuy = (gameData.commandGame(7, new int[]{selectedIndex}) != -1) ? true : false;
                                    int price = gameData.shopInfo[selectedIndex][5 + gameData.shopLevel[selectedIndex]];
                                    MenuInfoShop.ShowForm(selectedIndex, flagBuy ? 0 : 2, true, category == 2, price);
                                } else {
                                    gameData.checkboxSelect(selectedIndex);
                                    gameData.saveUserData();
                                    fillShop();
                                }
                            } else {
                                // Other items are checked with code 1 and open the info window in
                                // mode 0 or 1.
                                flagBuy = (gameData.commandGame(1, new int[]{selectedIndex}) != -1) ? true : false;
                                shift = CntBase.getShift();
                                MG_ENGINE.Sound.PlaySound(15, 1);

                                int price = gameData.shopInfo[selectedIndex][5 + gameData.shopLevel[selectedIndex]];
                                MenuInfoShop.ShowForm(selectedIndex, flagBuy ? 0 : 1, false, category == 2, price);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {
            // Key 19 goes back to category selection, like button 8.
            case 19:
                MenuSelectShop.ShowForm();
                break;
            default:
        }
        return true;
    }

    /**
     * Sets isModalClose and, on a confirmed purchase, completes the buy, saves and refreshes the
     * cards; it always restores the list shift saved when the card was tapped.
     */
    public boolean OnModalWinClose(int ModalWindow, int ModalResult) {

        isModalClose = true;

        if (ModalWindow == MenuLesson.WinID) {

            if (ModalResult != -1) {
                if (ModalResult == gameData.LESSON_SHOPBUY) {
                    // Completing the purchase lesson simulates a tap on card 0.
                    Process(new int[][]{{4, 0, MenuShop.WinID}}, 1);
                }
            }

        }

        if (ModalWindow == MenuInfoShop.WinID) {
            // Result 0 with a buyable item completes the purchase: commandGame code 2, statistics
            // and VIP or upgrade counters are updated, then the data is saved.
            if (ModalResult == 0 && flagBuy) {
                gameData.commandGame(2, new int[]{selectedIndex});

                gameData.addStatistic(gameData.STAT_BUY_SHOP);
                if (gameData.shopInfo[selectedIndex][1] == 1) {
                    gameData.addBuyNowVIP(gameData.shopInfo[selectedIndex][10]);
                }
                if (category == 3) {
                    gameData.addBuyNowUpgrade(gameData.shopInfo[selectedIndex][11]);
                }
                // The events are logged only when the VIP purchase count is exactly 1 or 2.
                int n = gameData.getBuyVIP();
                if (n == 1) {
                    Globals.logEventNew(Globals.buyvipfirstN, new int[]{gameData.getNextLevel(0)});
                }
                if (n == 2) {
                    Globals.logEventNew(Globals.buyvipsecN, new int[]{gameData.getNextLevel(0)});
                }
                if (category == 3) {
                    Globals.logEventNew(Globals.buyupgradeA_B, new int[]{gameData.shopInfo[selectedIndex][11], gameData.shopLevel[selectedIndex]});
                }

                gameData.saveUserData();

                // When the last highlighted entry is bought, fExit lets DoFrame return to the map.
                if (buyList != null) {
                    buyList.remove(new Integer(selectedIndex - 4));
                    needBuySpriteList.removeAllElements();
                    if (buyList.size() == 0) {
                        fExit = true;
                    }
                }

                // Rebuilds the cards to show the new level (OnShow resets the list shift, restored
                // below), then plays the sound and the effect at the position fillShop took from
                // the selected card.
                OnShow(false);
                MG_ENGINE.Sound.PlaySound(26, 1);
                showEffect();
            }

        }

        setListShift(shift);
        return true;
    } // OnModalWinClose

    /**
     * запускает урок покупки, если он ещё не пройден
     */
    private static void testLesson() {
        // Lesson 20 runs once, only after lesson 19 is done; gold is raised to at least 80, the
        // lesson is marked and saved, and DoFrame shows it through isLesson.
        int lesson = 20;
        if (gameData.lessonState[lesson] == 0 && gameData.lessonState[19] == 1) {
            if (gameData.money < 80) {
                gameData.money = 80;
            }
            gameData.isLesson = lesson;
            gameData.lessonState[lesson] = 1;
            gameData.saveUserData();

        }
    }
}
