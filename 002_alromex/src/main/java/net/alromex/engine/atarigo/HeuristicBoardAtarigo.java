/*
 * Runs Monte Carlo playouts for an atari-go variant, where a side loses once more of its stones
 * are captured than atariGoLimit allows. playRandomGame asks selectRandomMove for each move and
 * applies it through makeGoalMove. makeGoalMove refreshes each colour's remaining allowance in
 * captureToAllow and reports any winner. selectRandomMove tries tactical checks in a fixed
 * priority order before falling back to a random empty point. The helpers share scratch state:
 * positionWork holds candidate lists, capureGroupWork deduplicates neighbour groups, and iterated
 * with iBase marks points already seen in the current scan. Heuristic flags and probability tables
 * can be exported and imported as a HeuristicsSettings snapshot.
 */
package net.alromex.engine.atarigo;

import java.util.Arrays;

import net.alromex.engine.board.BasicBoard;
import net.alromex.engine.board.Group;
import net.alromex.engine.board.RuleSet;
import net.alromex.engine.mc.UCTBoard;
import net.alromex.engine.mc.UCTResult;
import net.alromex.sgf.BoardPosition;

public abstract class HeuristicBoardAtarigo extends UCTBoard {
    static final int INITIAL_VISITS = 2           ;


    /**
     * Must equal the number of heur* flags, because getHeuristics and setHeuristics map them to
     * indices 0 through 12 in declaration order.
     */
    public static final int HEUR_COUNT = 13;

    protected boolean heurCheckWinningAtari = true;

    protected boolean heurCheckMandatoryDefence = true;

    protected boolean heurCheckWinningMove = true;

    protected boolean heurCheckRandomCapture = true;

    protected boolean heurCheckRandomDefence = true;

    protected boolean heurCheckRandomDoubleAtari = true;

    protected boolean heurCheckRandomLadderMove = true;


    protected boolean heurExpandForced = true;

    protected boolean heurExpandPatternMove = true;

    protected boolean heurExpandRaveMove = true;

    protected boolean heurWinLossOpt = true;

    protected boolean heurPlayBest = true;

    protected boolean heurNoEyeFill = true;

    /**
     * Plain snapshot of the board's tuning. enabled follows the flag index order used by
     * getHeuristics, prop follows the PROP_* indices into hprop, and mult parallels hMult.
     */
    public static class HeuristicsSettings {
        boolean[] enabled = new boolean[HEUR_COUNT];
        int[] prop = new int[PROP_COUNT];
        double[] mult = new double[MULT_COUNT];

        /**
         * Copies as many flags as fit and sets every remaining slot to true. For example, passing
         * 5 flags leaves indices 5 to 12 enabled.
         */
        public void setHeuristics(boolean... flags) {
            int end = Math.min(flags.length, enabled.length);
            System.arraycopy(flags, 0, enabled, 0, end);
            if (end < enabled.length) {
                Arrays.fill(enabled, end, enabled.length, true);
            }
        }
    }

    /**
     * Indices into hprop. hpr uses each entry as the chance that the matching optional step in
     * selectRandomMove is tried.
     */
    public static final int PROP_COUNT = 7;
    public static final int PROP_TRY_DOUBLEATARI = 0;

    public static final int PROP_PATTERN_LAST = 1;

    public static final int PROP_PATTERN_LAST2 = 2;

    public static final int PROP_LADDER_START = 3;

    public static final int PROP_CAPTURE = 4;

    public static final int PROP_DEFENCE = 5;

    public static final int PROP_TESTVAL = 6;

    public static final int MULT_COUNT = 3;

    /**
     * Number of stones a colour may lose and still play on. With 0, the first capture ends the
     * game.
     */
    protected int atariGoLimit = 0;

    /**
     * Indexed by colour 1 and 2 as atariGoLimit minus that colour's captured stones, so slot 0 is
     * never written. A negative value means that colour has lost.
     */
    protected int[] captureToAllow = new int[3];

    /**
     * Set while the previous random move came from getLadderMove, so the chase continues without a
     * new probability draw.
     */
    private boolean ladder = false;



    /**
     * The superclass constructor runs before this initializer, so sizeX and sizeY are already set
     * and the array covers one slot per board point. It receives candidate lists from
     * getMandatoryDefence and checkMatch.
     */
    protected int[] positionWork = new int[sizeX * sizeY];
    /**
     * Ordered by the PROP_* indices. Any value above 255 makes hpr always succeed.
     */
    protected final int[] hprop =
            {
                    200, 240, 225, 230, 210, 245, 0,

            };
    protected final double[] hMult =
            {
                    0.3, 20.0, 0.45
            };
    /**
     * Four slots suffice because a point has at most four orthogonal neighbours, so at most four
     * distinct groups are recorded per call.
     */
    private final Group [] capureGroupWork = new Group[4];

    /**
     * Patterns are loaded before the limit is stored. captureToAllow stays zero until makeGoalMove
     * or copyBoard fills it.
     */
    HeuristicBoardAtarigo(RuleSet rules, int xs, int ys, int limit) {
        super(rules, xs, ys);
        loadPattern();
        atariGoLimit = limit;
    }

    /**
     * Takes only the rules, dimensions and capture limit from the parent. The position itself is
     * not copied here, which is what copyBoard does.
     */
    HeuristicBoardAtarigo(HeuristicBoardAtarigo parent) {
        super(parent.getRules(),parent.sizeX,parent.sizeY);
        loadPattern();
        atariGoLimit = parent.atariGoLimit;

    }

    @Override
    public int getTestVal() {
        return hprop[PROP_TESTVAL];
    }

    @Override
    public boolean[] getPossibleMoves() {
        // Sized to the index one past the last point, so any board index can be used directly. A
        // point is offered only if it is both near existing play and legal.
        boolean[] stat = new boolean[getIndex(sizeX, sizeY) + 1];
        int step = getIndexXIncrement();
        for (int y = 0; y < sizeY; y++) {
            int inx = getIndex(0, y);
            for (int x = 0; x < sizeX; x++) {
                stat[inx] = isCloseToNeigbohood(inx) && isLegalMove(inx);
                inx += step;
            }
        }
        return stat;
    }

    @Override
    public final int makeGoalMove(int pos) {
        makeMove(pos);
        // For example, with a limit of 2 and 3 black stones captured, b is -1, so colour 2 wins.
        // Colour 1 is checked first if both allowances were exceeded.
        int b = atariGoLimit - captured[1];
        captureToAllow[1] = b;
        int w = atariGoLimit - captured[2];
        captureToAllow[2] = w;
        if (b < 0) {
            return 2;
        }
        if (w < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Converts the coordinates to an index and passes it, with a true flag, to a two-argument
     * overload.
     */
    public int makeGoalMove(int x, int y) {
        return makeGoalMove(getIndex(x, y),true);
    }

    public int makeGoalMove(BoardPosition pos) {
        return makeGoalMove(pos.getX(), pos.getY());
    }

    /**
     * Sums the stones of every distinct neighbouring group of colorToCapture that has a single
     * liberty, which must be pos itself since the group touches it. That sum is the number of
     * stones a play at pos would remove.
     */
    private int captureSize(int colorToCapture, int pos) {
        int gToCap = 0;
        int captureMoves = 0;
        nextDir:
        for (int cd = 0; cd < 4; cd++) {
            int npos = pos + dir[cd];
            Group g = moveGroup[npos];
            if (g == null || g.color != colorToCapture) {
                continue;
            }
            // Neighbours with more than one liberty are ignored. A group touching pos on two sides
            // is skipped the second time through capureGroupWork.
            if (g.libertyCount == 1) {
                // count each group only once
                for (int cg = gToCap - 1; cg >= 0; cg--) {
                    if (capureGroupWork[cg] == g) {
                        continue nextDir;
                    }
                }
                capureGroupWork[gToCap++] = g;
                captureMoves = captureMoves + g.stoneCount;
            }
        }
        return captureMoves;
    }

    /**
     * Returns how many stones of nextToPlay, the new stone included, would end up with at most one
     * liberty after playing at pos, or 0 when they would keep two distinct liberties. firstLib
     * tracks the single liberty seen so far; a second distinct one returns 0 at once. Example:
     * joining a 3-stone group whose only other liberty is the one empty neighbour gives 4.
     */
    public final int capturableAfterSize(int pos) {
        assert state[pos] == 0;
        int gToCap = 0;
        int toCapture = 1;
        int koCount = 0;
        int firstLib = 0;
        nextDir:
        for (int cdir = 0; cdir < 4; cdir++) {
            int npos = pos + dir[cdir];
            // An empty neighbour is a liberty of the new stone. koCount gains 2 so that it can no
            // longer equal exactly 1.
            if (state[npos] == 0) {
                if (firstLib > 0 && firstLib != npos) {
                    return 0;
                }
                firstLib = npos;
                koCount += 2;
            } else if (state[npos] == nextToPlay) {
                Group g = moveGroup[npos];
                for (int ct = 0; ct < g.libertyCount; ct++) {
                    int lib = g.libs[ct];
                    if (lib == pos) {
                        continue;
                    }
                    if (firstLib > 0 && firstLib != lib) {
                        return 0;
                    }
                    firstLib = lib;
                }
                for (int cg = gToCap - 1; cg >= 0; cg--) {
                    if (capureGroupWork[cg] == g) {
                        continue nextDir;
                    }
                }
                capureGroupWork[gToCap++] = g;
                toCapture = toCapture + g.stoneCount;
                koCount += 2;
            } else if (state[npos] == opponentToPlay) {
                Group g = moveGroup[npos];
                if (g.libertyCount == 1) {
                    if (firstLib > 0 && firstLib != npos) {
                        return 0;
                    }
                    firstLib = npos;
                    koCount += g.stoneCount;
                }
            }
        }
        // A single stone that captures exactly one stone and has no other contact is the ko shape.
        // It is reported as 0 rather than as capturable.
        if (toCapture == 1) {
            if (koCount == 1) {
                return 0;
            }
        }
        return toCapture;
    }


    @Override
    public boolean isGoodRandom(int pos) {
        // Rejects moves that would leave more own stones in danger than this side can still afford
        // to lose. With an allowance of 0, every self-atari is refused.
        return isValidMove(pos) && capturableAfterSize(pos) <= captureToAllow[nextToPlay];
    }

    /**
     * True when every one of the 8 surrounding points is own stone or off-board, or when at least
     * 7 are own stones and the last is empty or off-board. This eye-like shape is skipped by the
     * random fallback when heurNoEyeFill is set.
     */
    public boolean isPoorRandom(int pos) {
        int libCount = 0;
        int ownCount = 0;
        int borderCount = 0;
        for (int cdir = 0; cdir < 8; cdir++) {
            int npos = pos + dir8[cdir];
            if (state[npos] == opponentToPlay) {
                return false;
            } else if (state[npos] == 0) {
                libCount++;
                if (libCount > 1) {
                    return false;
                }
            } else if (state[npos] == nextToPlay) {
                ownCount++;
            } else {
                borderCount++;
            }
        }
        // Example: 6 own stones, 1 off-board and 1 empty give 7 and fewer than 7 own stones, so
        // the point is not treated as an eye.
        if ((borderCount + ownCount) != 8 && ownCount < 7) {
            return false;
        }
        return true;
    }

    /**
     * Scans the one-liberty groups stored at the front of allGroups for an opponent capture that
     * removes more than ignoreSize stones. With ignoreSize equal to the opponent's allowance, that
     * capture ends the game. Returns the first valid such point, or -1.
     */
    protected final int getWinningMove(int ignoreSize) {
        if (!heurCheckWinningMove) {
            return -1;
        }
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != opponentToPlay) {

                continue;
            }
            // Only libs[0] is read, since these groups are treated as having one liberty.
            int pos = g.libs[0];
            if (isValidMove(pos)) {
                if (captureSize(opponentToPlay, pos) > ignoreSize) {


                    return pos;
                }
            }
        }
        return -1;
    }

    /**
     * Lists candidate saving moves for own atari groups whose loss would exceed ignoreSize, and
     * returns their count. The candidates are the liberties of adjacent opponent groups that are
     * themselves in atari, and the atari point itself. posList must hold at least one slot per
     * board point.
     */
    protected final int getMandatoryDefence(int[] posList, int ignoreSize) {
        if (!heurCheckMandatoryDefence) {
            return 0;
        }
        // Raising iBase invalidates every earlier mark in iterated, so each point is added to
        // posList at most once per call.
        initIBase();
        iBase++;
        int found = 0;
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != nextToPlay) {
                continue;
            }
            int pos = g.libs[0];
            assert  state[pos]==0;
            if (captureSize(nextToPlay, pos)  > ignoreSize) {
                boolean solution = false;
                for (int cc = 0; cc < g.neighborhoodCount; cc++) {
                    Group gg = g.neighborhood[cc];
                    assert gg.color == opponentToPlay;
                    if (gg.libertyCount == 1) {
                        if (iterated[gg.groupPos] < iBase) {
                            iterated[gg.groupPos] = iBase;
                            int lib = gg.libs[0];
                            if (isValidMove(lib)) {
                                posList[found++] = lib;
                                solution = true;
                            }
                        }
                    }
                }
                // Extending is offered when no capture rescues the group, or when extending would
                // still leave fewer stones exposed than the allowance.
                if (!solution || capturableAfterSize(pos) < ignoreSize) {
                    if (iterated[pos] < iBase) {
                        iterated[pos] = iBase;
                        if (isValidMove(pos)) {
                            posList[found++] = pos;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Looks for an opponent two-liberty group, larger than ignoreSize, that can be put in atari at
     * one liberty such that extending at the other still leaves fewer than two liberties. Returns
     * that atari point or -1.
     */
    protected int getWinningAtari(int ignoreSize) {
        if (!heurCheckWinningAtari) {

            return -1;
        }
        for (int ct = lib1Count; ct < lib2Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != opponentToPlay) {
                continue;
            }
            if (g.stoneCount <= ignoreSize) {
                continue;
            }

            // Each liberty is tried in turn as the escape point lib, with the other, mpos, as our
            // atari move.
            for (int cc = 0; cc < 2; cc++) {
                int lib = g.libs[cc];
                int mpos = g.libs[1 - cc];
                int lCount = 0;
                for (int cd = 0; cd < 4; cd++) {
                    int npos = lib + dir[cd];
                    if (npos == mpos) {
                        continue;
                    }
                    int sta = state[npos];

                    if (sta == 0) {
                        lCount++;
                    } else if (sta == opponentToPlay) {
                        Group gg = moveGroup[npos];
                        // The group itself and neighbours already in atari add nothing. Other
                        // opponent groups add their liberties minus the shared point lib. Own
                        // stones and off-board points are skipped.
                        if (gg == g || (gg.libertyCount <= 1)) {
                            continue;

                        }
                        lCount = lCount + gg.libertyCount - 1;

                    } else {

                        continue;
                    }
                    if (lCount >= 2) {
                        break;

                    }
                }
                // Example: lib has one empty neighbour besides mpos and touches no other opponent
                // group, so lCount is 1 and extending leaves the group in atari again.
                if (lCount < 2 && isValidMove2Libs(mpos)) {
                    if (isValidMove(mpos)) {

                        return mpos;
                    }
                }

            }
        }
        return -1;

    }

    /**
     * Continues a ladder against the group of the last move, whose colour the code compares with
     * opponentToPlay. It needs exactly two liberties and no adjacent group in atari, since
     * capturing that group would let it escape.
     */
    protected int getLadderMove(int last) {
        if (last < 0) {
            return -1;
        }
        if (!heurCheckRandomLadderMove) {
            return -1;
        }
        int lMove = -1;
        Group g = moveGroup[last];
        if (g == null || g.libertyCount != 2) {
            return -1;
        }

        // If any adjacent group has one liberty, the chased group could escape by capturing it, so
        // no ladder move is proposed.
        for (int ct = 0; ct < g.neighborhoodCount; ct++) {
            if (g.neighborhood[ct].libertyCount == 1) {

                return -1;
            }
        }

        for (int ct = 0; ct < 2; ct++) {
            int pos = g.libs[ct];
            int mpos = g.libs[1 - ct];

            int lCount = 0;
            for (int cd = 0; cd < 4; cd++) {
                int npos = pos + dir[cd];
                if (npos == mpos) {
                    continue;
                }

                int sta = state[npos];

                if (sta == 0) {
                    lCount++;
                } else if (sta == opponentToPlay) {
                    Group gg = moveGroup[npos];
                    if (gg == g || (gg.libertyCount <= 1)) {
                        continue;

                    }
                    lCount = lCount + gg.libertyCount - 1;

                } else {

                    continue;
                }

                if (lCount >= 3) {
                    break;

                }
            }
            // The threshold is 3, looser than the 2 in getWinningAtari. Extending to two liberties
            // still counts as a chase.
            if (lCount < 3 && isValidMove2Libs(mpos)) {
                // When both liberties qualify, the second replaces the first with probability one
                // half, so each is equally likely.
                if (lMove < 0 || rand.nextBoolean()) {
                    lMove = mpos;
                }
            }

        }

        return lMove;
    }

    /**
     * Counts the opponent one-liberty groups, then draws one uniformly. The second pass decrements
     * gnro on each match: with ocnt 3 and gnro 1, the second match returns. The returned liberty
     * is not validated here.
     */
    protected final int getRandomCapture() {
        if (!heurCheckRandomCapture) {
            return -1;
        }
        int ocnt = 0;
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != opponentToPlay) {

                continue;
            }
            ocnt++;
        }
        if (ocnt == 0) {
            return -1;
        }

        // Both passes apply the same colour filter, so a match always exists and the assert after
        // the loop is never reached.
        int gnro = ocnt > 1 ? rand.nextInt(ocnt) : 0;
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color == opponentToPlay && --gnro < 0) {
                return g.libs[0];
            }
        }
        assert false;
        return -1;
    }



    /**
     * Same two-pass uniform draw as getRandomCapture, but over own one-liberty groups. It returns
     * the liberty to extend into.
     */
    protected final int getRandomDefence() {
        if (!heurCheckRandomDefence) {
            return -1;
        }
        int ocnt = 0;
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != nextToPlay) {

                continue;
            }
            ocnt++;
        }
        if (ocnt == 0) {
            return -1;
        }
        int gnro = ocnt > 1 ? rand.nextInt(ocnt) : 0;
        for (int ct = 0; ct < lib1Count; ct++) {
            Group g = allGroups[ct];
            if (g.color == nextToPlay && --gnro < 0) {
                return g.libs[0];
            }
        }
        assert false;
        return -1;
    }

    /**
     * A point reached a second time is a liberty of two opponent two-liberty groups, so playing it
     * ataris both. Reservoir sampling replaces the pick with probability 1/found, giving every hit
     * an equal chance.
     */
    protected final int getRandomDoubleAtari() {
        if (!heurCheckRandomDoubleAtari) {
            return -1;
        }
        initIBase();
        iBase++;
        int dMove = -1;
        int found = 0;
        for (int ct = lib1Count; ct < lib2Count; ct++) {
            Group g = allGroups[ct];
            if (g.color != opponentToPlay) {
                continue;
            }
            for (int cc = 0; cc < 2; cc++) {
                int lib = g.libs[cc];
                // The first visit only marks the point. A group's two liberties are distinct, so a
                // repeat visit comes from another group.
                if (iterated[lib] < iBase) {
                    iterated[lib] = iBase;
                } else {
                    if (isValidMove2Libs(lib)) {
                        found++;
                        if (dMove < 0 || rand.nextInt(found) == 0) {
                            dMove = lib;
                        }
                    }
                }
            }
        }
        return dMove;
    }

    /**
     * Tries move sources in fixed priority. Forced ones come first: a winning capture, then
     * mandatory defence. Next come the winning atari and then draws gated by hpr: capture,
     * defence, ladder, double atari, and pattern replies to the last two moves. Last comes a
     * random empty point. A return of -1 means no acceptable move.
     */
    private int selectRandomMove() {
        int inx = getWinningMove(captureToAllow[opponentToPlay]);
        // Index 0 is treated as no result throughout, so only positive indices are used.
        if (inx > 0) {
            lastDecision[nextToPlay] = moves;
            return inx;
        }
        int alterCount = getMandatoryDefence(positionWork,captureToAllow[nextToPlay]);
        if (alterCount > 0) {
            // A single forced defence returns before lastDecision is updated, unlike the choice
            // among several.
            if(alterCount==1) {
                return positionWork[0];
            }
            lastDecision[nextToPlay] = moves;
            return positionWork[rand.nextInt(alterCount)];
        }
        lastDecision[nextToPlay] = moves;
        int inx1 = getWinningAtari(captureToAllow[opponentToPlay]);
        if (inx1 > 0) {

            return inx1;
        }

        // With an allowance of 0, any capturable opponent group is already a winning move for
        // getWinningMove, so a random capture is only drawn when some loss is still tolerated. The
        // defence block below follows the same rule for our own groups.
        if (captureToAllow[opponentToPlay] > 0) {
            if (hpr(PROP_CAPTURE)) {
                int inx2 = getRandomCapture();
                if (inx2 > 0) {
                    if (isGoodRandom(inx2)) {
                        ladder = false;
                        return inx2;
                    }
                }
            }
        }
        if (captureToAllow[nextToPlay] > 0) {
            if (hpr(PROP_DEFENCE)) {
                int inx2 = getRandomDefence();
                if (inx2 > 0) {
                    if (isGoodRandom(inx2)) {
                        ladder = false;
                        return inx2;
                    }
                }
            }
        }
        int last = getHistoryAged(0);
        assert last > 0;
        // An active ladder is pursued without a new draw. Any other branch that returns a move
        // clears the flag first.
        if (ladder || hpr(PROP_LADDER_START)) {
            int inx2 = getLadderMove(last);
            if (inx2 > 0) {
                if (isValidMove2Libs(inx2)) {
                    ladder = true;
                    return inx2;
                }
            }
        }
        ladder = false;
        if (hpr(PROP_TRY_DOUBLEATARI)) {
            int inx2 = getRandomDoubleAtari();
            if (inx2 > 0) {
                if (isGoodRandom(inx2)) {
                    return inx2;
                }
            }
        }
        // A history value of 1 is never used as a pattern anchor.
        if (last != 1 && hpr(PROP_PATTERN_LAST)) {
            int patternCount = checkMatch(last, nextToPlay, positionWork);
            if (patternCount > 0) {
                int inx2 = patternCount == 1 ? positionWork[0] : positionWork[rand.nextInt(patternCount)];
                if (isGoodRandom(inx2)) {
                    return inx2;
                }
            }
        }
        int last2 = getHistoryAged(1);
        assert last > 0;
        if (last2 > 0 && last2 != 1 && hpr(PROP_PATTERN_LAST2)) {
            int patternCount = checkMatch(last2, nextToPlay, positionWork);
            if (patternCount > 0) {
                int inx2 = patternCount == 1 ? positionWork[0] : positionWork[rand.nextInt(patternCount)];
                if (isGoodRandom(inx2)) {

                    return inx2;
                }
            }
        }
        // Remembers the first acceptable point, even an eye-like one, so that filling an own eye
        // is the choice only when nothing else remains.
        int lastResortInx=-1;
        for (int ct = 0; ; ct++) {
            int inx2 = randomEmpty(ct);
            if (inx2 < 0) {
                break;
            }
            if (isCloseToNeigbohood(inx2)&&isGoodRandom(inx2)) {
                if(lastResortInx<0) {
                    lastResortInx=inx2;
                }
                if (heurNoEyeFill && isPoorRandom(inx2)) {
                    continue;
                }
                return inx2;
            }
        }
        // Reached only after randomEmpty is exhausted.
        unuseRandomEmpty();
        if(lastResortInx>0) {
            return lastResortInx;
        }

        return -1;
    }


    /**
     * Plays until makeGoalMove reports a winner, or until the side to move has no acceptable move,
     * in which case that side loses. initPerm prepares the random empty-point order used by
     * randomEmpty.
     */
    @Override
    public final void playRandomGame(UCTResult res) {
        initPerm();
        int winner = 0;
        for (; ; ) {
            int pos = selectRandomMove();
            if (pos > 0) {
                assert isValidMove(pos);
                winner = makeGoalMove(pos);
                assert  noSimpleKoViolation();
                if (winner != 0) {
                    break;
                }
            } else {

                winner = opponentToPlay;
                break;
            }
        }
        res.setWinner(winner,this);

    }

    /**
     * Candidates a tree node must consider: a winning capture alone if one exists, otherwise every
     * mandatory defence. They are left in positionWork and the count is returned.
     */
    public int getExpandPositionForced() {
        if(!heurExpandForced) {
            return 0;
        }
        int found = 0;
        int winInx=getWinningMove(captureToAllow[opponentToPlay]);
        if(winInx>0) {
            positionWork[found++]=winInx;
        } else {
            found = getMandatoryDefence(positionWork,captureToAllow[nextToPlay]);
        }
        return found;
    }

    /**
     * Adds at most one candidate, the winning atari, to positionWork.
     */
    public int getExpandPositionInteresting() {
        int found = 0;

        int winAtari=getWinningAtari(captureToAllow[opponentToPlay]);
        if(winAtari>0) {
            positionWork[found++]=winAtari;
        }


        return found;
    }

    /**
     * Fills positionWork with pattern replies to the move age steps back and returns how many were
     * found. It returns 0 when disabled or when that history entry is not positive or is 1.
     */
    public int getGoodPatternMove(int age) {
        if(!heurExpandPatternMove) {
            return 0;
        }
        int last = getHistoryAged(age);
        if(last>0&&last!=1) {
            return checkMatch(last,nextToPlay,positionWork);
        }

        return 0;
    }
    /**
     * captureToAllow is cached and otherwise changes only in makeGoalMove, so it must be
     * recomputed from the copied capture counts.
     */
    @Override

    public void copyBoard(BasicBoard bb) {
        super.copyBoard(bb);
        captureToAllow[1] = atariGoLimit - captured[1];
        captureToAllow[2] = atariGoLimit - captured[2];
    }

    @Override
    public boolean doWinLossOpt() {
        return heurWinLossOpt;
    }

    @Override
    public boolean doPlayBest() {
        return heurPlayBest;
    }

    // Values above 255 always succeed; otherwise a random draw weighted by the value.
    private boolean hpr(int inx) {
        int p = hprop[inx];
        if(p>0xff)  {
            return true;
        }
        return rand.nextBinomial(hprop[inx]);
    }

    /**
     * Returns the live array, so writes through it change playout behaviour at once.
     */
    public int[] getHProp() {
        return hprop;
    }

    @Override
    public double[] getHMult() {
        return hMult;
    }

    /**
     * Builds an independent copy. Later changes to the board do not affect the returned settings.
     */
    public HeuristicsSettings getHeuristicsSettings() {
        HeuristicsSettings hs = new HeuristicsSettings();
        getHeuristics(hs.enabled);
        System.arraycopy(getHProp(),0,hs.prop,0,hprop.length);
        System.arraycopy(getHMult(),0,hs.mult,0,hMult.length);
        return hs;

    }

    /**
     * Flags beyond the array's length, or all flags if the array is null, become true. prop and
     * mult are copied into the existing arrays rather than replacing them.
     */
    public void setHeuristicsSettings(HeuristicsSettings hs) {
        setHeuristics(hs.enabled);
        System.arraycopy(hs.prop,0,getHProp(),0,hprop.length);
        System.arraycopy(hs.mult,0,getHMult(),0,hMult.length);

    }

    /**
     * Silently skips an index that the caller's array is too short to hold.
     */
    private void getHeur(boolean[] flags,int inx,boolean val) {
        if (flags.length > inx) {
            flags[inx]=val;
        }
    }

    /**
     * Index order here must match setHeuristics, or a get-then-set round trip would shuffle the
     * flags.
     */
    private void getHeuristics(boolean... flags) {
        getHeur(flags,0,heurCheckWinningAtari);
        getHeur(flags,1,heurCheckMandatoryDefence);
        getHeur(flags,2,heurCheckWinningMove);
        getHeur(flags,3,heurCheckRandomCapture);
        getHeur(flags,4,heurCheckRandomDefence);
        getHeur(flags,5,heurCheckRandomDoubleAtari);
        getHeur(flags,6,heurCheckRandomLadderMove);
        getHeur(flags,7,heurExpandForced);
        getHeur(flags,8,heurExpandPatternMove);
        getHeur(flags,9,heurExpandRaveMove);
        getHeur(flags,10,heurWinLossOpt);
        getHeur(flags,11,heurPlayBest);
        getHeur(flags,12,heurNoEyeFill);
    }

    /**
     * Defaults to enabled when no value is supplied for the index.
     */
    private boolean chkHeur(boolean[] flags,int inx) {
        return flags==null||flags.length<=inx?true:flags[inx];

    }

    private void setHeuristics(boolean... flags) {
        heurCheckWinningAtari = chkHeur(flags,0);

        heurCheckMandatoryDefence = chkHeur(flags,1);

        heurCheckWinningMove = chkHeur(flags,2);

        heurCheckRandomCapture = chkHeur(flags,3);

        heurCheckRandomDefence = chkHeur(flags,4);

        heurCheckRandomDoubleAtari = chkHeur(flags,5);

        heurCheckRandomLadderMove = chkHeur(flags,6);


        heurExpandForced = chkHeur(flags,7);

        heurExpandPatternMove = chkHeur(flags,8);

        heurExpandRaveMove = chkHeur(flags,9);

        heurWinLossOpt = chkHeur(flags,10);

        heurPlayBest = chkHeur(flags,11);

        heurNoEyeFill = chkHeur(flags, 12);
    }
}
