/*
 * A rectangular on-screen button that tracks its position, size, a state value and visibility, and
 * tests how much a given rectangle overlaps it. If built with isTransparent equal to 1, setVisible
 * starts a fade instead of switching at once. Each info call then advances the fade and returns a
 * flat int array of everything needed to draw the button.
 */
package com.mg.games.ourfarm;

import com.mg.games.ourfarm.game.farm.Util;

public class buttonUI {
    public static final int TYPE_NORMAL = 0;//обычная гл конопка
    public static final int TYPE_CHECKBOX = 1;// две картинки одна нажатая
    public static final int TYPE_CHANGE = 2;// выбранная (с галкой или выделена как примимер при нажатии на стекло)

    public int x, y, width, height, z;
    /**
     * testMove sets val to 0 or 1 for normal buttons and leaves a value of 2 untouched.
     */
    public int val, id, type;
    public int isVisible = 1;
    /**
     * Copy of x, y, width and height used by test. Only setPos updates it, so direct writes to the
     * public fields do not reach it.
     */
    private int[] rect;
    private int transparent = 0;
    private int isAction = 0;
    private long prevTime, currentTime;
    private int end;
    private int animID;
    private int isTransparent;
    private int param = 0;
    public int time;

    public buttonUI(int id, int type, int x, int y, int width, int height, int z, int animID, int isTransparent,
                    int param) {
        this.id = id;
        this.type = type;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.z = z;

        this.animID = animID;
        this.param = param;
        this.isTransparent = isTransparent;

        rect = new int[]{x, y, width, height};
        val = 0;

    }

    public void setVisible(int visible) {
        // While fading, the button stays visible in both directions. Alpha starts at the opposite
        // extreme, 0 rising to 255 to show or 255 falling to 0 to hide, and info sets isVisible
        // once alpha reaches end.
        if (isTransparent == 1) {
            currentTime = System.currentTimeMillis();
            prevTime = currentTime;
            if (visible == 1) {
                transparent = 0;
                end = 255;
            } else {
                transparent = 255;
                end = 0;
            }
            isAction = 1;
            isVisible = 1;
        } else {
            isVisible = visible;
        }
    }

    public void testMove(int[] r) {
        int[] bounds = new int[]{x, y, width, height};
        int[] inter = Util.Intersect(bounds, r);
        if (type == TYPE_NORMAL && val != 2) {
            val = inter != null ? 1 : 0;
        }
    }

    public void setPosY(int y) {
        setPos(x, y);
    }

    public void setPos(int x, int y) {
        this.x = x;
        this.y = y;
        rect[0] = x;
        rect[1] = y;
    }

    public int test(int[] r) {
        if (isVisible == 0) {
            return 0;
        }
        int[] inter = Util.Intersect(rect, r);
        if (inter == null) {
            return 0;
        }
        // Returns 0 when the button is hidden or nothing overlaps; otherwise returns
        // Util.percentArea of rect and the overlap.
        return Util.percentArea(rect, inter);

    }

    public int[] info() {

        if (isAction == 1) {
            // The step comes from the time since the previous info call. Resetting prevTime makes
            // the next step measure only the new interval.
            int step = Util.lengthStep(prevTime, System.currentTimeMillis(), 400);
            prevTime = System.currentTimeMillis();

            transparent = Util.slowEffect(transparent, end, step);

            if (transparent == end) {// по приближению скорости она может не дойти
                isVisible = transparent == 255 ? 1 : 0;
                isAction = 0;
            }
        }

        // Order is x, y, width, height, animID, id, type, z, val, isVisible, isTransparent,
        // current alpha, param, time; readers of the array rely on these positions.
        return new int[]{x, y, width, height, animID, id, type, z, val, isVisible, isTransparent, transparent, param,
                time};
    }
}
