/*
 * Shows a modal window with an exchange text and a button that animates at random times. ShowForm
 * stores the amounts in static fields that OnShow turns into text 1; DoFrame uses randomAnim to
 * start a five-frame run on object 3 after a random pause. Process closes with 1 for control 6 and
 * 0 for control 4.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;

public class MenuBank extends MG_WINDOW{
	
    private static MenuBank FormThis; 
    public static final int WinID = 15;
	public static int crystall;
	public static int money;
	public static int idBuy;
	
	private static int BUTTON_1_ID = 3;
	
	private static long timeInterval;
	private static long timePrev;
	private static long timePrevAnim;
	
	private int anim = 0;
	private boolean isAnim = false;

	public MenuBank(){
		super(WinID);
		
		FormThis = this;
	}

	public static void ShowForm(){
		// Without arguments the crystal count comes from MenuMoneyBox.diamond at 50 money each, so
		// 3 crystals give 150, and idBuy is -1.
		crystall = MenuMoneyBox.diamond;
		money = crystall * 50;
		idBuy = -1;
		if (FormThis!=null)
			FormThis.ShowModal();
		timePrev = System.currentTimeMillis(); 
	}
	
	public static void ShowForm(int _crystall, int _money, int _idBuy){
		crystall = _crystall;
		money = _money;
		idBuy = _idBuy;
		if (FormThis!=null)
			FormThis.ShowModal();
		timePrev = System.currentTimeMillis(); 
	}
	
	@Override
	public  boolean DoFrame() {
		if (randomAnim())
			isAnim = true;
		if (isAnim){
			// Frames advance at most once per 100 ms and wrap to 0 after frame 4, so one run lasts
			// about half a second.
			if ((System.currentTimeMillis() - timePrevAnim) > 100){
				anim++;
				timePrevAnim = System.currentTimeMillis();
			}
			if (anim >= 5) {
				anim = 0;
				isAnim = false;
			}
		}
		((MG_ANIMATION)GetObject(BUTTON_1_ID)).setFrame(anim);
		
		return true;
	} 
	
	@Override
	public boolean OnShow(boolean Modal)
	{
		String text = Integer.toString(crystall) + "\u00a7="+Integer.toString(money)+"~";
		((MG_TEXT)GetObject(1)).setTextStr(text);
		
		timeInterval = 1000;
		
		return true;
	}
 
	private boolean randomAnim(){
		boolean result = false;
		if ((System.currentTimeMillis() - timePrev) > timeInterval){
			timePrev = System.currentTimeMillis();
			// The next pause is a multiple of 500 ms chosen by Util.getRandom(10); the first pause
			// after OnShow is 1000 ms.
			timeInterval = Util.getRandom(10)*500;
			anim = 0;
			timePrevAnim = System.currentTimeMillis();
			
			result = true;
		}
		
		return result;
	}
	
	public boolean Process(int[][] Messages, int MessagesCount)
	{
		if (Messages != null){
			for (int i = 0; i < MessagesCount; i++){
				switch (Messages[i][0]){
					case 1:
			    		if(Messages[i][2] == WinID){
			    			if (Messages[i][1] == 6){
			    				Close(1);
			    			} else if (Messages[i][1] == 4){
			    				Close(0);
			    			}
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
				break;
		}

		return true;
	}
}
