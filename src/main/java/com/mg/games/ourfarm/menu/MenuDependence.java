/*
 * Shows the briefing window for one farm level, and from it the player starts the level, opens the
 * shop or closes. ShowForm stores the static farm and level indexes before showing the modal
 * window. OnShow then picks one of four modes from saved progress and calls prepare, which copies
 * the level's targets and required fabrics into arrays that DrawPost lays out each frame. DoFrame
 * checks whether a tutorial lesson should be active and advances a time-based counter that moves
 * the lesson arrow. Process handles button clicks, and an active lesson consumes every click
 * except the one that finishes it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

import java.util.Vector;

public class MenuDependence extends MG_WINDOW
{    
    /**
     * Set by the constructor; ShowForm does nothing until an instance exists.
     */
    private static MenuDependence FormThis = null;
    public static final int WinID = 18;
        

    /**
     * OnShow uses the two plain modes for farm 0 and the VIP modes for any other farm; prepare
     * tests mode >= MODE_NEW_VIP to mean a VIP level.
     */
    public static final int MODE_NEW = 0;
    public static final int MODE_REGAME = 1;
    public static final int MODE_NEW_VIP = 2;
    public static final int MODE_REGAME_VIP = 3;


    /**
     * Static so that ShowForm can set them before the window is shown; OnShow, prepare, Process
     * and testLesson all read them.
     */
    public static int farmIndex;
    public static int levelIndex;

    private int mode;
    /**
     * prepare builds rows of seven ints: unit type, item id and amount; index 5 picks the label
     * and the target background frame, and index 6 marks a target converted from an animal to its
     * product.
     */
    private int[][] target;
    private int targetN;
    private static MG_SPRITE fabricSprite ;
    private static MG_SPRITE targetSprite ;
    private static MG_SPRITE targetImgSprite ;
    private static MG_SPRITE[] fabricImgSprite;
    private static MG_SPRITE tutorWndSprite;
    private static MG_SPRITE animalIconSprite;
    private static MG_SPRITE glassGraySprite;
    private static MG_SPRITE buttonSprite;
    private static MG_SPRITE arrowSprite;
    private int fabricN;
    private MG_FONT fnt;

    /**
     * Up to six rows of fabric type, required level and lock flag, where the flag is 1 when the
     * shop level of that type is below the required level; prepare may replace it with a three-row
     * array.
     */
    private int[][] itemFabric;
    /**
     * Holds at most one fabric id, the first locked one, converted back by subtracting 4; key 8 or
     * 14 passes it to MenuShop.ShowForm.
     */
    private Vector needFabric;
    /**
     * Animation counter that DoFrame advances and OnShow resets; drawLesson uses it to offset the
     * arrow through Util.getCicle.
     */
    private static int currentTarget;
    private static long currentTime;
    private static long prevTime;

    public MenuDependence( )
    {
        super( WinID );
        FormThis = this;
    }
    
    public static void ShowForm( int _farmIndex, int _levelIndex )
    {
        if( FormThis != null)
        {
            farmIndex = _farmIndex;
            levelIndex = _levelIndex;
            FormThis.ShowModal();
        }
    }

    /**
     * Loads the sprites and font by fixed resource ids; the drawing methods need these to be set
     * before the first frame.
     */
    public boolean StartOnce(  )
    {        
      fabricSprite = MG_ENGINE.Render.GetSprite( 5 ) ;
      targetSprite = MG_ENGINE.Render.GetSprite( 57 ) ;
      targetImgSprite = MG_ENGINE.Render.GetSprite( 25 ) ;
      fnt = MG_ENGINE.Render.GetFont( 0 );
      glassGraySprite = MG_ENGINE.Render.GetSprite( 46 );
      tutorWndSprite = MG_ENGINE.Render.GetSprite( 69 );
      animalIconSprite = MG_ENGINE.Render.GetSprite( 68 );
      buttonSprite = MG_ENGINE.Render.GetSprite( 65 );
      arrowSprite = MG_ENGINE.Render.GetSprite( 66 );
      return true ;

    }

    public boolean OnShow( boolean Modal  )
    {        
        int nextLevel = gameData.getNextLevel(farmIndex);
        if(farmIndex==0)
        {
            // On farm 0 a level is new only when it is the next unplayed level, but level 79 with
            // a nonzero status counts as a replay even when it is the next one.
            mode = (levelIndex == nextLevel) ? MODE_NEW : MODE_REGAME;
            if(nextLevel==79 && gameData.lvlStatus[0][79]!=0)mode = MODE_REGAME;
        }else{
            // On other farms the status in row 1 decides: a zero status means the VIP level has
            // not been played.
            mode = (gameData.lvlStatus[1][levelIndex]==0) ? MODE_NEW_VIP : MODE_REGAME_VIP;
        }
        ((MG_ANIMATION) GetObject(0)).setFrame(farmIndex==0?5:26);
        // prepare must run after mode is set, because the title, the shop button and the fabric
        // list depend on it.
        prepare();
        currentTime =  System.currentTimeMillis(); prevTime = currentTime;
        // Resetting the counter starts the lesson arrow from the same position each time the
        // window opens.
        currentTarget = 0;
        return true;
    }

    public boolean DoFrame()
    {
        testLesson();
        // The counter grows by the step count Util.lengthStep computes from the time since the
        // previous frame and 70, and prevTime moves forward for the next call.
        int step = Util.lengthStep(prevTime, System.currentTimeMillis(), 70); prevTime = System.currentTimeMillis();
        currentTarget+=step;
        return true;
    }


    public boolean prepare()
    {

        level lvl = paramFarm.Level[farmIndex][levelIndex];
        
        targetN = lvl.collection.length;
        target = new int[targetN][];        

         //для типов
        int i,j;
        // Index 5 stays 0 from the new array unless changed. Money rows get label type 2. A
        // negative amount is made positive and sets label type 1, and an animal unit becomes its
        // product from column 2 of animalObject, flagged in index 6. Example: {ANIMAL_UNIT, 3,
        // -20} becomes {PRODUCT_UNIT, animalObject[3][2], 20, 0, 0, 1, 2}.
        for(i=0;i<targetN;i++){
            target[i] = new int[7];
            for(j=0;j<3;j++)target[i][j]=lvl.collection[i][j];
            //добавляем что это деньги - то это может быть монеты(серебрянные)
            if(target[i][0]==paramFarm.MONEY_UNIT)
                target[i][5]=2;
            //Товар или продукт
            if(target[i][2]<0){target[i][2] = -target[i][2]; 
            if(target[i][0] == paramFarm.ANIMAL_UNIT){target[i][0] = paramFarm.PRODUCT_UNIT; target[i][1] = paramFarm.animalObject[target[i][1]][2]; target[i][6]=2;}
            target[i][5]=1;}
        }

        //Номер уровня
        
        GetObject(22).setVisible(mode==MODE_NEW_VIP);
        // The shown level number is one-based, so levelIndex 0 is titled with 1.
        String title = MG_ENGINE.getTexts(19) + " " + Integer.toString(levelIndex + 1);

        //Номер уровня VIP
        if(mode>=MODE_NEW_VIP)title = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[levelIndex]);

        GetObject(21).setVisible(mode==MODE_NEW_VIP);
        if(mode==MODE_NEW_VIP)
        {
            ((MG_TEXT) GetObject(21)).setTextStr(MG_ENGINE.getTexts(paramFarm.textLevelVIPID[levelIndex]));
            ((MG_ANIMATION) GetObject(22)).setFrame(levelIndex);
        }

        ((MG_TEXT) GetObject(1)).setTextStr(title);

        // The test level overrides whatever title was set above.
        if( levelIndex == gameData.LEVEL_TEST )//testLevel
        {
            ((MG_TEXT) GetObject(1)).setTextStr("Тестовый");
        }

        //Количество время за разные стартсы
        ((MG_TEXT) GetObject(11)).setTextStr(GameUtility.getTime(lvl.timeGold));
        ((MG_TEXT) GetObject(12)).setTextStr(GameUtility.getTime(lvl.timeSilver));
        ((MG_TEXT) GetObject(13)).setTextStr(GameUtility.getTime(lvl.timePass));

        //Количество денег
        ((MG_TEXT) GetObject(10)).setTextStr("+"+Integer.toString(lvl.moneyGold)+"~");
        ((MG_TEXT) GetObject(9)).setTextStr("+"+Integer.toString(lvl.moneySilver)+"~");
        ((MG_TEXT) GetObject(7)).setTextStr("+"+Integer.toString(lvl.moneyPass)+"~");


        ((MG_CONTAINER) GetObject(15)).setVisible(mode==MODE_REGAME || mode==MODE_REGAME_VIP );        

        // Rows start zeroed; addFabric fills them in order and fabricN counts the rows used, so at
        // most six distinct types fit.
        itemFabric = new int[6][3];
        fabricN = 0;
        if(mode==MODE_NEW)
        {
            int[][] fabric =lvl.fabric;
            //просмотр нужных фабрик и тканей
            if(fabric!=null && fabric.length>0){

                int fabricCount = fabric.length;                
                for(i=0;i<fabricCount;i++)
                {
                    int fabricLevel = fabric[i][1];
                    if(fabricLevel == 0)fabricLevel=1;
                    // A required level of 0 in the level data means level 1, and the stored fabric
                    // id is offset by 4 to get the shop type.
                    int fabricType = fabric[i][0]+4;
                    addFabric(fabricType,fabricLevel);
                }
            }

            //сортировка по уровню
            int index[] = {0,1,2,3,4,5};
            //если массив вышел за пределы то делаем сортировку
            if(fabricN>3)
            {
                // Every pair is compared in both directions and swapped when the first has the
                // larger lock flag, which leaves locked fabrics ahead of unlocked ones. Example:
                // flags 0,1,0,1 end up ordered 1,1,0,0, so the three kept rows list locked fabrics
                // first.
                for(i=0;i<fabricN;i++) for(j=0;j<fabricN;j++)
                    if(itemFabric[index[i]][2]>itemFabric[index[j]][2])
                    {
                        int t=index[i]; index[i] = index[j]; index[j] = t;
                    }
                // Only three fabric slots are drawn, so the array is cut down to the first three
                // sorted rows.
                fabricN = 3;
                int[][] shownFabric = new int[fabricN][3];
                for(i=0;i<fabricN;i++) shownFabric[i]=itemFabric[index[i]];
                itemFabric = shownFabric;
            }
            //спрайт фабрики
            fabricImgSprite = new MG_SPRITE[fabricN];
            // Each sprite id comes from column 3 of the shop info row for that fabric type.
            for(i=0;i<fabricN;i++)
                fabricImgSprite[i] = MG_ENGINE.Render.GetSprite( gameData.shopInfo[itemFabric[i][0]][3]);
            
            
            int indStart = mode==0?0:2;
            //изменим состояние кнопки
            needFabric = new Vector();
            ((MG_BUTTON) GetObject(2)).setPressed(0);
            ((MG_ANIMATION) GetObject(20)).setFrame(indStart);//Обычная кнопка
            isButtonLock = false;
            // The first locked fabric disables the start button with pressed state 2, switches the
            // indicator frame and sets isButtonLock so that key 14 opens the shop. The loop stops
            // there, so needFabric never holds more than one entry.
            for(i=0;i<fabricN;i++)
            {
                if(itemFabric[i][2]==1)
                {                    
                    needFabric.add((itemFabric[i][0]-4));
                    ((MG_BUTTON) GetObject(2)).setPressed(2);
                    ((MG_ANIMATION) GetObject(20)).setFrame(indStart+1);
                    isButtonLock = true;
                    break;
                    
                }
            }
            
        }else{            
            int indStart = 0;
            ((MG_BUTTON) GetObject(2)).setPressed(0);
            ((MG_ANIMATION) GetObject(20)).setFrame(indStart);//Обычная кнопка
            
            // Replays show the saved best time for this level instead of a fabric list, and
            // fabricN stays 0.
            String timeBest = Util.getTime(gameData.lvlTime[farmIndex][levelIndex]);

            //Отобразить время
            ((MG_TEXT) GetObject(18)).setTextStr(timeBest);
        }

        // The fabric container is shown only when at least one fabric is listed.
        GetObject(4).setVisible(fabricN>0);
        return true;
    }

    /**
     * Set by prepare when a required fabric is locked; Process then treats key 14 as a request to
     * open the shop.
     */
    private static boolean isButtonLock;

    /**
     * Appends a new type, or for a listed type raises the required level to the larger of the two
     * and recomputes the lock flag. Example: type 5 at level 1, then at level 3, with shopLevel[5]
     * equal to 2, leaves one row {5, 3, 1}.
     */
    private void addFabric(int type, int level)
    {
        //доб значение если нет целых 3
        int locked = 1;
        if(fabricN!=0){
            boolean isNewType = true;
            int current = -1;
            int k;
            for(k=0;k<fabricN;k++)
                if(itemFabric[k][0]==type){isNewType=false; current = k; break;}

            //добавление новой фабрики
            if(isNewType)
            {
                itemFabric[fabricN][0] = type;
                itemFabric[fabricN][1] = level;
                itemFabric[fabricN][2] = (gameData.shopLevel[type]>=level?0:locked);
                fabricN++;
            }else{ 
                //если нужно проверить уровень выше
                if(current!=-1){
                    if(itemFabric[current][1] < level)
                        itemFabric[current][1] = level;
                    itemFabric[current][2] = (gameData.shopLevel[type]>=itemFabric[current][1]?0:locked);
                }
            }

        }else{
            itemFabric[fabricN][0] = type;
            itemFabric[fabricN][1] = level;
            itemFabric[fabricN][2] = (gameData.shopLevel[type]>=level?0:locked);
            fabricN++;
        }
    }

    private final int[] contID = new int[]{3,4};
    //левая правая
    private int posText = -1;

    /**
     * Layout boxes given as left x, y, total width and item width; DrawPost spaces the items
     * evenly inside them.
     */
    private int[] posFabric = new int[]{320,390,400,90};
    private int[] posTarget = new int[]{320,105,400,90};

    /**
     * Label text ids, indexed by a target's label type: 0 and 1 come from prepare, 2 is forced for
     * money and 3 for animals.
     */
    private int[] textId = new int[]{253,256,253,257};
    

    public boolean DrawPost(  )
    {
        int i,xx,yy,typeTxt;
        String str,typeText;

        //ввыравнивание элементов
        //для цели
        int step  = (posTarget[2] -targetN * posTarget[3] ) / (targetN+1);
        int len;

        for(i=0;i<targetN;i++)
        {
            // step splits the free width into n+1 equal gaps. Example: two targets give step =
            // (400 - 180) / 3 = 73, so x is 393 and 556.
            xx= posTarget[0] + (i+1) * step + posTarget[3] * i;
            yy = posTarget[1];

            str = "x" + Integer.toString(target[i][2]);
            // From 10000 up the amount is shown in thousands with integer division, so 25000
            // becomes 25K and 12500 becomes 12K.
            if(target[i][2]>=10000){
                str = Integer.toString(target[i][2]/1000)+"K";
            }
            typeTxt = target[i][5];
            int productFrame;
            
            
            // Only animal targets that prepare did not convert reach this branch; they use
            // background frame 3 and the image of the animal's product.
            if( target[i][0]==paramFarm.ANIMAL_UNIT)
            {
                typeTxt = 3;
                targetSprite.Draw( xx , yy, 3 ) ;
                productFrame = paramFarm.animalObject[target[i][1]][2];
                targetImgSprite.Draw( xx+26 , yy+1, productFrame ) ;
            }else 
            if( target[i][0]==paramFarm.PRODUCT_UNIT)
            {
                targetSprite.Draw( xx, yy, target[i][5]) ;
                targetImgSprite.Draw( xx+26 , yy+1, target[i][1] ) ;
            }else 
            if(target[i][0]==paramFarm.MONEY_UNIT){
                targetSprite.Draw( xx, yy, 2) ;
                typeTxt=2;
            }


            Globals.drawText( str, 7, xx , yy+30);//Количество

            typeText = MG_ENGINE.getTexts(textId[typeTxt]);
            len = fnt.GetWidthString(typeText);
            // The label is centred over the 90-wide slot by taking half its measured width off xx
            // + 45.
            Globals.drawText( typeText, 0, xx+45-len/2, yy - 10);
        }
        
        //для ткани
        step  = (posFabric[2] -fabricN * posFabric[3] ) / (fabricN+1);
        int scl = 30000;
        for(i=0;i<fabricN;i++){
            xx= posFabric[0] + (i+1) * step + posFabric[3] * i;
            yy = posFabric[1];
            fabricSprite.Draw( xx, yy, 0) ;
            // The fabric image frame is (level - 1) * 6 + 1, so level 2 uses frame 7. It is drawn
            // between base frame 0 and an overlay frame, which is 1 when unlocked and 2 when
            // locked.
            fabricImgSprite[i].Draw( xx, yy+8,  (itemFabric[i][1]-1)*6 + 1, 0, 0, scl, scl, 0);
            fabricSprite.Draw( xx, yy, itemFabric[i][2]+1) ;
        }             

        // During lessons 7 and 18, button 3 is moved to a lesson-specific height before the
        // overlay is drawn over it.
        if( gameData.isLesson!=-1 ){

            if( gameData.isLesson == 7 ){
                ((MG_BUTTON) GetObject(3)).setY( 539 );
            }
            
            if( gameData.isLesson == 18 ){
                ((MG_BUTTON) GetObject(3)).setY( 219 );
            }
            
            drawLesson( gameData.isLesson );
        }

        return true;
    }

    public boolean Process(int[][] Messages, int MessagesCount)
    {
      if( Messages == null ) return true ;
      int i = 0 ;
      for( i = 0; i < MessagesCount; i++)
      {
        switch( Messages[i][0])
        {
           case 1:
              // Only click messages (type 1) addressed to this window are handled; index 1 carries
              // the clicked object id.
              if( Messages[i][2] == WinID )
              {
                final int key = Messages[i][1];
                // While a lesson is active every click is consumed. Lessons 7 and 18 end on button
                // 3. Lessons 8 and 19 end on buttons 2 and 8, and then the same messages are
                // processed again with the lesson cleared, so the click also takes its normal
                // effect.
                if( gameData.isLesson!=-1 ){
                    
                    if((gameData.isLesson == 7 || gameData.isLesson == 18) && key == 3){
                        gameData.lessonState[gameData.isLesson] = 1;
                        gameData.isLesson = -1;
                        gameData.saveUserData();
                    }

                    if( !(gameData.isLesson == 7 || gameData.isLesson == 18) ){//если это лесоны которые не в нормальном режиме
                        if(( gameData.isLesson == 8 && key == 2 ) ||
                           ( gameData.isLesson == 19 && key == 8 ) )//magazin
                        {                        
                            gameData.lessonState[gameData.isLesson] = 1;
                            gameData.isLesson = -1;
                            gameData.saveUserData(); 
                            Process(Messages, MessagesCount);
                        }
                    }

                    return true;
                }
                // Button 6 restores the test level data, clears the map's current-level flag and
                // closes with result 1.
                if(key==6){
                    gameData.restoreTestLevel(farmIndex, levelIndex);
                    MenuMapsMain.isCurrentLevel = false;
                    Close(1);
                }else
                if(key==8 || ( key== 14 && isButtonLock == true) )
                {
                    //закрыть и показать магазин
                    gameData.restoreTestLevel(farmIndex, levelIndex);
                    Close();
                    MenuShop.ShowForm(needFabric);
                }
                else
                if(key==2)
                {
                    // Pending VIP purchases and upgrades are each sent as two events, and their
                    // counters are reset so the next start does not send them again.
                    if(gameData.vipNowN>0)
                    {
                        //нужно послать вип'ы
                        for(int ii=0;ii<gameData.vipNowN;ii++)
                        {
                            Globals.logEventNew(Globals.buyviplevelN_B, new int[]{levelIndex,gameData.vipNow[ii]});
                            Globals.logEventNew(Globals.buyviplevel_alterB_N, new int[]{levelIndex,gameData.vipNow[ii]});
                        }
                    }
                    gameData.vipNowN=0;

                    if(gameData.upgradeNowN>0)
                    {
                        //нужно послать все повышения
                        for(int ii=0;ii<gameData.upgradeNowN;ii++)
                        {
                            Globals.logEventNew(Globals.buyugradelevelN_A, new int[]{levelIndex,gameData.upgradeNow[ii]});
                            Globals.logEventNew(Globals.buyugradelevel_alterA_N, new int[]{levelIndex,gameData.upgradeNow[ii]});
                        }
                    }
                    gameData.upgradeNowN=0;

                    // A level started before but never finished logs a restart. The first start
                    // logs a start event and saves lvlFirst, so later starts count as restarts.
                    if(gameData.lvlFirst[farmIndex][levelIndex] == 1 && gameData.lvlEnd[farmIndex][levelIndex]==0){
                        boolean vipFarm = (farmIndex == 1);
                        Globals.logEventNew(Globals.levelrestart_allN, new int[]{levelIndex}, vipFarm);

                    }

                    if(gameData.lvlFirst[farmIndex][levelIndex]==0){
                        boolean vipFarm = (farmIndex == 1);
                        Globals.logEventNew(Globals.levelstart_allN, new int[]{levelIndex}, vipFarm);
                        gameData.lvlFirst[farmIndex][levelIndex]=1;
                        gameData.saveUserData();
                    }


                    //Start Game level

                    if( mode == MODE_REGAME || mode == MODE_REGAME_VIP )
                    {
                        // Only replay modes call gameData.addForce(-1, 1200000) before the level
                        // starts.
                        gameData.addForce( -1 , 1200000 );
                    }


                    GameUtility.startGame(levelIndex, true, mode,farmIndex);
                    Close( ) ;

                }

              }
              break ;
        }
      }

      return true;
    }

    public boolean PerformKeyDown(int KeyCode)
    {
        switch(KeyCode)
        {
            // Key 19 closes the window, cancels any lesson and restores the test level data.
            case 19:
                gameData.restoreTestLevel(farmIndex, levelIndex);
                
                gameData.isLesson = -1;
                
                Close();

                break;
        }
      return true;
    }

    private void testLesson()
    {
        // Runs every frame and only for farm 0, and a later match overrides an earlier one. Lesson
        // 8 needs lesson 7 done and lesson 19 needs lesson 18 done, so on level 1 the player gets
        // 7 first, then 8. isLesson is set again on each frame until Process marks the lesson
        // state as 1.
        if( farmIndex <=0 ){
            int id = 7;
            if( gameData.lessonState[id] == 0 && levelIndex == 1 ){
                gameData.isLesson = id;
            }

            id = 8;
            if( gameData.lessonState[id] == 0 && levelIndex == 1 && gameData.lessonState[7] == 1 ){
                gameData.isLesson = id;
            }

            id = 18;
            if( gameData.lessonState[id] == 0 && levelIndex == 2 && gameData.shopLevel[4] == 0 ){
                gameData.isLesson = id;
            }

            id = 19;
            if( gameData.lessonState[id] == 0 && gameData.lessonState[18] == 1 && levelIndex == 2 ){
                gameData.isLesson = id;
            }
        }
    }

    private void drawLesson( final int id ){
        // A lessonInfo row holds the panel position in [0] and [1], the point to highlight in [2]
        // and [3], the text id in [4] and the icon frame in [5]; [6] equal to -1 draws a button
        // image instead of the moving arrow.
        int[][] info = gameData.lessonInfo;
        
        int tX, tY;
        tX = info[id][2];
        tY = info[id][3];

        if( id == 7 ){
            // Lesson 7 gets a wider 700 by 280 hole; every other lesson uses 250 by 250.
            drawGrayHoleScreen(tX, tY, 700, 280 );
        }else{
            drawGrayHoleScreen(tX, tY, 250, 250 );
        }
        
        int xx, yy;
        xx = info[id][0];
        yy = info[id][1];
        
        tutorWndSprite.Draw(xx + 60, yy + 17, 0);
        animalIconSprite.Draw( xx, yy - 2 , info[id][5] );
        
        String str;
        int txtID = info[id][4];
        
        str = MG_ENGINE.Texts[txtID];
        
        MG_ENGINE.Render.DrawText(str, 0, xx + 110, yy + 40, 280, 190, 0, 0, 1, 0);

        if( gameData.lessonInfo[gameData.isLesson][6] == -1 ){
            buttonSprite.Draw( xx + 156, yy + 116, 0 );
        }else{
            arrowSprite.Draw( tX - 30, tY - 110 + Util.getCicle(currentTarget, 20, 280), 0 );
        }
    }

    /**
     * Darkens the screen around a w by h hole centred on (x, y). Frame 0 is drawn over the hole,
     * and frames 1 to 4 cover the strips above, left, right and below it, each resized just before
     * it is drawn. Sizes add w and h to the farm width and height so the strips reach the edges
     * wherever the hole is. Example: x 400, y 300 and a 250 by 250 hole put its corner at 275,
     * 175.
     */
    public void drawGrayHoleScreen(int x, int y, int w, int h)
    {
        int cX = x - (w / 2);
        int cY = y - (h / 2);
        int ww = paramFarm.param[paramFarm.WIDTH_FARM] + w;
        int hh = paramFarm.param[paramFarm.HEIGHT_FARM] + h;

        glassGraySprite.getVertex().setRect(0, 0, 0, w, h );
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
}
