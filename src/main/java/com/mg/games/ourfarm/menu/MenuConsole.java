/*
 * A scrollable window of controls that directly edit the shared game state in gameData, Globals
 * and MenuMapsMain (money, VIP coins, force, shop levels, awards, lesson and level progress) and
 * display the current values. StartOnce must run before OnShow, because it caches the text objects
 * that setParameters writes into. Process maps each object id from a click message to one edit,
 * and then usually refreshes the labels or saves. DoFrame keeps the scrolled page in range each
 * frame. DrawPost paints the static log filled by addAnalit.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;

public class MenuConsole extends MG_WINDOW {
	
	/**
	 * Set by the constructor; StartOnce looks up every control through this instance.
	 */
	private static MenuConsole FormThis;
	/**
	 * Copy of the map menu's scroll offset taken in OnShow. OnClose writes it back, so it replaces
	 * any change made to MenuMapsMain.ShiftY while the console is open, such as the reset in
	 * OPEN_ALL_LEVEL.
	 */
	private static int ShiftY;
	public static final int WinID = 14;
	
	/**
	 * Object ids compared with Messages[i][1] in Process. Several missing numbers (1, 6, 15, 16,
	 * 20, 21, 24, 38, 40, 42) are ids of the text objects fetched in StartOnce.
	 */
	private static int OPEN_ALL_AWARD = 0,
	 	SHOP_MAX_LEVEL = 3,
		SHOP_ADD_LEVEL = 4,	
		SHOP_CLEAR_LEVEL = 5,
		SHOP_ADD_MONEY = 7,
		TYPE_END = 9,
		PROFILE_RESET = 10, 
		PROFILE_ADD_FORCE = 11,
		PROFILE_SUB_FORCE = 12,		
		PROFILE_NULL_VIPCOIN = 13,
		PROFILE_ADD_VIPCOIN = 14,
		PROFILE_ALL_VIP = 17,
		SEND_NOTIFICATION = 18,
		NUM_AWARD = 19,
		iS_PAIMENT = 22,
		CONNECT_FACEBOOK = 23,
		FPS_ON_OFF = 25,
		SAVE_GPGS = 26,
		LOAD_GPGS = 27,
		TEST_LESSON_4_LVL = 28,
		TEST_LESSON_5_LVL = 29,
		TEST_LESSON_8_LVL = 30,
		OPEN_ALL_LEVEL =31,
		ADD_BOOSTER =37,
		ADD_CURRENT_LEVEL = 39,
		SUB_CURRENT_LEVEL = 41;
		
	
	/**
	 * DoFrame clamps the y of container 44 into the range -950 to 0.
	 */
	private static int PAGE_HEIGHT = 950;
	
	private static int listAnalitN;
	private static int listAnalitMax = 30;
	private static String[] listAnalit = new String[listAnalitMax];
	
	// Appends a line to the on-screen log; once full, older lines are shifted out
	public static void addAnalit(String _listAnalit){
		// The log holds at most 29 lines (indices 0 to 28). Once the count reaches 29, each new
		// line shifts every slot down by one, dropping index 0, and is written at index 28, so the
		// count stays 29.
		if(listAnalitN<listAnalitMax-1){
			listAnalit[listAnalitN] = _listAnalit;	
			listAnalitN++;			
		}else{
			for(int i=0;i<listAnalitMax-1;i++)			
				listAnalit[i] = listAnalit[i+1];
			listAnalit[listAnalitN-1] = _listAnalit;
		}
	}
	
	
	private MG_TEXT awardNumTXT;
	private MG_TEXT moneyTXT;
	private MG_TEXT vipTXT;
	private MG_TEXT forceTXT;
	private MG_TEXT awardTXT;
	private MG_TEXT typeEndTXT;
	private MG_TEXT typeConnectTXT;	
	private MG_BUTTON fyberVideoBtn;
	private MG_BUTTON fyberAdbBtn;
	private MG_BUTTON isPaimentBtn;	
	private MG_TEXT   boosterTXT;
	
	private MG_TEXT setLevelTXT;
	private MG_TEXT syncTXT;
	
	/**
	 * Number of levels that OPEN_ALL_LEVEL marks as finished. The plus and minus buttons keep it
	 * between 8 and 109, and it is shown one higher, so the initial 30 displays as 31.
	 */
	private static int currentLevel = 30;
	
	/**
	 * Indexed by Globals.typeEndGame-1, so setParameters needs typeEndGame to be 1 to 4; TYPE_END
	 * cycles it through that range.
	 */
	private static String[] typeEndGameStr = {"На золото","На серебро","На бронзу","Проигрышь"};
	

	public MenuConsole() {
		super(WinID);
		FormThis = this;
	}

	@Override
	public boolean StartOnce() {
		// Ids refer to objects in this window's layout. A cast throws ClassCastException if an id
		// holds a different object type.
		awardNumTXT = (MG_TEXT)FormThis.GetObject(1);			
		moneyTXT = (MG_TEXT)FormThis.GetObject(6);
		vipTXT = (MG_TEXT)FormThis.GetObject(16);
		forceTXT = (MG_TEXT)FormThis.GetObject(15);
		awardTXT = (MG_TEXT)FormThis.GetObject(20);		
		typeEndTXT = (MG_TEXT)FormThis.GetObject(21);
		typeConnectTXT = (MG_TEXT)FormThis.GetObject(24);
		boosterTXT = (MG_TEXT)FormThis.GetObject(38);
		setLevelTXT = (MG_TEXT)FormThis.GetObject(40);
		syncTXT =  (MG_TEXT)FormThis.GetObject(42);
			
				
		isPaimentBtn = (MG_BUTTON)FormThis.GetObject(22);
				
		updateFyber();
		
		return true;
	}
	
	private void updateFyber(){
	}	
	
	@Override
	public boolean OnShow(boolean Modal) {
		ShiftY = MenuMapsMain.ShiftY;
		// Container 45 mirrors the y of container 44 so the two scroll together.
		posY = ((MG_CONTAINER)GetObject(44)).getY();
		((MG_CONTAINER)GetObject(45)).setY(posY);
		setParameters();
		return true;
	}
	
	private void setParameters(){
		// Shows owned awards over the total, for example 12/40.
		String text = Integer.toString(GetMyAward())+"/"+Integer.toString(gameData.awardInfo.length);
		awardNumTXT.setTextStr(text);
		text = Integer.toString(gameData.money);
		moneyTXT.setTextStr(text);
		text = Integer.toString(gameData.Game_VIPCOIN);
		vipTXT.setTextStr(text);
		text = Integer.toString(gameData.Game_Force);
		forceTXT.setTextStr(text+" "+Integer.toString(gameData.Game_ForceMax));
		text = Integer.toString(numNewAward);
		awardTXT.setTextStr(text);
		text = typeEndGameStr[Globals.typeEndGame-1];
		typeEndTXT.setTextStr(text);
		
		text = "";
		// Builds the four counts from commandGame(9, i), each followed by " +", then the time
		// bonus, for example "2 +0 +5 +1 +3".
		for(int i=0;i<4;i++){
			text += Integer.toString(gameData.commandGame(9,new int[]{i}))+" +";
		}		
		text += Integer.toString(gameData.Game_TIMEBONUS);
		boosterTXT.setTextStr(text);	
		
		text = Integer.toString(currentLevel+1);			
		setLevelTXT.setTextStr(text);
	
				
	}
		
	@Override
	public boolean DrawPost() {				
		MG_ENGINE.Render.getBackWindow();						
		
		for(int i=0;i<listAnalitN;i++){
			String s = listAnalit[i];
			// The last argument steps 20 per line, starting at 10.
			Globals.drawText(s, 0, 730, i*20+10);			
		}
		
		return true;
	}
	
	@Override
	public boolean OnClose() {
		MenuMapsMain.ShiftY = ShiftY;
		return true;
	}

	@Override
	public boolean DoFrame() {
		// posY is read before clamping, so container 45 receives the unclamped value for this
		// frame and catches up on the next one.
		posY = ((MG_CONTAINER)GetObject(44)).getY();
		
		// Clamp the scrolled page between -PAGE_HEIGHT and 0
		if(posY<-PAGE_HEIGHT){
			((MG_CONTAINER)GetObject(44)).setY(-PAGE_HEIGHT);
		}
		if(posY>0){
			((MG_CONTAINER)GetObject(44)).setY(0);
		}
		
		((MG_CONTAINER)GetObject(45)).setY(posY);
		
		updateFyber();
		
		return true;
	}
	
	/**
	 * Cycled from 0 to 3 by NUM_AWARD; this class only displays it.
	 */
	public static int numNewAward = 0;
		
	public static int posY=0;
	
	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages == null) {
			return true;
		}
		for (int i = 0; i < MessagesCount; i++) {
			// Type 1 messages addressed to this window (index 2) carry the object id in index 1.
			// Each matched id breaks out of the switch, and unmatched ids do nothing.
			switch (Messages[i][0]) {
			case 1:
				if (Messages[i][2] == WinID) {					
					if (Messages[i][1] == OPEN_ALL_AWARD) {					
						OpenAllAward();						
						setParameters();
						break;
					}
					// Raises each shop entry to its maximum from shopInfo[ii][1], except entries
					// whose maximum is 1, which are set to 0.
					if (Messages[i][1] == SHOP_MAX_LEVEL) {													
						for(int ii=0;ii<gameData.shopInfo.length;ii++){
							gameData.shopLevel[ii]=gameData.shopInfo[ii][1];
							if(gameData.shopInfo[ii][1] == 1)
								gameData.shopLevel[ii] = 0;
						}
						break;
					}
					// Adds one level per entry, capped at that entry's maximum.
					if (Messages[i][1] == SHOP_ADD_LEVEL) {													
						for(int ii=0;ii<gameData.shopInfo.length;ii++){
							if(gameData.shopLevel[ii]<gameData.shopInfo[ii][1])
							gameData.shopLevel[ii]++;							
						}
						break;
					}
					// Sets the first four entries to level 1 and the rest to 0, then zeroes both
					// the level and the checkbox of entries whose maximum is 1.
					if (Messages[i][1] == SHOP_CLEAR_LEVEL) {													
						for(int ii=0;ii<gameData.shopInfo.length;ii++){
							if(ii<4)
							gameData.shopLevel[ii]=1;
							else
							gameData.shopLevel[ii]=0;							
						}
						
						for(int ii=0;ii<gameData.shopInfo.length;ii++){
							if(gameData.shopInfo[ii][1] == 1){
							gameData.shopLevel[ii] = 0;		
							gameData.shopCheckBox[ii] = 0;
							}
						}
						
						break;
					}
					if (Messages[i][1] == SHOP_ADD_MONEY) {													
						gameData.money+=100000;
						setParameters();
						break;
					}
					if (Messages[i][1] == TYPE_END) {													
						// Cycles 1 to 4: from 4 it goes to 5, which wraps back to 1.
						Globals.typeEndGame++;
						if(Globals.typeEndGame>=5)
							Globals.typeEndGame = 1;
						setParameters();
						break;
					}
					if (Messages[i][1] == PROFILE_ADD_FORCE) {
						if(gameData.Game_Force<gameData.Game_ForceMax){
							// The second argument is 60*20*1000 = 1,200,000. The guard keeps force
							// below its maximum, and the matching guard below keeps it above 0.
							gameData.addForce(1, 60*20*1000);
							setParameters();
						}						
						break;
					}
					if (Messages[i][1] == PROFILE_SUB_FORCE) {
						if(gameData.Game_Force>0){
							gameData.addForce(-1, 60*20*1000);
							setParameters();
						}						
						break;
					}
					if (Messages[i][1] == PROFILE_RESET) {
						gameData.initNewGame();
						setParameters();
						// Labels are refreshed from the fresh state before it is saved.
						gameData.saveUserData();
						break;
					}
					if (Messages[i][1] == iS_PAIMENT) {
						// Flips between 0 and 1, provided the slot already holds one of those
						// values.
						gameData.paramPlus[4]= 1-gameData.paramPlus[4];						
						break;
					}
					
					if (Messages[i][1] == CONNECT_FACEBOOK) {
						break;
					}
					
					if (Messages[i][1] == PROFILE_NULL_VIPCOIN) {
						gameData.Game_VIPCOIN=0;
						setParameters();
						break;
					}
					if (Messages[i][1] == PROFILE_ADD_VIPCOIN) {
						gameData.Game_VIPCOIN+=100;
						setParameters();
						break;
					}
					if (Messages[i][1] == PROFILE_ALL_VIP) {
						for(int ii=0;ii<gameData.shopInfo.length;ii++){
							// Only entries whose maximum is 1 are raised to level 1.
							if(gameData.shopInfo[ii][1] == 1)
								gameData.shopLevel[ii] = 1;
						}
						
						break;
					}
								
					if (Messages[i][1] == SEND_NOTIFICATION) {
						break;
					}
					
					if (Messages[i][1] == FPS_ON_OFF) {
						MG_WINDOW.isFPS = !MG_WINDOW.isFPS;
						// Besides flipping the FPS flag, this clears the lesson value, closes the
						// modal window and reopens the map so it redraws.
						gameData.isLesson = -1;						
						MG_ENGINE.UI.CloseModalWindow(0);					
						MenuMapsMain.ShowForm(true);
						MenuMapsMain.update();
						
						break;
					}
					
					if (Messages[i][1] == TEST_LESSON_4_LVL) {						
						// Presets reset the game, mark the first 18, 31 or 36 lessonState slots,
						// give 2, 4 or 7 first-farm levels status 3, and set money to 80. The
						// labels are refreshed before these edits, so the console does not yet
						// show the 80.
						gameData.initNewGame();
						
						setParameters();										
						
						for(int ii=0;ii<18;ii++)
							gameData.lessonState[ii] = 1;
					
						gameData.lvlStatus[0][0] = 3;
						gameData.lvlStatus[0][1] = 3;						
						gameData.money=80;
						MenuMapsMain.isRefresh = true;
						gameData.saveUserData();	
						
						break;
					}
					
					if (Messages[i][1] == TEST_LESSON_5_LVL) {						
						gameData.initNewGame();
						
						setParameters();										
						
						for(int ii=0;ii<31;ii++)
							gameData.lessonState[ii] = 1;
					
						gameData.lvlStatus[0][0] = 3;
						gameData.lvlStatus[0][1] = 3;
						gameData.lvlStatus[0][2] = 3;	
						gameData.lvlStatus[0][3] = 3;
						gameData.shopLevel[4] = 1;
						gameData.money=80;
						MenuMapsMain.isRefresh = true;
						gameData.saveUserData();	
						
						break;
					}
					
					if (Messages[i][1] == TEST_LESSON_8_LVL) {						
						gameData.initNewGame();
						
						setParameters();
						
						for(int ii=0;ii<36;ii++)
							gameData.lessonState[ii] = 1;
					
						gameData.lvlStatus[0][0] = 3;
						gameData.lvlStatus[0][1] = 3;						
						gameData.lvlStatus[0][2] = 3;
						gameData.lvlStatus[0][3] = 3;
						gameData.lvlStatus[0][4] = 3;
						gameData.lvlStatus[0][5] = 3;
						gameData.lvlStatus[0][6] = 3;
						
						gameData.shopLevel[4] = 2;
						
						gameData.money=80;
						MenuMapsMain.isRefresh = true;
						gameData.saveUserData();	
						
						break;
					}
					
					if (Messages[i][1] == OPEN_ALL_LEVEL) {														
						int farm=0;
						gameData.initNewGame();						
												
						for(int ii=0;ii<currentLevel;ii++){						
							// Status is 3-(typeEndGame-1), so typeEndGame 2 gives 2. The loop
							// below zeroes the remaining levels up to index 109.
							gameData.lvlStatus[farm][ii] = 3 - (Globals.typeEndGame-1);
							gameData.lvlEnd[farm][ii] = 1;
						}
						
						for(int ii=currentLevel;ii<110;ii++){
							gameData.lvlStatus[farm][ii] = 0;
						}
						
						// Chosen from the level count, so 30 gives 2. The count never exceeds 109,
						// so the branch for 101 and above leaves the value set by initNewGame.
						if(currentLevel<21)
							gameData.paramPlus[31] =1;
						else if(currentLevel<41)
							gameData.paramPlus[31] =2;
						else if(currentLevel<61)
							gameData.paramPlus[31] =3;
						else if(currentLevel<81)
							gameData.paramPlus[31] =4;
						else if(currentLevel<101)
							gameData.paramPlus[31] =5;
						
						MenuMapsMain.ShiftY = 0;
						MenuMapsMain.isRefresh = true;
						gameData.saveUserData();
						
						break;
					}
					
					if (Messages[i][1] == NUM_AWARD) {
						numNewAward++;
						if(numNewAward>3)
							numNewAward = 0;
						setParameters();
					
						break;
					}
					
					if (Messages[i][1] == ADD_BOOSTER) {
						// Adds 5 through commandGame(10, ...) to each of the four counts shown in
						// boosterTXT, and 5 to the time bonus.
						for(int ii=0;ii<4;ii++){							
							gameData.commandGame(10,new int[]{ii,5});
						}
						gameData.Game_TIMEBONUS+=5;
						
						setParameters();					
						
						break;
					}
					
					if (Messages[i][1] == ADD_CURRENT_LEVEL) {
						currentLevel++;
						if(currentLevel>109)
							currentLevel=109;
						
						setParameters();					
						
						break;
					}
					if (Messages[i][1] == SUB_CURRENT_LEVEL) {
						currentLevel--;
						if(currentLevel<8)
							currentLevel=8;
						
						setParameters();					
						
						break;
					}
									
			
				}
				break;
			}
		}
		return true;
	}
	
	@Override
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		// Key code 19 closes the console; every other key is reported as handled and ignored.
		case 19:
			Close();
			break;
		}
		return true;
	}
	
	private void OpenAllAward() {
		
		for (int i = 0; i < gameData.awardInfo.length; i++) {
			// Marks every award as owned by setting its first flag to 1, which is the flag
			// GetMyAward counts.
			gameData.awardState[i][0] = 1;
		}
	}
	
	private int GetMyAward() {
		int Result = 0;
		for (int i = 0; i < gameData.awardInfo.length; i++)
			if (gameData.awardState[i][0] == 1)
				Result++;
		return Result;
	}

}
