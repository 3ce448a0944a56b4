/*
 * Keeps the list of player profiles as static state and maps each list position to a save file.
 * The index file mgffprof in sav/ holds the count, the active position and the names, and each
 * profile's own data sits in <position>.dat. initManager must run before any other call, since it
 * creates the list and records the class that createProfile instantiates. Activation runs through
 * activateProfile, which saves the outgoing profile, feeds the new one's file to onLoad, calls
 * onActivate and rewrites the index.
 */
package com.mg.games.ourfarm;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;

import java.util.Vector;

public class MG_PROFILE_MANAGER
{
	private static MG_RM rm;
	
	private static int activeProfileIndex;
	private static Vector<MG_PROFILE> profiles;
	
	/**
	 * Class that createProfile instantiates by reflection; it needs a public no-argument
	 * constructor.
	 */
	private static Class profileClass;
	
	private static String savePath = "sav/";
	
	
	public static void initManager(Class clazz)
	{
		MG_LOG.Print("MG_PROFILE_MANAGER.initManager()");
		activeProfileIndex = -1;
		profiles = new Vector<MG_PROFILE>();
		
		profileClass = clazz;
		
		// loadProfiles fails only when the index file is missing; the index then written holds
		// count 0 and active -1.
		if(!loadProfiles())
			saveProfiles();
	}
	
	private static boolean loadProfiles()
	{
		boolean res;
		String fileProf = "mgffprof";
		
		byte[] data = MG_RM.LoadData(savePath, fileProf);
		if(data == null)
		{
			res = false;
		}
		else
		{
			MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
			
			int count = db.readInt();
			int active = db.readInt();
			
			for(int i = 0; i < count; i++)
			{
				String profileName = db.readString();
				
				MG_PROFILE profile = createProfile();
				profile.setName(profileName);
				profiles.add(profile);
			}
			
			// activeProfileIndex is still -1 here, so nothing is saved before loading; a stored -1
			// activates nothing.
			activateProfile(active);
			
			res = true;
		}
		
		return res;
	}
	
	
	private static void saveProfiles()
	{
		String fileProf = "mgffprof";
		
		MG_DATA_BUFFER db = new MG_DATA_BUFFER(8192);
		
		int count = profiles.size();
		db.write(count);
		db.write(activeProfileIndex);
		
		for(int i = 0; i < count; i++)
		{
			MG_PROFILE profile = profiles.get(i);
			String profileName = profile.getName();
			
			db.write(profileName);
		}
		
		MG_RM.SaveData(savePath, fileProf, db.getData());
	}
	
	
	private static MG_PROFILE createProfile()
	{
		MG_PROFILE profile = null;
		
		try
		{
			// Any reflection failure is printed and yields null, which newProfile turns into -1.
			profile = (MG_PROFILE)profileClass.newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return profile;
	}
	
	
	public static int newProfile(String name)
	{
		int index;
		MG_PROFILE profile = createProfile();
		
		if(profile == null)
		{
			index = -1;
		}
		else
		{
			profile.setName(name);
			
			index = profiles.size();
			profiles.add(profile);
			
			// Activation first saves the previously active profile; the new one is then written at
			// once, so its <index>.dat exists.
			activateProfile(index);
			saveProfile(index);
		}
		
		return index;
	}
	
	
	public static boolean nameExists(String name)
	{
		boolean res = false;
		
		int count = profiles.size();
		for(int i = 0; i < count; i++)
		{
			String n = profiles.get(i).getProfileName();
			if(n.equals(name))
			{
				res = true;
				break;
			}
		}
		
		return res;
	}
	
	
	public static int getActiveProfileIndex()
	{
		return activeProfileIndex;
	}
		
	
	public static void saveProfile(MG_PROFILE profile)
	{
		if(profile != null)
		{
			// A profile not in the list gives -1 and is not written.
			int index = getProfileIndex(profile);
			if(index >= 0)
			{
				MG_DATA_BUFFER db = new MG_DATA_BUFFER(65536);
				
				profile.onSave(db);
				
				String fileProf = "" + index + ".dat";
				MG_RM.SaveData(savePath, fileProf, db.getData());
			}
		}
	}
	
	
	public static void saveProfile(int index)
	{
		if(index >= 0)
		{
			MG_PROFILE profile = profiles.get(index);
			
			MG_DATA_BUFFER db = new MG_DATA_BUFFER(65536);
			
			profile.onSave(db);
			
			String fileProf = "" + index + ".dat";
			MG_RM.SaveData(savePath, fileProf, db.getData());
		}
	}
	
	
	public static void activateProfile(int index)
	{
		// -1 (an empty list) activates nothing.
		if(index < 0)
			return;
		
		// The outgoing profile is written before its index is replaced; with -1 nothing is saved.
		saveProfile(activeProfileIndex);
		
		MG_PROFILE profile = profiles.get(index);
		
		String fileProf = "" + index + ".dat";
		byte[] data = MG_RM.LoadData(savePath, fileProf);
		
		profile.onLoad(data == null ? new MG_DATA_BUFFER() : new MG_DATA_BUFFER(data));
		
		profile.onActivate();
		
		activeProfileIndex = index;
		
		saveProfiles();

	}
	
	
	public static void deleteProfile(int index)
	{
		if(index >= 0 && index < profiles.size())
		{
			profiles.remove(index);
			int count = profiles.size();
			
			// Data files follow list positions, so each later file moves down one, and the last
			// slot is left empty (an empty file loads as a new profile).
			for(int i = index; i <= count; i++)
			{
				// Example: with 0.dat to 2.dat and index 1 removed, count is 2, so 2.dat is copied
				// to 1.dat and the missing 3.dat leaves 2.dat empty.
				byte[] data = MG_RM.LoadData(savePath, "" + (i + 1) + ".dat");
				MG_RM.SaveData(savePath, "" + i + ".dat", data == null ? new byte[0] : data);
			}
			
			if(index == activeProfileIndex)
			{
				// Cleared first so activateProfile does not save the profile that has just moved
				// into this slot over its shifted file. The same slot is then activated, or the
				// new last one; an empty list gives -1.
				activeProfileIndex = -1;
				activateProfile(index >= count ? count - 1 : index);
			}
			else if(index < activeProfileIndex)
			{
				// An active profile after the removed one has moved down one place.
				activeProfileIndex--;
			}
			
			saveProfiles();
		}
	}
	
	
	public static String getNameByIndex(int index)
	{
		return profiles.get(index).getProfileName();
	}
	
	
	public static String[] getProfileNames()
	{
		int count = profiles.size();
		String[] names = new String[count];
		
		for(int i = 0; i < count; i++)
			names[i] = profiles.get(i).getProfileName();
		
		return names;
	}
	
	
	public static int getProfileIndex(MG_PROFILE profile)
	{
		return profiles.indexOf(profile);
	}
	

}
