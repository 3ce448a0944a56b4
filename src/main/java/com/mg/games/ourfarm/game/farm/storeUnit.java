package com.mg.games.ourfarm.game.farm;

/**
 * The store: goods collected on the farm (space units up to its capacity) and the car boxes loaded
 * from it. info: [5] level, [6] fill %, [7] box count, [8] cargo value, [9] car at the farm,
 * [10],[11] fill bar offset, [15] window frame, [16] scale %, [17],[18] sprite position,
 * [19] selected list row, then per box its product and its fill % (-1 empty).
 */
public class storeUnit extends Unit {
	public static final int fixLen = 20;
	// the goods list in the store window {x,y,w,h}
	public int[] listBox = {182, 145, 320, 330};
	int cap, used, boxes;
	int[] count, boxProd = new int[9], boxN = new int[9];

	storeUnit(int id) {
		super(id, fixLen + 18);
		count = new int[paramFarm.product.length];
	}

	static int space(int p) {
		return paramFarm.product[p][1];
	}

	static int perBox(int p) {
		return Math.max(1, paramFarm.product[p][4]);
	}

	boolean add(int p) {
		if (used + space(p) > cap) {
			return false;
		}
		count[p]++;
		used += space(p);
		update();
		return true;
	}

	// rows {product, count} of the goods in the store, null when empty
	public int[][] getList() {
		int n = 0;
		for (int c : count) {
			if (c > 0) n++;
		}
		if (n == 0) return null;
		int[][] l = new int[n][];
		n = 0;
		for (int p = 0; p < count.length; p++) {
			if (count[p] > 0) l[n++] = new int[]{p, count[p]};
		}
		return l;
	}

	// a box of this product with room, else an empty box, -1 when none
	private int box(int p) {
		for (int i = 0; i < boxes; i++) {
			if (boxN[i] > 0 && boxProd[i] == p && boxN[i] < perBox(p)) return i;
		}
		for (int i = 0; i < boxes; i++) {
			if (boxN[i] == 0) return i;
		}
		return -1;
	}

	public boolean isProductToBox(int p) {
		return box(p) >= 0;
	}

	// loads one of the selected row's goods into the car and clears the selection
	public void toCar() {
		int[][] l = getList();
		int row = info[19];
		info[19] = -1;
		if (l == null || row < 0 || row >= l.length || info[9] == 0) return;
		int p = l[row][0], b = box(p);
		if (b < 0) return;
		boxProd[b] = p;
		boxN[b]++;
		count[p]--;
		used -= space(p);
		update();
	}

	int cargo() {
		int v = 0;
		for (int i = 0; i < boxes; i++) {
			v += boxN[i] * paramFarm.product[boxProd[i]][2];
		}
		return v;
	}

	// empties the boxes in the city: adds what was sold to sold[product], returns the money
	int sell(int[] sold) {
		int v = cargo();
		for (int i = 0; i < boxes; i++) {
			sold[boxProd[i]] += boxN[i];
			boxN[i] = 0;
		}
		update();
		return v;
	}

	void update() {
		info[6] = used * 100 / cap;
		info[7] = boxes;
		info[8] = cargo();
		for (int i = 0; i < boxes; i++) {
			info[fixLen + i] = boxProd[i];
			info[fixLen + boxes + i] = boxN[i] == 0 ? -1 : boxN[i] * 100 / perBox(boxProd[i]);
		}
	}
}
