/*
 * Runs a frame-driven engine whose state sits almost entirely in static fields shared by one
 * instance. getEngine creates that instance, Init builds the renderer, reads the device and engine
 * configs, creates the subsystems and enters the loading state, and Start later unblocks input and
 * switches to the configured start state. Input callbacks only record codes and one-frame flags.
 * Each MainLoop call snapshots queued messages, routes them and the recorded input by engine state
 * to the view, loader, UI and levels, clears the flags, then runs frame logic, drawing, sound and
 * frame timing.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;
import com.mg.engine.drivers.MG_ABSTRACT_VIEW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;

public class MG_ENGINE extends MG_ABSTRACT_ENGINE
{

	public static final byte KEYS_NONE = 0;
	public static final byte KEYS_DOWN = 1;
	public static final byte KEYS_MOVE = 2;
	public static final byte KEYS_UP = 3;

	/**
	 * Key codes are compared against raw keyCode values; keyPressed checks only the soft key
	 * codes, so any press of -5, the default for the second right soft key, also sets
	 * KeySoftRight.
	 */
	public static final byte KEY_LEFT = -3;
	public static final byte KEY_RIGHT = -4;
	public static final byte KEY_UP = -1;
	public static final byte KEY_DOWN = -2;
	public static final byte KEY_SELECT = -5;
	public static final byte KEY_BACK = 6;
	public static final byte KEY_CHANGE = 5;
	/**
	 * Zero until InitConfig fills them from the device config, with defaults -6, -6, -7 and -5.
	 */
	public static int KEY_LEFTSOFT;
	public static int KEY_LEFTSOFT2;
	public static int KEY_RIGHTSOFT;
	public static int KEY_RIGHTSOFT2;
	public static final byte ACTION_COMPLITE_LOADDATA = 4;
	public static final byte ACTION_BUTTON_ACTIVATION = 1;
	public static final byte ACTION_SCROLLBAR_VALUE_CHANGE = 2;
	public static final byte ACTION_LIST_ELEMENT_SELECTED = 4;
	public static final byte ACTION_MODAL_WINDOW_CLOSE = 5;
	public static final byte ACTION_LIST_ELEMENT_MOVED = 7;
	public static final byte ACTION_MOVETO_END = 3;
	public static final byte ACTION_BUTTON_AUTOREPEAT = 52;
	public static final byte ACTION_BUTTON_SELECTION = 50;
	public static final byte ACTION_TIMER = 6;
	public static final byte ACTION_USER = 51;
	/**
	 * Holds the single instance that getEngine hands out.
	 */
	protected static MG_ENGINE singleton = null;
	public static final String Version = "1.0";
	public static MG_TIMER Timer;
	/**
	 * Reference time for CountingPastTack; it moves forward only when at least one takt has
	 * passed.
	 */
	private static long LastTimeDoFrame;
	/**
	 * Start of the current one-second window used to count FPS.
	 */
	private static long LastTimeFPS;
	public static MG_SCRIPT_MANAGER Script;
	public static MG_SOUND Sound;
	public static MG_RENDER Render;
	/**
	 * True from Init until Start, or until setBlockInput clears it; every input callback returns
	 * early while it is set.
	 */
	static boolean BlockInput;
	static int KeyState;
	private static int TaktMilisecDelay;
	public static int PastTack;
	private static int EngineState;
	public static int TouchCount;
	static int TouchState;
	public static final byte TOUCH_NONE = 0;
	public static final byte TOUCH_DOWN = 1;
	public static final byte TOUCH_MOVE = 2;
	public static final byte TOUCH_UP = 3;
	/**
	 * One-frame flags set by the pointer callbacks, read by Process and cleared in MainLoop right
	 * after it, so each event is delivered once.
	 */
	static boolean TouchDown;
	static boolean TouchMove;
	static boolean TouchUp;
	/**
	 * The key codes persist between frames, while isKeyDown and isKeyUp last only until the next
	 * MainLoop clears them.
	 */
	static int KeyPressedCode;
	static int KeyUpCode;
	static boolean isKeyDown;
	static boolean isKeyUp;
	static boolean KeySoftLeft = false;
	static boolean KeySoftRight = false;
	// timer
	private long lastRealTimeMeasurement_ms;
	/**
	 * Frame-time smoothing starts from a 17.5 ms guess, averaged over 40 frames and then eased
	 * toward that average by a factor of 0.1.
	 */
	private float smoothedDeltaRealTime_ms = 17.5f;
	private float movAverageDeltaTime_ms = smoothedDeltaRealTime_ms;
	private final float movAveragePeriod = 40.0f;
	private final float smoothFactor = 0.1f;

	/**
	 * FPS holds the count from the last finished window, and FPSnow counts frames in the current
	 * one.
	 */
	public static int FPS;
	public static int FPSnow;
	public static String[] Texts;
	public static int[] Value;
	/**
	 * Messages collects AddMessage calls during a frame, and LastMessages is the snapshot handed
	 * to Process; both have getMaxMessage slots.
	 */
	public static int[][] Messages;
	public static int[][] LastMessages;
	public static int LastMessagesCount;
	/**
	 * Capacity of Texts, while TextCount is the number of slots used by the appending setTexts.
	 */
	public static int TextArraySize;
	public static int TextCount = 0;
	public static int MessagesCount;
	private static int Language;
	static boolean TouchPress;
	/**
	 * Array from the latest pointer callback, kept by reference and not copied.
	 */
	static int[][] Touches;
	public static MG_LEVELMANEGER Levels;
	public static MG_UI UI;
	public static long TimeNow;
	public static MG_LOADER Loader;
	public static MG_NET Net;

	protected MG_ENGINE(MG_ABSTRACT_VIEW mainView)
	{
		super(mainView);
	}

	/**
	 * Creates the engine on the first call; later calls ignore mainView and return that first
	 * instance.
	 */
	public static MG_ENGINE getEngine(MG_ABSTRACT_VIEW mainView)
	{
		if (singleton == null)
		{
			singleton = new MG_ENGINE(mainView);
		}
		return singleton;
	}

	/**
	 * Returns false if any step throws, including a renderer that is not workable. Stage is
	 * captured before InitConfig, so a stage from the device config or from MG_CONFIG.getUseStage
	 * switches the screen to 1280x752 and sizes the int buffer at 962,560 entries; otherwise the
	 * existing sizes are kept. The loader is not built here but on the first loading frame in
	 * DoFrame.
	 */
	@Override
	protected boolean Init()
	{
		try
		{
			TextCount = 0;
			BlockInput = true;
			KeySoftLeft = false;
			KeySoftRight = false;
			KeyPressedCode = 0;
			isKeyDown = false;
			isKeyUp = false;
			// input
			if (MG_CONFIG.isMultiTouch())
			{
				TouchMode = MULTI_TOUCH;
			}
			else
			{
				TouchMode = SINGLE_TOUCH;
			}
			TouchPress = false;
			TouchState = TOUCH_NONE;
			TouchDown = false;
			TouchMove = false;
			TouchUp = false;
			MessagesCount = 0;
			Messages = new int[MG_CONFIG.getMaxMessage()][];
			LastMessages = new int[MG_CONFIG.getMaxMessage()][];
			FPSnow = 0;
			MG_LOG.Print("=============================================================", 1);
			MG_LOG.Print("Engine 1.0 initialization start", 2);
			// Integer division, so 60 FPS gives 16 ms; a configured FPS of 0 throws and makes Init
			// return false.
			TaktMilisecDelay = 1000 / MG_CONFIG.getFPS();
			initTime();
			// init render
			Render = new MG_RENDER();
			if (!Render.isWorkable())
			{
				throw new Exception("can't initializate graphics");
			}
			int oldStage = Stage;
			MG_LOG.Print("Stage after Main.init " + Stage, 2);
			// set device config
			InitConfig();
			MG_LOG.Print("Stage after init config " + Stage, 2);
			if (MG_CONFIG.getUseStage() != -1)
			{
				Stage = MG_CONFIG.getUseStage();
			}
			if (oldStage != Stage)
			{
				// for any stage
				WidthScreen = 1280;
				HeightScreen = 752;
				MainView.setWidth(WidthScreen);
				MainView.setHeight(HeightScreen);
				MG_LOG.Print("======================================================================", 2);
				MG_LOG.Print("Engine use Stage " + Stage, 2);
				MG_LOG.Print("Width, Height: " + WidthScreen + ", " + HeightScreen, 0);
				MG_LOG.Print("======================================================================", 2);
			}
			MG_DRAW_DRIVER.CreateIntBuffer(WidthScreen * HeightScreen);
			// UI
			UI = new MG_UI();
			Levels = new MG_LEVELMANEGER();
			Script = new MG_SCRIPT_MANAGER();
			Timer = new MG_TIMER();
			Sound = new MG_SOUND();
			Net = new MG_NET();
			// set start timer
			LastTimeDoFrame = System.currentTimeMillis();
			LastTimeFPS = LastTimeDoFrame;
			MG_LOG.Print("Engine 1.0 begining load data", 2);
			EngineState = STATE_LODING;
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: Init: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called from Init and resume, so the next frame's elapsed time is measured from now instead
	 * of spanning the time the engine was paused.
	 */
	public void initTime()
	{
		smoothedDeltaRealTime_ms = 17.5f;
		movAverageDeltaTime_ms = smoothedDeltaRealTime_ms;
		lastRealTimeMeasurement_ms = 0;
		lastRealTimeMeasurement_ms = System.currentTimeMillis();
	}

	/**
	 * Only grows, never shrinks, and always returns true. With a capacity of 10 and a request of
	 * 15, a new 15-slot array receives the 10 old entries.
	 */
	public static boolean InitArrayData(int cTextArraySize)
	{
		if (cTextArraySize > TextArraySize)
		{
			String tmp[] = new String[cTextArraySize];
			if (Texts != null)
			{
				System.arraycopy(Texts, 0, tmp, 0, TextArraySize);
			}
			Texts = tmp;
			TextArraySize = cTextArraySize;
		}
		return true;
	}

	/**
	 * Appends and returns the slot index. With 10 texts in 10 slots and an increment of 20,
	 * capacity grows to 30 and the text goes to index 10, which is returned.
	 */
	public static int setTexts(String aTexts)
	{
		if (TextCount >= TextArraySize)
		{
			InitArrayData(TextCount + MG_CONFIG.getIncrementTextCount());
		}
		int ret = TextCount;
		Texts[TextCount] = aTexts;
		TextCount++;
		return ret;
	}

	/**
	 * Overwrites an existing slot without growing the array or changing TextCount.
	 */
	public static void setTexts(int Index, String aTexts)
	{
		Texts[Index] = aTexts;
	}

	/**
	 * Needs Init to have run, because UI is created there.
	 */
	public static void Start()
	{
		MG_ENGINE.BlockInput = false;
		EngineState = MG_CONFIG.getStartEngineState();
		UI.setActiveWindow(MG_CONFIG.getStartMenuIndex());
		MG_LOG.Print("MG_ENGINE: Init: Engine initialization successful", 1);
		MG_LOG.Print("=============================================================", 1);
	}

	/**
	 * Reads the device config first, then the engine config, and returns false on the first
	 * exception, keeping any values already assigned. STAGE replaces Stage only when positive, so
	 * the default -1 and a value of 0 leave it unchanged.
	 */
	public static boolean InitConfig()
	{
		try
		{
			MG_LOG.Print("MG_ENGINE: read device config: " + MG_CONFIG.getPathToDeviceCfg(), 3);
			MG_RM RM = new MG_RM();
			RM.getText(MG_CONFIG.getPathToDeviceCfg());
			RM.ParseText();
			KEY_LEFTSOFT = RM.getProperty("LSK1", -6);
			KEY_LEFTSOFT2 = RM.getProperty("LSK2", -6);
			KEY_RIGHTSOFT = RM.getProperty("RSK1", -7);
			KEY_RIGHTSOFT2 = RM.getProperty("RSK2", -5);
			int stage = RM.getProperty("STAGE", -1);
			if (stage > 0)
			{
				Stage = stage;
			}
			KeyboardMode = RM.getProperty("KEYBOARDMODE", 0);
			MG_LOG.Print("MG_ENGINE: read engine config: " + MG_CONFIG.getPathToEngineCfg(), 3);
			MG_RM EngineRM = new MG_RM();
			EngineRM.getText(MG_CONFIG.getPathToEngineCfg());
			EngineRM.ParseText();
			Language = EngineRM.getProperty("Language", 0);
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: InitInput: Error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns EngineState so the caller can see state changes such as ExitGame. An exception is
	 * logged and the current state is still returned, so the loop keeps running.
	 */
	@Override
	public int MainLoop()
	{
		try
		{
			TimeNow = System.currentTimeMillis();
			// The frame that closes a window resets the counter without incrementing it, so that
			// frame is counted in neither window.
			if (TimeNow > (LastTimeFPS + 1000))
			{
				LastTimeFPS = TimeNow;
				FPS = FPSnow;
				FPSnow = 0;
			}
			else
			{
				FPSnow++;
			}
			// MessagesCount is zeroed before Process, so messages queued by handlers during this
			// frame land in Messages for the next frame instead of altering the snapshot being
			// read.
			for (int i = 0; i < MessagesCount; i++)
			{
				LastMessages[i] = Messages[i];
			}
			LastMessagesCount = MessagesCount;
			MessagesCount = 0;
			Process(LastMessages, LastMessagesCount);
			// event
			TouchState = TOUCH_NONE;
			isKeyDown = false;
			isKeyUp = false;
			TouchDown = false;
			TouchMove = false;
			TouchUp = false;
			// //////////////////
			// /////do frame/////
			// //////////////////
			DoFrame();
			// //////////////////
			// ///pre draw///////
			// //////////////////
			PreDraw();
			// //////////////////
			// ////draw//////////
			// //////////////////
			Draw();
			// //////////////////
			// ////draw post/////
			// //////////////////
			PostDraw();
			// send audio
			Sound.PostPlay();
			long currTimePick_ms = System.currentTimeMillis();
			float realTimeElapsed_ms;
			if (this.lastRealTimeMeasurement_ms > 0)
			{
				realTimeElapsed_ms = currTimePick_ms - this.lastRealTimeMeasurement_ms;
			}
			else
			{
				realTimeElapsed_ms = this.smoothedDeltaRealTime_ms;
			}
			// Example: an average of 17.5 ms and a 33 ms frame give (17.5*39+33)/40 = 17.8875, and
			// the smoothed value becomes 17.5 + 0.1*0.3875 = 17.53875.
			this.movAverageDeltaTime_ms = (this.movAverageDeltaTime_ms * (this.movAveragePeriod - 1.0f) + realTimeElapsed_ms) / this.movAveragePeriod;
			this.smoothedDeltaRealTime_ms = this.smoothedDeltaRealTime_ms + this.smoothFactor * (this.movAverageDeltaTime_ms - this.smoothedDeltaRealTime_ms);
			this.lastRealTimeMeasurement_ms = currTimePick_ms;
			// The raw elapsed time of this frame replaces the 1000/FPS value set in Init, so later
			// takt counting uses the last measured frame length, at least 1 ms.
			TaktMilisecDelay = Math.max(1, (int) realTimeElapsed_ms);
			return EngineState;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: MainLoop: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return EngineState;
	}

	/**
	 * Converts the time since the last advance into whole takts. With a 16 ms delay, a last time
	 * of 1000 and a current time of 1050, PastTack is 3 and the reference moves to 1050, dropping
	 * the 2 ms remainder; at 1010 it is 0 and the reference stays.
	 */
	public static void CountingPastTack(long TimeNow)
	{
		long TimeLess = TimeNow - LastTimeDoFrame;
		if (TimeLess > TaktMilisecDelay)
		{
			PastTack = (int) (TimeLess / TaktMilisecDelay);
			LastTimeDoFrame = TimeNow;
		}
		else
		{
			PastTack = 0;
		}
	}

	// ////////////////////////////////////////////////////////////////
	// ///// input
	// ////////////////////////////////////////////////////////////////
	private void Process(int[][] cMessages, int cMessagesCount)
	{
		if (!Workable)
		{
			return;
		}
		MainView.Process(cMessages, cMessagesCount);
		// ////input//////////
		// touch
		if (TouchDown)
		{
			MainView.PerformTouchDown(Touches);
		}
		if (TouchMove)
		{
			MainView.PerformTouchMove(Touches);
		}
		if (TouchUp)
		{
			MainView.PerformTouchUp(Touches);
		}
		if (isKeyDown)
		{
			MainView.PerformKeyDown(KeyPressedCode);
		}
		if (isKeyUp)
		{
			MainView.PerformKeyUp(KeyUpCode);
		}
		// In loading (-1) and after ExitGame (-2) only the loader sees messages. In -2 DoFrame and
		// Draw skip every subsystem but the view.
		if (EngineState <= STATE_LODING)
		{
			if (Loader != null)
			{
				Loader.ProcessBase(cMessages, cMessagesCount);
			}
		}
		else if (EngineState == STATE_MAINMENU)
		{
			// main menu
			// touch
			if (TouchDown)
			{
				UI.PerformTouchDown(Touches);
			}
			if (TouchMove)
			{
				UI.PerformTouchMove(Touches);
			}
			if (TouchUp)
			{
				UI.PerformTouchUp(Touches);
			}
			if (isKeyDown)
			{
				UI.PerformKeyDown(KeyPressedCode);
			}
			if (isKeyUp)
			{
				UI.PerformKeyUp(KeyUpCode);
			}
			UI.Process(cMessages, cMessagesCount);
		}
		else if (EngineState >= STATE_GAME)
		{
			// touch
			if (TouchDown)
			{
				UI.PerformTouchDown(Touches);
				if (!UI.isInterceptTouch())
				{
					Levels.PerformTouchDown(Touches);
				}
			}
			if (TouchMove)
			{
				UI.PerformTouchMove(Touches);
				if (!UI.isInterceptTouch())
				{
					Levels.PerformTouchMove(Touches);
				}
			}
			if (TouchUp)
			{
				UI.PerformTouchUp(Touches);
				if (!UI.isInterceptTouch())
				{
					Levels.PerformTouchUp(Touches);
				}
			}
			if (isKeyDown)
			{
				UI.PerformKeyDown(KeyPressedCode);
				if (UI.ModalWindow == -1)
				{
					Levels.PerformKeyDown(KeyPressedCode);
				}
			}
			if (isKeyUp)
			{
				UI.PerformKeyUp(KeyUpCode);
				if (UI.ModalWindow == -1)
				{
					Levels.PerformKeyUp(KeyUpCode);
				}
			}
			UI.Process(cMessages, cMessagesCount);
			if (UI.ModalWindow == -1)
			{
				Levels.Process(cMessages, cMessagesCount);
			}
		}
	}

	/**
	 * Stops one short of capacity: with a maximum of 64, the 64th message in a frame is dropped
	 * and logged. Arrays are stored by reference.
	 */
	public static void AddMessage(int[] cMessage)
	{
		try
		{
			if (!Workable)
			{
				return;
			}
			if (MessagesCount == MG_CONFIG.getMaxMessage() - 1)
			{
				throw new Exception("max message overflow");
			}
			Messages[MessagesCount] = cMessage;
			MessagesCount++;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: AddMessage: Error: " + e.getMessage());
		}
	}

	// ////////////////////////////////////////////////////////////////
	// ///// events
	// ////////////////////////////////////////////////////////////////
	@Override
	public void keyPressed(int keyCode)
	{
		try
		{
			if (!Workable || BlockInput)
			{
				return;
			}
			KeyPressedCode = keyCode;
			isKeyDown = true;
			if (keyCode == KEY_LEFTSOFT || keyCode == KEY_LEFTSOFT2)
			{
				KeySoftLeft = true;
			}
			else if (keyCode == KEY_RIGHTSOFT || keyCode == KEY_RIGHTSOFT2)
			{
				KeySoftRight = true;
			}
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: keyPressed: Error: " + e.getMessage());
		}
	}

	@Override
	public void keyReleased(int keyCode)
	{
		try
		{
			if (!Workable || BlockInput)
			{
				return;
			}
			KeyUpCode = keyCode;
			// Both soft key flags clear on release of any key, whichever key set them.
			KeySoftLeft = false;
			KeySoftRight = false;
			isKeyUp = true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: keyReleased: Error: " + e.getMessage());
		}
	}

	/**
	 * TouchPress stays true through drags until pointerReleased. If a press and a release arrive
	 * in the same frame, Process handles down before up, both with the latest Touches.
	 */
	@Override
	public void pointerPressed(int[][] Touch, int cTouchCount)
	{
		try
		{
			if (!Workable || BlockInput)
			{
				return;
			}
			TouchCount = cTouchCount;
			Touches = Touch;
			TouchState = TOUCH_DOWN;
			TouchPress = true;
			TouchDown = true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: pointerPressed: Error: " + e.getMessage());
		}
	}

	@Override
	public void pointerDragged(int[][] Touch, int cTouchCount)
	{
		try
		{
			if (!Workable || BlockInput)
			{
				return;
			}
			TouchCount = cTouchCount;
			Touches = Touch;
			TouchState = TOUCH_MOVE;
			TouchPress = true;
			TouchMove = true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: pointerDragged: Error: " + e.getMessage());
		}
	}

	@Override
	public void pointerReleased(int[][] Touch, int cTouchCount)
	{
		try
		{
			if (!Workable || BlockInput)
			{
				return;
			}
			TouchCount = cTouchCount;
			Touches = Touch;
			TouchState = TOUCH_UP;
			TouchPress = false;
			TouchUp = true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_ENGINE: pointerReleased: Error: " + e.getMessage());
		}
	}

	// ////////////////////////////////////////////////////////////////
	// /////game
	// ////////////////////////////////////////////////////////////////
	private void DoFrame()
	{
		if (!Workable)
		{
			return;
		}
		MainView.DoFrame();
		Script.DoFrame();
		Timer.DoFrame();
		Net.Perform();
		if (EngineState == STATE_LODING)
		{
			if (Loader == null)
			{
				// Created on the first loading frame; it is used even when it reports itself not
				// workable, after a stack trace is printed.
				Loader = new MG_LOADER();
				if (!Loader.isWorkable())
				{
					try
					{
						throw new Exception("can't initializate loader");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			Loader.DoFrameBase();
		}
		else if (EngineState == STATE_MAINMENU)
		{
			UI.DoFrame();
		}
		else if (EngineState >= STATE_GAME)
		{
			if (UI.ModalWindow == -1)
			{
				Levels.DoFrame();
			}
			UI.DoFrame();
		}
	}

	// ////////////////////////////////////////////////////////////////
	// /////Pre draw
	// ////////////////////////////////////////////////////////////////
	private void PreDraw()
	{
		if (!Workable)
		{
			return;
		}
		Render.PreRender();
	}

	// ////////////////////////////////////////////////////////////////
	// /////draw
	// ////////////////////////////////////////////////////////////////
	private void Draw()
	{
		if (!Workable)
		{
			return;
		}
		MainView.Draw();
		if (EngineState == STATE_LODING)
		{
			if (Loader != null)
			{
				Loader.Draw();
			}
		}
		else if (EngineState == STATE_MAINMENU)
		{
			UI.Draw();
		}
		else if (EngineState >= STATE_GAME)
		{
			if (UI.ModalWindow == -1)
			{
				Levels.Draw();
			}
			UI.Draw();
		}
	}

	/**
	 * Resetting TextCount makes the reload refill Texts from index 0. Loader must already exist,
	 * so this needs the loading state to have run.
	 */
	public static void ChangeLang(int Lang)
	{
		Language = Lang;
		MG_ENGINE.TextCount = 0;
		Loader.LoadText();
		UI.PrepareMenu();
		Levels.PrepareLevels();
		MainView.OnChangeConfig();
	}

	// ////////////////////////////////////////////////////////////////
	// /////draw Post
	// ////////////////////////////////////////////////////////////////
	private void PostDraw()
	{
		if (!Workable)
		{
			return;
		}
		MainView.DrawPost();
		if (MG_CONFIG.getShowFps() && EngineState < 0)
		{
			Render.DrawTextTT("FPS: " + Integer.toString(MG_ENGINE.FPS), 5, 5, 0);
		}
		Render.Render();
	}

	@Override
	public boolean PerformDrawTask()
	{
		return Render.PerformDrawTask();
	}

	/**
	 * MainLoop returns this state to its caller on the next frame.
	 */
	public static void ExitGame()
	{
		MG_ENGINE.EngineState = STATE_EXIT;
		MG_LOG.Print("=============================================================", 1);
	}

	@Override
	protected boolean pause()
	{
		return true;
	}

	/**
	 * Textures are reloaded before the timing reset; Render is null if Init has not created it.
	 */
	@Override
	protected boolean resume()
	{
		if (Render != null)
		{
			Render.ReLoadTextures();
		}
		initTime();
		return true;
	}

	/**
	 * Priority goes to the modal window, then the active UI window, then the level's window.
	 */
	public static int GetCurrentWindow()
	{
		if (MG_ENGINE.UI.getModalWindow() != -1)
		{
			return MG_ENGINE.UI.getModalWindow();
		}

		if (MG_ENGINE.UI.getActiveWindow() != -1)
		{
			return MG_ENGINE.UI.getActiveWindow();
		}
		return MG_ENGINE.Levels.GetActiveWindow();
	}

	public static String[] getTexts()
	{
		return Texts;
	}

	/**
	 * An index of -1 yields null instead of an out-of-range access.
	 */
	public static String getTexts(int Index)
	{
		if (Index == -1)
		{
			return null;
		}
		return Texts[Index];
	}

	public static void setTexts(String[] aTexts)
	{
		Texts = aTexts;
	}

	public static int getEngineState()
	{
		return EngineState;
	}

	/**
	 * Leaving a positive state for a different one closes the levels, and any new state at or
	 * above STATE_GAME opens them. Setting the same game state again calls OnShow without OnClose.
	 */
	public static void setEngineState(int aEngineState)
	{
		if (EngineState > 0 && EngineState != aEngineState)
		{
			Levels.OnClose();
		}
		EngineState = aEngineState;
		if (EngineState >= STATE_GAME)
		{
			Levels.OnShow();
		}
	}

	public static int getLanguage()
	{
		return Language;
	}

	public static void setLanguage(int aLanguage)
	{
		Language = aLanguage;
	}

	public static int getValue(int IndexVariable)
	{
		return Value[IndexVariable];
	}

	public static int GetTouchState()
	{
		return TouchState;
	}

	public static void setTouchState(int aTouchDown)
	{
		TouchState = aTouchDown;
	}

	public static int[][] getTouches()
	{
		return Touches;
	}

	public static void setTouches(int[][] aTouches)
	{
		Touches = aTouches;
	}

	public static int getKeyPressedCode()
	{
		return KeyPressedCode;
	}

	public static void setKeyPressedCode(int aKeyPressedCode)
	{
		KeyPressedCode = aKeyPressedCode;
	}

	public static boolean isKeySoftLeft()
	{
		return KeySoftLeft;
	}

	public static void setKeySoftLeft(boolean aKeySoftLeft)
	{
		KeySoftLeft = aKeySoftLeft;
	}

	public static boolean isKeySoftRight()
	{
		return KeySoftRight;
	}

	public static void setKeySoftRight(boolean aKeySoftRight)
	{
		KeySoftRight = aKeySoftRight;
	}

	public static boolean isBlockInput()
	{
		return BlockInput;
	}

	public static void setBlockInput(boolean aBlockInput)
	{
		BlockInput = aBlockInput;
	}

	public static boolean isTouchPress()
	{
		return TouchPress;
	}

	public static void setTouchPress(boolean aTouchPress)
	{
		TouchPress = aTouchPress;
	}

	public static int getTaktMilisecDelay()
	{
		return TaktMilisecDelay;
	}

	/**
	 * The end of the next MainLoop overwrites this with the measured frame length.
	 */
	public static void setTaktMilisecDelay(int aTaktMilisecDelay)
	{
		TaktMilisecDelay = aTaktMilisecDelay;
	}
}
