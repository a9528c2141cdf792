/*
 * Holds a fixed-capacity list of shorts and hands each out at most once: uniformly at random,
 * biased toward the front, or in stored order, with -1 once none remain.
 */
package net.alromex.engine.mc;

import java.util.Random;

import net.alromex.util.FastRandom;

public final class Permutation {

    static final Random rand = new FastRandom();
    private int permSize = 0;
    private int readPos = 0;
    private short[] perm;

    public Permutation(int s) {
	perm = new short[s];
    }

    public void add(int val) {
	perm[permSize++] = (short) val;
    }

    public int get() {
	// Uniform pick among unread entries; the front entry moves into the picked slot, and readPos
	// then passes the front.
	if (readPos < permSize - 1) {
	    int inx = rand.nextInt(permSize - readPos) + readPos;
	    short w = perm[inx];
	    perm[inx] = perm[readPos];
	    readPos++;
	    return w;
	} else if (readPos >= permSize) {
	    return -1;
	}
	short w = perm[readPos];
	readPos++;
	return w;
    }

    public int getOrdered() {
	if (readPos < permSize) {
	    short w = perm[readPos];
	    readPos++;
	    return w;
	}
	return -1;
    }

    public int getWeighted() {
	if (readPos < permSize - 1) {
	    int maxValue = permSize - readPos - 1;
	    int rnd = rand.nextInt(maxValue+1);

	    // Squaring biases toward the front: with 5 left, rnd 0..4 gives offsets 0,0,1,2,4.
	    int inx = (rnd * rnd) / maxValue + readPos;
	    short w = perm[inx];
	    perm[inx] = perm[readPos];
	    perm[readPos] = w;
	    readPos++;
	    return w;
	} else if (readPos >= permSize) {
	    return -1;
	}
	short w = perm[readPos];
	readPos++;
	return w;
    }

    public int size() {
	return permSize - readPos;
    }
}
