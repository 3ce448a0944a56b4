/*
 * Combines a progress bar and a drag button into a slider whose position is a percent in
 * Parametrs[0]. StartOnce takes the starting percent from the engine variable indexed by
 * Parametrs[3]. TouchDown records the press point and percent, TouchMove turns pixel travel along
 * the track into a change in percent, and PerformAction writes the matching value back to the
 * variable and posts a change message. Draw hands the percent to the bar as its fill and moves the
 * button by the same share of PathLength. AddScrollBarData must supply both parts before Clone,
 * since Clone copies them without checking.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

// класс объекта SCROLLBAR
public class MG_SCROLLBAR extends MG_OBJECT2D
{
    // константы
    public static final int Horizontal = 0;
    public static final int Vertical = 1;

    protected byte Type;
    protected short PosX = 0;//Стартовая позиция по X
    protected short PosY = 0;//Стартовая позиция по Y
    protected short PosBtnX = 0;//Начальные координаты ползунка по X
    protected short PosBtnY = 0;//Начальные координаты ползунка по Y
    protected int PathLength;//Максимальная длина перемещения
    /**
     * Parts owned by this object; their draw positions are set from this object's position.
     */
    protected MG_PROGRESSBAR Prb;
    protected MG_BUTTON Btn;

    public MG_SCROLLBAR(MG_WINDOW Win, short cID, short cParentID, int cX, int cY, int cWidth, int cHeight, short cPivotX, short cPivotY, byte cAlign, boolean cVisible)
    {
        super(Win, cID, cParentID, cX, cY, cWidth, cHeight, cPivotX, cPivotY, cAlign, cVisible, null);
        ObjectType = MG_OBJECT.SCROLLBAR;
        Type = 0;
        // Default track length; TouchMove divides by PathLength, so zero would throw there and be
        // caught.
        PathLength = 100;
    }

    public MG_SCROLLBAR(MG_WINDOW Win, int cID, int cX, int cY)
    {
        this(Win, (short)cID, (short)-3, (short)cX, (short)cY, 0, 0, (short)0, (short)0, (byte)20, true);
    }

    public void AddScrollBarData(byte cType, short cPosX, short cPosY, short cPosBtnX, short cPosBtnY, short cPathLength, MG_PROGRESSBAR cPrb, MG_BUTTON cBtn) {
        Type = cType;
        PosX = cPosX;
        PosY = cPosY;
        PosBtnX = cPosBtnX;
        PosBtnY = cPosBtnY;
        PathLength = cPathLength;

        Prb = cPrb;
        // Both parts are placed from the current DrawCx and DrawCy, so this call must come after
        // positioning. Draw later moves only the button, and only along the track axis.
        Prb.setDrawCx((short) (DrawCx + PosX));
        Prb.setDrawCy((short) (DrawCy + PosY));

        Btn = cBtn;
        Btn.setDrawCx((short) (DrawCx + PosBtnX));
        Btn.setDrawCy((short) (DrawCy + PosBtnY));
        Btn.Parametrs[6] = -1;
    }

    @Override
    public MG_OBJECT Clone()
    {
        MG_SCROLLBAR tmp = new MG_SCROLLBAR(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible());
        tmp.Sx = this.Sx;
        tmp.Sy = this.Sy;
        tmp.Rotation = this.Rotation;
        tmp.Frame = this.Frame;
        tmp.DrawCx = this.DrawCx;
        tmp.DrawCy = this.DrawCy;
        tmp.Parametrs = Utility.CloneArray(this.Parametrs);
        tmp.MoveToX = this.MoveToX;
        tmp.MoveToY = this.MoveToY;
        tmp.MoveToSpeed = this.MoveToSpeed;
        tmp.MoveToNow = this.MoveToNow;
        tmp.PosX = this.PosX;
        tmp.PosY = this.PosY;
        tmp.Type = this.Type;
        tmp.PosBtnX = this.PosBtnX;
        tmp.PosBtnY = this.PosBtnY;
        tmp.PathLength = this.PathLength;
        // The bar is cloned into a new object and the button goes through its own Clone.
        tmp.Prb = (MG_PROGRESSBAR) this.Prb.Clone();
        tmp.Btn = (MG_BUTTON) this.Btn.Clone();
        return tmp;
    }

    @Override
    public boolean Draw()
    {
        boolean Rez;
        try
        {
            // Replaces whatever Prb.Animate stored, so the drawn fill matches the slider position.
            int Val = Parametrs[0];//Текущее значение в процентах
            if (Prb != null)
            {
                Prb.Parametrs[0] = Val;
                Prb.Draw();
            }
            if (Btn != null)
            {
                // Example: a PathLength of 200 at 30 percent moves the button 60 pixels from its
                // start.
                int WorkLen = PathLength * Val / 100; //Рисуем ползунок
                if (Type == Horizontal) Btn.setDrawCx((short) (DrawCx + PosBtnX + WorkLen));
                else Btn.setDrawCy((short) (DrawCy + PosBtnY + WorkLen));
                Btn.Draw();
            }
            Rez = true;
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_SCROLLBAR: Draw: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean Animate()
    {
        // Only the bar is animated; Draw replaces the percent it computes. The result is true even
        // if the bar's Animate fails.
        if (Prb != null) Prb.Animate();
        return true;
    }

    @Override
    public boolean GetPressedObject(int[] event, MG_TEST_OBJECT params)
    {
        boolean Rez;
        try
        {
            // Hit testing is left to the button; with no button the result is true.
            if (Btn != null) Rez = Btn.GetPressedObject(event, params);
            else Rez = true;
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_SCROLLBAR: Test: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean TouchDown(int[] event)
    {
        boolean Rez;
        try
        {
            int TouchX = event[0];
            int TouchY = event[1];
            // The pressed flag, the percent at the press and the touch point are recorded for
            // TouchMove to measure from.
            if (Btn != null) Btn.TouchDown(event);
            Parametrs[4] = 1;//Зажали кнопку
            Parametrs[5] = Parametrs[0];//Запомним текущее значение в ползунке
            Parametrs[6] = TouchX;
            Parametrs[7] = TouchY;
            Rez = true;
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_SCROLLBAR: TouchDown: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean TouchMove(int[] event)
    {
        boolean Rez;
        int DeltaVal;
        try
        {
            Rez = true;
            int TouchX = event[0];
            int TouchY = event[1];
            if (Parametrs[4] == 1 && Prb != null && Btn != null)
            {
                if (Type == Horizontal)
                {
                    // Example: PathLength 200, a press at X 50 with 40 percent, then a move to X
                    // 150 gives DeltaX -100, DeltaVal -50 and a new percent of 90. Moving right or
                    // down raises the value.
                    int DeltaX = Parametrs[6] - TouchX;//Велечина на которую передвинулись в пикселях
                    DeltaVal = DeltaX * 100 / PathLength;
                } else
                {
                    int DeltaY = Parametrs[7] - TouchY;//Велечина на которую передвинулись в пикселях
                    DeltaVal = DeltaY * 100 / PathLength;
                }
                // Back at the press point the value returns to the one saved at the press.
                if (DeltaVal != 0 || Parametrs[0] != Parametrs[5])
                {
                    //Изменим величину на DeltaVal
                    Parametrs[0] = Parametrs[5] - DeltaVal;
                    // Dragging past either end pins the percent at 0 or 100.
                    if (Parametrs[0] > 100) Parametrs[0] = 100;
                    if (Parametrs[0] < 0) Parametrs[0] = 0;
                    // Only a bound variable is updated and announced.
                    if (Parametrs[3] != -1) PerformAction();
                }
            }
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_SCROLLBAR: TouchMove: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean TouchUP(int[] event)
    {
        boolean Rez;
        try
        {
            // Clearing the flag stops TouchMove from changing the value until the next TouchDown.
            Parametrs[4] = 0;//Отпустили кнопку
            if (Btn != null) Btn.TouchUP(event);
            Rez = true;
        } catch (Exception e)
        {
            Rez = false;
            MG_LOG.Print("MG_SCROLLBAR: TouchUP: Error: " + e.getMessage());
        }
        return Rez;
    }

    @Override
    public boolean StartOnce()
    {
        // Starts at 0 percent when unbound. Otherwise min 10, max 110 and a variable of 60 give
        // 50; values outside the range are not clamped here.
        Parametrs[0] = 0;
        if (Parametrs[3] != -1)
        {
            //Получим значение переменной
            int Val = MG_ENGINE.Value[Parametrs[3]];
            if (Parametrs[2] != Parametrs[1]) Parametrs[0] = (Val - Parametrs[1]) * 100 / (Parametrs[2] - Parametrs[1]);
            else
            {
                if (Val == 0) Parametrs[0] = 0;
                else Parametrs[0] = 100;
            }
        }
        return true;
    }

    public void PerformAction()
    {
        // Reverses StartOnce's mapping with truncating integer division: min 10, max 110 at 50
        // percent gives 60.
        int CurVal = Parametrs[1] + (Parametrs[2] - Parametrs[1]) * Parametrs[0] / 100;
        MG_ENGINE.Value[Parametrs[3]] = CurVal;
        // Message layout: action code, this object's ID, the window's ID, and the new value.
        int[] Mes =
        {
            MG_ENGINE.ACTION_SCROLLBAR_VALUE_CHANGE, ID, Window.getID(), CurVal
        };
        MG_ENGINE.AddMessage(Mes);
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

    public byte getType()
    {
        return Type;
    }

    public void setType(byte Type)
    {
        this.Type = Type;
    }

    public short getPosBtnX()
    {
        return PosBtnX;
    }

    public void setPosBtnX(short PosBtnX)
    {
        this.PosBtnX = PosBtnX;
    }

    public short getPosBtnY()
    {
        return PosBtnY;
    }

    public void setPosBtnY(short PosBtnY)
    {
        this.PosBtnY = PosBtnY;
    }

    public int getPathLength()
    {
        return PathLength;
    }

    /**
     * Changes both the button travel in Draw and the drag sensitivity in TouchMove.
     */
    public void setPathLength(int PathLength)
    {
        this.PathLength = PathLength;
    }
}
