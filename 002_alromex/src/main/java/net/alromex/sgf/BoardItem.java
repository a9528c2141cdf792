package net.alromex.sgf;

import net.alromex.sgf.board.BoardLabel;
import net.alromex.sgf.board.BoardMarkup;
import net.alromex.sgf.board.BoardSetup;

/**
 * Content of one point of a Diagram: the stone, a symbol, a label, dimming and territory.
 */
public class BoardItem {
    private BoardSetup stone;
    private BoardMarkup symbol;
    private BoardLabel label;
    private boolean dimmed;
    private int territory;
    /**
     * Kept until setAutoLabel changes it, whatever stone now stands on the point.
     */
    private String autoLabel;

    /**
     * @return the stone on the point, or null; a stone that stands for a move carries its number
     */
    public BoardSetup getStone() {
        return stone;
    }

    public void setStone(BoardSetup stone) {
        this.stone = stone;
    }

    /**
     * @return 0 empty, 1 black, 2 white
     */
    public int getStoneColor() {
        // An empty point reads as 0 without touching the stone.
        return stone == null ? 0 : stone.getColor();
    }

    public BoardMarkup getSymbol() {
        return symbol;
    }

    public void setSymbol(BoardMarkup symbol) {
        this.symbol = symbol;
    }

    public BoardLabel getLabel() {
        return label;
    }

    public void setLabel(BoardLabel label) {
        this.label = label;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    /**
     * @return 0 none, 1 black territory, 2 white territory
     */
    public int getTerritory() {
        return territory;
    }

    public void setTerritory(int color) {
        territory = color;
    }

    /**
     * @return the letter the diagram gave the point when a numbered stone was captured on it, so
     *         that notes can refer to the point; null when it has none
     */
    public String getAutoLabel() {
        return autoLabel;
    }

    public void setAutoLabel(String label) {
        autoLabel = label;
    }

    /**
     * @return true when the stone stands for a move and shows the move's number
     */
    public boolean isViewStoneNumber() {
        // A cached number of 0 or less shows no number, so such a stone counts as not standing for
        // a move.
        return stone != null && stone.getCachedNumber() > 0;
    }

    /**
     * @return what a note names the point by (see Diagram.getReferenceString): its stone, or null
     */
    public Object getReferenceObject() {
        // An empty point returns null, so a note cannot name it through its stone.
        return stone;
    }
}
