package com.mg.games.ourfarm.game.farm;

/**
 * The upgrade arrow and price over a building that can be raised in the level. info: [1],[2]
 * position, [5] price, [6] frame (1 shows the price), [7] active, [9] own id, [10] popping in,
 * [11] its 16.16 scale.
 */
public class upgradeUnit extends Unit {
	public boolean isVisible;
	// unit the upgrade raises, and its price in cash
	int target, price;

	upgradeUnit(int id) {
		super(id, 12);
	}

	// shows the arrow at the lower right corner of building b; it pops in and hides after 4 s of play
	void show(Unit b, int price) {
		set(paramFarm.UPGRADE_UNIT, Math.min(b.x + b.w - 24, paramFarm.param[paramFarm.WIDTH_FARM] - 48), b.y + b.h - 48, 48, 48, 2);
		target = b.id;
		this.price = info[5] = price;
		info[6] = info[7] = info[10] = 1;
		info[9] = id;
		isVisible = true;
	}

	void update(int dt) {
		if (!isVisible) return;
		t += dt;
		info[11] = Math.min(50000, t * 200);
		info[10] = t < 250 ? 1 : 0;
		if (t >= 4000) hide();
	}

	void hide() {
		isVisible = false;
		info[7] = 0;
	}
}
