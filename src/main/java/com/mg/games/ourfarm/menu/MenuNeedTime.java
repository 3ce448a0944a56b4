/*
 * Shows a level's targets and whether a time bonus is available. ShowForm stores the level index
 * and target rows in static fields, then opens the one instance the constructor registered. On
 * each show and each Draw, prepare reads gameData.Game_TIMEBONUS, sets type to 1 when it is
 * positive and 0 otherwise, and shows the matching container. DrawPost then spreads the target
 * rows across a 400-pixel band. The continue button closes with result 1 or 2 following type, so
 * the caller learns which container was shown; ShowForm must run first because DrawPost indexes
 * target directly.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuNeedTime extends MG_WINDOW {


	private static MenuNeedTime FormThis;
	public static final int     WinID    = 24;
	public static int 			levelIndex;
	
	public static final int 	btnContinueID		= 2;

	
	/********/
	
	public int type;
	/**
	 * Column 0 picks the unit kind, 1 the item or animal index, 3 and 2 the numbers printed before
	 * and after the slash, 4 the done flag and sprite frame, and 5 the background frame for
	 * products.
	 */
	private static int[][] target;
	private static int targetN = 0;
	// Боковые элементы
	private static MG_SPRITE completeImgSprite;  											    	// Картинка "ВЫПОЛНЕНО!"
	private static MG_SPRITE targetSprite; 	                                                        // Фон под картинку цели
	private static MG_SPRITE targetImgSprite;  												    	// Картинка цели
	private static MG_SPRITE fabricSprite;  												    	// Картинка фабрики
	private static MG_SPRITE  [] fabricImgSprite;    												// Картинка тип фабрики

	private MG_FONT fnt;
	
	private int[] posFabric = {320, 390, 400, 90};
	
	/**
	 * DrawPost reads these as x, y, band width and cell width.
	 */
	private int[] posTarget = {320, 105, 400, 90};
	public MenuNeedTime() {
		super(WinID);
		// Only the most recently constructed window is reachable from the static ShowForm.
		FormThis = this;
	}
	
	public static void ShowForm(int level, int[][] _target) {
		levelIndex = level;
		targetN = _target.length;
		target = _target;
		if (FormThis != null)
			FormThis.ShowModal();
	}
	
	@Override
	public boolean StartOnce() {

		fnt = MG_ENGINE.Render.GetFont(7);
		
		// Отрисовка фабрики
		fabricSprite = 			MG_ENGINE.Render.GetSprite(5);
		// Отрисовка заданий
		targetSprite = 				MG_ENGINE.Render.GetSprite(57);
		targetImgSprite = 			MG_ENGINE.Render.GetSprite(25);
		completeImgSprite = 		MG_ENGINE.Render.GetSprite(88);
		return true;
	}

	@Override
	public boolean Draw() {
		
		prepare();
		
		return true;
	}
	
	@Override
	public boolean DrawPost() {
		// Расчёт позиции для задания
		int stepTarget = (posTarget[2] - targetN * posTarget[3]) / (targetN + 1);
		// The gaps are equal, including both edges. With two targets the gap is (400 - 180) / 3 =
		// 73, which puts x at 393 and 556; with zero targets the loop is skipped.
		for (int i = 0; i < targetN; i++) {
			// Выводим задание под фабрикой
			int targetX0 = posTarget[0] + stepTarget + (i) * posTarget[3] + i * stepTarget;
			int targetY0 = posTarget[1] + 130;
			
			String strStep = GameUtility.IntToStringLarge(target[i][3]) + "/" + 
			GameUtility.IntToStringLarge(target[i][2]);
			// When flag 4 is 1, only the column-2 amount is printed, not the fraction.
			if (target[i][4] == 1) {
				strStep = GameUtility.IntToStringLarge(target[i][2]) ; 
			}
			int Unit = target[i][5];
			// An animal draws background frame 3 with the picture frame from column 2 of its
			// animalObject row; a product draws frame column 5 and uses column 1 as the picture;
			// money draws frame 2 and no picture.
			if (target[i][0] == paramFarm.ANIMAL_UNIT) {
				targetSprite.Draw(targetX0, targetY0, 3);
				int numberMaterial = paramFarm.animalObject[target[i][1]][2];
				targetImgSprite.Draw(targetX0 + 26, targetY0 + 1, numberMaterial); 
				
			}
			else if (target[i][0] == paramFarm.PRODUCT_UNIT) {
				targetSprite.Draw(targetX0 , targetY0, target[i][5]);
				targetImgSprite.Draw(targetX0 + 26, targetY0 + 1, target[i][1]); 
			}
			else if (target[i][0] == paramFarm.MONEY_UNIT) {
				targetSprite.Draw(targetX0 , targetY0, 2);
			}
			
			
			// Subtracting half the width in font 7 centres the text on x0 + 50.
			Globals.drawText(
					strStep, 
					7, 
					targetX0 - fnt.GetWidthString(strStep)/2 + 50, 
					targetY0 + 40);
			
			// Every target draws this sprite, with the frame taken from flag column 4.
			completeImgSprite.Draw(targetX0 + 65, targetY0 - 3, target[i][4]);
		}
		return true;
	}
	
	
	/**
	 * Because Draw also calls this, the label and container visibility follow Game_TIMEBONUS while
	 * the window stays open.
	 */
	public boolean prepare() {								// Подготовка окна (устанавливаем бонус времени и видимость блоков)
		type = 0;
		
		if (gameData.Game_TIMEBONUS > 0) {
			type = 1;
		}
		
		((MG_TEXT) GetObject(8)).setTextStr(Integer.toString(gameData.Game_TIMEBONUS));
		
		((MG_CONTAINER) GetObject(4)).setVisible(type == 1);
		((MG_CONTAINER) GetObject(9)).setVisible(type == 0);
		
		
		level l = paramFarm.Level[0][levelIndex];
		
		
		
		return true;
	}
	
	@Override							//	событие при показе формы. Bool - показ модально или нет.
	public boolean OnShow(boolean Modal) {
		prepare();
		return true;
	}

	
	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {
		if (Messages != null)
			for (int i = 0; i < MessagesCount; i++) {
				int[] Msg = Messages[i];
				switch (Msg[0]) {
					case 1:
						if ((Msg[2] == WinID) && (Msg[1] == btnContinueID)) {
							if (type == 1)
								Close(1);
							else
								Close(2);
						}	
						break;

				}
			}
		return true;
	}
	
	@Override							//	при нажатии кнопок
	public boolean PerformKeyDown(int KeyCode) {

		switch (KeyCode) {
			// Unlike the button, this key closes with no result value.
			case 19: Close(); break;
		}
		return true;
	}
}
