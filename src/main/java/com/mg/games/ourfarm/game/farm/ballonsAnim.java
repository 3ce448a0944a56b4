package com.mg.games.ourfarm.game.farm;

/**
 * Balloons rising over the farm after a win: each starts up to spread px below startY and rises at
 * its own speed on wall-clock time; one that leaves the top starts again at the bottom.
 */
public class ballonsAnim {
	// per balloon {x, y, frame, speed px/s, start y, ms since start}
	private final int[][] balloons;
	private final int startY, spread;
	private long last;

	public ballonsAnim(int count, int startY, int spread) {
		this.startY = startY;
		this.spread = spread;
		balloons = new int[count][6];
		for (int i = 0; i < count; i++) {
			reset(balloons[i], startY + Util.getRandom(spread));
		}
	}

	private void reset(int[] a, int y) {
		a[0] = Util.getRandom(1000);
		a[1] = a[4] = y;
		a[2] = Util.getRandom(4);
		a[3] = 60 + Util.getRandom(120);
		a[5] = 0;
	}

	public void next() {
		long now = System.currentTimeMillis();
		int dt = last == 0 ? 0 : (int) Math.min(100, now - last);
		last = now;
		for (int[] a : balloons) {
			a[5] += dt;
			a[1] = a[4] - a[3] * a[5] / 1000;
			if (a[1] < -150) {
				reset(a, startY + Util.getRandom(spread / 4));
			}
		}
	}

	public int[] info(int i) {
		return balloons[i];
	}
}
