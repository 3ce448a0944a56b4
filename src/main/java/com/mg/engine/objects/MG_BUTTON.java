/*
 * A touchable UI button. Parametrs[0] holds its state (UnPressed, Pressed or one of the two
 * disabled values), and StateFrame maps each state to a sprite frame. For text buttons,
 * PrepareButton measures the label, fits the button width and text origin to it, and may build a
 * three-part stretched sprite through ReBuilding; CalcDrawPos later re-aligns the text through
 * CalculationTextPos. Touch handlers change state, update Frame and call PerformAction.
 * PerformAction runs a UI or engine action and always posts a message to the engine. AddButtonData
 * and AddButtonTextData must run before PrepareButton, and PrepareButton before Draw.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_VERTEX;
import com.mg.engine.utility.Utility;

/**
 * Объект класса кнопка. Является потомком от объекта MG_OBJECT2D.
 *
 */
public class MG_BUTTON extends MG_OBJECT2D {
    /**
     * Состояния кнопки: не нажата.
     */
    public final static int UnPressed = 0;
    /**
     * Состояния кнопки: нажата.
     */
    public final static int Pressed = 1;


    /**
     * Типы кнопки: простая кнопка (состоит из нажатого/не нажатого состояния).
     */
    public final static int Simple = 0;
    /**
     * Типы кнопки: с текстом (состоит из нажатого/не нажатого состояния + текст).
     */
    public final static int TextButton = 1;


    /**
     * Возможные значения переменной Параметр[0] объекта кнопка.
     */
    /**
     * Не активная кнопка (не меняет свое состояние при нажатии).
     */
    public final static int UnEnable = 2;
    /**
     * Не активная пользовательская кнопка (не меняет состояние фрейма при нажатии).
     */
    public final static int UnEnableUser = 3;


    /**
     * Действия, которые может выполнить кнопка, при нажатии.
     */
    /**
     * Переход на главное меню.
     */
    public final static int GotoMenu = 0;
    /**
     * Переход в игру.
     */
    public final static int InGame = 1;
    /**
     * Активация скрипта.
     */
    public final static int Scripts = 2;
    /**
     * Смена логических значений.
     */
    public final static int YesNo = 3;
    /**
     * Отправка числового значения в переменную.
     */
    public final static int SendValue = 4;
    /**
     * Выход из приложения.
     */
    public final static int Exit = 5;

    /**
     * Further action codes handled in PerformAction: open a modal window, close a modal window,
     * reset the last modal to -1 and then close, or switch the window and set the engine to the
     * main-menu state.
     */
    public final static int ModalShow = 6;
    public final static int LastModalShow = 7;
    public final static int ModalClose = 8;
    public final static int InMainMenu = 9;

    /**
     * Номера кадров для каждого состояния кнопки (индекс - значение Parametrs[0], которое определяет состояние
     * кнопки на данный момент).
     */
    byte[] StateFrame;
    /**
     * Тип кнопки.
     */
    byte Type;
    /**
     * Активная область кнопки.
     */
    short[] ActiveArea;
    /**
     * Тип активной области кнопки.
     */
    byte ActiveAreaType;
    /**
     * Идентификатор шрифта, которым пишется надпись на кнопке.
     */
    short FontID;
    /**
     * Выравнивание надписи на кнопке.
     */
    short AlignText;
    /**
     * Абсолютные координаты начала текста на кнопке.
     */
    private int PostexX1, PostexY1;
    /**
     * Text origin used while Parametrs[0] is Pressed; PostexX1 and PostexY1 are used in every
     * other state.
     */
    private int PostexX2, PostexY2;
    /**
     * Смещение изображения кнопки относительно ее начала.
     */
    protected short PosX, PosY;
    /**
     * Смещение начало надписи на кнопке (в зависимости от состояния кнопки).
     */
    short PointX1, PointY1;
    /**
     * Text offsets for the pressed state; PointX1 and PointY1 apply in the other states.
     */
    short PointX2, PointY2;
    // ------- Предварительно рассчитанные данные для сжимаемой кнопки --------
    protected MG_SPRITE buttonSprite;
    /**
     * Width of the drawn button body. Draw subtracts both paddings from it to get the room left
     * for the label.
     */
    private int widthFact;
    /**
     * Минимальная длина сжимаемой кнопки.
     */
    short WidthMin;
    /**
     * Максимальная длина сжимаемой кнопки.
     */
    short WidthMax;
    /**
     * Отступ текста от края сжимаемой кнопки слева.
     */
    short PaddingLeft;
    /**
     * Отступ текста от края сжимаемой кнопки справа.
     */
    short PaddingRight;
    /**
     * Минимальное приращение сжимаемой кнопки.
     */
    short StepSize;
    /**
     * Body rectangle {x, y, width, height}, filled by ReBuilding for three-part sprites or by
     * PrepareButton otherwise; PrepareButton copies its width and height into ActiveArea.
     */
    private int[] FactRect;
    /**
     * Строка с текстом кнопки (в случае использования опции строки, а не Translate).
     */
    protected String TextStr;
    /**
     * Флаг того, что используем не Translate ID, а строку для описания на кнопке.
     */
    protected boolean UseTextStr;
    /**
     * Флаг того, что звук кнопки отключен.
     */
    protected boolean soundDisabled;

    /**
     * Конструктор объекта кнопка. Вызвается конструктор родителя, устанавливается тип объекта "кнопка".
     *
     * @param Win
     * @param cID
     * @param cParentID
     * @param cX
     * @param cY
     * @param cWidth
     * @param cHeight
     * @param cPivotX
     * @param cPivotY
     * @param cAlign
     * @param cVisible
     * @param cSprite
     */
    public MG_BUTTON(MG_WINDOW Win, short cID, short cParentID, int cX, int cY, int cWidth, int cHeight, short cPivotX, short cPivotY, byte cAlign, boolean cVisible, MG_SPRITE cSprite) {
        // StateFrame gets one slot for each of the four state values 0..3. ActiveAreaType 1 lets
        // PrepareButton size ActiveArea itself, and ActiveArea stays null until AddButtonData or
        // setActiveArea supplies it.
        super(Win, cID, cParentID, cX, cY, cWidth, cHeight, cPivotX, cPivotY, cAlign, cVisible, cSprite);
        ObjectType = MG_OBJECT.BUTTON;
        StateFrame = new byte[4];
        ActiveAreaType = 1;
        FontID = -1;
        Type = Simple;
        FactRect = new int[4];
        TextStr = "";
        UseTextStr = false;
    }

    /**
     * Конструктор объекта кнопка. Вызвается конструктор родителя, устанавливается тип объекта "кнопка".
     *
     * @param Win
     * @param cID
     * @param cX
     * @param cY
     * @param cSprite
     */
    public MG_BUTTON(MG_WINDOW Win, int cID, int cX, int cY, MG_SPRITE cSprite) {
        // cX and cY are narrowed to short and widened again, so coordinates outside -32768..32767
        // wrap around. The size starts at zero, and the button is visible.
        this(Win, (short) cID, (short) -3, (short) cX, (short) cY, 0, 0, (short) 0, (short) 0, (byte) 20, true, cSprite);
    }

    /**
     * Метод позволяет задать набор данных с параметрами кнопки, такими как: кадры состояний, тип, активная область
     * и тп.
     * @param cStateFrame
     * @param cType
     * @param cActiveArea
     * @param cActiveAreaType
     * @param cPosX
     * @param cPosY
     */
    public void AddButtonData(byte[] cStateFrame, int cType, short[] cActiveArea, int cActiveAreaType, short cPosX, short cPosY) {
        // The arrays are stored by reference, so later changes the caller makes to cStateFrame or
        // cActiveArea show up in this button.
        StateFrame = cStateFrame;
        Type = (byte) cType;
        ActiveArea = cActiveArea;
        ActiveAreaType = (byte) cActiveAreaType;
        PosX = cPosX;
        PosY = cPosY;
        // Picks the starting frame from StateFrame using Parametrs[3]. Parametrs must already be
        // set, and Parametrs[3] must be a valid index into cStateFrame.
        Frame = StateFrame[Parametrs[3]];
    }

    /**
     * Метод позволяет задать набор данных с параметрами для текста на кнопке, такими как: шрифт, выравнивание и тп.
     */
    public void AddButtonTextData(short cFontID, short cAlign, short cPointX1, short cPointY1, short cPointX2, short cPointY2, short cWidthMin, short cWidthMax, short cPaddingLeft, short cPaddingRight, short cStepSize) {
        // Only stores values. They take effect when PrepareButton or CalculationTextPos runs. The
        // *1 offsets apply to the normal state and the *2 offsets to the pressed state.
        FontID = cFontID;
        AlignText = cAlign;
        PointX1 = cPointX1;
        PointY1 = cPointY1;
        PointX2 = cPointX2;
        PointY2 = cPointY2;
        WidthMin = cWidthMin;
        WidthMax = cWidthMax;
        PaddingLeft = cPaddingLeft;
        PaddingRight = cPaddingRight;
        StepSize = cStepSize;
    }


    /**
     * Duplicating an object.
     */
    @Override
    public MG_OBJECT Clone() {
        // The four arrays go through Utility.CloneArray. buttonSprite, Sprite and TextStr are
        // assigned, so the clone shares those objects with this button.
        MG_BUTTON tmp = new MG_BUTTON(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible(), getSprite());
        tmp.Sx = Sx;
        tmp.Sy = Sy;
        tmp.Rotation = Rotation;
        tmp.Frame = Frame;
        tmp.DrawCx = DrawCx;
        tmp.DrawCy = DrawCy;
        tmp.Parametrs = Utility.CloneArray(Parametrs);
        tmp.MoveToX = MoveToX;
        tmp.MoveToY = MoveToY;
        tmp.MoveToSpeed = MoveToSpeed;
        tmp.MoveToNow = MoveToNow;
        tmp.Sprite = Sprite;

        // ---------------------------------------------------------------------

        tmp.buttonSprite = buttonSprite;
        tmp.StateFrame = Utility.CloneArray(StateFrame);
        tmp.Type = Type;
        tmp.ActiveArea = Utility.CloneArray(ActiveArea);
        tmp.ActiveAreaType = ActiveAreaType;

        tmp.PosX = PosX;
        tmp.PosY = PosY;
        tmp.PostexX1 = PostexX1;
        tmp.PostexY1 = PostexY1;
        tmp.PostexX2 = PostexX2;
        tmp.PostexY2 = PostexY2;
        tmp.widthFact = widthFact;
        tmp.FontID = FontID;
        tmp.AlignText = AlignText;
        tmp.PointX1 = PointX1;
        tmp.PointX2 = PointX2;
        tmp.PointY1 = PointY1;
        tmp.PointY2 = PointY2;

        tmp.WidthMin = WidthMin;
        tmp.WidthMax = WidthMax;
        tmp.PaddingLeft = PaddingLeft;
        tmp.PaddingRight = PaddingRight;
        tmp.StepSize = StepSize;

        tmp.FactRect = Utility.CloneArray(FactRect);

        tmp.TextStr = TextStr;
        tmp.UseTextStr = UseTextStr;

        // ---------------------------------------------------------------------

        return tmp;
    }

    /**
     * Подготовка кнопки. Производится подсчет координат надписи на кнопке и предварительно вычисляются
     * значения для сжимаемой кнопки (в зависимости от ширины текста, а так же трёхчастного спрайта).
     *
     * @return
     */
    public boolean PrepareButton() {
        // Returns true only for a text button whose font was found. A Simple button returns false
        // even though its ActiveArea was still reset to the full Width and Height. Any exception
        // is logged and also gives false.
        boolean bOk = false;
        try {
            if (ActiveAreaType != 0) {
                ActiveArea[0] = 0;
                ActiveArea[1] = 0;
                ActiveArea[2] = (short) Width;
                ActiveArea[3] = (short) Height;
            }

            // Simple buttons stop here; they have no label to measure.
            if (Type != Simple) {
                MG_FONT Fnt = MG_ENGINE.Render.GetFont(FontID);
                if (Fnt != null) {
                    String Text = "";
                    // The label comes from the engine text table at index Parametrs[4], unless
                    // UseTextStr says to use TextStr.
                    if (!UseTextStr) {
                        Text = MG_ENGINE.getTexts(Parametrs[4]);
                    } else {
                        Text = TextStr;
                    }

                    int textImgWidth = 0;
                    if ((Text != null) && (Text.length() != 0)) {
                        textImgWidth = Fnt.GetWidthString(Text);
                    }

                    // A frame made of exactly three rects is treated as a left, middle and right
                    // strip that can stretch to fit the label.
                    if ((Sprite != null) && (Sprite.getRectInFrame(Frame) == 3)) {
                        int ww = WidthMin;
                        // Grows the body only when the label does not fit inside WidthMin minus
                        // both paddings. Example: WidthMin 120, paddings 10 and 10, label 130
                        // gives 130 > 100, so ww = 150.
                        if (textImgWidth > (WidthMin - PaddingLeft - PaddingRight)) {
                            ww = PaddingLeft + textImgWidth + PaddingRight;
                        }
                        int[] tmp = Sprite.GetDimensions(Frame);

                        // The frame's own height (element 3 of its dimensions) becomes the height
                        // of the rebuilt sprite.
                        ReBuilding(ww, WidthMax, StepSize, tmp[3]);
                        // Centers the body inside Width. Example: Width 200 and FactRect[2] 152
                        // give (200 - 152) / 2 = 24, and PointX1 and PaddingLeft are added to
                        // that.
                        PostexX1 = DrawCx + (Width - FactRect[2]) / 2 + PointX1 + PaddingLeft;
                        PostexY1 = DrawCy + PointY1;
                        PostexX2 = DrawCx + (Width - FactRect[2]) / 2 + PointX2 + PaddingLeft;
                        PostexY2 = DrawCy + PointY2;
                        widthFact = FactRect[2];
                    } else {
                        int[] rec;
                        if (Sprite != null) {
                            // Without stretching, the body is the sprite frame's rectangle shifted
                            // by PosX and PosY, and its width becomes widthFact.
                            rec = Sprite.GetDimensions(Frame);
                            rec[0] += PosX;
                            rec[1] += PosY;
                            widthFact = rec[2];

                            PostexX1 = DrawCx + PointX1 + PaddingLeft;
                            PostexY1 = DrawCy + PointY1;
                            PostexX2 = DrawCx + PointX2 + PaddingLeft;
                            PostexY2 = DrawCy + PointY2;
                        } else {
                            // Without any sprite, the text band is WidthMax wide and centered in
                            // Width, and the font is centered vertically. Example: Width 200,
                            // WidthMax 160, PaddingLeft 10 and PointX1 0 give DrawCx + 100 + 10 -
                            // 80 = DrawCx + 30.
                            widthFact = WidthMax;
                            rec = new int[]{0, 0, Width, Height};

                            PostexX1 = DrawCx + Width / 2 + PointX1 + PaddingLeft - widthFact / 2;
                            PostexY1 = DrawCy + Height / 2 - Fnt.getFontHeight() / 2 + PointY1;
                            PostexX2 = DrawCx + Width / 2 + PointX2 + PaddingLeft - widthFact / 2;
                            PostexY2 = DrawCy + Height / 2 - Fnt.getFontHeight() / 2 + PointY2;
                        }

                        FactRect = rec;
                    }

                    // Runs after the layout because the hit area must match the fitted body width,
                    // which can differ from the Width set at the top.
                    if (ActiveAreaType != 0) {
                        ActiveArea[0] = 0;
                        ActiveArea[1] = 0;
                        ActiveArea[2] = (short) FactRect[2];
                        ActiveArea[3] = (short) FactRect[3];
                    }

                    bOk = true;
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: PrepareButton: Error: " + ex.getMessage());
        }

        return bOk;
    }

    /**
     * Alignment of the text on the button.
     */
    public boolean CalculationTextPos() {
        // Recomputes only the text origins from the stored FactRect, Width and offsets. It does
        // not re-measure the label or rebuild the sprite, so a change to the text needs
        // PrepareButton instead. Returns false for Simple buttons or a missing font.
        boolean bOk = false;
        try {
            if (Type != Simple) {
                MG_FONT Fnt = MG_ENGINE.Render.GetFont(FontID);
                if (Fnt != null) {

                    if ((Sprite != null) && (Sprite.getRectInFrame(Frame) == 3)) {
                        PostexX1 = DrawCx + (Width - FactRect[2]) / 2 + PointX1 + PaddingLeft;
                        PostexY1 = DrawCy + PointY1;
                        PostexX2 = DrawCx + (Width - FactRect[2]) / 2 + PointX2 + PaddingLeft;
                        PostexY2 = DrawCy + PointY2;
                    } else {
                        if (Sprite != null) {
                            PostexX1 = DrawCx + PointX1 + PaddingLeft;
                            PostexY1 = DrawCy + PointY1;
                            PostexX2 = DrawCx + PointX2 + PaddingLeft;
                            PostexY2 = DrawCy + PointY2;
                        } else {
                            // Reset here as well, so widthFact matches the value the no-sprite
                            // layout in PrepareButton uses.
                            widthFact = WidthMax;
                            PostexX1 = DrawCx + Width / 2 + PointX1 + PaddingLeft - widthFact / 2;
                            PostexY1 = DrawCy + Height / 2 - Fnt.getFontHeight() / 2 + PointY1;
                            PostexX2 = DrawCx + Width / 2 + PointX2 + PaddingLeft - widthFact / 2;
                            PostexY2 = DrawCy + Height / 2 - Fnt.getFontHeight() / 2 + PointY2;
                        }
                    }

                    bOk = true;
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: CalculationTextPos: Error: " + ex.getMessage());
        }

        return bOk;
    }

    /**
     * Recalculation of dimensions button with the obtaining of the necessary values.
     *
     * @param WidthResult
     * @param WidthMax
     * @param Step
     * @param cHeight
     * @return
     */
    public boolean ReBuilding(int WidthResult, int WidthMax, int Step, int cHeight) {
        // Reads a vertex list laid out as two frames of three rects each: rects 0..2 are left,
        // middle and right for frame 0, and rects 3..5 for frame 1. It builds a new two-frame
        // sprite in buttonSprite whose middle is tiled or stretched to the target width. The
        // WidthMax parameter hides the field of the same name. Returns false on zero width or
        // height, or on an exception, and leaves buttonSprite unchanged in both cases.
        boolean bOk = false;
        try {
            MG_VERTEX Vertex = Sprite.getVertex();

            boolean bOnce = false;
            MG_VERTEX NewVertex = null;
            int RectInFrame = 0;
            int t, i;
            int FrameCount = 2;
            for (t = 0; t < FrameCount; t++) {
                int StateNow = t * 3;
                int[] TextureInfoLeft = Vertex.getRectTexturePos(StateNow);
                int[] TextureInfoMiddle = Vertex.getRectTexturePos(StateNow + 1);
                int[] TextureInfoRigth = Vertex.getRectTexturePos(StateNow + 2);

                int frgLeftWid = TextureInfoLeft[2];
                int frgMiddleWid = TextureInfoMiddle[2];
                int frgRightWid = TextureInfoRigth[2];

                // A step of zero would divide by zero, so it becomes 1, which means no rounding.
                if (Step == 0) {
                    Step = 1;
                }
                // Rounds the middle up to the next multiple of Step and always adds one full step,
                // even for an exact multiple. Example: WidthResult 150, sides 20 and 20, Step 16
                // gives (110 / 16 + 1) * 16 = 112, so width is 152. A middle of 112 would give
                // 128.
                int cc = ((WidthResult - frgLeftWid - frgRightWid) / Step + 1) * Step;

                int width = cc + frgLeftWid + frgRightWid;
                if (width >= WidthMax) {
                    width = WidthMax;
                }

                // Written on every pass through the loop, so the values left at the end come from
                // frame 1.
                FactRect[0] = 0;
                FactRect[1] = 0;
                FactRect[2] = width;
                FactRect[3] = cHeight;

                if ((width == 0) || (cHeight == 0)) {
                    return false;
                }

                // Offsets the rects so the body is centered in Width. PosX is subtracted because
                // Draw adds PosX again. Example: Width 200, width 152 and PosX 0 give dx = 24.
                int dx = (Width - width) / 2 - PosX;

                int centerSize = width - frgLeftWid - frgRightWid;

                if (centerSize > frgMiddleWid) {
                    // The middle fragment is tiled n times, and the last tile is cut short. With
                    // centerSize 70 and a tile 32 wide, n = 3 and the tiles are 32, 32 and 6. With
                    // centerSize 64, n is 2 and both tiles are whole.
                    int n = (centerSize - 1) / frgMiddleWid + 1;
                    int xx = 0;

                    if (!bOnce) {
                        // Capacity comes from frame 0's tile count n: n middle tiles plus the two
                        // ends, for each of the two frames.
                        NewVertex = new MG_VERTEX((n + 2) * FrameCount);
                        NewVertex.setTexture(MG_ENGINE.Render.getTexture()[Sprite.getAtlasIndex()]);
                        RectInFrame = n + 2;
                        bOnce = true;
                    }

                    for (i = 0; i < n; i++) {
                        int ww = frgMiddleWid;
                        if (xx + frgMiddleWid > centerSize) {
                            ww = centerSize - xx;
                        }
                        if (ww == 0) {
                            break;
                        }
                        // The last tile uses ww both as its drawn width and as its texture width,
                        // so it is cropped rather than squeezed.
                        NewVertex.AddRect(dx + frgLeftWid + xx, 0, ww, TextureInfoMiddle[3], TextureInfoMiddle[0], TextureInfoMiddle[1], ww, TextureInfoMiddle[3]);
                        xx += ww;
                    }

                } else {
                    if (!bOnce) {
                        // Six rects: one middle, one left and one right for each of the two
                        // frames.
                        NewVertex = new MG_VERTEX(6);
                        NewVertex.setTexture(MG_ENGINE.Render.getTexture()[Sprite.getAtlasIndex()]);
                        RectInFrame = 3;
                        bOnce = true;
                    }

                    // One middle rect drawn centerSize wide from the full middle texture rect,
                    // which scales it when centerSize differs from the texture width.
                    NewVertex.AddRect(dx + frgLeftWid, 0, centerSize, TextureInfoMiddle[3], TextureInfoMiddle[0], TextureInfoMiddle[1], TextureInfoMiddle[2], TextureInfoMiddle[3]);
                }

                // The end pieces are added after the middle, so each frame's rects are ordered:
                // middle pieces, then left, then right.
                NewVertex.AddRect(dx + 0, 0, TextureInfoLeft[2], TextureInfoMiddle[3], TextureInfoLeft[0], TextureInfoLeft[1], TextureInfoLeft[2], TextureInfoLeft[3]);
                NewVertex.AddRect(dx + frgLeftWid + centerSize, 0, TextureInfoRigth[2], TextureInfoRigth[3], TextureInfoRigth[0], TextureInfoRigth[1], TextureInfoRigth[2], TextureInfoRigth[3]);
            }


            // Each of the two frames gets RectInFrame rects. Draw then uses this sprite in place
            // of Sprite.
            MG_SPRITE newSprite = new MG_SPRITE(RectInFrame * FrameCount, FrameCount);
            newSprite.setAtlasIndex(Sprite.getAtlasIndex());
            newSprite.setVertex(NewVertex);
            newSprite.setRectCount(FrameCount);

            newSprite.AddFrameData(RectInFrame);
            newSprite.AddFrameData(RectInFrame);

            buttonSprite = newSprite;
            bOk = true;
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: ID " + getID() + ", WinID " + getWindow().getID() + " ReBuilding: Error: " + ex.getMessage());
        }

        return bOk;
    }

    @Override
    public boolean Draw() {
        // An invisible button returns true without drawing. A missing font also returns true after
        // the image alone has been drawn.
        boolean bOk = false;
        try {
            boolean bVisible = isVisible();
            if (bVisible == false) {
                return true;
            }

            int cx = DrawCx + PosX;
            int cy = DrawCy + PosY;

            // The rebuilt stretched sprite takes priority. Sprite is drawn only when ReBuilding
            // has not produced one.
            if (buttonSprite != null) {
                // The enlarged drawing depends on frame index 0, not on Parametrs[0], so it
                // applies to whichever state StateFrame maps to frame 0.
                if (Frame == 0) {
                    // Масштаб 1.2 в формате 16.16
                    int size = (6 << 16) / 5;
                    int w = buttonSprite.getWidth();
                    int h = buttonSprite.getHeight();
                    buttonSprite.Draw(cx - (w / 10), cy - (h / 10), Frame, 0, 0, size, size, 0);
                } else {
                    buttonSprite.Draw(cx, cy, Frame);
                }
            } else if (Sprite != null) {
                if (Frame == 0) {
                    int size = (6 << 16) / 5;
                    int w = Sprite.getWidth();
                    int h = Sprite.getHeight();
                    Sprite.Draw(cx - (w / 10), cy - (h / 10), Frame, 0, 0, size, size, 0);
                } else {
                    Sprite.Draw(cx, cy, Frame);
                }
            }

            MG_FONT Fnt = MG_ENGINE.Render.GetFont(FontID);
            if (Fnt == null) {
                return true;
            }

            String Text = "";
            // Draw picks the text by UseTextStr, as PrepareButton does, so the string drawn is the
            // one the width was fitted to.
            if (!UseTextStr) {
                Text = MG_ENGINE.getTexts(Parametrs[4]);
            } else {
                Text = TextStr;
            }

            // The pressed state uses the *2 text origin, which lets the label move along with a
            // pressed-looking frame.
            int PostexX = PostexX1;
            if (Parametrs[0] == Pressed) {
                PostexX = PostexX2;
            }

            int PostexY = PostexY1;
            if (Parametrs[0] == Pressed) {
                PostexY = PostexY2;
            }

            int textImgWidth = Fnt.GetWidthString(Text);
            // A label wider than the body minus both paddings is shortened by the font to fit
            // maxTextWidth before it is drawn. Otherwise it is drawn inside a box of that width.
            if (textImgWidth > (widthFact - PaddingLeft - PaddingRight)) {
                int maxTextWidth = widthFact - PaddingLeft - PaddingRight;
                String textCut = Fnt.getStringWithPoint(Text, maxTextWidth);
                MG_ENGINE.Render.DrawText(textCut, FontID, PostexX, PostexY, 100, 100, 0, 0, 0, 0);
            } else {
                MG_ENGINE.Render.DrawText(Text, FontID, PostexX, PostexY, widthFact - PaddingLeft - PaddingRight, 100, 2, 0, 0, 0);
            }

            bOk = true;
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: Draw: Error: " + ex.getMessage());
        }
        return bOk;
    }

    @Override
    public boolean GetPressedObject(int[] event, MG_TEST_OBJECT testObject) {
        // Always reports this button as the object, even when the touch misses it; SquarePress is
        // then 0. SquarePress is the overlap of the touch rectangle with ActiveArea as a 16.16
        // fixed-point percentage.
        boolean bSuccessful = false;
        try {
            testObject.SquarePress = 0;
            testObject.Object = null;

            int TouchX = event[0];
            int TouchY = event[1];
            short[] tmpRect = ActiveArea;

            int[] TouchRect = Utility.getTouchRect(TouchX, TouchY, 0);
            // ActiveArea is relative to the draw position, so DrawCx and DrawCy are added to get
            // screen coordinates.
            int[] IntersectRect = Utility.Intersect(DrawCx + tmpRect[0], DrawCy + tmpRect[1], DrawCx + tmpRect[0] + tmpRect[2], DrawCy + tmpRect[1] + tmpRect[3], TouchRect);

            int touchSquare = Utility.getSquare(IntersectRect);
            int areaSquare = tmpRect[2] * tmpRect[3];
            int tmp = 0;
            if (areaSquare != 0) {
                // Example: an overlap of 25 on an area of 100 gives (25 << 16) / 100 = 16384, and
                // times 100 that is 1638400, which is 25.0 in 16.16. touchSquare << 16 fits in an
                // int only while touchSquare is below 32768. An area of zero leaves 0.
                tmp = ((touchSquare << 16) / areaSquare) * 100;
            }
            testObject.SquarePress = tmp;
            testObject.Object = this;

            bSuccessful = true;
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: Test: Error: " + ex.getMessage());
            ex.printStackTrace();
        }

        return bSuccessful;
    }

    @Override
    public boolean TouchDown(int[] event) {
        // Disabled buttons ignore the touch and still return true.
        boolean bOk = true;
        try {
            if ((Parametrs[0] == UnEnable) || (Parametrs[0] == UnEnableUser)) {

            } else {

                // A toggle button flips between 0 and 1 and runs its action straight away. The
                // disabled values never reach this point, so the flip always stays within 0 and 1.
                if (Parametrs[2] != 0) { // Триггерная
                    Parametrs[0] = 1 - Parametrs[0];

                    PerformAction(Parametrs[6], Parametrs[7], 8, Parametrs);

                } else {
                    Parametrs[0] = Pressed;

                    // A momentary button only marks itself pressed. Action 50 matches no case, so
                    // PerformAction just posts a selection message, and the real action waits for
                    // TouchUP.
                    PerformAction(50, Parametrs[7], 8, Parametrs);
                }

                // Must come after the state change so the shown frame matches the new state. Sound
                // plays only if it is enabled in the config and not turned off for this button.
                Frame = StateFrame[Parametrs[0]];
                if (MG_CONFIG.isSoundButtonEnabled() && !soundDisabled) {
                    MG_ENGINE.Sound.PlaySound(MG_CONFIG.getButtonSound(), 1);
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: TouchDown: Error: " + ex.getMessage());
            bOk = false;
        }
        return bOk;
    }

    @Override
    public boolean TouchMove(int[] event) {
        boolean bOk = false;
        try {
            int TouchX = event[0];
            int TouchY = event[1];

            // Only enabled momentary buttons track the finger. Returns false for toggle or
            // disabled buttons.
            if ((Parametrs[2] == 0) && ((Parametrs[0] != UnEnable) && (Parametrs[0] != UnEnableUser))) {
                short rec[] = ActiveArea;
                // Sliding off the area releases the button, so a later TouchUP fires no action;
                // sliding back presses it again.
                if (!Utility.InsideRectangle(TouchX, TouchY, rec[0] + DrawCx, rec[1] + DrawCy, rec[2], rec[3])) { //Вышли за границы

                    Parametrs[0] = UnPressed;
                    Frame = StateFrame[Parametrs[0]];
                    bOk = true;
                } else {
                    Parametrs[0] = Pressed;
                    Frame = StateFrame[Parametrs[0]];
                    bOk = true;
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: TouchMove: Error: " + ex.getMessage());
            bOk = false;
        }
        return bOk;
    }

    @Override
    public boolean TouchUP(int[] event) {

        // Returns true only when a momentary button was still pressed and its action ran. Toggle
        // buttons already acted on TouchDown and ignore the release.
        boolean bOk = false;
        try {
            if ((Parametrs[0] == UnEnable) || (Parametrs[0] == UnEnableUser)) {

            } else {

                if (Parametrs[2] == 0) {
                    if (Parametrs[0] == Pressed) {

                        PerformAction(Parametrs[6], Parametrs[7], 8, Parametrs);
                        bOk = true;
                    }

                    // Resets even when the action did not run, so the button never stays stuck
                    // pressed after the finger lifts.
                    Parametrs[0] = UnPressed;
                    Frame = StateFrame[Parametrs[0]];
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: TouchUP: Error: " + ex.getMessage());
        }
        return bOk;
    }


    public void PerformAction(int Action, int ActionParamCount, int ActionParamIndex, int[] ActionParam) {
        try {
            // The action runs first and the message is built afterwards. If the arraycopy below
            // throws, because ActionParamCount reaches past ActionParam, the action has already
            // happened but no message is posted. Codes with no case, such as 50, only post a
            // message.
            switch (Action) {
                case GotoMenu:
                    // Меняем активное окно на новое

                    MG_ENGINE.UI.setActiveWindow(ActionParam[ActionParamIndex]);
                    break;
                // The first parameter is the engine state and the second is the window to make
                // active.
                case InGame:
                    // Меняем активное окно на новое
                    MG_ENGINE.UI.setActiveWindow(ActionParam[ActionParamIndex + 1]);

                    // Меняем состояние движка
                    MG_ENGINE.setEngineState(ActionParam[ActionParamIndex]);
                    break;
                case Scripts:
                    // A target of -1 means no script, and the case does nothing.
                    if (ActionParam[ActionParamIndex] != -1) {
                        MG_ENGINE.Script.ActivateScript(ActionParam[ActionParamIndex], Window.getID());
                    }
                    break;
                case YesNo:
                    if (ActionParam[ActionParamIndex] != -1) {
                        // Toggles an engine value between 0 and 1. This is exact only when the
                        // value is already 0 or 1.
                        MG_ENGINE.Value[ActionParam[ActionParamIndex]] = 1 - MG_ENGINE.Value[ActionParam[ActionParamIndex]];
                    }
                    break;
                case SendValue:
                    if (ActionParam[ActionParamIndex] != -1) {
                        // Writes the second parameter into MG_ENGINE.Value at the index given by
                        // the first.
                        MG_ENGINE.Value[ActionParam[ActionParamIndex]] = ActionParam[ActionParamIndex + 1];
                    }
                    break;
                case Exit:
                    MG_ENGINE.ExitGame();
                    break;
                case ModalShow:
                    MG_ENGINE.UI.setModalWindow(ActionParam[ActionParamIndex]);
                    break;
                case LastModalShow:
                    MG_ENGINE.UI.CloseModalWindow(ActionParam[ActionParamIndex]);
                    break;
                case ModalClose:
                    MG_ENGINE.UI.setLastModalWindow(-1);
                    MG_ENGINE.UI.CloseModalWindow(ActionParam[ActionParamIndex]);
                    break;
                case InMainMenu:
                    // Меняем активное окно
                    MG_ENGINE.UI.setActiveWindow(ActionParam[ActionParamIndex]);

                    MG_ENGINE.setEngineState(MG_ENGINE.STATE_MAINMENU);
                    break;
            }

            // Message layout: [kind, button ID, window ID, then ActionParamCount values]. The
            // values are copied from ActionParamIndex of ActionParam. With a count of 2 and index
            // 8, Mes has 5 entries and ends with Parametrs[8] and Parametrs[9].
            int[] Mes = new int[ActionParamCount + 3];

            // Only the press of a momentary button passes 50. Every other call sends the
            // configured action and is reported as an activation.
            if (Action == 50) { // Сообщение о нажатии без выполнения действия
                Mes[0] = MG_ENGINE.ACTION_BUTTON_SELECTION;
            } else {
                Mes[0] = MG_ENGINE.ACTION_BUTTON_ACTIVATION;
            }
            
            Mes[1] = ID;
            Mes[2] = Window.getID();
            System.arraycopy(ActionParam, ActionParamIndex, Mes, 3, ActionParamCount);

            MG_ENGINE.AddMessage(Mes);
        } catch (Exception ex) {
            MG_LOG.Print("MG_BUTTON: PerformAction: Error: " + ex.getMessage());
        }
    }

    @Override
    public boolean CalcDrawPos() {
        // After the parent computes the draw position, the text origins are recomputed from the
        // new DrawCx and DrawCy. Returns true whatever the two calls report.
        super.CalcDrawPos();
        CalculationTextPos();
        return true;
    }

    public short getPosX() {
        return PosX;
    }

    public void setPosX(short PosX) {
        this.PosX = PosX;
    }

    public short getPosY() {
        return PosY;
    }

    public void setPosY(short PosY) {
        this.PosY = PosY;
    }

    public String getTextStr() {
        return TextStr;
    }

    public void setTextStr(String TextStr) {
        // The label width is not refitted here; call PrepareButton to resize the button to the new
        // text.
        this.TextStr = TextStr;
        // По умолчанию считаем, что если поменяли текст, то хотим использовать именно используемый текст кнопки
        setUseTextStr((TextStr != null));
    }

    public void setPressed(int Val) {
        // Val indexes StateFrame directly, and it is used outside any try, so a value outside the
        // array's range throws to the caller.
        Parametrs[0] = Val;
        Frame = StateFrame[Parametrs[0]];
    }

    public void setParamAction(int Val) {
        // Sets the first action parameter, which PerformAction reads from index 8.
        Parametrs[8] = Val;
    }

    public boolean isUseTextStr() {
        return UseTextStr;
    }

    public void setUseTextStr(boolean UseTextStr) {
        this.UseTextStr = UseTextStr;
    }

    public byte[] getStateFrame() {
        // Returns the live array, so writes through it change this button's frame mapping.
        return StateFrame;
    }

    public void setStateFrame(byte[] StateFrame) {
        this.StateFrame = StateFrame;
    }

    public byte getType() {
        return Type;
    }

    public void setType(byte Type) {
        this.Type = Type;
    }

    public short[] getActiveArea() {
        // Returns the live array that the hit tests read, so changing it moves the touchable area.
        return ActiveArea;
    }

    public void setActiveArea(short[] ActiveArea) {
        this.ActiveArea = ActiveArea;
    }

    public byte getActiveAreaType() {
        return ActiveAreaType;
    }

    public void setActiveAreaType(byte ActiveAreaType) {
        this.ActiveAreaType = ActiveAreaType;
    }

    public short getFontID() {
        return FontID;
    }

    public void setFontID(short FontID) {
        // Takes effect on the next Draw. The text layout is only redone by PrepareButton or
        // CalculationTextPos.
        this.FontID = FontID;
    }

    public short getAlignText() {
        return AlignText;
    }

    public void setAlignText(short AlignText) {
        this.AlignText = AlignText;
    }

    public short getPointX1() {
        return PointX1;
    }

    public void setPointX1(short PointX1) {
        this.PointX1 = PointX1;
    }

    public short getPointY1() {
        return PointY1;
    }

    public void setPointY1(short PointY1) {
        this.PointY1 = PointY1;
    }

    public short getPointX2() {
        return PointX2;
    }

    public void setPointX2(short PointX2) {
        this.PointX2 = PointX2;
    }

    public short getPointY2() {
        return PointY2;
    }

    public void setPointY2(short PointY2) {
        this.PointY2 = PointY2;
    }

    public short getWidthMin() {
        return WidthMin;
    }

    public void setWidthMin(short WidthMin) {
        // These layout setters only store the value. The stretched sprite and the text origins
        // keep their old geometry until PrepareButton runs again.
        this.WidthMin = WidthMin;
    }

    public short getWidthMax() {
        return WidthMax;
    }

    public void setWidthMax(short WidthMax) {
        this.WidthMax = WidthMax;
    }

    public short getPaddingLeft() {
        return PaddingLeft;
    }

    public void setPaddingLeft(short PaddingLeft) {
        this.PaddingLeft = PaddingLeft;
    }

    public short getPaddingRight() {
        return PaddingRight;
    }

    public void setPaddingRight(short PaddingRight) {
        this.PaddingRight = PaddingRight;
    }

    public short getStepSize() {
        return StepSize;
    }

    public void setStepSize(short StepSize) {
        this.StepSize = StepSize;
    }
    
    public void enableSound(boolean enable) {
        // Only affects the click sound in TouchDown; the global button-sound setting still has to
        // be on.
        this.soundDisabled = !enable;
    }
}
