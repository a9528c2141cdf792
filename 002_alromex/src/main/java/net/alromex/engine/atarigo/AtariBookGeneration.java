/*
 * Plays one Atari Go game on a 9×9 board with UCT search, as a step toward an opening book.
 * buildBook creates the board and a working copy of it, then calls playGame. playGame places four
 * start stones and runs up to four search rounds, each making the chosen move on the main board.
 * The working board only receives copies of the position for printing. A game ends early on a
 * nonzero result from makeGoalMove, or with opponentToPlay as the result when search returns no
 * node.
 */
package net.alromex.engine.atarigo;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;

/**
 * Generate a book of opening moves for Atari Go board.
 */
public class AtariBookGeneration {

    int atariLimit = 0;

    boolean printBoard = true;

    int playGame(UCTBoardAtarigo board, UCTBoardAtarigo wBoard, UCTSearch.SearchParam par) {

        for (int ct = 0; ct < 4; ct++) {
            board.makeGoalMove(Game.atarigoStartSetup(board, ct));
        }

        long startTime = System.currentTimeMillis();

        UCTSearch search = new UCTSearch();
        for (int ct = 0; ct < 4; ct++) {
            // Each round searches from a new root built from the current position, so no tree is
            // reused between moves.
            UCTNodeAtarigo root = new UCTNodeAtarigo(board);
            UCTNode node = search.search(board, wBoard, root, par, null);
            System.err.println("Simulation " + search.getActualSim());
            // On a null or losing node, the modified parameter object stays in par, so every later
            // round also lets the opponent pass.
            if (node == null || node.isLoss()) {
                // Retry allowing the opponent to pass
                par = (UCTSearch.SearchParam) par.clone();
                par.opponentPass = true;
                root = new UCTNodeAtarigo(board);
                node = search.search(board, wBoard, root, par, null);
            }
            if (printBoard) {
                wBoard.copyBoard(board);
                search.print(wBoard, root);
                if (node != null) {
                    search.print(wBoard, node);
                }
            }
            int res;
            // With no move found, the result is whatever opponentToPlay holds.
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
            }
            if (printBoard) {
                System.err.println();
                System.err.println(board);
            }
        }
        // Zero means all four rounds ended with no winner.
        return 0;
    }

    /**
     * Build entire book.
     */
    public void buildBook() {
        UCTBoardAtarigo board = new UCTBoardAtarigo(9, 9, atariLimit);
        UCTBoardAtarigo wBoard = (UCTBoardAtarigo)
                board.getCopy();
        UCTSearch.SearchParam par = new UCTSearch.SearchParam(1000000 * 2, 1000000, false);
        playGame(board, wBoard, par);
    }

    public static void main(String argc[]) {
        AtariBookGeneration gen = new AtariBookGeneration();
        gen.buildBook();
    }

}
