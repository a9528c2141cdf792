/*
 * Answers GTP play and genmove on top of the default processor. genmove replays the game history
 * into a fresh playout board and runs a search bounded by the iteration count and, when positive,
 * a per-move time limit. It dumps tree and ownership statistics to standard error and returns the
 * best move, or null when the search advises resigning.
 */
package net.alromex.engine.go;

import net.alromex.engine.board.GroupBoard;
import net.alromex.gtp.engine.GtpDefaultProcessor;
import net.alromex.sgf.BoardPosition;

public class GtpHactarEngine extends GtpDefaultProcessor {
	private int maxIterations;
	private int maxMoveTime;
	
	protected GamePolicy policy = new GamePolicy();	

	public GtpHactarEngine(int iterations, int maxTime) {
		maxIterations = iterations;
		maxMoveTime = maxTime;
	}

	@Override
	protected boolean play(BoardPosition pos, int color) {
		// The move is tried on a copy first, with the pass makeMove inserts when the other colour
		// is to play.
		GroupBoard test = board.clone();
		if (color != test.nextToPlay) test.makeMove(GroupBoard.PASS_POS);
		if (!test.isLegalMove(pos)) return false;
		return super.play(pos, color);
	}

	@Override
	protected BoardPosition genmove(int color, StringBuilder out) {
		// A new search per move, so no tree is kept between moves.
		BestMoveSearch search = new BestMoveSearch(board, komi);
		PlayoutBoard startPos = search.createPlayout();

		for (int ct = 0; ct < board.moves; ct++) {
			startPos.makeMove(board.getHistory(ct));
		}
		startPos.printBoard(System.err);
		
		TreeNode root = search.createRoot(startPos);

		BestMoveSearchResult sres = new BestMoveSearchResult();
		
		// Zero deadline means no time limit, only the iteration count.
		long deadline = (maxMoveTime <= 0) ? 0 : System.currentTimeMillis() + maxMoveTime;
		TreeNode best = search.search(System.err, root, maxIterations, deadline, sres, policy);

		// Prints the main line at least 4 moves deep, and deeper while nodes have a twentieth of
		// the iterations.
		search.printNodeTree(System.err, maxIterations / 20, 4);
		search.printOwnerMap(System.err, "", root, root);

		root.printNode(search, System.err, "", TreeNode.PRINT_WIN);
		root.printNode(search, System.err, "", TreeNode.PRINT_SCORE);
		root.printNode(search, System.err, "", TreeNode.PRINT_PRIORI);
		root.printNode(search, System.err, "", TreeNode.PRINT_AMAF);

		BoardPosition pos = startPos.getBoardPosition(best.pos);

		String posTxt = pos.toGtpPos(startPos);
		
		if (sres.isResign()) {
			System.err.println("Resigned, best attempt " + posTxt);
			return null;
		}		
		System.err.println("Played " + posTxt);
		return pos;
	}

}
