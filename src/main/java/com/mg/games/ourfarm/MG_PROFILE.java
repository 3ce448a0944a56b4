package com.mg.games.ourfarm;

import com.mg.engine.utility.MG_DATA_BUFFER;

/**
 * Base of a local player profile kept by MG_PROFILE_MANAGER: a name and its save data.
 */
public abstract class MG_PROFILE
{
	private String name = "";

	public MG_PROFILE()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getProfileName()
	{
		return name;
	}

	// writes the profile's data
	protected abstract void onSave(MG_DATA_BUFFER db);

	// reads it back; an empty buffer (size 0) means no save yet
	protected abstract void onLoad(MG_DATA_BUFFER db);

	protected void onActivate()
	{
	}

	public void save()
	{
		MG_PROFILE_MANAGER.saveProfile(this);
	}
}
