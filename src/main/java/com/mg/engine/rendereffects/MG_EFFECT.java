/*
 * Provides the base for effects: its lifecycle methods do nothing and return true, except that
 * SetAction clears both flags and Prepare sets PrepareCompleted, so subclasses override only what
 * they need.
 */
package com.mg.engine.rendereffects;

public class MG_EFFECT 
{
    boolean EffectComplete;
    boolean PrepareCompleted;

    /**
     * The constructor is package-private, so only classes in this package can subclass it.
     */
    MG_EFFECT() 
    {
    }
    
    public void release()
    {
    }
    
    public boolean SetAction(int cAction)
    {
        PrepareCompleted = false;
        EffectComplete = false;
        return true;
    }
    
    public boolean Draw()
    {
        return true;
    }
    
    public boolean Animate()
    {
        return true;
    }
    
    public boolean Prepare()
    {
        PrepareCompleted = true;
        return true;
    }

    public boolean isEffectComplete() 
    {
        return EffectComplete;
    }

    public void setEffectComplete(boolean EffectComplete) 
    {
        this.EffectComplete = EffectComplete;
    }

    public boolean isPrepareCompleted() 
    {
        return PrepareCompleted;
    }

    public void setPrepareCompleted(boolean PrepareCompleted) 
    {
        this.PrepareCompleted = PrepareCompleted;
    }    
}
