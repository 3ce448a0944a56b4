package com.mg.games.ourfarm;

/**
 * Each call for one task gets the same slot array of MAX_TASK_SIZE ints.
 */
public interface Task {
    // return <= 0 - конец выполнения задачи
    // taskParams - дополнительные параметры задачи
    void initTask(int[] taskParams);

    /**
     * deltaTime is passed through unchanged from TaskManager.process.
     */
    int executeTask(int deltaTime, int[] taskParams);

    void drawTask(int[] taskParams);

    void stopTask(int[] taskParams);

}
