/*
 * Holds one player's progress and moves it both ways between a save buffer and the shared gameData
 * object. onSave writes four counters, then a nested buffer with the config version, lessons,
 * awards, shop and farm arrays, per-level status and time tables, raw game state, last day and
 * force time. onLoad reads the same fields back in the same order, so the two must change
 * together. setGameData copies gameData into the profile, and getGameData resets gameData and
 * pushes the profile's fields back before calling loadGame. onActivate makes the profile the
 * static active one.
 */
package com.mg.games.ourfarm;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.MG_DATA_BUFFER;

public class MGProfile extends MG_PROFILE
{
	/**
	 * Counts the names given out by getNextProfileName; it is static and starts at 0 on each run,
	 * so the numbering is not kept across launches.
	 */
	private static int profileIndex = 0;
	
	public static MGProfile active = null;
	
	public int Game_Booster = 0;
	public int Game_Coin = 0;
	public int Game_Force = 0;
	public int flags = 0;
	
	public int[] lessons; 
	public boolean lessonsComplete;
	
	private int[][] awards;
	
	private int[] shopLevel;
	private int[] farmAvail;
	
	private int[][] lvlStatus;
	private int[][] lvlTime;
	
	private byte[] gameState;
	private int lastDay;
	private long forceTime;
	
	public String[][] scores;
	
	/**
	 * True until data is read from a file or built from a new game; onActivate and onSave both
	 * test it.
	 */
	private boolean emptyProfile;
	
	
	public static final int FLAG_ANY_PURCHASE = 1;
	public static final int FLAG_FULL_VERSION = 2;
	
	
	public MGProfile()
	{
		MG_LOG.Print("MGProfile.Profile()");
		emptyProfile = true;
	}
	
	public static String getNextProfileName()
	{
		// Pre-increments first, so the first call gives PLAYER1 and the second PLAYER2.
		return "PLAYER" + (++profileIndex);
	}
	
	public String getCurProfileName()
	{
		return getProfileName();
	}
	
	public boolean isFullVersion()
	{
		return true;
	}
	
	
	protected void onActivate()
	{
		MG_LOG.Print("Profile.onActivate: " + this.getCurProfileName());
		active = this;
		// A profile with no data file starts from a new game, as onSave does, so getGameData
		// hands over filled arrays.
		if(emptyProfile)
		{
			gameData.initNewGame();
			setGameData();
			emptyProfile = false;
		}
		getGameData();
	}
	
	protected void onLoad(MG_DATA_BUFFER dis)
	{
		MG_LOG.Print("Profile.onLoad: " + this.getCurProfileName() + " -------------------------------------");
		
		int res = dis.getSize();
		MG_LOG.Print(" res: " + res);
		
		// No file on disk gives an empty buffer. The profile stays marked empty, and onActivate or
		// onSave fills it from a fresh game.
		if(res <= 0)
		{
			MG_LOG.Print(" data null");
			emptyProfile = true;
			return;
		}
		
		Game_Booster = dis.readInt();
		Game_Coin = dis.readInt();
		Game_Force = dis.readInt();
		flags = dis.readInt();
		
		MG_DATA_BUFFER db = dis.readDataBuffer();
		res = db.getSize();
		MG_LOG.Print(" data size: " + res);
		
		// The stored version is only logged; every field after it is read in the fixed order
		// onSave writes.
		int ver = Globals.readConfigVersion(db);
		MG_LOG.Print(" data version: " + ver);
		
		
		lessonsComplete = db.readBoolean();
		lessons = db.readIntArray();
		
		MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(db.readArray());
		int count = dbawd.read();
		awards = new int[count][];
		for(int i = 0; i < count; i++)
			awards[i] = dbawd.readIntArray();
		
		// Zeroes entry 1 of award row 11 on every load; that row must exist with at least two
		// entries, or this throws.
		awards[11][1] = 0;
		
		
		shopLevel = db.readIntArray();
		farmAvail = db.readIntArray();
		
		
		// One count sizes both level tables; all status rows come first, then all time rows.
		count = db.read();
		lvlStatus = new int[count][];
		lvlTime = new int[count][];
		
		for(int i = 0; i < count; i++)
			lvlStatus[i] = db.readIntArray();
		
		for(int i = 0; i < count; i++)
			lvlTime[i] = db.readIntArray();
		
		
		gameState = db.readArray();
		
		lastDay = db.readInt();
		forceTime = db.readLong();
		
		emptyProfile = false;
		MG_LOG.Print("Profile.onLoad: OK ---------------------------------");
	}

	
	protected void onSave(MG_DATA_BUFFER dos)
	{
		MG_LOG.Print("Profile.onSave:" + this.getCurProfileName() + " -------------------------------------");
		
		if(emptyProfile)
		{
			MG_LOG.Print("Profile.onSave: Profile is empty. Init new game data");
			gameData.initNewGame();
			setGameData();
			
			emptyProfile = false;
		}
		
		
		dos.write(Game_Booster);
		dos.write(Game_Coin);
		dos.write(Game_Force);
		dos.write(flags);
		
		
		// Game fields go into a nested buffer, which onLoad reads back with readDataBuffer after
		// the four plain ints.
		MG_DATA_BUFFER db = new MG_DATA_BUFFER(65536);
		Globals.writeConfigVersion(db);
		
		db.write(lessonsComplete);
		db.write(lessons);
		
		MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(4096);
		int count = awards.length;
		// Counts are stored in one byte each, so the award and level row counts must fit in a byte
		// to survive a save and load.
		dbawd.write((byte)count);
		for(int i = 0; i < count; i++)
			dbawd.write(awards[i]);
		db.write(dbawd.getData());
		
		db.write(shopLevel);
		db.write(farmAvail);
		
		
		count = lvlStatus.length;
		db.write((byte)count);
		
		for(int i = 0; i < count; i++)
			db.write(lvlStatus[i]);
		
		for(int i = 0; i < count; i++)
			db.write(lvlTime[i]);
		
		
		db.write(gameState);
		
		db.write(lastDay);
		db.write(forceTime);
		
		
		byte[] data = db.getData();
		dos.write(data);
		
		MG_LOG.Print(" data size: " + data.length);
		MG_LOG.Print("Profile.onSave: OK -------------------------------------");
	}
	
	
	
	public void getGameData()
	{
		// gameData is reset, then given the profile's own arrays rather than copies, so both share
		// them until the next setGameData.
		gameData.initNewGame();
		
		gameData.Gamer_Name = this.getProfileName();
		gameData.money = Game_Coin;
		
		gameData.shopLevel = shopLevel;
		gameData.farmAvail = farmAvail;
		
		gameData.lvlStatus = lvlStatus;
		gameData.lvlTime = lvlTime;
		gameData.awardState = awards;
		
		// awardState is the profile's awards array, so this also zeroes the profile's entry.
		gameData.awardState[11][1] = 0;
		
		gameData.gameState = gameState;
		
		gameData.lastDay = lastDay;
		gameData.force = forceTime;
		
		gameData.loadGame();
	}
	
	
	public void setGameData()
	{
		Game_Booster = gameData.Game_Booster;
		Game_Coin = gameData.money;
		
		// clone copies only the outer arrays: the rows of lvlStatus, lvlTime and awards stay
		// shared with gameData, and gameState is taken by reference.
		shopLevel = gameData.shopLevel.clone();
		farmAvail = gameData.farmAvail.clone();
		
		lvlStatus = gameData.lvlStatus.clone();
		lvlTime = gameData.lvlTime.clone();
		awards = gameData.awardState.clone();
		
		gameState = gameData.gameState;
		lastDay = gameData.lastDay;
		forceTime = gameData.force;
	}
	
}
