/*
 * Base Activity for a game. onCreate records itself in the static MG_SYSTEM fields and makes the
 * window full screen with no title. It then installs a GLGameView driven by a GLRenderer built on
 * this instance, and finally calls createApp. Resume, pause and destroy events are forwarded to
 * resumeApp, pauseApp and destroyApp, which only log here. The MG_ABSTRACT_VIEW callbacks are
 * empty defaults for a subclass to override. The width, height, real and stage sizes default to
 * 480x320 and are only stored and returned here.
 */
package com.mg.engine.drivers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.buongiorno.wrapper.util.Utils;


public abstract class MG_VIEW extends Activity implements MG_ABSTRACT_VIEW
{	
	static Activity mainActivity = null;
	
    /**
     * Static, so a newly created activity replaces the previous one's view and instance.
     */
    private static GLGameView gameView = null;

	private static MG_ABSTRACT_VIEW instance;
	
    private int Width = 480;
    private int Height = 320;

    private int realWidth = 480;
    private int realHeight = 320;
    
    private int stageWidth = 480;
    private int stageHeight = 320;    

    
    public MG_VIEW(){}
    
    public static void startApplication(MG_ABSTRACT_VIEW app)
    {
    	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MG_LOG.Print("MG_VIEW.onCreate()");
		
		instance = this;
		mainActivity = getContext();
		
		MG_SYSTEM.mainView = instance;
		MG_SYSTEM.context = mainActivity;
		
		// requestWindowFeature must run before setContentView, hence its place here.
		mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainActivity.getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);        
		
		gameView = new GLGameView(mainActivity);
        gameView.setRenderer(new GLRenderer(instance));

 	    mainActivity.setContentView(gameView);
		// Runs after the content view is set, so an override can rely on gameView being attached
		// and on MG_SYSTEM.context being set.
		createApp();
		
        gameView.requestFocus();
	}
	
	public Activity getContext()
	{
		return this;
	}
	@Override
	public void createApp()
	{
		MG_LOG.Print("createApp");
	}
	
	@Override
	public void pauseApp()
	{
		MG_LOG.Print("pauseApp");
	}
	
	@Override
	public void resumeApp()
	{
		MG_LOG.Print("resumeApp");
	}
	
	@Override
	public void destroyApp()
	{
		MG_LOG.Print("destroyApp");
	}
	
	 /**
	  * Overload taking a flag; it prints to standard output rather than MG_LOG, and no lifecycle
	  * method here calls it.
	  */
	 protected void  destroyApp( boolean unconditional )
     {
     	System.out.print("destroyApp");
     }
	
	@Override
	public MG_ABSTRACT_VIEW getInstance() {
		return instance;
	}

	@Override
	public void PostInit()
	{
		
	}

	@Override
	public void InitComplite()
	{
		
	}

	@Override
	public void InitConfig()
	{	
	}

	@Override
	public void OnChangeConfig()
	{	
	}	
	
	/**
	 * Ignores txID and returns MG_ABSTRACT_ENGINE.Stage for every texture.
	 */
	@Override
	public int getTextureStage(int txID)
	{
		return MG_ABSTRACT_ENGINE.Stage;
	}

	@Override
	public void OnExit()
	{
		
	}

	@Override
	public void Draw()
	{
		
	}

	@Override
	public void DrawPost()
	{
		
	}

	@Override
	public void DoFrame()
	{
		
	}

	@Override
	public void PerformTouchDown(int[][] event)
	{
		
	}

	@Override
	public void PerformTouchMove(int[][] event)
	{
		
	}

	@Override
	public void PerformTouchUp(int[][] event)
	{
		
	}

	@Override
	public void PerformKeyDown(int KeyCode)
	{
		
	}

	@Override
	public void PerformKeyUp(int KeyCode)
	{
		
	}

	@Override
	public boolean Process(int[][] Messages, int MessagesCount)
	{
		// Returns true without reading the messages.
		return true;
	}

	@Override
	public void Exit()
	{
		// The OnExit hook runs before logging and Utils.exit(0).
		OnExit();
		MG_LOG.Print("exit");
		Utils.exit(0);
	}	
	
    @Override
    protected void onStart() {
            super.onStart();
            MG_LOG.Print("MG_VIEW.onStart()");
    }
    
    @Override
    protected void onResume() {
            super.onResume();
            MG_LOG.Print("MG_VIEW.onResume()");
            // Focus is requested again on resume so that key events reach the game view.
            gameView.requestFocus();
            resumeApp();
    }
    
    @Override
    protected void onPause() {
            super.onPause();
            MG_LOG.Print("MG_VIEW.onPause()");
            pauseApp();
    }
    
    @Override
    protected void onStop() {
            super.onStop();
    }
    
    @Override
    protected void onDestroy() {
            super.onDestroy();
            MG_LOG.Print("MG_VIEW.onDestroy()");
            destroyApp();
    }

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	@Override
	public int getStageHeight() {
		return stageHeight;
	}

	@Override
	public void setStageHeight(int stageHeight) {
		this.stageHeight = stageHeight;
	}

	@Override
	public int getStageWidth() {
		return stageWidth;
	}

	@Override
	public void setStageWidth(int stageWidth) {
		this.stageWidth = stageWidth;
	};
}
