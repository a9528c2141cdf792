/*
 * Checks SGFFile as the entry point for SGF data: parsing text, bytes, streams and files into Game
 * objects, writing them back, and collecting read problems. Most tests use the shared GAMES
 * collection. The round trips compare getSGF output, so a writer change that alters spacing or
 * property order fails here first. Further tests cover charset detection, the warning limit,
 * partial and cancelled reads, and editing the game list with its modified events. They also cover
 * GameEditor batching, where tree edits reach listeners only at commit.
 */
package net.alromex.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFReadWarning;
import net.alromex.sgf.property.FamilyFigure;
import net.alromex.sgf.property.ValueComment;
import net.alromex.sgf.property.ValueFigure;
import net.alromex.sgf.property.ValueInfo;
import net.alromex.sgf.property.ValueMove;
import net.alromex.sgf.util.CancelStatus;

class SGFFileTest {
    /** Game info, setup, a capture (B bb takes W ba), markup, territory, a figure, a variation
     *  with AE and an unknown property; then a second, non-square game. */
    static final String GAMES = "(;FF[4]GM[1]SZ[9]CA[UTF-8]PB[Shusaku]PW[Gennan]BR[4d]RE[B+R]"
            + "DT[1846-09-11]KM[6.5]HA[0]RU[Japanese]TM[600]OT[5x30 byo-yomi]GWRIPC[3]GWRVER[2]"
            + "GC[long\ntext]C[a\\]b\\\\c\\:d]\n;AB[aa:ab][ca]AW[ba]PL[B]\n;B[bb]C[capture]"
            + "(;W[ee]LB[ab:A]MA[cc]CR[dd]DD[gg:hh]TB[ii]TW[hi]FG[257:Fig. 1]PM[2];B[tt])"
            + "(;W[ff];AE[aa]ZZ[kept]KO[]))"
            + "(;SZ[5:7]GN[second];B[cc])";

    /**
     * Builds the expected position from an SGF coordinate pair, so assertions compare positions
     * rather than raw strings; letters count from a as 0, so bb is x 1, y 1.
     */
    static final BoardPosition pos(String sgf) {
        return BoardPosition.getSGFPositionNew(sgf);
    }

    @Test
    void readsGamesAndWritesThemBack(@TempDir File dir) throws Exception {
        SGFFile f = new SGFFile(GAMES);
        // The tree after the first game's closing parenthesis becomes a separate game.
        assertEquals(2, f.getGameCount());
        Game g = f.getGame(0);
        assertEquals(9, g.getXSize());
        ValueInfo info = g.getFirstGameinfo();
        assertEquals("Shusaku", info.getBlackPlayer());
        assertEquals("4d", info.getBlackRank());
        assertEquals(6.5, info.getKomi());
        assertEquals("B+R", info.getResultRaw());
        // The GWRIPC and GWRVER values are parsed into the game info as numbers.
        assertEquals(3, info.getPassCount());
        assertEquals(2, info.getGameVersion());
        // GC is kept with its embedded line break in the long values map.
        assertEquals("long\ntext", info.getLongValues().get("GC"));
        Variation main = g.getRoot();
        // The first branch under B[bb] continues the main line, so main holds root, setup, B[bb],
        // W[ee] and B[tt]: five nodes.
        assertEquals(5, main.getChildCount());
        // AB[aa:ab] is a two-point rectangle; with ca and AW[ba] that makes four setup moves, and
        // PL[B] gives next-to-play 1.
        assertEquals(4, main.getNodeAt(1).getValueSetup().getMove().size());
        assertEquals(1, main.getNodeAt(1).getValueSetup().getNextToPlay());
        BoardMove b = main.getNodeAt(2).getBoardMove();
        assertEquals(pos("bb"), b.getPosition());
        // The setup stones take no numbers, so the first real move gets cached number 1.
        assertEquals(1, b.getCachedNumber());
        assertEquals("capture", main.getNodeAt(2).getValueComment().getComment());
        assertTrue(main.getNodeAt(4).getBoardMove().getPosition().isPass());
        // The second branch hangs off the branching node as a Variation child, and its W[ff] is
        // numbered 2 like the W[ee] it replaces.
        Variation var = (Variation) main.getNodeAt(2).getChildAt(0);
        assertEquals(2, var.getNodeAt(0).getBoardMove().getCachedNumber());
        // FG carries flags and a title separated by a colon; with these flags coordinates are not
        // printed, and PM[2] is kept as its raw value.
        ValueFigure fig = (ValueFigure) main.getNodeAt(3)
                .getFamilyValue(FamilyFigure.getFamilyFigure());
        assertEquals("Fig. 1", fig.getDiagramTitle());
        assertFalse(fig.isPrintCoordinates());
        assertEquals(2, fig.getPrintNumbersSGF());
        assertEquals(2, f.getDiagramCounter(1).getFirstFigure());
        // The unknown ZZ property is kept in the node's unknown-value store.
        assertEquals("kept", var.getNodeAt(1).getValueUnknown().getTextValues().get("ZZ"));
        // SZ[5:7] gives a board five wide and seven high.
        assertEquals(5, f.getGame(1).getXSize());
        assertEquals(7, f.getGame(1).getYSize());

        // The written text must reparse to identical text whether it is read from a String, from
        // the bytes of write(), or from a file.
        String sgf = f.getSGF();
        // An empty KO value is written as KO[] rather than dropped.
        assertTrue(sgf.contains("KO[]"), sgf);
        assertEquals(sgf, new SGFFile(sgf).getSGF());
        assertEquals(sgf, new SGFFile(new ByteArrayInputStream(f.write())).getSGF());
        File out = new File(dir, "out.sgf");
        // writeFile records its target, which getFile then returns.
        f.writeFile(out, true);
        assertEquals(out, f.getFile());
        SGFFile back = new SGFFile();
        back.readFile(out);
        assertEquals(sgf, back.getSGF());
    }

    @Test
    void textIsDecodedAndEncodedInTheGameCharset() throws Exception {
        SGFFile f = new SGFFile();
        // With CA given, the bytes are decoded in that charset, and write() encodes back in it.
        f.readFile("(;CA[UTF-8]PB[Honinbō])".getBytes(StandardCharsets.UTF_8));
        assertEquals("Honinbō", f.getGame(0).getFirstGameinfo().getBlackPlayer());
        assertTrue(new String(f.write(), StandardCharsets.UTF_8).contains("PB[Honinbō]"));
        // A game copied through the SGFFile(Game) constructor keeps its decoded text.
        Game clone = new SGFFile(f.getGame(0)).getGame(0);
        assertEquals("Honinbō", clone.getFirstGameinfo().getBlackPlayer());

        // Without CA the charset is guessed from the text: by ICU4J, by the code point ratings
        // and keywords for short texts.
        f.readFile("(;PB[이창호]PW[조훈현]RE[흑 불계승])".getBytes("EUC-KR"));
        // The detected charset is stored in the game config.
        assertEquals("EUC-KR", f.getGame(0).getConfig().getCharacterSet());
        assertEquals("이창호", f.getGame(0).getFirstGameinfo().getBlackPlayer());
        Charset sjis = Charset.forName("Shift_JIS");
        String text = "黒の中押し勝ち。白は序盤から苦しい展開で、左辺の攻防で大きく損をしました。";
        // The long comment gives the detector enough text to settle on Shift_JIS for the whole
        // game, names included.
        f.readFile(("(;PB[本因坊秀策]PW[井上幻庵因碩]C[" + text + "])").getBytes(sjis));
        Game g = f.getGame(0);
        assertEquals(sjis, g.getConfig().getCharset());
        assertEquals("本因坊秀策", g.getFirstGameinfo().getBlackPlayer());
        assertEquals(text, g.getRootNode().getValueComment().getComment());
    }

    @Test
    void brokenInputIsReported() throws Exception {
        // A value without '[', a root property in a later node, an unknown charset.
        SGFFile f = new SGFFile("(;CA[nonesuch]GN;SZ[9]B[aa])(;B[bb])");
        // Both games are still produced: the three problems are collected rather than ending the
        // read.
        assertEquals(2, f.getGameCount());
        assertTrue(f.showErrors());
        assertEquals(3, f.getErrors().size());
        assertEquals(pos("bb"), f.getGame(1).getRootNode().getBoardMove().getPosition());
        // An unclosed tree cannot be recovered, so the constructor throws and the error reports
        // end of input.
        assertTrue(assertThrows(SGFReadError.class, () -> new SGFFile("(;B[aa]")).isEOF());

        // Warnings stop at the collection limit, errors are kept past it.
        f.readFile("(;" + "C[a]C[b];".repeat(150) + "GN)");
        List<SGFReadError> err = f.getErrors();
        assertEquals(SGFFile.WARNING_COLLECT_LIMIT + 1, err.size());
        assertFalse(err.get(err.size() - 1) instanceof SGFReadWarning);
    }

    @Test
    void previewAndCancelledRead() throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new ByteArrayInputStream(GAMES.getBytes()), SGFFile.FORMAT_AUTO, 2);
        // maxNodes nodes, the root among them, of the first game only.
        assertEquals(1, f.getGameCount());
        // Only the root and the setup node are read.
        assertEquals(2, f.getGame(0).getRoot().getChildCount());

        CancelStatus c = new CancelStatus();
        c.cancel();
        // A status cancelled before the read makes readFile fail with SGF_READ_INTERRUPTED.
        f.setReadStatus(c);
        SGFReadError e = assertThrows(SGFReadError.class, () -> f.readFile(GAMES));
        assertTrue(e.getMessage().startsWith("Error " + SGFReadError.SGF_READ_INTERRUPTED));
        // The failed read leaves the previously loaded preview in place.
        assertEquals(2, f.getGame(0).getRoot().getChildCount());
        // The next read completes with both games, so the cancelled status does not block later
        // reads.
        f.readFile(GAMES);
        assertEquals(2, f.getGameCount());
    }

    @Test
    void containerTreeTextKeepsEveryNodeAndVariation() throws Exception {
        Game g = new SGFFile(GAMES).getGame(0);
        // writeGame turns the game back into the parser's container tree; writeTree writes it with
        // the outer parentheses and toStringTree without them, hence the added pair.
        NodeDataContainer c = g.writeGame();
        StringWriter w = new StringWriter();
        c.writeTree(w);
        assertEquals(g.getSGF(), new SGFFile(w.toString()).getGame(0).getSGF());
        assertEquals(g.getSGF(), new SGFFile("(" + c.toStringTree() + ")").getGame(0).getSGF());
    }

    @Test
    void editsTheGamesOfAFile() throws Exception {
        SGFFile f = new SGFFile(GAMES);
        Game a = f.getGame(0), b = f.getGame(1);
        List<Object> mod = new ArrayList<>();
        // The listener records each new value, so the list shows how many modified transitions
        // fired.
        f.addPropertyChangeListener(SGFFile.PROPERTY_MODIFIED, e -> mod.add(e.getNewValue()));
        Game c = new SGFFile(a).getGame(0);
        assertNotSame(a, c);
        assertEquals(a.getSGF(), c.getSGF());
        f.editInsertGames(1, new Game[] { c });
        assertEquals(List.of(a, c, b), List.of(f.getGame()));
        // Each entry gives the new index of the game at that old index: a at 0 goes to 2, c at 1
        // goes to 0, b at 2 goes to 1, giving c, b, a.
        f.editReorderGames(new int[] { 2, 0, 1 });
        assertEquals(List.of(c, b, a), List.of(f.getGame()));
        // The array lists the indices to remove, so deleting 0 drops c.
        f.editDeleteGames(new int[] { 0 });
        assertEquals(List.of(b, a), List.of(f.getGame()));
        assertEquals(1, f.getGameIndex(a));
        assertTrue(f.isModified());
        f.setModified(false);
        // Three edits fired a single true: the event comes on the change of state, not on each
        // edit, and clearing the flag fires false.
        assertEquals(List.of(true, false), mod);

        // Each game's commit marks the file; clearing the file clears every game for good.
        for (Game g : f.getGame()) {
            GameEditor ed = g.getBackgroundEditor();
            ed.editProperty(g.getRootNode(), new ValueComment("edited"));
            ed.commit();
        }
        assertTrue(f.isModified() && a.isModified() && b.isModified());
        // Clearing the file also clears each game, and the two commits together added only one
        // true event.
        f.setModified(false);
        assertFalse(f.isModified() || a.isModified() || b.isModified());
        assertEquals(List.of(true, false, true, false), mod);
    }

    @Test
    void gameEditorEditsTheTreeAndFiresAtCommit() {
        Game g = new Game(9, 9);
        GameEditor ed = g.getBackgroundEditor();
        List<GameChangeEvent> ev = new ArrayList<>();
        g.addGameChangeListener(ev::add);
        // A commit with no pending edits neither marks the game nor fires an event.
        ed.commit();
        assertFalse(g.isModified());
        Node root = g.getRootNode();
        ValueInfo info = new ValueInfo();
        info.setBlackPlayer("B");
        ed.editModifyProperty(root, info);
        // m2 and alt are both added after m1: m2 continues the line, and alt becomes a variation
        // with the same move number 2.
        Node m1 = ed.editAddMove(root, new ValueMove(new BoardMove(1, pos("cc"))));
        Node m2 = ed.editAddMove(m1, new ValueMove(new BoardMove(2, pos("dd"))));
        Node alt = ed.editAddMove(m1, new ValueMove(new BoardMove(2, pos("ee"))));
        // An empty variation under m1 that is deleted again below, leaving alt as the only child.
        Node empty = ed.editAddVariation(m1, null, true);
        ed.editAddNode(m2, new Node(new ValueComment("x")), false);
        // editPropertyEditStart and editPropertyChange bracket an in-place change of the info
        // object, so PW is added and PB kept.
        ed.editPropertyEditStart(root);
        info.setWhitePlayer("W");
        ed.editPropertyChange(root, info);
        ed.editProperty(m2, new ValueComment("y"));
        // Clearing m2 drops its move and its y comment, leaving an empty node that still heads its
        // branch.
        ed.editClearContent(m2);
        ed.editDeleteNode(empty);
        // Nothing fires before commit, and all the edits above produce one event.
        assertTrue(ev.isEmpty());
        ed.commit();
        assertEquals(1, ev.size());
        assertEquals(g, ev.get(0).getGame());
        assertTrue(g.isModified());
        assertTrue(m2.isEmpty());
        assertEquals(2, alt.getBoardMove().getCachedNumber());
        // m2 is the main continuation, so the only counted child is the alt variation.
        assertEquals(1, m1.getChildCount());
        assertTrue(g.getSGF().contains("PB[B]") && g.getSGF().contains("PW[W]"));
        // After B[cc], the first branch is the emptied m2 followed by the C[x] node, and the
        // second branch is W[ee].
        assertTrue(g.getSGF().endsWith(";B[cc]\n(;\n;C[x]\n)(;W[ee]\n)\n)\n"), g.getSGF());
    }

    @Test
    void valueRules() throws Exception {
        Game g = new SGFFile(GAMES).getGame(0);
        // Escapes are removed on reading and written back; an escaped line break is dropped.
        assertEquals("a]b\\c:d", g.getRootNode().getValueComment().getComment());
        // A backslash before a line break removes both, joining the text.
        Node n = new SGFFile("(;C[a\\\nb])").getGame(0).getRootNode();
        assertEquals("ab", n.getValueComment().getComment());
        // The writer escapes the bracket, the backslash and the colon again.
        assertTrue(g.getSGF().contains("C[a\\]b\\\\c\\:d]"));
        // "aa:ab" is the rectangle between its corners; labels compose point and text.
        Game s = new SGFFile("(;SZ[5];AB[aa:cb][ee];LB[bb:X Y])").getGame(0);
        // On 5x5, aa:cb spans columns a to c and rows a to b: 3 times 2 is 6 points, plus ee makes
        // 7.
        assertEquals(7, s.getRoot().getNodeAt(1).getValueSetup().getMove().size());
        assertEquals("X Y", s.getRoot().getNodeAt(2).getValueMark().getLabel().get(0).getLabel());
        // The writer lists single points column by column instead of the rectangle.
        assertTrue(s.getSGF().contains("AB[aa][ab][ba][bb][ca][cb][ee]"), s.getSGF());
        // tt is a pass up to 19x19 and a point on larger boards.
        assertTrue(new SGFFile("(;SZ[19];B[tt])").getGame(0).getRoot().getNodeAt(1)
                .getBoardMove().getPosition().isPass());
        Game big = new SGFFile("(;SZ[21];B[tt])").getGame(0);
        BoardMove tt = big.getRoot().getNodeAt(1).getBoardMove();
        // On 21x21, tt is index 19 on both axes, a real point, and it is written back unchanged.
        assertEquals(BoardPosition.getPosition(19, 19), tt.getPosition());
        assertTrue(big.getSGF().contains("B[tt]"));
        assertTrue(BoardPosition.getSGFPosition("tt", 19).isPass());
        // getSGFPosition takes the board size: ss on 19x19 is the last point, 18 and 18 counted
        // from zero.
        assertEquals(BoardPosition.getPosition(18, 18), BoardPosition.getSGFPosition("ss", 19));
    }
}
