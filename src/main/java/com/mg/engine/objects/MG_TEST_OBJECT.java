package com.mg.engine.objects;

/** Результат проверки нажатия: объект под пальцем и степень перекрытия */
public class MG_TEST_OBJECT {
    /** площадь перекрытия в процентах, 16.16 */
    public int SquarePress;
    /** найденный объект, null - нет */
    public MG_OBJECT2D Object;
}
