/*
 * Runs a particle emitter as a task placed at (param[0], param[1]); each execute advances it by dt
 * and returns how many particles are still alive, and draw renders it.
 */
package com.mg.games.ourfarm.tasks;

import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.Task;

public class ShowEffectTask implements Task {

    private Emitter emitter;

    public ShowEffectTask(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void initTask(int[] param) {
        emitter.setXY(param[0], param[1]);
    }

    @Override
    public int executeTask(int dt, int[] param) {
        emitter.update(dt);
        return emitter.getAliveCount();
    }

    @Override
    public void stopTask(int[] param) {
    }

    @Override
    public void drawTask(int[] param) {
        emitter.draw();
    }
}
