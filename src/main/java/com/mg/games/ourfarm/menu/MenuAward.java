/*
 * Shows a scrollable list of award cards with page dots and a particle effect on claiming. Each
 * OnShow restores the layout, rebuilds the cards from gameData.awardInfo and gameData.awardState
 * through initCard and fillAward, and scrolls to a requested or first claimable award. DoFrame
 * derives the current page from the list offset and advances the effect tasks, which DrawPost
 * draws after the dots. Selecting a claimable card in Process marks it claimed, pays its reward,
 * rebuilds the list at the same scroll position, starts the effect and saves user data.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuAward extends MG_WINDOW
{
	private static MenuAward FormThis; 
	public static final int WinID = 8;
	private static final int BaseContID = 5;
	private static final int ElementID = 0;
	
	private MG_SPRITE backSprite;
	private static final int pagePointID = 24;
	private MG_SPRITE pagePoint;
	
	private int page;
	private int pageNum;
	private int awardNum;
	private int pagePointStep;
	private int pagePointX;
	private int pagePointY;

	private TaskManager taskManager;
	private int[] tmpTask;
	private Emitter[] emitters;
	private int effectPos[] = new int[2];
	
	
	/**
	 * -1 means no target: ShowForm(award) sets it, fillAward sets it to the first claimable index
	 * while it is -1, and OnShow scrolls to it and resets it.
	 */
	private static int selectAward = -1;

	
	public static void ShowForm() {
		MenuAward.selectAward = -1;
		if (FormThis != null)
			FormThis.Show();
	}

	public static void ShowForm(int award) {
		MenuAward.selectAward = award;
		if (FormThis != null)
			FormThis.Show();
	}

	public MenuAward()
	{
		super(WinID);
		
		FormThis = this;
		
		taskManager = new TaskManager();
		// The array from getTmpTaskParam is reused as the parameter block for every task that
		// showEffect adds.
		tmpTask = taskManager.getTmpTaskParam();
		emitters = Emitter.loadEmitters("effects/award.dat");
	}
	
	@Override
	public boolean StartOnce() {
		awardNum = gameData.awardInfo.length;
		
		// The particle sprite is attached once, at start-up, to every emitter loaded in the
		// constructor.
		MG_SPRITE particles = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, particles);
		return true;
	}
	
	@Override
	public boolean OnShow(boolean Modal)
	{	
		isAwardEffect = false;
		
		backSprite = MG_ENGINE.Render.GetSprite(146);
		
		// With selectedIndex at -1, fillAward computes no effect position and applies the default
		// list shift of the window width.
		selectedIndex = -1;
		
		restoreWindowState();
		
		initCard();
		MG_ANIMATION anim = (MG_ANIMATION)GetObject(24);
		anim.setVisible(false);
		pagePoint = anim.getSprite();
		// Pages are 1024 units wide and the last element position is negative, so a last position
		// of -2048 gives 3 pages.
		pageNum = -CntBase.getLastElementPos()/1024+1;
		pagePointStep = pagePoint.getWidth();
		pagePointX = anim.getDrawCx();
		// Centres the row of dots on the animation's position: step equals width, so the second
		// term is 0, and 3 dots of width 20 start 30 to the left.
		pagePointX -= (pagePointStep*pageNum - (pagePointStep - pagePoint.getWidth()))/2;
		pagePointY = anim.getDrawCy();
		
		if (selectAward != -1) {
			// Cards are 290 apart, so award 3 scrolls to -580; this replaces the shift that
			// fillAward set just before.
			this.CntBase.setShift(-(selectAward-1)*290);
			selectAward = -1;
		}

		return true;
	}
	
	
	private void showEffect() {
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];

		
		Emitter emitter = emitters[0].clone();
		ShowEffectTask task = new ShowEffectTask(emitter);
		taskManager.add(task, tmpTask);

	}
	
	private void initCard() {		
		UseWindowList(BaseContID, ElementID, 0, awardNum);
		
		fillAward();
	}
	
	@Override
	public boolean Draw() 
	{
		int size = 1<<17;
		backSprite.Draw(0, 0, 0, 0, 0, size, size, 0);

		return true;
	}
	
	public boolean DrawPost() {

		boolean result = true;
		try {
			int px = pagePointX;
			for (int i = 0; i < pageNum; i++) {
				// Every dot is drawn with frame 0, and frame 1 is drawn over the dot of the
				// current page.
				pagePoint.Draw(px, pagePointY, 0);
				if (i == page)
					pagePoint.Draw(px, pagePointY, 1);
				px += pagePointStep;
			}
			taskManager.draw();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
		
	}
	
	@Override
	public boolean OnClose() {
		backSprite = null;
		
		
		// The task manager is stopped here, and backSprite is fetched again on the next OnShow.
		taskManager.stop();
		
		return true;
	}
	
	private boolean isAwardEffect = false;
	@Override
	public boolean DoFrame() {
		boolean result = false;
		
		try {
			
			if (isAwardEffect) {
				if (taskManager.getTaskCount() == 0) isAwardEffect = false;
			}
			
			
			int pos = CntBase.getOffset();
			
			// Clamps the offset to the range from the last element position to 0, so overscroll
			// gives no page below 0 or past the last; for example -1500 gives page 1.
			if (pos > 0) pos = 0;
			if (pos < CntBase.getLastElementPos())
				pos = CntBase.getLastElementPos();
			
			page = -pos/1024;
	
			int dt = MG_ENGINE.getTaktMilisecDelay();
			taskManager.process(dt);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
		
	
	public boolean restoreWindowState()
	{
		RestoreState();
		RememberState();
		
		// BaseCont
		CntBase = (MG_CONTAINER)GetObject(5);
		
		// Gives the list equal margins on both sides: on an 800-wide screen with a 40 offset the
		// width is 720.
		CntBase.setWidth(MG_ENGINE.WidthScreen - CntBase.getDrawCx()*2);

		return true;
	}
	
	public void fillAward(){

		CntBase.ChildrenRemove(ElementID);

		((MG_TEXT)FormThis.GetObject(21)).setTextStr(Integer.toString(gameData.money));
		((MG_TEXT)FormThis.GetObject(22)).setTextStr(Integer.toString(gameData.Game_VIPCOIN));
		
	
	
		for (int i = 0; i < awardNum; i++) {
			
			// Child slots 1 to 11 of each card hold fixed controls; slot 5 is a button whose sound
			// is disabled below.
			MG_CONTAINER elementList = (MG_CONTAINER) CntBase
					.GetElement(i);

			MG_ANIMATION anim = (MG_ANIMATION) elementList
					.GetChildren(1);
			MG_ANIMATION glass = (MG_ANIMATION) elementList
					.GetChildren(2);
			MG_TEXT nameText = (MG_TEXT) elementList
					.GetChildren(3);
			MG_TEXT infoText = (MG_TEXT) elementList
					.GetChildren(4);
			MG_ANIMATION buttonAnim = (MG_ANIMATION) elementList
					.GetChildren(6);
			MG_TEXT staticText = (MG_TEXT) elementList
					.GetChildren(7);
			MG_TEXT moneyText = (MG_TEXT) elementList
					.GetChildren(8);
			MG_ANIMATION glassB = (MG_ANIMATION) elementList
					.GetChildren(9);
			
			MG_PROGRESSBAR progressBar = (MG_PROGRESSBAR) elementList
					.GetChildren(10);
			MG_TEXT calcText = (MG_TEXT) elementList
					.GetChildren(11);
			
			// Award state: 0 means not earned (glass overlay shown), 1 means claimable and 2 means
			// claimed (button frame 1). When Globals.isSendFacebook is set, the button stays visible for
			// state 2 as well.
			int state = gameData.awardState[i][0];

			anim.setFrame(gameData.awardInfo[i][6]);
			glass.setVisible(state == 0);
			if (Globals.isSendFacebook)
            {
				buttonAnim.setFrame(state == 2 ? 1 : 0);
				buttonAnim.setVisible(state < 3);
            }else
            {
        		buttonAnim.setFrame(state == 2 ? 1 : 0);
    			buttonAnim.setVisible(state < 2);
            }
			
			if (state == 1){
				if (selectAward == -1){
					selectAward = i;
				}
			}


			// The progress bar and counter show only for unearned awards whose info column 5 is 1,
			// for example "3/10" for 3 done of a target of 10.
			boolean visible = gameData.awardInfo[i][5] == 1 && state == 0 ? true : false;
			progressBar.setVisible(visible);
			calcText.setVisible(visible);
			if (visible) {
				String str = Integer.toString(gameData.awardState[i][1]) + "/" + Integer.toString(gameData.awardInfo[i][2]); 
				calcText.setTextStr(str);
				progressBar.setMin(0);
				progressBar.setMax(gameData.awardInfo[i][2]);
				progressBar.setValue(gameData.awardState[i][1]);
					
			}
			glassB.setVisible(state == 0);
			
			
			moneyText.setVisible(state < 2);
			staticText.setVisible(state < 2);

			
			((MG_BUTTON) elementList
					.GetChildren(5)).enableSound(false);

			nameText.setTextStr(MG_ENGINE.getTexts(gameData.awardInfo[i][3]));
			infoText.setTextStr(MG_ENGINE.getTexts(gameData.awardInfo[i][4]));
			
			String money = "+" + Integer.toString(gameData.awardInfo[i][7]) + "~"; 			
			moneyText.setTextStr(money);
			
			if (i == selectedIndex) {
				// For the card just claimed, the effect point is its centre plus the scroll shift
				// saved in Process before the rebuild.
				effectPos[0] = anim.getDrawCx() + anim.getWidth()/2 + shift;
				effectPos[1] = anim.getDrawCy() + anim.getHeight()/2;
			}
			
		}
		
		// A first fill (selectedIndex -1) starts the list shifted by the window width; after a
		// claim the saved shift is put back.
		if (selectedIndex == -1){
			setListShift(getWidth());
		} else {
			CntBase.setShift(shift);
		}
		
		
		
	}
	
	private int selectedIndex;
    private int shift;
    private int shiftX;
	@Override
    public boolean PerformTouchMove(int[][] event) {
		return super.PerformTouchMove(event);
		
	}
    
    
    @Override
    public boolean Process(int[][] Messages, int MessagesCount)
    {
    	if (Messages != null)
		{
    		for (int i = 0; i < MessagesCount; i++) 
    		{

				switch (Messages[i][0]) 
				{
					case 1:
						if(Messages[i][2]==WinID)
						{
							MG_LOG.Print("Message " + Messages[i][1]);
							int key = Messages[i][1];
							if (key == 10) {
								MenuMapsMain.ShowForm(false);
							}
						}
						break;
					case 4:
						
						// Message field 1 carries the selected card index; only a card in state 1
						// pays out, and it moves to state 2 so it cannot pay twice.
						selectedIndex = Messages[i][1];
						System.out.println("selectedIndex: " + selectedIndex);
						if(selectedIndex>=0  && gameData.awardState[selectedIndex][0] == 1)
						{	             
							gameData.awardState[selectedIndex][0] = 2;
							gameData.money+=gameData.awardInfo[selectedIndex][7];
							Globals.logEventNew(Globals.getachievcrystalslevelN_A, new int[]{gameData.getNextLevel(0),gameData.awardInfo[selectedIndex][7]});
							Globals.logEventNew(Globals.getachievcrystalslevel_alterA_N, new int[]{gameData.getNextLevel(0),gameData.awardInfo[selectedIndex][7]});
							
							// The shift is saved before initCard so fillAward can restore the
							// scroll and offset the effect point with it; showEffect must follow
							// initCard because it reads the effectPos set there.
							shift = CntBase.getShift();
							initCard();
							
							showEffect();
							MG_ENGINE.Sound.PlaySound(25, 1);
							gameData.saveUserData();
						}
					case 51:
						// Code 2012 opens modal window 17; code 2013 asks the active profile for a
						// score list.
						if (Messages[i][1] == 2012) {
							MG_LOG.Print("MenuOnlineTop: MSG_LOAD_SCORES_OK", 5);
							MG_ENGINE.UI.setModalWindow(17);
						} else if (Messages[i][1] == 2013) {
							MG_LOG.Print("MenuOnlineTop: MSG_SUBMIT_SCORES_OK", 5);

							Profile.active.getServerScoresAsync(
									"highscores",
									0, 3, 1, 6,
									"highscores");
						}
	
						break;
					}	
				
				}    	
		
			}

    	return true;
    }
	
    public boolean PerformKeyDown(int KeyCode)
	{
		switch (KeyCode) 
		{
			case 19:
				
				Close();
				MenuMapsMain.ShowForm(false);
				
				break;
		}

		return true;
	}
    
    private void setListShift(int shift){
    		CntBase.setShift(shift);
    }

    
    
   
}
