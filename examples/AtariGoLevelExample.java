/*
 * Runs one atari-go level from start to SGF and back. A static factory hands out the one
 * registered collection, and the attempt it creates records the moves and hints. A separate
 * GroupBoard with the same rule and size replays the same moves, so that GTP points can be parsed
 * and legal points found. The hints come from the diagram at the attempt's last node.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.board.RuleSet;
import net.alromex.engine.levels.AttemptGameState;
import net.alromex.engine.levels.LevelCollection;
import net.alromex.sgf.BoardItem;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.GameCursor;

/**
 * Registers one atari-go collection (first capture wins, 7x7, the human plays black), starts its
 * level 0, plays the moves given after the output file name (GTP points or "pass", colours
 * alternating), asks for hints (here: the points that capture an engine group in atari) and the
 * forbidden points, writes the attempt to the SGF file and reads it back.
 * Usage: AtariGoLevelExample out.sgf D4 C4 C5 ...
 */
public class AtariGoLevelExample extends LevelCollection
{
    /**
     * Keyed by spec group. The factory in main returns this same map, and being a TreeMap it keeps
     * the names sorted.
     */
    private static final Map<String, LevelCollection> COLLECTIONS = new TreeMap<>();

    private AtariGoLevelExample()
    {
        super(SPECGROUP_ATARI, 3);
    }

    public String getName()
    {
        return "Atari-go: first capture wins";
    }

    public AttemptGameState createAttempt(int level)
    {
        AttemptGameState attempt = new AttemptGameState(getLevelSpec(level));
        // Each level gets a 7x7 atari-go game whose engine colour comes from the level and whose
        // capture target comes from getAtariCapture.
        attempt.createAtariGo("Player", getEngineColor(level), 7, getAtariCapture());
        return attempt;
    }

    public int getHumanColor(int level)
    {
        return 1;
    }

    public String getLevelIcon(int level)
    {
        return "atari" + level + ".png";
    }

    public String getLevelDesc(int level)
    {
        return "Capture one white stone, level " + level;
    }

    /** The liberty of each engine group that has only one. */
    private static List<BoardPosition> hints(AttemptGameState attempt)
    {
        GameCursor cursor = new GameCursor();
        cursor.setGame(attempt.getGame());
        cursor.setCurrentNode(attempt.getGame().getRoot().getLastNode());
        Diagram d = cursor.getCurrentDiagram();
        // Records the colour of the starting stone and accepts only stones of that colour, so
        // getStoneSet from p collects the stones of p's colour reached from p.
        Diagram.PositionFilter sameColor = new Diagram.PositionFilter() {
            private int color;

            public void initialize(BoardItem item, int x, int y)
            {
                color = item.getStoneColor();
            }

            public boolean accept(BoardItem item, int x, int y, int lx, int ly)
            {
                return item.getStoneColor() == color;
            }
        };
        List<BoardPosition> res = new ArrayList<>();
        // Every stone of an engine group is visited, so the group's single liberty turns up once
        // per stone. For example, a two-stone group in atari finds its liberty twice, and the
        // contains check keeps one entry.
        for (BoardPosition p : BoardPosition.getIterable(d, false)) {
            if (d.getMoveColor(p) != attempt.getEngineColor())
                continue;
            List<BoardPosition> libs = new ArrayList<>();
            for (BoardPosition n : d.getNeighborhood(d.getStoneSet(sameColor, p.getX(), p.getY())))
                if (d.getMoveColor(n) == 0)
                    libs.add(n);
            // Exactly one liberty means the group is in atari, and a move there captures it.
            if (libs.size() == 1 && !res.contains(libs.get(0)))
                res.add(libs.get(0));
        }
        return res;
    }

    private static String points(Collection<BoardPosition> pos, GroupBoard board)
    {
        List<String> s = new ArrayList<>();
        if (pos != null)
            for (BoardPosition p : pos)
                s.add(p.toGtpPos(board));
        // Natural string order gives a stable output, e.g. C4 before D4. A null collection yields
        // an empty string.
        s.sort(null);
        return String.join(" ", s);
    }

    public static void main(String[] args)
            throws Exception
    {
        COLLECTIONS.put(SPECGROUP_ATARI, new AtariGoLevelExample());
        // Set before getCollection below, so that the lookup goes through this map.
        collectionFactory = new CollectionFactory() {
            public LevelCollection getCollection(String name)
            {
                return COLLECTIONS.get(name);
            }

            public Map<String, LevelCollection> getAllCollections()
            {
                return COLLECTIONS;
            }
        };
        LevelCollection coll = getCollection(SPECGROUP_ATARI);
        AttemptGameState attempt = coll.createAttempt(0);
        System.out.println(coll.getName() + ", " + attempt.getLevelSpec() + ", engine colour "
                + attempt.getEngineColor() + ", guid " + attempt.getGuid());
        // This board mirrors the attempt: it parses the GTP points, plays the moves and supplies
        // the legal points. It must therefore receive the same moves in the same order as the
        // attempt.
        GroupBoard board = new GroupBoard(RuleSet.getRuleSet(AttemptGameState.getRule(attempt.getGame())),
                attempt.getBoardSize(), attempt.getBoardSize());
        // Index 0 is the output file, so the moves start at 1.
        for (int i = 1; i < args.length; i++) {
            BoardPosition pos = BoardPosition.getGtpPosition(board, args[i]);
            // The attempt decides whose turn it is, which makes the colours alternate.
            int color = attempt.getNextToPlay();
            board.makeMove(pos, color);
            System.out.println((color == 1 ? "B " : "W ") + args[i] + " -> move " + attempt.addMove(color, pos));
        }
        attempt.setLegalPositions(board.getAllLegal());
        attempt.setLastHints(hints(attempt));
        System.out.println("Hints: " + points(attempt.commitGetHintPositions(), board));
        System.out.println("Forbidden: " + points(attempt.getForbidden(), board));
        new SGFFile(attempt.getGame()).writeFile(new File(args[0]), true);
        SGFFile file = new SGFFile();
        file.readFile(new File(args[0]));
        // The reloaded attempt's hints are printed with the same board, whose size matches the
        // saved game.
        AttemptGameState back = new AttemptGameState(file);
        System.out.println("Read back: " + back.getLevelSpec() + ", engine colour " + back.getEngineColor()
                + ", guid " + back.getGuid() + ", last move " + back.getLastMoveNumber()
                + ", hints " + points(back.commitGetHintPositions(), board));
    }
}
