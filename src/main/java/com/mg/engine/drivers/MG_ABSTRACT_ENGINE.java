package com.mg.engine.drivers;

/**
 * Engine state is mostly static. Constructing an engine overwrites MainView, the screen size,
 * Stage and TouchBuf for every user.
 */
public abstract class MG_ABSTRACT_ENGINE {
	
	/** Rodzaj ekranu.*/
	public static final int SINGLE_TOUCH = 0, MULTI_TOUCH = 1;
	public static int TouchMode;

	/** Klawiatura.*/
	public static int KeyboardMode;

	/** Okno aplikacji.*/
	public static MG_ABSTRACT_VIEW MainView;

	/** Rozmiary ekranu. */
	public static int WidthScreen;
	public static int HeightScreen;

	/** Rozdzielczość*/
	public static int Stage;

	/** Gotowość zasobów.*/
	protected static boolean Workable = false;

	/** Bufor dotyków*/
	public static int[][] TouchBuf;
	/** Etap. */
	public static final int STATE_MAINMENU = 0, STATE_GAME = 1, STATE_LODING = -1, STATE_EXIT = -2;
	
	/**
	 * Screen size and Stage are read from the view now; later size changes do not update them.
	 */
	protected MG_ABSTRACT_ENGINE(MG_ABSTRACT_VIEW mainView) {
		setMainView(mainView);
	}
		
	public void setMainView(MG_ABSTRACT_VIEW mainView) {
		MainView = mainView;
		WidthScreen = mainView.getWidth();
		HeightScreen = mainView.getHeight();
		// Two touch slots of three ints each, reset on every setMainView. The first slot's first
		// two values are read as x and y.
		TouchBuf = new int[2][3];
		
		Stage = getStage(WidthScreen, HeightScreen);
		MG_LOG.Print("Detected Stage " + Stage, 2);
	
	}
	
    /**
     * Runs the engine's own initialization and stores whether it succeeded.
     */
	public void init () {
		// Workable is static, so it holds the result of the most recent Init.
		Workable = Init();
	}
	
    /** Selects the resource stage for the given screen size. */
	 public static int getStage(int width, int height) {
	    	int curStage = 10; // default, also used for widths 480-639 and below 320
	    	// Only the width decides, except for 640-799, where a height above 360 gives 13 and
	    	// otherwise 9. For example, 1280x720 gives 16, 960x540 gives 14, and 600x400 stays 10
	    	// through the empty branch.
	    	if (width>1366) curStage=17;
	    		else if (width>=1196) curStage=16;
	    			else if (width>=1024) curStage=12;
	    				else if (width>=960) curStage=14;
	    					else if (width>=800) curStage=11;
	    						else if (width>=640) 
	    							if (height>360) curStage=13;
	    								else curStage=9;
	    							else if (width>=480);
	    								else if (width>=320) curStage=6;					
	    									else curStage=10;
		
	    	return curStage;
		}
	    
	    public abstract boolean PerformDrawTask();
	    
	    /**
	     * first call of new engine stage (like Init in View's)
	     */
	    protected abstract boolean Init();

	    /**
	     * Pauses the engine.
	     */
	    protected abstract boolean pause();
	    
	    
	    /**
	     * Resumes the engine.
	     */
	    protected abstract boolean resume();


	    /** 
	     * Control game stages manager 
	     */ 
	    public abstract int MainLoop();
	    
	    public abstract void keyPressed(int keyCode);
	    public abstract void keyReleased(int keyCode);
	    public abstract void pointerPressed(int Touch[][], int cTouchCount);
	    public abstract void pointerDragged(int Touch[][], int cTouchCount);
	    public abstract void pointerReleased(int Touch[][], int cTouchCount);
}
