/*
 * Drives the engine from the GL thread. onSurfaceCreated sets fixed 2D render state, and
 * onSurfaceChanged stores the surface size in the view and requests a new projection. onDrawFrame
 * starts the engine once, rebuilds the projection when requested, clears the screen and runs one
 * engine loop per frame. The skip counter and the isSurfaceInited, isInited, initProjection and
 * isEngineInitComplite flags link the three callbacks.
 */
package com.mg.engine.drivers;

import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends MG_RENDERER{
	MG_TEXTURE back;
	MG_TEXTURE bg;
	MG_VERTEX vert;
	
	/**
	 * Frames still to be ignored. Calls 1 to 3 only count it down (3→2→1→0), and drawing starts on
	 * the fourth call. While it is positive, onSurfaceChanged keeps accepting the reported size.
	 */
	private int skip =3;
	public GLRenderer(MG_ABSTRACT_VIEW mainView) {
		super(mainView);
	}
	public void onDrawFrame(GL10 gl) {
		
		if (skip>0) {
			skip--;
			MG_LOG.Print("GLRendererHC.onDrawFrame(). Skip frame: " + skip +" ...............................................");
		}
		else {
			MG_DRAW_DRIVER.setGL(gl);	
			if (isSurfaceInited) {
				// Runs once, on the first drawn frame after a size is known. The engine goes to
				// the draw driver first, then view Init, engine init, InitConfig and PostInit run
				// in that order.
				if (!isInited) {
					MG_LOG.Print("GLRenderer.onDrawFrame().Start init...............................................");
					engine = mainView.getEngine();
					MG_DRAW_DRIVER.setEngine(engine);
					
					mainView.Init();
					engine.init();
					mainView.InitConfig();
					mainView.PostInit();
					
					isInited = true;
					MG_LOG.Print("GLRenderer.onDrawFrame().Init OK...............................................");
				}
				// The orthographic projection puts y growing downwards, so (0,0) is the top-left
				// pixel. It uses the real size when scaling is on, and the engine is resumed after
				// each rebuild.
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
					// Fires once, on the first frame whose state is neither loading nor exit.
					if (!isEngineInitComplite ) {
						isEngineInitComplite = true;
						mainView.InitComplite();
					}
				}
				
				if (GameState == MG_ABSTRACT_ENGINE.STATE_EXIT) {
					mainView.Exit();
				} else 	if (isEngineInitComplite ) {
				}
				
			}		
			
			// The delay always ends up 10 ms, so each drawn frame takes at least 10 ms, which
			// keeps drawn frames at or below 100 per second.
			long targetDelay = 0;
			targetDelay = (targetDelay < 10 ? 10 : targetDelay);  // at least 10 ms per frame
			
			//-------------------------------------------------
			// idle the thread
			try { Thread.sleep(targetDelay); } catch (InterruptedException e) { e.printStackTrace(); }
		}
			
		
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (width == 0 || height == 0) return;

		GLRenderer.gl = gl;
		int w = width;
		int h = height;

		// Before drawing starts, each size is stored as both logical and real size. After that,
		// the viewport keeps the stored real size, so a later 1920x1080 report still gives a
		// viewport of the first stored size.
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

	 public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MG_LOG.Print("GLRenderer.onSurfaceCreated()................................................");
		GLRenderer.gl = gl;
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
	     gl.glHint(GL10.GL_LINE_SMOOTH_HINT,
	             GL10.GL_FASTEST);

	     // This render state is set once per context: no depth test or lighting,
	     // premultiplied-alpha blending, texturing fed from vertex and texture-coordinate arrays,
	     // and culling with clockwise front faces.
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
	
}
