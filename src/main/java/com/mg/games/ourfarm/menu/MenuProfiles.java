/*
 * Lists player profiles in a scrolling container. OnShow restores the layout, fills one row per
 * profile, and applies a scroll shift that keeps the active profile visible. Selecting a row
 * (message 4) activates it, copies its name to gameData.Gamer_Name, and refills the list without
 * moving the scroll. Add calls Main.changePlayer. Delete first asks for confirmation, and the
 * action field records which request the answer in OnModalWinClose belongs to.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.ProfileManager;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.MG_PROFILE_MANAGER;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Globals;
import com.mg.games.ourfarm.gameData;

/**
 * Profile list. Every profile call goes to ProfileManager when Globals.useHCSDK is set, otherwise to
 * MG_PROFILE_MANAGER.
 */
public class MenuProfiles extends MG_WINDOW {

	private static MenuProfiles FormThis;
	public static final int WinID = 100;

	private static final int BaseContID = 4;
	private static final int ElementID = 5;

	private static final int btnAddID = 3;
	private static final int btnDeleteID = 10;
	private static final int btnCloseID = 13;

	/**
	 * Kept across the modal box, because the answer arrives later in OnModalWinClose.
	 */
	private int action;
	private static final int AT_ADD_PROFILE = 0;
	private static final int AT_DELETE_PROFILE = 1;

	/**
	 * The MenuRateIt window instance, reopened when window 9 answers an add request with 0.
	 */
	private MenuRateIt rateItWindow;

	private int selectedIndex;
	/**
	 * fillList computes this and OnShow applies it.
	 */
	private int currentShift;

	public MenuProfiles() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null)
			FormThis.ShowModal();
	}

	@Override
	public boolean StartOnce() {
		rateItWindow = (MenuRateIt) MG_ENGINE.UI.getWindow(MenuRateIt.WinID);
		return true;
	}

	@Override
	public boolean OnShow(boolean Modal) {
		restoreWindowState();
		fillList();
		// Applied only after fillList has computed the shift for the active row.
		CntBase.setShift(currentShift);
		return true;
	}

	public boolean restoreWindowState() {
		try {
			// CntBase is read again from object 4 after the restore, so later calls use the
			// container in its restored state. An exception is logged and returns false.
			RestoreState();
			RememberState();

			CntBase = (MG_CONTAINER) GetObject(BaseContID);
		} catch (Exception ex) {
			MG_LOG.Print("MenuLevels: RestoreWindowState: Error: " + ex.getMessage());
			return false;
		}

		return true;
	}

	public boolean fillList() {
		try {
			String[] names;
			if (Globals.useHCSDK) {
				names = ProfileManager.getProfileNames();
			} else {
				names = MG_PROFILE_MANAGER.getProfileNames();
			}

			int current;
			if (Globals.useHCSDK) {
				current = ProfileManager.getActiveProfileIndex();
			} else {
				current = MG_PROFILE_MANAGER.getActiveProfileIndex();
			}

			// A length is never negative, so profileCount equals names.length. Null names throws, which the
			// catch turns into false.
			int profileCount = names.length > 0 ? names.length : 0;

			((MG_BUTTON) GetObject(btnDeleteID)).setPressed(profileCount >= 2 ? 0 : 2);

			// Just before this, the delete button gets state 0 with two or more profiles and 2
			// with fewer, in line with deleteProfile, which needs more than one.
			UseWindowList(BaseContID, ElementID, 0, profileCount);

			for (int i = 0; i < profileCount; i++) {
				// Each row's children are 0 the button, 1 the number text, 2 the name text and 3
				// the selection mark.
				MG_CONTAINER elementList = (MG_CONTAINER) CntBase.GetElement(i);
				((MG_BUTTON) elementList.GetChildren(0)).enableSound(false);

				MG_ANIMATION animSelect = (MG_ANIMATION) elementList.GetChildren(3);
				animSelect.setVisible(current == i);

				MG_TEXT textNum = (MG_TEXT) elementList.GetChildren(1);
				// Rows are numbered from 1 on screen, while indexes start at 0.
				textNum.setTextStr(Integer.toString(i + 1));

				MG_TEXT textName = (MG_TEXT) elementList.GetChildren(2);
				textName.setTextStr(names[i]);

				if (i == current) {
					currentShift = elementList.getY();
					// If the active row's bottom fits inside the container, no shift is needed;
					// otherwise the shift is -y, which brings the row to the top. For example, y
					// 300, height 60 and container 320 give 360 ≥ 320, so the shift is -300. If no
					// row matches, the previous shift stays.
					currentShift = currentShift + elementList.getHeight() < CntBase.getHeight() ? 0 : -currentShift;
				}
			}
		} catch (Exception ex) {
			// Rows filled before the exception remain as they are.
			return false;
		}

		return true;
	}

	@Override
	public boolean Process(int[][] Messages, int MessagesCount) {

		if (Messages != null) {
			for (int i = 0; i < MessagesCount; i++) {
				int[] Msg = Messages[i];
				switch (Msg[0]) {
				case 1: {
					if (Messages[i][2] == WinID) {
						if (Messages[i][1] == btnCloseID) {
							Close();

						} else if (Messages[i][1] == btnAddID) {
							action = AT_ADD_PROFILE;
							// Main.changePlayer makes the next profile, activates it and asks for sign-in.
							Main.changePlayer();
							// The list is refilled so the profile that changePlayer created
							// appears.
							restoreWindowState();
							fillList();

						} else if (Messages[i][1] == btnDeleteID) {
							action = AT_DELETE_PROFILE;
							// Nothing is deleted here; deleteProfile runs only when the answer
							// comes back with 0.
							GameUtility.showMsgBoxYesNo(null, MG_ENGINE.getTexts(76), 3);
						}

					}
					break;
				}
				case 4: {
					// Msg[1] is the row index, and negative values are ignored.
					selectedIndex = Msg[1];
					if (selectedIndex >= 0) {
						if (Globals.useHCSDK) {
							if (selectedIndex != ProfileManager.getActiveProfileIndex()) {
								ProfileManager.activateProfile(selectedIndex);
							}
							gameData.Gamer_Name = ProfileManager.getNameByIndex(selectedIndex);
						} else {
							if (selectedIndex != MG_PROFILE_MANAGER.getActiveProfileIndex()) {
								MG_PROFILE_MANAGER.activateProfile(selectedIndex);
							}
							gameData.Gamer_Name = MG_PROFILE_MANAGER.getNameByIndex(selectedIndex);
						}

						// The scroll is read before the refill and restored after it, so the list
						// stays where the user scrolled and does not jump to currentShift.
						int shift = CntBase.getShift();

						restoreWindowState();
						fillList();

						CntBase.setShift(shift);
					}
					break;
				}
				}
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

	/**
	 * Deletes the active profile, not the last selected row. Nothing happens when the list is null
	 * or holds one profile.
	 */
	private void deleteProfile() {
		if (Globals.useHCSDK) {
			String[] names = ProfileManager.getProfileNames();
			int current = ProfileManager.getActiveProfileIndex();

			if (names != null && names.length > 1) {
				ProfileManager.deleteProfile(current);
			}
		} else {
			String[] names = MG_PROFILE_MANAGER.getProfileNames();
			int current = MG_PROFILE_MANAGER.getActiveProfileIndex();

			if (names != null && names.length > 1) {
				MG_PROFILE_MANAGER.deleteProfile(current);
			}
		}

	}

	@Override
	public boolean OnModalWinClose(int ModalWindow, int ModalResult) {

		// Both actions report back through window 9. On add, result 0 reopens the rate-it window and
		// anything else returns focus here. On delete, result 0 deletes, then focus returns.
		if (ModalWindow == 9) {
			if (action == AT_ADD_PROFILE) {
				if (ModalResult == 0) {
					rateItWindow.ShowModal();
				} else {
					setModalWindow(WinID);
				}
			} else if (action == AT_DELETE_PROFILE) {
				if (ModalResult == 0) {
					deleteProfile();
				}
				// Focus comes back here whether or not the profile was deleted.
				setModalWindow(WinID);
			}
		}
		return true;
	}
}
