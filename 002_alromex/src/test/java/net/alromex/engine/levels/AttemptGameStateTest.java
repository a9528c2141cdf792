/*
 * Checks that AttemptGameState records a level attempt in an SGF game and reads it back. Moves,
 * undo, engine state strings, results and the game version are all covered, each surviving a write
 * and re-parse. Engine colour, turn and version are also taken from a bare file, and forbidden
 * points, hints and territory are marked on the last node, where a GameCursor diagram shows them.
 */
package net.alromex.engine.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.GameCursor;

class AttemptGameStateTest {

    private static final BoardPosition PASS = BoardPosition.getPassPosition();

    private static BoardPosition p(int x, int y) {
        return BoardPosition.getPosition(x, y);
    }

    /**
     * Writes the game to SGF bytes and parses them again as UTF-8, so only what the file itself
     * stores reaches the new attempt.
     */
    private static AttemptGameState reload(AttemptGameState a) throws Exception {
        byte[] sgf = new SGFFile(a.getGame()).write();
        return new AttemptGameState(new SGFFile(new String(sgf, StandardCharsets.UTF_8)));
    }

    /**
     * Places the cursor on the last node of the main line, which is where the attempt puts its
     * marks.
     */
    private static Diagram current(AttemptGameState a) {
        GameCursor c = new GameCursor();
        c.setGame(a.getGame());
        c.setCurrentNode(a.getGame().getRoot().getLastNode());
        return c.getCurrentDiagram();
    }

    @Test
    void attemptIsPlayedUndoneAndReadBack() throws Exception {
        // The id "cg3-0" makes the collection atari-go with capture 3; level 1 gives the engine
        // colour 2.
        AttemptGameState a = new LevelCollectionTest.Coll("cg3-0", 2).createAttempt(1);
        assertEquals(2, a.getEngineColor());
        assertTrue(a.isAtarigo());
        assertEquals(3, a.getAtariCapture());
        // addMove returns the new move's number, counting 1, 2, 3 across colours and passes.
        assertEquals(1, a.addMove(1, p(3, 3)));
        a.setLastEngineState("state-1");
        assertEquals(2, a.addMove(2, p(3, 4)));
        assertEquals(3, a.addMove(1, PASS));
        // The state of move 1 is found from the last node backward.
        assertEquals("state-1", a.getLastEngineState());
        a.setLastEngineState("state-3");
        a.setResult("W+R");
        assertTrue(a.gameEnded());
        // Each of the three moves raised the version by one.
        assertEquals(3, a.getGameVersion());
        // Undoing drops the state of the removed node and the result.
        assertTrue(a.undoMove(3));
        assertEquals("state-1", a.getLastEngineState());
        assertFalse(a.gameEnded());
        assertEquals(2, a.getLastMoveNumber());
        assertEquals(1, a.getNextToPlay());
        // Undo raises the version to 4 instead of lowering it back to 2, so the version counts
        // changes, not moves.
        assertEquals(4, a.getGameVersion());
        // The result is set again so the reload below checks that a result survives too.
        a.setResult("W+R");

        AttemptGameState b = reload(a);
        assertEquals(2, b.getEngineColor());
        assertEquals(1, b.getHumanColor());
        // The spec carries level 1, the level passed to createAttempt.
        assertEquals(new LevelSpec("cg3-0", 1), b.getLevelSpec());
        assertEquals(a.getGuid(), b.getGuid());
        assertEquals("state-1", b.getLastEngineState());
        assertEquals(4, b.getGameVersion());
        assertEquals(2, b.getLastMoveNumber());
        assertTrue(b.isAtarigo());
        assertEquals(3, b.getAtariCapture());
        assertEquals("W+R", b.getResultString());
        assertTrue(b.hasResult());
    }

    @Test
    void hintsForbiddenPointsAndTerritoryAreMarkedOnTheLastNode() {
        // Building the collection registers "cg1-0" in Coll.ALL and its collection factory before
        // the attempt is created.
        new LevelCollectionTest.Coll("cg1-0", 1);
        AttemptGameState a = new AttemptGameState(new LevelSpec("cg1-0", 0), 2, 5);
        // Colour 1 fills column 1 and colour 2 fills column 3 on all five rows, leaving columns 0,
        // 2 and 4 empty.
        for (int y = 0; y < 5; y++) {
            a.addMove(1, p(1, y));
            a.addMove(2, p(3, y));
        }
        // A colour 2 stone sits inside colour 1's column, at (0,0).
        a.addMove(2, p(0, 0));
        a.setLegalPositions(List.of(p(2, 2)));
        // With only (2,2) legal, every other empty point is forbidden: 4 in column 0, 4 in column
        // 2 and 5 in column 4, 13 in all. The occupied (0,0) is not listed.
        assertEquals(Set.of(p(0, 1), p(0, 2), p(0, 3), p(0, 4), p(2, 0), p(2, 1), p(2, 3), p(2, 4),
                            p(4, 0), p(4, 1), p(4, 2), p(4, 3), p(4, 4)), Set.copyOf(a.getForbidden()));
        a.setLastHints(List.of(p(2, 2), PASS));
        // The pass is left out of the hint positions, and committing clears the stored hints.
        assertEquals(List.of(p(2, 2)), a.commitGetHintPositions());
        assertNull(a.getLastHints());
        a.setDeadStones(List.of(p(0, 0)));
        // With (0,0) dead, colour 1 owns all of column 0, including the dead stone's point.
        a.updateMarkedTerritory();
        assertEquals(Set.of(p(0, 0), p(0, 1), p(0, 2), p(0, 3), p(0, 4)), a.getTerritory(1));
        assertEquals(5, a.getTerritory(2).size());
        Diagram d = current(a);
        BoardItem[][] items = d.getBoard();
        assertEquals("?", items[2][2].getLabel().getLabel());
        // The board items are indexed [x][y]: (0,3) is forbidden and dimmed, while the legal hint
        // point is not.
        assertTrue(items[0][3].isDimmed());
        assertFalse(items[2][2].isDimmed());
        assertEquals(1, items[0][0].getTerritory());
        assertEquals(2, items[4][2].getTerritory());
        // Column 2 lies between both colours and belongs to neither.
        assertEquals(0, items[2][0].getTerritory());
        // A seki stone next to a region makes all of it dame.
        a.setSekiStones(List.of(p(3, 0)));
        a.updateMarkedTerritory();
        assertTrue(a.getTerritory(2).isEmpty());
        // Colour 1's column is untouched by the seki stone on colour 2's side.
        assertEquals(5, a.getTerritory(1).size());
    }

    @Test
    void colourTurnAndVersionComeFromTheFile() throws Exception {
        // White is named hactar and the engine colour reads as 2. Two setup stones come before
        // white's move 1, so colour 1 plays next.
        AttemptGameState a = new AttemptGameState(new SGFFile("(;SZ[5]PW[hactar]GWRVER[1]AB[aa][bb];W[cc])"));
        assertEquals(2, a.getEngineColor());
        assertEquals(5, a.getBoardSize());
        assertEquals(1, a.getNextToPlay());
        // The stored version is lifted to the last move number before counting on.
        assertEquals(2, a.addMove(1, PASS));
        assertEquals(2, a.getGameVersion());
        // Two passes in a row end the game.
        a.addMove(2, PASS);
        assertTrue(a.gameEnded());
        assertEquals(2, new AttemptGameState(new SGFFile("(;SZ[5]PB[x]AB[aa])")).getNextToPlay());

        // A file without a spec keeps the level spec written in it.
        AttemptGameState f = new AttemptGameState(null, new SGFFile("(;SZ[7]GWRIEL[cg5-0\\:3])"));
        assertEquals(new LevelSpec("cg5-0", 3), AttemptGameState.getGameLevelSpec(f.getGame()));
        new LevelCollectionTest.Coll("cg5-0", 1);
        AttemptGameState t = new AttemptGameState(new LevelSpec("cg5-0", 0));
        // The template game gets the given name as its black player.
        t.loadTemplate("Me", "client-7", new SGFFile("(;SZ[5];B[cc])"));
        assertEquals("Me", t.getGame().getFirstGameinfo().getBlackPlayer());
        AttemptGameState b = reload(t);
        assertEquals(t.getGuid(), b.getGuid());
        assertEquals(new LevelSpec("cg5-0", 0), b.getLevelSpec());
        assertEquals(2, b.getEngineColor());
    }
}
