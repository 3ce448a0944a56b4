/*
 * Runs a timed fade that covers the width-by-height area with copies of one small texture.
 * SetAction picks the direction and clears the flags. Prepare runs one Animate step. Animate moves
 * CurrentFade toward FadeTo by FadeStep and, when it changes, refills the shared screen buffer and
 * copies that into the texture. Draw tiles the texture only while CurrentFade is nonzero.
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_PIXELBUFFER;
import com.mg.engine.drivers.MG_TEXTURE;

public class MG_BLACKOUT extends MG_EFFECT
{
    int width, height;
    
    int TileX, TileY;
    int FadeMin, FadeMax;
    int FadeStep, FadeTo;
    int CurrentFade;
    
    /**
     * TileW by TileH is the texture size, and size is its pixel count, which is how many
     * screen-buffer ints Animate overwrites.
     */
    int TileW, TileH;
    int size;
    MG_TEXTURE texture; 
    
    public MG_BLACKOUT(int w, int h) 
    {
        // Defaults are 4 by 4 tiles, a fade range of 0 to 100 and a step of 5, so a full fade
        // takes 20 steps.
        this(w, h, 4, 4, 0, 100, 5);
    }
    
    public MG_BLACKOUT(int w, int h, int tileX, int tileY, int fadeMin, int fadeMax, int cFadeStep) 
    {
        width = w;
        height = h;
        
        TileX = tileX;
        TileY = tileY;
        
        // This is integer division, so a tileX or tileY of zero throws ArithmeticException; Draw
        // rounds its tile count up to cover any remainder.
        TileW = width / TileX;
        TileH = height / TileY;
        
        FadeMin = fadeMin;
        FadeMax = fadeMax;
        FadeStep = cFadeStep;
        FadeTo = 0;
        CurrentFade = 0;
        
        size = TileW * TileH;
                
        MG_PIXELBUFFER pb = MG_DRAW_DRIVER.getScreenbuffer();
        texture = new MG_TEXTURE(pb, TileW, TileH); 
    }

    @Override
    public void release()
    {
        MG_DRAW_DRIVER.UnloadTexture(texture);    
        texture = null;
        System.out.println("MG_BLACKOUT: release()");
    }

    @Override
    public boolean Animate()
    {
        try
        {
            int LastFade = CurrentFade;
            if(CurrentFade > FadeTo)
            {
                CurrentFade -= FadeStep;
                if(CurrentFade < FadeTo)CurrentFade = FadeTo;
            }
            else if(CurrentFade < FadeTo)
            {
                CurrentFade += FadeStep;
                if(CurrentFade > FadeTo)CurrentFade = FadeTo;
            }
            
            if(CurrentFade != LastFade)
            {                
                MG_PIXELBUFFER pb = MG_DRAW_DRIVER.getScreenbuffer();
                // The top byte holds the fade scaled to 0..255 and the other bits are zero:
                // CurrentFade 50 gives 50*255/100 = 127, so 0x7F000000, and 100 gives 0xFF000000.
                MG_PIXELEFFECTS.fill(pb, 0, size, (((CurrentFade * 255 / 100) << 24)));
                texture.SetPixelData(pb, 0, 0, TileW, TileH);
            }
            else if(CurrentFade == FadeTo)
            {
                EffectComplete = true;
            }
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_BLACKOUT: Animate: Error: "+e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean Prepare()
    {
        // Running one step here builds the texture before the first Draw.
        Animate();
        PrepareCompleted = true;
        return true;
    }

    @Override
    public boolean Draw()
    {
        if(CurrentFade != 0)
        {
            // Tiles are placed TileW-2 by TileH-2 apart, and the counts are rounded up to reach
            // the far edge: width 240 and TileX 4 give TileW 60 and sx 58, so nx is 240/58 = 4,
            // and because 232 < 240 it becomes 5.
            int sx = TileW - 2, sy = TileH - 2;
            
            int nx = width/sx;
            if(sx * nx < width)nx++;
            
            int ny = height/sy;
            if(sy * ny < height)ny++;
            
            for(int x = 0, i = 0; i < nx; i++)
            {
                for(int y = 0, j = 0; j < ny; j++)
                {
                    MG_DRAW_DRIVER.RenderTexture(texture, 0, 0, sx, sy, x, y);
                    y+= sy;
                }
                x+= sx;
            }
        }
        return true;
    }
    
    @Override
    public boolean SetAction(int cAction)
    {   
        // A non-negative action fades from FadeMin up to FadeMax and a negative one from FadeMax
        // down to FadeMin; both flags are cleared so Prepare and Animate run again.
        if(cAction >= 0)
        {
            FadeTo = getFadeMax();
            CurrentFade = FadeMin;         
        }
        else
        {
            FadeTo = getFadeMin();
            CurrentFade = FadeMax;
        }        
        EffectComplete = false;
        PrepareCompleted = false;
        return true;
    }

    public int getCurrentFade() {
        return CurrentFade;
    }

    public void setCurrentFade(int CurrentFade) {
        this.CurrentFade = CurrentFade;
    }

    public int getFadeStep() {
        return FadeStep;
    }

    public void setFadeStep(int FadeStep) {
        this.FadeStep = FadeStep;
    }

    public int getFadeTo() {
        return FadeTo;
    }

    public void setFadeTo(int FadeTo) {
        this.FadeTo = FadeTo;
    }

    public int getFadeMax() {
        return FadeMax;
    }

    public void setFadeMax(int FadeMax) {
        this.FadeMax = FadeMax;
    }

    public int getFadeMin() {
        return FadeMin;
    }

    public void setFadeMin(int FadeMin) {
        this.FadeMin = FadeMin;
    }  
}
