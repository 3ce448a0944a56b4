// Stand-in for the SDK's ProfileManager: a registry of local profiles kept in app-private storage.
package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class ProfileManager {
	private static final String REGISTRY = "profiles.lst";
	// identities {id, name} in creation order
	private static final Vector<String[]> profiles = new Vector<String[]>();
	private static int activeIndex = -1;
	private static PlayerProfile active;

	// prefix of profile record names
	static String e() {
		return "profile_";
	}

	// HCLib.ready: reads the registry and activates the profile that was active last
	static void restore() {
		profiles.clear();
		activeIndex = -1;
		active = null;
		int last = -1;
		try {
			DataInputStreamEx in = Utils.loadData(REGISTRY);
			for (int n = in.readInt(); n > 0; n--) {
				profiles.addElement(new String[] {"" + in.readInt(), in.readXUTF()});
			}
			last = in.readInt();
			in.close();
		} catch (Exception ex) {
		}
		activateProfile(last);
	}

	public static void newProfile(String name) {
		int id = 0;
		for (int i = 0; i < profiles.size(); i++) {
			id = Math.max(id, Utils.str2int(profiles.elementAt(i)[0], 0) + 1);
		}
		PlayerProfile profile = create(new String[] {"" + id, name});
		if (profile == null) {
			return;
		}
		// saved first: a profile that was never saved would activate with no game data
		profile.save();
		profiles.addElement(profile.getIdentity());
		activateProfile(profiles.size() - 1);
	}

	public static String[] getProfileNames() {
		String[] names = new String[profiles.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = profiles.elementAt(i)[1];
		}
		return names;
	}

	public static int getActiveProfileIndex() {
		return activeIndex;
	}

	public static String getNameByIndex(int index) {
		return index >= 0 && index < profiles.size() ? profiles.elementAt(index)[1] : null;
	}

	public static void activateProfile(int index) {
		if (index < 0 || index >= profiles.size()) {
			return;
		}
		PlayerProfile profile = create(null);
		if (profile == null) {
			return;
		}
		if (active != null) {
			active.onDeactivate();
		}
		profile.load(profiles.elementAt(index));
		active = profile;
		activeIndex = index;
		saveRegistry();
		profile.onActivate();
	}

	public static void deleteProfile(int index) {
		if (index < 0 || index >= profiles.size()) {
			return;
		}
		PlayerProfile profile = index == activeIndex ? active : create(profiles.elementAt(index));
		if (profile != null) {
			profile.clearProfile();
			profile.onDelete();
		}
		profiles.removeElementAt(index);
		if (index == activeIndex) {
			active = null;
			activeIndex = -1;
			activateProfile(Math.min(index, profiles.size() - 1));
		} else if (index < activeIndex) {
			activeIndex--;
		}
		saveRegistry();
	}

	// an instance of the class given to HCLib.init, with the identity when one is given
	private static PlayerProfile create(String[] identity) {
		try {
			PlayerProfile profile = (PlayerProfile) HCLib.profileClass.getDeclaredConstructor().newInstance();
			if (identity != null) {
				profile.setIdentity(identity);
			}
			return profile;
		} catch (Exception ex) {
			return null;
		}
	}

	private static void saveRegistry() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStreamEx out = new DataOutputStreamEx(bytes);
			out.writeInt(profiles.size());
			for (int i = 0; i < profiles.size(); i++) {
				out.writeInt(Utils.str2int(profiles.elementAt(i)[0], -1));
				out.writeXUTF(profiles.elementAt(i)[1]);
			}
			out.writeInt(activeIndex);
			out.close();
			Utils.saveData(REGISTRY, bytes.toByteArray());
		} catch (Exception ex) {
		}
	}
}
