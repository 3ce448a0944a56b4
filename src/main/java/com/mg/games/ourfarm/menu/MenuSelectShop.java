/*
 * Shop hub shown non-modally. OnShow and every Draw refresh the money and VIP coin labels before
 * painting the background sprite. Buttons 13, 7 and 11 open MenuShop with categories 1, 2 and 3.
 * Button 21 opens the booster box, 22 the farm window and 8 the maps. DoFrame checks lesson 58
 * once per frame and shows it a single time.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

public class MenuSelectShop extends MG_WINDOW {

	private static MenuSelectShop FormThis;
	public static final int WinID = 6;
	private MG_SPRITE backSprite;

	public MenuSelectShop() {
		super(WinID);
		FormThis = this;
	}

	@Override
	public boolean StartOnce() {
		this.backSprite = MG_ENGINE.Render.GetSprite(146);
		return true;
	}

	public static void ShowForm() {
		if (FormThis != null)
			FormThis.Show();

	}

	@Override
	public boolean PerformKeyDown(int KeyCode) {
		switch (KeyCode) {
		case 19: {
			// This key goes back to the maps window instead of closing.
			MenuMapsMain.ShowForm(false);

		}
			break;
		}
		return true;
	}

	@Override
	public boolean OnShow(boolean Modal) {
		setParameters();
		return true;
	}

	@Override
	public boolean OnClose() {
		return true;
	}

	@Override
	public boolean Draw() {
		setParameters();
		int scale = 131072;
		this.backSprite.Draw(0, 0, 0, 0, 0, scale, scale, 0);
		return true;
	}

	@Override
	public boolean DoFrame() {
		// isLesson is reset after showing, so the lesson is shown once per trigger.
		testLesson();
		if (gameData.isLesson != -1) {
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}

		return true;
	}

	private void setParameters() {

		((MG_TEXT) FormThis.GetObject(10)).setTextStr(Integer.toString(gameData.money));
		((MG_TEXT) FormThis.GetObject(0)).setTextStr(Integer.toString(gameData.Game_VIPCOIN));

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
								case 8:
									MenuMapsMain.ShowForm(false);
									break;
								case 13:
									MenuShop.ShowForm(1);
									break;
								case 7:
									MenuShop.ShowForm(2);
									break;
								case 11:
									MenuShop.ShowForm(3);
									break;
								// Buttons 12, 17 and 18 do nothing here.
								case 12:
									break;
									
								case 21:
									MenuMoneyBox.ShowFormBooster();
									break;
									
								case 18:
									break;
								case 17:
									break;
								case 22:
									// The last case needs no break.
									MenuOurFarm.ShowForm();
							}
						}
						break;
				}
			}
		return true;
	}

	private static void testLesson() {
		int id;

		id = 58;
		// Fires only while lesson 58's state is 0 and getNextLevel(0) returns 4. Setting the state
		// to 1 and saving stops it repeating, even after a restart.
		if (gameData.lessonState[id] == 0 && gameData.getNextLevel(0) == 4) {
			gameData.isLesson = id;
			gameData.lessonState[id] = 1;
			gameData.saveUserData();
		}
	}

	@Override
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {

		if (ModalWindow == MenuLesson.WinID) {
			if (ModalResult != -1) {
				// Only a lesson that closes with LESSON_TO_OURFARM opens the farm window; a result
				// of -1 is ignored.
				if (ModalResult == gameData.LESSON_TO_OURFARM) {
					MenuOurFarm.ShowForm();
				}
			}
		}

		return true;
	}

}
