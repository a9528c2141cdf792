/*
 * Plays atarigo between Monte Carlo tree search players and runs tournaments that compare
 * heuristic settings. playGame drives one game on a shared board: each turn it searches with the
 * side to move's own work board and parameters, then applies the chosen move until makeGoalMove
 * reports a result. roundRobin pairs players from two arrays and adds its per-round counts into
 * win and game tables that several threads share, printing the table under the same lock. The
 * testRoundrobin methods build variants of the heuristic settings from getMods lists applied
 * through testModMult or testModAdd, then start eight threads over those shared tables. main plays
 * one printed self-play game.
 */
package net.alromex.engine.atarigo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.mc.UCTBoard;
import net.alromex.engine.mc.UCTResult;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.property.ValueSetup;

public class Main {

    /**
     * Passed as the limit to every board built here; UCTBoardAtarigo maps a limit of 0 to
     * RuleSet.ATARIGO1.
     */
    int atariLimit = 0;

    /**
     * Turns the search tree under node into an SGF game and writes it to a file named after
     * board.moves, so each move writes its own file; write errors are logged, not thrown.
     */
    public void writeFile(UCTSearch search, UCTNodeAtarigo node, UCTBoardAtarigo board) {
        Game g = search.createGame(node, board);
        SGFFile file = new SGFFile(g);
        try {
            file.writeFile(new File("/home/player/monte/test_" + board.moves + ".sgf"), true);
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * board is the real game, while bBoard and wBoard are the work boards handed to the searches
     * for the side to move. The loop returns the first nonzero value from a move, which roundRobin
     * reads as 1 for a black win and 2 for a white win.
     */
    int playGame(UCTBoardAtarigo board,
            UCTBoardAtarigo bBoard, UCTSearch.SearchParam bpar,
            UCTBoardAtarigo wBoard, UCTSearch.SearchParam wpar, boolean printBoard,
            final boolean writeSGF) {
        // Half the board size decides the opening setup: square boards of 8x8 and larger, the 9x9
        // board among them (hx 4), get the start stones.
        int hx = board.getXSize() / 2;
        int hy = board.getYSize() / 2;

        if (hx == hy && hx >= 4) {
            // Applies setup placements 0 to 3 through makeGoalMove and ignores their results.
            for (int ct = 0; ct < 4; ct++) {
                board.makeGoalMove(Game.atarigoStartSetup(board, ct));
            }
        }

        long startTime = System.currentTimeMillis();

        int res = 0;
        // print goes to System.err, and saveSimulations stores only when writeSGF is set, so
        // tournament games store nothing.
        UCTSearch search = new UCTSearch() {

            @Override
            public void print(UCTBoard b, UCTNode root) {
                print(System.err, b, root);
            }

            @Override
            public void saveSimulations(UCTNode node, UCTBoard b, UCTResult res) {
                if (writeSGF) {
                    saveSimulations(simulations, node, b, res);
                }
            }
        };
        // The loop has no other exit than the return below, taken once a move yields a nonzero
        // result.
        while (true) {
            // nextToPlay 1 selects black's work board and parameters, any other value selects
            // white's.
            UCTBoardAtarigo workBoard = board.nextToPlay
                    == 1 ? bBoard : wBoard;
            UCTSearch.SearchParam par = board.nextToPlay
                    == 1 ? bpar : wpar;
            // Each move starts from a new root, so no tree is carried over from the previous move.
            UCTNodeAtarigo root = new UCTNodeAtarigo(board);
            UCTNode node = search.search(board, workBoard, root, par, es);
            // When no move is found or the chosen node is a loss, the search runs again with
            // opponentPass set. The flag goes on a clone, so bpar and wpar given by the caller are
            // not changed for later moves.
            if (node == null || node.isLoss()) {
                par = (UCTSearch.SearchParam) par.clone();
                par.opponentPass = true;
                root = new UCTNodeAtarigo(board);
                node = search.search(board, workBoard, root, par, es);
            }

            if (printBoard) {
                if (node != null) {
                    node.parent.printRave(board);
                }
                // The work board is overwritten with the game position before printing, so the
                // printed tree matches the real board.
                workBoard.copyBoard(board);
                search.print(workBoard, root);
                if (node != null) {
                    search.print(workBoard, node);
                }
            }

            if (writeSGF) {
                writeFile(search, root, board);
            }

            // If even the second search finds nothing, opponentToPlay becomes the result, which
            // ends the game in the opponent's favour.
            if (node == null) {
                res = board.opponentToPlay;
            } else {
                BoardPosition move = node.getBoardPosition(board);
                res = board.makeGoalMove(move.getX(), move.getY());
            }
            if (res != 0) {
                long timeDiff = System.currentTimeMillis() - startTime;
                if (printBoard) {
                    System.err.println("Winner " + res + " in " + timeDiff);
                    System.err.println(board);
                }
                return res;
            } else {
                if (printBoard) {
                    System.err.println();
                    System.err.println(board);
                }
            }
        }
    }

    /**
     * Each round plays every pair players1[c1] against players2[c2], skipping a pair only when
     * both entries are the same object. ww[c1][c2] counts wins of the players1 side: a result of 1
     * when it plays black, and with singleSet false also a result of 2 in the return game where it
     * plays white. Totals are added to wins and games under the lock on wins, so threads sharing
     * those arrays add whole rounds and print whole tables.
     */
    public void roundRobin(boolean singleSet, final int wins[][], final int[][] games, UCTBoardAtarigo board,
            UCTBoardAtarigo[] players1, UCTSearch.SearchParam par1[],
            UCTBoardAtarigo[] players2, UCTSearch.SearchParam par2[], int rounds) {
        // The round counter is increased inside the locked block below.
        for (int cr = 0; cr < rounds;) {
            // Counts for this round only, kept local so games run without holding the lock.
            int[][] ww = new int[players1.length][players2.length];
            int[][] wcnt = new int[players1.length][players2.length];
            for (int c1 = 0; c1 < players1.length; c1++) {
                UCTBoardAtarigo b = players1[c1];
                for (int c2 = 0; c2 < players2.length; c2++) {
                    UCTBoardAtarigo w = players2[c2];
                    if (b != w) {
                        // Every game starts from its own copy of board, so all pairs begin from
                        // the same position.
                        int res = playGame((UCTBoardAtarigo) board.getCopy(), b, par1[c1],
                                w, par2[c2], false, false);
                        wcnt[c1][c2]++;
                        if (res == 1) {
                            ww[c1][c2]++;
                        }
                        if (!singleSet) {
                            res = playGame((UCTBoardAtarigo) board.getCopy(), w, par2[c2],
                                    b, par1[c1], false, false);
                            wcnt[c1][c2]++;
                            if (res == 2) {
                                ww[c1][c2]++;
                            }
                        }
                    }
                }
            }
            synchronized (wins) {
                for (int cb = 0; cb < players1.length; cb++) {
                    for (int cw = 0; cw < players2.length; cw++) {
                        wins[cb][cw] += ww[cb][cw];
                        games[cb][cw] += wcnt[cb][cw];
                    }
                }
                System.err.format(" \n");
                // Column sums over the players2 side, printed as the last line.
                int[] csum = new int[players2.length];
                // One row per players1 entry: for each opponent, total wins and an integer
                // percentage, such as 3 wins in 8 games giving 100 * 3 / 8 = 37%, then the row's
                // total wins.
                for (int cw = 0; cw < players1.length; cw++) {
                    int sum = 0;
                    for (int cl = 0; cl < players2.length; cl++) {
                        int w = wins[cw][cl];
                        sum += w;
                        csum[cl] += w;
                        // a player never meets itself, so its own cell has no games
                        System.err.format("%4d %4d%%", w, games[cw][cl] > 0 ? 100 * w / games[cw][cl] : 0);
                    }
                    System.err.format("     %4d", sum);
                    // The row ends with that player's mult values, prop values and enabled flags
                    // printed as 1 or 0.
                    HeuristicBoardAtarigo.HeuristicsSettings hs =
                            players1[cw].getHeuristicsSettings();
                    System.err.printf(" | ");
                    for (int ct = 0; ct < hs.mult.length; ct++) {
                        System.err.format(" %f", hs.mult[ct]);
                    }
                    System.err.printf(" | ");
                    for (int ct = 0; ct < hs.prop.length; ct++) {
                        System.err.format(" %3d", hs.prop[ct]);
                    }
                    System.err.printf(" | ");
                    for (int ct = 0; ct < hs.enabled.length; ct++) {
                        System.err.format(" %d", hs.enabled[ct] ? 1 : 0);
                    }
                    System.err.format("\n");

                }
                for (int cl = 0; cl < players2.length; cl++) {
                    System.err.format("%4d", csum[cl]);
                }
                System.err.println();
                cr++;
            }
        }
    }

    /**
     * Scales prop[pos] by m: going up shrinks its distance to 255, going down shrinks the value
     * itself. With p 55 and m 0.5, up gives 255 - (int) (0.5 * 200) = 155 and down gives 27; an m
     * between 0 and 1 keeps a value from 0 to 255 in that range.
     */
    public void testProp(HeuristicBoardAtarigo.HeuristicsSettings h, int pos, boolean up, float m) {
        int p = h.prop[pos];
        if (up) {
            p = 255 - (int) (m * (255 - p));
        } else {
            p = (int) (m * p);
        }
        h.prop[pos] = p;
    }

    /**
     * One change to one index of a settings array: a positive dir raises that entry (multiply, add
     * or flip), anything else lowers it. toString prints the index and sign, such as "3+".
     */
    protected class Mod {

        final int pos, dir;

        Mod(int p, int d) {
            pos = p;
            dir = d;
        }

        @Override
        public String toString() {
            return pos + (dir > 0 ? "+" : "-");
        }
    }

    /**
     * For each index in [from, to) adds the single change "+", with tri also "-", and with rec
     * also each pairing with a later index, "+" only or all four sign mixes. With from 0, to 2 and
     * both flags set the list is 0+, 0-, 0+1+, 0+1-, 0-1+, 0-1-, 1+, 1-: eight entries.
     */
    protected ArrayList<Mod[]> getMods(int from, int to, boolean tri, boolean rec) {
        ArrayList<Mod[]> all = new ArrayList<Mod[]>();
        for (int ct = from; ct < to; ct++) {
            Mod m1 = new Mod(ct, 1);
            Mod m2 = new Mod(ct, -1);
            all.add(new Mod[]{m1});
            if (tri) {
                all.add(new Mod[]{m2});
            }
            if (rec) {
                for (int cc = ct + 1; cc < to; cc++) {
                    Mod m3 = new Mod(cc, 1);
                    Mod m4 = new Mod(cc, -1);
                    all.add(new Mod[]{m1, m3});
                    if (tri) {
                        all.add(new Mod[]{m1, m4});
                        all.add(new Mod[]{m2, m3});
                        all.add(new Mod[]{m2, m4});
                    }
                }
            }
        }
        return all;
    }

    /**
     * Multiplies or divides each listed index by s, then multiplies m element by element with mm
     * when mm is given. That loop runs over m.length, so mm needs at least as many entries as m.
     */
    public void testModMult(double[] m, double[] mm, Mod[] mod, double s) {
        for (Mod md : mod) {
            if (md.dir > 0) {
                m[md.pos] *= s;
            } else {
                m[md.pos] /= s;
            }
        }
        if (mm != null) {
            for (int ct = 0; ct < m.length; ct++) {
                m[ct] *= mm[ct];
            }
        }
    }

    /**
     * Compound assignment on an int truncates: with s 1.2, 100 becomes 101 going up and 98 going
     * down. mm is added over its own length, so m must be at least that long.
     */
    public void testModAdd(int[] m, double[] mm, Mod[] mod, double s) {
        for (Mod md : mod) {
            if (md.dir > 0) {
                m[md.pos] += s;
            } else {
                m[md.pos] -= s;
            }
        }
        if (mm != null) {
            for (int ct = 0; ct < mm.length; ct++) {
                m[ct] += mm[ct];
            }
        }
    }

    /**
     * Same truncation as for addition: with s 1.5, 100 becomes 150 going up and 66 going down.
     */
    public void testModMult(int[] m, double[] mm, Mod[] mod, double s) {
        for (Mod md : mod) {
            if (md.dir > 0) {
                m[md.pos] *= s;
            } else {
                m[md.pos] /= s;
            }
        }
        if (mm != null) {
            for (int ct = 0; ct < mm.length; ct++) {
                m[ct] *= mm[ct];
            }
        }
    }

    /**
     * Flips the flag of each "+" change; "-" changes have no effect on booleans.
     */
    public void testModMult(boolean[] m, Mod[] mod) {
        for (Mod md : mod) {
            if (md.dir > 0) {
                m[md.pos] = !m[md.pos];
            }
        }
    }

    private void printMods(Mod[] m) {
        for (Mod m1 : m) {
            System.err.print(m1.toString());
        }
        System.err.println();
    }

    /**
     * Every mult index and pair of indexes is tried in both directions with factor 1.5, and the
     * empty Mod array added last is the unchanged baseline row. The two reference parameters get
     * (100 * ct + 300) * 500 / 100 in their second argument, 1500 and 2000, against 500 for each
     * variant.
     */
    void testRoundrobinParam() {
        ArrayList<Mod[]> mods = getMods(0, HeuristicBoardAtarigo.MULT_COUNT, true, true);
        mods.add(new Mod[0]);

        double[] mm = {1, 1, 1};
        final int modSize = mods.size(), refSize = 2;
        final UCTSearch.SearchParam[] parMod = new UCTSearch.SearchParam[modSize];
        final UCTSearch.SearchParam[] parRef = new UCTSearch.SearchParam[refSize];
        for (Mod[] m : mods) {
            printMods(m);
        }
        long baseTime = 500;
        for (int ct = 0; ct < refSize; ct++) {
            parRef[ct] = new UCTSearch.SearchParam(200000, (100 * ct + 300) * baseTime / 100, false);
        }
        for (int ct = 0; ct < modSize; ct++) {
            parMod[ct] = new UCTSearch.SearchParam(200000, baseTime, false);
        }

        final int[][] wins = new int[modSize][refSize], games = new int[modSize][refSize];

        // Eight threads each build their own boards but add into the same wins and games arrays
        // and read the same parameter arrays; each plays 200 rounds, and this method returns
        // without waiting for them.
        for (int cc = 0; cc < 8; cc++) {
            Runnable r = new Runnable() {

                public void run() {
                    UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);
                    UCTBoardAtarigo[] modPlayers = new UCTBoardAtarigo[modSize];
                    UCTBoardAtarigo[] refPlayers = new UCTBoardAtarigo[refSize];
                    for (int ct = 0; ct < modSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        testModMult(h.mult, mm, mods.get(ct), 1.5);
                        b.setHeuristicsSettings(h);
                        modPlayers[ct] = b;
                    }
                    for (int ct = 0; ct < refSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        // Reference players set mult[0] to 1.0 and keep their other settings.
                        h.mult[0] = 1.0;
                        b.setHeuristicsSettings(h);
                        refPlayers[ct] = b;
                    }
                    roundRobin(false, wins, games, board,
                            modPlayers, parMod,
                            refPlayers, parRef, 200);
                }
            };
            new Thread(r).start();
        }
    }

    void testRoundrobinParam2() {
        // Only index 6 in the "+" direction, plus the baseline; adding 1.2 to an int entry raises
        // prop[6] by 1.
        ArrayList<Mod[]> mods = getMods(6, 7, false, false);
        mods.add(new Mod[0]);
        final int modSize = mods.size(), refSize = 2;
        final UCTSearch.SearchParam[] parMod = new UCTSearch.SearchParam[modSize];
        final UCTSearch.SearchParam[] parRef = new UCTSearch.SearchParam[refSize];
        for (Mod[] m : mods) {
            printMods(m);
        }
        long baseTime = 200;
        for (int ct = 0; ct < refSize; ct++) {
            // References get 500 and 700 in the second argument against 200 for the variants.
            parRef[ct] = new UCTSearch.SearchParam(200000, (100 * ct + 250) * baseTime / 100, false);
        }
        for (int ct = 0; ct < modSize; ct++) {
            parMod[ct] = new UCTSearch.SearchParam(200000, baseTime, false);
        }

        final int[][] wins = new int[modSize][refSize], games = new int[modSize][refSize];

        for (int cc = 0; cc < 8; cc++) {
            Runnable r = new Runnable() {

                public void run() {
                    UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);
                    UCTBoardAtarigo[] modPlayers = new UCTBoardAtarigo[modSize];
                    UCTBoardAtarigo[] refPlayers = new UCTBoardAtarigo[refSize];
                    for (int ct = 0; ct < modSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        testModAdd(h.prop, null, mods.get(ct), 1.2f);
                        b.setHeuristicsSettings(h);
                        modPlayers[ct] = b;
                    }
                    for (int ct = 0; ct < refSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        h.mult[0] = 1.0;
                        b.setHeuristicsSettings(h);
                        refPlayers[ct] = b;
                    }
                    roundRobin(false, wins, games, board,
                            modPlayers, parMod,
                            refPlayers, parRef, 200);
                }
            };
            new Thread(r).start();
        }
    }

    void testRoundrobinParam3() {
        // Each heuristic index gets one "+" change, which flips its enabled flag; a combined entry
        // flips indexes 3, 4, 9, 11 and 12 together, next to the unchanged baseline.
        ArrayList<Mod[]> mods = getMods(0, HeuristicBoardAtarigo.HEUR_COUNT, false, false);
        mods.add(new Mod[0]);
        mods.add(new Mod[]{new Mod(3, 1), new Mod(4, 1), new Mod(9, 1),
                    new Mod(11, 1), new Mod(12, 1)});
        final int modSize = mods.size(), refSize = 3;
        final UCTSearch.SearchParam[] parMod = new UCTSearch.SearchParam[modSize];
        final UCTSearch.SearchParam[] parRef = new UCTSearch.SearchParam[refSize];
        for (Mod[] m : mods) {
            printMods(m);
        }
        long baseTime = 50;
        for (int ct = 0; ct < refSize; ct++) {
            // (50 * ct + 250) * 50 / 100 gives 125, 150 and 175 for the three references against
            // 50 for the variants.
            parRef[ct] = new UCTSearch.SearchParam(200000, (50 * ct + 250) * baseTime / 100, false);
        }
        for (int ct = 0; ct < modSize; ct++) {
            parMod[ct] = new UCTSearch.SearchParam(200000, baseTime, false);
        }

        final int[][] wins = new int[modSize][refSize], games = new int[modSize][refSize];

        for (int cc = 0; cc < 8; cc++) {
            Runnable r = new Runnable() {

                public void run() {
                    UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);
                    UCTBoardAtarigo[] modPlayers = new UCTBoardAtarigo[modSize];
                    UCTBoardAtarigo[] refPlayers = new UCTBoardAtarigo[refSize];
                    for (int ct = 0; ct < modSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        testModMult(h.enabled, mods.get(ct));
                        b.setHeuristicsSettings(h);
                        modPlayers[ct] = b;
                    }
                    for (int ct = 0; ct < refSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();
                        h.mult[0] = 1.0;
                        b.setHeuristicsSettings(h);
                        refPlayers[ct] = b;
                    }
                    roundRobin(false, wins, games, board,
                            modPlayers, parMod,
                            refPlayers, parRef, 200);
                }
            };
            new Thread(r).start();
        }
    }

    /**
     * Eight players with the per-player first arguments from simu1 meet each other, the same
     * arrays serving as both sides. singleSet is true, but since both orders of each pair occur,
     * every pair still plays once with each colour.
     */
    void testRoundrobinLevels() {
        int[] simu1 = new int[]{40, 100, 25, 270, 910, 1350, 1250, 2300};

        final int modSize = 8;
        final UCTSearch.SearchParam[] parMod = new UCTSearch.SearchParam[modSize];
        for (int ct = 0; ct < modSize; ct++) {
            parMod[ct] = new UCTSearch.SearchParam(simu1[ct], 10000, false);
        }

        final int[][] wins = new int[modSize][modSize], games = new int[modSize][modSize];

        for (int cc = 0; cc < 8; cc++) {
            Runnable r = new Runnable() {

                public void run() {
                    UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);
                    UCTBoardAtarigo[] modPlayers = new UCTBoardAtarigo[modSize];
                    for (int ct = 0; ct < modSize; ct++) {
                        UCTBoardAtarigo b = (UCTBoardAtarigo) board.getCopy();
                        HeuristicBoardAtarigo.HeuristicsSettings h = b.getHeuristicsSettings();

                        // level runs 0, 2 up to 14, and each flag turns on once level passes its
                        // threshold: player 0 has all off, player 1 (level 2) only those above 1,
                        // player 7 (level 14) all on.
                        int level = 2 * ct;
                        h.setHeuristics(level > 11, level > 3, level > 5, level > 7, level > 11,
                                level > 7, level > 9, level > 1, level > 1, level > 1, level > 9, level > 1);
                        b.setHeuristicsSettings(h);
                        modPlayers[ct] = b;
                    }
                    roundRobin(true, wins, games, board,
                            modPlayers, parMod,
                            modPlayers, parMod, 200);
                }
            };
            new Thread(r).start();
        }
    }
    /**
     * One cached pool shared by every search started from this class, across all tournament
     * threads.
     */
    private static ExecutorService es = Executors.newCachedThreadPool();

    /**
     * Both colours use the same parameter object but separate work boards, with printing on and no
     * SGF output.
     */
    void selfPlay() {
        UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);

        UCTBoardAtarigo bBoard = (UCTBoardAtarigo) board.getCopy(), wBoard = (UCTBoardAtarigo) board.getCopy();
        UCTSearch.SearchParam par = new UCTSearch.SearchParam(10000000, 10000, false, 8);
        playGame(board, bBoard, par, wBoard, par, true, false);
    }

    /**
     * Steps through the nodes of the first game's root variation in order, applying any setup
     * before any move on the same node and printing the board before each move. The colour check
     * runs only with assertions enabled; read and parse errors are logged.
     */
    public void replayGame(String name) {
        try {
            UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);

            SGFFile file = new SGFFile();
            file.readFile(new File(name));

            Game g = file.getGame(0);
            Variation root = g.getRoot();
            for (int ct = 0; ct < root.getChildCount(); ct++) {
                Node n = root.getNodeAt(ct);
                ValueSetup vs = n.getValueSetup();
                if (vs != null) {
                    board.replaySetup(vs);
                }
                BoardMove bm = n.getBoardMove();
                if (bm != null) {
                    board.printBoard(System.err);
                    BoardPosition pos = bm.getPosition();
                    System.err.println("move " + bm.getColor() + " " + pos);
                    assert (board.nextToPlay == bm.getColor());
                    board.makeMove(pos);
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SGFReadError ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void main(String[] args) {
        Main m = new Main();
        m.selfPlay();
    }
}
