/*
 * Shows a modal window that lists the buildings of one shop category as cards, one per entry in
 * item. ShowForm sets the static category and resets the selection state. OnShow then restores the
 * layout, picks that category's item ids, builds the card list and calls fillShop to set each
 * card's name, price, level, checkbox and highlight. DoFrame pulses the brightness of the
 * highlighted cards. Process turns window messages into a checkbox choice or a close code of item
 * id plus 100.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

import java.util.Vector;

public class MenuChooseOurFarm extends MG_WINDOW
{
	/**
	 * Number of cards to build; OnShow replaces it with item.length for each known category.
	 */
	private int shopNum = gameData.shopInfo.length;

	/**
	 * Length in milliseconds of one brightness pulse of the highlighted cards.
	 */
	private static final int OPENLEVEL_DELAY_MAX = 1000;

	private int startY;
	private int selectedIndex;

	private boolean isLock;

	private int shift;


	/**
	 * Last constructed instance, used by the static ShowForm.
	 */
	private static MenuChooseOurFarm FormThis;
	public static final int WinID			= 29;

	private static final int BaseContID		= 5;
	private static final int ElementID		= 0;


	private int WinIsBuyID = 15;

	private boolean isModalClose = false;

	/**
	 * Shop ids shown by the current category, indexed by card position.
	 */
	public static int[] item;

	private int stepCristalls = 1;
	private boolean isChangeCristalls = false;
	private long timeStartCristall = -1;

	private int stepGold = 1;
	private boolean isChangeGold = false;
	private long timeStartGold = -1;
	
	private boolean lock = false;
	
	public static int category;
	public static int CATEGORY_WELL = 1;
	public static int CATEGORY_STORE = 2;
	public static int CATEGORY_CAR = 3;
	public static int CATEGORY_CAGE = 4;
	
	private int bankSrc;
	private boolean fExit;

	/**
	 * Card to scroll to; -1 means scroll from buyList or from the right edge instead.
	 */
	private static int toIndex;
	/**
	 * Card positions to highlight; null hides every highlight.
	 */
	private static Vector buyList;

	/**
	 * Negated x of the first highlighted card, used to centre it on screen.
	 */
	private int cardShift;
	private int cardWidth;

	/**
	 * Highlight sprites that DoFrame pulses; each is added only once.
	 */
	private Vector needBuySpriteList;
	private int openLevelDelay;
	
	public int screenCristalls; 
	public int screenGold;

	public MenuChooseOurFarm()
	{
		super(WinID);
		FormThis = this;
		needBuySpriteList = new Vector();
	}

	/**
	 * Resets buyList and toIndex before showing, so they never carry over from an earlier visit.
	 */
	public static void ShowForm(int cat)
	{
		buyList = null;

		FormThis.fExit = false;
		FormThis.needBuySpriteList.removeAllElements();
		category = cat;
		toIndex = -1;

		if(FormThis != null)
			FormThis.ShowModal();
	}

	// Process Start once at creation
	public boolean StartOnce()
	{
		return true;
	}


	private void setListShift(int shift)
	{
		CntBase.setShift(shift);
	}


	// Process Show on call
	public boolean OnShow(boolean Modal)
	{
		restoreWindowState();
		// The release after a checkbox press never reaches this window, so its lock ends here.
		lock = false;

		// The shown currency totals are refreshed only when no modal close is pending.
		if(!isModalClose)
		{
			screenCristalls = gameData.Game_VIPCOIN;
			screenGold = gameData.money;
		}
		
		if (category == CATEGORY_WELL) 
		{
			item = new int[] { 0, 13, 14 };
			shopNum = item.length;
			toIndex = 1;
			isLock = true;
			CntBase.setWidth(870);
			CntBase.setX(80);
		} else if (category == CATEGORY_STORE) 
		{
			item = new int[] { 1, 22 };
			shopNum = item.length;
			toIndex = 1;
			isLock = true;
			CntBase.setX(230);
		} else if (category == CATEGORY_CAR) 
		{
			item = new int[] { 2, 10, 11, 12 };
			shopNum = item.length;
			toIndex = 1;
			isLock = false;
			CntBase.setWidth(994);
			CntBase.setX(15);
		} else if (category == CATEGORY_CAGE) 
		{
			item = new int[] { 3, 20, 21 };
			shopNum = item.length;
			toIndex = 1;
			isLock = true;
			CntBase.setWidth(870);
			CntBase.setX(80);
		}

		// Builds shopNum cards before fillShop reads their children.
		UseWindowList(BaseContID, ElementID, 0, shopNum);

		fillShop();

		openLevelDelay = 0;

		// A known category always sets toIndex to 1, so this branch runs only for other category
		// values.
		if (toIndex == -1) 
		{
			if(buyList == null)
			{
				setListShift(getWidth());
			}
			else
			{
				// Centres the first highlighted card, then caps the shift at 0 so the list never
				// moves right.
				int dx = cardShift + (getWidth() - cardWidth) / 2;
				if (dx > 0)
					dx = 0;
				
				setListShift(dx);
			}
		} else {
			// Scroll is capped at card 21; with toIndex 1 the result is -(1-11)*290 = 2900, capped
			// to 0, while 21 gives -2900.
			int ind = toIndex;
			if (ind > 21)
				ind = 21;

			int dx = -(ind - 10 - 1) * 290;
			if (dx > 0)
				dx = 0;
			
			setListShift(dx);
		}

		return true;
	}

	// Process Close on call
	public boolean OnClose()
	{
		return true;
	}


	/**
	 * Width is the screen width less the container's left offset on both sides; OnShow may
	 * override it per category.
	 */
	public boolean restoreWindowState()
	{
		RestoreState();
		RememberState();
		CntBase = (MG_CONTAINER) GetObject(BaseContID);
		CntBase.setWidth( MG_ENGINE.WidthScreen - CntBase.getDrawCx()*2 );
        return true;
	}


	public void fillShop()
	{
	    // Removes the old children so the cards can be rebuilt for the new item list.
	    CntBase.ChildrenRemove(ElementID);
		
		int count = shopNum;
		boolean found = false;
		cardShift = 0;

		for (int i = 0; i < count; i++)
		{
			MG_CONTAINER elementList = (MG_CONTAINER) CntBase.GetElement(i);

			MG_TEXT nameText = (MG_TEXT) elementList.GetChildren(1);
			MG_TEXT priceText = (MG_TEXT) elementList.GetChildren(6);
			MG_ANIMATION levelSprite = (MG_ANIMATION) elementList.GetChildren(2);
			MG_BUTTON buttonList = (MG_BUTTON) elementList.GetChildren(3);
			MG_ANIMATION houseSprite = (MG_ANIMATION) elementList.GetChildren(4);
			MG_ANIMATION checkboxAAASprite = (MG_ANIMATION) elementList.GetChildren( 9);
			buttonList.enableSound(false);
			MG_ANIMATION maxSprite = (MG_ANIMATION) elementList.GetChildren(7);
			MG_ANIMATION needBuyAnim = (MG_ANIMATION)elementList.GetChildren(8);
			MG_ANIMATION typePriceSprite = (MG_ANIMATION) elementList.GetChildren(10);
			
			MG_ANIMATION vipSprite = (MG_ANIMATION)elementList.GetChildren( 11);
			MG_ANIMATION checkboxSprite = (MG_ANIMATION)elementList.GetChildren(12);
			MG_BUTTON buttonCheckboxList = (MG_BUTTON) elementList.GetChildren(13);
			
			boolean isVIP;
			// A card counts as VIP when column 1 of its shop row equals 1, the same column that
			// isMax compares the level against.
			if (gameData.shopInfo[item[i]][1] == 1)
				isVIP = true;
			else
				isVIP = false;
			
			needBuyAnim.enableColor(false);
			
			if(buyList == null)
				needBuyAnim.setVisible(false);
			else
			{
				if(!found)
				{
					// Only the first highlighted card sets cardShift and cardWidth for OnShow's
					// centring.
					if(buyList.contains(i))
					{
						found = true;
						cardShift =-elementList.getDrawCx();
						cardWidth = elementList.getWidth();
					}
				}
				
				boolean vis = buyList.contains(i);
				
				if(vis)
				{
					if(!needBuySpriteList.contains(needBuyAnim))
					{
						needBuySpriteList.addElement(needBuyAnim);
						needBuyAnim.enableColor(true);
					}
				}
				
				needBuyAnim.setVisible(vis);
			}

			if (!
					(isVIP ||
							((item[i] == 0) && ((gameData.shopLevel[13] == 1) || (gameData.shopLevel[14] == 1))) ||
							((item[i] == 1) && (gameData.shopLevel[22] == 1)) ||
							((item[i] == 2) && ((gameData.shopLevel[10] == 1) || (gameData.shopLevel[11] == 1) || (gameData.shopLevel[12] == 1))) ||
							((item[i] == 3) && ((gameData.shopLevel[20] == 1) || (gameData.shopLevel[21] == 1)))
					)
			   )
		 {
			}
			
			vipSprite.setVisible(isVIP);
			if(isVIP)
				buttonList.setPressed(0);

			nameText.setTextStr( MG_ENGINE.getTexts( gameData.shopInfo[item[i]][2] ));
			// Price column is the current level plus 5; a price of -30 shows as "30" with
			// price-type frame 1.
			int price = gameData.shopInfo[item[i]][gameData.shopLevel[item[i]]+5];
			// negative prices are shown with the second price-type frame
			typePriceSprite.setFrame(price >= 0 ? 0 : 1);
			if(price < 0)
				price = -price;
			priceText.setTextStr(Integer.toString(price));
			
			
			houseSprite.setSprite(MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[item[i]][0]));

			int lvlHouse = gameData.shopLevel[item[i]];

			
			if(isVIP)
			{
				checkboxSprite.setVisible( lvlHouse == 1 );
				// A VIP card shows its checkbox sprite and pressed state 0 only when its level is
				// 1, otherwise state 2.
				buttonCheckboxList.setPressed(lvlHouse == 1 ? 0 : 2);
			}
			
			boolean isMax;
			if( lvlHouse == gameData.shopInfo[item[i]][1] )
				isMax = true;
			else
				isMax = false;
			// At max level the frame index drops by one, so a building at level 3 of 3 uses
			// animation column 3 and not 4.
			if(isMax) lvlHouse--;
			
			if(isVIP)
				lvlHouse = 0;

			levelSprite.setVisible(!isVIP);
	
			checkboxAAASprite.setVisible(false);

			houseSprite.setFrame(gameData.shopInfoAnim[item[i]][lvlHouse + 1]);

			// Star frame is the level plus an offset chosen by column 4: 6 for 4, 19 for 6, 11 for
			// 3; level 2 with column 4 equal to 6 gives frame 21.
			int starLvl = gameData.shopLevel[item[i]];
			if (gameData.shopInfo[item[i]][4] == 4)
				starLvl += 6;
			
			if (gameData.shopInfo[item[i]][4] == 6)
				starLvl += 19;

			if (gameData.shopInfo[item[i]][4] == 3)
				starLvl += 11;
			
			levelSprite.setFrame(starLvl);

			if( isMax )
			{
				priceText.setVisible(false);
				typePriceSprite.setVisible(false);
			}

			maxSprite.setVisible(false);

			checkboxSprite.setFrame(gameData.shopCheckBox[item[i]]);

			if(isVIP)
			{
				// When the VIP item's level in column 11 is above the next level plus 1, the price
				// is replaced by text 36 and that level.
				int lvl = gameData.shopInfo[item[i]][11];
				int lvlMax = gameData.getNextLevel(0) + 1;
				if(lvl > lvlMax)
				{
					typePriceSprite.setVisible(false);
					priceText.setVisible(true);
					priceText.setPivotX((short)80);
					
					priceText.setTextStr(MG_ENGINE.Texts[36] + " " + Integer.toString(lvl));
				}
			}
		}

		CntBase.isLockMove = isLock;
	}

	// Process Draw
	public boolean Draw()
	{
		
		
		return true;
	}

	// Process Draw Post Redraw
	public boolean DrawPost()
	{
		return true;
	}
	
	// Process Frame
	public boolean DoFrame()
	{
		// Any pending lesson is shown once and then cleared.
		if(gameData.isLesson != -1)
		{
			GameUtility.showLesson( gameData.isLesson );
			gameData.isLesson = -1;
		}
		
		boolean result = true;
		
		try
		{
			int l = needBuySpriteList.size();
			for(int i = 0;i<l;i++)
			{
				MG_ANIMATION anim = (MG_ANIMATION)needBuySpriteList.elementAt(i);
				int halfDelay = OPENLEVEL_DELAY_MAX / 2;

				int alpha;
				// Brightness falls from 255 to about 128 in the first half and climbs from about
				// 127 back to 255 in the second; at 250 ms it is 750*255/1000 = 191.
				if (openLevelDelay < halfDelay)
					alpha = (OPENLEVEL_DELAY_MAX - openLevelDelay) * 255 / OPENLEVEL_DELAY_MAX;
				else
					alpha = ((openLevelDelay) * 255 / OPENLEVEL_DELAY_MAX);

				// Same alpha in red, green and blue gives an opaque grey tint.
				int argb = (0xff000000) | (alpha << 16) | (alpha << 8) | (alpha);
				anim.setColor(argb);
			}
			// Advances by the engine's frame time and wraps to 0 past the maximum.
			openLevelDelay += MG_ENGINE.getTaktMilisecDelay();
			if(openLevelDelay > OPENLEVEL_DELAY_MAX)
				openLevelDelay = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} 
		
		
		
		return result;
	}

	/**
	 * Clears the checkbox flag of every item in this category, then sets only the chosen one, so
	 * one checkbox stays on; select must be a card index below item.length.
	 */
	private void setCheckbox( int select )
	{
		for( int i = 0; i < item.length; i++ )
		{ 
			gameData.shopCheckBox[ item[i] ] = 0;
		}	
		
		gameData.shopCheckBox[ item[select] ] = 1;
	}

	public boolean PerformKeyDown( int KeyCode )
	{
		
		switch (KeyCode) {
		// Key 19 closes the window.
		case 19:
			Close();
			break;

		}

		return true;
	}

	
	public boolean Process(int[][] Messages, int MessagesCount)
	{
		if (Messages != null) {

			for (int i = 0; i < MessagesCount; i++) {
				switch (Messages[i][0]) {

				case 50:
				{
					if(Messages[i][2] == WinID)
					{
						int key = Messages[i][1];
						
						// Keys 32, 47, 62 and 77 pick checkboxes 0 to 3. lock makes the next
						// selection message skip the buy check once. If the window id does not
						// match, control falls through to case 1, which ignores it.
						if(key == 32)
						{
							setCheckbox( 0 );
							lock = true;
							Close();
						}
						
						if(key == 47)
						{
							setCheckbox( 1 );
							lock = true;
							Close();
						}
						
						if(key == 62)
						{
							setCheckbox( 2 );
							lock = true;
							Close();
						}
						
						if(key == 77)
						{
							setCheckbox( 3 );
							lock = true;
							Close();
						}
						
						break;
					}
				}
					
				case 1:
										
					if(Messages[i][2] == WinID)
					{
						// Message value 8 for this window closes it.
						if(Messages[i][1]== 8)
							Close();
					}
					break;
					
				case 4:
					selectedIndex = Messages[i][1];
					if (selectedIndex != -1) {
						int buyType;

						// The first card is bought through commandGame command 3; every other card
						// can be bought only while its level is 0.
						if (selectedIndex == 0)
							buyType = 0;
						else
							buyType = 1;

						if(!lock)
						if (((buyType == 1) && (gameData.shopLevel[item[selectedIndex]] == 0))
								|| ((buyType == 0) && ((gameData.commandGame(
										3,
										new int[] { item[selectedIndex] }) != 0))))
						{
							// Closes with the shop id plus 100; choosing card 2 in the car list
							// closes with 111 when item 11 is still at level 0.
							selectedIndex = item[selectedIndex];
							Close(selectedIndex + 100);
						}

						// lock skips one buy check and is then cleared, whether or not the check
						// ran.
						if( lock )
							lock = false;
						
					}
					break;

				default:
					break;

				}
			}
		}

		return true;
	}
}
