/*
 * Produces a pulsing scale and a matching offset for a width by height box. Each next() eases
 * currentX and currentY towards targets with Util.slowEffect and picks a new target once one is
 * reached. In random mode the target comes from Util.getRandom of the float range. In store and
 * button modes it toggles between 0 and the range, and button mode counts the swings in num.
 * info() turns the current values into fixed-point scales and offsets that keep the scaled box
 * centred.
 */
package com.mg.games.ourfarm.tasks;

import com.mg.games.ourfarm.game.farm.Util;

public class floatForm {

    /**
     * These are compared with ==, so a _mode other than 0, 1 or 2 leaves both targets at 0 and the
     * form never moves.
     */
    private static int MODE_RANDOM = 0;
    private static int MODE_STORE = 1;
    private static int MODE_BUTTON = 2;
    private int num;
    private int targetX;
    private int targetY;
    private int floatX;
    private int floatY;
    private int width;
    private int height;
    private int step;
    private int mode;
    private int currentX;
    private int currentY;

    public floatForm(
            int _floatX,
            int _floatY,
            int _width,
            int _height,
            int _step,
            int _mode) {

        floatX = _floatX;
        floatY = _floatY;
        width = _width;
        height = _height;
        step = _step;
        mode = _mode;
        currentX = 0;
        currentY = 0;
        newX();
        newY();
    }

    private void newX() {
        if (mode == MODE_RANDOM) {
            targetX = Util.getRandom(floatX);
        } else if (mode == MODE_STORE) {
            // Toggling makes the value swing back and forth between 0 and floatX.
            if (targetX == 0) {
                targetX = floatX;
            } else {
                targetX = 0;
            }
        } else if (mode == MODE_BUTTON) {
            if (targetX == 0) {
                targetX = floatX;
                // Counts each swing of X towards floatX; the constructor's first newX call already
                // makes num 1.
                num++;
            } else {
                targetX = 0;
            }
        }
    }

    private void newY() {
        if (mode == MODE_RANDOM) {
            targetY = Util.getRandom(floatY);
        } else if (mode == MODE_STORE) {
            if (targetY == 0) {
                targetY = floatY;
            } else {
                targetY = 0;
            }
        } else if (mode == MODE_BUTTON) {
            if (targetY == 0) {
                targetY = floatY;
            } else {
                targetY = 0;
            }
        }
    }

    public void next() {
        currentX = Util.slowEffect(currentX, targetX, step);
        if (currentX == targetX) {
            newX();
        }
        currentY = Util.slowEffect(currentY, targetY, step);
        if (currentY == targetY) {
            newY();
        }
    }

    public int[] info() {
        //percent float
        int percentX = 1000 - floatX / 2 + currentX;
        int percentY = 1000 - floatY / 2 + currentY;
        if (mode == MODE_BUTTON) {
            percentX = currentX + 1000;
            percentY = currentY + 1000;
        }
        //scalar
        int sizeX = percentX * 6553 / 100;
        int sizeY = percentY * 6553 / 100;
        //x and y to out
        int cx = (width - (width * percentX / 1000)) / 2;
        int cy = (height - (height * percentY / 1000)) / 2;
        return new int[]{sizeX, sizeY, cx, cy, num};
    }
}
