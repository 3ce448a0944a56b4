/*
 * Drives the scrolling world-map menu: a vertically pannable map built from stacked page textures,
 * with a column of level markers, a set of VIP spots and fixed UI buttons drawn over it. StartOnce
 * fills one flat buttonUI array in a fixed layout: the buttonAll rows first, then one button per
 * level starting at startLevelButton, then the VIP buttons. Every later method indexes into that
 * layout. Touch handlers either pan ShiftX/ShiftY or record a released button in commandButton.
 * DoFrame acts on that command once, advances animations and re-places the level buttons for the
 * current scroll. Draw renders the map pages that syncTexture keeps loaded, then the markers, the
 * flag, the shadow, the UI buttons and the money panel. The static ShowForm methods set shared
 * flags before showing the single instance held in FormThis.
 */
package com.mg.games.ourfarm.menu;

import android.os.Bundle;

import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.buttonUI;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;
import com.mg.games.ourfarm.tasks.floatForm;

public class MenuMapsMain extends MG_WINDOW {
	/**
	 * The one live instance, set by the constructor; both ShowForm entry points show the window
	 * through it and skip the Show call while it is null.
	 */
	private static MenuMapsMain FormThis;
	
	// windows
	
	private MenuNeedForce ForceWnd;
	
	/**
	 * Window identifiers. WinID goes to the base constructor; the option, about and help IDs are
	 * opened as modal windows from DoFrame.
	 */
	public static final int WinID = 0;
	public static final int WinOptionID = 5;
	public static final int WinAboutID = 4;
	public static final int WinAwardsID = 8;
	public static final int WinHelpID = 16;
	public static final int WinVideoOfferID = 26;
	
	// buttons
	
	private static final int BUTTON_OPTION = 1;
	/**
	 * Command ids held in buttonUI.id and matched against commandButton in DoFrame; they match the
	 * third column of buttonAll. DoFrame also uses some of these constants as slot indices into
	 * Button, where they select by position: Button[7] is row 7 of buttonAll, whose id is 5.
	 */
	private static final int BUTTON_AWARD = 2;
	private static final int BUTTON_SHOP = 3;
	private static final int BUTTON_ALERT = 4;
	private static final int BUTTON_MOREGAMES = 5;
	private static final int BUTTON_AWARD_GPGS = 7;
	private static final int BUTTON_LEADERBOARD = 8;
	private static final int BUTTON_LANG = 9;
	private static final int BUTTON_MUSIC = 10;
	private static final int BUTTON_SOUND = 11;
	private static final int BUTTON_HELP = 12;
	private static final int BUTTON_ABOUT = 13;
	private static final int BUTTON_GAMER = 14;
	private static final int BUTTON_SYNC = 15;
	private static final int BUTTON_WIN_OPTION = 16;
	private static final int BUTTON_MONEYBOX = 17;
	private static final int BUTTON_DAILY_BONUS = 9;
	private static final int BUTTON_GOOGLE = 6;
	
	/**
	 * Capacity of Button. addButton writes without a bound check, so the buttonAll rows plus
	 * Globals.mapItemN plus Globals.mapItemVIPN must fit in it.
	 */
	private static int MAX_BUTTON = 200;
	/**
	 * All clickable items in one array: slots 0..startLevelButton-1 hold the buttonAll rows in
	 * table order, then one slot per level, then one per VIP spot.
	 */
	private buttonUI Button[];
	private int buttonN;
	/**
	 * Button indices in descending z order, filled by sortButtonZ.
	 */
	private int sort[];
	
	/**
	 * Sprites loaded from buttonAnimID by position. A button's animation number (info[4]) indexes
	 * this array, and loadFlags replaces slot 10 with the language flag sprite.
	 */
	private MG_SPRITE buttonAnim[];
	
	// {pos index, animation, button id, type, transparent, param}
	private static int buttonAll[][] = {
		{1, 2, 1, 0, 0, 0},// 0
		{2, 3, 2, 0, 0, 0},// 1
		{3, 4, 3, 0, 0, 0},// 2
		{4, 11, 10, 1, 1, 0},// 3
		{5, 12, 11, 1, 1, 0},// 4
		{6, 13, 12, 0, 1, 0},// 5
		{7, 14, 16, 0, 1, 0},// 6
		{9, 6, 5, 0, 0, 0},// 7
		{10, 19, 6, 0, 0, 1},// 8
		{11, 8, 7, 0, 0, 0},// 9
		{12, 7, 8, 0, 0, 0},// 10
		{13, 20, 9, 0, 0, 0},// 11
	};
	
	
	
	private MG_FONT fnt;
	private int startLevelButton;
	private int levelCenterX;
	private int levelCenterY;
	private static final int rotateTime = 3000;
	/**
	 * Milliseconds for one full turn of the sun sprite drawn behind the current level; calcRotate
	 * wraps its counter by this value.
	 */
	private static final int rotateTimeSun = 6000;
	
	private int currentAngle;
	/**
	 * Milliseconds elapsed in the current sun turn, kept in 0..rotateTimeSun-1.
	 */
	private int currentAngleSun;
	
	
	private MG_SPRITE testSprite;
	
	/**
	 * Side of the square hit box built around each touch. Its corner is the touch point minus half
	 * the side, so a touch at (100,200) tests the 30x30 box from (85,185).
	 */
	private static int TOUCH_SIZE = 30;
	private static int MODE_NONE = 0;
	/**
	 * Set on touch down and cleared on touch up; PerformTouchMove pans the map only in this mode.
	 */
	private static int MODE_MAPMOVE = 1;
	private static int MODE_BUTTON  = 2;
	/**
	 * Scales in 16.16 fixed point, the same form that scale at the end of the class converts with
	 * 65536f. sizeA is 78643, about 1.2, and drawButton uses it when info[8] is 1. sizeB is
	 * 262144, exactly 4.0, and stretches the shadow overlay.
	 */
	private static final int sizeA = 32768*240/100;
	private static final int sizeB = 65536*400/100;
 
	
	private int mode;
	private int TouchX;
	private int TouchY;
	private int TouchX_Prev;
	private int TouchY_Prev;
	
	/**
	 * Corner of the current touch hit box, reset to -1 on release; PerformTouchMove measures the
	 * drag against buttonY.
	 */
	private int buttonX = -1;
	private int buttonY = -1;
	/**
	 * Index into Button of the item held by the current touch, or -1. A vertical move of more than
	 * 15 pixels clears it, so a drag does not click.
	 */
	private int currentButtonID = -1;
	/**
	 * Id of the released button. PerformTouchUp sets it, and DoFrame handles it once and then
	 * resets it to -1.
	 */
	private int commandButton = -1;
	
	
	/**
	 * Vertical distance in pixels between drawn map pages.
	 */
	private static int stepMap = 1024;
	/**
	 * Horizontal scroll offset, clamped by cutPos to 0..widthMap-widthWnd.
	 */
	private int ShiftX;
	/**
	 * Vertical scroll offset, clamped to 0..heightMap-heightWnd. It is static, so its value
	 * outlives a single show of the window.
	 */
	public static int ShiftY;
	/**
	 * Index of the next level to play, from gameData.getNextLevel(0); a finished flag walk also
	 * moves it to the walk's target.
	 */
	private int currentLevel;
	/**
	 * 0 for a regular level button and 1 for a VIP spot, decoded from the command id in DoFrame;
	 * selMap is the index within that group.
	 */
	private int farmMap;
	private int selMap;
	
	private MG_SPRITE cloudSprite;
	private MG_SPRITE sunSprite;
	private floatForm flCloud;
	
	/**
	 * Sprite ids for buttonAnim, by position. The animation column of buttonAll and the numbers
	 * passed to addButton (17 for levels, 18 for VIP spots) are positions in this list, not sprite
	 * ids.
	 */
	private int buttonAnimID[] = new int[]{6, 17, 6, 30, 42, 90, 91, 60, 61, 75, 116, 117,
											120,121,127,128, 130,158,154,176,115};
	private MG_SPRITE flagSprite;
	
	/**
	 * Whether the option sub-buttons are open. BUTTON_OPTION toggles it; dragging the map and
	 * opening help or the options window force it off.
	 */
	private boolean isOption = false;
	
	/**
	 * Shows or hides the option sub-buttons at once by writing isVisible directly.
	 */
	private void optionVis(boolean isOpen){
		for (int i = 0; i < buttonOption.length; i++) {
			Button[buttonOption[i]].isVisible = isOpen ? 1 : 0;
		}
	}
    /**
     * Slots in Button of the option sub-buttons, which are rows 3 to 6 of buttonAll.
     */
    private static int buttonOption[] = new int[]{3,4,5,6};
    /**
     * Same as optionVis but goes through setVisible; only the BUTTON_OPTION toggle uses this path.
     */
    private void optionVisEffect(final boolean isOpen){
		for (int i = 0; i < buttonOption.length; i++) {
			Button[buttonOption[i]].setVisible(isOpen ? 1 : 0);
		}
	}
    
    /**
     * Set by ShowForm when the rate prompt qualifies; DoFrame opens the prompt on the next frame
     * and clears the flag.
     */
    private static boolean isShowRateIt = false;
	
	/**
	 * Two task managers run side by side. tm plays the purchase effect; tmBoom plays the gate
	 * burst and the crystal effect. DoFrame steps both and DrawPost draws both.
	 */
	private TaskManager tm;
	/**
	 * Parameter buffer taken from tm and reused for every effect; showEffect writes the position
	 * into its first two slots before adding the task.
	 */
	private int tmpTask [];

	private Emitter emitters[];
	private TaskManager tmBoom;
	private int tmpTaskBoom [];
	private Emitter boomCageEmitters[];

	/**
	 * Registers the window under WinID, stores itself in FormThis and loads both emitter sets;
	 * StartOnce attaches the particle sprite to them later.
	 */
	public MenuMapsMain()
	{
		super(WinID);
		FormThis = this;
		
		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();
		emitters = Emitter.loadEmitters( "effects/shopbuy.dat" );
		
		tmBoom = new TaskManager();
		tmpTaskBoom = tmBoom.getTmpTaskParam();
		boomCageEmitters = Emitter.loadEmitters( "effects/boomcage.dat" );
	}
	
	/**
	 * One-time setup once the window's objects exist: reads configuration strings, measures the
	 * map and window containers, builds every button in the fixed Button layout and loads sprites.
	 */
	@Override
	public boolean StartOnce()
	{
		gameData.LINK_RateIt = Strings.getProperty("LINK_RATEIT");
		try {
			ReklamaLevel = 8;
			// AD_LEVEL is read as a one-based number and stored zero-based, so 5 gives 4. A
			// non-numeric value throws into the empty catch and leaves the default of 8 set just
			// above.
			String value = Strings.getProperty("AD_LEVEL");
			if(value!=null){
				
				ReklamaLevel = new Integer( Strings.getProperty("AD_LEVEL") )-1;
			}
		} catch (Exception e) {
		
		}
		
		gameData.calcGate();
		gameData.isGates = !"off".equals( Strings.getProperty("Gates") );
		gameData.isGates = false;
		
		Globals.logEventNew(Globals.language_auto_manual_A_B, null);
		
		ForceWnd = (MenuNeedForce) (MG_ENGINE.UI.getWindow(MenuNeedForce.WinID));
		// Full map height is one Globals.sizeMap page per map page; for example, 4 pages of 1024
		// give 4096.
		heightMap = Globals.mapN*Globals.sizeMap;
		
		flatMapsCont = (MG_CONTAINER) GetObject(1);
		flatMapsCont.setHeight( heightMap );
		
		widthMap  = flatMapsCont.getWidth(); 
		widthWnd = ( (MG_CONTAINER) GetObject(0) ).getWidth();
		heightWnd = ( (MG_CONTAINER) GetObject(0) ).getHeight();
		
		// Must run before any addButton call, because addButton reads each button's width and
		// height from these sprites.
		buttonAnim = new MG_SPRITE[buttonAnimID.length];
		for (int i = 0; i < buttonAnim.length; i++) {
			buttonAnim[i] = MG_ENGINE.Render.GetSprite(buttonAnimID[i]);
		}
		
		
		Button = new buttonUI[MAX_BUTTON];
		buttonN = 0;
		levelSprite = MG_ENGINE.Render.GetSprite(158);
		
		// Each buttonAll row gives an index into pos, the animation slot, the command id, the
		// type, the transparency flag and a parameter; all these rows get z 0.
		for (int i = 0; i < buttonAll.length; i++) {
			int xx = pos[ buttonAll[i][0] ][0];
			int yy = pos[ buttonAll[i][0] ][1];
			addButton(buttonAll[i][1], xx, yy, buttonAll[i][2], 0, buttonAll[i][3], buttonAll[i][4], buttonAll[i][5]);
		}
		
		// Level buttons start right after the twelve buttonAll rows, so startLevelButton is 12 and
		// level i lives at Button[12+i].
		startLevelButton = buttonN;
		for (int  i = 0; i < Globals.mapItemN; i++) {
			int xx = Globals.mapInfo[i][0];
			// Map data measures y up from the bottom, so it is flipped against heightMap. This is
			// only the first position, because calcLevelButton re-places every level button each
			// frame.
			int yy = heightMap-Globals.mapInfo[i][1]-30;
			// Level ids are 100+i with z 100; DoFrame subtracts 100 to get the level index back.
			addButton(17, xx, yy,i+100, 100, 0,0,0);
		}
		
		for (int  i = 0; i < Globals.mapItemVIPN; i++) {
			int xx = Globals.mapInfoVIP[i][0];
			int yy = heightMap-Globals.mapInfoVIP[i][1]-30;
			// VIP ids start at 1000 and carry column 0 of typeVIP as their parameter.
			addButton(18, xx, yy, i+1000, 100, 0, 0, typeVIP[i][0]);
		}
		
		sortButtonZ();
		fnt = MG_ENGINE.Render.GetFont(7);	
		
		loadFlags();
		
		flagSprite = MG_ENGINE.Render.GetSprite(161);
		
		
		cloudSprite = MG_ENGINE.Render.GetSprite(107+1);
		sunSprite = MG_ENGINE.Render.GetSprite(128+1);
		testSprite = MG_ENGINE.Render.GetSprite(80+1);
		
		
		levelCenterX = Globals.boxWidth/2-levelSprite.getWidth()/2;
		levelCenterY = Globals.boxHeight/2-levelSprite.getHeight()/2;
		// On the first start lastDay is set to the day before the current game day;
		// Game_FirstStart then counts up on every StartOnce.
		if(gameData.Game_FirstStart==1)
			gameData.lastDay = GameUtility.getGameDay(System.currentTimeMillis())-1;
		
		gameData.Game_FirstStart++;
		
		MG_SPRITE particles = MG_ENGINE.Render.GetSprite(124+1);
		
		Emitter.setEmitterSprite(emitters, particles);
		Emitter.setEmitterSprite(boomCageEmitters, particles);
		// Award 10 keeps its second field at zero until its first field reaches 1.
		if( gameData.awardState[10][0]<1 ){
			gameData.awardState[10][1] = 0;
		}
		if( MG_ENGINE.getLanguage()==9 ){
			MenuOptions.setStrChina();
		}
		MG_BUTTON vipButton = (MG_BUTTON)GetObject(3);
		MG_BUTTON profilesButton = (MG_BUTTON)GetObject(32);
		((MG_BUTTON)GetObject(2)).enableSound(false);
		vipButton.enableSound(false);
		profilesButton.enableSound(false);
		return true;
	}
	
	/**
	 * Shows the map with no level-finish handling: clears the finish marker, updates the lesson
	 * block for the next level and stops any running scroll glide.
	 */
	public static void ShowForm(boolean isLevel)
	{
		isCurrentLevel = isLevel; 
		levelFinishGame = -1;
		farmFinishGame = 0;
		
		gameData.tesBlockLesson( gameData.getNextLevel(0) );
		
		if (MenuMapsMain.FormThis != null )
			MenuMapsMain.FormThis.Show();
		
		directMove = -1;
	}
	
	
	/**
	 * Level just finished, or -1; DoFrame resets it to -1 on the next frame, so it lasts one
	 * frame.
	 */
	public static int levelFinishGame = -1;
	public static int farmFinishGame = 0;
	
	/**
	 * When 1, the next ShowForm(boolean,int,int) skips finish handling and resets it to 0.
	 */
	public static int isQuitGame = 0;
	/**
	 * Selects the map image set. It is the index into pathMap for file names, and in Draw 0 draws
	 * the pages scaled by scl while 1 draws them unscaled.
	 */
	public static int typeMap = 0;
	/**
	 * Set by update(); DoFrame then reruns OnShow with isCurrentLevel forced true and clears it.
	 */
	public static boolean isRefresh = false;
	
	public static boolean  isGrindTimeOut = false;
	public static boolean isFirstOpenMap = true;
	/**
	 * Entry point after a level, where farm 0 is the regular map and 1 the VIP one. The rate
	 * prompt takes precedence when every condition holds, for example farm 0 and lvl 9, with a
	 * walk pending, status 3 on that level, a link configured and no prompt yet this session.
	 * Otherwise a finish marker may be recorded.
	 */
	public static void ShowForm(boolean isLevel,int farm, int lvl)
	{
		
		isCurrentLevel = isLevel; 
		
		// Zero on every tenth level counted from one: lvl 9, 19, 29 and so on.
		int last = (lvl+1)%10;
		
		if( gameData.paramPlus[3] == 0 && farm==0 && lvl>0 && last == 0 && showNextLevel && gameData.lvlStatus[farm][lvl]==3  && !gameData.isShowRateItInCurrenSession && gameData.LINK_RateIt != null)
		{
			isShowRateIt = true;
			gameData.isShowRateItInCurrenSession = true;
		}else{
			// A finish marker is kept for a regular level with status at most 1, for a VIP level
			// with positive status, or whenever the grind time-out flag is set. That flag is
			// cleared here.
			if(isQuitGame==0 && ((farm==0 && lvl>0 && gameData.lvlStatus[farm][lvl] <= 1) || (farm==1  && lvl>=0 && gameData.lvlStatus[farm][lvl] >0) || isGrindTimeOut)){
				isGrindTimeOut = false;
				levelFinishGame = lvl;
				farmFinishGame = farm;
				
				
			}
		}
		
		if(isQuitGame==1){
			isQuitGame = 0;
		}
		
		gameData.tesBlockLesson( gameData.getNextLevel(0) );
		
		if (MenuMapsMain.FormThis != null )
			MenuMapsMain.FormThis.Show();
		
		directMove = -1;
	}
	
	/**
	 * Only raises isRefresh; the work happens on the next DoFrame.
	 */
	public static void update(){
		
		isRefresh = true;
		
	}
	
	public static boolean isCurrentLevel = true;
	public static boolean isShowEffectAddCrystall = false;
	/**
	 * Runs on each show: refills force, clears the effect and lock flags and reloads state through
	 * init. visibleVIPButton must run before calcVIPButton, because calcVIPButton sets val to 2
	 * for spots with a running timer, and that lock must win.
	 */
	@Override
	public boolean OnShow(boolean Modal)
	{	
		gameData.Game_Force = gameData.Game_ForceMax;
		
		isShowEffectAddCrystall = false;
		
		isLock = false;
		isLockTime = -1;
		
		init();	
		
		visibleVIPButton();
		
		// Buttons are placed in screen coordinates by passing the negated scroll offset.
		calcLevelButton(-ShiftX,-ShiftY);
		calcVIPButton();
		Main.playMusic(50);
		flCloud = new floatForm(100,100,cloudSprite.getWidth(),cloudSprite.getHeight(),2,0);
		
		return true;
	}
	public static int REKLAMA_NONE = 0;
	public static int REKLAMA_CHARTBOOST = 1;
	public static int REKLAMA_FYBER = 2;
	public static int REKLAMA_OGURY = 3;
	
	public static int reklama_last = REKLAMA_NONE;
	public static boolean isShowEffect = false;
	/**
	 * Zero-based level threshold read from AD_LEVEL in StartOnce, defaulting to 8.
	 */
	public static int ReklamaLevel = 8;
	/**
	 * Screen positions looked up by the first column of buttonAll.
	 */
	private static int [][] pos = new int[][]{
			{10,10},//0
			{10,505},//1
			{920, 10},//2
			{885,480}, // 3
			{0,407},//4
			{64,428},//5
			{116,472},//6
			{132,531},//7
			{930,115},//8
			{930,253},//9
			{7800,26},	//10
			{930,105},	//11
			{930,178},	//12
			{930,185},	//13
	};
	
	/**
	 * Draws back to front: map pages, the sun behind the current level, level markers, the gate,
	 * VIP spots, the flag, the shadow, UI buttons and the money panel. At most two page textures
	 * are live, so most page slots draw nothing.
	 */
	@Override
	public boolean Draw()
	{	
		
		int pageA = ShiftY/Globals.sizeMap;
		int pageB = (ShiftY+heightWnd)/Globals.sizeMap;
		
		if(pageB+1 >= Globals.mapN)
			pageB = Globals.mapN-1;
		
		// Loads any page that has become visible before drawing; syncTexture decides which of the
		// two slots gets reused.
		syncTexture(ShiftY);
		
		// paramPlus[31] is the one-based index of the current gate row in lockGate, and openGate
		// increases it. A value of 0 or below falls back to index 1.
		int lockNum = gameData.paramPlus[31] - 1;
		
		if(lockNum<0)
			lockNum = 1;
			
		// Column 0 of a lockGate row is the one-based number of the level guarded by that gate.
		int lockLevel =  gameData.lockGate[ lockNum ][0];
		
		if(typeMap==0){
			// Page k is drawn at k*stepMap while syncTexture picks pages by Globals.sizeMap. The two
			// values must match, or the loaded page will not cover the visible area.
			for (int i = 0; i < Globals.mapN; i++) {
				if(textureID[0] != -1 && textureID[0] == Globals.mapN-i-1){
					mapsSprite[0].Draw(-ShiftX,  -ShiftY  +( (Globals.mapN)-i-1)*stepMap,0,0,0,scl, scl,0);
				}
				if( textureID[1] != -1 && textureID[1] == Globals.mapN-i-1 ){
					mapsSprite[1].Draw(-ShiftX,  -ShiftY + ((Globals.mapN)-i-1)*stepMap,0,0,0,scl, scl,0);
				}
			}
		}else{
			if(typeMap==1){
				for (int i = 0; i < Globals.mapN; i++) {
					if(textureID[0] != -1 && textureID[0] == Globals.mapN-i-1)
						mapsSprite[0].Draw(-ShiftX,  -ShiftY  +( (Globals.mapN)-i-1)*stepMap,0);
					if( textureID[1] != -1 && textureID[1] == Globals.mapN-i-1 )
						mapsSprite[1].Draw(-ShiftX,  -ShiftY + ((Globals.mapN)-i-1)*stepMap,0);
				}
			}
		}
		
		// The sun is drawn only while no flag walk runs, the current level lies in 0..109, and
		// with gates on that level is not the gate level.
		if((currentLevel!=lockLevel-1 && gameData.isGates || !gameData.isGates)&& currentLevel<110 && currentLevel>=0)
		if(animationTurn==null){
			int[] info = Button[currentLevel+startLevelButton].info();
			
			int angle = calcRotate();		
			
			MG_ENGINE.Render.SetRGBA(140,170,140, 140);
			sunSprite.Draw(info[0]-5, info[1]+14, 0,64, 64, angle);		
			MG_ENGINE.Render.SetRGBA(255,255,255, 255);
			}
		
		
		
		
		int lockIndex = -1;
		int gateIndex = -1;
		// Levels ahead of the current one are dimmed. The gate level and the milestones 20, 40,
		// 60, 80 and 100 are drawn as locked frame 10 while paramPlus[31] is below that
		// milestone's threshold. Passed levels get frame 3 plus a status overlay, so status 2 adds
		// frame 5.
		for (int i = 0; i < Globals.mapItemN; i++) {
			
			int[] info = Button[startLevelButton+i].info();
			
			if( info[1]>-120 && info[1]<600 && info[9]==1 && info[7]==100){
				if(i>currentLevel  && currentLevel!=109){
					
					if( i==lockLevel -1 && gameData.isGates){
						gateIndex = i;
						MG_ENGINE.Render.SetRGBA(170,170,170, 170);
						buttonAnim[ info[4] ].Draw(info[0], info[1], 10);
					}else{
						int g = gameData.paramPlus[31];
						
						if((i== 20 && g<=1 ||  i==40 && g<=2 || i==60 && g<=2|| i== 80&& g<=3 || i== 100 && g<=4) && gameData.isGates){
							MG_ENGINE.Render.SetRGBA(170,170,170, 170);
							buttonAnim[ info[4] ].Draw(info[0], info[1], 10);
							
						}else{
							MG_ENGINE.Render.SetRGBA(200,200,200, 200);
							drawButton(info, -1);
						}
					}
					MG_ENGINE.Render.SetRGBA(255,255,255, 255);
					
				}else{
					// The current level on the gate is not drawn here; its index is kept for
					// drawButtonLock after the loop.
					if( i==currentLevel){
						if( i==lockLevel -1 && gameData.isGates)
						{
							lockIndex = i;
							gateIndex = i;
						}else{
							MG_ENGINE.Render.SetRGBA(200,200,200, 200);
							drawButton(info, -1);
							MG_ENGINE.Render.SetRGBA(255,255,255, 255);
						}
					}else{
						drawButton(info, 3);
						buttonAnim[ info[4] ].Draw(info[0], info[1], 3+gameData.lvlStatus[0][i]);
					}
				}
				
				// info[5] minus 100 is the level index. Numbers are shown one-based for levels
				// with a status and for the current one, so id 107 prints 8.
				if(gameData.lvlStatus[0][info[5]-100]!=0 || currentLevel == info[5]-100){
					String str = Integer.toString(info[5]-100+1);					
					int l = fnt.GetWidthString(str);
					
					Globals.drawText(str, 7, info[0]+(Globals.boxWidth-l)/2+25, info[1]+60);
					
				}
				
			}
		}
		
		// Drawn after the loop so the gate sprites end up above the neighbouring markers.
		if(lockIndex!=-1 &&  gameData.isGates){
			int[] info = Button[startLevelButton+lockIndex].info();
			drawButtonLock(info,-1,lockNum);
		}
		
		if(gateIndex !=  -1 &&  gameData.isGates){
			int[] info = Button[startLevelButton+gateIndex].info();
			buttonAnim[ info[4] ].Draw(info[0], info[1], 11);
			
			// Column 1 of the gate row is the number printed on the gate, followed by the ¥ sign.
			String key = Integer.toString(gameData.lockGate[ lockNum ][1])+"¥";
			int l = fnt.GetWidthString(key);
			
			Globals.drawText(key, 7, info[0]-l/2+57, info[1]+10);
			
		}
		
		
		// VIP buttons follow the level buttons in Button.
		int n = startLevelButton+Globals.mapItemN;
		
		for (int i = 0; i < Globals.mapItemVIPN; i++) {
			int[] info = Button[n+i].info();
			
			drawButtonVIP(info,-1);
			
			// A VIP spot with a status gets overlay frame 6 plus that status, so status 2 gives
			// frame 8.
			if(gameData.lvlStatus[1][i]>0){
				buttonAnim[17].Draw(info[0], info[1], 6+gameData.lvlStatus[1][i]);
			}
		}
		

		// During a walk the flag follows each walk's current point (slots 8 and 9, in map
		// coordinates). Otherwise it stands at the current level, offset by mapInfo columns 3 and
		// 4. Frame 1 is drawn under frame 0.
		if(animationTurn != null){
			for (int i = 0; i < animationTurn.length; i++) {
				
				int xA = animationTurn[i][8]-ShiftX;
				int yA = animationTurn[i][9]-ShiftY;
				
				flagSprite.Draw( xA-9, yA, 1);
				flagSprite.Draw( xA-9, yA, 0);
			}
		}else{
			
			int xA = Globals.mapInfo[currentLevel][0]-ShiftX;
			int yA = (heightMap-Globals.mapInfo[currentLevel][1])-ShiftY-0; 
			
			flagSprite.Draw( Globals.mapInfo[currentLevel][3] + xA-9, Globals.mapInfo[currentLevel][4]+ yA, 1);
			flagSprite.Draw( Globals.mapInfo[currentLevel][3] + xA-9, Globals.mapInfo[currentLevel][4]+ yA, 0);
			
			
		}
		
		// The shadow texture is stretched four times from the top-left corner.
		shadowSprite.Draw(0, 0, 0,0,0,sizeB, sizeB, 0);
		
		// UI buttons are drawn last so they sit above the map. Buttons with the transparency flag
		// are tinted by info[11] in all four channels, and those with info[6] set draw frame
		// info[8] directly instead of going through drawButton.
		for (int i = 0; i < startLevelButton; i++) {
			int[] info = Button[i].info();
			
			if(info[9]==1)
			if(info[7]==0){
				if(info[10]==0){
					drawButton(info,-1);
				}else{
					MG_ENGINE.Render.SetRGBA(info[11],info[11],info[11],info[11]);
					
					if(info[6]==0){
						drawButton(info,-1);
					}else{
						buttonAnim[ info[4] ].Draw(info[0], info[1], info[8]);
					}
					
					MG_ENGINE.Render.SetRGBA(255,255,255, 255);
				}
				
			}
		}
		
		flCloud.next();
		flCloud.info();
		
		drawMainPanel();
		
		String indexChina = "";
		for (int i = 0; i < 8; i++) {
			indexChina+=MG_ENGINE.getTexts(i+403);
		}
		
		
		
		return true;
	}
	/**
	 * Returns the angle in degrees for the time accumulated so far, then adds this frame's delay;
	 * 1500 ms into a 6000 ms turn gives 90.
	 */
	private int calcRotate()
	{
		float angle =  ((float)currentAngleSun)/rotateTimeSun*360f;
		int ang = (int) angle;
		if(ang>360) ang = 360;
		
		int dt = MG_ENGINE.getTaktMilisecDelay();
		currentAngleSun =(currentAngleSun+dt)%rotateTimeSun;
		
		return ang;
	}
	/**
	 * Draws both effect managers above the window. An exception from either is printed and the
	 * draw is reported as failed.
	 */
	@Override
	public boolean DrawPost(){
		try{
			tm.draw();
			tmBoom.draw();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		
		return true;
	} 

	 
	/**
	 * Draws frame info[8], or selectID when it is not -1. The enlarged sizeA case depends on
	 * info[8], not on the chosen frame, and moves the sprite back by a tenth of info[2] and
	 * info[3].
	 */
	private void drawButton( int[] info,  int selectID ){
		int id = info[8];
		if(selectID!=-1)
			id = selectID;
		
		if(info[8]==1){
			buttonAnim[ info[4] ].Draw(info[0]-info[2]/10, info[1]-info[3]/10, id,0,0,sizeA,sizeA,0 );
		}else{
			buttonAnim[ info[4] ].Draw(info[0], info[1], id);
		}
		
	}
	
	/**
	 * Always draws frame 10, whatever selectID is.
	 */
	private void drawButtonLock( int[] info, int selectID ,int lockNum){
		int id = 10;
		
		if(info[8]==1){
			buttonAnim[ info[4] ].Draw(info[0]-info[2]/10, info[1]-info[3]/10, id,0,0,sizeA,sizeA,0 );
		}else{
			buttonAnim[ info[4] ].Draw(info[0], info[1], id);
		}
	}
	
	/**
	 * When info[8] is 2 the spot is drawn closed: frame 0 plus badge 8+info[12], 20 pixels lower.
	 * Otherwise it is drawn open: frame 1, a badge 2+info[12] bobbing by currentAnimVIP, and a
	 * flag frame 14+stepFlag. A non-zero info[13], in milliseconds, is printed below as a time.
	 */
	private void drawButtonVIP( int[] info,  int selectID ){
		int id = info[8];
		if( id==2){
			id  = 0;
			buttonAnim[ info[4] ].Draw(info[0], info[1], id);
			buttonAnim[ info[4] ].Draw(info[0], info[1]+20, 8+info[12]);
		}else{
			id  = 1;
			
			if(info[8]==1)
				buttonAnim[ info[4] ].Draw(info[0]-info[2]/10, info[1]-info[3]/10, id,0,0,sizeA,sizeA,0 );
			else
				buttonAnim[ info[4] ].Draw(info[0], info[1], id);
			
			buttonAnim[ info[4] ].Draw(info[0], info[1]+currentAnimVIP-5, 2+info[12]);

			if(info[8]==1)
				buttonAnim[ info[4] ].Draw(info[0]-info[2]/10, info[1]-info[3]/10, stepFlag+14,0,0,sizeA,sizeA,0 );
			else
				buttonAnim[ info[4] ].Draw(info[0], info[1], stepFlag+14);

		}
		if(info[13]!=0){
			
			String str = Util.getTime( info[13]/1000 );
			int l = fnt.GetWidthString(str);
			Globals.drawText(str, 7, info[0]-l/2+60, info[1]+110);
		}
		
	}
	
	private long prevTimeVIP = MG_ENGINE.TimeNow;
	
	
	/**
	 * Moves the badge bob one step per frame, mapping the counter through Util.getCicle with turn
	 * point 20 and period 80. It also moves the flag on every 140 ms past 5 back to 0, which gives
	 * six frames, 14..19.
	 */
	private  void calcStepAnimVIP()
	{
		
		int step = 1;
		
		
		prevTimeVIP = MG_ENGINE.TimeNow;
		stepAnimVIP+=step;
		
		int dirTurn = 80;
		int pointTurn = 20;
		
		currentAnimVIP = Util.getCicle( stepAnimVIP, pointTurn, dirTurn );
		
		if(MG_ENGINE.TimeNow - stepFlagTime>140){
			stepFlag++;
			
			if(stepFlag>5)
				stepFlag=0;
			
			stepFlagTime = MG_ENGINE.TimeNow;
		}
		
	}
	/**
	 * Starts at 0, so the first call already advances the flag.
	 */
	private long stepFlagTime;
	private int stepFlag = 0;
	private int stepAnimVIP = 0;
	private int currentAnimVIP = 0;
	/**
	 * Direction of the last map drag: 0 when the finger moved down, 1 when it moved up or stayed
	 * still. PerformTouchUp hands it to setMoveKeyUp.
	 */
	int dirScroll = -1;
	private boolean isVisCurrentLevel = true;
	/**
	 * Per-frame logic in order: pending effects and refresh, effect tasks, lessons, button
	 * visibility, glide, one-shot prompts, VIP and walk animations, the single pending command,
	 * and finally button placement for the current scroll.
	 */
	@Override
	public boolean DoFrame()
	{
		if( isShowEffectAddCrystall ){
			showEffectAddCrystall();
		}
		
		// OnShow reruns init, which re-centres on the current level because isCurrentLevel was
		// just set.
		if(isRefresh){
			isCurrentLevel = true;
			OnShow(false);
			isRefresh = false;
		}
		
		// isLock expires by itself five seconds after isLockTime; OnShow also clears it.
		if(isLock && (System.currentTimeMillis()-isLockTime)>5000){
			isLock = false;
		}
		
		
		// Exceptions from effect tasks are swallowed, so the rest of the frame still runs.
		try{
			int dt = MG_ENGINE.getTaktMilisecDelay();
			tm.process(dt);
			tmBoom.process(dt);
		}catch (Exception e) {
		}
		// Each pending purchase effect grants 5 VIP coins and saves before the particles and sound
		// play.
		if(isShowEffect){
			gameData.Game_VIPCOIN+=5;
			gameData.saveUserData();
			showEffect();
			
			MG_ENGINE.Sound.PlaySound(26, 1);
			isShowEffect = false;
		}
		
		if(isGateBoom){
			isGateBoom = false;
			showEffectBoom();
		}
		
		testLesson();
		
		// Slot 8 and the slots named by the sound, language and music constants are hidden every
		// frame. Slot 7 follows whether a more-games URL is available.
		Button[8].setVisible(0);
		
		if (Profile.active.isMoreGamesURLAvailable()) {
			Button[BUTTON_AWARD_GPGS].setVisible(1);
		} else {
			Button[BUTTON_AWARD_GPGS].setVisible(0);
		}
		
		Button[BUTTON_SOUND].setVisible(0);
		Button[BUTTON_LANG].setVisible(0);
		Button[BUTTON_MUSIC].setVisible(0);
		
		if(directMove!=-1){
			moveKeyDown();
		}
		
		if (isShowRateIt) {
			MenuRateIt.ShowForm();
			isShowRateIt = false;
		}
		if (levelFinishGame >= 0) {
			levelFinishGame = -1;
		}
		
		if(gameData.isLesson!=-1){
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}
		
		gameData.calcForce();
		
		calcStepAnimVIP();
		calcVIPButton();
		// nextTurn may mark walks as DEL, and gcTurn drops them in the same frame.
		nextTurn();
		gcTurn();

		
		// Ids below 100 are UI buttons. Ids 100..998 select a regular level and ids from 1000 a
		// VIP spot, so 1003 gives farmMap 1 and selMap 3.
		if(commandButton!=-1){
			
			if(commandButton==BUTTON_OPTION){
				isOption = (!isOption ? true:(false) );
				optionVisEffect(isOption);
				
			}else if(commandButton==BUTTON_SHOP){
				MenuSelectShop.ShowForm();
			} else if(commandButton==BUTTON_ALERT){
				if (Globals.useHCSDK) {
					Profile.active.openMoreGamesURL();
				}
			}else if(commandButton==BUTTON_MOREGAMES){
				if( Globals.useHCSDK && Profile.active.isMoreGamesURLAvailable() ){
			        Profile.active.openMoreGamesURL();
			        Globals.logEventNew(Globals.openMoregames, null);
				}
			} else if(commandButton==BUTTON_AWARD){
				MenuAward.ShowForm();
			}else if(commandButton==BUTTON_HELP){
				isOption = (false);
				optionVis(isOption);
				MG_ENGINE.UI.setModalWindow(WinHelpID);
			}else if(commandButton==BUTTON_ABOUT){
				MG_ENGINE.UI.setModalWindow(WinAboutID);
			}else if(commandButton==BUTTON_SYNC){
				Main.syncProfile();
			}else if(commandButton==BUTTON_MUSIC){
				// Toggles keep their state in val, flipped on touch down. Slot 3 carries the music
				// value and slot 4 the sound value, as set in init.
				gameData.Music = Button[3].val;
				
				MG_ENGINE.Sound.setEnableMusic( gameData.Music != 0 ? true : false );
				
				if( MG_ENGINE.Sound.isEnableMusic() ){
					int v = MG_ENGINE.Sound.getSystemVolume();
					MG_ENGINE.Sound.SetVolume(v);
					MG_ENGINE.Sound.PlayMusic(50);
				}	
				gameData.saveConfig();
			}else if(commandButton==BUTTON_SOUND){
				gameData.Sound = Button[4].val;
				MG_ENGINE.Sound.setEnableSound( gameData.Sound != 0 ? true : false );

				if( MG_ENGINE.Sound.isEnableSound() ){
					int v = MG_ENGINE.Sound.getSystemVolume();
					MG_ENGINE.Sound.SetSoundVolume(v);
				}

				gameData.saveConfig();
			} else if(commandButton==BUTTON_WIN_OPTION){
				isOption = (false);
				optionVis(isOption);
				MG_ENGINE.UI.setModalWindow(WinOptionID);
			}else if(commandButton==BUTTON_LANG){
				MG_ENGINE.ChangeLang( Button[8].val);
				
				Button[7].setVisible(Profile.active.isExternalNetworkURLAvailable(0) && MG_ENGINE.getLanguage()==0 ?1:0);
						
				gameData.saveConfig();
			}else if(commandButton>=100){
				
				if(commandButton<999){
					farmMap = 0;
					selMap = commandButton-100;
					
					
				}
				if(commandButton>=1000){
					farmMap = 1;
					selMap = commandButton-1000;
				}
				
				// Starting a level needs force above zero; otherwise the need-force window opens.
				// With gates on, the gate level opens MenuGate instead of the level screen.
				if(gameData.Game_Force>0){
					level.dataGame = null;
					if(farmMap == 1)
						gameData.openTestLevel();
					
					int lockNum = gameData.paramPlus[31] - 1;
					
					if(lockNum<0)
						lockNum = 1;
						
					int lockLevel =  gameData.lockGate[ lockNum ][0]-1;
					
					if(lockLevel==selMap && gameData.isGates)
						MenuGate.ShowForm();
					else
						MenuDependence.ShowForm(farmMap, selMap);
					
				}else{
					ForceWnd.ShowModal();
				}
			}
			
			commandButton = -1;
		}
		
	
		calcLevelButton(-ShiftX,-ShiftY);
		
		return true;
	}
	/**
	 * Drops the map and shadow textures and any walk, empties both page slots so the next
	 * syncTexture reloads them, and stops both effect managers.
	 */
	@Override
	public boolean OnClose()
	{
		mapsSprite = null;
		mapsTexture = null;
		animationTurn = null;
		shadowTexture = null;
		shadowSprite = null;
		textureID = new int[]{-1,-1};
		tm.stop();
		tmBoom.stop();
		
		System.gc();
		
		return true;
	}
	private int startTouchY;
	
	/**
	 * Hit-tests the touch box and prepares a drag. A type 0 button goes to val 1 unless locked at
	 * 2. A type 1 toggle flips between 0 and 1. A type 2 button steps to the next language and
	 * wraps to 0 at langN. The previous-touch fields seed the move deltas.
	 */
	@Override
	public boolean PerformTouchDown(int[][] Event)
	{	
		TouchX = Event[0][0];
		TouchY = Event[0][1];
		mode = MODE_MAPMOVE;
		
		buttonX = TouchX - TOUCH_SIZE / 2;
		buttonY = TouchY - TOUCH_SIZE / 2;
		
		currentButtonID = testButton(buttonX, buttonY);
		
		
		if( currentButtonID!=-1)
		{
			if(Button[currentButtonID].type==0)
			{
				if(Button[currentButtonID].val!=2)
					Button[currentButtonID].val = 1;
			} else
				if(Button[currentButtonID].type==1)
				{
					Button[currentButtonID].val = 1 - Button[currentButtonID].val;
				} else
					if(Button[currentButtonID].type==2)
				{
						int l  = MG_ENGINE.getLanguage()+1;
						
						if(l>=langN)
							l = 0;
						
					Button[currentButtonID].val = l;
				}

			MG_ENGINE.Sound.PlaySound(15, 1);
		}
		
		
		TouchX_Prev = TouchX;
		TouchY_Prev = TouchY;
		startTouchY = TouchY;
		
		
		return super.PerformTouchDown(Event);
	}
	
	/**
	 * Plays a clone of the first purchase emitter at effectPos through tm.
	 */
	private void showEffect(){
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		Emitter em = emitters[0].clone();
		ShowEffectTask t = new ShowEffectTask(em);
		
		tm.add(t, tmpTask);
	}
	
	/**
	 * Plays the gate burst at effectPosBoom, which openGate sets to the gate button's corner plus
	 * 70 on each axis.
	 */
	private void showEffectBoom(){
		tmpTaskBoom[0] = effectPosBoom[0];
		tmpTaskBoom[1] = effectPosBoom[1];
		
		Emitter em = boomCageEmitters[0].clone();
		em.setTexture(40);
		ShowEffectTask t = new ShowEffectTask(em);
		
		tmBoom.add(t, tmpTaskBoom);
	}
	
	/**
	 * Plays the purchase emitter through tmBoom at the fixed point (80,100).
	 */
	private void showEffectAddCrystall(){
		isShowEffectAddCrystall = false;
		Emitter em = emitters[0].clone();
		ShowEffectTask t = new ShowEffectTask(em);
		tmBoom.add(t, new int[]{80,100});
	}
	
	
	
	
	/**
	 * Moves the held button's hit box with the finger, or drops the press after a vertical move.
	 * In map-move mode the map follows the finger: ShiftY 500 and a move from y 300 to 340 give
	 * 460, before clamping.
	 */
	@Override
	public boolean PerformTouchMove(int[][] Event)
	{
		TouchX = Event[0][0];
		TouchY = Event[0][1];
		
		if (currentButtonID!=-1) {
			int buttonXA = TouchX - TOUCH_SIZE / 2;
			int buttonYA = TouchY - TOUCH_SIZE / 2;
			int dy = (buttonYA-buttonY);
			
			if(dy<0)
				dy = -dy;
			
			// a vertical drag cancels the pressed button
			if(dy>15){
				Button[currentButtonID].testMove(new int[]{-1000,-1000,1,1});
				currentButtonID = -1;
			}
			
			if (currentButtonID!=-1) {
				Button[currentButtonID].testMove(new int[]{buttonXA,buttonYA,TOUCH_SIZE,TOUCH_SIZE});
			}
		}
		
		if (mode == MODE_MAPMOVE) {
			int tx = ShiftX - (TouchX - TouchX_Prev);
			int ty = ShiftY - (TouchY - TouchY_Prev);
			
			if(TouchY> TouchY_Prev){
				dirScroll = 0;
			}else{
				dirScroll = 1;
			}
			
			int[] pos = cutPos(tx, ty);

			ShiftX = pos[0];
			ShiftY = pos[1];
			
			TouchX_Prev = TouchX;
			TouchY_Prev = TouchY;
			// Dragging the map also closes the option sub-buttons.
			isOption = false;
			optionVis(isOption);
		}
		return super.PerformTouchMove(Event);
	}
	
	/**
	 * -1 while no glide runs, otherwise the glide direction; DoFrame calls moveKeyDown while it is
	 * set.
	 */
	private static int directMove = -1;
	private static int DEL = -1;
	private long directMovePrevTime;
	private int directMoveY;
	
	/**
	 * Starts a 100-pixel glide after a flick. Direction 0 aims at ShiftY-100 and 1 at ShiftY+100,
	 * clamped by cutPos, so ShiftY 50 with direction 0 aims at 0.
	 */
	private void setMoveKeyUp(final int direct){
		
		if(direct!=-1){
			
			int pos = ShiftY+(direct==0?-100:100);
			int p[] = cutPos(0,pos);
			
			directMove = direct;
			directMoveY = p[1];
			
		}
		
	}
	
	/**
	 * Eases ShiftY toward the target through Util.slowEffect with factor 15 and ends the glide
	 * once ShiftY equals the target exactly.
	 */
	private void moveKeyDown(){
		
		directMovePrevTime = MG_ENGINE.TimeNow;
		ShiftY = Util.slowEffect(ShiftY,directMoveY, 15);
		
		
		if(directMoveY == ShiftY)
			directMove = DEL;
	}
	
	/**
	 * A held type 0 button issues its command only while its val is still 1, so a button locked at
	 * 2 does nothing; toggles and language buttons always issue theirs. A press dropped by
	 * dragging leaves no button held here, so a total vertical travel above 10 pixels starts a
	 * glide instead.
	 */
	@Override
	public boolean PerformTouchUp(int[][] Event)
	{
		TouchX = Event[0][0];
		TouchY = Event[0][1];
		mode = MODE_NONE;
		
		
		buttonX = - 1;
		buttonY = - 1;
		int dy = (startTouchY-TouchY);
		if(dy<0)
			dy = -dy;
		
		if(currentButtonID!=-1){

			if(Button[currentButtonID].type==0){
				if(Button[currentButtonID].val==1)
				{
					Button[currentButtonID].val = 0;
					commandButton = Button[currentButtonID].id;
				}

			} else if(Button[currentButtonID].type==1){

				commandButton = Button[currentButtonID].id;
			}else if(Button[currentButtonID].type==2){
				commandButton = Button[currentButtonID].id;
			}
			
			currentButtonID = -1;
		}else{
			if(dy>10)
			setMoveKeyUp(dirScroll);
		}
		return super.PerformTouchUp(Event);
	}
	   
    	/**
    	 * Key code 19 opens the exit confirmation, and every key is reported as handled.
    	 */
    	@Override
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		case 19:
				GameUtility.showMsgExitYesNo();
		      break;

		}
		return true;
	}
	
	@Override
	public boolean Process(int[][] Messages, int MessagesCount)
	{
		if( Messages!=null)
		for (int i = 0; i < MessagesCount; i++) {
            switch(Messages[i][0])
            {
	            case 1:
		             if( Messages[i][2]==0 )
		             {
		                 int key = Messages[i][1];
		             }	            	
		             break;		             
            }
		}
		
		return true;
	}

	/**
	 * Resyncs page textures first, then dispatches on the window and result. Window 9 with result
	 * 2 saves, logs the session level counts and exits. For a gate, result 100 opens it at no
	 * cost, while a larger result opens it only if VIP coins cover the price in column 2 of the
	 * current lockGate row.
	 */
	@Override
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {
		
		syncTexture(ShiftY);
		
		if(ModalWindow == MenuConsole.WinID && ModalResult == 18){
			// go to farm
			MenuOurFarm.ShowForm();
			
			
		}
		
		if(ModalWindow == MenuLesson.WinID && ModalResult!=-1){
			MenuLesson.actionLesson( ModalResult );
		}
		
		if((ModalWindow == 9) && (ModalResult == 2) ) 								
		{
			gameData.saveUserData();
			
			Globals.logEventNew(Globals.levelstartpersessionA, new int[]{gameData.start_level_num});
			Globals.logEventNew(Globals.levelwinpersessionA, new int[]{gameData.end_level_num});
			MG_ENGINE.MainView.Exit();
		}
		else {
			if(ModalWindow == MenuConsole.WinID && ModalResult == 2){
				gameData.openTestLevel();
				MenuDependence.ShowForm(0, gameData.LEVEL_TEST);
				
			}
			if(ModalWindow == MenuInfoVIP.WinID)
			{		  		        		  
				if(ModalResult == -2)
				{
					MenuMoneyBox.ShowForm(2);
				}
				else if(ModalResult != -1)
				{
					MenuShop.ShowForm(1,ModalResult);
				}
			}
			if(ModalWindow == MenuGate.WinID && ModalResult >=100){
			
				if( ModalResult == 100){
					Globals.logEventNew(Globals.gate_unlockedN_A, new int[]{gameData.getNextLevel(0),0});
					openGate();
				}else{
					int price = gameData.lockGate[ gameData.paramPlus[31]-1 ][2];
					
					if(gameData.Game_VIPCOIN>=price){
						gameData.Game_VIPCOIN-=price;
						Globals.logEventNew(Globals.gate_unlockedN_A, new int[]{gameData.getNextLevel(0),1});
						openGate();
					}
				}
			}
		}
		
		return true;
	}
	/**
	 * Type code kept in slot 0 of each walk entry.
	 */
	private int ANIM_TONEXT_LEVEL = 1;
	public boolean isLock = false;	
	public long isLockTime = -1;	
	/**
	 * Increases paramPlus[31], so the next lockGate row becomes current, and queues the burst over
	 * the gate level's button; DoFrame starts the burst on its next pass.
	 */
	private void openGate(){
		int lvl = gameData.lockGate[ gameData.paramPlus[31]-1 ][0];
		int[] info = Button[startLevelButton+lvl-1].info();
		effectPosBoom[0] =  info[0]+70;
		effectPosBoom[1] =  info[1]+70;
		gameData.paramPlus[31]+=1;
		isGateBoom = true;

		MG_ENGINE.Sound.PlaySound(26, 1);
	}
	/**
	 * Page number held by each of the two texture slots, or -1 when the slot is empty.
	 */
	private int[] textureID = new int[] {-1, -1};
	/**
	 * Indexed by typeMap; setTexture appends a page number and ".jpg".
	 */
	private String pathMap[] = new String[]{
		"/img/map_low/map_",
		"/img/map/map_",
	};
	private MG_SPRITE mapsSprite[];
	private MG_TEXTURE mapsTexture[];
	private MG_CONTAINER flatMapsCont;
	private MG_SPRITE shadowSprite;
	private MG_TEXTURE shadowTexture;
	
	/**
	 * Resets per-show state, centres on the current level if asked, and queues the flag walk from
	 * the previous level when showNextLevel is set. Page textures load last, after ShiftY has its
	 * final value.
	 */
	private void init()
	{
		mode = MODE_NONE;
		shadowTexture = new MG_TEXTURE();
		shadowTexture.LoadTexture("/img/shadow.png");
		shadowSprite = new MG_SPRITE(shadowTexture);
		mapsSprite = new MG_SPRITE[2];
		mapsTexture = new MG_TEXTURE[2];
		textureID = new int[]{-1, -1};
		
		isOption = false;
		optionVis(isOption);
		
		currentLevel = gameData.getNextLevel(0);
		
		Button[3].val = gameData.Music;
		Button[4].val = gameData.Sound;
		
		if( isCurrentLevel ){
			setPos(currentLevel);
		}
		if( showNextLevel ){
			// TimeNow is refreshed so the walk's stored start time is current when the walk is
			// queued.
			MG_ENGINE.TimeNow = System.currentTimeMillis();
			addAnimation(new int[]{ANIM_TONEXT_LEVEL, currentLevel-1,currentLevel});
			showNextLevel = false;
		}
		
		syncTexture(ShiftY);
	}
	
	
	/**
	 * Returns the Button index best hit by the box, or -1. UI buttons are tested first, then level
	 * buttons up to the current level only, then VIP spots. In each group the highest positive
	 * score from test wins, with ties going to the lower index.
	 */
	private int testButton(int x, int y) {
		int all[] = new int[startLevelButton];
		for (int i = 0; i < startLevelButton; i++) {
			all[i] = Button[i].test(new int[]{x,y,TOUCH_SIZE,TOUCH_SIZE});
		}
		
		int ret = -1;
		
		int maxID = 0;
		for (int i = 0; i < startLevelButton; i++) {
			if( all[i]>maxID){
				maxID = all[i];
				ret = i;
			}
		}
		
		if(ret==-1){
			all = new int[Globals.mapItemN];
			for (int i = 0; i < Globals.mapItemN; i++) {
				if(i<=currentLevel)
					all[i] = Button[startLevelButton+i].test(new int[]{x,y,TOUCH_SIZE,TOUCH_SIZE});
			}
			int ret1 = -1;
			maxID = 0;
			for (int i = 0; i < Globals.mapItemN; i++) {
				if( all[i]>maxID){
					maxID = all[i];
					ret1 = i;
				}
			}
			
			if(ret1!=-1)
				ret = startLevelButton+ret1;
			else{
				all = new int[Globals.mapItemVIPN];
				int n = startLevelButton+Globals.mapItemN;
				for (int i = 0; i < Globals.mapItemVIPN; i++) {
					all[i] = Button[i+n].test(new int[]{x,y,TOUCH_SIZE,TOUCH_SIZE});
				}
				
				int ret2 = -1;
				maxID = 0;
				for (int i = 0; i < Globals.mapItemVIPN; i++) {
					if( all[i]>maxID){
						maxID = all[i];
						ret2 = i;
					}
				}
				
				ret = ret2!=-1?ret2+n:-1;
			}
		}
		
		return ret;
	}
	

	/**
	 * Per VIP spot: column 0 becomes the button parameter, and column 1 is the one-based level at
	 * which the spot unlocks.
	 */
	private int[][] typeVIP=new int[][]{
		{0, 7},{2, 14},{1, 24},{3, 28},{4, 32},{5, 36},{1, 40}	    
	};
	
	/**
	 * Reads gameData.timeVIP as absolute end times in milliseconds. A running timer locks the spot
	 * at val 2 and stores the milliseconds left; an expired one unlocks it and zeroes the entry. A
	 * null or empty array is replaced by seven zeros first.
	 */
	private void calcVIPButton(){
		if(gameData.timeVIP==null || gameData.timeVIP!=null &&  gameData.timeVIP.length==0)
			gameData.timeVIP = new long[7];
		
		int n = startLevelButton+Globals.mapItemN;
		for (int i = 0; i < Globals.mapItemVIPN; i++) {
			if(gameData.timeVIP[i]!=0){
				
				if( gameData.timeVIP[i]> System.currentTimeMillis()){
					
					Button[i+n].val = 2;
					
					Button[i+n].time = (int)(gameData.timeVIP[i] - System.currentTimeMillis());
				}else{
					Button[i+n].val = 0;
					Button[i+n].time = 0;
					gameData.timeVIP[i]=0;
				}
			}
		}
	}
	
	/**
	 * For example, next level index 20 gives 21, which unlocks the spots needing 7 and 14 and
	 * keeps the others at 2.
	 */
	private void visibleVIPButton(){
		int currenLvl = gameData.getNextLevel(0)+1;
		
		int n = startLevelButton+Globals.mapItemN;
		
		for (int i = 0; i < Globals.mapItemVIPN; i++) {
			
			if( currenLvl<typeVIP[i][1] ){
				Button[i+n].val = 2;
			}else
				Button[i+n].val = 0;
		}
	}
	
	/**
	 * Clamps a scroll position: values below 0 become 0, and values past the map size minus the
	 * window size become that limit.
	 */
	private int[] cutPos(int x, int y) {
		if(x<0) x=0;
		if(y<0) y=0;
		
		return new int[]{
				x > widthMap - widthWnd? widthMap - widthWnd: x, 
				y > heightMap - heightWnd? heightMap - heightWnd: y
		};
	}
	
	/**
	 * Loads page id into slot n. File numbers count down from the top, so with 4 pages page 0
	 * loads map_4.jpg and page 3 loads map_1.jpg. It does nothing once OnClose has cleared the
	 * arrays.
	 */
	private void setTexture(final int id,final int n) {
		if(mapsTexture!=null){
			if(mapsTexture[n]==null)
				mapsTexture[n] = new MG_TEXTURE();
			mapsTexture[n].LoadTexture(pathMap[typeMap]+((Globals.mapN)-id)+".jpg");
			mapsSprite[n] = new MG_SPRITE(mapsTexture[n]);
		} 
	}
	/**
	 * Appends a button sized from its animation sprite, so the order of calls defines the Button
	 * layout.
	 */
	private void addButton(int animID, int x, int y, int id, int z, int type, int isTransparent,int param){
		int w = buttonAnim[animID].getWidth();
		int h = buttonAnim[animID].getHeight();
		Button[buttonN++] = new buttonUI(id, type, x, y, w, h, z,animID,isTransparent, param);
	}
	
	private MG_TEXTURE flagTexture;
	private int langN;
	private MG_SPRITE levelSprite;

	private void drawMainPanel() {
		int xx = pos[0][0];
		int yy = pos[0][0];
		buttonAnim[1].Draw(xx, yy,0);
		
		Globals.drawText( Integer.toString(gameData.money), 7, xx+75, yy+13);
	}
	
	private void optionVisOff() {
	}
	
	/**
	 * Places each level and VIP button at its map point plus the offset passed in (the negated
	 * scroll), shifted by -35 and -60. A level that has become reachable is moved from val 2 back
	 * to 0.
	 */
	private void calcLevelButton(int x, int y) {
		int[] status = gameData.lvlStatus[0];
		for (int i = 0; i < Globals.mapItemN; i++) {
			int xx = Globals.mapInfo[i][0];
			int yy = heightMap-Globals.mapInfo[i][1];
			Button[startLevelButton+i].setPos(xx+x-35, yy+y-60);
			
			// levels not reached yet are locked
			if(status[i]==0 && i!=currentLevel){
				Button[startLevelButton+i].val = 2;
			}else if(Button[startLevelButton+i].val==2){
				Button[startLevelButton+i].val = 0;
			}
		}
		
		int n = Globals.mapItemN+startLevelButton;
		for (int i = 0; i < Globals.mapItemVIPN; i++) {
			int xx = Globals.mapInfoVIP[i][0];
			int yy = heightMap-Globals.mapInfoVIP[i][1];
			Button[i+n].setPos(xx+x-35, yy+y-60);
		}
	}
	
	// orders the button indices by z
	private void sortButtonZ() {
		// Every pair is compared in both orders, and a swap happens whenever the slot visited
		// first has the larger z. This leaves sort in descending z, so level and VIP buttons (z
		// 100) come before UI buttons (z 0).
		sort = new int[buttonN];
		for (int i = 0; i < buttonN; i++) {
			sort[i] = i;
		}
		
		for (int i = 0; i < buttonN; i++) {
			for (int j = 0; j < buttonN; j++) {
				if(Button[sort[i]].z > Button[sort[j]].z){
					int t = sort[i];
					sort[i] = sort[j];
					sort[j] = t;
				}
			}
		}
	}
	
	/**
	 * Splits the flag sheet into langN equal columns and adds one 73x72 frame per language to
	 * buttonAnim[10].
	 */
	private void loadFlags() {
		flagTexture = new MG_TEXTURE();
		flagTexture.LoadTexture("/img/flags.png");
		
		langN = MG_CONFIG.getLangCount();
		
		int sw = 73, sh = 72;
		int txw = flagTexture.getRealWidth()/langN;
		int txh = flagTexture.getRealHeight();
		buttonAnim[10] = new MG_SPRITE(flagTexture,langN,langN);
		for (int i = 0; i < langN; i++) {
			buttonAnim[10].AddRect(0, 0, sw, sh, txw*i, 0, txw, txh);
			buttonAnim[10].AddFrameData(1);
		}
	}

	/**
	 * Clamps like cutPos but stores only y into ShiftY; ShiftX is left unchanged.
	 */
	private int[] setPos(final int x, final int y, final boolean isMove) {

		int x1 = x;
		int y1 = y;
		
		if (x1 < 0)
			x1 = 0;

		if (y1 < 0)
			y1 = 0;

		if (x1 > widthMap - widthWnd)
			x1 = widthMap - widthWnd;

		if (y1 > heightMap - heightWnd)
			y1 = heightMap - heightWnd;
		
		
		ShiftY = y1;
		return new int[] { x1, y1 };
	}

	/**
	 * Centres the window vertically on a level, with the index capped at 109. With
	 * Globals.typeSort 1 the y is flipped first: sizeMap 1024, 4 pages and y 300 give 3796, and
	 * half the window height is then subtracted.
	 */
	private void setPos(int _lvl){
		int lvl = _lvl;
		if( lvl>=109 )
			lvl = 109;
		
		int yy = Globals.mapInfo[ lvl ][1];
		if( Globals.typeSort==1 ){
			yy = (Globals.sizeMap*Globals.mapN)-Globals.mapInfo[ lvl ][1];
		}
		setPos(0, yy-heightWnd/2, true);
	}

	
	/**
	 * Running flag walks, one int array each: type, last update time, target point, start point,
	 * path length, distance covered, current point and target level. Slot 0 becomes DEL when the
	 * walk finishes.
	 */
	public int[][] animationTurn;
	
	/**
	 * param is {type, from level, to level}. Both points use flipped map y plus mapInfo columns 3
	 * and 4, and the length is their distance, so an offset of 30 by 40 gives 50.
	 */
	public void addAnimation(int[]param)
	{
		if( param[0]==ANIM_TONEXT_LEVEL)
		{
			isVisCurrentLevel = false;

			int xA = Globals.mapInfo[ param[1] ][0] + Globals.mapInfo[ param[1] ][3];
			int yA = (heightMap-Globals.mapInfo[ param[1] ][1]+Globals.mapInfo[ param[1] ][4]);
			
			int xB = Globals.mapInfo[ param[2] ][0]+Globals.mapInfo[ param[2] ][3];
			int yB = (heightMap-Globals.mapInfo[ param[2] ][1]+Globals.mapInfo[ param[2] ][4]);
			
			int dx = xA-xB;
			int dy = yA-yB;
 			
			int delta = Util.sqrt(dx*dx+dy*dy); 
			
			addTurn(new int[]{ANIM_TONEXT_LEVEL, (int) MG_ENGINE.TimeNow,   xB,yB,xA,yA,delta, 0, xA, yA , param[2] });
		}
	}
	
	/**
	 * Grows the array by one, copying the existing entries.
	 */
	private void addTurn(final int[] param) {
		if(animationTurn==null){
			animationTurn = new int[1][];
			animationTurn[0] = param;
		}else{
			int temp[][] = new int[animationTurn.length+1][];
			
			for (int i = 0; i < animationTurn.length; i++) {
				temp[i]=animationTurn[i];
			}
			temp[animationTurn.length] = param;
			animationTurn = temp;
		}
	}
	
	/**
	 * Advances each walk by the distance Util.lengthStep gives for the time since its last update
	 * at rate 60, and stores the new point. Once the covered distance exceeds the length, the walk
	 * becomes DEL and its target becomes currentLevel. If force remains, the gate screen or the
	 * next level's screen then opens.
	 */
	private void nextTurn()	{
		if(animationTurn!=null){
			for (int i = 0; i < animationTurn.length; i++) {
				
				int[] p = animationTurn[i];
				
				if( p[0]==ANIM_TONEXT_LEVEL) {
					
					int step = Util.lengthStep(p[1], (int) MG_ENGINE.TimeNow, 60);
					
					p[1] = (int) MG_ENGINE.TimeNow;
					
					int[] pos = Util.getLinePos(p[2],p[3],p[4],p[5],p[6],p[7]);
					p[7] += step;
					
					p[8] = pos[0];
					p[9] = pos[1];
					
					
					if(p[6]<p[7]){
						
				
						p[0] = DEL;
						
						isVisCurrentLevel = true;
						
						currentLevel = p[10];
						
						if(gameData.Game_Force>0){
							level.dataGame = null;
							int lockNum = gameData.paramPlus[31] - 1;
							
							if(lockNum<0)
								lockNum = 1;
						
							int lockLevel =  gameData.lockGate[ lockNum ][0]-1;
							
							if(lockLevel==currentLevel && gameData.isGates){
								MenuGate.ShowForm();
							}else{
								MenuDependence.ShowForm(0, gameData.getNextLevel(0));
							}
						}
						
						
					}
				}
			}
		}
	}
	
	/**
	 * Removes walks marked DEL, and sets animationTurn to null when none remain so Draw shows the
	 * standing flag.
	 */
	private void gcTurn() {
		if(animationTurn!=null){
			int k = 0;
			for (int i = 0; i < animationTurn.length; i++) {
				if(animationTurn[i][0]==DEL){
					k++;	
				}
			}
			
			if(k==animationTurn.length){
				animationTurn = null;
				}else{
				int temp[][] = new int[animationTurn.length-k][];
				int k1 = 0;
				for (int i = 0; i < animationTurn.length; i++) {
					if(animationTurn[i][0] != DEL){
						temp[k1++] = animationTurn[i];
					}
				}
				animationTurn = temp;
			}
		}
	}
	
	/**
	 * Keeps the one or two pages covering the window in the two slots, counting pages from the top
	 * in Globals.sizeMap steps; sizeMap 1024, window height 600 and shift 800 need pages 0 and 1.
	 * A page already held in either slot is kept and the other slot takes the missing page. When
	 * neither page is held, both slots reload.
	 */
	private void syncTexture(int shift)
	{

		int pageA = shift/Globals.sizeMap;
		int pageB = (heightWnd+shift)/Globals.sizeMap;
		
		if(pageB+1 >= Globals.mapN)
			pageB = Globals.mapN-1;
		
		if( pageA == pageB){
			if( textureID[0] != pageA && textureID[1] != pageB  ){
				textureID[0] = pageA;
				setTexture(pageA,0);
			}
		}else{
			boolean tA = false;
			boolean tB = false;
			
			if( textureID[0] == pageA || textureID[1] == pageA  )
				tA = true;
			
			if( textureID[0] == pageB || textureID[1] == pageB  )
				tB = true;
			if(tA || tB){
				if(!tA){
					if( textureID[0] == pageB ){
						textureID[1] = pageA;
						setTexture(pageA,1);
					}else{
						textureID[0] = pageA;
						setTexture(pageA,0);	
					}
				}
				if(!tB){
					if( textureID[0] == pageA ){
						textureID[1] = pageB;
						setTexture(pageB,1);
					}else{
						textureID[0] = pageB;
						setTexture(pageB,0);
					}
				}
				
			}else{
				textureID[0] = pageA;
				textureID[1] = pageB;
				setTexture(pageA,0);
				setTexture(pageB,1);
			}
			
		}
	}
	
	public void publishAwards() {
		
		Bundle params = new Bundle();
	    params.putString("name", "Орден");
	    params.putString("caption", "Орден сутулова");
	    params.putString("description", "За мир во всем мире!");
	    params.putString("link", "http://ya.ru");
	    params.putString("picture", "http://yastatic.net/www/2.82/yaru/i/logo.png");
	  }

	/**
	 * Raises lesson 0 once when level 0 is next, and lesson 42 once when level 109 is next and
	 * already has a status. DoFrame opens gameData.isLesson later in the same frame.
	 */
	private void testLesson(){
		int id = 0;
		
		if( gameData.lessonState[ id ] == 0 && gameData.getNextLevel(0) == 0 ){
			gameData.isLesson = id;
			gameData.lessonState[ id ]  = 1;
		}
		
		id = 42;

		
		if( gameData.lessonState[ id ] == 0 && gameData.getNextLevel(0) == 109 && gameData.lvlStatus[0][ 109 ]!=0){
			gameData.isLesson = id;
			gameData.lessonState[ id ]  = 1;
			gameData.saveUserData();
		}
		
		
	}
	
	/**
	 * When true, the next init queues a flag walk from the previous level and clears it; the rate
	 * prompt in ShowForm also requires it.
	 */
	public static boolean showNextLevel = false;
	/**
	 * Window and map sizes measured once in StartOnce and used for clamping and for flipping map
	 * y.
	 */
	private static int heightWnd;
	private static int heightMap;
	private static int widthWnd;
	private static int widthMap;
	
	private static int regameLvl;

	/**
	 * Set by openGate; DoFrame starts the burst and clears it.
	 */
	private boolean isGateBoom = false;
	private int effectPos[] = new int[]{100,115};
	private int effectPosBoom[] = new int[]{100,115};
	
	/**
	 * 16.16 fixed-point scale for typeMap 0 pages, where 131100/65536 is just over 2.0; scale
	 * holds the same value as a float.
	 */
	int scl = 131100;
	float scale = scl/65536f;
}
