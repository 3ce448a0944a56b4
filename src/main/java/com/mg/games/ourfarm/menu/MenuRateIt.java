/*
 * Rate-it prompt. OK sets gameData.paramPlus[3] to 1, saves user data, opens gameData.LINK_RateIt,
 * logs rateme_show with 1 and closes. The close button logs rateme_show with 0 and closes.
 * ShowForm opens the window through UI.setModalWindow, and only once an instance has been
 * constructed.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;

public class MenuRateIt extends MG_WINDOW {
	public static final int WinID = 11;

	private static final int btnOkID = 6;
	private static final int btnCloseID = 1;

	private static MenuRateIt FormThis;

	public MenuRateIt() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null) {
			MG_ENGINE.UI.setModalWindow(WinID, 0, true);
		}
	}

	@Override
	public boolean StartOnce() {
		return true;
	}
	

	@Override
	public boolean Draw() {
		return true;
	}

	@Override
	public boolean OnShow(boolean Modal) {
		return true;
	}

	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages != null)
			for (int i = 0; i < MessagesCount; i++) {
				int[] Msg = Messages[i];
				switch (Msg[0]) {
					case 1:
						if ((Msg[2] == WinID)) {
							switch (Msg[1]) {
								case btnOkID: {
									// The flag is saved before the link opens.
									gameData.paramPlus[3] = 1;
									gameData.saveUserData();
									MG_SYSTEM.openURL(gameData.LINK_RateIt);
									
									int[] reward = new int[1];
									
									reward[0] = 1;
									
									Globals.logEventNew(Globals.rateme_show, reward);
									
									Close();
								}
								break;
								// As the last case it needs no break; key 19 below closes without
								// logging.
								case btnCloseID:
									int[] reward = new int[1];
									
									reward[0] = 0;
									
									Globals.logEventNew(Globals.rateme_show, reward);
									Close();
							}
						}
						break;
				}
			}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		case 19:
			Close();
			break;
		}
		return true;
	}
}
