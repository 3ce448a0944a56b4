/*
 * Help window that lists seven entries, each pairing an animation frame with a text. OnShow
 * restores the saved window state and builds a list of helpNum elements inside container 5.
 * fillHelp then gives element i frame i and the text id help[i], and the container's shift is set
 * to the window width. Element 1 or key 19 closes the window, and every click message addressed to
 * this window is logged.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;

/***************** окно-помощь  *************/
public class MenuHelp extends MG_WINDOW {
	public static final int  WinID=16;
	private static final int BaseContID=5;
	
	/**
	 * Must not exceed help.length, because fillHelp reads help[i] for every i below helpNum.
	 */
	private int helpNum=7;
	/**
	 * Entry i shows text help[i] with animation frame i, so reordering this array changes which
	 * text goes with which picture.
	 */
	private  int [] help={60,68,69,70,71,72,73}; //номера текстов
	private  static final int ElementID=7; 
public MenuHelp()
	{ super(WinID);
	  
	}

public boolean StartOnce()
	{
		return true;
   }


public boolean OnShow(boolean Modal)
	{
   	    // Runs first because it assigns CntBase, which UseWindowList's result and fillHelp both
   	    // use.
   	    restoreWindowState();
   		UseWindowList(BaseContID,ElementID,0,helpNum); 
	    fillHelp();  
	    CntBase.setShift(this.getWidth());
	
		return true;
	}

public boolean restoreWindowState()
{  RestoreState();
   RememberState();
   // RestoreState then RememberState resets the window to its saved layout and saves it again, and
   // only after that is the base container fetched.
   CntBase=(MG_CONTAINER)GetObject(BaseContID);
   return true;
}

public void fillHelp()
{      
		CntBase.ChildrenRemove(ElementID); 

		  for (int i=0,l=helpNum;i<l;i++)
		  {		  	
		  	
		  	// Each list element is a container whose child 1 is the picture and child 2 is the
		  	// text.
		  	MG_CONTAINER cont=(MG_CONTAINER)CntBase.GetElement(i);	
		  	MG_ANIMATION anim=(MG_ANIMATION)cont.GetChildren(1);
		  	MG_TEXT info=(MG_TEXT)cont.GetChildren(2); 
		  	anim.setFrame(i);
		  	info.setTextStr(MG_ENGINE.getTexts(help[i]));
		  }
}
	
public boolean Draw()  
	{ 
		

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
			   	    {  //====================================
                        // Logged for any message aimed at this window, before checking whether it
                        // is the close element.
                        MG_LOG.Print("Message "+Messages[i][1]);
                        if (Messages[i][1]==1){ 
			   	    					 

			                        		Close();
                        				 }
                     //========================================           
			                          
			   	    } 
			   	    break;  
			   	    }
			  	 } 
		 i++;
		  }//while message
		 }//message!=null  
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
