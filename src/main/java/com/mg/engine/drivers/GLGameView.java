/*
 * Hosts the OpenGL surface with a translucent 8-bit RGBA buffer and no depth or stencil buffer,
 * makes itself focusable so it gets key events, and hands every touch and key event straight to
 * the renderer installed through setRenderer.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GLGameView extends GLSurfaceView {
	private Context context;
	private MG_RENDERER renderer;
	public GLGameView(Context context) {
		super(context);
		this.context = context;
		start();
	}
		
	public GLGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		start();
	}

	  private void start() {
	        getHolder().setFormat(PixelFormat.TRANSLUCENT);
	        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
	        setFocusable(true);
	        setFocusableInTouchMode(true);
	  }
	
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	          MG_LOG.Print("GLGameView.onConfigurationChanged");
	  }
	  
	  /**
	   * Keeps the renderer for the input overrides below, so this must run before any touch or key
	   * event arrives.
	   */
	  public void setRenderer (MG_RENDERER renderer) {
		  this.renderer = renderer;
		  super.setRenderer(renderer);
	  }
	  
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	    	// Overriding dispatch rather than onTouchEvent sends the whole touch stream to the
	    	// renderer, and its result becomes the view's result.
	    	return renderer.onTouchEvent(ev);
	    }
	  
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	return renderer.onKeyDown(keyCode, event);
	    }
	    
	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	    	return renderer.onKeyUp(keyCode, event);
	    }
	    
}
