/*
 * Shows a signed amount as text that fades out and rotates back towards zero while its y
 * coordinate shrinks by one per step. initTask renders the text once into a sprite and copies the
 * duration param[4] into param[10] as a countdown. executeTask lowers param[10] by the elapsed
 * time and returns it. drawTask derives alpha and angle from the ratio param[10]/param[4] and
 * centres the sprite on (param[2], param[3]).
 */
package com.mg.games.ourfarm.tasks;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.games.ourfarm.Task;

public class ShowAddMoneyTask implements Task {

    private String text;
    private MG_SPRITE textSprite;

    @Override
    public void initTask(int[] param) {
        if (param[0] >= 0) {
            // Non-negative amounts get an explicit plus sign, so 50 becomes "+50" and 0 becomes
            // "+0", while Integer.toString already puts the minus on -50.
            text = "+" + Integer.toString(param[0]);
        } else {
            text = Integer.toString(param[0]);
        }
        textSprite = MG_ENGINE.Render.GetFont(param[1]).RenderToSprite(text);
        param[10] = param[4];
    }

    @Override
    public int executeTask(int dt, int[] param) {
        // Y changes by one per call whatever dt is, so the drift speed follows the call rate, not
        // elapsed time.
        param[3]--;
        param[10] -= dt;
        return param[10];
    }

    @Override
    public void stopTask(int[] param) {
    }

    @Override
    public void drawTask(int[] param) {
        // param[4] must be nonzero; with param[4]=1000 and param[10]=500 alpha is 127, and the
        // clamp keeps it at 0 once the countdown goes negative.
        int alpha = param[10] * 255 / param[4];
        if (alpha < 0) {
            alpha = 0;
        }
        MG_ENGINE.Render.SetRGBA(alpha, alpha, alpha, alpha);

        float scale = 1.0f;
        int scl = (int) (65536.0f * scale);
        int ang = param[10] * 360 / param[4];
        if (ang > 360) {
            ang = 360;
        }
        int w = (int) ((float) textSprite.getWidth() * scale);
        int h = (int) ((float) textSprite.getHeight() * scale);
        // Half the sprite size serves both to centre the text on the position and as the rotation
        // pivot.
        int cx = w >> 1;
        int cy = h >> 1;

        textSprite.Draw(param[2] - cx, param[3] - cy, 0, cx, cy, scl, scl, ang);
        // Restore opaque white so later drawing is not tinted by this fade.
        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
    }
}
