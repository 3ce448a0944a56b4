/*
 * Shows a modal purchase window for one row of gameData.moneyBoxTab, chosen by the static index
 * that ShowForm sets before opening. OnShow fills the name, count, price and icon from that row.
 * testIsBuy runs on show and every frame, compares the price with gameData.money and hides the buy
 * controls when money is short. Process closes with a result that tells whether the player could
 * pay.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.gameData;

public class MenuBuyMoneyBox extends MG_WINDOW
{
	private static MenuBuyMoneyBox FormThis; 
	public static final int WinID = 21;
	private static int index;
	private int isBuy = 0;
	
	public MenuBuyMoneyBox()
	{
		super(WinID);
		
		FormThis = this;
	}

	/**
	 * The index is stored only when an instance exists; otherwise the call has no effect.
	 */
	public static void ShowForm(int id)
	{
		if(FormThis!=null)
		{
			index = id;
			FormThis.ShowModal();
		}
	}
	
	@Override
	public boolean StartOnce() {
		
		return true;
	}
	
	@Override
	public boolean OnShow(boolean Modal)
	{
		int type = gameData.moneyBoxTab[index][0];
		int price = gameData.moneyBoxTab[index][5];

		((MG_TEXT)GetObject(3)).setTextStr(MG_ENGINE.getTexts(gameData.moneyBoxTab[index][8]));
		((MG_TEXT)GetObject(1)).setTextStr("x"+Integer.toString(gameData.moneyBoxTab[index][4]));
		((MG_TEXT)GetObject(9)).setTextStr(Integer.toString(price)+"~");
		if(gameData.moneyBoxTab[index][0]<=1);
		((MG_ANIMATION)GetObject(10)).setFrame(gameData.moneyBoxTab[index][7]);
		
		// For item 14, the fixed price text is replaced by the store's price and currency from
		// Profile.productDetails[14], once the store has sent them.
		if (gameData.moneyBoxTab[index][6] == 14 && Profile.productDetails != null && Profile.productDetails[14] != null){
			((MG_TEXT)GetObject(9)).setTextStr(Profile.productDetails[14].priceAmount + " " + Profile.productDetails[14].priceCurrencyCode);
		} 

		testIsBuy();
		
		// The "x count" text is visible only for rows of type 3.
		GetObject(1).setVisible(type==3?true:false);
	
        
		return true;
	}
	
	@Override
	public boolean DoFrame() {
		testIsBuy();
		return true;
	}
	
	private void testIsBuy(){
		int price = gameData.moneyBoxTab[index][5];
		// isBuy is 0 when money covers the price and 1 otherwise; for example, money 100 against
		// price 150 gives 1.
		isBuy = (gameData.money >= price)?0:1;
		
        if (isBuy == 1){
			GetObject(6).setVisible(false);
			GetObject(8).setVisible(false);
        }
        else
        {
			GetObject(6).setVisible(true);
			GetObject(8).setVisible(true);
			((MG_ANIMATION)GetObject(8)).setFrame(isBuy==0?3:4);
        }
	}
	
	public boolean Process(int[][] Messages, int MessagesCount)
	{
		if (Messages != null)
		{
			for (int i = 0; i < MessagesCount; i++) {
				switch (Messages[i][0]) {
					case 1:
			    		if(Messages[i][2] == WinID){
			    			if (Messages[i][1] == 6){
			    				// Control 6 closes with isBuy + 1, which is 1 when affordable and
			    				// 2 when not; control 4 closes with 0.
			    				Close(isBuy +1);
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
