/*
 * Defines the contract between the Android host and the engine. The renderers call Init,
 * InitConfig, PostInit, InitComplite and Exit on it and read and write three size pairs through
 * it. Width and height give the projection when scaling is off, and the real size is used when it
 * is on.
 */
package com.mg.engine.drivers;

public interface MG_ABSTRACT_VIEW {
	/**
	 * Each of the seven key constants has its own value from 0 to 6.
	 */
	byte KEY_LEFT=1;
	byte KEY_UP=2;
	byte KEY_RIGHT=0;
	byte KEY_DOWN=3;
	byte KEY_CHANGE=5;
	byte KEY_SELECT=4;
	byte KEY_BACK=6;
	
	public void Init(); // tworzenie widoku
	
	public void PostInit();
	
	public void InitComplite();//po generacji wszystkiego
	public void OnChangeConfig();
	public void InitConfig();
	public int getTextureStage(int _stage);
	public void Exit();
	public void OnExit();
	public void OnLoaderComplete();
	public void DoFrame();
	public void Draw();
	public void DrawPost();
	public void PerformKeyDown(int keyCode);
	public void PerformKeyUp(int keyCode);
	public void PerformTouchDown(int TouchM[][]);
	public void PerformTouchMove(int TouchM[][]);
	public void PerformTouchUp(int TouchM[][]);
	public boolean Process(int Messages[][], int MessagesCount);
	public MG_ABSTRACT_VIEW getInstance();
	public void createApp();
	public void pauseApp();
	public void resumeApp();
	public void destroyApp();
	
    /**
     * The renderers call this once on the first drawn frame and then keep the engine it returns.
     */
    public MG_ABSTRACT_ENGINE getEngine();
    public int getStageWidth ();
    public void setStageWidth(int stageWidth);
    public int getStageHeight();
    public void setStageHeight(int stageHeight);
    public int getWidth();
    public void setWidth(int width);
    public int getHeight();
    public void setHeight(int height);
    public int getRealWidth();
    public void setRealWidth(int realWidth);
    public int getRealHeight();
    public void setRealHeight(int realHeight);
}
