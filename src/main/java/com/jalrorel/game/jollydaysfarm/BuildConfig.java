package com.jalrorel.game.jollydaysfarm;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
