// Stands in for the device under Robolectric: the GL thread (frames on the view's own renderer), a screen that draws nothing, the touch panel and the back key.
package com.mg.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.GLGameView;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * One running game: the manifest's launcher Activity with a 1280x720 surface. Coordinates given to
 * tap/drag are the game's logical 1024x600. The engine keeps its state in statics, so only one game
 * may start per Robolectric sandbox: one game per test class, with surefire forking per class.
 */
public class Device {
    public static final int W = 1280, H = 720, GAME_W = 1024, GAME_H = 600;
    /** Clock advance per frame: the game runs at 50 FPS. */
    public static final int FRAME_MS = 20;

    private static boolean started;

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    public final GLGameView view;
    public final GLSurfaceView.Renderer renderer;
    public final GL10 gl = newGL();
    public int frame;
    private boolean paused;
    private long downTime;

    /** start(level) with the engine log level of -Dlog (default -1, silent). */
    public static Device start() {
        return start(Integer.getInteger("log", -1));
    }

    /** Launches the manifest's launcher Activity, sets up the surface and draws no frame yet. */
    public static Device start(int logLevel) {
        if (started)
            throw new IllegalStateException("a game already ran in this JVM; engine statics leak: one game per test class");
        started = true;
        MG_LOG.setDebugStatus(logLevel);
        return new Device();
    }

    private Device() {
        // Tracks report 1 s, which sizes the effects' replay guard, but finish playing only after 10 min:
        // ShadowMediaPlayer schedules a looping player's next loop twice per loop, flooding the looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            @SuppressWarnings("unchecked") java.util.Map<Integer, Object> events = (java.util.Map) info.events;
            events.put(600000, events.remove(1000));
            return info;
        });
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null)
            throw new IllegalStateException("no launcher activity in the manifest of " + pkg);
        try {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, launch).setup();
            activity = controller.get();
            view = (GLGameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Field f = GLGameView.class.getDeclaredField("renderer");
            f.setAccessible(true);
            renderer = (GLSurfaceView.Renderer) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, W, H);
    }

    /** A GL10 that draws nothing: every call returns 0/false/null, glGenTextures hands out 1, 2, 3... */
    static GL10 newGL() {
        int[] next = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "glGenTextures":
                    if (a[1] instanceof int[])
                        for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = next[0]++;
                    return null;
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                case "toString": return "GL10 stand-in";
            }
            Class<?> r = m.getReturnType();
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
    }

    /** Runs n frames, FRAME_MS apart in real and looper time; while paused (no surface) only time moves on. */
    public Device frames(int n) {
        for (int i = 0; i < n; i++) {
            long t = System.nanoTime();
            if (!paused) {
                renderer.onDrawFrame(gl);
                frame++;
            }
            idle();
            long left = FRAME_MS - (System.nanoTime() - t) / 1000000;
            if (left > 0) try { Thread.sleep(left); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        return this;
    }

    /** Runs frames until the window id is the active or the modal window; false if maxFrames pass first. */
    public boolean waitWindow(int id, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (activeWindow() == id || modalWindow() == id) return true;
            frames(1);
        }
        return activeWindow() == id || modalWindow() == id;
    }

    public int activeWindow() {
        return MG_ENGINE.UI == null ? -1 : MG_ENGINE.UI.getActiveWindow();
    }

    public int modalWindow() {
        return MG_ENGINE.UI == null ? -1 : MG_ENGINE.UI.getModalWindow();
    }

    public MG_WINDOW window(int id) {
        return id < 0 || MG_ENGINE.UI == null ? null : MG_ENGINE.UI.getWindow(id);
    }

    /** "active <id> <class> modal <id>", then "finishing" once the Activity ends itself. */
    public String status() {
        MG_WINDOW w = window(activeWindow());
        return "active " + activeWindow() + " " + (w == null ? "-" : w.getClass().getSimpleName()) + " modal " + modalWindow()
                + (activity.isFinishing() ? " finishing" : "");
    }

    /** Screen pixel for a game coordinate: the smallest pixel the engine maps back to it. */
    private static int px(int g, float scale) {
        int p = (int) (g * scale);
        while ((int) (p / scale) < g) p++;
        return p;
    }

    private void touch(int action, int x, int y) {
        boolean sc = MG_DRAW_DRIVER.isScaleEnable();
        float sx = sc ? MG_DRAW_DRIVER.getScaleX() : (float) W / GAME_W, sy = sc ? MG_DRAW_DRIVER.getScaleY() : (float) H / GAME_H;
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, px(x, sx), px(y, sy), 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down, two frames, up, two frames. */
    public Device tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(2);
    }

    /** Down, eight moves one frame apart, up, two frames. */
    public Device drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        return frames(2);
    }

    /** The back key through the view: down, a frame, up, two frames. */
    public Device back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frames(2);
    }

    /** The game goes to the background: onPause, onStop; the surface goes and frames stop. */
    public Device pause() {
        controller.pause().stop();
        paused = true;
        return this;
    }

    /** Back to the foreground: onRestart, onStart, onResume; the surface comes back at the same size. */
    public Device resume() {
        controller.restart().resume();
        paused = false;
        renderer.onSurfaceChanged(gl, W, H);
        return this;
    }

    /** Ends the Activity (and with it the idle GL thread of GLSurfaceView). */
    public void finish() {
        if (!paused) controller.pause().stop();
        controller.destroy();
    }
}
