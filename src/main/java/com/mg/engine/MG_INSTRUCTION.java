/*
 * Plain record of public fields: an action type, a parameter count and an int array that stays
 * null until set.
 */
package com.mg.engine;

/** Инструкция скрипта */
public class MG_INSTRUCTION {
    public short ActionType;
    public short ActionParametrsCount;
    public int ActionParametrs[];
}
