/*
 * Checks TextGameFilter against four packed games built from SGF text, the last without game info.
 * The filter helper turns key, relation, value triples into a TextSearchCondition and returns the
 * numbers of the games it keeps, so each assertion lists the expected game numbers.
 */
package net.alromex.sgf.search.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.alromex.protocols.json.search.TextSearchCondition;
import net.alromex.protocols.json.search.TextSearchTerm;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.property.ValueInfo;
import net.alromex.sgf.util.GameData;

class TextGameFilterTest {

    static List<PackedGame<GameData>> games() throws Exception {
        SGFFile f = new SGFFile("(;PB[Cho Chikun]PW[Kobayashi Koichi]DT[1986-05-01,02]EV[Meijin Title])"
            + "(;PB[Kobayashi Koichi]PW[Cho Chikun]HA[3]DT[1990-01-10]EV[Kisei])"
            + "(;PB[Takemiya]PW[Cho Chikun]HA[5]DT[1995-07-01]EV[Honinbo League])(;SZ[19])");
        List<PackedGame<GameData>> l = new ArrayList<>();
        for (int i = 0; i < f.getGameCount(); i++) {
            ValueInfo vi = f.getGame(i).getFirstGameinfo();
            // A game without game info is packed with null info, which the filter must handle.
            l.add(new PackedGame<>(new GameData("games.sgf", i), vi == null ? null : new PackedGameInfo(vi)));
        }
        return l;
    }

    /** Game numbers kept by a filter of (key, relation, value) triples. */
    private static List<Integer> filter(boolean fixColor, Object... krv) throws Exception {
        TextSearchCondition c = new TextSearchCondition();
        c.setFixColor(fixColor);
        // Values stay Objects, so numbers and strings reach the term as given.
        for (int i = 0; i < krv.length; i += 3) {
            TextSearchTerm t = new TextSearchTerm();
            t.setKey((String) krv[i]);
            t.setRelation((String) krv[i + 1]);
            t.setValue(krv[i + 2]);
            c.getConditions().add(t);
        }
        TextGameFilter<GameData> f = new TextGameFilter<>(c);
        List<Integer> hits = new ArrayList<>();
        for (PackedGame<GameData> g : games()) {
            if (f.match(g)) hits.add(g.getIdentity().getGameNro());
        }
        return hits;
    }

    @Test
    void namesMatchEitherColourUnlessFixed() throws Exception {
        // Without fixColor a name matches either player; with it, PB must match the black player.
        assertEquals(List.of(0, 1, 2), filter(false, "PB", "", "cho"));
        assertEquals(List.of(0), filter(true, "PB", "", "cho"));
        // Words match in any order and regardless of case.
        assertEquals(List.of(1), filter(true, "PB", "", "koichi kobayashi", "PW", "", "CHIKUN"));
    }

    @Test
    void handicapDateAndEventTerms() throws Exception {
        // Both terms must hold: 2 <= HA < 4 keeps only the HA[3] game.
        assertEquals(List.of(1), filter(false, "HC", ">=", 2, "HC", "<", 4));
        // The first game has no HA and counts as 0, while the game without info does not match.
        assertEquals(List.of(0), filter(false, "HC", "=", 0));
        assertEquals(List.of(0), filter(false, "DT", "=", "1986-05-01"));
        // Equality matches a day inside a game's date list; > compares against a whole year.
        assertEquals(List.of(1, 2), filter(false, "DT", ">", "1987"));
        // Event words match in any order.
        assertEquals(List.of(2), filter(false, "EV", "", "league honinbo"));
        // No terms keep every game, including the one without info.
        assertEquals(List.of(0, 1, 2, 3), filter(false));
    }
}
