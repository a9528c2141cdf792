/*
 * Keeps one GroupBoard, with its rule set, komi and move history, and implements the board-related
 * GTP commands as gtp_ methods that GtpEngineProcessor finds and calls by name. boardsize must run
 * before any command that reads the board, because board starts null and clear_board and loadsgf
 * reuse the existing board. play and genmove go through the overridable play and genmove hooks. By
 * default these place every requested stone and make genmove reply resign. Handicap placement and
 * SGF setup store the move count in setupMoves, and a nonzero count makes later handicap requests
 * place nothing.
 */
package net.alromex.gtp.engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.board.RuleSet;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.property.ValueSetup;

// This a default GTP processor that provides reasonable defaults for most commands.
public class GtpDefaultProcessor extends GtpEngineProcessor {

    protected GroupBoard board; // Current board
    protected RuleSet rules = RuleSet.GO_AGA; // Current rule set
    protected double komi; // Current komi
    /**
     * Holds board.moves after each successful play or genmove; boardsize and clear_board empty it.
     */
    protected final ArrayList<Integer> movePosList = new ArrayList<Integer>();

    /**
     * Hook applied to the loadsgf path before the file is opened; the default returns it
     * unchanged.
     */
    protected String filterFilename(String filePath) {
        return filePath;
    }

    /**
     * Reads a color (1 black, 2 white) and then a vertex. A false result from the play hook
     * becomes a ? reply through EngineError. On success the vertex is echoed back as the reply
     * text.
     */
    public void gtp_play(String str, GtpParameters params, StringBuilder out) throws EngineError {
        int color = params.nextColor();
        BoardPosition pos = params.nextPosition(board);
        if (play(pos, color)) {
            movePosList.add(board.moves);
            out.append(pos.toGtpPos(board));

        } else {
            throw new EngineError("illegal move");
        }
    }

    public void gtp_genmove(String str, GtpParameters params, StringBuilder out) {
        int color = params.nextColor();
        // The hook may append to out before the vertex is written. A null result places no stone
        // and replies resign.
        BoardPosition pos = genmove(color, out);
        if (pos != null) {
            board.makeMove(pos, color);
            movePosList.add(board.moves);
            out.append(pos.toGtpPos(board));
        } else {
            out.append("resign");
        }
    }

    /**
     * Move count after handicap or SGF setup stones; while it is above zero, setHandicaps places
     * nothing.
     */
    protected int setupMoves = 0;

    /**
     * Writes each vertex followed by a space, so a non-empty reply ends with a trailing space.
     */
    private void printPosList(List<BoardPosition> pos, StringBuilder out) {
        for (BoardPosition p : pos) {
            out.append(p.toGtpPos(board));
            out.append(" ");
        }
    }

    private void addHc(List<BoardPosition> pos, int x, int y) {
        pos.add(BoardPosition.getPosition(x, y));
    }

    // Places black handicap stones; when no positions are given, the star points are used
    protected List<BoardPosition> setHandicaps(int count, List<BoardPosition> pos) {
        // Handicap is accepted once per board; after setup stones exist the reply is empty.
        if (setupMoves > 0) {
            return Collections.emptyList();
        }

        if (pos == null) {
            pos = new ArrayList<BoardPosition>();
        }
        if (pos.isEmpty()) {
            // On 19x19, ylim is 18 and edge is 3, giving first stones at (3,15) and (15,3) with
            // mid 9. On 9x9, edge is 2, giving (2,6) and (6,2) with mid 4.
            int ylim = board.getYSize() - 1;
            int edge = (board.getYSize() > 12 ? 3 : 2);
            int mid = board.getXSize() / 2;

            // Both diagonal corners are placed whenever no positions were given, so even a count
            // below 2 yields two stones.
            addHc(pos, edge, ylim - edge);
            addHc(pos, ylim - edge, edge);

            if (count >= 3) {
                addHc(pos, edge, edge);
            }
            if (count >= 4) {
                addHc(pos, ylim - edge, ylim - edge);
            }
            if (count >= 5) {
                // An odd count of 5 or more takes the center, and clearing the low bit leaves the
                // sides to the even part. For 7: center, count becomes 6, two sides, seven stones
                // in all. For 9: center, count becomes 8, all four sides.
                if ((count & 1) != 0) {
                    addHc(pos, mid, mid);
                }
                count &= ~1;
                if (count >= 5) {
                    addHc(pos, ylim - edge, mid);
                }
                if (count >= 6) {
                    addHc(pos, edge, mid);
                }
                if (count >= 7) {
                    addHc(pos, mid, edge);
                }
                if (count >= 8) {
                    addHc(pos, mid, ylim - edge);
                }
            }
        }
        System.err.println("handicaps " + pos);
        for (BoardPosition p : pos) {
            // Stones use color 1, black in nextColor's numbering; setupMoves then records the
            // resulting move count.
            board.makeMove(p, 1);
        }
        setupMoves = board.moves;
        return pos;
    }

    public void gtp_fixed_handicap(String str, GtpParameters params, StringBuilder out) {
        int handicapCount = params.nextInt();
        // Passing null makes setHandicaps choose star points for the requested count.
        printPosList(setHandicaps(handicapCount, null), out);
    }

    public void gtp_set_free_handicap(String str, GtpParameters params, StringBuilder out) {
        // Every remaining argument is read as a vertex. An empty list with count 0 falls back to
        // the two diagonal corner points.
        printPosList(setHandicaps(0, params.nextPositionList(board)), out);
    }

    public void gtp_boardsize(String str, GtpParameters params, StringBuilder out) {
        int size = params.nextInt();
        // New board under the current rule set; setup count and move history reset with it.
        board = new GroupBoard(rules, size, size);
        setupMoves = 0;
        movePosList.clear();
    }

    public void gtp_clear_board(String str, GtpParameters params, StringBuilder out) {
        // Reuses the current dimensions, so board must already exist.
        board = new GroupBoard(rules, board.getXSize(), board.getYSize());
        setupMoves = 0;
        movePosList.clear();
    }

    public void gtp_komi(String str, GtpParameters params, StringBuilder out) {
        komi = params.nextDouble();
    }

    public void gtp_loadsgf(String str, GtpParameters params, StringBuilder out) throws EngineError {
        try {
            String fileName = params.nextString();
            // Replay stops before move number movePos. So 1 loads only setup stones, and a number
            // past the game's length replays every move found.
            int movePos = params.nextInt();
            SGFFile sgfFile = new SGFFile();
            sgfFile.readFile(new File(filterFilename(fileName)));
            Game game = sgfFile.getGame(0);

            setupMoves = 0;
            int moves = 0;
            // Only the first game is used, and it is sized onto the existing board rather than a
            // new one.
            board.setSize(game.getXSize(), game.getYSize());
            Variation root = game.getRoot();
            for (int ct = 0; ct < root.getChildCount(); ct++) {
                Node node = root.getNodeAt(ct);
                // Setup properties apply only while no move has been made yet; their count then
                // blocks later handicap commands.
                if (board.moves == 0) {
                    ValueSetup valueSetup = node.getValueSetup();
                    if (valueSetup != null) {
                        board.replaySetup(valueSetup);
                        setupMoves = board.moves;
                    }
                }
                BoardMove boardMove = node.getBoardMove();
                if (boardMove != null) {
                    if (movePos == moves + 1) {
                        break;
                    }
                    board.replayMove(boardMove);
                    moves += 1;
                }
            }

        } catch (IOException ex) {
            // Read and parse failures both become ? replies with a fixed message.
            throw new EngineError("Cannot read file");
        } catch (SGFReadError ex) {
            throw new EngineError("Cannot parse sgf file");
        }
    }

    /**
     * Move-choice hook; null means resign, and out lets an override add text before the vertex.
     */
    protected BoardPosition genmove(int color, StringBuilder out) {
        return null;
    }

    /**
     * Move-placing hook; returning false makes gtp_play report illegal move. The default places
     * the stone and returns true.
     */
    protected boolean play(BoardPosition pos, int color) {
        board.makeMove(pos, color);
        System.err.println("play " + pos + " " + color);
        return true;
    }
}
