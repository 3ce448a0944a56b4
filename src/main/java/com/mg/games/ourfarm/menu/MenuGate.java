/*
 * Shows the dialog for unlocking a gate and checks whether the player has enough stars for it. On
 * each show, checkStar looks up the current gate's row in gameData.lockGate and writes the
 * player's star count against the required count. OnShow then sets the title, info text and layout
 * to one of two variants. The star result is cached in isStar, and Process later reads it to
 * choose the close code. ShowForm works only after the constructor has stored the instance.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;

public class MenuGate extends MG_WINDOW {
	private static MenuGate FormThis=null;
	public static final int  WinID=30;
	/**
	 * Set only in OnShow, so Process relies on the window having been shown before element 6 can
	 * be clicked.
	 */
	private boolean isStar;

	static	public void ShowForm()
	{  
	   if (FormThis!=null)
	   {
		   FormThis.ShowModal();
	   }
	}

public MenuGate()
	{ super(WinID);
	  FormThis=this;
	} 

public boolean StartOnce()
	{  
		return true;
   } 

public boolean checkStar()
	{
		int star=gameData.getCurrentStar();
		// The -1 implies paramPlus[31] holds a 1-based gate number, while lockGate rows are
		// 0-based.
		int gate=gameData.paramPlus[31]-1;
		int countStar=gameData.lockGate[gate][1];
		// With star=5 and countStar=12 this builds "5/12" followed by a fixed marker character.
		String s=Integer.toString(star)+"/"+Integer.toString(countStar)+"\u00a5";

		MG_TEXT txt=(MG_TEXT)(GetObject(1));
		txt.setTextStr(s);

		txt=(MG_TEXT)(GetObject(7));
		s=Integer.toString(gameData.lockGate[gate][2])+"\u00A7";

		txt.setTextStr(s);

		// Equal counts pass: 12 stars against a requirement of 12 returns true.
		return (star>=countStar);
	}
	

public boolean Draw()  
	{ 
  	return true;
  	}

public  boolean OnShow(boolean Modal)
	{ 
		isStar=checkStar();
	
		MG_TEXT title=(MG_TEXT)(GetObject(0));
		MG_TEXT textInfo=(MG_TEXT)(GetObject(2));
		if(isStar){
			title.setTextStr(MG_ENGINE.getTexts(387));
			GetObject(7).setVisible(false);
			textInfo.setTextStr(MG_ENGINE.getTexts(389));
			// Both branches set the Y of object 2 (509 here, 496 otherwise) because the same
			// window is reused and keeps whatever position the last show gave it.
			GetObject(2).setY(509);
			GetObject(3).setVisible(false);
		}else{
			title.setTextStr(MG_ENGINE.getTexts(385));
			GetObject(7).setVisible(true);
			textInfo.setTextStr(MG_ENGINE.getTexts(386));
			GetObject(2).setY(496);
			GetObject(3).setVisible(true);
		}
	 	   									    
   		return true;
	}

public boolean Process(int[][] Messages,int MessagesCount)
	{    
		if (Messages!=null)
		 {int i=0;
		 
		  while (i<MessagesCount)
		  { 
			 switch (Messages[i][0])
	         {        
			   case 1:{
			      
			                        if (Messages[i][2]==WinID)
			                        {   if (Messages[i][1]==4) Close();
			                        	if (Messages[i][1]==6){ 
			                        		
			                        		// Element 6 closes with 100 when enough stars were
			                        		// found and 101 otherwise, so the caller can tell the
			                        		// two cases apart.
			                        		if(isStar){
			                        		
			                        			Close(100);	
			                        		}else{
			                        			
			                        			Close(101);
			                        		}
			                        	}
			                        } 
			                        break;      
			                       }//mouse
			   
			   }//switch
		 i++;
		  }//while message
		 }//message!=null  
	 return true;   
	}

public boolean PerformKeyDown(int KeyCode)
	{  switch (KeyCode)
		{
 	 	 // Key 19 closes with no result code, the same as element 4.
 	 	 case 19:
	    			{ Close();
	        		  break;
	        		}
		}///KeyCode     
 	return true;
 	}


}
