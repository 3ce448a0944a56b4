/*
 * HCMIDlet subclass that overrides the lifecycle hooks, forceRedraw and setMe with empty bodies,
 * adding no behaviour.
 */
package javax.microedition.midlet;

import com.jalrorel.sdk.HCMIDlet;

public class _TMIDlet_ extends HCMIDlet {

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void forceRedraw() {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void setMe() {
    }

    @Override
    protected void startApp() {
    }

}
