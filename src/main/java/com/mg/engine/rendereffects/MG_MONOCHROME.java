/*
 * Steps a gray level, CurrentGray, toward GrayMax or GrayMin by GrayStep on each Animate call,
 * with SetAction choosing the direction; Draw does nothing here.
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;

public class MG_MONOCHROME extends MG_EFFECT
{
    MG_TEXTURE texture;
    
    int GrayMin, GrayMax;
    int GrayStep;
    int CurrentGray = 0;
    int GrayIncrement;
    
    int GrayTo = 0;

    public MG_MONOCHROME(int grayMin, int grayMax, int cGrayStep) 
    {
        GrayMin = grayMin;
        GrayMax = grayMax;
        GrayStep = cGrayStep;
    }
    
    @Override
    public boolean SetAction(int cAction)
    {
        GrayIncrement = 0;
        if(cAction >= 0)
        {
            GrayTo = GrayMax;
        }
        else
        {
            GrayTo = GrayMin;
        }
        return true;
    } 
    
    /**
     * Moves a channel value R toward Gray by at most CurrentGray without overshooting: Gray 128, R
     * 200 and CurrentGray 30 give 170, while CurrentGray 100 stops at 128.
     */
    private int ColorToGrey(int Gray, int R)
    {
        if(R > Gray)
        {
            R -= CurrentGray;
            if(R < Gray)R = Gray;
        }
        else if(R < Gray)
        {
            R += CurrentGray;
            if(R > Gray) R = Gray;
        }
        return R;
    }
   
    @Override
    public boolean Draw()
    {        
        return true;
    }

    @Override
    public boolean Animate()
    {
        try
        {
            // The last step is clamped so CurrentGray lands exactly on GrayTo.
            if(CurrentGray > GrayTo)
            {
                CurrentGray -= GrayStep;
                if(CurrentGray < GrayTo)CurrentGray = GrayTo;
            }
            else if(CurrentGray < GrayTo)
            {
                CurrentGray += GrayStep;
                if(CurrentGray > GrayTo)CurrentGray = GrayTo;
            }
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_MONOCHROME: Animate: Error: "+e.getMessage());
            return false;
        }
        return true;
    }
    
}
