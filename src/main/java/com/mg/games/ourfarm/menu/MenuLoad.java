/*
 * Loading screen shown while the engine loads its data. StartOnce blocks input and starts loading
 * from "d."; OnShow picks a background image by language; Draw draws it, advances the loader each
 * frame and stores the percent done in MG_ENGINE.Value[100]. Process ignores its first call,
 * unblocks input when a type 4 message arrives, and on a later call switches to window 0. OnClose
 * drops the background.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;

public class MenuLoad extends MG_WINDOW {

    public static final int WinLoadID = 2;
    private MG_TEXTURE backTexture;
    private MG_SPRITE backSprite;
    private boolean isCommpleteLoad = false;
    private int currentAngle;
    private static final int rotateTime = 3000;
    /**
     * Indexed by MG_ENGINE.getLanguage(), which must be 0 to 10; only 0 and 2 have their own
     * image.
     */
    private String backgroundLang[] = {"load_ru.jpg", "load_en.jpg", "load_pl.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg", "load_en.jpg"};
    private boolean first = true;

    public MenuLoad() {
        super(WinLoadID);
    }

    @Override
    public boolean StartOnce() {
        boolean loaded = true;

        try {
            MG_ENGINE.setBlockInput(true);
            MG_ENGINE.Loader.LoadData("d.");
        } catch (Exception e) {
            MG_LOG.Print("MenuLoad: StartOnce: Error: " + e.getMessage());
            loaded = false;
        }
        // A failed load is logged and reported as false.
        return loaded;
    }

    @Override
    public boolean OnShow(boolean Modal) {
        setTexture(MG_ENGINE.getLanguage());
        return true;
    }

    @Override
    public boolean Draw() {
        boolean drawn = false;

        try {
            backSprite.Draw(0, 0, 0);
            MG_ENGINE.Loader.Loding();
            // Value[100] carries the load percent for other code to read.
            MG_ENGINE.Value[100] = MG_ENGINE.Loader.GetLoadDataProcent();
            drawn = true;
        } catch (Exception e) {
            MG_LOG.Print("MenuLoad: Draw: Error: " + e.getMessage());
        }

        return drawn;
    }

    @Override
    public boolean DrawPost() {
        return true;
    }

    private void setTexture(int lang) {
        backTexture = new MG_TEXTURE();
        backTexture.LoadTexture("/img/" + backgroundLang[lang]);
        backSprite = new MG_SPRITE(backTexture);
    }

    @Override
    public boolean Process(int Messages[][], int MessagesCount) {
        // The first call is skipped whole, including any messages it carries.
        if (first) {
            first = false;
        } else {
            // Checked before the loop, so window 0 becomes active one call after the type 4
            // message.
            if (isCommpleteLoad) {
                MG_ENGINE.UI.setActiveWindow(0);
            }

            if (Messages != null) {
                for (int i = 0; i < MessagesCount; i++) {
                    switch (Messages[i][0]) {
                        case 4:
                            MG_ENGINE.MainView.OnLoaderComplete();
                            MG_ENGINE.setBlockInput(false);
                            isCommpleteLoad = true;
                            break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean OnClose() {
        backTexture = null;
        backSprite = null;
        // Drops both references and asks for a collection.
        System.gc();

        return true;
    }
}
