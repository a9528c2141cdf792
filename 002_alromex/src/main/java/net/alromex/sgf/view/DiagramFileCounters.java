package net.alromex.sgf.view;

import java.io.Serializable;

import net.alromex.sgf.Game;
import net.alromex.sgf.Location;
import net.alromex.sgf.Node;
import net.alromex.sgf.Variation;
import net.alromex.sgf.property.ValueFigure;
import net.alromex.sgf.property.FamilyFigure;

/**
 * Numbering of the figures of a game, continuing from the previous game's counters of the file.
 */
public class DiagramFileCounters implements Serializable {
    private final int firstFigure;
    private final int figureCount;

    /**
     * @param prev counters of the previous game, null for the first game
     */
    public DiagramFileCounters(DiagramFileCounters prev, Game g) {
        // The first game starts at 1. If the previous game started at 4 with 3 figures, this game
        // starts at 7.
        firstFigure = prev == null ? 1 : prev.getNextFigure();
        figureCount = countFigures(g.getRoot());
    }

    private static int countFigures(Variation var) {
        int cnt = 0;
        // Walks the nodes of var and recurses into every child variation, so figures in side
        // variations count too.
        for (int ct = 0; ct < var.getChildCount(); ct++) {
            Node n = var.getNodeAt(ct);
            ValueFigure f = (ValueFigure) n.getFamilyValue(FamilyFigure.getFamilyFigure());
            if (f != null && f.isStartFigure()) cnt++;
            for (int cv = 0; cv < n.getChildCount(); cv++) {
                Location v = n.getChildAt(cv);
                cnt += countFigures((Variation) v);
            }
        }
        return cnt;
    }

    /**
     * @return number of the game's first figure
     */
    public int getFirstFigure() {
        return firstFigure;
    }

    /**
     * @return number the next game's first figure gets
     */
    public int getNextFigure() {
        // A game with no figures passes its own first number on unchanged.
        return firstFigure + figureCount;
    }
}
