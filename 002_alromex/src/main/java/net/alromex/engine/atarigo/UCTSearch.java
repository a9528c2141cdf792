/*
 * Runs a Monte Carlo tree search from a root node on a board and can write the resulting tree out
 * as an SGF game or as a text grid. search resets the shared counters, then runs searchThread
 * either on the calling thread or through doMultiThread, which submits one Callable per worker to
 * the executor. Each searchThread loop resets its work board from board and calls playSimulation,
 * which walks down the tree choosing and executing moves until a node asks for an initial
 * simulation, then plays a random game and updates that node. simulationsLeft and actualSim are
 * shared by all workers, as are board and root. createGame, writeNode and print only read the tree
 * after a search.
 */
package net.alromex.engine.atarigo;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.mc.UCTBoard;
import net.alromex.engine.mc.UCTResult;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameEditor;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.Variation;
import net.alromex.sgf.property.ValueComment;
import net.alromex.util.MultivaluedHashMap;

public class UCTSearch {
    
    /**
     * Limits for one search: maxIterations caps simulations, maxTime is in milliseconds (compared
     * with System.currentTimeMillis differences), threads is the worker count, and opponentPass is
     * copied into the search at its start; clone gives a shallow copy.
     */
    public static class SearchParam implements Cloneable {
        public int maxIterations;
        public long maxTime;
        public boolean opponentPass;
        public int threads = 1;
        
        public SearchParam(int iterations, long time, boolean passAnswer) {
            maxIterations = iterations;
            maxTime = time;
            opponentPass = passAnswer;
        }
        public SearchParam(int iterations, long time, boolean passAnswer, int t) {
            maxIterations = iterations;
            maxTime = time;
            opponentPass = passAnswer;
            threads = t;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            } 
        }           
    }
    /**
     * Counts down from maxIterations and ends every worker loop at zero, while actualSim counts
     * completed simulations up from zero.
     */
    protected volatile int simulationsLeft;
    protected volatile int actualSim = 0;
    boolean opponentPass = false;
    /**
     * Filled only by the four-argument saveSimulations; the three-argument overload that
     * playSimulation calls has an empty body in this class.
     */
    protected MultivaluedHashMap<UCTNode, AtarigoSimulationResult> simulations = new MultivaluedHashMap<>();
    
    /**
     * Play one random game, starting from 'board', model statistics into 'simulations' hash map.
     */
    protected final void playSimulation(UCTBoard board, UCTNode n, UCTResult res) {
        // Number of moves descended from the root in this simulation, so depth 1 means the reply
        // to the root's move.
        int depth = 0;
        do {
            assert !n.isLoss() || !n.isWin();
            UCTNode rn;
            // With opponentPass set, the second ply is forced through UCTSelectPassOnlytoExpand,
            // and the assert requires it to yield a node; at depth 0 the flag is passed to the
            // normal selector instead.
            if(depth == 1 && opponentPass) {
                rn = n.UCTSelectPassOnlytoExpand(board, depth);
                assert rn != null;
            } else {
                rn = n.UCTSelectChildtoExpand(board, depth, depth < 1 && opponentPass);
                // A null child ends the walk with the color of n recorded as winner, and only n is
                // updated.
                if(rn == null) { // No child left to expand
                    res.setWinner(n.color, board);
                    n.update(board, res);
                    return;
                }
            }
            depth++;
            n = rn;
            // executeMove fills res itself when it reports a terminal move, so only the update is
            // needed here.
            if(n.executeMove(board, res)) { // Terminal move
                n.update(board, res);
                return;
            } else if(n.isWin() || n.isLoss()) {
                res.setWinner(n.isWin() ? rn.color : SGFUtil.getAlternateColor(n.color), board);
                n.update(board, res);
                return;
            }
        } while (!n.doInitialSimulation());

        board.playRandomGame(res);
        n.update(board, res);
        saveSimulations(n, board, res);
    }
    private boolean searchThread(AtomicBoolean stop, int procLimit, final UCTBoard board, final UCTBoard workBoard,
            final UCTNode root, final SearchParam param) {
        // The first completion check comes 500 ms plus a tenth of maxTime after start, e.g.
        // maxTime 10000 gives a check after 1500 ms and then every 1500 ms.
        long startTime = System.currentTimeMillis();
        long doneCheck = startTime + 500 + param.maxTime / 10;
        UCTResult res = new UCTResult();
        root.createChild(board);
        while (simulationsLeft > 0) {
            if(stop.get()) break;
            // playSimulation changes the work board, so it is reset from board before every
            // simulation.
            workBoard.copyBoard(board);
            if(root.isWin()) 
                break;
            res.clear();
            playSimulation(workBoard, root, res);
            assert res.getWinner() != 0;
            long now = System.currentTimeMillis();
            // Running over time or a proven loss at the root ends this worker with a true result.
            if (now - startTime > param.maxTime || root.isLoss()) {
                break;
            }
            if (now > doneCheck) {
                // A clear best child ends the search early with true, which tells doMultiThread to
                // start no more workers.
                if (root.isClearBest(board)) {
                    // Result is already known
                    return true;
                }
                doneCheck = now + 500 + param.maxTime / 10;
                // A worker whose index is at least the current processor count leaves with false,
                // e.g. with 4 processors the worker with index 4 stops; index 0 never does.
                if (Runtime.getRuntime().availableProcessors() <= procLimit) {
                    return false;
                }
            }
            // Counters change only after a simulation that did not end the loop.
            simulationsLeft--;
            actualSim++;
        }
        return true;
    }

    /**
     * Polls until every submitted worker has been collected: each pass may submit one more worker
     * while creation is allowed and fewer than min(threads, processors) are running, then waits up
     * to 200 ms on the newest future.
     */
    void doMultiThread(final ArrayList<Future<Integer>> futures, ExecutorService executor, final UCTBoard board,
            final UCTBoard workBoard, final UCTNode root, final SearchParam param) {
        final AtomicBoolean create = new AtomicBoolean(true);
        final AtomicBoolean stop = new AtomicBoolean(false);
        for(;;) {
            // Once stop is set, creation stays off, so the loop only drains the remaining futures.
            if(stop.get()) create.set(false);
            int procesorLimit = Math.min(param.threads, Runtime.getRuntime().availableProcessors());
            if (create.get() && futures.size() < procesorLimit) {
                Callable<Integer> thread = new Callable<Integer>() {
                    // index is the number of futures at creation, giving workers the indices 0, 1,
                    // 2 in submit order, and is used as their processor limit.
                    int index = futures.size();
                    @Override
                    public Integer call() throws Exception {
                        // Each worker searches on its own UCTBoardAtarigo built from workBoard,
                        // which must therefore be a UCTBoardAtarigo; board and root are shared by
                        // all workers.
                        UCTBoardAtarigo work = new UCTBoardAtarigo((UCTBoardAtarigo) workBoard);
                        if (searchThread(stop, index, board, work, root, param)) {
                            create.set(false);
                        }
                        return index;
                    }
                };
                futures.add(executor.submit(thread));
            }
            if (futures.isEmpty()) {
                return;
            }
            if (!create.get() || futures.size() >= procesorLimit) {
                int last = futures.size() - 1;
                try {
                    // call always returns its Integer index, so any worker finishing normally
                    // turns creation off, and later passes just collect the rest; only the newest
                    // future is checked, so older finished ones wait until they become last.
                    Integer res = futures.get(last).get(200, TimeUnit.MILLISECONDS);
                    futures.remove(last);
                    if (res != null) {
                        create.set(false);
                    }
                } catch (ExecutionException ex) {
                    // A failed worker sets stop, which makes the other workers break at their next
                    // iteration.
                    stop.set(true);
                    futures.remove(last);
                    Logger.getLogger(UCTSearch.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException e) {
                } catch (TimeoutException e) {
                }
            }
        }
    }

    /** Search from root until the iteration or time limit of param is reached,
     * and return the best child of root.
     * */
    public UCTNode search(final UCTBoard board, final UCTBoard workBoard, final UCTNode root, SearchParam param,
            ExecutorService executor) {
        // Counters are reset on each call, so getActualSim reports only the latest search.
        opponentPass = param.opponentPass;
        simulationsLeft = param.maxIterations;
        actualSim = 0;
        // With one thread or no executor the caller's workBoard is used directly.
        if (param.threads <= 1 || executor == null) {
            searchThread(new AtomicBoolean(false), 0, board, workBoard, root, param);
        } else {
            doMultiThread(new ArrayList<Future<Integer>>(), executor, board, workBoard, root, param);
        }
        // Runs after every worker has returned, so the best child is picked from the finished
        // tree.
        return root.getBestChild(board);
    }

    public int getActualSim() {
        return actualSim;
    }

    protected LinkedHashSet<AtarigoSimulationResult> getResults(UCTNode node) {
        return simulations.get(node);
    }

    protected void saveSimulations(MultivaluedHashMap<UCTNode, AtarigoSimulationResult> simulations, UCTNode node,
            GroupBoard board, UCTResult res) {
        simulations.addValue(node, new AtarigoSimulationResult(res, board, node));
    }

    protected void saveSimulations(UCTNode node, UCTBoard board, UCTResult res) {
    }

    /**
     * The editor is committed in finally so the edit is closed even when addMove throws.
     */
    Node appendMove(Game g, Variation var, UCTBoard board, int pos, int color) {
        GameEditor edit = g.getBackgroundEditor();
        try {
            return board.addMove(edit, var, pos, color);
        } finally {
            edit.commit();
        }
    }

    /**
     * Writes the node's move with a statistics comment, then each existing child into a new
     * variation, recursing depth first, then any saved simulation results for the node.
     */
    void writeNode(Game g, Variation var, UCTBoard board, UCTNode node) {
        // Nodes with pos 0 or less, such as a root, get no move or comment, only their children
        // and results.
        if (node.pos > 0) {
            Node n = appendMove(g, var, board, node.pos, node.color);
            GameEditor edit = g.getBackgroundEditor();
            try {
                ValueComment vc = new ValueComment();
                String ctxt = "visits: " + node.getVisits() + " " + node.getChildCount() + " " + node.getWinrate()
                        + "\nall created: " + node.allCreated + "\n win: " + node.isWin() + " loss:" + node.isLoss();
                if (node.parent != null && node.parent.raveWins != null) {
                    ctxt += "\nrave " + node.parent.raveWins[node.pos];
                }
                vc.setComment(ctxt);
                edit.editProperty(n, vc);
            } finally {
                edit.commit();
            }
        }
        if (node.child != null) {
            // Taken once before the loop so every child variation branches from the same node.
            Node varRoot = var.getNodeAt(var.getChildCount() - 1);
            for (int i = 0; i < node.child.length; i++) {
                UCTNode n = node.child[i];
                if (n != null) {
                    Node newNode;
                    Variation newRoot = null; 
                    GameEditor edit = g.getBackgroundEditor();
                    try {
                        newNode = edit.editAddVariation(varRoot, null, false);
                        newRoot = newNode.getParentVariation();
                    } finally {
                        edit.commit();
                    }
                    writeNode(g, newRoot, board, n);
                }
            }
        }
        LinkedHashSet<AtarigoSimulationResult> res = getResults(node);
        if (res != null) {
            for (AtarigoSimulationResult result : res) {
                result.saveToVariation(g, var, board);
            }
        }
    }

    /**
     * Replays the board's move history on the main line before adding the search tree, so the tree
     * continues from the searched position.
     */
    public Game createGame(UCTNode root, UCTBoard board) {
        Game g = new Game(board.getXSize(), board.getYSize());
        for (int i = 0; i < board.moves; i++) {
            appendMove(g, g.getRoot(), board, board.getHistory(i), board.getHistoryColor(i));
        }
        writeNode(g, g.getRoot(), board, root);
        return g;
    }

    /**
     * Empty overload; output is produced only by the PrintStream version.
     */
    public void print(UCTBoard board, UCTNode root) {
    }

    public void print(PrintStream out, UCTBoard board, UCTNode root) {
        // The header and the no-children notice go to System.err, while the grid goes to out.
        System.err.println("sims " + actualSim + " " + root.visits + " " + root.color + " " + (double) root.wins
                / (double) root.visits);
        UCTNode[][] res = new UCTNode[board.getXSize()][board.getYSize()];
        UCTNode childs[] = root.child;
        if (childs == null) {
            System.err.println("No childs.");
            return;
        }
        System.err.println("Node " + root.isLoss() + " " + root.isWin() + " " + root.childCount + " " + root.allCreated
                + " " + root.childUsed + " " + root.lossCount);
        for (int i = 0; i < childs.length; i++) {
            UCTNode n = childs[i];
            if (n != null) {
                // Children whose position is not on the board, such as a pass, are left out of the
                // grid.
                BoardPosition pos = board.getBoardPosition(n.pos);
                if (pos.isBoard()) {
                    res[pos.getX()][pos.getY()] = n;
                }
            }
        }
        out.println();
        // Each board row prints two lines: the first shows match value, stone mark, visits and a
        // marker (! win, ? loss, * all created), the second the root's rave value and the win rate
        // in percent, e.g. 0.537 prints as 53.
        for (int cy = 0; cy < board.getYSize(); cy++) {
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (int cx = 0; cx < board.getXSize(); cx++) {
                UCTNode n = res[cx][cy];
                float rave = 0;
                if (root.raveWins != null) {
                    rave = root.raveWins[board.getIndex(cx, cy)];
                }
                int color = board.getMoveColor(cx, cy);
                String mch = ".";
                if (color == 1)
                    mch = "#";
                else if (color == 2)
                    mch = "*";
                if (n == null) {
                    sb1.append(String.format("|  %s       ", mch));
                    sb2.append(String.format(":%6d    ", (int) rave));
                } else {
                    int mm = board.getMatch(cx, cy);
                    String ch = " ";
                    if (n.isWin())
                        ch = "!";
                    else if (n.isLoss())
                        ch = "?";
                    else if (n.allCreated)
                        ch = "*";
                    sb1.append(String.format("|%d %s%6d%s", mm, mch, n.getVisits(), ch));
                    sb2.append(String.format(":%6d %3d", (int) rave, (int) (100.0 * n.getWinrate())));
                }
            }
            out.println(sb1.toString());
            out.println(sb2.toString());
        }
        out.println();
    }

}
