package com.mg.games.ourfarm.game.farm;

import java.util.Random;

/**
 * Small helpers for the level and the windows.
 */
public class Util {
	private static final Random rnd = new Random();

	// anchor bits, as MG_FONT: 0x02 centre, 0x04 right, 0x20 middle, 0x40 bottom
	private static final int ANCHOR_HCENTER = 0x02, ANCHOR_RIGHT = 0x04, ANCHOR_VCENTER = 0x20, ANCHOR_BOTTOM = 0x40;

	// uniform in [0,n), 0 for n <= 0
	public static int getRandom(int n) {
		return n <= 0 ? 0 : rnd.nextInt(n);
	}

	// moves cur toward target by step (at least 1), ending exactly on target
	public static int slowEffect(int cur, int target, int step) {
		step = Math.max(1, Math.abs(step));
		if (cur < target) {
			return Math.min(cur + step, target);
		}
		return Math.max(cur - step, target);
	}

	// units covered in (to-from) ms at perSecond units a second
	public static int lengthStep(long from, long to, int perSecond) {
		long d = to - from;
		return d <= 0 ? 0 : (int) (d * perSecond / 1000);
	}

	// triangle wave in [0,amplitude] with the given period
	public static int getCicle(int pos, int amplitude, int period) {
		if (period <= 1) {
			return 0;
		}
		int p = ((pos % period) + period) % period;
		int half = period / 2;
		return p < half ? amplitude * p / half : amplitude * (period - p) / (period - half);
	}

	// top-left {x,y} of a w x h box placed in a W x H area by the anchor bits; 0 keeps {x,y}
	public static int[] posAncor(int W, int H, int x, int y, int w, int h, int anchor) {
		int rx = x, ry = y;
		if ((anchor & ANCHOR_HCENTER) != 0) {
			rx = (W - w) / 2 + x;
		} else if ((anchor & ANCHOR_RIGHT) != 0) {
			rx = W - w - x;
		}
		if ((anchor & ANCHOR_VCENTER) != 0) {
			ry = (H - h) / 2 + y;
		} else if ((anchor & ANCHOR_BOTTOM) != 0) {
			ry = H - h - y;
		}
		return new int[]{rx, ry};
	}

	// seconds as "mm:ss"
	public static String getTime(long seconds) {
		int all = (int) seconds;
		int min = all / 60;
		return addZero(min, 2) + ":" + addZero(all - min * 60, 2);
	}

	public static String addZero(long num, int len) {
		StringBuilder s = new StringBuilder(Long.toString(num));
		while (s.length() < len) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	// overlap of {x,y,w,h} rectangles, null when empty
	public static int[] Intersect(int[] a, int[] b) {
		int x1 = Math.max(a[0], b[0]), y1 = Math.max(a[1], b[1]);
		int x2 = Math.min(a[0] + a[2], b[0] + b[2]), y2 = Math.min(a[1] + a[3], b[1] + b[3]);
		if (x2 <= x1 || y2 <= y1) {
			return null;
		}
		return new int[]{x1, y1, x2 - x1, y2 - y1};
	}

	// percent of rect covered by inter, at least 1 when inter is not empty
	public static int percentArea(int[] rect, int[] inter) {
		if (inter == null || inter[2] <= 0 || inter[3] <= 0) {
			return 0;
		}
		long area = (long) rect[2] * rect[3];
		int p = area <= 0 ? 100 : (int) ((long) inter[2] * inter[3] * 100 / area);
		return Math.max(1, Math.min(100, p));
	}

	public static int sqrt(int v) {
		return v <= 0 ? 0 : (int) Math.sqrt(v);
	}

	// point pos/len of the way from (x2,y2) to (x1,y1)
	public static int[] getLinePos(int x1, int y1, int x2, int y2, int len, int pos) {
		if (len == 0) {
			return new int[]{x1, y1};
		}
		return new int[]{x2 + (x1 - x2) * pos / len, y2 + (y1 - y2) * pos / len};
	}
}
