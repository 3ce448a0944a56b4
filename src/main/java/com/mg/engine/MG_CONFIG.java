/*
 * Keeps the engine's settings in static fields with static getters and setters, so each value is
 * shared process-wide and readable before any instance exists. The only instance comes from
 * getConfig on its first call. Its constructor allocates the overload window list and the
 * game-state table at 100 entries and resets the window count to zero. Overload windows are found
 * by the id each window reports through getID, and the game-state table maps a state number to a
 * window id.
 */
package com.mg.engine;

import com.mg.engine.rendereffects.MG_EFFECT;

public class MG_CONFIG {
    //------------------------------------- ЭКРАННЫЕ ФУНКЦИИ ---------------------------------------------

    private static int StartEngineState = 0;// определяет стартовое состояние игры
    private static int FingerSize = 30;
    private static boolean MultiTouch = false;// определяет поддержку мультитача
    private static int StartMenuIndex = -1;   // определяет номер экрана главного меню
    private static int MaxPostEffect = 3;
    private static int MaxActiveScript = 10;
    private static int LoderID = -1;
    private static MG_EFFECT LogoEffect;

    //------------------------------------------- СОСТОЯНИЯ ИГРЫ -------------------------------------------

    private static int MaxGameState = 15;
    //------------------------------------------ ЕДИНИЦЫ ВРЕМЕНИ -------------------------------------------

    private static int TaktPerSecond = 24;

    //------------------------------------------ ДЕФОЛТЫ --------------------------------------------------

    private static int IncrementSpriteCount = 10;
    /**
     * These limits are defaults only; each one is readable and replaceable at any time through its
     * matching static getter and setter.
     */
    private static int MaxOffscrenBuffer = 2;
    private static int MaxDrawTask = 2048;
    private static int MaxDrawTaskLength = 32;

    private static int IncrementTextCount = 10;
    private static int MaxWindowDrawList = 30;
    private static int MaxMessage = 10;

    private static boolean CacheTexture = true;
    private static boolean LoadAllTextureInBoot = true;
    /**
     * Two rows of sixteen byte flags. getIMAGE_IN_MEMORY hands out this array itself, so edits
     * made through it change the shared table.
     */
    private static byte[][] IMAGE_IN_MEMORY = {{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0}};
    /**
     * Network defaults: UseNet starts false and EmulateNet true, and host, port, retry count and
     * wait time change only through their setters.
     */
    private static boolean UseNet = false;
    private static boolean EmulateNet = true;
    private static int MaxTakenMessage = 32;
    private static int TryCount = 2;
    private static int WaitTime = 5000;
    private static String host = "locallhost";
    private static int port = 0;

    private static int LogoCount = 1;


    //------------------------------------------ ОВЕРЛОД ОКОН --------------------------------------------

    private static int OverloadWindowSize;
    private static MG_WINDOW[] OverloadWindow;
    /**
     * Number of filled slots; lookups scan only this many.
     */
    private static int OverloadWindowCount;

    /**
     * Indexed by game state and holding a window id; null until the instance is built.
     */
    private static int[] ConformityGameState;

    //----------------------------------------- ПУТИ И ПРОЧЕЕ ----------------------------------------------

    private static String PathToLogo = "/logo/l";
    private static int UseStage = -1;
    private static String PathToSnd = "snd/";
    private static String PathToImg = "/img/Atl";
    private static String PathToData = "d.";
    private static String PathToStartData = "ds.";
    private static String PathToValue = "value.";
    private static String PathToFont = "font.";
    private static String PathToText = "t";
    private static String PathToDeviceCfg = "cfg.d";
    private static String PathToEngineCfg = "engine.d";
    private static String PathToSound = "sounds";
    private static boolean soundButtonEnable;
    private static int soundButton = -1;
    /**
     * ShowFps defaults to true and FpsFontID to -1; the ShowFps accessors use get rather than is.
     */
    private static boolean ShowFps = true;
    private static int FpsFontID = -1;
    private static int LangCount = 1;
    //----------------------------------------- КОНСТРУКТОР --------------------------------------------------

    private static MG_CONFIG aConfig;

    /**
     * Runs only from getConfig and writes static fields. Any windows added before the first
     * getConfig, or before a getConfig that follows setConfig(null), are dropped, and the
     * game-state table is replaced with zeros.
     */
    private MG_CONFIG() {
        super();

        OverloadWindowSize = 100;
        OverloadWindow = new MG_WINDOW[OverloadWindowSize];
        OverloadWindowCount = 0;

        ConformityGameState = new int[OverloadWindowSize];
    }

    public static MG_CONFIG getConfig() {
        if (aConfig == null) {
            aConfig = new MG_CONFIG();
        }

        return aConfig;
    }

    /**
     * Appends after the last filled slot and grows by one slot when full. Before the instance
     * exists, the size is 0 and the array is null, so the first call allocates a one-slot array.
     * After getConfig, the 101st call copies 100 entries into a 101-slot array.
     */
    public static void AddOverloadWindow(MG_WINDOW Win) {
        if (OverloadWindowCount >= OverloadWindowSize) {
            MG_WINDOW[] OverloadWin = new MG_WINDOW[OverloadWindowSize + 1];
            if (OverloadWindow != null) {
                System.arraycopy(OverloadWindow, 0, OverloadWin, 0, OverloadWindowCount);
            }
            OverloadWindow = OverloadWin;
            OverloadWindowSize++;
        }
        OverloadWindow[OverloadWindowCount] = Win;
        OverloadWindowCount++;

    }

    /**
     * Replaces a slot by position without changing the count; index must lie inside the array.
     */
    public static void SetOverloadWindow(int index, MG_WINDOW Win) {

        OverloadWindow[index] = Win;
    }

    /**
     * Forwards the effect to the UI object held by MG_ENGINE.
     */
    public static void AddModalEffect(MG_EFFECT eff) {
        MG_ENGINE.UI.AddModalEffect(eff);
    }

    /**
     * The window id comes first, then the game state. The state must be below the table length,
     * which is 100 after getConfig.
     */
    public static void SetLevelForGameState(int WinID, int GameState) {
        ConformityGameState[GameState] = WinID;
    }

    public static int GetLevelForGameState(int GameState) {
        return ConformityGameState[GameState];
    }

    /**
     * Scans the filled slots in insertion order and returns the first window whose getID matches,
     * or null.
     */
    public static MG_WINDOW GetOverloadWindow(int WinID) {

        for (int i = 0; i < OverloadWindowCount; i++) {
            if (OverloadWindow[i].getID() == WinID) {
                return OverloadWindow[i];
            }
        }

        return null;
    }

    /**
     * Same scan as GetOverloadWindow, but it returns the slot position or -1, which is the form
     * SetOverloadWindow takes.
     */
    public static int GetOverloadWindowIndex(int WinID) {

        for (int i = 0; i < OverloadWindowCount; i++) {
            if (OverloadWindow[i].getID() == WinID) {
                return i;
            }
        }

        return -1;
    }

    public static void setConfig(MG_CONFIG aConfig) {
        MG_CONFIG.aConfig = aConfig;
    }

    public static int getMaxOffscrenBuffer() {
        return MaxOffscrenBuffer;
    }

    public static void setMaxOffscrenBuffer(int aMaxOffscrenBuffer) {
        MaxOffscrenBuffer = aMaxOffscrenBuffer;
    }

    public static int getMaxDrawTask() {
        return MaxDrawTask;
    }

    public static void setMaxDrawTask(int aMaxDrawTask) {
        MaxDrawTask = aMaxDrawTask;
    }

    public static int getMaxDrawTaskLength() {
        return MaxDrawTaskLength;
    }

    public static void setMaxDrawTaskLength(int aMaxDrawTaskLength) {
        MaxDrawTaskLength = aMaxDrawTaskLength;
    }

    public static boolean isCacheTexture() {
        return CacheTexture;
    }

    public static void setCacheTexture(boolean aCacheTexture) {
        CacheTexture = aCacheTexture;
    }

    public static boolean isLoadAllTextureInBoot() {
        return LoadAllTextureInBoot;
    }

    public static void setLoadAllTextureInBoot(boolean aLoadAllTextureInBoot) {
        LoadAllTextureInBoot = aLoadAllTextureInBoot;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static byte[][] getIMAGE_IN_MEMORY() {
        return IMAGE_IN_MEMORY;
    }

    public static void setIMAGE_IN_MEMORY(byte[][] aIMAGE_IN_MEMORY) {
        IMAGE_IN_MEMORY = aIMAGE_IN_MEMORY;
    }

    public static int getMaxGameState() {
        return MaxGameState;
    }

    public static void setMaxGameState(int aMaxGameState) {
        MaxGameState = aMaxGameState;
    }

    public static int getLoderID() {
        return LoderID;
    }

    public static void setLoderID(int aLoderID) {
        LoderID = aLoderID;
    }

    public static int getMaxWindowDrawList() {
        return MaxWindowDrawList;
    }

    public static void setMaxWindowDrawList(int aMaxWindowDrawList) {
        MaxWindowDrawList = aMaxWindowDrawList;
    }

    public static int getMaxMessage() {
        return MaxMessage;
    }

    public static void setMaxMessage(int aMaxMessage) {
        MaxMessage = aMaxMessage;
    }

    public static int getStartEngineState() {
        return StartEngineState;
    }

    public static void setStartEngineState(int aStartEngineState) {
        StartEngineState = aStartEngineState;
    }

    public static int getFingerSize() {
        return FingerSize;
    }

    public static void setFingerSize(int aFingerSize) {
        FingerSize = aFingerSize;
    }

    /**
     * The FPS accessors read and write TaktPerSecond, which defaults to 24.
     */
    public static int getFPS() {
        return TaktPerSecond;
    }

    public static void setFPS(int aFPS) {
        TaktPerSecond = aFPS;
    }

    /**
     * Returns the backing array, whose slots past getOverloadWindowCount may be null.
     */
    public static MG_WINDOW[] getOverloadWindow() {
        return OverloadWindow;
    }

    /**
     * A replacement array must be at least OverloadWindowSize long, since AddOverloadWindow checks
     * capacity against that field and not against the array length.
     */
    public static void setOverloadWindow(MG_WINDOW[] aOverloadWindow) {
        OverloadWindow = aOverloadWindow;
    }

    public static int getOverloadWindowCount() {
        return OverloadWindowCount;
    }

    /**
     * The count bounds every lookup and marks the slot AddOverloadWindow writes next.
     */
    public static void setOverloadWindowCount(int aOverloadWindowCount) {
        OverloadWindowCount = aOverloadWindowCount;
    }

    public static int[] getConformityGameState() {
        return ConformityGameState;
    }

    /**
     * This is the table that SetLevelForGameState and GetLevelForGameState index by game state.
     */
    public static void setConformityGameState(int[] aConformityGameState) {
        ConformityGameState = aConformityGameState;
    }

    public static int getStartMenuIndex() {
        return StartMenuIndex;
    }

    public static void setStartMenuIndex(int aStartMenuIndex) {
        StartMenuIndex = aStartMenuIndex;
    }

    public static int getMaxPostEffect() {
        return MaxPostEffect;
    }

    public static void setMaxPostEffect(int aMaxPostEffect) {
        MaxPostEffect = aMaxPostEffect;
    }

    public static int getMaxActiveScript() {
        return MaxActiveScript;
    }

    public static void setMaxActiveScript(int aMaxActiveScript) {
        MaxActiveScript = aMaxActiveScript;
    }

    public static String getPathToImg() {
        return PathToImg;
    }

    public static void setPathToImg(String aPathToImg) {
        PathToImg = aPathToImg;
    }

    public static String getPathToData() {
        return PathToData;
    }

    public static void setPathToData(String aPathToData) {
        PathToData = aPathToData;
    }

    public static String getPathToValue() {
        return PathToValue;
    }

    public static void setPathToValue(String aPathToValue) {
        PathToValue = aPathToValue;
    }

    public static String getPathToFont() {
        return PathToFont;
    }

    public static void setPathToFont(String aPathToFont) {
        PathToFont = aPathToFont;
    }

    public static String getPathToText() {
        return PathToText;
    }

    public static void setPathToText(String aPathToText) {
        PathToText = aPathToText;
    }

    public static String getPathToDeviceCfg() {
        return PathToDeviceCfg;
    }

    public static void setPathToDeviceCfg(String aPathToCfg) {
        PathToDeviceCfg = aPathToCfg;
    }

    public static String getPathToEngineCfg() {
        return PathToEngineCfg;
    }

    public static void setPathToEngineCfg(String aPathToCfg) {
        PathToEngineCfg = aPathToCfg;
    }

    public static int getLogoCount() {
        return LogoCount;
    }

    public static void setLogoCount(int aLogoCount) {
        LogoCount = aLogoCount;
    }

    public static String getPathToLogo() {
        return PathToLogo;
    }

    public static void setPathToLogo(String aPathToLogo) {
        PathToLogo = aPathToLogo;
    }

    public static String getPathToStartData() {
        return PathToStartData;
    }

    public static void setPathToStartData(String aPathToStartData) {
        PathToStartData = aPathToStartData;
    }

    public static boolean getShowFps() {
        return ShowFps;
    }

    public static void setShowFps(boolean aShowFps) {
        ShowFps = aShowFps;
    }

    public static MG_EFFECT getLogoEffect() {
        return LogoEffect;
    }

    public static void setLogoEffect(MG_EFFECT aLogoEffect) {
        LogoEffect = aLogoEffect;
    }

    public static int getFpsFontID() {
        return FpsFontID;
    }

    public static void setFpsFontID(int aFpsFontID) {
        FpsFontID = aFpsFontID;
    }

    public static int getUseStage() {
        return UseStage;
    }

    public static void setUseStage(int aUseStage) {
        UseStage = aUseStage;
    }

    public static int getIncrementSpriteCount() {
        return IncrementSpriteCount;
    }

    public static void setIncrementSpriteCount(int aIncrementSpriteCount) {
        IncrementSpriteCount = aIncrementSpriteCount;
    }

    public static int getIncrementTextCount() {
        return IncrementTextCount;
    }

    /**
     * Sets IncrementTextCount, whose getter is getIncrementTextCount.
     */
    public static void setIncimentTextCount(int cIncrementTextCount) {
        IncrementTextCount = cIncrementTextCount;
    }

    public static int getMaxTakenMessage() {
        return MaxTakenMessage;
    }

    public static void setMaxTakenMessage(int aMaxTakenMessage) {
        MaxTakenMessage = aMaxTakenMessage;
    }

    public static int getTryCount() {
        return TryCount;
    }

    public static void setTryCount(int aTryCount) {
        TryCount = aTryCount;
    }

    public static int getWaitTime() {
        return WaitTime;
    }

    public static void setWaitTime(int aWaitTime) {
        WaitTime = aWaitTime;
    }

    public static boolean isUseNet() {
        return UseNet;
    }

    public static void setUseNet(boolean aUseNet) {
        UseNet = aUseNet;
    }

    public static boolean isEmulateNet() {
        return EmulateNet;
    }

    public static void setEmulateNet(boolean aEmulateNet) {
        EmulateNet = aEmulateNet;
    }

    public static String getHost() {
        return host;
    }

    public static void setHost(String aHost) {
        host = aHost;
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int aPort) {
        port = aPort;
    }

    public static boolean isMultiTouch() {
        return MultiTouch;
    }

    public static void setMultiTouch(boolean aMultiTouch) {
        MultiTouch = aMultiTouch;
    }

    public static String getPathToSnd() {
        return PathToSnd;
    }

    public static void setPathToSnd(String aPathToSnd) {
        PathToSnd = aPathToSnd;
    }

    public static String getPathToSound() {
        return PathToSound;
    }

    public static void setPathToSound(String aPathToSound) {
        PathToSound = aPathToSound;
    }

    /**
     * soundButtonEnable has no initializer, so it starts false; soundButton starts at -1.
     */
    public static boolean isSoundButtonEnabled() {
        return soundButtonEnable;
    }

    public static void setSoundButtonEnable(boolean enabled) {
        soundButtonEnable = enabled;
    }

    public static void setButtonSound(int snd) {
        soundButton = snd;
    }

    public static int getButtonSound() {
        return soundButton;
    }

    /**
     * LangCount defaults to 1 and changes only through setLangCount.
     */
    public static int getLangCount() {
        return LangCount;
    }

    public static void setLangCount(int aLangCount) {
        LangCount = aLangCount;
    }

}
