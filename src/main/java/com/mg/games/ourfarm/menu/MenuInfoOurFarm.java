/*
 * Modal info page whose picture and text are chosen by a page number. ShowForm stores the number
 * in the static ID and then asks the engine UI to open the window modally. OnShow reads row ID of
 * info, fills animation object 2 and text object 1 from that row, and plays a sound. Element 4 or
 * key 19 closes the page.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;

public class MenuInfoOurFarm extends MG_WINDOW {
	private static MenuInfoOurFarm FormThis=null;
	public static final int  WinID=28;
	/**
	 * Static so ShowForm can set it before the window's OnShow runs; it must index a row of info,
	 * which currently allows 0 or 1.
	 */
	private static int ID;//номер страницы
	
	private static int 	btnCloseID=4;

	/**
	 * ID is stored even when no instance exists yet, but the window opens only once the
	 * constructor has set FormThis.
	 */
	static	public void ShowForm(int id)
	{  ID=id;
	   if (FormThis!=null)
	   {
		   MG_ENGINE.UI.setModalWindow(WinID,0,true);  
	   }
	}

public MenuInfoOurFarm()
	{ super(WinID);
	  FormThis=this;
	} 

public boolean StartOnce()
	{  
		return true;
   } 

	
	//---animal-animID, info-textID;
	public static int [][] info={{1,344},{2,345}};
	
public boolean Draw()  
	{ 
  	return true;
  	}

public  boolean OnShow(boolean Modal)
	{ 
		((MG_ANIMATION)GetObject(2)).setFrame(info[ID][0]);
		// The picture and the text come from the page's row of info; an XX in the text becomes "45".
		String s=MG_ENGINE.getTexts(info[ID][1]);
		
		s=GameUtility.replaceText(s,"XX","45");
		
		MG_TEXT txt=(MG_TEXT)GetObject(1);
		txt.setTextStr(s);
		// Sound 6 plays every time the page is shown.
		MG_ENGINE.Sound.PlaySound(6,1);
	  	    									    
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
			                        {   int key=Messages[i][1];
						            	// Element 4 is the only element handled; other clicks on
						            	// this window do nothing.
						            	if (key==btnCloseID) Close();
						         
			                        }
		                        			
								
									
			                        break;      
			                       }//mouse
			   
			   }//switch
		 i++;
		  }//whilemessage
		 }//message !=null  
	 return true;   
	}

public boolean PerformKeyDown(int KeyCode)
	{  switch (KeyCode)
		{
 	 	 case 19:
	    			{ Close();
	        		  break;
	        		}
		}///KeyCode     
 	return true;
 	}


}
