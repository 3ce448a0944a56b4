package com.mg.games.ourfarm.game.farm;

import java.util.Arrays;

/**
 * One thing on the farm (grass area, well, car, animal, product, label panel, button). The Game
 * moves it and fills info, the record GameMenu draws; info[0] is the unit kind, 0 for a free slot.
 */
public class Unit {
	public boolean isLife;
	int id, kind, x, y, w, h, layer;
	// kind-specific state: animal/product/button type, state, timers, grass cell, direction
	int type, state, food, prod, starve, t, val, dir;
	// animal feet point and walk target
	float px, py, tx, ty;
	int[] info;

	Unit(int id, int len) {
		this.id = id;
		info = new int[len];
	}

	public int[] getInfo() {
		return info;
	}

	void set(int kind, int x, int y, int w, int h, int layer) {
		Arrays.fill(info, 0);
		isLife = true;
		this.kind = info[0] = kind;
		this.w = w;
		this.h = h;
		this.layer = layer;
		type = state = food = prod = starve = t = val = dir = 0;
		move(x, y);
	}

	void move(int x, int y) {
		this.x = info[1] = x;
		this.y = info[2] = y;
	}

	void free() {
		isLife = false;
		kind = info[0] = 0;
	}

	// the {x,y,w,h} finger rectangle overlaps this unit
	boolean hit(int[] r) {
		return isLife && r[0] < x + w && x < r[0] + r[2] && r[1] < y + h && y < r[1] + r[3];
	}
}
