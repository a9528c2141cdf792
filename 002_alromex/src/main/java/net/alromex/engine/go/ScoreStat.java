/*
 * Holds per-point ownership and seki data for a scored board and turns it into either a game
 * result or a territory map. Ownership comes from ownerMap, which maps a BoardPosition to a color:
 * 1 counts for black and 2 for white. calculateResult walks the board's index list and scores each
 * point from its owner and the stone on it, and it consults inSeki under territory rules.
 * getTerritoryEstimate reads the same map through getOwned over a Diagram and clears contested
 * empty points. clear() resets every field, so one instance can be refilled and scored again.
 */
package net.alromex.engine.go;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import net.alromex.engine.EngineResultInfo;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.property.GameRule;
import net.alromex.sgf.view.Diagram;

public class ScoreStat {

    public final byte owner[];

    /**
     * Indexed by board index like owner; calculateResult skips points marked here when territory
     * rules apply.
     */
    public final boolean inSeki[];

    /**
     * List of positions in seki
     */
    public final ArrayList<BoardPosition> seki = new ArrayList<BoardPosition>();
    /**
     * List of dead positions
     */
    public final ArrayList<BoardPosition> dead = new ArrayList<BoardPosition>();

    public int sekis = 0;

    public int incomplete = 0;

    /**
     * Owner color per position: 1 black, 2 white. A missing key reads as 0 (unowned) in getOwned
     * and calculateResult. setOwnerMap swaps in the caller's map object itself, so clear()
     * afterwards empties that map.
     */
    private HashMap<BoardPosition, Integer> ownerMap = new HashMap<BoardPosition, Integer>();

    public ScoreStat(final int arraySize) {
        owner = new byte[arraySize];
        inSeki = new boolean[arraySize];
    }

    public void clear() {
        Arrays.fill(owner, (byte) 0);
        Arrays.fill(inSeki, false);
        seki.clear();
        dead.clear();
        sekis = 0;
        incomplete = 0;
        ownerMap.clear();
    }

    public int getOwned(final BoardPosition pos) {
        if (ownerMap.containsKey(pos)) {
            return ownerMap.get(pos);
        }
        return 0;
    }

    public HashMap<BoardPosition, Integer> getOwnerMap() {
        return ownerMap;
    }

    public void setOwnerMap(final HashMap<BoardPosition, Integer> ownerMap) {
        this.ownerMap = ownerMap;
    }

    /**
     * Empty points go to their owner. A stone on an unowned or same-owner point counts only under
     * area rules. A stone owned by the other color (dead) gives its owner one point, or two under
     * territory rules: one for the point and one as a prisoner. Points owned by nobody land in
     * pnt[0], which is never read.
     */
    public EngineResultInfo calculateResult(final GameRule rule, final PlayoutBoard board, final double komi) {
        // rule number 3 is Japanese rules (territory scoring)
        boolean japRule = rule.getRuleNro() == 3;
        // Index 0 collects unowned points, 1 black, 2 white.
        final int[] pnt = new int[3];
        final short indexList[] = board.getSizeInfo().indexList;

        for (final int pos : indexList) {
            final Integer own = ownerMap.get(board.getBoardPosition(pos));
            final int posOwner = own != null ? own : 0;

            final int color = board.getMoveColor(pos);
            // Territory rules give no points for seki, whether stone or empty.
            if (japRule && inSeki[pos]) {
                ;
            } else if (color == 0) {
                pnt[posOwner]++;
            } else if (posOwner == 0 || (color == posOwner)) {
                if (!japRule) {
                    pnt[posOwner]++;
                }
            } else {
                // Dead stone: the point plus the stone as a prisoner.
                if (japRule) {
                    pnt[posOwner] += 2;
                } else {
                    pnt[posOwner]++;
                }
            }
        }
        if (japRule) {
            // captured stones count as points for the opponent
            pnt[2] += board.getCaptured(1);
            pnt[1] += board.getCaptured(2);
        }
        // Positive means black wins: black 40, white 35, komi 6.5 gives -1.5 and "W+1.5"; zero is
        // a draw, "0".
        final double pnts = pnt[1] - (pnt[2] + komi);
        // Math.abs of a double keeps the fraction, so komi 6.5 yields text like W+1.5, and an
        // integer difference prints as, for example, B+3.0.
        final String resTxt = pnts == 0.0 ? "0" : (pnts > 0.0 ? "B+" : "W+") + Math.abs(pnts);

        return new EngineResultInfo(resTxt, dead, seki);

    }

    /**
     * True only when the neighbour is owned by the other color; unowned (0) and same-owner
     * neighbours do not count.
     */
    private boolean ignore(final int owner, final int nb) {
        return (nb != owner) && (nb != 0);
    }

    /**
     * Returns an entry for every point of the diagram. The entry is the owning color where a point
     * is owned and does not hold that owner's own stone (empty territory or a dead enemy stone),
     * else 0. Owned empty points touching a point owned by the other color count as dame and
     * report 0.
     */
    public Map<BoardPosition, Integer> getTerritoryEstimate(final Diagram d) {
        final Map<BoardPosition, Integer> areas = new HashMap<BoardPosition, Integer>();

        final int ownedPos[][] = new int[d.getXSize()][d.getYSize()];

        final Iterator<BoardPosition> iter = BoardPosition.iterateBoard(d, false);
        while (iter.hasNext()) {
            final BoardPosition pos = iter.next();
            ownedPos[pos.getX()][pos.getY()] = getOwned(pos);
        }

        // Example: an empty black-owned point with a white-owned point to its left is dame and
        // reports 0, even if all other neighbours are black.
        final HashSet<BoardPosition> dame = new HashSet<BoardPosition>();

        for (int x = 0; x < d.getXSize(); x++) {
            for (int y = 0; y < d.getYSize(); y++) {
                final int move = d.getMoveColor(x, y);
                final int owner = ownedPos[x][y];

                if (owner != 0 && move == 0) {
                    boolean damePos = false;

                    damePos |= (x > 0 && ignore(owner, ownedPos[x - 1][y]));
                    damePos |= (y > 0 && ignore(owner, ownedPos[x][y - 1]));
                    damePos |= (x < d.getXSize() - 1) && ignore(owner, ownedPos[x + 1][y]);
                    damePos |= (y < d.getYSize() - 1) && ignore(owner, ownedPos[x][y + 1]);

                    if (damePos) {
                        dame.add(BoardPosition.getPosition(x, y));
                    }
                }
            }
        }

        for (int x = 0; x < d.getXSize(); x++) {
            for (int y = 0; y < d.getYSize(); y++) {
                final BoardPosition pos = BoardPosition.getPosition(x, y);

                // Dame is collected only for empty points, so an owned stone is never cleared
                // here.
                final int powner = dame.contains(pos) ? 0 : ownedPos[x][y];

                final int move = d.getMoveColor(pos);
                // A point holding its owner's own stone reports 0, so the map shows territory and
                // dead stones, not live stones.
                if (powner == 2 && move != 2) {
                    areas.put(pos, 2);
                } else if (powner == 1 && move != 1) {
                    areas.put(pos, 1);
                } else {
                    areas.put(pos, 0);
                }
            }
        }
        return areas;
    }

}
