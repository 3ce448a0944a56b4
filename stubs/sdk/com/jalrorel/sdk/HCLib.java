// Stand-in for the SDK's HCLib facade: keeps the profile class and global properties; overlay and input hooks do nothing.
package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

public class HCLib {
	private static final String GLOBALS = "hclib_globals.properties";
	static Class<?> profileClass;
	private static Properties globals = new Properties();

	public static void init(int width, int height, Object a, boolean b, int c, int d, int e, Class<?> profile, Object f) {
		profileClass = profile;
		globals = new Properties();
		try {
			DataInputStreamEx in = Utils.loadData(GLOBALS);
			globals.load(in);
			in.close();
		} catch (Exception ex) {
		}
	}

	// re-activates the last active saved profile, if any
	public static void ready() {
		ProfileManager.restore();
	}

	public static void destroy() {}

	public static void update() {}

	public static void drawGL(GL10 gl) {}

	public static void draw(Object g) {}

	// false: the event is left to the engine
	public static boolean keyEvent(int action, int key) {
		return false;
	}

	public static boolean pointerEvent(int action, int x, int y) {
		return false;
	}

	// true would make save and load use different record names
	public static boolean isDefUp() {
		return false;
	}

	public static boolean getGlobalProperty(String key, boolean def) {
		String value = globals.getProperty(key);
		return value != null ? "1".equals(value) : def;
	}

	public static void setGlobalProperty(String key, boolean value) {
		globals.setProperty(key, value ? "1" : "0");
	}

	public static void saveGlobalProperties() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			globals.store(bytes, null);
			Utils.saveData(GLOBALS, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	// null: the game shows its own version
	public static String getAppVersion() {
		return null;
	}

	public static String getProviderID() {
		return "";
	}
}
