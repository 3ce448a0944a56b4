/*
 * MIDlet on top of HCMIDlet whose start, pause and destroy hooks do nothing. Its only behaviour is
 * that a forced redraw calls HCLib.draw with a null argument, so all drawing is left to that
 * library.
 */
package javax.microedition.midlet;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.HCMIDlet;

public class _DMIDlet_ extends HCMIDlet {

    public _DMIDlet_() {
    }

    @Override
    protected void forceRedraw() {
        HCLib.draw(null);
    }

    //---------------------------------------------------------------------------------
    // MIDlet methods
    //---------------------------------------------------------------------------------
    /** Запуск приложения */
    @Override
    protected void startApp() {
    }

    /** "Пауза" приложения */
    @Override
    protected void pauseApp() {
    }

    /** Завершение приложения */
    @Override
    protected void destroyApp(boolean unconditional) {
    }

}
