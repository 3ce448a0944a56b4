/*
 * Bridges an SDK profile and the game's shared gameData object, holding nine XInt counters plus
 * arrays of farm, shop, lesson and level progress. onActivate copies the stored values into
 * gameData through getGameData, and setGameData copies them back before onSave writes them. Saving
 * and loading use a versioned MG_DATA_BUFFER blob that writeGameData and readGameData must produce
 * and consume in exactly the same field order; returnTimeInGame walks that same layout. Purchases
 * start on a background thread in buyProduct and are credited in onPurchaseStateChanged, while SDK
 * result callbacks post engine messages and onProfileSynchronization merges two profiles by
 * keeping the better value of each field.
 */
package com.mg.games.ourfarm;

import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProductDetails;
import com.jalrorel.sdk.XInt;
import com.jalrorel.sdk.YourCraftException;
import com.jalrorel.sdk.YourCraftProfile;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuMoneyBox;

import java.io.IOException;
import java.util.Hashtable;

public class Profile extends YourCraftProfile {
	public static final String HIGHSCORES_ID = "highscores";
	/**
	 * Bit values combined into flags; synchronization ORs the flags of both profiles, so a bit set
	 * on either side survives the merge.
	 */
	public static final int FLAG_ANY_PURCHASE = 0x00000001;
	public static final int FLAG_FULL_VERSION = 0x00000002;
	
	/**
	 * Set by onActivate; buyProduct's thread calls purchaseProduct on it, so it must be non-null
	 * before any purchase starts.
	 */
	public static Profile active = null;
	/**
	 * Product index handed from buyProduct to its worker thread, which reads it when the thread
	 * runs rather than when it is created.
	 */
	static int indexBuy = 0;

	public XInt Game_Booster = new XInt(0);
	public XInt Game_Coin = new XInt(0);
	public XInt Game_Force = new XInt(0);
	public XInt Game_ForceMax = new XInt(0);
	public XInt Game_VIPCOIN = new XInt(0);
	public XInt Game_TIMEBONUS = new XInt(0);
	public XInt Game_DAYLYBONUS = new XInt(0);
	public XInt Game_FirstStart = new XInt(0);
	/**
	 * Fifteen entries, one per product index 0 to 14, the same range canApplyProduct accepts.
	 */
	public XInt flags = new XInt(0);

	private int[][] awards;
	private int[] shopLevel;
	public int[] lessons;
	private int[] shopCheckBox;
	private int[] farmAvail;
	private int[] lessonState;
	private int[][] lvlStatus;
	private int[][] lvlTime;
	private int[][] lvlFirst;
	private int[][] lvlEnd;
	private byte[] gameState;
	private int lastDay;
	private long forceTime;
	private long[] timeVIP;
	private int[] paramPlus;

	public boolean lessonsComplete;
	public String[][] scores;
	
	public static int[][] awardsPreLoad;
	
	public static ProductDetails[] productDetails;
	public static int farmIndex;
	public static int levelIndex;
	private static int purchaseFrom;
	private static int profileIndex;
	
	private static float[] infoProduct = {
		0.60f, 6.10f, 1.80f, 15.35f,  3.10f,
		1.80f, 15.35f, 0.60f, 30.69f, 3.10f,
		6.10f, 30.69f, 1.20f, 1.20f, 0.60f
	};
	
	/**
	 * Capacity of the buffers written by onSave and savedata_toByteArray, and the most bytes
	 * onLoad reads in its single read call.
	 */
	private int SIZE_BUFFER = 65536;
	/**
	 * Config version read by ByteArray_toSavedata; readGameData consults it only when isAddAward
	 * is false, to decide whether an awards block follows the lessons array.
	 */
	private int ver = 0;

	/**
	 * True until real data has been loaded or created; onSave uses it to build a new game before
	 * writing, and synchronization ignores an empty partner profile.
	 */
	private boolean emptyProfile; 

	public Profile() {
		MG_LOG.Print( "Profile.Profile()" );
		emptyProfile = true;
	}

	public static String getNextProfileName() {
		// Pre-increment makes the first name PLAYER1; the counter is static, so names keep rising
		// across all instances.
		return "PLAYER" + ++profileIndex;
	}

	public static void buyProduct(int index, int from) {
			purchaseFrom = from;
			indexBuy = index;
			Thread tr = new Thread(new Runnable() {
				public void run() {
					active.purchaseProduct(indexBuy);
				}
			});
			tr.start();
	}

	public boolean isFullVersion() {
		// The ternary binds after the &&: the result is true whenever product 0 is not supported
		// or gameData forces the full version, otherwise it follows the FULL_VERSION global
		// property, which defaults to false.
		return isProductSupported(0) && !gameData.isForceFullVersion ? HCLib.getGlobalProperty("FULL_VERSION", false) : true;
	}
	
	public boolean isAnyPurchase() {
		// A purchase counts if the flag bit is set, if the global property recorded one, or if the
		// full version applies.
		return (flags.get() & FLAG_ANY_PURCHASE) != 0 || HCLib.getGlobalProperty("ANY_PURCHASE", false) || isFullVersion();
	}
	
	protected boolean canApplyProduct(int product_n) {
		return product_n >= 0 && product_n <= 14;
	}
	
	protected void onReceiveBonuses(Hashtable bonuses) {
	}

	protected void onAuthorizationFormResult(Object obj, YourCraftException yce) {
		MG_LOG.Print( "===============================================================" );
		MG_LOG.Print( "onAuthorizationFormResult: YourCraftException: " + yce );
		if (yce!=null) MG_LOG.Print( yce.getMessage() );
		MG_LOG.Print( "===============================================================" );
		
		// A null exception means the form succeeded; a user cancel gets its own message, and both
		// the not-permitted case and every other failure post the same id.
		if(yce == null) {
			MG_ENGINE.AddMessage(new int[]{ 51, 2002});
		} else if(yce.isUserCanceled()) {
			MG_ENGINE.AddMessage(new int[]{ 51, 2003});
		} else if (yce.isNotPermitted()) {
        	MG_LOG.Print( "onAuthorizationFormResult: isNotPermitted" );
        	MG_ENGINE.AddMessage(new int[]{ 51, 2004});
		} else {
			MG_ENGINE.AddMessage(new int[]{ 51, 2004});
		}
	}

	protected void onSyncToServerResult(Object obj, YourCraftException yce) {
		MG_LOG.Print( "===============================================================" );
		MG_LOG.Print( "onSyncToServerResult: YourCraftException: " + yce );
		if (yce!=null) MG_LOG.Print( yce.getMessage() );
		MG_LOG.Print( "===============================================================" );
		
		if(yce == null) {
			MG_ENGINE.AddMessage(new int[]{ 51, 2007});
		} else {
			MG_ENGINE.AddMessage(new int[]{ 51, 2008});
		}
	}
	
	protected void onLoadFromServerResult(boolean success, Object tag, YourCraftException yce) {
        MG_LOG.Print( "Profile.onLoadFromServerResult: " + getCurProfileName() + " -------------------------------------" );
		MG_ENGINE.AddMessage(new int[]{ 51, 2005 });
	}
	
	protected void onPurchaseStateChanged(int product_n, int purchase_state, int code) {
		// Current next level, attached to every analytics event logged below.
		int lvl = gameData.getNextLevel(0);
		// state 0: purchase completed
		if (purchase_state == 0) {
			// Per-product purchase counters start at paramPlus index 5, so buying product 3
			// increments paramPlus[8].
			if (product_n >= 0 && product_n < 24)
				gameData.paramPlus[product_n+5]++;
			// paramPlus[4] marks that the conversion event was already logged, so it fires only on
			// the first completed purchase.
			if(gameData.paramPlus[4] == 0){
				gameData.paramPlus[4] = 1; 
				Globals.logEventNew(Globals.user_paid_converted, new int[]{lvl, product_n});
			}
			
				// Product 14 sets paramPlus[2] to 1 and buys money box 0; because it lies outside
				// 0 to 11 it skips the currency block below.
				if (product_n == 14) {
					MenuMoneyBox.isAddEffect = 0;
					gameData.paramPlus[2] = 1;
					gameData.buyMoneyBox(0);
					Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 2});
					flags.set(flags.get() | FLAG_ANY_PURCHASE);
					HCLib.setGlobalProperty("ANY_PURCHASE", true);
					HCLib.saveGlobalProperties();
				} if (product_n >= 0 && product_n <= 11){
					MenuMoneyBox.isAddEffect = product_n;
					// While paramPlus[2] is still 0 the effect index is shifted by one; for
					// example product 3 gives isAddEffect 2 after product 14 was bought, 3 before.
					int i = 0;
					if(gameData.paramPlus[2] == 0)i = 1;
					// Products 0 and 7 match no branch, so they keep isAddEffect equal to their
					// own index, add no currency, and still set the purchase flag.
					if (product_n == 1) {
						gameData.Game_VIPCOIN += 240;
						MenuMoneyBox.isAddEffect = i+0;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 1});
					}
					if (product_n == 2) {
						gameData.Game_VIPCOIN += 720;
						MenuMoneyBox.isAddEffect = i+1;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 1});
					}
					if (product_n == 3) {
						gameData.Game_VIPCOIN += 1560;
						MenuMoneyBox.isAddEffect = i+2;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 1});
					}
					if (product_n == 4) {
						gameData.Game_VIPCOIN += 4200;
						MenuMoneyBox.isAddEffect = i+3;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 1});
					}
					if (product_n == 5) {
						gameData.Game_VIPCOIN += 9000;
						MenuMoneyBox.isAddEffect = i+4;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 1});
					}
					if (product_n == 6) {
						gameData.money += 3000;
						MenuMoneyBox.isAddEffect = i+5;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 0});
					}
					if (product_n == 8) {
						gameData.money += 30000;
						MenuMoneyBox.isAddEffect = i+6;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 0});
					}
					if (product_n == 9) {
						gameData.money += 69000;
						MenuMoneyBox.isAddEffect = i+7;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 0});
					}
					if (product_n == 10) {
						gameData.money += 200000;
						MenuMoneyBox.isAddEffect = i+8;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 0});
					}
					if (product_n == 11) {
						gameData.money += 480000;
						MenuMoneyBox.isAddEffect = i+9;
						Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 0});
					}
					
					flags.set(flags.get() | FLAG_ANY_PURCHASE);
					HCLib.setGlobalProperty("ANY_PURCHASE", true);
					HCLib.saveGlobalProperties();
				}
				// Product 13 adds three time bonuses; product 12 gets only its counter and the
				// save.
				if (product_n == 13) {
					gameData.Game_TIMEBONUS += 3;
					Globals.logEventNew(Globals.gettimerewindN_A, new int[]{lvl, 3});
					Globals.logEventNew(Globals.gettimerewindN_alter_A_N, new int[]{lvl, 3});
					Globals.logEventNew(Globals.iap_ok_lvlN, new int[]{lvl, 3});
					flags.set(flags.get() | FLAG_ANY_PURCHASE);
					HCLib.setGlobalProperty("ANY_PURCHASE", true);
					HCLib.saveGlobalProperties();
				}

			// Saves after every completed purchase, including products that matched no branch
			// above.
			gameData.saveUserData();
		}
	}

	protected void onEarnStateChanged(int product_n, int earn_state, int currency_amount, int code) {
	}
	
	public String getCurProfileName(){
		// Used only in log lines to identify which profile a callback belongs to.
		return getProfileName() + ", login: " + getYourCraftLogin();
	}

	protected void onActivate() {
		MG_LOG.Print( "Profile.onActivate: " + getCurProfileName() );
		active = this;
		// true copies the awards as well; ByteArray_toSavedata's path reads game data with false
		// and never calls getGameData.
		getGameData(true);
	}
 
	protected void onDemoDialog(String title, String text, String sms_num, String sms_text, String url) {
	}
	
	public void readGameData(MG_DATA_BUFFER db, boolean isAddAward){
		lessonsComplete = db.readBoolean();
        lessons = db.readIntArray();
        // Awards sit in a nested buffer whose first value is the row count; with isAddAward false
        // and ver 100 they go to the static awardsPreLoad, and with any other ver no awards block
        // is read at all.
        if(isAddAward){
        	MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(db.readArray());
	        int l = dbawd.read();
	        awards = new int[l][];
	        for (int i = 0; i < l; i++)
	        	awards[i] = dbawd.readIntArray();
        }else if(ver == 100){
        	MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(db.readArray());
	        int l = dbawd.read();
	        awardsPreLoad = new int[l][];
	        for (int i = 0; i < l; i++)
	        	awardsPreLoad[i] = dbawd.readIntArray();
        }
        shopLevel = db.readIntArray();
        shopCheckBox = db.readIntArray();
        farmAvail = db.readIntArray();
        lessonState = db.readIntArray(100);
        // Number of farms stored; the level arrays hold two farms, and each block of four arrays
        // is written farm by farm for all farms before the next block begins.
        int l = db.read();
        lvlStatus = new int[2][];
        lvlTime = new int[2][];
        lvlFirst = new int[2][];
        lvlEnd = new int[2][];
        int i;
        for (i = 0; i < l; i++){
        	lvlStatus[i] = db.readIntArray(1000);
        }
        for (i = 0; i < l; i++){
        	lvlTime[i] = db.readIntArray(1000);
        }
        for (i = 0; i < l; i++){
        	lvlFirst[i] = db.readIntArray(1000);
        }
        for (i = 0; i < l; i++){
        	lvlEnd[i] = db.readIntArray(1000);
        }
        // only one farm stored: create empty level data for the second farm
        if(l == 1){
        	int len = paramFarm.Level[1].length;
        	lvlStatus[1] = new int[len];
        	lvlTime[1] = new int[len];
        	lvlFirst[1] = new int[len];
        	lvlEnd[1] = new int[len];
        }
        gameState = db.readArray();
        lastDay = db.readInt();
        forceTime = db.readLong();
        
        // timeVIP and paramPlus are the last fields; when reading them throws, the catch leaves
        // them null and the checks below supply defaults of 7 longs and 100 ints.
        try{
        	timeVIP = db.readLongArray();
        }catch (Exception e) {
		}
        if (timeVIP == null || (gameData.timeVIP != null && gameData.timeVIP.length == 0))
        	timeVIP = new long[7];
        try{
        paramPlus = db.readIntArray();
        }catch (Exception e) {
		}
        if (paramPlus == null || (gameData.paramPlus != null && gameData.paramPlus.length == 0))
        	paramPlus = new int[100];
	}

	protected void onLoad(DataInputStreamEx disx, int data_version_n) throws IOException {
        MG_LOG.Print( "Profile.onLoad: " + getCurProfileName() + " -------------------------------------" );
        // No bytes available means nothing was saved for this profile, so it stays empty and
        // onSave later creates a new game.
        int res = disx.available();
        MG_LOG.Print( " res: " + res );
        if (res <= 0) {
        	MG_LOG.Print( " data null" );
        	emptyProfile = true;
        } else {
	        // The counters come first through XInt, in the same order onSave writes them; the
	        // remaining bytes are the game blob.
	        Game_Booster.readFrom(disx);
	        Game_Coin.readFrom(disx);
	        Game_Force.readFrom(disx);
	        Game_ForceMax.readFrom(disx);
	        Game_VIPCOIN.readFrom(disx);
	        Game_TIMEBONUS.readFrom(disx);
	        Game_DAYLYBONUS.readFrom(disx);
	        Game_FirstStart.readFrom(disx);
	        flags.readFrom(disx);
	        
	        byte data[] = new byte[SIZE_BUFFER];
	        res = disx.read(data); 
	        MG_LOG.Print( " data size: " + res );
	        MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
	        // This local ver shadows the field; readGameData runs with isAddAward true, so the
	        // field's value is not consulted here.
	        int ver = Globals.readConfigVersion(db);
	        MG_LOG.Print( " data version: " + ver );
			readGameData(db, true);
	        emptyProfile = false;
	        MG_LOG.Print( "Profile.onLoad: OK ---------------------------------" );
        }
        
	}
	
	protected void onGotProductsDetails(ProductDetails[] product_details, int monetization_type) {
		// Copies each element into the static productDetails array; an exception on one element
		// leaves that slot null and the loop continues.
		int n = product_details.length;
		productDetails = new ProductDetails[n];
		for (int i = 0; i < n; i++)
			try {
				productDetails[i] = product_details[i];
			} catch(Exception e) {}
	}

	protected void onProfileSynchronization(YourCraftProfile compare) {
		MG_LOG.Print( "Profile.onProfileSynchronization: " + getCurProfileName() + " -------------------------------------" );
		// The cast assumes the SDK hands back another Profile; a partner flagged empty leaves this
		// profile unchanged.
		Profile p = (Profile)compare;
		
		if (!p.emptyProfile) {
			Game_Booster.set(Math.max(Game_Booster.get(), p.Game_Booster.get()));
			Game_Coin.set(Math.max(Game_Coin.get(), p.Game_Coin.get()));
			Game_Force.set(Math.max(Game_Force.get(), p.Game_Force.get()));
			Game_ForceMax.set(Math.max(Game_ForceMax.get(), p.Game_ForceMax.get()));
			Game_VIPCOIN.set(Math.max(Game_VIPCOIN.get(), p.Game_VIPCOIN.get()));
			Game_TIMEBONUS.set(Math.max(Game_TIMEBONUS.get(), p.Game_TIMEBONUS.get()));
			Game_DAYLYBONUS.set(Math.max(Game_DAYLYBONUS.get(), p.Game_DAYLYBONUS.get()));
			Game_FirstStart.set(Math.max(Game_FirstStart.get(), p.Game_FirstStart.get()));
			flags.set(flags.get() | p.flags.get());
			
			// Only columns 0 and 1 of each award row are merged, each by taking the larger value;
			// the loop runs over this profile's row count.
			int l = awards.length;
			for (int i = 0; i < l; i++){
				int a = awards[i][0];
				int b = p.awards[i][0];
				awards[i][0] = Math.max(a, b);
				a = awards[i][1];
				b = p.awards[i][1];
				awards[i][1] = Math.max(a, b);
			}
	
			l = shopLevel.length;
			for (int i = 0; i < l; i++){
				int a = shopLevel[i];
				int b = p.shopLevel[i];
				shopLevel[i] = Math.max(a, b);
			}
	
			l = farmAvail.length;
			for (int i = 0; i < l; i++){
				int a = farmAvail[i];
				int b = p.farmAvail[i];
				farmAvail[i] = Math.max(a, b);
			}
	
			l = lessonState.length;
			for (int i = 0; i < l; i++){
				int a = lessonState[i];
				int b = p.lessonState[i];
				lessonState[i] = Math.max(a, b);
			}
			
			l = lvlStatus.length;
			for (int i = 0; i < l; i++){
				int n = lvlStatus[i].length;
				for (int j = 0; j < n; j++){
					int s = p.lvlStatus[i][j];
					// Status, first and end values take the larger entry, and zero on the other
					// side is ignored.
					if (s > 0 && lvlStatus[i][j] < s)
						lvlStatus[i][j] = s; 
					
					int t = p.lvlTime[i][j];
					// Time keeps the smallest non-zero value: local 0 and other 45 gives 45, local
					// 30 and other 45 stays 30.
					if (t > 0 && (lvlTime[i][j] == 0 || lvlTime[i][j] > t))
						lvlTime[i][j] = t;
					
					int f = p.lvlFirst[i][j];
					if (f > 0 && lvlFirst[i][j] < f)
						lvlFirst[i][j] = f;
					
					int e = p.lvlEnd[i][j];
					if (e > 0 && lvlEnd[i][j] < e)
						lvlEnd[i][j] = e; 
				}
			}
		}
	}

	public byte[] savedata_toByteArray() {
		// Unlike onSave, the counters go into the buffer itself, ahead of the config version,
		// which is the layout ByteArray_toSavedata and returnTimeInGame read.
		MG_DATA_BUFFER db = new MG_DATA_BUFFER(SIZE_BUFFER);
		db.write(Game_Booster.get());
		db.write(Game_Coin.get());
		db.write(Game_Force.get());
		db.write(Game_ForceMax.get());
		db.write(Game_VIPCOIN.get());
		db.write(Game_TIMEBONUS.get());
		db.write(Game_DAYLYBONUS.get());
		db.write(Game_FirstStart.get());
		db.write(flags.get());
		Globals.writeConfigVersion(db);
		// writeGameData writes the awards block whatever the flag, so this blob always contains
		// it.
		writeGameData(db, false);

		return db.getData();
	}

	public void ByteArray_toSavedata(byte data[]) {
			MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
	        Game_Booster.set(db.readInt());
	        Game_Coin.set(db.readInt());
	        Game_Force.set(db.readInt());
	        Game_ForceMax.set(db.readInt());
	        Game_VIPCOIN.set(db.readInt());
	        Game_TIMEBONUS.set(db.readInt());
	        Game_DAYLYBONUS.set(db.readInt());
	        Game_FirstStart.set(db.readInt());
	        flags.set(db.readInt());
	        ver = Globals.readConfigVersion(db);
			readGameData(db, false);
		}
	
	// skips the saved data up to paramPlus and returns its time-in-game entry
	public int returnTimeInGame(byte data[]){
		MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
        // Skips the nine counters that savedata_toByteArray writes before the version.
        for(int i=0; i<9; i++)db.readInt();
        int ver = Globals.readConfigVersion(db);
        db.readBoolean();
        db.readIntArray();
        if(ver == 100){
        	new MG_DATA_BUFFER(db.readArray());
        }
        db.readIntArray();
        db.readIntArray();
        db.readIntArray();
        db.readIntArray(100);
        // Each stored farm has four level arrays, so two farms mean eight arrays to skip.
        int l = db.read() * 4;
        for (int i = 0; i < l; i++)
        	db.readIntArray(1000);
        db.readArray();
        db.readInt();
        db.readLong();
        int param[];
        try{
        	// Data without timeVIP or paramPlus makes a read throw, and the method then reports 0.
        	db.readLongArray();
	        param = db.readIntArray();
	        if(param == null)return 0; 
        }catch (Exception e) {
			return 0;
		}
        return param[1];
	}

	public void writeGameData(MG_DATA_BUFFER db, boolean isAddAward){
		db.write(lessonsComplete);
		db.write(lessons);
		MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(4096);
		// Award rows go into a nested buffer with the row count written as a single byte, matching
		// the dbawd.read() in readGameData.
		int l = awards.length;
		dbawd.write((byte)l);
		for (int i = 0; i < l; i++)
			dbawd.write(awards[i]);
		db.write(dbawd.getData());
		db.write(shopLevel);
		db.write(shopCheckBox);
		db.write(farmAvail);
		db.write(lessonState);

		l = lvlStatus.length;
		// Farm count written as a byte ahead of the four level blocks; readGameData relies on this
		// count and this block order.
		db.write((byte)l);
		for (int i = 0; i < l; i++){
			db.write(lvlStatus[i]);
		}
		for (int i = 0; i < l; i++)
			db.write(lvlTime[i]);

		for (int i = 0; i < l; i++)
			db.write(lvlFirst[i]);

		for (int i = 0; i < l; i++)
			db.write(lvlEnd[i]);
		db.write(gameState);
		db.write(lastDay);
		db.write(forceTime);
		db.write(timeVIP);
		db.write(paramPlus);
	}
	
	protected void onSave(DataOutputStreamEx dosx) throws IOException {
		MG_LOG.Print( "Profile.onSave:" + getCurProfileName() + " -------------------------------------" );
		// Before the first save of an empty profile a new game is created and pulled into this
		// profile, so the arrays written below are not null.
		if(emptyProfile) {
			MG_LOG.Print( "Profile.onSave: Profile is empty. Init new game data" );
			gameData.initNewGame();
			setGameData();
			emptyProfile = false;
		}
        
		Game_Booster.writeTo(dosx);
        Game_Coin.writeTo(dosx);
        Game_Force.writeTo(dosx);
        Game_ForceMax.writeTo(dosx);
        Game_VIPCOIN.writeTo(dosx);
        Game_TIMEBONUS.writeTo(dosx);
        Game_DAYLYBONUS.writeTo(dosx);
        Game_FirstStart.writeTo(dosx);
        flags.writeTo(dosx);
                
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(SIZE_BUFFER);
        Globals.writeConfigVersion(db);
        // The version is written before the game data so onLoad can read it first.
        writeGameData(db, true);
        
        byte[] data = db.getData();
        dosx.write(data);
        
        MG_LOG.Print( " data size: " + data.length );
        MG_LOG.Print( "Profile.onSave: OK -------------------------------------" );
	}

	public void onSaveToServerResult(Object obj, YourCraftException yce) {
		MG_LOG.Print( "===============================================================" );
		MG_LOG.Print( "Profile.onSaveToServerResult: YourCraftException: " + yce );
		if (yce!=null) MG_LOG.Print( yce.getMessage() );
		MG_LOG.Print( "===============================================================" );
		
		if(yce == null) {
			MG_ENGINE.AddMessage(new int[]{ 51, 2011});
		}
	}
	
	protected void onSubmitServerScoresResult(int[] positions, Object tag, YourCraftException yce) {
		if (yce == null) {
			MG_ENGINE.AddMessage(new int[]{ 51, 2013});
		}
	}
	
	public void onGetServerScoresResult(String scores[][], Object tag, YourCraftException yce) {
		if (yce == null && scores!=null) {
			this.scores = scores;
			MG_ENGINE.AddMessage(new int[]{ 51, 2012});
		}
	}
	
	public void getGameData(boolean isAddAward){
		// Resets gameData to a new game first, then overwrites each field with this profile's
		// values.
		gameData.initNewGame();
		gameData.Gamer_Name = getProfileName();
		gameData.Game_Booster = Game_Booster.get();
		gameData.money = Game_Coin.get();
		gameData.Game_Force = Game_Force.get();
		gameData.Game_ForceMax = Game_ForceMax.get();
		gameData.Game_VIPCOIN = Game_VIPCOIN.get();
		gameData.Game_TIMEBONUS = Game_TIMEBONUS.get();
		gameData.Game_DAYLYBONUS = Game_DAYLYBONUS.get();
		gameData.Game_FirstStart = Game_FirstStart.get();
		// A maximum force below 5, such as the 0 of a fresh profile, resets both force values to
		// 5.
		if(gameData.Game_ForceMax < 5){
			gameData.Game_ForceMax = 5;
			gameData.Game_Force = 5;
		}
		// These arrays are assigned by reference, so gameData and this profile share them until
		// setGameData replaces the profile's copies.
		gameData.shopLevel = shopLevel;
		gameData.shopCheckBox = shopCheckBox;
		gameData.farmAvail = farmAvail;
		gameData.lessonState = lessonState;
		gameData.lvlStatus = lvlStatus;
		gameData.lvlTime = lvlTime;
		gameData.lvlFirst = lvlFirst;
		gameData.lvlEnd = lvlEnd;
		if(isAddAward){
			// Row 11 of the awards has its column 1 cleared; any exception here, such as null or
			// too few rows, is swallowed and leaves the rest of the copy intact.
			try{
				gameData.awardState = awards;
				gameData.awardState[11][1] = 0;
			}catch (Exception e) {}
		}
		gameData.gameState = gameState;
		gameData.lastDay = lastDay;
		gameData.force = forceTime;
		gameData.timeVIP = timeVIP;
		gameData.paramPlus = paramPlus;
	}
	
	public void setGameData(){
		Game_Booster.set(gameData.Game_Booster);
		Game_Force.set(gameData.Game_Force);
		Game_ForceMax.set(gameData.Game_ForceMax);
		Game_Coin.set(gameData.money);
		Game_VIPCOIN.set(gameData.Game_VIPCOIN);
		Game_TIMEBONUS.set(gameData.Game_TIMEBONUS);
		Game_DAYLYBONUS.set(gameData.Game_DAYLYBONUS);
		Game_FirstStart.set(gameData.Game_FirstStart);
		// clone copies only the outer array, so rows of the two-dimensional arrays stay shared
		// with gameData; gameState, timeVIP and paramPlus are taken by reference.
		shopLevel = gameData.shopLevel.clone();
		shopCheckBox = gameData.shopCheckBox.clone();
		farmAvail = gameData.farmAvail.clone();
		lessonState = gameData.lessonState.clone();
		lvlStatus = gameData.lvlStatus.clone();
		lvlTime = gameData.lvlTime.clone();
		lvlFirst = gameData.lvlFirst.clone();
		lvlEnd = gameData.lvlEnd.clone();
		awards = gameData.awardState.clone();
		gameState = gameData.gameState;
		lastDay = gameData.lastDay;
		forceTime = gameData.force;
		timeVIP = gameData.timeVIP;
		paramPlus = gameData.paramPlus;
	}
}
