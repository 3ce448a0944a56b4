/*
 * Plain record of public fields with no behaviour: a character code, a texture index and three
 * shift values.
 */
package com.mg.engine;

/** Описание буквы шрифта */
public class MG_CHAR {
    public char UtfCode;
    public short TextureIndex;
    public short ShiftLeft;
    public short ShiftRight;
    public short BaseLineShift;
}
