package com.mg.games.ourfarm.game.farm;

/**
 * The upgrade arrow and price over a building that can be raised in the level.
 */
public class upgradeUnit extends Unit {
	public boolean isVisible;
	// unit the upgrade raises, and its price in cash
	int target, price;

	upgradeUnit(int id) {
		super(id, 12);
	}
}
