package net.alromex.util;

/**
 * Faster thread-local random number generation based on Xorshift.
 * 
 *         Not multithreaded.
 * 
 */
public class LocalRandom {
	private long rstate = 0;

	private static final java.util.Random rng = new FastRandom();
	private static final ThreadLocal<LocalRandom> localGen = new ThreadLocal<LocalRandom>();

	public static LocalRandom getThreadLocalRandom() {
		LocalRandom rnd = localGen.get();
		if (rnd == null) {
			rnd = new LocalRandom();
			localGen.set(rnd);
		}
		return rnd;
	}

	protected void seed(long s) {
		rstate = s;
	}

	protected void reseed() {
		seed(rng.nextLong());
	}

	/**
	 * A zero state marks an unseeded generator and triggers a reseed from the shared FastRandom.
	 */
	public final int nextInt(int limit) {
		if (rstate == 0) {
			reseed();
		}
		long x = rstate;
		x ^= (x << 21);
		x ^= (x >>> 35);
		x ^= (x << 4);
		rstate = x;
		// Result lies in 0..limit-1; limit must be positive. Math.abs of Long.MIN_VALUE stays
		// negative, giving a negative result.
		return (int) (Math.abs(x) % limit);
	}

	/**@return a value between 1 and maxDiv inverted (1/x)
	 *
	 **/
	public final float nextInvFloat(int maxDiv) {
		// For maxDiv 4 the divisor is 1 to 4, giving 1, 0.5, 0.333 or 0.25.
		return 1.0f / (1 + nextInt(maxDiv));
	}
}
