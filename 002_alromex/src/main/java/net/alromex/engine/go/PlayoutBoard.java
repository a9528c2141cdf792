package net.alromex.engine.go;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

import net.alromex.engine.board.Group;
import net.alromex.engine.board.RuleSet;
import net.alromex.engine.mc.PatternBoard;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameEditor;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.property.GameRule;
import net.alromex.sgf.property.ValueComment;

/**
 * @brief Board-state class for MonteCarlo playouts
 */
public class PlayoutBoard extends PatternBoard implements ExecuteMove {
    /// maximum valid length of playout
    public static final int MAX_GAME_LEN = 1083;
    /// komi in half points
    protected int komi2 = 13;
    /// playout parameters configuration
    protected final PropParams params;

    /**
     * Ladder probes reuse fixAtari with every option off: single stones count, and no nested
     * two-liberty ladder test runs, so the ladderAttack/fixAtari recursion ends at one level.
     */
    private final static AtariCheckParams ladderCaptureParams = new AtariCheckParams(false, false, false);

    public PlayoutBoard(PropParams p, int sx, int sy) {
        // Playout boards always use AGA rules whatever the game's rule property says.
        super(RuleSet.getRuleSet(new GameRule("AGA")), sx, sy);
        params = p;
        loadPattern();
    }

    /**
     * k2 is komi in half points, so 13 means 6.5 points.
     */
    public PlayoutBoard(PropParams p, int sx, int sy, int k2) {
        this(p, sx, sy);
        komi2 = k2;
    }

    /**
     * Distance to the nearest edge, 0 on the first line; for x=2 on a 9-wide board, min(2, 6)
     * gives 2.
     */
    public int lineHeight(int pos) {
        int x = getIndexX(pos);
        int y = getIndexY(pos);
        x = Math.min(x, sizeX - x - 1);
        y = Math.min(y, sizeY - y - 1);
        return Math.min(x, y);
    }

    /**
     * check if empty space in specified dir from pos, with width distance
     * @param pos base position
     * @param dist size of empty space in dir to verify
     * @param step direction to verify empty
     * @return true if area not touched
     */
    public boolean emptySector(int pos, int dist, int step) {
        // 2 sectors of specified dir might have state>0 at bases of sector.
        for (int dd = dist - 1; dd >= 0; dd--) {
            // Scan sideways at each step along the diagonal; a border cell (state < 0) ends that
            // side early, a stone (state > 0) fails the check.
            for (int ct = 1; ct < dist; ct++) {
                if (state[pos + ct] > 0) {
                    return false;
                }
                if (state[pos + ct] < 0) {
                    break;
                }
            }
            for (int ct = 1; ct < dist; ct++) {
                if (state[pos - ct] > 0) {
                    return false;
                }
                if (state[pos - ct] < 0) {
                    break;
                }
            }
            // Advance along the diagonal; reaching the border counts as empty, a stone fails, and
            // the last step is not checked here.
            pos += step;
            if (dd > 0) {
                if (state[pos] < 0) {
                    return true;
                }
                if (state[pos] > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check that area around pos within dist isn't touched by stones.
     * @param pos
     * @param dist
     * @return
     */
    public boolean emptyArea(int pos, int dist) {
        // sizeX + 1 is the stride of one row, so these steps walk the two diagonals through pos.
        return emptySector(pos, dist, sizeX + 1) && emptySector(pos, dist, -sizeX - 1);
    }

    /**
     * Gather empty neighbor positions around last two moves
     * @param plist output list of neighboring positions
     */
    protected void lastMovesNeighbors(PositionList plist) {
        // iBase is bumped so earlier marks in iterated read as stale and duplicates between the
        // two moves are skipped without clearing the array.
        initIBase();
        iBase++;
        plist.clear();
        for (int cc = 1; cc < 3 && moves - cc >= 0; cc++) {
            int pos = history[moves - cc];
            int start = plist.size();
            // Positions 0 and 1 are skipped; 1 is the pass move.
            if (pos > 1) {
                if (state[pos] >= 0 && iterated[pos] < iBase) {
                    plist.add(pos);
                    iterated[pos] = iBase;
                }
                for (int ct = dir8.length - 1; ct >= 0; ct--) {
                    int pp = pos + dir8[ct];
                    if (state[pp] >= 0 && iterated[pp] < iBase) {
                        plist.add(pp);
                        iterated[pp] = iBase;
                    }
                }
            }
            // Shuffle only this move's block, so neighbors of the latest move still come before
            // those of the move before it.
            plist.suffle(start, plist.size());
        }
    }

    /**
     * Find captures of back-side of group in atari
     * @param pos position of group in atari
     * @param params capture prioritization/validation params
     * @param posList output list of best capturing playout move position+gain pairs
     * @return true if group in atari
     */
    protected boolean fixAtari(int pos, AtariCheckParams params, PositionList posList) {
        posList.clear();
        Group g = moveGroup[pos];
        // With singleptOk, single-stone groups are never handled.
        if (params.singleptOk) {
            if (g.stoneCount == 1) {
                return false;
            }
        }
        if (g.libertyCount > 2) {
            return false;
        }
        if (g.libertyCount == 2) {
            // Only groups of two or more stones are ladder-tested, and with twolib_edgeonly only
            // when both liberties are on the first line.
            if (params.twolibTest && g.stoneCount > 1 && (!params.twolib_edgeonly || lineHeight(g.libs[0]) == 0 && lineHeight(g.libs[1]) == 0)) {
                int ladder = ladderAttack(pos);
                if (ladder > 1) {
                    posList.add(ladder);
                }
            }
            return false;
        }
        // The group belongs to the side that just moved, so the player to move can capture it now;
        // the gain is its stone count.
        if (g.color == opponentToPlay) {
            // can capture if not plying in first atari
            posList.add(g.libs[0], g.stoneCount);
            return true;
        }
        for (int cc = 0; cc < g.neighborhoodCount; cc++) {
            Group ng = g.neighborhood[cc];
            if (ng.libertyCount == 1) {
                int libPos = ng.libs[0];

                // Capturing a neighbor on our own last liberty would only fill it.
                if (libPos == g.libs[0]) {
                    continue;   // suicidal self-capture
                }
                posList.add(libPos);
            }
        }
        int pp = g.libs[0];
        int libs = getValidMoveLibs(pp);
        if (libs > 1) {
            // allow extension into 1atari if it can be immediately captured
            int capturingMove = 0;
            // Extending to two liberties is checked for a ladder, but only when no capture escape
            // exists; the move is made and then undone to restore the board.
            if (libs == 2 && posList.size() == 0) {
                int cmoves = moves;
                makeMove(pp);
                capturingMove = ladderAttack(pp);
                undoMoveTo(cmoves);
            }
            if (capturingMove == 0) {
                posList.add(pp);
            }
        }
        return true;
    }

    /**
     * Check if atari group is subject to ladder capture
     * @param gpos position in atari group
     *
     * NOTE: previous board state should be restored
     *
     * @return capturing move position or 0 if can escape
     */
    protected int ladderAttack(int gpos) {
        Group g = moveGroup[gpos];
        int color = g.color;
        // Callers must pass a group with exactly two liberties.
        assert (g.libertyCount == 2) : "expected 2 libs, got " + g.libertyCount;

        int lib1 = g.libs[0];
        int lib2 = g.libs[1];

        int cmoves = moves;
        PositionList escape = new PositionList(2);
        for (int lp = 0; lp < 2; lp++) {
            int pp = (lp == 0 ? lib1 : lib2);
            // If the side to move owns the group, a pass is inserted so the attacker plays next at
            // pp.
            if (color == this.state[pp]) {
                makeMove(PASS_POS);    // pass filler to alternate moves
            }
            if (isValidMove(pp)) {
                makeMove(pp, SGFUtil.getAlternateColor(color));
                // The attacker succeeds only if the group is left in atari with no escape move.
                boolean isAtari = fixAtari(gpos, ladderCaptureParams, escape);
                // Undo before returning so the board is left as it was on every path.
                undoMoveTo(cmoves);
                if (isAtari && escape.size() == 0) {
                    return pp;
                }
            }
        }
        return 0;
    }

    /**
     * Validate position and pass it to the move executor
     * @param pos
     * @param exec
     * @param checked
     * @param genType
     * @param capSize
     * @return
     */
    private boolean generated(int pos, ExecuteMove exec, BitSet checked, int genType, int capSize) {
        if (!isValidMove(pos)) {
            return false;
        }
        // checked is optional; with a set, each position is passed to exec at most once.
        if (checked != null) {
            if (checked.get(pos)) {
                return false;
            }
            checked.set(pos);
        }
        return exec.execute(pos, genType, capSize);
    }

    /**
     * Perform some validation, which appears to improve efficiency of AMAF eye-heuristic
     * @param pp position with penalty
     * @return true if position looks like a potential eye
     */
    private boolean verifyEyePot(int pp) {
        // Count signs against an eye: empty neighbors without the pattern bits, opponent stones,
        // and touching the edge. At most one such sign counts as an eye.
        boolean side = false;
        int weak = 0;
        for (int ct = 3; ct >= 0; ct--) {
            int npos = pp + dirX[ct];
            int c = state[npos];
            if (c == 0) {
                // Bits 0xe of the match result are pattern flags set by the parent board.
                if (((getMatchFor(npos, nextToPlay) & 0xe) == 0)) {
                    weak++;
                }
            } else if (state[npos] < 0) {   // edge reached
                side = true;
            } else if (c != nextToPlay) {
                weak++;
            }
        }
        if (side) {
            weak++;
        }
        if (weak <= 1) {
            return true;
        }
        return false;
    }

    /**
     * get playout playing move
     * @param exec
     * @param heuristicSet
     * @param pars
     * @return
     */
    protected int genPlayoutMoves(ExecuteMove exec, PositionList heuristicSet, PropParams pars, boolean expensiveOk) {
        // first generate possible captures and try validate such moves
        // capture move may be in limited set of last moves neighborhoods
        BitSet alreadySuggested = new BitSet();

        // first check if any captures possible on last move after current one
        if (params.doProb(PropParams.PROB_CAPTURE)) {
            PositionList atariPos = new PositionList(4);
            int ct = 0;
            while (ct < heuristicSet.size()) {
                int pp = heuristicSet.get(ct);
                // Only occupied points of the heuristic set can hold a group in atari.
                if (state[pp] > 0) {
                    fixAtari(pp, expensiveOk ? AtariCheckParams.fullCheck : AtariCheckParams.edgeOnlyParams, atariPos);
                    // Shuffle so equally good captures are tried in random order.
                    atariPos.suffle();
                    for (int cc = 0; cc < atariPos.size(); cc++) {
                        int p = atariPos.get(cc);
                        if (generated(p, exec, alreadySuggested, GEN_ATARI, atariPos.getValue(cc))) {
                            return p;
                        }
                    }
                }
                ct++;
            }
        }

        // Clear the set so a point rejected as a capture can still be offered as a pattern move.
        alreadySuggested.clear();
        if (params.doProb(PropParams.PROB_3X3)) {
            for (int ct = 0; ct < heuristicSet.size(); ct++) {
                int p = heuristicSet.get(ct);
                if ((getMatchFor(p, nextToPlay) & 1) != 0 && generated(p, exec, alreadySuggested, GEN_PAT3X3, 0)) {
                    return p;
                }
            }
        }
        // Stepping by a random stride of 1 to sizePrime-1 (1 on a 1x1 board, where sizePrime is 1)
        // modulo the prime sizePrime visits every residue once before returning to startPos.
        int startPos = BestMoveSearch.rng.nextInt(sizeInfo.sizePrime);
        int step = 1 + BestMoveSearch.rng.nextInt(Math.max(1, sizeInfo.sizePrime - 1));
        int p = startPos;
        // random walk over the board
        do {
            // Residues beyond the index list are not board points and are skipped.
            if (p < sizeInfo.indexList.length) {
                int pp = sizeInfo.indexList[p];
                int match = getMatchFor(pp, nextToPlay);
                // skip positions rejected by the pattern match
                if ((match & 6) == 0) {
                    boolean skip = false;
                    if ((match & 8) != 0) {
                        // A possible eye point is skipped when the reject roll fires or
                        // verifyEyePot judges it an eye.
                        skip = params.doProb(PropParams.PROB_EYEFILL_REJECT) || verifyEyePot(pp);
                    }
                    if (!skip && generated(pp, exec, null, GEN_RANDOM, 0)) {
                        return pp;
                    }
                }
            }
            p = (p + step) % sizeInfo.sizePrime;
        } while (p != startPos);
        // no move found: pass
        return PASS_POS;
    }

    /**
     * Random/statistic playout move selection callback
     * @param pos position of base move candidate
     * @param genType type of generation engine used to generate source position
     * @param capSize for capture candidate moves
     * @return true if position verified ok
     */
    @Override
    public boolean execute(int pos, int genType, int capSize) {
        int prob = PropParams.PROB_SSAREJECT;
        // genType 3 means random moves, which use separate reject rates depending on the group
        // size after the move.
        if (genType == GEN_RANDOM) {
            int stones = groupSizeAfter(pos);
            prob = stones >= BestMoveSearch.GROUP_LARGE_LIMIT ? PropParams.PROB_RSAREJECT_LARGE : PropParams.PROB_RSAREJECT;
        }
        boolean atariReject = params.doProb(prob);
        if (atariReject) {
            int cmoves = moves;
            // Make the move, then ask fixAtari whether its own group ends in atari; undo to
            // restore the board.
            makeMove(pos);
            fixAtari(pos, AtariCheckParams.edgeOnlyParams, atariList);
            undoMoveTo(cmoves);
            if (atariList.size() != 0) {
                return false;
            }
        }
        return true;
    }
    final PositionList plist = new PositionList();
    final PositionList atariList = new PositionList();

    /**
     * Perform play-out of a game
     * @param res statistics for most-nested (AMAF delta length) played-out results
     */
    public void mcplayout(IterationResult res) {
        int passes = getPassCount();
        plist.clear();
        atariList.clear();
        // The playout ends after three passes in a row, or when MAX_GAME_LEN moves are reached.
        while (passes < BestMoveSearch.GAME_END_PASSCOUNT && moves < MAX_GAME_LEN) {
            lastMovesNeighbors(plist);
            int pos = genPlayoutMoves(this, plist, params, false);
            // The AMAF record is taken before the move, while nextToPlay still names the mover.
            res.amafStat.addAmaf(nextToPlay, pos, isKoRestriction());
            makeMove(pos);
            if (pos == PASS_POS) {
                passes++;
            } else {
                passes = 0;
            }
        }
        score(res);
    }

    /**
     * Find colors of surrounding stones. Used in score().
     *
     * @param color color to check
     * @param pos position of some *color* colored stone on board
     * @param ownerMap bit-per-color group-number map of determined owners
     * @param mark group number
     * @return colors mask of surrounding stones of group at pos
     *
     */
    private int findBorderColors(int color, int pos, int[] ownerMap, int mark) {
        assert state[pos] == color;
        // Marking before recursing stops the flood fill from revisiting points; the result is a
        // bitmask with 1 << color for each neighbor color.
        ownerMap[pos] = mark;
        int found = 0;
        for (int cdir = 0; cdir < 4; cdir++) {
            int npos = pos + dir[cdir];
            int c = state[npos];
            if (c == color) {
                if (ownerMap[npos] != mark) {
                    found |= findBorderColors(color, npos, ownerMap, mark);
                }
            } else if (c >= 0) {
                found |= 1 << c;
            }
        }
        return found;
    }

    /**
     * Estimate result of game that stopped with empty as toPlay
     *
     * Territory areas once reached might be invalidated by removing stones, and reached
     * again by the same color, but this shouldn't amount for many iterations.
     *
     * @param stat updated with game result estimate, and with owner map added
     */
    void score(IterationResult stat) {
        stat.visits = 1;
        int[] ownerMap = stat.ownerMap;
        for (int i : sizeInfo.indexList) {
            if (ownerMap[i] == 0) {
                int c = getMoveColor(i);
                if (c == 0) {
                    // The first pass marks the region as 1 and gathers its border mask; the second
                    // relabels it with that mask. Relabeling works because mask values are even
                    // and so never equal 1.
                    int filler = findBorderColors(0, i, ownerMap, 1);   // label in first pass disjoint
                    findBorderColors(0, i, ownerMap, filler);  // label disjoint components
                } else {
                    // Stones count as owned by their own color, 1 << c.
                    ownerMap[i] = 1 << c;
                }
            }
        }
        int bcount = 0;
        int wcount = 0;
        for (int pos : sizeInfo.indexList) {
            int c = ownerMap[pos];
            if (c != 0) {
                boolean isB = (c & 2) != 0;
                boolean isW = (c & 4) != 0;
                // Both colors, or neither, on the border means an unsure point; it counts for no
                // one and is marked in sekiMap.
                if (isB == isW) {
                    // unclear owner
                    stat.sekiMap[pos] = 1;
                    ownerMap[pos] = 0;
                    assert state[pos] == 0;
                } else if (isB) {
                    bcount++;
                    ownerMap[pos] = 1;
                } else {
                    wcount++;
                    ownerMap[pos] = -1;
                }
            }
        }
        // Score in half points, Black minus White minus komi; 10 Black and 8 White points with
        // komi2 13 give 20 - 29 = -9.
        stat.score2 = 2 * bcount - (2 * wcount + komi2);
    }

    /**
     * Check if pass is safe to await result of game
     *
     * @param search
     * @param stat gathered statictics for this position
     * @param score score map estimated from stat
     * @return true if pass is safe
     */
    public boolean canPass(BestMoveSearch search, OwnerStat stat, ScoreStat score) {
        // check for unsafe positons: areas which mostly depend on specific stone
        for (int pos : sizeInfo.indexList) {
            int c = state[pos];
            // Any empty point that is not in seki, has no owner, or touches a differently owned
            // point makes passing unsafe.
            if (c == 0 && !score.inSeki[pos]) {
                int own = score.owner[pos];
                if (own == 0) {
                    return false;
                }
                for (int cdir = 0; cdir < 4; cdir++) {
                    int npos = pos + dir[cdir];
                    int nown = score.owner[npos];
                    if (state[npos] >= 0 && nown != own) {
                        return false;
                    }
                }
            }
        }
        // check if ok to pass with dead stones on board
        for (int gpos = 0; gpos < lib1Count; gpos++) {
            Group g = allGroups[gpos];
            int oppColor = SGFUtil.getAlternateColor(g.color);
            // only the first stone of the group is checked for contact with differently owned stones
            if (g.stoneCount > 0) {
                int stonePos = g.stones[0];
                boolean contact = false;
                for (int cdir = 0; cdir < 4; cdir++) {
                    int npos = stonePos + dir[cdir];
                    if (state[npos] > 0 && score.owner[stonePos] != score.owner[npos]) {
                        contact = true;
                        break;
                    }
                }
                if (!contact) {
                    continue;
                }
            }
            int libPos = g.libs[0];
            boolean safe = false;
            for (int cdir = 0; cdir < 4; cdir++) {
                int npos = libPos + dir[cdir];
                // A group is judged safe through a seki neighbor of its first liberty, or through
                // an opposing stone next to it that the group's color owns.
                if (score.inSeki[npos] || state[npos] == oppColor && score.owner[npos] == g.color) {
                    safe = true;
                    break;
                }
            }
            if (!safe) {
                return false;
            }
        }
        return true;
    }

    private int findEmptyColor(ScoreStat score, int pos, int match, byte fill) {
        ArrayList<Integer> todoPos = new ArrayList<Integer>();
        todoPos.add(pos);
        score.owner[pos] = fill;
        int c = 0;
        while (!todoPos.isEmpty()) {
            int tpos = todoPos.remove(todoPos.size() - 1);
            // Owners filled earlier, which are positive, are merged into c in place of the point's
            // color.
            c |= score.owner[tpos] > 0 ? score.owner[tpos] : getMoveColor(tpos);
            for (int cdir = 0; cdir < 4; cdir++) {
                int npos = tpos + dir[cdir];
                if (getMoveColor(npos) == 0 && score.owner[npos] == match) {
                    score.owner[npos] = fill;
                    todoPos.add(npos);
                } else if (score.owner[npos] > 0) {
                    // Stones and decided points around the region add their owner.
                    c |= score.owner[npos];
                }
            }
        }
        return c;
    }

    private int findEmptyColor2(ScoreStat score, int pos, int match, byte fill) {
        score.owner[pos] = fill;
        int c = 0;
        for (int cdir = 0; cdir < 4; cdir++) {
            int npos = pos + dir[cdir];
            int color = getMoveColor(npos);
            if (color >= 0 && score.owner[npos] != fill) {
                c |= score.owner[npos] > 0 ? score.owner[npos] : color;
                if (color == 0 && score.owner[npos] == match) {
                    c |= findEmptyColor(score, npos, match, fill);
                }
            }
        }
        return c;
    }

    /**
     * Extract owner map from score
     * @param search used search model
     * @param score scored statistics
     * @return owner map in SGF coordinates
     */
    private HashMap<BoardPosition, Integer> createOwnerMap(BestMoveSearch search, ScoreStat score) {
        HashMap<BoardPosition, Integer> ownerMap = new HashMap<BoardPosition, Integer>();
        for (int pos : search.getIndexList()) {
            BoardPosition bpos = getBoardPosition(pos);
            int own = score.owner[pos];
            if (!score.inSeki[pos] && getMoveColor(bpos) != own) {
                ownerMap.put(bpos, own);
            }
        }
        return ownerMap;
    }

    /**
     * Analyse playout statistics and return score estimate
     *
     * Requires playout to have passed and pattern information for unoccupied points on board.
     *
     * @param search used search model
     * @param stat gathered scoring info for this position
     * @return score map estimated from stat with owner map
     */
    public ScoreStat estimateAreas(BestMoveSearch search, OwnerStat stat) {
        ScoreStat score = search.createScoreStat();

        final int iterations = stat.visits;
        // The seki threshold is 5% of visits plus 1; 100 visits give 6.
        int sekiLimit = (int) (BestMoveSearch.SCORE_SEKI_LIMIT * iterations) + 1;

        for (int pos : search.getIndexList()) {
            int own = stat.ownerMap[pos];
            int color = getMoveColor(pos);
            // ownerMap sums +1 for Black and -1 for White per playout, so wprob runs from -1 to 1
            // and a majority past 0.5 decides the owner.
            float wprob = (float) own / iterations;
            switch (color) {
                case 0:
                    if (wprob > .5) {
                        score.owner[pos] = 1;
                    } else if (wprob < -.5) {
                        score.owner[pos] = 2;
                    } else {
                        score.owner[pos] = 0;
                        score.sekis++;
                    }
                    int aown = Math.abs(own);
                    // A point is in seki if its seki count passes the threshold, which grows with
                    // ownership strength, or if that count exceeds the ownership strength by more
                    // than 1.
                    score.inSeki[pos] = (stat.sekiMap[pos] >= sekiLimit + (0.05f * aown)) || (aown < stat.sekiMap[pos] - 1);
                    break;
                case 1:
                    score.owner[pos] = (byte) (wprob < -.5 ? 2 : 1);
                    break;
                case 2:
                    score.owner[pos] = (byte) (wprob > .5 ? 1 : 2);
                    break;
            }
        }
        // fill empty spaces missed by partial determination
        for (int pos : search.getIndexList()) {
            if (getMoveColor(pos) == 0 && score.owner[pos] == 0 && !score.inSeki[pos]) {
                // First pass marks the region -1 and gathers its border colors; a mixed or empty
                // result gives owner 0, then the second pass fills the region.
                int ecolor = findEmptyColor(score, pos, 0, (byte) -1);
                if (ecolor != 1 && ecolor != 2) {
                    ecolor = 0;
                }
                findEmptyColor(score, pos, -1, (byte) ecolor);
            }
        }

        // store dead stones and seki positions
        for (int pos : search.getIndexList()) {
            int color = getMoveColor(pos);
            if (score.inSeki[pos]) {
                score.seki.add(getIndexPos(pos));
            } else if (color > 0 && score.owner[pos] > 0 && color != score.owner[pos]) {
                score.dead.add(getIndexPos(pos));
            }
        }
        score.setOwnerMap(this.createOwnerMap(search, score));
        return score;
    }

    @Override
    public void printBoard(PrintStream ps) {
        ps.println("board:" + sizeX + " " + sizeY + " " + this.getClass().getName());
        ps.print("   ");
        for (int cx = 0; cx < sizeX; cx++) {
            char ch = (char) (cx + 'a');
            // Column letters skip 'i', as in Go board notation.
            if (ch >= 'i') {
                ch = (char) (ch + 1);
            }
            ps.printf("-%c-", ch);
        }
        ps.println();
        for (int cy = 0; cy < sizeY; cy++) {
            ps.printf("%2d-", sizeY - cy);
            for (int cx = 0; cx < sizeX; cx++) {
                ps.print(" ");
                int s = getMoveColor(cx, cy);
                switch (s) {
                    case 0:
                        int m = getMatch(cx, cy);
                        if (m == 0) {
                            ps.print(".");
                        } else {
                            ps.print(",");
                        }
                        break;
                    case 1:
                        ps.print("X");
                        break;
                    case 2:
                        ps.print("O");
                        break;
                    default:
                        ps.print("?");
                }
                ps.print(" ");
            }
            ps.print("\n");
        }
        ps.print("   ");
        for (int cx = 0; cx < sizeX; cx++) {
            ps.print("-|-");
        }
        ps.println();
    }

    @Override
    public Game boardAsSgf(int setupTo) {
        Game g = super.boardAsSgf(setupTo);
        GameEditor editor = g.getBackgroundEditor();
        try {
            // commit runs in finally so the editor is closed even when the edit throws.
            editor.editPropertyChange(g.getRootNode(), new ValueComment(comment.toString()));
        } finally {
            editor.commit();
        }
        return g;
    }
    private StringBuffer comment = new StringBuffer();
}
