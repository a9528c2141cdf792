package net.alromex.engine.go;

import java.util.Arrays;

import net.alromex.util.LocalRandom;

/**
 * @brief Position List of 9-bit positions with assigned integer values.
 */
public class PositionList extends LocalRandom {
    /**
     * Size of list
     */
    private int size;
    /**
     * List of 9-bit positions with values stored in the higher bits
     */
    private long[] positions;
    /**
     * Positions use the low 9 bits, so only values below 512 fit; the value sits above them.
     */
    private static final int MASK = (1<<9) - 1;
    private static final int VAL_SHIFT = 9;

    /**
     * Create list of initial length
     * @param initialLen
     */
    public PositionList(int initialLen) {
        positions = new long[initialLen];
    }

    /**
     * Create list of minimum size
     */
    public PositionList() {
        this(10);
    }

    public PositionList(short[] inx) {
        positions = new long[inx.length];
        for (int ct = 0; ct < inx.length; ct++) {
            positions[ct] = inx[ct];
        }
        size = inx.length;
    }

    /**
     * List size
     * @return list size
     */
    public int size() {
        return size;
    }

    /**
     * Remove elements from list
     */
    public void clear() {
        size = 0;
    }

    /**
     * Get element at specified index
     * @param inx index in list
     * @return list element
     */
    public int get(int inx) {
        return (int) (positions[inx] & MASK);
    }

    /**
     * Get element value at specified index
     * @param inx index in list
     * @return list element value
     */
    public int getValue(int inx) {
        // The arithmetic shift keeps the sign, so negative values read back as they were stored.
        return (int) (positions[inx] >> VAL_SHIFT);
    }

    /**
     * Add element with value to list
     * @param pos new element position
     * @param val new element value
     */
    public void add(int pos, int val) {
        // The array grows to 2 * size + 10 before it fills up.
        if (size + 1 >= positions.length) {
            positions = Arrays.copyOf(positions, 2 * size + 10);
        }
        positions[this.size++] = (pos & MASK) | ((long) val << VAL_SHIFT);
    }

    /**
     * Add element to list with value 0
     * @param pos new element position
     */
    public void add(int pos) {
        add(pos, 0);
    }

    /**
     * Add element if not there
     * @param pos position to add
     */
    public void addUnique(int pos) {
        for (int ct = size - 1; ct >= 0; ct--) {
            if ((positions[ct] & MASK) == pos) {
                return;
            }
        }
        add(pos);
    }

    /**
     * Suffle list elements
     */
    public void suffle() {
        suffle(0, size);
    }

    /**
     * Suffle list elements within specified range
     * @param start first element of sub-list to suffle
     * @param end last+1 element of sub-list to suffle
     */
    public void suffle(int start, int end) {
        // A one-element range is returned early; an empty range does nothing because the loop
        // never runs.
        if (start + 1 == end) {
            return;
        }
        // Each slot is swapped with a random index from the part not yet visited, itself included.
        for (int i = end - 1; i >= start; i--) {
            int index = start + nextInt(i - start + 1);
            long temp = positions[index];
            positions[index] = positions[i];
            positions[i] = temp;
        }
    }
}
