/*
 * Shows an information window with the app version text. StartOnce saves the start Y of container
 * 17 and fills text 45 once; every OnShow then moves that container back to the saved Y. Key code
 * 19 closes the window.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Globals;

public class MenuAbout extends MG_WINDOW
{
	private static MenuAbout FormThis; 
	public static final int WinID = 4;
	private int startY;
	
	public MenuAbout()
	{
		super(WinID);
		
		FormThis = this;
	}

	public static void ShowForm()
	{
		if(FormThis!=null)
			FormThis.Show();
	}
	
	@Override
	public boolean StartOnce() {
		startY = ((MG_CONTAINER)GetObject(17)).getY();	
		
		String strVersion = HCLib.getAppVersion();
		// When the SDK reports no version, the Globals.Version constant is shown and no provider ID is
		// added.
		if (strVersion != null){
			// The provider ID goes in parentheses after the version, so version V with provider P
			// reads "V (P)".
			strVersion = strVersion + " (" + HCLib.getProviderID() + ")";
			((MG_TEXT)GetObject(45)).setTextStr(strVersion);
		} else {
			((MG_TEXT)GetObject(45)).setTextStr(Globals.Version);
		}
		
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
		((MG_CONTAINER)GetObject(17)).setY(startY);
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
