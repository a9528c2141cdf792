/*
 * Marks, per board point, the first colour to play there during one iteration, keeping moves made
 * from ko positions in a separate map.
 */
package net.alromex.engine.go;

import java.util.Arrays;

public class AmafStat {
    public int[] map;
    public int[] koMap;

    public AmafStat(int size) {
        map = new int[size];
        koMap = new int[size];
    }

    public void clear() {
        Arrays.fill(map, 0);
        Arrays.fill(koMap, 0);
    }

    /** Add AMAF/RAVE record */
    public void addAmaf(int color, int pos, boolean isKo) {
        if (isKo) {
            // Only the first colour at a point is kept, and zero means the point is still
            // unmarked.
            if (koMap[pos] == 0) {
                koMap[pos] = color;
            }
        } else {
            if (map[pos] == 0) {
                map[pos] = color;
            }
        }
    }
}
