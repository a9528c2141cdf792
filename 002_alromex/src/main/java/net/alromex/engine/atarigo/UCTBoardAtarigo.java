/*
 * Atarigo board for the tree search that picks its rule set from the capture limit, copies itself
 * for searches and lists the empty points where a move is illegal.
 */
package net.alromex.engine.atarigo;

import java.util.HashSet;
import java.util.Set;

import net.alromex.engine.board.RuleSet;
import net.alromex.engine.mc.UCTBoard;
import net.alromex.sgf.BoardPosition;

public final class UCTBoardAtarigo extends HeuristicBoardAtarigo {

    public UCTBoardAtarigo(int xs, int ys, int limit) {
        // A limit above 4 selects ATARIGO5, 2 to 4 selects ATARIGO3 and anything lower selects
        // ATARIGO1; a limit of 3 gives ATARIGO3.
        super(limit > 4 ? RuleSet.ATARIGO5 : (limit > 1 ? RuleSet.ATARIGO3 : RuleSet.ATARIGO1), xs, ys, limit);
    }

    public UCTBoardAtarigo(UCTBoardAtarigo parent) {
        super(parent);
    }

    @Override
    public UCTBoard getCopy() {
        return new UCTBoardAtarigo(this);
    }

    @Override
    public Set<BoardPosition> getInvalidPositions() {
        HashSet<BoardPosition> inv = new HashSet<BoardPosition>();
        for (int cx = 0; cx < sizeX; cx++) {
            for (int cy = 0; cy < sizeY; cy++) {
                int pos = getIndex(cx, cy);
                if (state[pos] == 0 &&
                        !isLegalMove(pos)
                        ) {
                    inv.add(BoardPosition.getPosition(cx, cy));
                }
            }
        }
        return inv;
    }
}
