/*
 * Options window for language and about. StartOnce cuts /img/flags.png into ten equal columns to
 * make a flag sprite for the language animation, and hides several controls. On each show, prepare
 * picks the flag frame for the engine language. DoFrame keeps objects 8, 12 and 16 hidden on every
 * frame. The language button steps through languages 0 to 9 and saves the config. The about button
 * opens window 4 modally.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;

public class MenuOptions extends MG_WINDOW {

	private static MenuOptions FormThis;
	public static final int WinID = 5;
	public static final int WinAboutID = 4;

	private static final int btnLangID = 3;
	private static final int btnAboutID = 4;
	private static final int btnCloseID = 6;
	private static final int btnGoogleID = 14;
	private static final int btnSupportID = 10;
	private static final int btnLogoutID = 12;
	private static final int btnLoginID = 16;

	private int langN;
	private MG_TEXTURE flagTexture;
	private MG_ANIMATION animLang;
	private MG_SPRITE langSprite;
	/**
	 * Maps engine language index to flag frame; language 2 shows frame 6. Its ten entries match
	 * langN, so getLanguage must stay below 10 for prepare to index it.
	 */
	private int[] indexlang = { 0, 1, 6, 2, 4, 7, 5, 3, 8, 9 };

	private MG_SPRITE mySp;

	public MenuOptions() {
		super(WinID);
		FormThis = this;
	}

	@Override
	public boolean StartOnce() {
		this.animLang = ((MG_ANIMATION) GetObject(2));
		this.flagTexture = new MG_TEXTURE();
		this.flagTexture.LoadTexture("/img/flags.png");
		this.langN = 10;
		int sw = this.animLang.getWidth();
		int sh = this.animLang.getHeight();
		// Each flag is one tenth of the texture width; a 640-pixel texture gives 64-pixel columns.
		// Each rect stretches column i to the animation's size.
		int txw = this.flagTexture.getRealWidth() / 10;
		int txh = this.flagTexture.getRealHeight();
		this.langSprite = new MG_SPRITE(this.flagTexture, 10, 10);
		for (int i = 0; i < 10; i++) {
			this.langSprite.AddRect(0, 0, sw, sh, txw * i, 0, txw, txh);
			this.langSprite.AddFrameData(1);
		}
		this.animLang.setSprite(this.langSprite);

		((MG_ANIMATION) GetObject(13)).setVisible(false);

		((MG_BUTTON) GetObject(btnGoogleID)).setVisible(false);
		((MG_BUTTON) GetObject(btnGoogleID)).setX(10000);
		GetObject(10).setVisible(false);
		GetObject(9).setVisible(false);

		// The sprite is taken before object 5 is hidden, so Draw can paint its frames directly.
		this.mySp = GetObject(5).getSprite();
		GetObject(5).setVisible(false);

		return true;
	}

	@Override
	public boolean OnShow(boolean Modal) {
		prepare();
		return true;
	}

	@Override
	public boolean DoFrame() {

		// Hiding these on every frame undoes anything that showed them between frames.
		GetObject(8).setVisible(false);
		GetObject(12).setVisible(false);
		
		GetObject(12).setVisible(false);
		GetObject(16).setVisible(false);

		return true;
	}

	public boolean prepare() {
		GetObject(15).setY(176);
		((MG_ANIMATION) GetObject(2)).setFrame(this.indexlang[MG_ENGINE.getLanguage()]);

		GetObject(8).setVisible(false);
		GetObject(btnLogoutID).setVisible(false);

		return true;
	}

	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages != null) {
			for (int i = 0; i < MessagesCount; i++) {
				switch (Messages[i][0]) {
					case 1: {
						if (Messages[i][2] == WinID) {
							switch (Messages[i][1]) {
							case btnCloseID: {
								Close();
							}
								break;
							case btnLangID: {
								// Wraps around, so with langN at 10, language 9 moves back to 0.
								int NewLang = MG_ENGINE.getLanguage() + 1;
								if (NewLang >= this.langN) {
									NewLang = 0;
								}

								// The flag is set before ChangeLang. setStrChina runs afterwards,
								// so the texts it gathers are read after the switch.
								MG_ENGINE.Render.isChinaText = NewLang == 9;

								MG_ENGINE.ChangeLang(NewLang);
								if (NewLang == 9)
									setStrChina();
								prepare();
								// Saves the new language to the config so it is kept.
								gameData.saveConfig();
							}
								break;
							case btnAboutID:
								// Opens window 4 through the UI manager, not this window, and logs
								// openAbout with no data.
								MG_ENGINE.UI.setModalWindow(WinAboutID);
								Globals.logEventNew(Globals.openAbout, null);
								break;
							}
						}
					}
						break;
				}
			}
		}
		return true;
	}

	public static void ShowForm() {
		if (FormThis != null)
			FormThis.ShowModal();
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

	@Override
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {

		return true;
	}

	private static final String[] mPermissions = { "publish_stream", "read_stream" };

	private void ConnectFacebook() {
	}

	public static void setStrChina() {

		String indexChina = "";
		// Joins texts 403 through 410 into one string and passes it with the count 8.
		for (int i = 0; i < 8; i++) {
			indexChina += MG_ENGINE.getTexts(403 + i);
		}
		MG_ENGINE.Render.setChinaFont(indexChina, 8);
	}

	@Override
	public boolean Draw() {
		this.mySp.DrawMy(0, 0, 21, 0, 6);
		this.mySp.DrawMy(0, 0, 21, 7, 2);
		this.mySp.DrawMy(0, 0, 21, 10, 9);
		return true;
	}

}
