/*
 * Checks the natural order of SourceProp and the lookup of type order.
 */
package net.alromex.sgf.search.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SourcePropTest {

    @Test
    void ordersByPriorityThenTypeThenDisabled() {
        SourceProp pro = new SourceProp("PRO", 5);
        SourceProp ama = new SourceProp("AMA", 5);
        SourceProp proOff = new SourceProp("PRO", 5, true);
        SourceProp misc = new SourceProp("MISC", 9);
        List<SourceProp> l = new ArrayList<>(Arrays.asList(misc, proOff, pro, SourceProp.unknown, ama));
        Collections.sort(l);
        // unknown sorts first; at priority 5, AMA comes before PRO by type order and the disabled
        // PRO after the enabled one; priority 9 comes last.
        assertEquals(Arrays.asList(SourceProp.unknown, ama, pro, proOff, misc), l);
        assertEquals(8, SourceProp.getTypeOrder("AMASTRONG"));
        assertEquals(4, SourceProp.getTypeOrder("TSUMEGO"));
        // An unlisted type gets -1.
        assertEquals(-1, SourceProp.getTypeOrder("KIFU"));
    }
}
