/*
 * Drives the engine from the GL thread in the same way as the plain renderer and adds the HCLib
 * layer on top. After the engine's loop, each frame updates and draws HCLib once start-up has
 * completed. Key and pointer events are offered to HCLib first and reach the superclass handlers
 * only when HCLib returns false. Surface setup, the frame-skip counter and the shared flags behave
 * as in GLRenderer, with the perspective-correction hint in place of the line-smoothing hint.
 */
package com.mg.engine.drivers;

import android.opengl.GLU;
import android.view.KeyEvent;

import com.jalrorel.sdk.HCLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.MidletView;

public class GLRendererHC extends MG_RENDERER {
	MG_TEXTURE back;
	MG_TEXTURE bg;
	MG_VERTEX vert;
	
	/**
	 * The first three frames only count this down and log it. Until it reaches zero, each surface
	 * size is taken as the real size.
	 */
	private int skip =3;
	
	
	public GLRendererHC(MG_ABSTRACT_VIEW mainView) {
		super(mainView);
	}
	// Called for each frame.
	public void onDrawFrame(GL10 gl) {
		if (skip>0) {
			skip--;
			MG_LOG.Print("GLRendererHC.onDrawFrame(). Skip frame: " + skip +" ...............................................");
		}
		else {
			MG_DRAW_DRIVER.setGL(gl);	
			if (isSurfaceInited) {
				// The engine is handed to the draw driver before view Init, engine init,
				// InitConfig and PostInit run in that order. isInited keeps this from repeating
				// after later surface changes.
				if (!isInited) {
					MG_LOG.Print("GLRendererHC.onDrawFrame().Start init...............................................");
					engine = mainView.getEngine();
					MG_DRAW_DRIVER.setEngine(engine);
					
					mainView.Init();
						engine.init();
		
					mainView.InitConfig();
					mainView.PostInit();
					isInited = true;
					MG_LOG.Print("GLRendererHC.onDrawFrame().Init OK...............................................");
				}
				// Rebuilt after every onSurfaceChanged. Bottom equals the height and top equals 0,
				// so y grows downwards. The real size is used when scaling is on, and the engine
				// resumes afterwards.
				if (initProjection) {
					MG_LOG.Print("GLRendererHC.onDrawFrame().initProjection...............................................gluOrtho2D: "+mainView.getWidth()+", "+mainView.getHeight());
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					
					if (MG_DRAW_DRIVER.isScaleEnable()) 
						GLU.gluOrtho2D(gl, 0.0f, mainView.getRealWidth(), mainView.getRealHeight(), 0.0f);
					else
						GLU.gluOrtho2D(gl, 0.0f, mainView.getWidth(), mainView.getHeight(), 0.0f);
					
					//draw plan projection
					gl.glMatrixMode(GL10.GL_MODELVIEW); //gotowa macierz podmienic
					gl.glLoadIdentity(); //wyzerowac macierz
					
					initProjection = false;
					engine.resume();
					
				}
				 MG_DRAW_DRIVER.SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
				MG_DRAW_DRIVER.Clear();
				
				int GameState = engine.MainLoop();
				
				if (GameState != MG_ABSTRACT_ENGINE.STATE_LODING && GameState != MG_ABSTRACT_ENGINE.STATE_EXIT) {
					if (!isEngineInitComplite ) {
						isEngineInitComplite = true;
						mainView.InitComplite();
					} 
				}
				
				if (GameState == MG_ABSTRACT_ENGINE.STATE_EXIT) {
					mainView.Exit();
				} else 	if (isEngineInitComplite ) {
					HCLib.update();
					HCLib.drawGL(gl);
				}
			}		
			
			// This always evaluates to 10 ms of sleep per drawn frame. Skipped frames do not
			// sleep.
			long targetDelay = 0;
			targetDelay = (targetDelay < 10 ? 10 : targetDelay);  // at least 10 ms per frame
			
			//-------------------------------------------------
			// idle the thread
			try { Thread.sleep(targetDelay); } catch (InterruptedException e) { e.printStackTrace(); }
		}
			
		
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (width == 0 || height == 0) return;

		MG_LOG.Print("GLRendererHC.onSurfaceChanged");
		GLRendererHC.gl = gl;
		int w = width;
		int h = height;

		// Once skipping has ended, later sizes are ignored for storage and the viewport reuses the
		// stored real size.
		if (!isSurfaceInited || skip>0) {
			mainView.setRealWidth(w);
			mainView.setRealHeight(h);
			mainView.setWidth(w);
			mainView.setHeight(h);
			isSurfaceInited = true;
		}
		else if (isSurfaceInited && skip==0) {
			w = mainView.getRealWidth();
			h = mainView.getRealHeight();
		}
		
		MG_LOG.Print("GLRendererHC.onSurfaceChanged()................................................glViewport: "+w+", "+h+", real size: "+width+", "+height);
		gl.glViewport(0, 0, w, h);
		initProjection = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MG_LOG.Print("GLRendererHC.onSurfaceCreated()................................................");
																
		GLRendererHC.gl = gl;
	    /*
	     * By default, OpenGL enables features that improve quality
	     * but reduce performance. One might want to tweak that
	     * especially on software renderer.
	     */
	    gl.glDisable(GL10.GL_DITHER);

	    /*
	     * Some one-time OpenGL initialization can be made here
	     * probably based on features of this particular context
	     */
	     gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
	             GL10.GL_FASTEST);

	     // Scissoring and clockwise-front culling stay on for the whole context, and blending
	     // assumes premultiplied alpha.
	     gl.glEnable(GL10.GL_SCISSOR_TEST);
	     gl.glClearColor(0,0,0,1);
	     gl.glEnable(GL10.GL_CULL_FACE);
	     gl.glShadeModel(GL10.GL_SMOOTH);
	     gl.glFrontFace(GL10.GL_CW);
	     gl.glDisable(GL10.GL_DEPTH_TEST);
	     gl.glDisable(GL10.GL_LIGHTING);
	     gl.glEnable(GL10.GL_BLEND);
	     gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	     gl.glEnable(GL10.GL_TEXTURE_2D);
	     gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	     gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	 }
	 @Override
	 public boolean onKeyDown(int code, KeyEvent msg) {
			// The Android key code is converted to a canvas key code; event type 0 is a press. The
			// superclass handler runs only when HCLib returns false.
			if(HCLib.keyEvent(0,MidletView.getCanvasKey(code)))    {
				return true;
			}
			else {
				return super.onKeyDown(code, msg);
			}
	 }
	 
	 @Override
	 public boolean onKeyUp(int code, KeyEvent msg) {
			// Event type 1 is a release. As with presses, true from HCLib ends handling here.
			if(!HCLib.keyEvent(1,MidletView.getCanvasKey(code)))    {
				return super.onKeyUp(code, msg);
			}
			return true;
	 }
	 
	 @Override
	 protected void pointerPressed(int[][] touch, int touchCount) {	

			// Only the first entry of the shared TouchBuf is sent, with event type 0 for a press.
			// When scaling is on, x and y are multiplied by the draw driver's factors and
			// truncated, so x 100 with scale 1.5 becomes 150.
			if(MG_DRAW_DRIVER.isScaleEnable()) {
				if(!HCLib.pointerEvent(0, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0]*MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1]*MG_DRAW_DRIVER.getScaleY()))) {
					super.pointerPressed(touch, touchCount);
				}
			} 
			else {
				if(!HCLib.pointerEvent(0, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1])) {
					super.pointerPressed(touch, touchCount);
				}
			}		
	 }
		
	 @Override
	 protected void pointerDragged(int[][] touch, int touchCount) {
			if(MG_DRAW_DRIVER.isScaleEnable()) {
				// Event type 2 is a drag, with the same scaling and fallback to the superclass as
				// for a press.
				if(!HCLib.pointerEvent(2, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0]*MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1]*MG_DRAW_DRIVER.getScaleY()))) {
					super.pointerDragged(touch, touchCount);
				}
			} 
			else {
				if(!HCLib.pointerEvent(2, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1])) {
					super.pointerDragged(touch, touchCount);
				}
			}		
	}
		
	 @Override
	 protected void pointerReleased(int touch[][], int touchCount) {
			if(MG_DRAW_DRIVER.isScaleEnable()) {
				// Event type 1 is a release. The superclass receives the original touch array only
				// when HCLib declines.
				if(!HCLib.pointerEvent(1, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0]*MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1]*MG_DRAW_DRIVER.getScaleY()))) {
					super.pointerReleased(touch, touchCount);
				}
			} 
			else {
				if(!HCLib.pointerEvent(1, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1])) {
					super.pointerReleased(touch, touchCount);
				}
			}		
		}
	
}
