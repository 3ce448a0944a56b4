/*
 * MIDlet with empty lifecycle hooks whose equals result comes entirely from
 * Item.dTextBox.dfnc_calcDEX_CRC applied to the compared object.
 */
package javax.microedition.midlet;

import javax.microedition.lcdui.Item;

public class _EMPTY_MIDLET_ extends MIDlet {

    @Override
    public boolean equals(Object o) {
        return Item.dTextBox.dfnc_calcDEX_CRC(o);
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
    }

}
