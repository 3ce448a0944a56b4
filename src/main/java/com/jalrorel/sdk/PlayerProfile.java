/*
 * Holds one player's profile and turns it into a byte array for Utils.saveData. The profile has a
 * table of string properties, an achievement flag array, a numeric id and a name. save writes the
 * static version, the permanent properties, the achievement bytes and then the subclass's onSave
 * data. load reads the same fields in the same order and passes the stored version to onLoad.
 * Permanent properties and scores are ordinary table entries whose keys carry fixed prefixes and
 * whose values carry a leading flag character. Where both locks are taken, achievementLock is
 * taken before the properties table's monitor.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

abstract class PlayerProfile {
	/**
	 * Shared by every profile. Its value fixes the length of a profile's achievement array when
	 * that array is first allocated, so setAchievementConfig must run before any achievement
	 * method touches a profile.
	 */
	private static final XInt achievementCount;
	/**
	 * Written as the first int of every save; load hands the int it reads back to onLoad as
	 * dataVersion.
	 */
	static int version;
	/**
	 * Static, so one lock serializes load, save, reload, score access and achievement access
	 * across all profiles.
	 */
	static final Object achievementLock;
	static final Object saveLock;
	private static Command okCommand;
	private static Command cancelCommand;
	/**
	 * CommandHandler sets this to 1 for the ok command or Alert.DISMISS_COMMAND and to 2 for the
	 * cancel command; other commands leave it unchanged.
	 */
	private static byte commandResult;
	private static final CommandHandler commandHandler;
	private int profileRmsId;
	private String profileName;
	/**
	 * Keys and values are Strings. A null value is never stored, because putExtraData turns it
	 * into a removal.
	 */
	private final Hashtable properties;
	/**
	 * Allocated lazily by the first achievement method; each entry is 0 or 1.
	 */
	private byte achievements[];

	static {
		version = 0;
		achievementCount = new XInt(0);
		achievementLock = new Object();
		saveLock = new Object();
		okCommand = null;
		cancelCommand = null;
		commandResult = 0;
		commandHandler = new CommandHandler();
	}

	protected PlayerProfile() {
		profileRmsId = -1;
		profileName = null;
		properties = new Hashtable();
		achievements = null;
	}

	static final CommandHandler getCommandHandler() {
		return commandHandler;
	}

	protected abstract void onActivate();

	protected void onDeactivate() {}

	protected void onDelete() {}

	protected abstract void onDemoDialog(String text1, String text2, String text3, String text4, String text5);

	protected abstract void onLoad(DataInputStreamEx in, int dataVersion) throws IOException;

	protected abstract void onSave(DataOutputStreamEx out) throws IOException;

	/**
	 * Profiles whose achievement arrays already exist keep their old length after this call.
	 */
	static final void setAchievementConfig(int count, int newVersion) {
		achievementCount.set(count);
		version = newVersion;
	}

	// Keys of permanent properties; when flaggedOnly is set, only those whose value starts with "1"
	final Vector getPermanentKeys(boolean flaggedOnly) {
		// Permanent properties are the entries whose key begins with this prefix; the first
		// character of the stored value is the flag written by setPermanentProperty.
		Vector vector = listKeys("_9dTyU89_", null);
		if (flaggedOnly) {
			Vector allKeys = vector;
			vector = new Vector();
			for (int i = 0; i < allKeys.size(); i++) {
				String key = (String) allKeys.elementAt(i);
				String value = getExtraData(key);
				if (value != null && value.startsWith("1")) {
					vector.addElement(key);
				}
			}
		}
		return vector;
	}

	/**
	 * Reads an int count, then that many key/value pairs, and adds the permanent prefix back to
	 * each key. Entries merge into the table without clearing it, so keys absent from the stream
	 * survive.
	 */
	final void readProperties(DataInputStreamEx in) throws IOException {
		synchronized (properties) {
			int count = in.readInt();
			for (int j = 0; j < count; j++) {
				putExtraData("_9dTyU89_" + in.readXUTF(), in.readXUTF());
			}
		}
	}

	/**
	 * Writes the layout readProperties reads: the key count, then each key without the permanent
	 * prefix and its raw value, flag character included. With flaggedOnly true, only entries
	 * flagged with 1 are written.
	 */
	final void writeProperties(DataOutputStreamEx out, boolean flaggedOnly) throws IOException {
		synchronized (properties) {
			Vector vector = getPermanentKeys(flaggedOnly);
			out.writeInt(vector.size());
			for (int i = 0; i < vector.size(); i++) {
				String key = (String) vector.elementAt(i);
				out.writeXUTF(key.substring("_9dTyU89_".length()));
				out.writeXUTF(getExtraData(key));
			}
		}
	}

	/**
	 * Copies every key of the other profile into this one, overwriting matching keys and keeping
	 * keys that only this profile has.
	 */
	final void copyPropertiesFrom(PlayerProfile profile) {
		synchronized (properties) {
			Vector vector = profile.listKeys(null, null);
			if (vector != null) {
				for (int i = 0; i < vector.size(); i++) {
					String key = (String) vector.elementAt(i);
					putExtraData(key, profile.getExtraData(key));
				}
			}
		}
	}

	final void putExtraData(String key, String value) {
		synchronized (properties) {
			// Hashtable rejects null values, so null here means remove the key.
			if (value == null) {
				properties.remove(key);
			} else {
				properties.put(key, value);
			}
		}
	}

	/**
	 * identity[0] is the id as text, passed to Utils.str2int with -1 as default; identity[1] is
	 * the name.
	 */
	final void setIdentity(String identity[]) {
		profileRmsId = Utils.str2int(identity[0], -1);
		profileName = identity[1];
	}

	final String[] getIdentity() {
		String identity[] = new String[2];
		identity[0] = "" + profileRmsId;
		identity[1] = profileName;
		return identity;
	}


	/**
	 * Returns true only when the id is in range and was not set yet. An out-of-range id is
	 * ignored, and a repeated id returns false.
	 */
	public boolean addAchievement(int id) {
		synchronized (achievementLock){
			boolean added = false;
			if (achievements == null) {
				achievements = new byte[achievementCount.get()];
			}
			if (id >= 0 && id < achievements.length) {
				if (achievements[id] == 0) {
					added = true;
				}
				achievements[id] = 1;
			}
			return added;
		}

	}

	/**
	 * Merges by OR of bit 0 at each index, so this never clears a flag that is already set;
	 * entries past the shorter array are ignored. Example: current {1,0,0} merged with {0,1} gives
	 * {1,1,0}. The result is a fresh copy from getAchievements.
	 */
	public byte[] addAchievements(byte achieved[]) {
		synchronized (achievementLock) {
			if (achievements == null) {
				achievements = new byte[achievementCount.get()];
			}
			if (achieved != null) {
				for (int i = 0; i < achievements.length && i < achieved.length; i++) {
					achievements[i] = (byte) (achievements[i] & 1 | achieved[i] & 1);
				}

			}
			return getAchievements();
		}

	}

	/**
	 * save passes true and load passes false, so the suffix can differ between the name written
	 * and the name read; see getFileSuffix.
	 */
	final String getProfileFileName(boolean forSave) {
		return ProfileManager.e() + getFileSuffix(forSave) + getProfileRMSID();
	}

	final Hashtable getProperties() {
		return properties;
	}

	/**
	 * A null prefix or suffix skips that test, so listKeys(null, null) returns every key, in
	 * Hashtable enumeration order.
	 */
	final Vector listKeys(String prefix, String suffix) {

		synchronized (properties) {

			Vector vector = new Vector();
			Enumeration enumeration = properties.keys();

			String key;
			while (enumeration.hasMoreElements()) {
				key = (String) enumeration.nextElement();
				if (prefix != null && !key.startsWith(prefix)) {
					continue;
				}
				if (suffix != null && !key.endsWith(suffix)) {
					continue;
				}
				vector.addElement(key);
			}
			return vector;
		}
	}

	/**
	 * Runs only when identity is non-null and its id converts to 0 or more. The result depends
	 * only on that check, because any exception while reading is caught inside. The read order
	 * must match save: version, properties, achievement length and bytes, then onLoad.
	 */
	final boolean load(String identity[]) {
		boolean loaded = false;
		synchronized (achievementLock) {
			if (identity != null && Utils.str2int(identity[0], -1) >= 0) {
				setIdentity(identity);
				try {
					DataInputStreamEx in = Utils.loadData(getProfileFileName(false));
					int dataVersion = in.readInt();
					readProperties(in);
					byte achieved[] = new byte[in.readInt()];
					in.readFully(achieved);
					addAchievements(achieved);
					onLoad(in, dataVersion);
					Utils.closeInputStream(in);
				} catch (Exception e) {

				}
				loaded = true;

			}
			return loaded;
		}

	}

	final String getFileSuffix(boolean forSave) {
		// forSave selects the first byte array only when HCLib.isDefUp() also returns true; every
		// other call uses the second.
		if (forSave && HCLib.isDefUp()) {
			byte bytes[] = {0, 1, 46};
			return Utils.utfBytes2String(bytes, true);
		} else {
			byte bytes[] = {0, 1, 95};
			return Utils.utfBytes2String(bytes, true);
		}

	}

	/**
	 * Deletes data under the current load-form name before resetting the id and name to "-1", so
	 * getProfileFileName still sees the old id.
	 */
	final void clearProfile() {
		Utils.deleteData(getProfileFileName(false));
		String identity[] = new String[2];
		identity[0] = "-1";
		identity[1] = "-1";
		setIdentity(identity);
	}


	/**
	 * Hook checked by setPermanentProperty; returning true turns that write into a no-op. The
	 * default allows every write.
	 */
	boolean isReadOnly(String key, String value) {
		return false;
	}
	/**
	 * Score keys nest the score prefix inside the permanent prefix; stripping both leaves the bare
	 * names that were passed to setScore.
	 */
	String[] getScoreNames() {
		String names[];
		synchronized (properties)
		{
			Vector vector = listKeys("_9dTyU89__9fYYScR01_", null);
			names = new String[vector.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = ((String) vector.elementAt(i)).substring("_9dTyU89__9fYYScR01_".length());
			}
		}
		return names;
	}


	public boolean getAchievement(int id) {
		synchronized (achievementLock) {
			boolean achieved = false;
			if (achievements == null) {
				achievements = new byte[achievementCount.get()];
			}
			if (id >= 0 && id < achievements.length && achievements[id] == 1) {
				achieved = true;
			}
			return achieved;
		}

	}

	/**
	 * Copies into an array sized by the current shared count, so callers can change the result
	 * without touching this profile.
	 */
	public byte[] getAchievements() {
		synchronized (achievementLock) {
			if (achievements == null) {
				achievements = new byte[achievementCount.get()];
			}
			byte[] ret = new byte[achievementCount.get()];
			System.arraycopy(achievements, 0, ret, 0, achievements.length);
			return (ret);
		}

	}

	protected String getDefString() {
		return Utils.i();
	}


	/**
	 * Returns a new String copy of the stored value, or null when the key is absent.
	 */
	public final String getExtraData(String key) {

		synchronized (properties) {
			String value = (String) properties.get(key);
			return value != null ? new String(value) : null;
		}

	}

	public final int getPermanentProperty(String name, int defaultValue) {
		return Utils.str2int(getPermanentProperty(name), defaultValue);
	}

	/**
	 * Strips the one-character flag. Example: setPermanentProperty("coins", 5, true) stores "15"
	 * under the prefixed key, and this returns "5".
	 */
	public final String getPermanentProperty(String name) {

		synchronized (properties) {
			String value = getExtraData("_9dTyU89_" + name);
			if (value != null) {
				value = value.substring(1);
			}
			return value;
		}

	}

	/**
	 * Compares the stripped value with "1". setPermanentProperty(name, true, false) stores "01",
	 * which reads back as true; an absent key yields defaultValue.
	 */
	public final boolean getPermanentProperty(String name, boolean defaultValue) {
		String value = getPermanentProperty(name);
		return value != null ? "1".equals(value) : defaultValue;
	}

	public final String getProfileName() {
		return profileName != null ? new String(profileName) : null;
	}

	protected final int getProfileRMSID() {
		return profileRmsId;
	}


	/**
	 * Reads through the permanent-property path with default 0; setScore stores scores flagged.
	 */
	public int getScore(String name) {
		synchronized (achievementLock) {
			return getPermanentProperty("_9fYYScR01_" + name, 0);
		}
	}


	public final void reload() {
		synchronized (achievementLock) {
			load(getIdentity());
		}
	}

	/**
	 * Builds the whole record in memory and hands it to Utils.saveData only after onSave returns;
	 * any exception before that skips the write.
	 */
	public final void save() {
		synchronized (achievementLock) {
			ByteArrayOutputStream bytes;
			DataOutputStreamEx out;
			try {
				bytes = new ByteArrayOutputStream();
				out = new DataOutputStreamEx(bytes);
				out.writeInt(version);
				writeProperties(out, false);
				byte achieved[] = getAchievements();
				out.writeInt(achieved.length);
				out.write(achieved);
				onSave(out);
				Utils.l();

				Utils.closeOutputStream(out);
				Utils.saveData(getProfileFileName(true), bytes.toByteArray());
			} catch (Exception e) {

			}

		}

	}

	public final void setPermanentProperty(String name, int value, boolean flagged) {
		setPermanentProperty(name, "" + value, flagged);
	}

	public final void setPermanentProperty(String name, String value, boolean flagged) {
		synchronized (properties) {
			if (!isReadOnly(name, value)) {
				// Prepends "1" when flagged and "0" otherwise; a null value removes the property.
				String stored = value != null ? (flagged ? "1" : "0") + value : null;
				putExtraData("_9dTyU89_" + name, stored);
			}
		}
	}

	public final void setPermanentProperty(String name, boolean value, boolean flagged) {
		setPermanentProperty(name, value ? "1" : "0", flagged);
	}

	/**
	 * Example: setScore("level1", 300) stores "1300" under the permanent prefix, then the score
	 * prefix, then "level1".
	 */
	public void setScore(String name, int score) {
		synchronized (achievementLock) {
			setPermanentProperty("_9fYYScR01_" + name, score, true);
		}
	}

	/**
	 * Records which of the two profile commands was chosen in the shared commandResult field.
	 */
	static final class CommandHandler
			implements CommandListener {
		private final XInt[] values;

		final XInt[] getValues() {
			return values;
		}

		public void commandAction(Command command, Displayable displayable) {
            if (command == PlayerProfile.okCommand || command == Alert.DISMISS_COMMAND) {
                PlayerProfile.commandResult = 1;
            } else if (command == PlayerProfile.cancelCommand) {
                PlayerProfile.commandResult = 2;
            }
		}

		CommandHandler() {
			values = XInt.createArray(6, 6);
		}

	}

}
