/*
 * Draws a sprite progress bar: a background frame plus a fill frame that is clipped to a share of
 * its rectangle. Animate reads the target, which is an engine variable when Parametrs[6] is
 * non-negative and otherwise the value given to setValue. It can step the shown value Parametrs[5]
 * toward that target by Parametrs[4] per call, then turns it into a percent in Parametrs[0].
 * CalculateDynamicPos turns that percent into a fill offset and size for the chosen direction, and
 * Draw uses them as a clip rectangle. AddProgressBarData must run with a sprite set before Animate
 * or Draw, because it fills the frame rectangle both of them read.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

// класс объекта PROGRESSBAR
public class MG_PROGRESSBAR extends MG_OBJECT2D
{
    // константы
    public static final int HorizontalLeft = 0;//Horizontal Left To Right
    /**
     * The right-to-left and bottom-to-top types keep the fill against the far edge by moving
     * StartX or StartY, as CalculateDynamicPos shows.
     */
    public static final int HorizontalRight = 1;//Horizontal Right To Left
    public static final int VerticalTop = 2;//Vertical Top To Down
    public static final int VerticalBottom = 3;//Vertical Bottom To Up

    protected byte[] StateFrame;//Массив элементов задающих рисуемые в каждом состоянии фреймы на спрайте
    protected int value;//Хранит текущее значение в пределах минимальной и максимальной границы
    protected byte Type;//Хранит тип прогрессбара, ориентацию и способ его долнения

    //Позиция точки привязки в данный момент и начальные координаты заполнения
    protected short PosX = 0;//Смещение по X
    protected short PosY = 0;//Смещение по Y
    /**
     * Offset of the filled part inside the fill rectangle; it is nonzero only for HorizontalRight
     * and VerticalBottom.
     */
    protected int StartX;
    protected int StartY;
    //Размеры заполнения
    protected int WidthVal;
    protected int HeigthVal;
    /**
     * Filled from the fill frame's dimensions: entries 0 and 1 offset the fill clip from the bar's
     * draw point, and entries 2 and 3 give the full width and height.
     */
    private int[] ProgressLineRec; //Хранит область заполнения
    /**
     * When set, Draw draws the last 10 pixels of the fill a second time with alpha blending.
     */
    protected boolean isTransparent = false;

    public MG_PROGRESSBAR(MG_WINDOW Win, short cID, short cParentID, int cX, int cY, int cWidth, int cHeight, short cPivotX, short cPivotY, byte cAlign, boolean cVisible, MG_SPRITE cSprite)
    {
        super(Win, cID, cParentID, cX, cY, cWidth, cHeight, cPivotX, cPivotY, cAlign, cVisible, cSprite);
        ObjectType = MG_OBJECT.PROGRESSBAR;
        // Four frame slots by default; Draw reads only slots 0 and 1.
        StateFrame = new byte[4];
        Type = 0;
    }

    public MG_PROGRESSBAR(MG_WINDOW Win, int cID, int cX, int cY, MG_SPRITE cSprite)
    {
        // Delegates with zero size and pivot, visible, and the fixed parent and align codes as
        // they stand.
        this(Win, (short)cID, (short)-3, (short)cX, (short)cY, 0, 0, (short)0, (short)0, (byte)20, true, cSprite);
    }

    // добавить данные
    public void AddProgressBarData(byte[] cStateFrame, byte cType, short cPosX, short cPosY) {
        // The array is stored as passed, not copied, so later changes the caller makes to it show
        // up in Draw.
        StateFrame = cStateFrame;
        Type = cType;
        PosX = cPosX;
        PosY = cPosY;
        if (Sprite != null)
        {
            // Without a sprite, ProgressLineRec stays unset and the size fields keep their old
            // values.
            ProgressLineRec = Sprite.GetDimensions(StateFrame[1]);
            StartX = 0;
            StartY = 0;
            WidthVal = ProgressLineRec[2];
            HeigthVal = ProgressLineRec[3];
        }
    }

    @Override
    public MG_OBJECT Clone()
    {
        // StartX, StartY, WidthVal and HeigthVal are not carried over; the next Animate or Draw
        // recomputes them from Parametrs[0] and ProgressLineRec.
        MG_PROGRESSBAR tmp = new MG_PROGRESSBAR(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible(), getSprite());
        tmp.Sx = this.Sx;
        tmp.Sy = this.Sy;
        tmp.Rotation = this.Rotation;
        tmp.Frame = this.Frame;
        tmp.DrawCx = this.DrawCx;
        tmp.DrawCy = this.DrawCy;
        tmp.Parametrs = Utility.CloneArray(this.Parametrs);
        tmp.value = this.value;
        tmp.MoveToX = this.MoveToX;
        tmp.MoveToY = this.MoveToY;
        tmp.MoveToSpeed = this.MoveToSpeed;
        tmp.MoveToNow = this.MoveToNow;
        tmp.PosX = this.PosX;
        tmp.PosY = this.PosY;
        tmp.StateFrame = Utility.CloneArray(this.StateFrame);
        tmp.Type = this.Type;
        tmp.ProgressLineRec = Utility.CloneArray(this.ProgressLineRec);
        tmp.isTransparent = this.isTransparent;
        return tmp;
    }
    
    @Override
    public boolean Draw()
    {
        boolean Rez;
        try
        {
            // With no sprite nothing is drawn and false is returned, while a hidden bar counts as
            // success.
            if (Sprite == null) return false;
            if (!isVisible()) return true;
            Sprite.Draw(DrawCx + PosX, DrawCy + PosY, StateFrame[0]);//Рисуем задний фон
            // A fill frame of -1 means only the background is drawn.
            if (StateFrame[1] != -1)
            {
                //Сократим прямоугольник по которому будем рисовать
                CalculateDynamicPos();
                //Если есть что рисовать или по чему
                if (WidthVal != 0 && HeigthVal != 0)
                {
                    //Получим текущий клип
                    int LastClipX = MG_ENGINE.Render.GetClipX();
                    int LastClipY = MG_ENGINE.Render.GetClipY();
                    int LastClipWidth = MG_ENGINE.Render.GetClipWidth();
                    int LastClipHeigth = MG_ENGINE.Render.GetClipHeight();
                    //Создадим новый прямоугольник клипа
                    int[] newRec = Utility.Intersect(LastClipX, LastClipY, LastClipWidth, LastClipHeigth, DrawCx + PosX + StartX + ProgressLineRec[0], DrawCy + PosY + StartY + ProgressLineRec[1], WidthVal, HeigthVal);
                    // The new clip is the current clip intersected with the fill rectangle, so the
                    // whole fill frame is drawn but only its filled part shows, and the outer clip
                    // is never widened.
                    MG_ENGINE.Render.SetClip(newRec[0], newRec[1], newRec[2], newRec[3]);//Установим его
                    Sprite.Draw(DrawCx + PosX, DrawCy + PosY, StateFrame[1]);//Рисуем
                    // рисуем край заполнения с прозрачностью
                    if (isTransparent){
                    	MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.SRC_ALPHA, MG_DRAW_DRIVER.DST_ALPHA);
                        // The edge strip is the right-most 10 pixels of the clipped area and is
                        // measured from the right edge for every Type.
                        MG_ENGINE.Render.SetClip(newRec[0] + newRec[2] - 10, newRec[1], 10, newRec[3]);//Установим его
                        Sprite.Draw(DrawCx + PosX, DrawCy + PosY, StateFrame[1]);
                        // Colour and blend function are reset before the caller's clip is
                        // restored, so later objects draw with the normal state.
                        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
                        MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.ONE, MG_DRAW_DRIVER.ONE_MINUS_SRC_ALPHA);
                    }
                    MG_ENGINE.Render.SetClip(LastClipX, LastClipY, LastClipWidth, LastClipHeigth);    
                }
            }
            Rez = true;
        } catch (Exception e)
        {
            // Any exception, for example from a ProgressLineRec that was never set, is logged and
            // reported as false instead of propagating.
            Rez = false;
            MG_LOG.Print("MG_PROGRESSBAR: Draw: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean Animate()
    {
        boolean Rez;
        try
        {
            Rez = true;
            if (GetMoveToNow()) MoveTo();//Чтобы вычислить дельту перемещения
            Parametrs[0] = 0;//По умолчанию дельта 0
            int Val;
            // A non-negative Parametrs[6] binds the bar to an engine variable; otherwise the value
            // set through setValue is the target.
            if (Parametrs[6] >= 0) Val = MG_ENGINE.Value[Parametrs[6]];
            else Val = value;
            //Получим текущее/целевое значение
            //Если анимация включена и ещё не дошли до конца
            if (Parametrs[3] != 0 && Parametrs[5] != Val)
            {
                //Если мы меньше, надо прибавлять
                if (Parametrs[5] < Val)
                {
                    // Example: shown value 40, step 15 and target 50 give 55, which is clamped to
                    // 50, so a step never overshoots the target.
                    int tmp = Parametrs[5] + Parametrs[4];
                    if (tmp > Val)
                    {
                        tmp = Val;
                    }
                    Val = tmp;
                }//Если больше, то надо убавлять        
                else
                {
                    int tmp = Parametrs[5] - Parametrs[4];
                    if (tmp < Val)
                    {
                        tmp = Val;
                    }
                    Val = tmp;
                }
            }
            // Without animation the shown value jumps straight to the target. The percent below is
            // (Val - min) * 100 / (max - min): min 0, max 200 and Val 50 give 25, and values
            // outside the range give percents that CalculateDynamicPos clamps.
            Parametrs[5] = Val;
            //Просчитаем заполнение в процентном соотношении
            if (Parametrs[2] != Parametrs[1]) Parametrs[0] = (Val - Parametrs[1]) * 100 / (Parametrs[2] - Parametrs[1]);
            else
            {
                // With an empty range, a nonzero value counts as full and zero as empty.
                if (Val == 0) Parametrs[0] = 0;
                else Parametrs[0] = 100;
            }
            // Recomputed here so getFilledSpase and the getDynamic methods report the new fill
            // before the next Draw.
            CalculateDynamicPos();
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_PROGRESSBAR: Animate: Error: " + e.getMessage());
        }
        return Rez;
    }

    /**
     * Turns the percent clamped to 0..100 into the fill's offset and size inside ProgressLineRec,
     * with integer division. A width of 120 at 25 percent gives WidthVal 30, and HorizontalRight
     * also sets StartX to 90. A Type outside the four constants leaves the whole rectangle filled.
     */
    private void CalculateDynamicPos()
    {
        int Val = Parametrs[0];
        if (Val < 0) Val = 0;
        if (Val > 100) Val = 100;
        StartX = 0;
        StartY = 0;
        WidthVal = ProgressLineRec[2];
        HeigthVal = ProgressLineRec[3];
        switch (Type){
            case HorizontalLeft:
                WidthVal = ProgressLineRec[2] * Val / 100;
                break;
            case HorizontalRight:
                WidthVal = ProgressLineRec[2] * Val / 100;
                StartX = ProgressLineRec[2] - WidthVal;
                break;
            case VerticalTop:
                HeigthVal = ProgressLineRec[3] * Val / 100;
                break;
            case VerticalBottom:
                HeigthVal = ProgressLineRec[3] * Val / 100;
                StartY = ProgressLineRec[3] - HeigthVal;
                break;
        }
    }

    /**
     * Filled length along the bar's axis from the last computation; 0 for an unknown Type.
     */
    public int getFilledSpase()
    {
        int res = 0;
        switch (Type)
        {
            case HorizontalLeft:
            case HorizontalRight:
                res = WidthVal;
                break;
            case VerticalTop:
            case VerticalBottom:
                res = HeigthVal;
                break;
        }
        return res;
    }

    /**
     * Fill origin relative to the draw point, not including the offset in ProgressLineRec.
     */
    public int getDynamicX()
    {
        return PosX + StartX;
    }

    public int getDynamicY()
    {
        return PosY + StartY;
    }

    public int getDynamicWidth()
    {
        return WidthVal;
    }

    public int getDynamicHeight()
    {
        return HeigthVal;
    }

    public short getPosX()
    {
        return PosX;
    }

    public void setPosX(short PosX)
    {
        this.PosX = PosX;
    }

    public short getPosY()
    {
        return PosY;
    }

    public void setPosY(short PosY)
    {
        this.PosY = PosY;
    }

    public byte[] getStateFrame()
    {
        return StateFrame;
    }

    /**
     * Does not refresh ProgressLineRec; only AddProgressBarData reads the fill frame's dimensions.
     */
    public void setStateFrame(byte[] StateFrame)
    {
        this.StateFrame = StateFrame;
    }

    public byte getType()
    {
        return Type;
    }

    /**
     * Takes effect at the next CalculateDynamicPos.
     */
    public void setType(byte Type)
    {
        this.Type = Type;
    }

    /**
     * Min and max live in Parametrs[1] and Parametrs[2] and feed Animate's percent formula.
     * setValue clamps against them, so set them before the value.
     */
    public int getMin()
    {
        return Parametrs[1];
    }

    public void setMin(int Val)
    {
        Parametrs[1] = Val;
    }

    public int getMax()
    {
        return Parametrs[2];
    }

    public void setMax(int Val)
    {
        Parametrs[2] = Val;
    }

    public int getValue()
    {
        return value;
    }

	public void setTransparent(boolean b) {
		this.isTransparent = b;
		
	}

    /**
     * Clamps into [min, max], so with min 0 and max 100 a value of 150 becomes 100. Animate uses
     * this value only when Parametrs[6] is negative.
     */
    public void setValue(int val)
    {
        if (val < Parametrs[1]) val = Parametrs[1];
        value = (val > Parametrs[2]) ? Parametrs[2] : val;
    }
}
