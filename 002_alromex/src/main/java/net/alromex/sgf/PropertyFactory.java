package net.alromex.sgf;

import net.alromex.sgf.property.FamilyComment;
import net.alromex.sgf.property.FamilyFigure;
import net.alromex.sgf.property.FamilyInfo;
import net.alromex.sgf.property.FamilyMarkup;
import net.alromex.sgf.property.FamilyMove;
import net.alromex.sgf.property.FamilyRoot;
import net.alromex.sgf.property.FamilySetup;
import net.alromex.sgf.property.FamilyTerritory;
import net.alromex.sgf.property.FamilyUnknown;

/**
 * Finds the property of an SGF id across all families.
 */
public class PropertyFactory {
    /**
     * Searched in this order, so the first family that knows an id owns it.
     */
    private static final FamilyDef[] families = {
        FamilyRoot.getFamilyRoot(), FamilyInfo.getFamilyInfo(), FamilyMove.getFamilyMove(),
        FamilySetup.getFamilySetup(), FamilyMarkup.getFamilyMarkup(), FamilyComment.getFamilyComment(),
        FamilyTerritory.getFamilyTerritory(), FamilyFigure.getFamilyFigure(),
    };

    private PropertyFactory() {
    }

    /**
     * @return the property of that id; an id no family knows gets a text property of the family
     *         of unknown properties, so it is kept as read
     */
    public static GenericProperty getProperty(String id) {
        for (FamilyDef f : families) {
            GenericProperty p = f.getProperty(id);
            if (p != null) return p;
        }
        // Last, so a known id is never taken as unknown.
        return FamilyUnknown.getFamilyUnknown().getProperty(id);
    }
}
