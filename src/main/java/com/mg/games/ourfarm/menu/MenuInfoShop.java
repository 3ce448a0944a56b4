/*
 * Info window for a shop building, also used to confirm a purchase. ShowForm stores the building
 * index, purchase state, VIP flag and price in statics, then opens the window modally. OnShow
 * picks the sprite, position and frame, and testIsBuy chooses between buyable (isBuy 3) and not
 * buyable (isBuy 4) and builds the description. DoFrame reruns the lesson check and testIsBuy on
 * every frame and advances the tutorial arrow counter. DrawPost draws the animated shop, any
 * active lesson overlay, and either the required level or the price; Process returns -1 for the
 * close button and 0 or 4 for the select button.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

/****************************** Окно-инфо о здании в магазине**************************/

public class MenuInfoShop extends MG_WINDOW {
	private static MenuInfoShop FormThis=null;
	public static final int  WinID=20;
	private static final int btnCloseID=4;
	private static final int btnSelectID=6;

	/**
	 * 3 means affordable and unlocked, 4 means not; Process turns 3 into result 0 and passes 4
	 * through unchanged.
	 */
	private static int isBuy;	
	private static int index;
	private static int level;
	private static int price;
	/**
	 * Holds the value from ShowForm; OnShow declares a local of the same name, so testIsBuy and
	 * DrawPost still read this one.
	 */
	private static boolean isVip;
	private static MG_SPRITE glassGraySprite;
	
	private static MG_SPRITE tutorWndSprite;
	private static MG_SPRITE arrowSprite;
	private static MG_SPRITE animalIconSprite;
	private static MG_SPRITE buttonSprite;
	private static MG_SPRITE typePriceSprite;

	private static long currentTime;
	private static long prevTime;
	/**
	 * Counter that grows with elapsed time in DoFrame and drives the arrow's vertical motion.
	 */
	private static int currentTarget;

	
	/**
	 * One row per building index and one column per level; textID[index][level] must stay in
	 * bounds for every level stored in shopLevel.
	 */
	private int [][] textID={						
						{193,193,193,193,193,193},
						{196,196,196,196,196},
						{191,191,191,191,191,191,191,191},
						{198,198,198,198,198},
						{199,205,206,207,208},
						{200,205,206,207,208},
						{201,205,206,207,208},
						{202,205,206,207,208},
						{203,205,206,207,208},
						{204,205,206,207,208},
						{197},
						{231},
						{232},
						{194},
						{195},
						{234},
						{236},
						{238},
						{240},
						{242},
						{244},
						{246},
						{248}
		
		
	};
	
	/**
	 * Static and captured only once, so later shows offset from the original X of object 12 rather
	 * than from an X already shifted by correctPos.
	 */
	private static int animFirst=-1;
	private MG_ANIMATION anim;
 
	/**
	 * One {dx,dy} pair per building index; only dx is applied, in OnShow.
	 */
	private int [][] correctPos={{-17,0},{-10,0},{-5,0},{-5,0},{0,0},
		                         {0,0},{0,0},{0,0},{0,0},{0,0},
		                         {0,0},{-5,0},{0,0},{-5,0},{-5,0}
		                        ,{-10,0},{-5,0},{0,0},{-5,0},
		                        {-15,0},{-9,0},{-5,0},{-9,-10}};
	
	private int [][] infoBonus={{0,0,0,0},{185,188,189,190},{185,188,189,193}};
	
	
	public MenuInfoShop()
	{ super(WinID);
	  FormThis=this;//указатель на окно
	  
	} 
 
public boolean StartOnce()
	{  
		
		
		
		glassGraySprite=MG_ENGINE.Render.GetSprite(46);
		tutorWndSprite=MG_ENGINE.Render.GetSprite(69);
		animalIconSprite=MG_ENGINE.Render.GetSprite(68);
		buttonSprite=MG_ENGINE.Render.GetSprite(65);
		arrowSprite=MG_ENGINE.Render.GetSprite(66);
		typePriceSprite=MG_ENGINE.Render.GetSprite(142);
		
		return true;
   } 

private MG_SPRITE spr;
private int animHouse=0;
private long lastTimeAnim;
private int [] wellID={0,6,12,18};

public boolean DrawPost()
	{
		// Moves to the next frame every 80 ms and wraps after 6, giving a 6-frame loop.
		if (lastTimeAnim+80<System.currentTimeMillis())
		{
			 animHouse++;
			 if (animHouse==6) animHouse=0;
			 lastTimeAnim=System.currentTimeMillis();
		}
	
		// For indexes 4 to 9, OnShow hides object 12, so the shop is drawn here instead.
		if(index>=4 && index<=9){
	
			// Each level occupies 6 frames after frame 0: level 2 at animHouse 3 draws frame
			// 2*6+1+3 = 16.
			spr.Draw(420, 180, gameData.shopLevel[index]*6+1+animHouse);
		}
		

		
		if(gameData.isLesson!=-1){			
			drawLesson(gameData.isLesson);
		}
		
		// Same lock test as testIsBuy: a VIP building whose required level in shopInfo[index][11]
		// exceeds getNextLevel(0)+1 shows that level instead of a price.
		if(isVip && gameData.shopInfo[index][11]>gameData.getNextLevel(0)+1){//вип недоступно
			Globals.drawText(MG_ENGINE.Texts[36]+" "+Integer.toString(gameData.shopInfo[index][11]),7,417, 314);
		}else{
			int priceA=price;
			int priceFrame=0;
			// A negative price selects frame 1 of the price-type sprite and prints its magnitude,
			// so -30 shows frame 1 and "30".
			if(price<0) priceFrame=1;
			//---цена покупки
			typePriceSprite.Draw(417, 310, priceFrame);
			if (priceA<0) priceA=-priceA;
			Globals.drawText(Integer.toString(priceA),7,459, 314);
		}	
	
		 return true;
	}


/**
 * Stores its arguments only when an instance exists; level is read from shopLevel here, so
 * testIsBuy uses the level at show time.
 */
static	public void ShowForm(int ind,int buy,boolean vip,
					boolean isanim,int _price)
	{  
	   if (FormThis!=null)
	   {
		   isBuy=buy;	
		   index=ind;
		   isVip=vip;
		   price=_price;
		   level=gameData.shopLevel[index];
		   FormThis.ShowModal();	  
	   }
	}//
		
		
public  boolean OnShow(boolean Modal)
	{ 
	    (((MG_TEXT)(GetObject(7)))).setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[index][2]));//name build
	
		spr=MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][0]);
		
		anim=(MG_ANIMATION)GetObject(12);
  
		
		// Indexes 4 to 9 take their sprite from column 6 and are animated in DrawPost; all others
		// use column 0.
		if(index>=4 && index<=9){
			spr=MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][6]);// анимация магазина
		}
		
		
		if(animFirst==-1){
			animFirst=anim.getX();
		}
		
		anim.setSprite(spr);	
	    anim.setX(animFirst+correctPos[index][0]);
	    //
	    int lvl;
	    lvl=gameData.shopLevel[index];//уровень постройки
	    // If max is 3 and the level is 3, lvl drops to 2 and column 3 gives the frame;
	    // single-level buildings always use column 1.
	    boolean isMax=(lvl==gameData.shopInfo[index][1]);//уровень равен максимально возможному
	    boolean isVip=(gameData.shopInfo[index][1]==1);//у постройки только один уровень
	    if(isMax) lvl--;//anim -1
	    if(isVip) lvl=0;
	    anim.setFrame(gameData.shopInfoAnim[index][lvl+1]);//кадр анимации для уровня

	    anim.setVisible((index<4) || (index>9));
	    
	    testIsBuy();
	  
	    // Restarts the arrow timer so the first DoFrame step measures from this show.
	    currentTime=System.currentTimeMillis();
	    prevTime=currentTime;
	    currentTarget=0;
		return true;
	}

private void testIsBuy()
{
	String str=MG_ENGINE.getTexts(textID[index][level]);

	
	// Hiding objects 6 and 8 removes the select button's visible parts, and isBuy 4 makes Process
	// return 4 even if element 6 arrives.
	if(isVip && gameData.shopInfo[index][11]>gameData.getNextLevel(0)+1){//
		
		GetObject(6).setVisible(false);
		GetObject(8).setVisible(false);
		isBuy=4;
	}else{

		// Adds text 119 when the price fits the player's money and text 121 otherwise, under a
		// line break.
		if(price<=gameData.money){
			str+="<CR><BL10><F10>"+MG_ENGINE.getTexts(119);
			GetObject(6).setVisible(true);
			GetObject(8).setVisible(true);
			
			isBuy=3;
			((MG_ANIMATION)GetObject(8)).setFrame(isBuy);
		}else{
			str+="<CR><BL10><F10>"+MG_ENGINE.getTexts(121);
			GetObject(6).setVisible(false);
			GetObject(8).setVisible(false);
			isBuy=4;
		}	
	}	
	
	(((MG_TEXT)(GetObject(7)))).setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[index][2]));//name build
	((MG_TEXT)(GetObject(1))).setTextStr(str);
	(((MG_TEXT)GetObject(3))).setTextStr("");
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
			   	
				 if(Messages[i][2]==WinID)
			    	{  int Key=Messages[i][1];//key element
					
					   //=====обучение
	            if(gameData.isLesson!=-1){
	               		if(Key==4) return true;
	               		if(gameData.isLesson==21){
	               		// Lesson 21 is completed only by element 6: it is marked done, cleared and
	               		// saved, and then the normal select handling below still runs.
	               		if(Key==6){
	               			gameData.lessonState[gameData.isLesson]=1;
	        	        	gameData.isLesson=-1;
	        	        	gameData.saveUserData(); 
	               		 }
	               	 	}
	               	}
	               //========
					   if (Key==btnCloseID){
							Close(-1);
						}
						

						
						if (Key==btnSelectID)
					    {
							Close((isBuy==3)?0:isBuy);
					    }
			    	}//win id
	                         
	                       break;
	                      }//command
	    
			   }//
	          i++;
		  }//while message
		 }//message!=null  
	 return true;   
	}

	
	

		
/**
 * Uses lessonInfo columns 0-1 for the panel position, 2-3 for the highlighted spot, 4 for the text
 * id, 5 for the icon frame, and 6 where -1 means a button replaces the arrow.
 */
private void drawLesson(int id){
	
	int tX=gameData.lessonInfo[id][2];
	int tY=gameData.lessonInfo[id][3];

	// Lesson 7 uses a wider 700x280 hole; every other lesson uses 250x250.
	if(id==7){
		drawGrayHoleScreen(tX, tY, 700,280);
	}else
	drawGrayHoleScreen(tX, tY, 250,250);

	int xx=gameData.lessonInfo[id][0];
	int yy=gameData.lessonInfo[id][1];

	
	tutorWndSprite.Draw(xx+60, yy+17, 0);
			
	animalIconSprite.Draw(xx, yy-2, gameData.lessonInfo[id][5]);
	
	String str=MG_ENGINE.Texts[gameData.lessonInfo[id][4]];
	MG_ENGINE.Render.DrawText(str, 0, xx+110, yy+40, 280, 190, 0, 0, 1, 0);
	
	if(gameData.lessonInfo[gameData.isLesson][6]==-1){
		
		
		buttonSprite.Draw(xx+156, yy+116, 0);
	}else{
		arrowSprite.Draw(tX-30, tY-110+Util.getCicle(currentTarget, 20, 280), 0);		
	}

}


	/**
	 * Dims everything except a w by h hole centred on (x,y). It draws the hole rectangle and then
	 * four rectangles above, left, right and below it, each in its own vertex slot and frame. The
	 * farm size plus w or h is used so the pieces reach past the screen edges.
	 */
	public void drawGrayHoleScreen(int x,int y,int w,int h){
		
		int i;
		int cX=x-w/2;
		int cY=y-h/2;
		
		int ww=paramFarm.param[paramFarm.WIDTH_FARM]+w;
		int hh=paramFarm.param[paramFarm.HEIGHT_FARM]+h;
		
		i=0;
		
		glassGraySprite.getVertex().setRect(i++, 0, 0, w, h);
		glassGraySprite.Draw(  cX, cY , 0);	
		
		glassGraySprite.getVertex().setRect(i++, 0, 0, ww, cY);
		glassGraySprite.Draw(  0, 0, 1);
		
		glassGraySprite.getVertex().setRect(i++, 0, 0, cX, hh);
		glassGraySprite.Draw(  0, cY, 2);
			
		glassGraySprite.getVertex().setRect(i++, 0, 0, ww, h);
		glassGraySprite.Draw(  cX+w, cY , 3);	
			
		glassGraySprite.getVertex().setRect(i++, 0, 0, ww, hh);
		glassGraySprite.Draw(  cX, cY+h, 4);	
		
		
		

	}	
	
	
	
public boolean DoFrame()
	{       
	
				
		// Checked each frame so lesson 21 can start while the window is already open; testIsBuy
		// also refreshes the buy state if money changes.
		testLesson();
		testIsBuy();
		// The step comes from the time since the last frame with a factor of 70, so the arrow
		// speed does not depend on the frame rate.
		int step=Util.lengthStep(prevTime,System.currentTimeMillis(),70);
		prevTime=System.currentTimeMillis();
		currentTarget+=step;
		
		   	return true;
    }

  private void testLesson(){
	  
   	
	 int id=21;
   	    	
   	// Starts lesson 21 only after lesson 20 is done and while 21 is still unfinished.
   	if(gameData.lessonState[id]==0 && gameData.lessonState[id-1]==1) {
   	     	
   		gameData.isLesson=id;

   	}  
	   	 
   }	
	
public boolean PerformKeyDown(int KeyCode)
	{  switch (KeyCode)
		{
 	 	 case 19://cancel
	
	             // Key 19 closes with code 1, which differs from the -1 returned by the close
	             // button.
	             Close(1);
	    			
	        	      break;
		}///KeyCode     
 	return true;
 	}

	
}
