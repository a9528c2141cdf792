/*
 * Monte Carlo search tree over board moves. Each node stores its move, visit and win counts, score
 * sums, prior (pv/pw) and AMAF (av/aw) counters, and a child array indexed by board index. Nodes
 * normally hold no board: copyBoard rebuilds one by recursing to the nearest ancestor with a
 * cached board and replaying moves downward, caching a copy once a node has enough visits. expand
 * creates children from the playout move generator and seeds their priors; getUrgentChild picks
 * the child to descend into by a RAVE blend of these counters; bestMove and mostVisited pick the
 * final move, and the print methods dump statistics.
 */
package net.alromex.engine.go;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.SGFUtil;
import net.alromex.util.LocalRandom;

public class TreeNode implements GameConf {
    // board index of the move
    protected final short pos;

    protected final byte color; // color of the move

    // tree control
    protected final TreeNode parent;

    /**
     * Volatile so a board stored by createBoardCached under the lock is visible to getPosition,
     * which reads it without locking. It is null in most nodes: set in the constructor when a
     * board is passed, or by copyBoard once visits reach NODE_STORE_BOARD_VISITS.
     */
    protected volatile PlayoutBoard cachedBoard;
    // Board size in this node
    protected final byte boardSize;


    // tree wins
    protected int v = 0;
    /**
     * w is the win count paired with v; the wrapped score sums and squared sums feed
     * wrappedScoreMean and wrappedScoreVariance.
     */
    protected int w = 0;
    protected float scoreWrappedSum = 0;
    protected float scoreWrappedSqrSum = 0;

    // priori Urgency counters
    protected int pv = 10;
    /**
     * Prior pseudo-wins and pseudo-visits are added to w and v in the urgency formulas. They start
     * at a 5/10 rate; expand raises both for favoured moves, and raises pv alone to lower a move's
     * rate.
     */
    protected int pw = 5;

    // amaf wins;
    protected int av = 0;
    /**
     * AMAF counters give the rave expectation in the urgency formulas; the AMAF sums mirror the
     * score sums for colorAmafResultScaled.
     */
    protected int aw = 0;
    protected float amafWrappedSum = 0;
    protected float amafWrappedSqrSum = 0;

    // moves state change Ko rules
    protected boolean koPosition = false;

    // childs
    protected TreeNode[] children;

    protected OwnerStat ownerStat;

    // Parameters

    protected static final int NODE_STORE_BOARD_VISITS = 200;

    protected static final int PRIOR_EVEN = 10;

    /**
     * Visit scale in the RAVE beta: the larger it is, the longer AMAF statistics keep their weight
     * as real visits grow.
     */
    protected static final float RAVE_EQUIV = 1000;

    protected static final int RATE_INF = Integer.MAX_VALUE / 4;


    protected static final int PRIOR_EMPTYAREA = PRIOR_EVEN;

    protected static final int PRIOR_CAPTURE_ONE = 15;
    protected static final int PRIOR_CAPTURE_MANY = 30;

    protected static final int PRIOR_PAT3 = 10;

    protected static final int PRIOR_SELFATARI = 10;

    protected static final int PRIOR_LARGEPATTERN = 100;

    /**
     * Limit passed to cfgDistances; PRIOR_CFG holds bonuses for distances 0 to 3.
     */
    protected static final int CFG_MAXDIST = 4;

    // prior by cfg distance to recent moves
    protected static final int[] PRIOR_CFG = {24, 24, 22, 8};

    /**
     * With a board, the node gets its own copy with this move played on it, so later copyBoard
     * calls stop here. With null, the board is rebuilt from an ancestor when needed. A pos below 1
     * plays nothing on the copy.
     */
    public TreeNode(final BestMoveSearch search, final int p, final int c, final TreeNode par, final PlayoutBoard board) {
        pos = (short) p;
        color = (byte) c;
        parent = par;
        boardSize = (byte) search.getSize();
        if (board != null) {
            cachedBoard = createBoard(search);
            cachedBoard.copyBoard(board);
            if (pos >= 1) {
                cachedBoard.makeMove(pos);
            }
        }
    }

    /**
     * Walks up to the nearest node holding a board only to convert the index to a BoardPosition;
     * returns null if no ancestor has one.
     */
    public BoardPosition getPosition() {
        TreeNode node = this;
        while (node != null && node.cachedBoard == null) {
            node = node.parent;
        }
        if (node != null && node.cachedBoard != null) {
            return node.cachedBoard.getBoardPosition(pos);
        }


        return null;
    }

    private PlayoutBoard createBoard(final BestMoveSearch search) {
        return new PlayoutBoard(search, boardSize, boardSize);
    }

    public boolean isExpanded() {
        return children != null;
    }

    public boolean isPass() {
        return pos <= 1;
    }

    @Override
    public int getXSize() {
        return boardSize;
    }

    @Override
    public int getYSize() {
        return boardSize;
    }

    public boolean isKoPosition() {
        return koPosition;
    }

    /**
     * Maps the mean wrapped score to 0..1 from this move's color, negating for white. With
     * wrappedMaxScore 10, v 4 and sum 20, black gets 0.5 + 20/80 = 0.75. The assertion expects
     * each wrapped score to lie within plus or minus wrappedMaxScore; with no visits the result is
     * the neutral 0.5.
     */
    public float colorResultScaled(final ResultScoring scoring) {
        if (v == 0) {
            return 0.5f;
        }

        float r = color == 2 ? -scoreWrappedSum : scoreWrappedSum;
        r = 0.5f + (r / (2 * scoring.wrappedMaxScore * v));

        assert r >= 0.0f && r <= 1.0f : "Scaled score out of range " + r;
        return r;
    }

    /**
     * Same scaling over the AMAF sum and av.
     */
    public float colorAmafResultScaled(final ResultScoring scoring) {
        if (av == 0) {
            return 0.5f;
        }

        float r = color == 2 ? -amafWrappedSum : amafWrappedSum;

        r = 0.5f + (r / (2 * scoring.wrappedMaxScore * av));
        assert r >= 0.0f && r <= 1.0f : "Amaf scaled score out of range " + r;

        return r;
    }

    /**
     * Blends the prior-smoothed win rate (w+pw)/(v+pv) with the AMAF rate by beta = av/(av + vv +
     * vv*av/RAVE_EQUIV). With v 0, pv 10 and av 100, beta = 100/111 ≈ 0.90, so AMAF dominates.
     * With vv and av both 1000, beta = 1/3, and it falls toward 0 as vv grows.
     */
    public float raveUrgency() {
        final float vv = v + pv;
        final float expectation = (w + pw) / vv;

        // Check if no simulations yet
        if (av == 0) {
            return expectation;
        }


        final float rave_expectation = ((float) aw) / av;
        final float beta = av / (av + vv + vv * av / RAVE_EQUIV);

        return (beta * rave_expectation + (1 - beta) * expectation);
    }

    /**
     * Same blend, but each rate is first mixed with its scaled score by winMult: winMult 1 gives
     * pure raveUrgency, 0 pure score.
     */
    public float raveUrgencyScore(final ResultScoring scoring) {
        final float vv = v + pv;
        float expectation = (w + pw) / vv;
        expectation = scoring.winMult * expectation + (1f - scoring.winMult) * colorResultScaled(scoring);
        if (av == 0) {
            return expectation;
        }

        float rave_expectation = ((float) aw) / av;
        rave_expectation = scoring.winMult * rave_expectation + (1f - scoring.winMult) * colorAmafResultScaled(scoring);
        final float beta = av / (av + vv + vv * av / RAVE_EQUIV);

        return (beta * rave_expectation + (1 - beta) * expectation);
    }

    public float wrappedScoreMean() {
        if (v < 1) {
            return 0.0f;
        }
        return scoreWrappedSum / v;
    }

    /**
     * Computes E[x²] − mean²; the result is clamped to 0 because float rounding can make it
     * slightly negative, and fewer than two visits give 0.
     */
    public float wrappedScoreVariance() {
        if (v < 2) {
            return 0.0f;
        }
        final float mean = wrappedScoreMean();
        final float var = (scoreWrappedSqrSum / v) - mean * mean;
        if (var > 0) {
            return var;
        }
        return 0.0f;
    }

    public float winRate() {
        if (v < 1) {
            return Float.NaN;
        }
        return (float) w / v;
    }


    /**
     * Requires an expanded node. Scores the pass child and every child on the index list by
     * raveUrgencyScore plus a random term from nextInvFloat(2000), and keeps the highest. The scan
     * starts at a random index and wraps once round the list. exludeNode is skipped, but it is
     * returned when no other child exists, and that may be null.
     */
    public TreeNode getUrgentChild(final BestMoveSearch search, final TreeNode exludeNode) {

        final LocalRandom rng = LocalRandom.getThreadLocalRandom();

        final short inx[] = search.getIndexList();
        final int start = rng.nextInt(inx.length);
        TreeNode best = null;

        final ResultScoring scoring = search.currentScoring();
        // The pass child, if present, is the first candidate. The -1 urgency is only a
        // placeholder, since best == null lets the first real child win.
        best = children[PlayoutBoard.PASS_POS];
        if (exludeNode == best) {
            best = null;
        }

        float urgency = (best != null) ? (best.raveUrgencyScore(scoring) + 1.0f * rng.nextInvFloat(2000)) : -1f;


        int ct;
        ct = start;
        do {
            final int pp = inx[ct];

            final TreeNode child = children[pp];
            if (child != null && child != exludeNode) {
                float u = child.raveUrgencyScore(scoring);
                u += 1.0f * rng.nextInvFloat(2000);
                if (best == null || u > urgency) {
                    urgency = u;
                    best = child;
                }

            }
            ct = (ct + 1) % inx.length;
        } while (ct != start);
        if (best == null) {
            best = exludeNode;
        }
        return best;

    }

    /**
     * The comparison is strict, so ties go to the first child in array order; returns null when
     * unexpanded or with no children.
     */
    public TreeNode mostVisited() {
        if (children == null) {
            return null;
        }

        TreeNode max = null;
        int vmax = 0;
        for (final TreeNode n : children) {
            if (n != null) {
                if (max == null || n.v > vmax) {
                    max = n;
                    vmax = n.v;
                }
            }
        }

        return max;
    }

    /**
     * Win rate plus the configured offset, blended with the scaled score by winMult, then
     * multiplied by visits so heavily visited moves rank higher. Example: w 30, v 50, offset 0 and
     * winMult 1 give 0.6 × 50 = 30. Unvisited nodes score 0.
     */
    public float moveQuality(final BestMoveSearch search, final int refIters) {

        if (v == 0) {
            return 0;
        }

        final ResultScoring scoring = search.currentScoring();

        final float m = search.doConfigFloat(PropParams.CONF_FLOAT_WIN_OFFSET);
        float ww = ((float) w / v) + m;

        ww = scoring.winMult * ww + (1f - scoring.winMult) * colorResultScaled(scoring);

        return ww * v;
    }


    /**
     * Picks the child with the highest moveQuality that is not in exclude (null excludes nothing);
     * returns null when unexpanded or when nothing qualifies.
     */
    public TreeNode bestMove(final BestMoveSearch search, final Set<TreeNode> exclude) {
        if (children == null) {
            return null;
        }

        TreeNode max = null;
        float wmax = 0;
        for (final TreeNode n : children) {
            if (n != null && (exclude == null || !exclude.contains(n))) {
                final float ww = n.moveQuality(search, v);
                if ((max == null) || (ww > wmax)) {
                    max = n;
                    wmax = ww;
                }

            }
        }

        return max;
    }

    public TreeNode bestMove(final BestMoveSearch search) {
        return bestMove(search, null);
    }

    /**
     * Re-checks cachedBoard under the node's lock so concurrent callers store a single copy, taken
     * from b before the caller changes it further.
     */
    private synchronized void createBoardCached(final BestMoveSearch search, final PlayoutBoard b) {
        if (cachedBoard == null) {
            final PlayoutBoard bb = createBoard(search);
            bb.copyBoard(b);
            cachedBoard = bb;
        }
    }

    /**
     * Recurses to the nearest ancestor with a cached board, copies it into b, then replays each
     * node's move on the way back down. It requires such an ancestor, since parent is called
     * without a null check. Each node's lock stays held through the recursion, taken from this
     * node upward.
     */
    public synchronized void copyBoard(final BestMoveSearch search, final PlayoutBoard b) {
        if (cachedBoard != null) {
            b.copyBoard(cachedBoard);
            return;
        } else {
            parent.copyBoard(search, b);
            b.makeMove(pos);
            // keep a board copy in often visited nodes
            if (v >= NODE_STORE_BOARD_VISITS) {
                createBoardCached(search, b);
            }
        }


    }

    /**
     * Creates the child array once; a second call returns at once. If board is null, one is
     * rebuilt via copyBoard. The self-atari test plays moves on the board, and the final
     * undoMoveTo returns it to its starting move count. Children exist only for moves the playout
     * generator yields. The pass child is added only if forced or if fewer than three children
     * keep three or more liberties.
     */
    public void expand(final BestMoveSearch search, PlayoutBoard board, final boolean forceExpandPass) {

        if (children != null) {
            return;
        }

        if (board == null) {
            board = createBoard(search);
            copyBoard(search, board);
        }


        // Move count restored at the end.
        final int cmove = board.moves;
        koPosition = board.isKoRestriction();
        children = new TreeNode[board.getArraySize()];

        final int addColor = SGFUtil.getAlternateColor(color);

        // Apply priori knowledge to move.....

        // apply cfg distances
        final int cfgMap[] = new int[board.getArraySize()];
        board.cfgDistances(board.getHistoryAged(0), board.getHistoryAged(1), cfgMap, CFG_MAXDIST);

        final PositionList plist = new PositionList(board.getSizeInfo().indexList);

        int nonSelfAtaris = 0;
        // Callback for genPlayoutMoves: creates one board-less child per non-pass position it
        // yields and adds the capture or 3x3-pattern bonus on every yield, so a repeated position
        // collects the bonus again.
        ExecuteMove exec = new ExecuteMove() {
            @Override
            public boolean execute(final int pos, final int genType, final int capSize) {
                if (pos == PlayoutBoard.PASS_POS) {
                    return false;
                };
                TreeNode node = children[pos];
                if (node == null) {
                    node = new TreeNode(search, pos, addColor, TreeNode.this, null);
                    children[pos] = node;

                }
                // generator type 1: capture, 2: pattern
                if (genType == GEN_ATARI) {
                    if (capSize > 1) {
                        node.pv += PRIOR_CAPTURE_MANY;
                        node.pw += PRIOR_CAPTURE_MANY;
                    } else {
                        node.pv += PRIOR_CAPTURE_ONE;
                        node.pw += PRIOR_CAPTURE_ONE;
                    }
                } else if (genType == GEN_PAT3X3) {
                    node.pv += PRIOR_PAT3;
                    node.pw += PRIOR_PAT3;
                }

                return false;

            }
        };
        // generate moves until the generator reports end (1)
        while (true) {
            final int pp = board.genPlayoutMoves(exec, plist, search, true);
            if (pp == PlayoutBoard.PASS_POS) {
                break;
            }
        }

        // apply priori knowedge
        final PositionList atariList = new PositionList();


        final short inx[] = board.getSizeInfo().indexList;
        for (int ct = 0; ct < inx.length; ct++) {

            final int pp = inx[ct];

            final TreeNode node = children[pp];
            if (node != null) {
                assert board.isLegalMove(pp);
                // Distances 0 and 1 add 24, 2 adds 22 and 3 adds 8, to both pv and pw. A node with
                // no other bonus at distance 1 goes from 5/10 to 29/34 ≈ 0.85.
                if (cfgMap != null && (cfgMap[pp] < PRIOR_CFG.length)) {
                    final int pri = PRIOR_CFG[cfgMap[pp]];
                    node.pv += pri;
                    node.pw += pri;
                }

                final int height = board.lineHeight(pp);
                // When emptyArea(pp, 3) holds on the low lines: height 1 or less adds to pv only,
                // lowering the prior rate, while height 2 adds to both.
                if (height <= 2 && board.emptyArea(pp, 3)) {
                    if (height <= 1) {
                        // FIll dame prior knowledge
                        node.pv += PRIOR_EMPTYAREA;
                    } else {
                        // keep eye
                        node.pv += PRIOR_EMPTYAREA;
                        node.pw += PRIOR_EMPTYAREA;
                    }
                }
                final int libs = board.getValidMoveLibs(pp);
                // Moves leaving fewer than three liberties are played and checked with fixAtari. A
                // non-empty atari list adds visits without wins, lowering the prior rate, and
                // undoMoveTo restores the board before the next point.
                if (libs < 3) {
                    final int cmoves = board.moves;

                    board.makeMove(pp);
                    board.fixAtari(pp, AtariCheckParams.fullCheck, atariList);

                    if (atariList.size() > 0) {
                        node.pv += PRIOR_SELFATARI;
                    }
                    board.undoMoveTo(cmoves);
                } else {
                    nonSelfAtaris++;
                }
            }
        }

        if (forceExpandPass || nonSelfAtaris < 3) {
            expandPass(search);
        }
        board.undoMoveTo(cmove);


    }

    /**
     * Requires children to exist; replaces any existing pass child with a fresh one.
     */
    public void expandPass(final BestMoveSearch search) {
        final int addColor = SGFUtil.getAlternateColor(color);
        // index 1 is the pass move
        children[PlayoutBoard.PASS_POS] = new TreeNode(search, PlayoutBoard.PASS_POS, addColor, this, null);
    }

    /**
     * Returns the non-null children in descending moveQuality; the negated Float.compare puts the
     * best first.
     */
    public List<TreeNode> getSortedChilds(final BestMoveSearch search) {
        search.currentScoring();
        final ArrayList<TreeNode> res = new ArrayList<TreeNode>();
        for (final TreeNode child : children) {
            if (null != child) {
                res.add(child);
            }
        }

        Collections.sort(res, new Comparator<TreeNode>() {
            @Override
            public int compare(final TreeNode t, final TreeNode t1) {
                return -Float.compare(t.moveQuality(search, v), t1.moveQuality(search, v));
            }
        });

        return res;
    }


    /**
     * Selectors for the column printed by printNodeData and the heading in printNode.
     */
    public static final int PRINT_WIN = 0;
    public static final int PRINT_PRIORI = 1;
    public static final int PRINT_AMAF = 2;
    public static final int PRINT_SCORE = 3;
    public static final int PRINT_SCORE_RANGE = 4;
    public static final int PRINT_URGENCY = 5;

    /**
     * Each case prints a column about ten characters wide so rows of the grid line up.
     * PRINT_SCORE_RANGE shows the mean minus and plus one standard deviation, truncated to int:
     * mean 3.6 and std 2 print 1/5.
     */
    private void printNodeData(final BestMoveSearch search, final PrintStream out, final int printData, final TreeNode child) {
        switch (printData) {
            case PRINT_WIN:
                out.format(" %4d/%4d", child.w, child.v);
                break;
            case PRINT_PRIORI:
                if (child.pv > 0) {
                    out.format("  %6f", (float) child.pw / child.pv);
                } else {
                    out.format("     /    ");
                }
                break;
            case PRINT_AMAF:
                if (child.av > 0) {
                    out.format("  %6f", (float) child.aw / child.av);
                } else {
                    out.format("     /    ");
                }
                break;
            case PRINT_SCORE:
                if (child.v > 0) {
                    out.format("  %7.2f ", child.wrappedScoreMean());
                } else {
                    out.format("     .    ");
                }
                break;
            case PRINT_SCORE_RANGE:
                if (child.v > 1) {
                    final float mean = child.wrappedScoreMean();
                    final float std = (float) Math.sqrt(child.wrappedScoreVariance());
                    out.format(" %4d/%-4d", (int) (mean - std), (int) (mean + std));

                } else if (child.v == 1) {
                    final float mean = child.wrappedScoreMean();
                    out.format(" %7.2f  ", mean);
                } else {
                    out.format("     .    ");
                }
                break;
            case PRINT_URGENCY:
                final ResultScoring scoring = search.currentScoring();
                out.format(" %7.4f  ", child.raveUrgencyScore(scoring));
                break;
        }

    }

    /**
     * Prints this node's totals, then a board grid of its children. Each point shows the child's
     * column, or ., X or O for an empty point or stone where no child exists; the pass child, if
     * any, comes first.
     */
    void printNode(final BestMoveSearch search, final PrintStream out, final String prefix, final int printData) {
        out.format("stats for %d sims\n", v);


        if (v > 0) {
            // Win rate with two wins and two losses added, plus a two-standard-error band.
            // Example: w 8 and v 16 give pe 10/20 = 0.5 and dpe 2·√(0.25/20) ≈ 0.224, a band of
            // 0.276 to 0.724.
            final double pe = (w + 2.) / (v + 4.);
            final double dpe = 2 * Math.sqrt(pe * (1 - pe) / (v + 4.));
            out.format("win %.4f, estimate %.4f (%.4f...%.4f) \n", (double) w / v, pe, pe - dpe, pe + dpe);

            out.format("score %.4f std %.4f\n", wrappedScoreMean(), Math.sqrt(wrappedScoreVariance()));
        }
        if (av > 0) {
            out.format("amaf %.4f koAmaf %b\n", (double) aw / av, koPosition);
        }
        out.println("");
        if (children == null) {
            return;
        }

        String type = "?";
        switch (printData) {
            case PRINT_WIN:
                type = "Win";
                break;
            case PRINT_PRIORI:
                type = "Priori";
                break;
            case PRINT_AMAF:
                type = "Amaf";
                break;
            case PRINT_SCORE:
                type = "Score";
                break;
            case PRINT_SCORE_RANGE:
                type = "Score range";
                break;
            case PRINT_URGENCY:
                type = "Urgency";
                break;
        }

        out.printf("childs %s\n", type);

        if (children[PlayoutBoard.PASS_POS] != null) {
            out.format("%s pass ", prefix);
            printNodeData(search, out, printData, children[PlayoutBoard.PASS_POS]);
            out.printf("\n");
        }

        // The board is rebuilt only to show stones at points without a child.
        final PlayoutBoard board = createBoard(search);
        copyBoard(search, board);


        for (int y = 0; y < search.getSize(); y++) {
            {
                out.format("%s", prefix);
                for (int x = 0; x < search.getSize(); x++) {
                    final int pp = board.getIndex(x, y);

                    final TreeNode child = children[pp];
                    if (child != null) {
                        printNodeData(search, out, printData, child);
                    } else {
                        switch (board.getMoveColor(pp)) {
                            case 0:
                                out.format("     .    ");
                                break;
                            case 1:
                                out.format("     X    ");
                                break;
                            case 2:
                                out.format("     O    ");
                                break;
                        }
                    }
                }

            }
            out.format("\n");
        }
    }

    /**
     * Prints one line per node with visits, win and AMAF rates, score stats and a line of up to
     * four best moves, then recurses into the wid best children. Each level divides minVisit by 3
     * and narrows wid by one down to 1: minVisit 90 and wid 3 give 30 and 2 for children, then 10
     * and 1. A negative depth never reaches 0, so it then sets no limit.
     */
    public void printTree(final BestMoveSearch search, final PrintStream out, final String prefix, final int minVisit, final int depth, final int wid) {
        if (v < minVisit) {
            return;
        }
        String pp = pos == PlayoutBoard.PASS_POS ? "PAS" : search.getBoardPosition(pos).toGtpPos(this);
        if (pp.length() > 3) {
            pp = "---";
        }
        // With av 0 the AMAF column prints NaN, from float division by zero.
        out.format("%s[%3s] %4d %6.4f %6.4f %s", prefix, pp, v, (float) w / v, (float) aw / av, koPosition ? "k" : ".");
        out.format(" m=%4.2f v=%4.2f u=%5.3f", wrappedScoreMean(), Math.sqrt(wrappedScoreVariance()), raveUrgencyScore(search.currentScoring()));


        TreeNode bestNode = this;
        // Follows bestMove from this node for up to four plies, stopping at an unexpanded node.
        for (int ct = 0; ct < 4; ct++) {
            bestNode = bestNode.bestMove(search);
            if (bestNode == null) {
                break;
            }
            out.format(" %s", search.getBoardPosition(bestNode.pos).toGtpPos(this));
        }
        out.format("\n");
        if (depth != 0 && children != null) {

            final List<TreeNode> best = getSortedChilds(search);
            for (int ct = 0; ct < wid && ct < best.size(); ct++) {
                best.get(ct).printTree(search, out, "." + prefix, minVisit / 3, depth - 1, (wid > 1) ? (wid - 1) : 1);
            }

        }

    }

}
