package net.alromex.sgf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.property.FamilyComment;
import net.alromex.sgf.property.FamilyInfo;
import net.alromex.sgf.property.FamilyMarkup;
import net.alromex.sgf.property.FamilyMove;
import net.alromex.sgf.property.FamilySetup;
import net.alromex.sgf.property.FamilyTerritory;
import net.alromex.sgf.property.FamilyUnknown;
import net.alromex.sgf.property.ValueComment;
import net.alromex.sgf.property.ValueInfo;
import net.alromex.sgf.property.ValueMark;
import net.alromex.sgf.property.ValueMove;
import net.alromex.sgf.property.ValueSetup;
import net.alromex.sgf.property.ValueTerritory;
import net.alromex.sgf.property.ValueUnknown;

/**
 * One SGF node: at most one value per property family. Its children are the variations that
 * branch after it.
 */
public class Node extends Location {
    /**
     * Keyed by family, so a second value of a family replaces the first and keeps the first one's
     * place in the order.
     */
    private final LinkedHashMap<FamilyDef, FamilyValue> values = new LinkedHashMap<>();

    public Node() {
    }

    /**
     * A detached node holding one value.
     */
    public Node(FamilyValue value) {
        setValue(value);
    }

    /**
     * @return the value of that family, or null
     */
    public FamilyValue getFamilyValue(FamilyDef family) {
        return values.get(family);
    }

    /**
     * The values in the order they were set.
     */
    public Collection<FamilyValue> getValues() {
        // A copy, so callers may change the node while iterating.
        return new ArrayList<>(values.values());
    }

    void setValue(FamilyValue value) {
        // The replaced value keeps its own node link; only the new value is linked here.
        values.put(value.getFamily(), value);
        value.setNode(this);
    }

    void clearValues() {
        // Values are unlinked before the map is emptied so none still points at this node.
        for (FamilyValue v : values.values()) v.setNode(null);
        values.clear();
    }

    public Variation getParentVariation() {
        return (Variation) getParent();
    }

    /**
     * @return true when the node holds no property value
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    public ValueSetup getValueSetup() {
        // The cast holds as long as each family stores only its own value class; the other typed
        // getters rely on the same rule.
        return (ValueSetup) values.get(FamilySetup.getFamilySetup());
    }

    public ValueMove getValueMove() {
        return (ValueMove) values.get(FamilyMove.getFamilyMove());
    }

    /**
     * @return the move of the node, or null
     */
    public BoardMove getBoardMove() {
        ValueMove vm = getValueMove();
        // Null both for a node without a move and for a move value holding no move.
        return vm == null ? null : vm.getMove();
    }

    public ValueInfo getValueInfo() {
        return (ValueInfo) values.get(FamilyInfo.getFamilyInfo());
    }

    public ValueUnknown getValueUnknown() {
        return (ValueUnknown) values.get(FamilyUnknown.getFamilyUnknown());
    }

    public ValueMark getValueMark() {
        return (ValueMark) values.get(FamilyMarkup.getFamilyMarkup());
    }

    public ValueTerritory getValueTerritory() {
        return (ValueTerritory) values.get(FamilyTerritory.getFamilyTerritory());
    }

    public ValueComment getValueComment() {
        return (ValueComment) values.get(FamilyComment.getFamilyComment());
    }
}
