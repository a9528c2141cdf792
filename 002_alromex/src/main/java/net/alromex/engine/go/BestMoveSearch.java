/*
 * Runs a parallel Monte-Carlo tree search. search repeatedly descends from the root under virtual
 * loss, hands each reached node to a worker-thread playout, and folds each finished result back up
 * the parent chain as win, wrapped-score and AMAF/RAVE updates. Finished tasks come back through a
 * result queue and are restarted once about two tasks per processor exist. When completedSims is a
 * multiple of FASTPLAY_CHECK_FREQ, the most visited and best root moves are refreshed, which also
 * rescales the scoring. When the GamePolicy reports the budget used, the executor is shut down,
 * outstanding playouts are drained and resign, score and pass decisions are filled in.
 */
package net.alromex.engine.go;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.view.Diagram;
import net.alromex.util.FastRandom;

public class BestMoveSearch implements PropParams {
    /** Dump playout stats */
    public static final boolean DEBUG_PLAYOUT = 0 == 1;

    // threshold of black winning for consider result as big enough (or set to equal outcome, if < 0.5)
    static final float SCORE_DAME_LIMIT = 0.5f;
    // threshold of black winning for consider result as not big enough for scaling
    static final float SCORE_MOVE_LIMIT = 0.5f;
    // threshold of seki point detection
    static final float SCORE_SEKI_LIMIT = 0.05f;
    /**
     * updateScoring leaves the scoring unchanged while the best node has fewer visits than this.
     */
    static final int SCORING_ITERATIONS_MIN = 15;
    // passes for game end
    static final int GAME_END_PASSCOUNT = 3;

    /**
     * Shared by all instances; doProb draws from it.
     */
    static final FastRandom rng = new FastRandom();

    /**
     * Percent chances indexed by the doProb argument: doProb(i) succeeds when a draw in 0..99 is
     * below probs[i], so index 3 succeeds half the time.
     */
    public static final int probs[] = {90, 95, 90, 50, 80, 70};

    public static final int confs[] = {};

    /**
     * Read by doConfigFloat by index; index 0 gives 0.2.
     */
    public static final float confsFloat[] = {0.2f};

    // try rescue move only for group more than limit
    public static final int GROUP_LARGE_LIMIT = 8;

    /**
     * Below the top two plies, treeDescend expands a leaf only once its visit count, including
     * pending virtual losses, reaches this.
     */
    public static final int EXPAND_VISITS = 3;
    /**
     * Added with each real visit on descent and taken off again in treeUpdate, so a path with
     * playouts in flight shows extra visits without wins and concurrent descents spread out.
     */
    public static final int VIRTUAL_LOSS = 3;
    // fastplay logics run check once per fastPlayCheckFreq iterations
    public static final int FASTPLAY_CHECK_FREQ = 8;

    private final int size;
    /**
     * Komi doubled and rounded, so 6.5 becomes 13.
     */
    private final int komi2;
    /**
     * Tree being searched; set by search and read by the getters, printers and getBoardPosition.
     */
    private TreeNode root;
    /**
     * Index list from the playout board's size info; loops over it to visit each board point.
     */
    private final short[] inx;
    private final int arraySize;
    /**
     * Most visited root child, refreshed during search and passed to treeDescend as the move to
     * skip on its first step.
     */
    private TreeNode mostVisitedNode;
    /**
     * Last progress value from the policy; above 0.3 it starts ownership collection on the most
     * visited child.
     */
    private float fractionDone;
    private long startTime;

    /**
     * Count of SearchTask objects created; sets the reuse threshold and the number of results
     * drained at the end.
     */
    private int createdTasks;
    private int completedSims;
    /**
     * Score scaling, reset to weight 1.0 at each search start and replaced by updateScoring.
     */
    private ResultScoring scoring;

    private ThreadPoolExecutor executor;
    /**
     * Workers put themselves here after a playout, and only the search thread takes from it, so
     * every tree update and descent runs on that one thread.
     */
    private LinkedBlockingQueue<SearchTask> results;
    private BlockingQueue<Runnable> tasks;

    private PositionStat[] posStat;

    /** One playout run on a worker thread, queued to the result queue when done */
    class SearchTask implements Runnable {
        /**
         * Node reached by treeDescend; set before each execute and used again by treeUpdate once
         * the playout returns.
         */
        TreeNode node;
        final LinkedBlockingQueue<SearchTask> resultQueue;

        final PlayoutBoard board;
        final IterationResult res;

        SearchTask(PlayoutBoard b, IterationResult r, LinkedBlockingQueue<SearchTask> q) {
            board = b;
            res = r;
            resultQueue = q;
        }

        @Override
        public void run() {
            // Copies the node's position into this task's own board and plays a playout into res;
            // an exception is logged and rethrown, so that task never reaches the queue.
            try {
                node.copyBoard(BestMoveSearch.this, board);
                // The side to move on the board must differ from the colour that played the node's
                // move.
                assert board.nextToPlay != node.color;
                board.mcplayout(res);
            } catch (RuntimeException e) {
                System.err.println("mc error: " + e);
                throw e;
            }
            try {
                // Handing the task back is what lets the search thread update the tree and reuse
                // the task.
                resultQueue.put(this);
            } catch (InterruptedException e) {
                // nothing
            }
        }
    }


    public BestMoveSearch(int s, double komi) {
        size = s;
        // Builds one playout board only to learn the array size and index list.
        PlayoutBoard board = createPlayout();
        arraySize = board.getArraySize();
        inx = board.getSizeInfo().indexList;
        komi2 = (int) Math.round(komi * 2.0);
    }

    public BestMoveSearch(int s) {
        this(s, 6.5);
    }

    public BestMoveSearch(GameConf conf, double komi) {
        this(conf.getXSize(), komi);
    }

    public BestMoveSearch(GameConf conf) {
        this(conf.getXSize(), 6.5);
    }

    public PlayoutBoard createPlayout() {
        return new PlayoutBoard(this, size, size, komi2);
    }

    public ScoreStat createScoreStat() {
        return new ScoreStat(arraySize);
    }

    public int getSize() {
        return size;
    }

    public short[] getIndexList() {
        return inx;
    }

    public TreeNode getRoot() {
        return root;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Needs a root, so it works only after search or another caller has set one.
     */
    public BoardPosition getBoardPosition(int pos) {
        return root.cachedBoard.getBoardPosition(pos);
    }

    @Override
    public boolean doProb(int prob) {
        return rng.nextInt(100) < probs[prob];
    }

    @Override
    public int doConfig(int conf) {
        return confs[conf];
    }

    @Override
    public float doConfigFloat(int conf) {
        return confsFloat[conf];
    }


    public ResultScoring currentScoring() {
        return scoring;
    }

    public void addOwnerMap(TreeNode node) {
        node.ownerStat = new OwnerStat(arraySize);
    }

    /**
     * Weight stays 0.98 while the best move's win rate is within 0.10 of 0.5 and drops by 1.8 per
     * unit beyond that: a win rate of 0.8 gives distance 0.30 and weight 0.98 - 1.8*0.20 = 0.62.
     */
    private void updateScoring(TreeNode bestNode) {
        if (bestNode.v < SCORING_ITERATIONS_MIN) {
            return;
        }
        float ws = 0.98f;
        float winDistance = Math.abs(0.5f - (float) bestNode.w / bestNode.v);
        if (winDistance > 0.10) {
            ws = 0.98f - 1.8f * (winDistance - 0.10f);
        }
        scoring = new ResultScoring(ws, 2 * size);
    }

    /** Descend search tree down to leaf node, return newly created leaf from previous selected leaf or root node */
    public TreeNode treeDescend(TreeNode node, TreeNode exclude, AmafStat amafStat) {

        // Each node passed gets one real visit plus VIRTUAL_LOSS; passes counts consecutive pass
        // moves so expansion stops once the game has ended.
        int depth = 0;

        node.v += VIRTUAL_LOSS + 1; // visit
        int passes = 0;
        // descend down extreme points with best score
        while (node.isExpanded()) {
            assert passes < GAME_END_PASSCOUNT : "Expanded past " + GAME_END_PASSCOUNT + " passes";
            // Ko status is read from the parent before stepping, so the child's AMAF mark goes to
            // the ko map when its move was made from a ko position.
            boolean koPos = node.isKoPosition();
            node = node.getUrgentChild(this, exclude);
            // The excluded move is skipped only at the first step below the starting node.
            exclude = null;
            if (node.isPass()) {
                passes++;
            } else {
                passes = 0;
                // RAVE/AMAF
                amafStat.addAmaf(node.color, node.pos, koPos);
            }
            // leaf, create
            if (!node.isExpanded() && passes < GAME_END_PASSCOUNT && (depth < 2 || node.v >= EXPAND_VISITS)) {
                // Expansion is immediate in the top two plies, deeper only after EXPAND_VISITS
                // visits, and never after GAME_END_PASSCOUNT passes; a node expanded here is
                // descended into further by the same loop.
                node.expand(this, null, false);
            }
            node.v += VIRTUAL_LOSS + 1; // visit
            depth++;
        }
        // The loop ends only at an unexpanded node, which becomes the playout start.
        return node;
    }

    /** Update search tree after iteration (monte carlo playout) */
    public void treeUpdate(TreeNode node, IterationResult res) {

        // Walks from the playout node to the root, removing the virtual loss while keeping the
        // real visit.
        for (; node != null; node = node.parent) {
            node.v -= VIRTUAL_LOSS; // remove visiting
            // Positive score2 favours colour 1, so scoreMult is positive when this node's mover
            // won; a zero score is a win for neither side.
            float scoreMult = (node.color == 1 ? 1 : -1) * res.score2;
            node.w += (scoreMult > 0) ? 1 : 0;
            // scale score to range -2*S to 2*S
            float wscore = (float) (2 * size * res.score2) / (4 * size + Math.abs(res.score2));
            node.scoreWrappedSum += wscore;
            node.scoreWrappedSqrSum += wscore * wscore;
            // Children are moves of the other colour, so a child gets AMAF credit when that colour
            // played its point first in the playout.
            int amafMapValue = SGFUtil.getAlternateColor(node.color);
            if (node.children != null) {
                // amaf/rave update
                for (int pos : inx) {
                    TreeNode child = node.children[pos];
                    if (child == null || child.isPass()) {
                        continue;
                    }
                    boolean addAmaf = res.amafStat.map[child.pos] == amafMapValue;
                    // At a ko position, marks from moves made at ko positions count too.
                    if (!addAmaf && node.isKoPosition()) {
                        addAmaf = res.amafStat.koMap[child.pos] == amafMapValue;
                    }
                    if (addAmaf) {
                        // The child's move wins when the score goes against this node's mover.
                        child.aw += (scoreMult < 0) ? 1 : 0;
                        child.av++;
                        child.amafWrappedSum += wscore;
                        child.amafWrappedSqrSum += wscore * wscore;
                    }
                }
            }
            // Only nodes given an owner map accumulate ownership from the playout.
            if (node.ownerStat != null) {
                node.ownerStat.add(res);
            }
        }
    }

    /**
     * A null task means a new one is created and counted. A reused task's result is cleared first,
     * so marks from its last playout cannot leak into the next descent.
     */
    private void startTask(SearchTask task) {
        if (task == null) {
            task = new SearchTask(createPlayout(), new IterationResult(arraySize), results);
            createdTasks++;
        }
        task.res.clear();
        task.node = treeDescend(root, mostVisitedNode, task.res.amafStat);
        executor.execute(task);
    }

    /**
     * Waits up to 200 ms for a finished playout and applies it to the tree; a timeout or interrupt
     * returns null, which makes startTask create another task.
     */
    private SearchTask processResult() {
        SearchTask task = null;
        try {
            task = results.poll(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // nothing
        }
        if (task != null) {
            // End of this iteration
            completedSims++;
            treeUpdate(task.node, task.res);
        }
        return task;
    }

    /** Run tree search iteration, for time limit or limit by number of iterations. Values of n and deadline
     *  used for fast play condition detection.
     */
    public TreeNode search(PrintStream out, TreeNode r, int n, long deadline, BestMoveSearchResult sres, GamePolicy policy) {

        startTime = System.currentTimeMillis();

        root = r;
        // Full weight 1.0 until updateScoring sees a best move with enough visits.
        scoring = new ResultScoring(1.0f, 2 * size);

        posStat = new PositionStat[arraySize];
        for (int pos : inx) {
            posStat[pos] = new PositionStat(pos);
        }

        // most visited node
        mostVisitedNode = null;
        fractionDone = 0;
        completedSims = 0;
        createdTasks = 0;
        results = new LinkedBlockingQueue<>();
        // An executor set through setExecutor or left from an earlier search is reused unless shut
        // down; search shuts it down at the end, so the next call builds a new one.
        if (executor == null || executor.isShutdown()) {
            executor = new CoreCountExecutorService(1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        tasks = executor.getQueue();
        // Root is expanded first so the first descent has children to choose from.
        root.expand(this, null, true);
        TreeNode bestNode = null;
        // number of last task that was queued
        int started = 0;
        while (true) {
            SearchTask task = null;
            // enough tasks in flight: wait for a result and reuse its task
            if (createdTasks >= 2 * Runtime.getRuntime().availableProcessors() - 1) {
                // With 4 processors the limit is 7 tasks; from then on each start waits for a
                // result.
                task = processResult();
            }
            startTask(task);

            // execute every FASTPLAY_CHECK_FREQ simulations
            if (completedSims % FASTPLAY_CHECK_FREQ == 0) {
                // While completedSims stays on a multiple of 8, including 0 before the first
                // result, this block runs on every loop pass.
                mostVisitedNode = root.mostVisited();
                // Past 30% progress the most visited child starts collecting ownership for later
                // area and pass estimates.
                if (fractionDone > 0.3f && mostVisitedNode.ownerStat == null) {
                    addOwnerMap(mostVisitedNode);
                }
                bestNode = root.bestMove(this);
                updateScoring(bestNode);
            }

            // Progress counts started playouts, not completed ones.
            fractionDone = policy.iterationProgress(n, started, startTime, deadline, root, bestNode);

            if (fractionDone >= 1.0f) {
                // drain task queue
                executor.shutdown();
                while (createdTasks > 0) {
                    processResult();
                    createdTasks--;
                }
                // Resign, score and pass decisions are computed only when a result holder is
                // passed in.
                if (sres != null) {
                    sres.setIterations(completedSims);
                    sres.setResign(resign(out, policy, root));
                    sres.setScore(score(root));
                    sres.setCanPass(canPass(root, sres.getScore()));
                }
                // resignation completed, extract final node to play
                TreeNode best = root.bestMove(this);
                if (out != null) {
                    out.printf("Simulations %d time %d\n", completedSims, (System.currentTimeMillis() - startTime));
                }
                return best;
            }
            started++;
        }
    }

    /**
     * Root carries the colour of the side not to move, so its children are moves of the side to
     * play, as the assert in SearchTask.run requires; it gets an owner map from the start.
     */
    public TreeNode createRoot(PlayoutBoard board) {
        TreeNode r = new TreeNode(this, 0, board.opponentToPlay, null, board);
        addOwnerMap(r);
        return r;
    }

    /**
     * Iteration-limited search with no deadline, no result holder and the default policy.
     */
    public TreeNode search(PrintStream out, TreeNode root, int n) {
        return search(out, root, n, 0, null, new GamePolicy());
    }

    public boolean resign(PrintStream out, GamePolicy policy, TreeNode n) {
        return policy.resign(out, this, n);
    }

    /**
     * Estimates areas on a copy of the node's position from the ownership gathered at that node.
     */
    public ScoreStat score(TreeNode node) {
        PlayoutBoard board = createPlayout();
        node.copyBoard(this, board);
        return board.estimateAreas(this, node.ownerStat);
    }

    public boolean canPass(TreeNode node, ScoreStat score) {
        PlayoutBoard board = createPlayout();
        node.copyBoard(this, board);
        return board.canPass(this, node.ownerStat, score);
    }

    /**
     * Follows best moves from the root, printing visits, move, win rate, and the mean and standard
     * deviation of the wrapped score; it goes on while minDeep levels remain or the node has at
     * least simLimit visits.
     */
    public void printNodeTree(PrintStream out, int simLimit, int minDeep) {
        TreeNode node = root;
        do {
            out.printf("node %4d %4s %7.4f %7.4f %7.4f\n", node.v, node.getPosition().toGtpPos(node), node.winRate(),
                        node.wrappedScoreMean(), Math.sqrt(node.wrappedScoreVariance()));
            node = node.bestMove(this);
            minDeep--;
        } while (node != null && (minDeep > 0 || node.v >= simLimit));
    }

    /**
     * statNode must have an owner map; cells are mapped to array indexes through the root's board.
     */
    public void printOwnerMap(PrintStream out, String prefix, TreeNode root, TreeNode statNode) {
        int[] ownerMap = statNode.ownerStat.ownerMap;
        for (int y = 0; y < getSize(); y++) {
            out.format("%s", prefix);
            for (int x = 0; x < getSize(); x++) {
                int pp = root.cachedBoard.getIndex(x, y);
                out.printf("%7d", ownerMap[pp]);
            }
            out.printf("\n");
        }
    }

    /**
     * Returns without output when statNode has no owner map; each cell shows the ownership sum and
     * the seki count.
     */
    public void printOwner(PrintStream out, String prefix, PlayoutBoard board, TreeNode statNode) {
        OwnerStat stat = statNode.ownerStat;
        if (stat == null) {
            return;
        }
        int[] owner = stat.ownerMap;
        int[] seki = stat.sekiMap;
        for (int y = 0; y < getSize(); y++) {
            out.format("%s", prefix);
            for (int x = 0; x < getSize(); x++) {
                int pp = board.getIndex(x, y);
                out.format("%6d/%3d", owner[pp], seki[pp]);
            }
            out.format("\n");
        }
        out.format("\n");
    }

    /**
     * Prints each point's move colour followed by its score value, or by "s" when the value is
     * negative; a point missing from the map counts as 0, and each row starts at x = 0.
     */
    public void printScoring(PrintStream out, String prefix, PlayoutBoard board, ScoreStat scoreStat) {
        HashMap<BoardPosition, Integer> score = scoreStat.getOwnerMap();
        for (BoardPosition pos : BoardPosition.getIterable(board, false)) {
            if (pos.getX() == 0) {
                out.printf("\n%s", prefix);
            }
            Integer val = score.get(pos);
            if (val == null) {
                val = 0;
            }
            int c = board.getMoveColor(pos);
            if (val < 0) {
                out.printf(" %ds", c);
            } else {
                out.printf(" %d%d", c, val);
            }
        }
        out.printf("\n");
    }

    /** Play one game against itself, dumping tree statistics after each move */
    void selfPlay() {
        PlayoutBoard board = createPlayout();
        // At most 200 moves, each searched on a fresh tree; it stops early when there is no best
        // move or it is a pass.
        for (int maxMoves = 0; maxMoves < 200; maxMoves++) {
            TreeNode r = createRoot(board);
            search(System.err, r, 2000);
            r.printNode(this, System.err, "", TreeNode.PRINT_WIN);
            System.err.println();
            r.printNode(this, System.err, "", TreeNode.PRINT_PRIORI);
            System.err.println();
            r.printNode(this, System.err, "", TreeNode.PRINT_AMAF);
            TreeNode best = r.bestMove(this);
            if (best == null || best.pos == PlayoutBoard.PASS_POS) {
                break;
            }
            board.makeMove(best.pos);
            board.printBoard(System.err);
        }
    }

    /**
     * Replays the diagram and searches with quick stopping disabled, so the full budget runs; the
     * chosen move is discarded and only the filled result is returned.
     */
    public BestMoveSearchResult scoreEstimate(Diagram d, int simulations, long deadline) {
        PlayoutBoard board = createPlayout();

        board.replayDiagram(d);

        board.validateAll();

        TreeNode r = createRoot(board);

        BestMoveSearchResult res = new BestMoveSearchResult();

        GamePolicy policy = new GamePolicy();
        policy.stopClear = false;

        search(System.err, r, simulations, deadline, res, policy);

        return res;
    }
}
