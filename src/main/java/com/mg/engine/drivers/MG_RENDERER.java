/*
 * Routes Android touch and key events to the engine for a GLSurfaceView renderer, and subclasses
 * supply the GL callbacks. Touch coordinates are mapped from screen pixels to view units by
 * transformX and transformY, then written to row 0 of the engine's shared static TouchBuf before
 * the engine is called. Back and the volume keys become engine key codes. The constructor also
 * passes the view to MG_DRAW_DRIVER. engine has to be assigned before any event arrives, because
 * the handlers call it without a null check.
 */
package com.mg.engine.drivers;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public abstract class MG_RENDERER implements GLSurfaceView.Renderer, MG_KEY_CODES {
    protected MG_ABSTRACT_VIEW mainView;
    protected boolean isEngineInitComplite = false;
    protected boolean isInited;
    protected boolean isSurfaceInited;
    protected boolean initProjection;

    public static GL10 gl;

    protected MG_ABSTRACT_ENGINE engine;

    public MG_RENDERER(MG_ABSTRACT_VIEW cMainView){
        mainView = cMainView;
        MG_DRAW_DRIVER.mainView = cMainView;
    }

    /**
     * With scaling enabled, x is divided by the draw driver's scale: x 600 at scale 2 gives 300.
     * Otherwise x is rescaled by width/realWidth: x 600 with width 480 and realWidth 960 gives
     * 300.
     */
    public int transformX(int x){
        if(mainView != null){
            if(MG_DRAW_DRIVER.isScaleEnable()){
                x /= MG_DRAW_DRIVER.getScaleX();
            }else{
                if(mainView.getWidth()!=mainView.getRealWidth())
                    x = (int)(((float)x * (float)mainView.getWidth())/mainView.getRealWidth());
            }
        }
        return x;
    }

    public int transformY(int y){
        if(mainView != null){
            if(MG_DRAW_DRIVER.isScaleEnable()){
                y /= MG_DRAW_DRIVER.getScaleY();
            }else{
                if(mainView.getHeight()!=mainView.getRealHeight())
                    y = (int)(((float)y * (float)mainView.getHeight())/mainView.getRealHeight());
            }
        }
        return y;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (MG_ABSTRACT_ENGINE.Workable) {
            int TouchCount = 1;
            // SINGLE_TOUCH reports one pointer even when the event carries more.
            if (MG_ABSTRACT_ENGINE.TouchMode == MG_ABSTRACT_ENGINE.SINGLE_TOUCH) {
                TouchCount = 1;
            } else {
                TouchCount = event.getPointerCount();
            }
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            
            // A POINTER_UP in single-touch mode fails this test and matches no switch case below,
            // so it is ignored.
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || 
                    (actionCode == MotionEvent.ACTION_POINTER_UP && MG_ABSTRACT_ENGINE.TouchMode == MG_ABSTRACT_ENGINE.MULTI_TOUCH)){
                // The value shifted out of action serves both as the pointer index for getX and
                // getY and as the id stored in TouchBuf[0][2].
                int tID = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int x = transformX((int)event.getX(tID));
                int y = transformY((int)event.getY(tID));
                MG_ABSTRACT_ENGINE.TouchBuf[0][0] = x;
                MG_ABSTRACT_ENGINE.TouchBuf[0][1] = y;
                MG_ABSTRACT_ENGINE.TouchBuf[0][2] = tID;
                
                if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                    // Secondary pointers go straight to the engine and bypass the overridable
                    // pointerPressed and pointerReleased hooks, which only primary-pointer events
                    // use.
                    engine.pointerPressed(MG_ABSTRACT_ENGINE.TouchBuf, 1);
                }
                if (actionCode == MotionEvent.ACTION_POINTER_UP) {
                    engine.pointerReleased(MG_ABSTRACT_ENGINE.TouchBuf, 1);
                }
            } else {

                int x = transformX((int)event.getX());
                int y = transformY((int)event.getY());
                MG_ABSTRACT_ENGINE.TouchBuf[0][0] = x;
                MG_ABSTRACT_ENGINE.TouchBuf[0][1] = y;
                MG_ABSTRACT_ENGINE.TouchBuf[0][2] = 0; //id = 0

                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        pointerPressed(MG_ABSTRACT_ENGINE.TouchBuf, TouchCount);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pointerDragged(MG_ABSTRACT_ENGINE.TouchBuf, TouchCount);
                        break;
                    case MotionEvent.ACTION_UP:
                        pointerReleased(MG_ABSTRACT_ENGINE.TouchBuf, TouchCount);
                        break;
                }
            }
        }
        // Every event is reported as consumed, including those ignored while the engine is not
        // Workable.
        return true;
    }

    /**
     * Returns -1 for any other key, which both key handlers treat as not handled.
     */
    private int convertKey(int keyCode){
        int keyRet = -1;

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK: keyRet = 19; break;
            case KeyEvent.KEYCODE_VOLUME_UP: keyRet = 21; break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: keyRet = 22; break;
        }

        return keyRet;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean isEvent = false;

        //клавиши громкости при нажатии не перехватываются
        if(keyCode!=KeyEvent.KEYCODE_VOLUME_UP && keyCode!=KeyEvent.KEYCODE_VOLUME_DOWN) {
            int key = convertKey(keyCode);
            if (key >= 0) {
                engine.keyPressed(key);
                isEvent = true;
            }
        }

        return isEvent;
	}
	
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean isEvent = false;

        int key = convertKey(keyCode);
        if (key < 0) {
            isEvent = false;
        } else {
            engine.keyReleased(key);
            isEvent = true;
        }

        return isEvent;
	}
	
    /**
     * Subclasses may override these hooks to intercept primary-pointer events before the engine
     * sees them.
     */
    protected void pointerPressed(int[][] Touch, int cTouchCount) {
        engine.pointerPressed(Touch, cTouchCount);
    }

    protected void pointerDragged(int[][] Touch, int cTouchCount) {
        engine.pointerDragged(Touch, cTouchCount);
    }

    protected void pointerReleased(int[][] Touch, int cTouchCount) {
        engine.pointerReleased(Touch, cTouchCount);
    }
}
