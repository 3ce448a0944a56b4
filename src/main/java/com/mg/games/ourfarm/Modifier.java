package com.mg.games.ourfarm;

/**
 * Changes each particle an Emitter spawns (applied last) and is reset with the emitter.
 */
public interface Modifier {
	void reset();

	void apply(Particle p);
}
