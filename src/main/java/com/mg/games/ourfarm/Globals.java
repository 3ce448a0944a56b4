/*
 * Holds public static fields that other classes read and set, and a few small services. For
 * example, Game stores the new-award count in numNewAward. initWindows builds one instance of each
 * window class and registers it with MG_CONFIG. drawText draws one line of text. The version pair
 * reads or writes one int through an MG_DATA_BUFFER at whatever position the caller has reached.
 * The event name constants are passed to logEventNew, which only formats a line and prints it
 * through MG_LOG.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.menu.*;

/**
 * Game globals and small services: language codes, window registration, map layout (filled by
 * gameData.loadMap/loadMapVIP), save-format version and analytics events (logged only).
 */
public class Globals {
	// HC SDK profiles (Profile/ProfileManager); Main.main turns it off, Android never calls main
	public static boolean useHCSDK = true;
	public static boolean isConnectInternet = false;

	// engine language index -> code; 0..2 match the load_ru/en/pl pictures, 9 is Chinese
	public static String[] langList = {"ru", "en", "pl", "de", "fr", "es", "it", "pt", "tr", "zh"};

	public static String Version = "1.0";
	public static boolean isSendFacebook = false;
	public static boolean isFree = true;
	public static final int MODE_NORMAL = 0;
	public static int Mode_Main = MODE_NORMAL;
	// debug console setting, cycles 1..4
	public static int typeEndGame = 1;
	// in-level music ids (map music is 50)
	public static int[] gameMusic = {51, 52};
	/**
	 * Game.end and Game.wonStats set this from gameData.getAwardOn(), and Game sets toAward to 1
	 * when it is above 0.
	 */
	public static int numNewAward = 0;

	// map: pages, page height, level box size, y counted from the bottom (1), points
	public static int mapN, sizeMap, boxWidth, boxHeight, typeSort, mapItemN, mapItemVIPN;
	public static int[][] mapInfo, mapInfoVIP;

	/**
	 * Written by writeConfigVersion. readConfigVersion does not compare against it.
	 */
	public static final int CONFIG_VERSION = 100;

	/**
	 * Registers one instance of every window class; the layout data decides which enter the UI.
	 */
	public static void initWindows() {
		// Every window constructor runs here, since each call to initWindows creates new
		// instances.
		MG_CONFIG.AddOverloadWindow(new MenuMapsMain());
		MG_CONFIG.AddOverloadWindow(new MenuLoad());
		MG_CONFIG.AddOverloadWindow(new GameMenu());
		MG_CONFIG.AddOverloadWindow(new MenuAbout());
		MG_CONFIG.AddOverloadWindow(new MenuOptions());
		MG_CONFIG.AddOverloadWindow(new MenuSelectShop());
		MG_CONFIG.AddOverloadWindow(new MenuMoneyBox());
		MG_CONFIG.AddOverloadWindow(new MenuAward());
		MG_CONFIG.AddOverloadWindow(new MenuRateIt());
		MG_CONFIG.AddOverloadWindow(new MenuShop());
		MG_CONFIG.AddOverloadWindow(new MenuConsole());
		MG_CONFIG.AddOverloadWindow(new MenuBank());
		MG_CONFIG.AddOverloadWindow(new MenuHelp());
		MG_CONFIG.AddOverloadWindow(new MenuExchage());
		MG_CONFIG.AddOverloadWindow(new MenuDependence());
		MG_CONFIG.AddOverloadWindow(new MenuAttention());
		MG_CONFIG.AddOverloadWindow(new MenuInfoShop());
		MG_CONFIG.AddOverloadWindow(new MenuBuyMoneyBox());
		MG_CONFIG.AddOverloadWindow(new MenuNeedForce());
		MG_CONFIG.AddOverloadWindow(new MenuLesson());
		MG_CONFIG.AddOverloadWindow(new MenuNeedTime());
		MG_CONFIG.AddOverloadWindow(new MenuInfoVIP());
		MG_CONFIG.AddOverloadWindow(new MenuOurFarm());
		MG_CONFIG.AddOverloadWindow(new MenuInfoOurFarm());
		MG_CONFIG.AddOverloadWindow(new MenuChooseOurFarm());
		MG_CONFIG.AddOverloadWindow(new MenuGate());
		MG_CONFIG.AddOverloadWindow(new MenuProfiles());
	}

	/**
	 * One line, left-aligned, (x,y) is the top-left corner.
	 */
	public static void drawText(String s, int font, int x, int y) {
		// A null string draws nothing and raises no error.
		if (s == null) {
			return;
		}
		// Only the text, font and origin vary from call to call. Every other argument is a fixed
		// literal.
		MG_ENGINE.Render.DrawText(s, font, x, y, 2048, 200, 0, 0, 0, 0);
	}

	/**
	 * Returns the stored int as it is. Comparing it with CONFIG_VERSION, and reading it at the
	 * same buffer position where it was written, are left to the caller.
	 */
	public static int readConfigVersion(MG_DATA_BUFFER db) {
		return db.readInt();
	}

	public static void writeConfigVersion(MG_DATA_BUFFER db) {
		// Always writes the constant 100, never a value passed in.
		db.write(CONFIG_VERSION);
	}

	// analytics events; nothing is sent, the event is only logged
	public static final String user_paid_converted = "user_paid_converted";
	/**
	 * Letters such as N, A and B stay in the name literally. The actual numbers go in the args
	 * array of logEventNew, not into the string.
	 */
	public static final String iap_ok_lvlN = "iap_ok_lvlN";
	public static final String gettimerewindN_A = "gettimerewindN_A";
	public static final String gettimerewindN_alter_A_N = "gettimerewindN_alter_A_N";
	public static final String getachievA_N = "getachievA_N";
	public static final String getachiev_alterN_A = "getachiev_alterN_A";
	public static final String buyvip_allB = "buyvip_allB";
	public static final String rateme_show = "rateme_show";
	public static final String buyvipfirstN = "buyvipfirstN";
	public static final String buyvipsecN = "buyvipsecN";
	public static final String buyupgradeA_B = "buyupgradeA_B";
	public static final String openAbout = "openAbout";
	public static final String getachievcrystalslevelN_A = "getachievcrystalslevelN_A";
	public static final String getachievcrystalslevel_alterA_N = "getachievcrystalslevel_alterA_N";
	public static final String language_auto_manual_A_B = "language_auto_manual_A_B";
	public static final String openMoregames = "openMoregames";
	public static final String levelstartpersessionA = "levelstartpersessionA";
	public static final String levelwinpersessionA = "levelwinpersessionA";
	public static final String gate_unlockedN_A = "gate_unlockedN_A";
	public static final String levelstart_allN = "levelstart_allN";
	public static final String levelrestart_allN = "levelrestart_allN";
	public static final String buyviplevelN_B = "buyviplevelN_B";
	public static final String buyviplevel_alterB_N = "buyviplevel_alterB_N";
	public static final String buyugradelevelN_A = "buyugradelevelN_A";
	public static final String buyugradelevel_alterA_N = "buyugradelevel_alterA_N";
	public static final String gems_converted = "gems_converted";
	public static final String buyboostA_B_OK = "buyboostA_B_OK";
	public static final String buyboost_alterB_A_OK = "buyboost_alterB_A_OK";
	public static final String buyboostlevelN_A_OK = "buyboostlevelN_A_OK";
	public static final String buyboostlevel_alterA_N_OK = "buyboostlevel_alterA_N_OK";

	public static void logEventNew(String ev, int[] args) {
		// Delegates with vipFarm false, so the line never gets the " vip" suffix.
		logEventNew(ev, args, false);
	}

	public static void logEventNew(String ev, int[] args, boolean vipFarm) {
		StringBuilder sb = new StringBuilder("event ").append(ev);
		// With null args, or an empty array, the line is just "event" and the name, with no
		// trailing space.
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// The first value follows a space and the rest follow commas. For example,
				// ("rateme_show", {3, 7}) gives "event rateme_show 3,7".
				sb.append(i == 0 ? " " : ",").append(args[i]);
			}
		}
		if (vipFarm) {
			// The suffix comes after all values: the same call with vipFarm true gives "event
			// rateme_show 3,7 vip".
			sb.append(" vip");
		}
		// Printing is the only output. The event is not queued or sent anywhere.
		MG_LOG.Print(sb.toString());
	}
}
