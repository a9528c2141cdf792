/*
 * Checks JSON message classes: play frames and responses that carry a game, a move and an engine
 * result; packed position lists; and a search hit built from game info.
 */
package net.alromex.protocols.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.alromex.engine.EngineMoveInfo;
import net.alromex.protocols.json.engine.PlayFrame;
import net.alromex.protocols.json.engine.PlayResponse;
import net.alromex.protocols.json.play.GameEventResponse;
import net.alromex.protocols.json.play.PlayMoveMsg;
import net.alromex.protocols.json.search.SearchResultGameinfo;
import net.alromex.protocols.json.session.HactarResponse;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.search.MatchDeviation;
import net.alromex.sgf.search.SearchMatchPosition;
import net.alromex.sgf.search.engine.PackedGameInfo;
import net.alromex.sgf.util.GameData;

class MessagesTest {
    /**
     * Column 2, row 3, which is "cd" in SGF letters.
     */
    private static final BoardPosition CD = BoardPosition.getPosition(2, 3);

    @Test
    void engineFramesCarryGameMoveAndResult() throws Exception {
        // The file holds two games and getGame(0) takes the first. The non-ASCII black name checks
        // that the UTF-8 text survives the frame.
        Game g = new SGFFile("(;SZ[9]CA[UTF-8]PB[Kō];B[cd];W[dc])(;SZ[13])").getGame(0);
        PlayFrame f = new PlayFrame();
        f.setGame(g);
        // Colour 2, point cd, move number 7.
        f.setBoardMove(new BoardMove(2, CD, 7));
        Game back = f.getGame();
        assertEquals(g.getSGF(), back.getSGF());
        assertEquals("Kō", back.getFirstGameinfo().getBlackPlayer());
        BoardMove m = f.getBoardMove();
        assertEquals(CD, m.getPosition());
        assertEquals(2, m.getColor());
        assertEquals(7, m.getCachedNumber());

        PlayResponse r = new PlayResponse();
        assertNull(r.getEngineMove());
        // The state string "Dynkomi=5;" is read into a map, so the ENGINE_DYNKOMI key gives "5".
        r.setEngineMove(new EngineMoveInfo(new BoardMove(1, BoardPosition.getPassPosition(), 3), "Dynkomi=5;",
                Arrays.asList(CD), null));
        EngineMoveInfo info = r.getEngineMove();
        assertTrue(info.move.getPosition().isPass());
        assertEquals("5", info.lastState.get(EngineMoveInfo.ENGINE_DYNKOMI));
        assertEquals(List.of(CD), info.legal);
        assertNull(info.hints);
        r.setResult("W+1.5", List.of(CD), List.of());
        assertEquals(List.of(CD), r.getDead());
        assertTrue(r.getSeki().isEmpty());
    }

    @Test
    void playMessagesPackPositionsAndSearchHits() {
        PlayMoveMsg pm = new PlayMoveMsg(new BoardMove(1, BoardPosition.getPassPosition(), 12));
        assertTrue(pm.getPos().isPass());
        assertEquals(1, pm.getColor());
        assertEquals(12, pm.getNro());

        List<BoardPosition> pos = List.of(CD, BoardPosition.getPosition(18, 0));
        String packed = GameEventResponse.getPositionList(pos);
        // Each point packs as two letters: (2,3) gives "cd" and (18,0) gives "sa".
        assertEquals("cdsa", packed);
        assertEquals(Set.copyOf(pos), HactarResponse.posList(packed));
        // "tt" is a pass on the 19x19 board the list is read for; a lone last char is dropped
        assertEquals(Set.of(BoardPosition.getPassPosition()), HactarResponse.posList("ttc"));

        Game g;
        try {
            g = new SGFFile("(;SZ[19]PB[Shusaku]BR[4p]PW[Gennan]RE[B+2]DT[1846-09-11,12])").getGame(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The hit sits at game position 41 and deviates at 45, in game 3 of the file.
        SearchResultGameinfo hit = new SearchResultGameinfo(new SearchMatchPosition(
                new GameData("file:/games/a.sgf", 3), 41, List.of(new MatchDeviation(45)),
                new PackedGameInfo(g.getFirstGameinfo())));
        assertEquals(41, hit.getGamePosition());
        assertEquals(45, hit.getGameDeviationPosition());
        assertEquals("Shusaku", hit.getBlack());
        assertEquals("4p", hit.getBlackRank());
        assertEquals("B+2", hit.getResult());
        // DT lists two days, and only the first is returned.
        assertEquals("1846-09-11", hit.getDate());
        assertEquals(new GameData("file:/games/a.sgf", 3).getUriString(), hit.getGameIdentity().getUriString());
        assertEquals(3, hit.getGameIdentity().getGameNro());
    }
}
