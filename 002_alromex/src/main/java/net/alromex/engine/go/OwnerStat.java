/*
 * Accumulates per-point ownership and seki counts plus a visit count; add sums another stat into
 * this one point by point.
 */
package net.alromex.engine.go;

import java.util.Arrays;

public class OwnerStat {
    public int visits;
    public final int[] ownerMap;
    public final int[] sekiMap;

    public OwnerStat(int arraySize) {
        ownerMap = new int[arraySize];
        sekiMap = new int[arraySize];
    }

    public void clear() {
        visits = 0;
        Arrays.fill(ownerMap, 0);
        Arrays.fill(sekiMap, 0);
    }

    /**
     * The other stat's arrays must be at least as long as these.
     */
    public void add(OwnerStat stat) {
        visits += stat.visits;
        for (int ct = 0; ct < ownerMap.length; ct++) {
            ownerMap[ct] += stat.ownerMap[ct];
            sekiMap[ct] += stat.sekiMap[ct];
        }
    }
}
