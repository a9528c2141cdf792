/*
 * A java.util.Random whose bits come from a 64-bit xorshift (shifts 21, 35, 4) held in an
 * AtomicLong. nextLong advances the state in a compare-and-set retry loop, so threads that race
 * each get a separate step.
 */
package net.alromex.util;

public class FastRandom extends java.util.Random {
	private final java.util.concurrent.atomic.AtomicLong state = new java.util.concurrent.atomic.AtomicLong();
	
	public FastRandom() {
		this(System.nanoTime());
	}
	
	public FastRandom(long seed) {
		// xorshift state must never be zero
		if (seed == 0L) seed = 1L;
		state.set(seed);
	}

	
	@Override
	public long nextLong() {
		java.util.concurrent.atomic.AtomicLong seed = this.state;
		long oldseed, nextseed;
		do {
			oldseed = seed.get();
			nextseed = oldseed;
			nextseed ^= (nextseed << 21);
			nextseed ^= (nextseed >>> 35);
			nextseed ^= (nextseed << 4);
		} while (!seed.compareAndSet(oldseed, nextseed));
		return  nextseed;
	}

	@Override
	protected int next(int i) {
		// Keeps the top i bits of the low 32, e.g. i = 8 shifts right by 24.
		return ((int) nextLong()) >>> (32 - i);
	}



}
