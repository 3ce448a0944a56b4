package com.mg.engine.drivers;

/** Коды клавиш рендерера; коды задаются литералами в MG_RENDERER */
public interface MG_KEY_CODES {
}
