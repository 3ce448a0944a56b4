/*
 * Activity base built on HCAppBase. onCreate creates a GLGameView driven by a GLRendererHC bound
 * to this view and publishes the view and activity through MG_SYSTEM. Activity lifecycle calls are
 * forwarded to createApp, pauseApp, resumeApp and destroyApp. The renderer writes the size pairs
 * kept here, and subclasses override the empty engine hooks.
 */
package com.mg.engine.drivers;

import android.app.Activity;
import android.os.Bundle;

import com.buongiorno.wrapper.util.Utils;
import com.jalrorel.sdk.android.HCAppBase;

public abstract class MG_HCVIEW extends HCAppBase  implements MG_ABSTRACT_VIEW {
	/**
	 * Set at the start of onCreate, and returned by getInstance.
	 */
	private static MG_ABSTRACT_VIEW instance; 
	
	public static void startApplication(MG_ABSTRACT_VIEW mainview) {}
	
	public static int KEY_RIGHTSOFT;
	public static int KEY_RIGHTSOFT2;
	public static int KEY_LEFTSOFT;
	public static int KEY_LEFTSOFT2;

	static Activity mainActivity = null;
	public static GLGameView gameView = null;
	
	private int Width = 480;
	/**
	 * Field initialisers run in order, so Width is already 480 here and Height becomes 480*320/480
	 * = 320.
	 */
	private int Height = Width*320/480;
	
	private int realWidth = 480;
	private int realHeight = 320;
	
	private int stageWidth = 480;
	private int stageHeight = 320;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must run before the renderer is built, because the renderer receives this same
		// instance as its view.
		instance = this;
		mainActivity = getContext();
		gameView = new GLGameView(mainActivity);
		gameView.setRenderer(new GLRendererHC(instance));
		
		// The view is attached only after its renderer is set.
		mainActivity.setContentView(gameView);

		MG_SYSTEM.mainView = instance;
		MG_SYSTEM.context = mainActivity;
		MG_SYSTEM.mainActivity = mainActivity;
		
        gameView.setDrawingCacheEnabled( true );
		MG_SYSTEM.bundleApp = savedInstanceState;
		
		// Runs after the MG_SYSTEM fields are filled, so createApp can use them.
		createApp();	
		
		// Requesting focus lets the view receive key events and pass them to the renderer.
		// onResume requests it again.
		gameView.requestFocus();
		
	}
  
	@Override
	 public void createApp() {
		MG_LOG.Print("createApp");
	}
	@Override
	 public void pauseApp() {
		MG_LOG.Print("pauseApp");
	}
	@Override
	 public void resumeApp() {
		MG_LOG.Print("resumeApp");
	}
	@Override
	 public void destroyApp() {
		MG_LOG.Print("destroyApp");
	}
	
	 protected void destroyApp(boolean unconditional) {
		 System.out.print("destroyApp");
	 }
	 public MG_ABSTRACT_VIEW getInstance() {
		 return instance;
	 }

	 public void PostInit() {}
	 public void InitComplite() {}
	 public void InitConfig() {}
	 public void OnChangeConfig() {}
	 /**
	  * Ignores its argument and returns the stage chosen by the engine.
	  */
	 public int getTextureStage(int _stage) { return MG_ABSTRACT_ENGINE.Stage ;}
	 public void OnExit() {}
	 public void Draw() {}
	 public void DrawPost() {}
	 public void DoFrame() {}
	 
	 public void	PerformTouchDown(int TouchM[][]) {}

	 public void	PerformTouchMove(int TouchM[][])  {}

	 public void PerformTouchUp(int TouchM[][]) {}

	 public void PerformKeyDown(int KeyCode) {}

	 public void PerformKeyUp(int KeyCode) {}

	 public boolean Process(int Messages[][], int MessagesCount) {
		 return true;
	 }
	@Override
	public void Exit() {
		OnExit();
		MG_LOG.Print("exit");
		Utils.exit(0);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Starting activity code
        MG_LOG.Print(" MG_HCVIEW.onStart()");
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        // Resuming activity code
        MG_LOG.Print(" MG_HCVIEW.onResume()");
        // Focus is restored before resumeApp so key input reaches the game view once the activity
        // is back.
        gameView.requestFocus();
       resumeApp();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
        // Suspending activity code
        MG_LOG.Print("MG_HCVIEW.onPause()");
        pauseApp();
    }
 
    @Override
    protected void onStop() {
        super.onStop();
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying activity code
        MG_LOG.Print("MG_HCVIEW.onDestroy()");
        destroyApp();
    }
	 
	public int getHeight() {
		return Height;
	}
	/**
	 * The renderer writes this pair and the real pair while drawing is still being skipped. After
	 * that, only the real pair sets the viewport.
	 */
	public void setHeight(int height) {
		Height = height;
	}
	public int getWidth() {
		return Width;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public int getRealHeight() {
		return realHeight;
	}
	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}
	public int getRealWidth() {
		return realWidth;
	}
	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}
	public int getStageHeight() {
		return stageHeight;
	}
	public void setStageHeight(int stageHeight) {
		this.stageHeight = stageHeight;
	}
	public int getStageWidth() {
		return stageWidth;
	}
	public void setStageWidth(int stageWidth) {
		this.stageWidth = stageWidth;
	}
	
}
