/*
 * Records one UCT search outcome so it can be replayed into an SGF tree. The constructor keeps a
 * clone of the result, a copy of the board's move history and the search node. saveToVariation
 * then writes that line as a new variation through the game's background editor.
 */
package net.alromex.engine.atarigo;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.mc.UCTResult;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameEditor;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.Variation;
import net.alromex.sgf.property.ValueComment;

/**
 * Simulation result from UCT search with the move history leading to it.
 */
public class AtarigoSimulationResult {

    final UCTResult result;
    final short[] history;
    final UCTNode node;

    AtarigoSimulationResult(UCTResult r, GroupBoard board, UCTNode n) {
        result = (UCTResult) r.clone();
        history = board.getHistoryCopy();
        node = n;
    }

    public void saveToVariation(Game g, Variation var, GroupBoard board) {
        GameEditor edit = g.getBackgroundEditor();
        // Last node of the variation
        Node varRoot = var.getNodeAt(var.getChildCount() - 1);
        try {
            Node nn = edit.editAddVariation(varRoot, null, false);
            ValueComment vcSimu = new ValueComment();
            String resultTxt = result.toString();
            vcSimu.setComment(resultTxt);
            edit.editPropertyChange(nn, vcSimu);
            Variation newRoot = nn.getParentVariation();
            // Replay starts after node.initialMoves, with the color opposite node.color, and
            // alternates each move. For example, with initialMoves 3 and a history of length 7,
            // indexes 4 to 6 become three nodes.
            int color = SGFUtil.getAlternateColor(node.color);
            for (int ct = node.initialMoves + 1; ct < history.length; ct++) {
                Node n = board.addMove(edit, newRoot, history[ct], color);
                // A node is labelled where the result's last decision for the moving color equals
                // the history index minus two.
                if (result.getLastDecision()[color] == ct - 2) {
                    edit.editPropertyEditStart(n);
                    ValueComment vc = n.getValueComment();
                    if (vc == null) {
                        vc = new ValueComment();
                    }
                    vc.setComment("First forced");
                    edit.editPropertyChange(n, vc);
                }
                color = SGFUtil.getAlternateColor(color);
            }
        } finally {
            // Commit runs in finally, so edits made before an exception are still committed.
            edit.commit();
        }
    }
}
