/*
 * Draws a text field whose content comes from one of three sources. When UseTextStr is set it
 * shows the assigned string; otherwise it shows the engine text table entry when Parametrs[0] is
 * 0, or else the engine integer variable indexed by Parametrs[1] in decimal. Parametrs[5] picks
 * the font, Parametrs[7] chooses formatted or plain drawing, and the other parameters go to the
 * renderer as they stand. getActiveString resolves the same source for measuring in GetRealWidth
 * and GetRowCount.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

// класс объекта TEXT
public class MG_TEXT extends MG_OBJECT2D
{
    protected String TextStr;//Хранит текст для отображения в случае, если он переопределён
    /**
     * Set by setTextStr; when false, TextStr is kept but ignored.
     */
    protected boolean UseTextStr;

    public MG_TEXT(MG_WINDOW Win, short cID, short cParentID, int cX, int cY, int cWidth, int cHeight, short cPivotX, short cPivotY, byte cAlign, boolean cVisible)
    {
        super(Win, cID, cParentID, cX, cY, cWidth, cHeight, cPivotX, cPivotY, cAlign, cVisible, null);
        ObjectType = MG_OBJECT.TEXT;
        TextStr = "";
        UseTextStr = false;
    }

    public MG_TEXT(MG_WINDOW Win, int cID, int cX, int cY)
    {
        this(Win, (short)cID, (short)-3, (short)cX, (short)cY, 0, 0, (short)0, (short)0, (byte)20, true);
    }

    @Override
    public MG_OBJECT Clone()
    {
        MG_TEXT tmp = new MG_TEXT(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible());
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
        // Strings are immutable, so sharing TextStr is enough.
        tmp.TextStr = this.TextStr;
        tmp.UseTextStr = this.UseTextStr;
        return tmp;
    }

    @Override
    public boolean Draw()
    {
        int oldColor = -1;
        // The tint is applied for this draw only; both the normal and the error path pass oldColor
        // back to SetRGBA.
        if (isUseColor) MG_ENGINE.Render.SetRGBA(color);
        try
        {
            if (UseTextStr)
            {
                if (!isFormatText()) MG_ENGINE.Render.DrawText(TextStr, Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                else MG_ENGINE.Render.DrawFormatText(TextStr, Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
            } else
            {
                // Parametrs[1] is a text-table index here and a variable index in the next branch.
                if (Parametrs[0] == 0)
                {
                    String Str = MG_ENGINE.getTexts(Parametrs[1]);
                    if (!isFormatText()) MG_ENGINE.Render.DrawText(Str, Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                    else MG_ENGINE.Render.DrawFormatText(Str, Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                } else if (Parametrs[1] != -1)
                {
                    // Reached only when Parametrs[1] is not -1; in the -1 case nothing is drawn
                    // and Draw still returns true.
                    int Val = MG_ENGINE.Value[Parametrs[1]];//Получим значение переменной
                    if (!isFormatText()) MG_ENGINE.Render.DrawText(Integer.toString(Val), Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                    else MG_ENGINE.Render.DrawFormatText(Integer.toString(Val), Parametrs[5], DrawCx, DrawCy, Width, Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                }
            }
            if (isUseColor) MG_ENGINE.Render.SetRGBA(oldColor);
            return true;
        } catch (Exception e)
        {
            MG_LOG.Print("MG_TEXT: Draw: Error: " + e.getMessage());
            if (isUseColor) MG_ENGINE.Render.SetRGBA(oldColor);
            return false;
        }
    }

    /**
     * Returns an empty string when a variable source is unbound.
     */
    public String getActiveString()
    {
        String text = "";
        if (UseTextStr)
        {
            text = TextStr;
        } else
        {
            if (Parametrs[0] == 0)
            {
                text = MG_ENGINE.getTexts(Parametrs[1]);
            } else if (Parametrs[1] != -1)
            {
                int Val = MG_ENGINE.Value[Parametrs[1]];//Получим значение переменной
                text = Integer.toString(Val);
            }
        }
        return text;
    }

    public int GetRealWidth()
    {
        // Single-line width of the active text in the field's font.
        MG_FONT FntText = MG_ENGINE.Render.GetFont(Parametrs[5]);
        return FntText.GetWidthString(getActiveString());
    }

    public int GetRowCount()
    {
        int RowCount = -1;
        try
        {
            // A zero Parametrs[4] counts as one row without measuring, and -1 is returned if
            // measuring throws.
            if (Parametrs[4] == 0) RowCount = 1;
            else
            {
                MG_FONT FntText = MG_ENGINE.Render.GetFont(Parametrs[5]);
                String text = getActiveString();
                // The row count comes from the font's own layout of the text within Width and
                // Height.
                String[] Words = FntText.PrepareText(text, Width);
                RowCount = FntText.GetRowCount(Words, Width, Height, Parametrs[2], Parametrs[3]);
            }
        } catch (Exception e)
        {
            MG_LOG.Print("MG_TEXT: GetRowCount: Error: " + e.getMessage());
        }
        return RowCount;
    }

    /**
     * Resolves the source in the same order as getActiveString.
     */
    public String getTextStr()
    {
        String s;
        if (UseTextStr)
        {
            s = TextStr;
        } else
        {
            if (Parametrs[0] == 0)
            {
                s = MG_ENGINE.getTexts(Parametrs[1]);
            } else if (Parametrs[1] != -1)
            {
                int Val = MG_ENGINE.Value[Parametrs[1]];//Получим значение переменной
                s = Integer.toString(Val);
            } else s = "";
        }
        return s;
    }

    public void setTextStr(String TextStr)
    {
        // Assigning a string also switches the field to show it.
        this.TextStr = TextStr;
        UseTextStr = true;
    }

    public boolean isUseTextStr()
    {
        return UseTextStr;
    }

    public void setUseTextStr(boolean UseTextStr)
    {
        this.UseTextStr = UseTextStr;
    }

    public void SetFormatText(int Val)
    {
        // Any nonzero value selects DrawFormatText.
        Parametrs[7] = Val;
    }

    public boolean isFormatText()
    {
        return Parametrs[7] != 0;
    }

    public int GetFontID()
    {
        return Parametrs[5];
    }

    /**
     * Also changes the font used by GetRealWidth and GetRowCount.
     */
    public void SetFontID(int val)
    {
        Parametrs[5] = val;
    }
}
