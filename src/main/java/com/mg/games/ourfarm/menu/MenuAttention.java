/*
 * A modal window with no drawing or state of its own: ShowForm opens the most recently constructed
 * instance modally, or does nothing if none exists, and key code 19 closes it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_WINDOW;

public class MenuAttention extends MG_WINDOW
{
	private static MenuAttention FormThis; 
	public static final int WinID = 19;
	
	public MenuAttention()
	{
		super(WinID);
		
		FormThis = this;
	}

	public static void ShowForm()
	{
		if(FormThis!=null)
			FormThis.ShowModal();
	}
	
	@Override
	public boolean StartOnce() {
		return true;
	}
	
	@Override
	public boolean Draw() 
	{
		return true;
	}
	
	@Override
	public boolean OnShow(boolean Modal)
	{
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
