/*
 * Draws the player's farm screen and turns taps on its buildings and animals into purchase or
 * choice dialogs, finishing a purchase when those dialogs close. OnShow loads the background and
 * resets the on-screen counters. Each DoFrame then eases the gold and gem counters toward the
 * saved totals, slides and fades the lock message, and advances the task manager that plays
 * purchase particle effects. Draw picks each object's sprite frame from shop levels, check boxes
 * and the cached level. The static selectedIndex and flagBuy carry the chosen item from
 * openBuyFabric to OnModalWinClose, and openWnd defers opening the next dialog to the following
 * DoFrame.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuOurFarm extends MG_WINDOW {

	/**
	 * Latest constructed instance; the static ShowForm and the child lookups in StartOnce and
	 * OnShow go through it.
	 */
	private static MenuOurFarm FormThis;

	public static final int WinID = 27;

	/**
	 * Rebuilt from a freshly loaded texture in OnShow and set to null in OnClose, so Draw needs
	 * OnShow to have run first.
	 */
	private static MG_SPRITE backGroundSprite;

	private static MG_SPRITE placeFabricSprite;
	private static MG_SPRITE grassSprite;
	private static MG_SPRITE productSprite;
	private static MG_SPRITE storeProgressSprite;
	private static MG_SPRITE boxSprite;
	/**
	 * One sprite per objectInfo row at the same index, filled in StartOnce.
	 */
	private static MG_SPRITE[] objectSprite;


	private MG_TEXT gemsTXT;
	private MG_TEXT moneyTXT;

	/**
	 * Shop index of the item being bought, read again when MenuInfoShop closes to commit the
	 * purchase; openBuyFabric has a parameter of the same name that hides this field.
	 */
	private static int selectedIndex = 0;

	/**
	 * Availability result from openBuyFabric; a confirmed MenuInfoShop result commits the purchase
	 * only while this is true.
	 */
	private static boolean flagBuy;

	private static final int sizeB = 262144;

	/**
	 * Type codes matched against column 0 of objectInfo in Draw; the values run from 1 to 21 with
	 * 15 unused.
	 */
	private static int WELL 			= 1;
	private static int STORE 			= 2;
	private static int FABRIC_DOUGH 	= 3;
	private static int FABRIC_PIE 		= 4;
	private static int FABRIC_MEAT 		= 5;
	private static int FABRIC_BURGER 	= 6;
	private static int FABRIC_CREAM 	= 7;
	private static int FABRIC_CHEESE 	= 8;
	private static int CAR 				= 9;
	private static int CAGE 			= 10;
	private static int KURA 			= 11;
	private static int PIG 				= 12;
	private static int COW 				= 13;
	private static int DOG 				= 14;
	private static int CAT 				= 16;
	private static int KURA_VIP			= 17;
	private static int CAT_VIP			= 18;
	private static int DOG_VIP			= 19;
	private static int COPTER			= 20;
	private static int FLIGHT			= 21;

	/**
	 * Screen point stored by openBuyFabric and read by showEffect once a purchase is committed.
	 */
	private static int[] effectPos = new int[2];

	/**
	 * A row is drawn only when shopLevel at its column-3 index is above zero; for example {293,
	 * 190, 5, 7} draws frame 5 at (293, 190) once shopLevel[7] > 0.
	 */
	public static int[][] productInfo = { // 0-x, 1-y, 2-frame, 3-shop index
		{293, 190, 5, 7},
		{230, 305, 7, 8},
		{255, 460, 4, 6},
		{680, 208, 8, 9},
		{716, 310, 2, 5},
		{698, 435, 1, 4},
	};

	/**
	 * Rows are drawn in order, so later rows paint over earlier ones; column 1 is passed to
	 * Render.GetSprite, and dir 1 draws mirrored through DrawFlipH.
	 */
	public static int[][] objectInfo = { // 0-objectType, 1-imageId, 2-x, 3-y, 4-dir
		{WELL, 1, 464, -14, 0},
		{STORE, 0, 342, 440, 0},
		{FABRIC_DOUGH, 3, 715, 345, 1},
		{FABRIC_PIE, 12, 735, 205, 1},
		{FABRIC_MEAT, 14, 150, 340, 0},
		{FABRIC_BURGER, 13, 190, 82, 0},
		{FABRIC_CREAM, 15, 105, 210, 0},
		{FABRIC_CHEESE, 47, 655, 82, 1},
		{CAR, 2, 507, 430, 0},
		{CAGE, 109, 310, 100, 0},
		{KURA, 106, 427, 185, 0},
		{PIG, 106, 519, 271, 0},
		{COW, 106, 320, 295, 0},
		{DOG, 106, 263, 191, 0},
		{CAT, 106, 511, 141, 0},
		{KURA_VIP, 106, 444, 338, 0},
		{CAT_VIP, 106, 547, 357, 0},
		{DOG_VIP, 106, 601, 200, 0},
		{COPTER, 2, 661, 430, 0},
		{FLIGHT, 2, 820, 405, 0},
	};

	
	/**
	 * Only registers the instance and creates the task manager and purchase emitters; sprites and
	 * text objects are fetched later in StartOnce.
	 */
	public MenuOurFarm() {
		super(WinID);
		FormThis = this;
		tm = new TaskManager();
		// A single parameter array, reused for every task that showEffect adds.
		tmpTask = tm.getTmpTaskParam();
		emitters = Emitter.loadEmitters("effects/shopbuy.dat");
	}

	/**
	 * Does nothing until an instance has been constructed.
	 */
	public static void ShowForm() {
		if (FormThis != null) {
			FormThis.Show();
		}
	}

	@Override
	public boolean StartOnce() {
		// update writes into these four text objects, so StartOnce must run before the first
		// update call.
		starNumTXT = (MG_TEXT) FormThis.GetObject(0);
		levelNumTXT = (MG_TEXT) FormThis.GetObject(1);

		moneyTXT = (MG_TEXT) FormThis.GetObject(4);
		gemsTXT = (MG_TEXT) FormThis.GetObject(5);

		placeFabricSprite = MG_ENGINE.Render.GetSprite(163);
		grassSprite = MG_ENGINE.Render.GetSprite(148);
		productSprite = MG_ENGINE.Render.GetSprite(4);
		storeProgressSprite = MG_ENGINE.Render.GetSprite(32);
		boxSprite = MG_ENGINE.Render.GetSprite(107);


		objectSprite = new MG_SPRITE[objectInfo.length];
		for(int i = 0; i < objectInfo.length; i++){
			objectSprite[i] = MG_ENGINE.Render.GetSprite(objectInfo[i][1]);
		}

		MG_SPRITE particles = MG_ENGINE.Render.GetSprite(125);
		// Attaches the particle sprite to the loaded emitters; showEffect clones emitters[0] from
		// this set.
		Emitter.setEmitterSprite(emitters, particles);

		fnt = MG_ENGINE.Render.GetFont(7);
		return true;
	}

	private MG_FONT fnt;

	@Override
	public boolean Draw() {
		// Layer order: background, fabric placement, grass, farm objects, products, then the box
		// overlay and the info text on top.
		backGroundSprite.Draw(0, 0, 0);
		placeFabricSprite.Draw(0, 0, 6);
		grassSprite.Draw(364, 262, 0);

		for(int i = 0; i < objectInfo.length; i++){
			int type   = objectInfo[i][0];
			boolean dir = (objectInfo[i][4] == 1) ? true : false;

			int level  = 0;
			int frame  = 0;

			if(type == WELL){
				// level = shopLevel[0] - 1 and frame = level * 6, so shopLevel[0] = 2 gives frame
				// 6. Bought and checked extras 13 or 14 replace level with 4 or 5 (frames 24 or
				// 30); 14 wins when both apply because it is tested last.
				level = gameData.shopLevel[0] - 1;
				if(gameData.shopLevel[13] == 1 && gameData.shopCheckBox[13] == 1) level = 4;
				if(gameData.shopLevel[14] == 1 && gameData.shopCheckBox[14] == 1) level = 5;
				frame = level * 6;
			}
			else
			if (type == STORE){
				// Frame follows shopLevel[1] - 1 unless extra 22 is both bought and checked, which
				// forces frame 4.
				frame = gameData.shopLevel[1] - 1;
				if(gameData.shopLevel[22] == 1 && gameData.shopCheckBox[22] == 1) frame = 4;
			}
			else
			if (type == FABRIC_DOUGH){
				// Level 0 means not built and leaves frame 0; otherwise the last frame of its
				// six-frame block is used, for example level 2 gives frame 11.
				level  = gameData.shopLevel[4];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == FABRIC_PIE){
				level  = gameData.shopLevel[5];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == FABRIC_MEAT){
				level  = gameData.shopLevel[6];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == FABRIC_BURGER){
				level  = gameData.shopLevel[7];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == FABRIC_CREAM){
				level  = gameData.shopLevel[8];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == FABRIC_CHEESE){
				level  = gameData.shopLevel[9];
				if (level != 0) frame = level * 6 - 1;
			}
			else
			if (type == CAR){
				// A currentLevel of 0 forces frame 7, overriding any upgrade.
				frame = gameData.shopLevel[2] - 1;
				if(gameData.shopLevel[10] == 1 && gameData.shopCheckBox[10] == 1) frame = 4;
				if(currentLevel == 0) frame = 7;
			}
			else
			if (type == CAGE){
				// Offset by 3, so shopLevel[3] = 1 gives frame 3; extras 20 and 21 give frames 6
				// and 7, and currentLevel below 3 forces frame 8.
				frame = gameData.shopLevel[3] - 1 + 3;
				if(gameData.shopLevel[20] == 1 && gameData.shopCheckBox[20] == 1) frame = 6;
				if(gameData.shopLevel[21] == 1 && gameData.shopCheckBox[21] == 1) frame = 7;
				if(currentLevel < 3) frame = 8;
			}
			else
			if (type == KURA){
				frame = 0;
			}
			else
			if (type == PIG){
				// PIG and COW switch to their owned frame by level (5 and 44), the same values
				// Process checks for keys 10 and 9; the animals, copter and flight below switch
				// once their shop item level is 1.
				frame = 9;
				if(currentLevel >= 5) frame = 1;
			}
			else
			if (type == COW){
				frame = 10;
				if(currentLevel >= 44) frame = 2;
			}
			else
			if (type == DOG){
				frame = 11; 
				if(gameData.shopLevel[17] == 1) frame = 3;
			}
			else
			if (type == CAT){
				frame = 12;
				if(gameData.shopLevel[15] == 1) frame = 4;
			}
			else
			if (type == KURA_VIP){
				frame = 13; 
				if(gameData.shopLevel[19] == 1) frame = 6; 
			}
			else
			if (type == CAT_VIP){
				frame = 14;
				if(gameData.shopLevel[16] == 1) frame = 7;
			}
			else
			if (type == DOG_VIP){
				frame = 15;
				if(gameData.shopLevel[18] == 1) frame = 8;
			}
			else
			if (type == COPTER){
				frame = 9;
				if(gameData.shopLevel[11] == 1) frame = 5;
			}
			else
			if (type == FLIGHT){
				frame = 8;
				if(gameData.shopLevel[12] == 1) frame = 6;
			}

			// A built fabric first draws frame 31 as a base under its level frame; an unbuilt one
			// skips the base.
			if ((type == FABRIC_DOUGH || type == FABRIC_PIE || type == FABRIC_MEAT || type == FABRIC_BURGER || type == FABRIC_CREAM || type == FABRIC_CHEESE) && (level > 0)) {
				if (!dir)objectSprite[i].Draw(objectInfo[i][2], objectInfo[i][3], 31);
				else objectSprite[i].DrawFlipH(objectInfo[i][2], objectInfo[i][3], 31);
			}
			if (!dir)objectSprite[i].Draw(objectInfo[i][2], objectInfo[i][3], frame);
			else objectSprite[i].DrawFlipH(objectInfo[i][2], objectInfo[i][3], frame);

			if(type == STORE){
				// Store progress bar sits at offset (30, 51) from the store and uses frame 5.
				storeProgressSprite.Draw(30 + objectInfo[i][2], 51 + objectInfo[i][3], 5);
			}
		}
		// The bound 6 equals the number of productInfo rows.
		for(int i = 0; i < 6; i++){
			if(gameData.shopLevel[productInfo[i][3]] > 0)
				productSprite.Draw(productInfo[i][0], productInfo[i][1], productInfo[i][2]);
		}

		boxSprite.Draw(0, 0, 0);

		if (infoText != null) {
			// Colour and alpha get the same value, so the message fades toward transparent black;
			// the reset afterward keeps later drawing opaque white.
			MG_ENGINE.Render.SetRGBA(transparentInfoText, transparentInfoText, transparentInfoText, transparentInfoText);
			int len = fnt.GetWidthString(infoText);
			// Centred on a 1024-pixel width: a 400-pixel string starts at x = 312.
			Globals.drawText(infoText, 7, (1024 - len) / 2, posInfoTextY);
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
		}
		return true;
	}

	/**
	 * Exceptions from task drawing are printed and reported as false instead of propagating.
	 */
	@Override
	public boolean DrawPost() {
		try {
			tm.draw();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	} 
	
	
	private MG_TEXT starNumTXT;

	private MG_TEXT levelNumTXT;

	private int currentLevel;

	@Override
	public boolean OnShow(boolean Modal) {
		// Child object 28 is shown only while Globals.isSendFacebook is true.
		FormThis.GetObject(28).setVisible(Globals.isSendFacebook);

		// After a modal close the shown counters keep their old values so calcScreenScore animates
		// them to the new totals; otherwise they snap to the saved values.
		if (!isModalClose) {
			screenCristalls = gameData.Game_VIPCOIN;
			screenGold = gameData.money;
		}
		infoText = null;
		posInfoTextY = -30;
		transparentInfoText = 255;

		// Cached here and used by every level gate in Draw and Process until the next OnShow.
		currentLevel = gameData.getNextLevel(0);
		// The background is loaded on each show and released in OnClose.
		BackGround = new MG_TEXTURE();
		BackGround.LoadTexture("/img/Background0.12.jpg");
		backGroundSprite = new MG_SPRITE(BackGround);

		update();
		testLesson();
		MG_DRAW_DRIVER.isScreenshot = true;
		return true;
	}

	private MG_TEXTURE BackGround;

	private boolean isEffect = false;
	
	/**
	 * {shop index, VIP flag 0 or 1, effect x, effect y}; set in OnModalWinClose and used on the
	 * next DoFrame.
	 */
	private int[] openWnd = null;

	/**
	 * A non-null value starts the slide-in and fade handled in DoFrame.
	 */
	private String infoText = null;

	private int posInfoTextY = -30;

	private int transparentInfoText = 255;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mg.engine.MG_WINDOW#DoFrame()
	 */
	@Override
	public boolean DoFrame() {
		// Counters are stepped before update writes them to the text objects.
		calcScreenScore();

		update();

		// -1 means no lesson is pending; the queued lesson is shown once, then cleared.
		if (gameData.isLesson != -1) {
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}
		if(openWnd != null) {
			openBuyFabric(openWnd[0], openWnd[2], openWnd[3], openWnd[1] == 1 ? true : false);
			openWnd = null;
		}

		// The text slides 5 pixels per frame from -30 to 20 while up to 2500 ms old, then fades:
		// at 2800 ms alpha is 255 - 300/2 = 105. After 3000 ms it is cleared. Exactly 2500 or 3000
		// ms falls to the slide branch.
		if (infoText != null && infoTextTime == -1) {
			infoTextTime = System.currentTimeMillis();
			posInfoTextY = -30;
			transparentInfoText = 255;
		}
		if (infoTextTime != -1) {
			long curTime = System.currentTimeMillis() - infoTextTime;
			if (curTime > 2500 && curTime < 3000) {
				transparentInfoText = (int) (255 - (curTime - 2500) / 2);
			} else if (curTime > 3000) {
				infoTextTime = -1;
				infoText = null;
			} else if (posInfoTextY < 20) {
				posInfoTextY += 5;
			}
		}
		
        // Tasks advance by the engine's frame delay.
        int dt = MG_ENGINE.getTaktMilisecDelay();
        tm.process(dt);
		
		// Requests a new screenshot whenever none is stored.
		if(MG_DRAW_DRIVER.screenshotBitmap == null){
			MG_DRAW_DRIVER.isScreenshot = true;
		}

		return true;
	}

	@Override
	public boolean OnClose() {
		// Stops tasks and drops the background and screenshot; backGroundSprite stays null until
		// OnShow recreates it.
		tm.stop();

		BackGround = null;
		backGroundSprite = null;
		MG_DRAW_DRIVER.screenshotBitmap = null;
		
		System.gc();
		return true;
	}

	/**
	 * Lesson 57 is queued only while its state is 0; marking it 1 and saving keeps it from showing
	 * again.
	 */
	private void testLesson() {

		int id = 57;
		if (gameData.lessonState[id] == 0) {
			gameData.isLesson = id;
			gameData.lessonState[id] = 1;
			gameData.saveUserData();
		}
	}

	long infoTextTime = -1;

	int currentAward = 0;

	private TaskManager tm;

    private int[] tmpTask;
	
	private Emitter[] emitters;
	
    /**
     * Copies effectPos into the shared tmpTask and runs the effect on a clone of emitters[0],
     * leaving the template unchanged.
     */
    private void showEffect() {
        tmpTask[0] = effectPos[0];
        tmpTask[1] = effectPos[1];
        Emitter emitter = emitters[0].clone();
        ShowEffectTask task = new ShowEffectTask(emitter);
        tm.add(task, tmpTask);
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mg.engine.MG_WINDOW#Process(int[][], int)
	 */
	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {

		// Only message type 1 aimed at this window is handled; column 1 holds the pressed control
		// id.
		if (Messages != null) {
			for (int i = 0; i < MessagesCount; i++) {
				switch (Messages[i][0]) {
				case 1:
					if (Messages[i][2] == WinID) {
						MG_LOG.Print("Message " + Messages[i][1]);
						int key = Messages[i][1];
						if (key == 8) {
							MenuSelectShop.ShowForm();
						}
						if (key == 10) {
							// Text 345 has "XX" replaced by the required level; below level 5, key
							// 10 shows "6".
							if(currentLevel < 5){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "6");
							}
						}
						if (key == 9) {
							if(currentLevel < 44){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "45");
							}
						}
						// Fabric keys open a purchase only while the shop level is below 5;
						// category -1 marks a dialog not opened from MenuChooseOurFarm, so
						// cancelling it does not reopen a choice menu. The coordinates become the
						// effect position.
						if (key == 16){// dough
							selectedIndex = 4;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 800, 432, false);
							}
						}
						if (key == 15){// pie
							selectedIndex = 5;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 814, 300, false);
							}
						}
						if (key == 13){// meat
							selectedIndex = 6;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 237, 430, false);
							}
						}
						if (key == 11){// burger
							selectedIndex = 7;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 279, 168, false);
							}
						}
						if (key == 12){// cream
							selectedIndex = 8;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 193, 294, false);
							}
						}
						if (key == 14){// cheese;
							selectedIndex = 9;
							if (gameData.shopLevel[selectedIndex] < 5) {
								MenuChooseOurFarm.category = -1;
								openBuyFabric(selectedIndex, 734, 177, false);
							}
						}
						//vip
						if (key == 17){// dog
							// VIP animals pass a level gate, then open a VIP purchase only while
							// not yet owned (level 0); key 19 maps to index 15, key 20 to 16, key
							// 21 to 19.
							if(currentLevel < 5){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "6");
							}else{
								selectedIndex = 17;
								if (gameData.shopLevel[selectedIndex] == 0) {
									MenuChooseOurFarm.category = -1;
									openBuyFabric(selectedIndex, 345, 265, true);
								}
							}
						}
						if (key == 18) {// dog vip
							if(currentLevel < 9){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "10");
							}else{
								selectedIndex = 18;
								if (gameData.shopLevel[selectedIndex] == 0) {
									MenuChooseOurFarm.category = -1;
									openBuyFabric(selectedIndex, 658, 266, true);
								}
							}
						}
						if (key == 19) {// cat
							if(currentLevel < 5){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "6");
							}else{
								selectedIndex = 15;
								if (gameData.shopLevel[selectedIndex] == 0) {
									MenuChooseOurFarm.category = -1;
									openBuyFabric(selectedIndex, 583, 203, true);
								}
							}
						}
						if (key == 20) {// cat vip
							if(currentLevel < 9){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "10");
							}else{
								selectedIndex = 16;
								if (gameData.shopLevel[selectedIndex] == 0) {
									MenuChooseOurFarm.category = -1;
									openBuyFabric(selectedIndex, 626, 439, true);
								}
							}
						}
						if (key == 21) {// kura vip
							if(currentLevel < 5){
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "6");
							}else{
								selectedIndex = 19;
								if (gameData.shopLevel[selectedIndex] == 0) {
									MenuChooseOurFarm.category = -1;
									openBuyFabric(selectedIndex, 515, 413, true);
								}
							}
						}
						//----------------------------------------------------
						if (key == 22){// well
							// Marks the base well as checked only when neither extra 13 nor 14 is
							// checked, so the choice menu opens with one well variant marked.
							if(gameData.shopCheckBox[13] == 0 && gameData.shopCheckBox[14] == 0){
								gameData.shopCheckBox[0] = 1;
							}
							if(gameData.shopCheckBox[13] == 1 || gameData.shopCheckBox[14] == 1){
								gameData.shopCheckBox[0] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_WELL);
						}
						if (key == 23){// store
							if(gameData.shopCheckBox[22] == 0){
								gameData.shopCheckBox[1] = 1;
							}
							if(gameData.shopCheckBox[22] == 1){
								gameData.shopCheckBox[1] = 0;
							}
							MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_STORE);
						}
						// All three car keys open the car menu, but only key 24 is gated, by
						// currentLevel below 1.
						if (key == 24 || key == 25 || key == 26){// car
							if (currentLevel < 1 && key == 24) {
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "2");
							} else {
								if (gameData.shopCheckBox[10] == 0 && gameData.shopCheckBox[11] == 0 && gameData.shopCheckBox[12] == 0) {
									gameData.shopCheckBox[2] = 1;
								}
								if (gameData.shopCheckBox[10] == 1 || gameData.shopCheckBox[11] == 1 || gameData.shopCheckBox[12] == 1) {
									gameData.shopCheckBox[2] = 0;
								}
								MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAR);
							}
						}
						// Same pattern as the well: the base cage is marked only when neither
						// extra 20 nor 21 is checked.
						if (key == 27){// cage
							if (currentLevel < 3) {
								infoTextTime = System.currentTimeMillis();
								posInfoTextY = -30;
								transparentInfoText = 255;
								infoText = GameUtility.replaceText(MG_ENGINE.getTexts(345), "XX", "4");
							} else {
								if (gameData.shopCheckBox[20] == 0 && gameData.shopCheckBox[21] == 0) {
									gameData.shopCheckBox[3] = 1;
								}
								if (gameData.shopCheckBox[20] == 1 || gameData.shopCheckBox[21] == 1) {
									gameData.shopCheckBox[3] = 0;
								}
								MenuChooseOurFarm.ShowForm(MenuChooseOurFarm.CATEGORY_CAGE);
							}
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

	/**
	 * Command 7 checks a VIP purchase and command 1 a regular one; any result other than -1 allows
	 * buying. MenuInfoShop gets 0 when allowed, 1 for a refused regular item and 2 for a refused
	 * VIP item.
	 */
	private void openBuyFabric(int selectedIndex, final int x, final int y, boolean isVIP) {
		if(isVIP){
			flagBuy = gameData.commandGame(7, new int[] { selectedIndex }) != -1;
		}else{
			flagBuy = gameData.commandGame(1, new int[] { selectedIndex }) != -1;
		}

		// The price column is 5 plus the current level, so level 2 reads column 7.
		int price = gameData.shopInfo[selectedIndex][5 + gameData.shopLevel[selectedIndex]];

		if(isVIP){
			MenuInfoShop.ShowForm(selectedIndex, flagBuy ? 0 : 2, isVIP, false, price);
		}else{
			MenuInfoShop.ShowForm(selectedIndex, flagBuy ? 0 : 1, isVIP, false, price);
		}
		effectPos[0] = x;
		effectPos[1] = y;
	}

	/**
	 * Shown gem count, which trails Game_VIPCOIN while it animates.
	 */
	public int screenCristalls;
	private boolean isChangeCristalls = false;
	/**
	 * A step of 0 means the step must be computed on the next calcScreenScore call.
	 */
	private int stepCristalls = 1;
	private long timeStartCristall = -1;

	public int screenGold;
	private boolean isChangeGold = false;
	private int stepGold = 1;
	private long timeStartGold = -1;

	private boolean isModalClose = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mg.engine.MG_WINDOW#OnModalWinClose(int, int)
	 */
	@Override
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {
		// Results 100 to 200 from MenuChooseOurFarm carry the shop index plus 100; for example 112
		// gives index 12, and indexes of 4 or more are treated as VIP. (582, 107) is the effect
		// point for categories without their own.
		isModalClose = true;
		if (ModalWindow == MenuChooseOurFarm.WinID && ModalResult >= 100 && ModalResult <= 200) {
			selectedIndex = ModalResult - 100;

			int vip = (selectedIndex < 4) ? 0 : 1;

			int xx = 582;
			int yy = 107;

			if(MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_STORE){
				xx = 452;
				yy = 538;
			}else
			if (MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_CAR){
				// Car variants 2 and 10 share one effect point; 11 and 12 each have their own.
				if(selectedIndex == 10 || selectedIndex == 2){
					xx = 598;
					yy = 541;
				}else
				if(selectedIndex == 11){
					xx = 762;
					yy = 541;
				} else
				if(selectedIndex == 12){
					xx = 927;
					yy = 507;
				}
			}else
			if (MenuChooseOurFarm.category == MenuChooseOurFarm.CATEGORY_CAGE){
				xx = 412;
				yy = 196;
			}

			// Opened on the next DoFrame rather than from inside this close handler.
			openWnd = new int[] { selectedIndex, vip, xx, yy};
		}

		// A result of 0 confirms the dialog. The purchase is applied with command 2 only when
		// flagBuy is set, then counted, logged for the first and second VIP buy, saved, shown with
		// an effect and sound, and reflected in the counters.
		if (ModalWindow == MenuInfoShop.WinID) {
			if (ModalResult == 0) {
				if (flagBuy) {
					
					gameData.commandGame(2, new int[] { selectedIndex });

					gameData.addStatistic(gameData.STAT_BUY_SHOP);
					// Column 1 equal to 1 marks a VIP item, whose column 10 is passed to
					// addBuyNowVIP.
					if (gameData.shopInfo[selectedIndex][1] == 1) {
						gameData.addBuyNowVIP(gameData.shopInfo[selectedIndex][10]);
					}

					int n = gameData.getBuyVIP();
					if (n == 1) {
						Globals.logEventNew(Globals.buyvipfirstN, new int[]{gameData.getNextLevel(0)});
					} 
					if (n == 2) {
						Globals.logEventNew(Globals.buyvipsecN, new int[]{gameData.getNextLevel(0)});
					}
					
					gameData.saveUserData();
					showEffect();
					MG_ENGINE.Sound.PlaySound(26, 1);
					update();
				}

			} else {
				// On cancel (-1), the choice menu the dialog came from is reopened; category is
				// cleared first, and -1 means the dialog came straight from the farm.
				if (ModalResult == -1) {
					int cat = MenuChooseOurFarm.category;
					if(cat != -1){
						MenuChooseOurFarm.category = -1;
						MenuChooseOurFarm.ShowForm(cat);
					}
				}
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mg.engine.MG_WINDOW#PerformKeyDown(int)
	 */
	@Override
	public boolean PerformKeyDown(int KeyCode) {
		// Key code 19 opens the shop, like control 8.
		switch (KeyCode) {
		case 19:
			MenuSelectShop.ShowForm();
		break;
		default:
		break;
		}
		return true;
	}

	/**
	 * Shows the animated screen values rather than the raw totals; stars are shown out of 300 and
	 * the score out of 60, for example "120/300".
	 */
	public void update() {
		{
			moneyTXT.setTextStr(Integer.toString(screenGold));
		}
		{
			gemsTXT.setTextStr(Integer.toString(screenCristalls));
		}

		int star = gameData.getCurrentStar();
		String str = Integer.toString(star) + "/300";
		starNumTXT.setTextStr(str);
		int score = gameData.getScoreOurFarm();
		str = Integer.toString(score) + "/60";
		levelNumTXT.setTextStr(str);
	}

	/**
	 * Works in two phases for each counter. When the shown value differs from the target, the
	 * start time is recorded and the step zeroed. The next call sets the step from Util.lengthStep
	 * using elapsed time and remaining difference, plus 1 so it is at least 1. Util.slowEffect
	 * then moves the value toward the target. Reaching it stops the animation and clears
	 * isModalClose.
	 */
	private void calcScreenScore() {
		if (isChangeCristalls) {
			if (stepCristalls == 0) {
				stepCristalls = Util.lengthStep(timeStartCristall, System.currentTimeMillis(),
						Math.abs(gameData.Game_VIPCOIN - screenCristalls)) + 1;
			}
			screenCristalls = Util.slowEffect(screenCristalls, gameData.Game_VIPCOIN, stepCristalls);

			if (screenCristalls == gameData.Game_VIPCOIN) {
				isChangeCristalls = false;
				isModalClose = false;
			}
		}
		if (!isChangeCristalls && screenCristalls != gameData.Game_VIPCOIN) {
			stepCristalls = 0;
			isChangeCristalls = true;
			timeStartCristall = System.currentTimeMillis();
		}

		if (isChangeGold) {
			if (stepGold == 0) {
				stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(),
						Math.abs(gameData.money - screenGold)) + 1;
			}
			screenGold = Util.slowEffect(screenGold, gameData.money, stepGold);

			if (screenGold == gameData.money) {
				isChangeGold = false;
				isModalClose = false;
			}
		}
		if (!isChangeGold && screenGold != gameData.money) {
			stepGold = 0;
			isChangeGold = true;
			timeStartGold = System.currentTimeMillis();
		}

	}
}
