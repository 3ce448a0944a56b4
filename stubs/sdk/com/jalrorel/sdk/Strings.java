// Stand-in for the SDK's Strings: a property table filled from the settings.properties asset.
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.InputStream;
import java.util.Properties;

public class Strings {
	private static final Properties table = new Properties();
	private static boolean loaded;
	private static String language;

	// the asset is read once the host Activity exists
	private static synchronized Properties table() {
		if (!loaded && AppCtrl.context != null) {
			loaded = true;
			try {
				InputStream in = AppCtrl.context.getAssets().open("settings.properties");
				table.load(in);
				in.close();
			} catch (Exception e) {
			}
		}
		return table;
	}

	// null for an unknown key
	public static String getProperty(String key) {
		return table().getProperty(key);
	}

	public static void setProperty(String key, String value) {
		table().setProperty(key, value);
	}

	public static void activateLocalization(String lang) {
		language = lang;
	}

	// the SDK ships no texts of its own
	public static String[] getLocalizationsShort() {
		return new String[0];
	}
}
