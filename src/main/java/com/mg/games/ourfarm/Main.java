/*
 * Hosts the farm game in the engine's view and answers its lifecycle hooks. createApp picks a
 * language from the system locale, Init fixes a 1024x600 virtual screen scaled to the real one,
 * InitConfig and PostInit load settings and fade effects, and InitComplite loads farm data, resets
 * gameData and starts the optional SDK. Process then drives profile authorization through engine
 * messages of type 51, waiting out a short countdown before the form opens. The profile helpers do
 * nothing unless Globals.useHCSDK is set, and the music helpers keep isMusicPlaying so resumeApp
 * restarts only music that was playing.
 */
package com.mg.games.ourfarm;

import android.content.Intent;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_HCVIEW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.rendereffects.MG_BLACKOUT;
import com.mg.engine.rendereffects.MG_EFFECT;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import java.util.Locale;

public class Main extends MG_HCVIEW
{

	/**
	 * Index that was active when changePlayer started a new profile.
	 */
	private static int prevProfile		= -1;
	private static int newProfile		= -1;

	public static String langSystem 	= "";
	
	public static Class<?> classMain 	= null;
	
	public static boolean isMusicPlaying 	= false;
	public static int blendFunc			= 0;
	
	private MG_EFFECT modalShowEffect;
	private int LangugeBeforeChange;
	/**
	 * Position in Globals.langList chosen by createApp; it is -1 until then, which InitConfig
	 * skips.
	 */
	private int langIndex = -1;
	
	
	private boolean isInitComplete;
	
		
	public static void main(String[] args) 
	{
		Globals.useHCSDK = false;
		startApplication(new Main());
	}
	

	public MG_ABSTRACT_ENGINE getEngine() {return MG_ENGINE.getEngine(this);}
	
	public void createApp() 
	{
		MG_LOG.Print("Main.createApp");
		
		String lang = Locale.getDefault().getLanguage();
		langSystem = lang;
		
		int l = Globals.langList.length;
		
		langIndex = 1;
		
		// Case-insensitive match of the system language code against Globals.langList; with no
		// match, position 1 is kept.
		for(int i = 0; i < l; i++)
			if(Globals.langList[i].equalsIgnoreCase(lang)) 
			{ 
				langIndex = i; 
				break; 
			}
		
		if(langIndex == 9) 
			MG_ENGINE.Render.isChinaText = true;

		Globals.isConnectInternet = GameUtility.haveNetworkConnection();
		
		classMain = getClass();
	}
	
	public void pauseApp() 
	{
		MG_LOG.Print("Main.pauseApp()");
		
		try
		{
			// Pauses the game window only when it is the one showing. isMusicPlaying is left set
			// so resumeApp can restart music, and any exception here is ignored.
			if(MG_ENGINE.UI.getActiveWindow() == GameMenu.winID)
				((GameMenu)MG_ENGINE.UI.getWindow(GameMenu.winID)).pause();

			if(MG_ENGINE.Sound.isEnableMusic())
			{
				MG_ENGINE.Sound.StopMusic();	
				MG_ENGINE.Sound.StopSound();
			}
		}
		catch(Exception e){}

	}
	
	public void resumeApp() 
	{
		MG_LOG.Print("Main.resumeApp()");
		
		// Resumes only after loading completes and only if music was playing; playMusic sets
		// isMusicPlaying and stopMusic clears it.
		if(isInitComplete && MG_ENGINE.Sound.isEnableMusic() && isMusicPlaying)
			MG_ENGINE.Sound.resumeApp();
			
	}
	
	
	protected void onStart()
	{
		super.onStart();
		
	}
	
	protected void onStop()
	{
		super.onStop();
		
	}
	
	
	public void destroyApp() 
	{
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
		
	public static int realHeight;
	
	public void Init()
	{
		// Real screen size is read before the virtual size is fixed at 1024x600; the draw scale is
		// real over virtual, so 1280x720 gives 1.25 by 1.2.
		int Width = getRealWidth();
		int Height = getRealHeight();
		
		
		realHeight = Height;
		
		// Screens up to 854 pixels wide use map type 0, and wider ones use type 1.
		MenuMapsMain.typeMap = 1;
		if(Width <= 854) 
			MenuMapsMain.typeMap = 0;
		
		setWidth(1024); 
		setHeight(600);
		
		MG_ENGINE.getEngine(this).setMainView(this);
		MG_DRAW_DRIVER.setScale((float)getRealWidth()/getWidth(), (float)getRealHeight()/getHeight());
		MG_DRAW_DRIVER.scaleEnable(true);
		
		MG_CONFIG.getConfig();

		MG_CONFIG.setFPS(50);
		MG_CONFIG.setShowFps(true);
		
		MG_CONFIG.setFpsFontID(1);
		MG_CONFIG.setSoundButtonEnable(true);
		MG_CONFIG.setButtonSound(15);
		
		MG_LOG.Print("Width, Height: "+ Width + ", " + Height, 0);
		
		Globals.initWindows();
	}
	
	public void InitConfig()
	{
		MG_LOG.Print("InitConfig()................................................", 0);
		
		if(langIndex >= 0)
			MG_ENGINE.setLanguage(langIndex);

		// The language read after loadConfig becomes the baseline that OnChangeConfig compares
		// against.
		gameData.loadConfig();
		LangugeBeforeChange = MG_ENGINE.getLanguage();
		
	}
	
	private void setGameVersion()
	{
	}
	
	public void OnChangeConfig()
	{
		// Acts only when the language differs from the recorded one, then records the new one so
		// it fires once per change.
		if(LangugeBeforeChange != MG_ENGINE.getLanguage())
		{
			LangugeBeforeChange= MG_ENGINE.getLanguage();
			setGameVersion();

			if(Globals.useHCSDK)
				Strings.activateLocalization(Globals.langList[MG_ENGINE.getLanguage()]);
		}
	}
	
	public void OnExit()
	{
		if(Globals.useHCSDK)
			HCLib.destroy();
	}
	
	
	private void initHCSDK()
	{
		if(Globals.useHCSDK)
		{
			MG_LOG.Print("Main.Init().HCLib.init...............................................");
			HCLib.init(this.getRealWidth(), this.getRealHeight(), null, true, 10, 1, 114, Profile.class, null);
			MG_LOG.Print("Main.Init().HCLib.init OK...............................................");
			
			Strings.setProperty("lib.yc_wait_dlg", "1");
			
			
			String langStr = Globals.langList[MG_ENGINE.getLanguage()];
			Strings.activateLocalization(langStr); 
			
			String[] loc = Strings.getLocalizationsShort();
			for(int i = 0; i < loc.length; i++)
				MG_LOG.Print("Localization " + i + ": " + loc[i]);
			
			HCLib.ready();
			
			MG_LOG.Print("Profile.active: " + Profile.active);
			if(Profile.active != null) MG_LOG.Print("Profile.active.isLoggedIn(): " + Profile.active.isLoggedIn());
			
			// With no active profile once the SDK is ready, newProfile creates one.
			if(Profile.active == null) newProfile();
		}
	}
	
	
	public void PostInit()
	{		
		int Width = this.getWidth();
		int Height = this.getHeight();
		
		MG_RM RM = new MG_RM();
		RM.getText("game.d");
		RM.ParseText();
		
		int LogoFadeMax = RM.getProperty("LogoFadeMax", 100);
		int LogoFadeMin = RM.getProperty("LogoFadeMin", 0);	
		int LogoFadeStep = RM.getProperty("LogoFadeStep", 5);	
		
		int ModalFadeMax = RM.getProperty("ModalFadeMax", 60);	
		int ModalFadeMin = RM.getProperty("ModalFadeMin", 0);	
		int ModalFadeStep = RM.getProperty("ModalFadeStep", 60);	
		
		int langCount = RM.getProperty("LangCount", 1);	
		
		MG_CONFIG.setLangCount(langCount);
		
		modalShowEffect = new MG_BLACKOUT(Width, Height, 4, 4, ModalFadeMin, ModalFadeMax, ModalFadeStep );

		MG_CONFIG.setLogoCount(2);
		MG_CONFIG.setLogoEffect(new MG_BLACKOUT(Width, Height, 4, 4, LogoFadeMin, LogoFadeMax, LogoFadeStep));
		MG_CONFIG.AddModalEffect(modalShowEffect);
		
	}	
	
	public void InitComplite() 
	{
		MG_LOG.Print("InitComplite", 3);
		
		
		setGameVersion();
		
		// The parameter file is named after the engine stage, so stage 2 reads
		// farm/paramStage2.frm.
		gameData.loadParam("farm/", "paramStage" + MG_ENGINE.Stage + ".frm");
		gameData.loadLevel("farm/");
		gameData.loadBalans("farm/");
		gameData.loadMap();
		
		gameData.loadMapVIP();
		
		// gameData is reset to a new game before the SDK starts, since that start can create a
		// profile.
		gameData.initNewGame();
		
		initHCSDK();
		
		MG_ENGINE.UI.setActiveWindow(2);
		
		paramFarm.param[paramFarm.STORE_NAMETEXT_Y] = 10;
		
				
	}
	
	public void OnLoaderComplete()
	{
		MG_LOG.Print("Load game data", 2);
		
		isInitComplete = true;
	}
	
	
	private static int wait = 0;
	private static boolean needAutorization;
	private static boolean isChangePlayer;
	
	private boolean profileLoaded;
	
	
	public static void newProfile()
	{
		if(Globals.useHCSDK)
		{
			String name = Profile.getNextProfileName();
			
			MG_LOG.Print("newProfile(). name: " + name);
			
			ProfileManager.newProfile(name);
		}
	}
	
	public static void authorization()
	{
		if(Globals.useHCSDK)
		{
			// Input stays blocked until Process handles a 2003, 2004, 2007 or 2008 message, each
			// of which unblocks it.
			MG_ENGINE.setBlockInput(true);
			
			MG_ENGINE.AddMessage(new int[]{51, 2001});
		}
	}
	
	public static void syncProfile()
	{
		if(Globals.useHCSDK)
		{
			MG_ENGINE.setBlockInput(true);
			
			// Process answers 2006 by calling authorization, so a sync takes the same delayed
			// authorization path and ends in syncToServerAsync when no form is needed.
			MG_ENGINE.AddMessage(new int[]{51, 2006});
		}
	}
	
	
	public static void changePlayer()
	{
		if(Globals.useHCSDK)
		{
			// The current index is kept in prevProfile, and isChangePlayer forces the
			// authorization form even for a logged-in profile.
			prevProfile = ProfileManager.getActiveProfileIndex();
			
			isChangePlayer = true;
			newProfile();
			authorization();
		}
	}
	
	
	public boolean Process(int[][] Messages, int MessagesCount) 
	{
		
		// wait counts down by the frame delay, and the pending authorization starts only on a call
		// after it reaches 0 or below. Example: after a 2001 with a 20 ms delay, wait goes 50, 30,
		// 10, -10, and the fourth call opens it.
		if(wait > 0)
		{
			wait -= MG_ENGINE.getTaktMilisecDelay();
		}
		else if(needAutorization)
		{
			if(wait <= 0)
			{

				needAutorization = false;
        	
		        // Changing player, or a profile that is not logged in, opens the form; otherwise a
		        // 2002 message queues a server sync.
		        if(isChangePlayer || !Profile.active.isLoggedIn())
					Profile.active.authorizationFormAsync("authorizationFormAsync");
				else
					MG_ENGINE.AddMessage(new int[]{51, 2002});
        	
			}
		}
		
		
		if(Messages != null)
		{
			for(int i = 0; i < MessagesCount; i++)
			{
				switch(Messages[i][0])
				{
					// authorization and profile sync events
					case 51:
						{
							if(Messages[i][1] == 2001)
							{
								// Sets the pending flag and a 50 ms delay; the countdown was
								// already checked above, so the wait begins on the next call.
								needAutorization = true;
								wait = 50;
								
								profileLoaded = false;
							}
							else if(Messages[i][1] == 2002)
							{
								MG_LOG.Print("getYourCraftLogin: " + Profile.active.getYourCraftLogin(), 5);
								
								Profile.active.syncToServerAsync(0);
							}
							else if(Messages[i][1] == 2003)
							{
								MG_LOG.Print("===============================================================");
								MG_LOG.Print("MSG_AUTORIZATION_CANCEL");
								MG_LOG.Print("===============================================================");
								
								MG_ENGINE.setBlockInput(false);
								
							}
							else if(Messages[i][1] == 2004)
							{
								MG_LOG.Print("===============================================================");
								MG_LOG.Print("MSG_AUTORIZATION_ERROR");
								MG_LOG.Print("===============================================================");
								
								MG_ENGINE.setBlockInput(false);
								
							}
							else if(Messages[i][1] == 2006)
							{
								authorization();
							}
							else if(Messages[i][1] == 2007)
							{
								profileLoaded = true;
								
								Profile.active.getGameData(true);
								
								MG_ENGINE.setBlockInput(false);
								
							}
							else if(Messages[i][1] == 2008)
							{
								MG_ENGINE.setBlockInput(false);
								
							}
						}
						break;
						
					default:
						break;
				}
			}
		}
		
		return true;
	}
	
	
	public static void showAd(int align)
	{}
	
	public static void hideAd()
	{}
	
	
	public static void playMusic(int music) 
	{
		if(MG_ENGINE.Sound.isEnableMusic())
		{
			MG_ENGINE.Sound.PlayMusic(music);
			// Set only when music is enabled, so resumeApp resumes only music that playMusic
			// started.
			isMusicPlaying = true;
		}
	}
	
	public static void stopMusic() 
	{
		MG_ENGINE.Sound.StopMusic();
		isMusicPlaying = false;
		
	}


	public boolean onBackPressed()
	{
		return false;
	}
	
	
	public void PerformKeyUp(int KeyCode) 
	{
	}


}
