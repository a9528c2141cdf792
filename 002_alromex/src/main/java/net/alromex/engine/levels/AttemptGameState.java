/*
 * Tracks one attempt at a level as a Go game held in an SGF file, and mirrors parts of the root
 * game info (engine color, level spec, guid, rule and version) into fields. Setting a file runs
 * setGame, which detects colors and rule. After that, initGameData may rewrite the root info, or
 * reconstructGameState may rebuild the move state from the nodes. Moves, undos, results, engine
 * state, dimming, hint labels and territory all go through the game's background editor, and each
 * edit is committed in a finally block. Board reads use the shared cursor at the last node of the
 * root variation, so every method works on the end of the main line.
 */
package net.alromex.engine.levels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alromex.sgf.BoardItem;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameEditor;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardDimming;
import net.alromex.sgf.board.BoardLabel;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.board.BoardTerritory;
import net.alromex.sgf.property.BoardObjectArray;
import net.alromex.sgf.property.GameDate;
import net.alromex.sgf.property.GameResult;
import net.alromex.sgf.property.GameRule;
import net.alromex.sgf.property.ValueInfo;
import net.alromex.sgf.property.ValueMark;
import net.alromex.sgf.property.ValueMove;
import net.alromex.sgf.property.ValueSetup;
import net.alromex.sgf.property.ValueTerritory;
import net.alromex.sgf.property.ValueUnknown;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.GameCursor;
import net.alromex.util.Guid;

/** This type encapsulates the state of an attempt to solve a
 * particular collection level.
 */
public class AttemptGameState {

    /**
     * Made randomly by createAtariGo and loadTemplate, parsed from the GWRIGI text value by
     * loadSGF, and written back there by initGameData.
     */
    private Guid guid;
    /**
     * Null when no spec was given and the file has no GWRIEL value; getLevel, getGroup and
     * getCollection dereference it.
     */
    private LevelSpec levelSpec;
    /**
     * Set by modified() on each change and cleared only by clearModified.
     */
    private boolean modified;
    private SGFFile file;
    private Game game;
    /**
     * Created lazily in setGame and reused by getCurrentDiagram, so it must exist before any
     * diagram is built.
     */
    private GameCursor cursor;
    /**
     * Taken from the game's X size only; the Y size is not read here.
     */
    private int boardSize;
    /**
     * Set from an atari-go rule by detectRule, createAtariGo or initGameData; detectRule never
     * switches it back off.
     */
    private boolean atarigo;
    private int atariCapture;
    private boolean hintsShown;

    /** Color played by the engine */
    private int computerColor;
    /**
     * Kept as the alternate of computerColor by setEngineColor; both stay 0 until a nonzero color
     * is set.
     */
    private int humanColor;

    /**The version of the game. This version starts at 0 and increments by one
     * with every move and move removal.
     */
    private int gameVersion;
    /**
     * Color to move: 1 for black, as the GWRIEC "b" mapping shows, and 2 for white. Updated by
     * addMove, updateLastMove and reconstructGameState.
     */
    private int nextToPlay = 1;
    /**
     * Count of consecutive passes at the end of the main line, compared with the game info pass
     * count in gameEnded.
     */
    private int passCount;
    private BoardMove lastMove;
    /**
     * Pending hints that commitGetHintPositions writes as labels; addMove and reconstructGameState
     * drop them.
     */
    private List<BoardPosition> lastHints = null;
    /**
     * Any of these positions bordering an empty region makes that region neutral in
     * updateMarkedTerritory.
     */
    private final java.util.ArrayList<BoardPosition> sekiStones = new java.util.ArrayList<BoardPosition>();
    /**
     * markDead counts each of these stones as territory for the opposite color.
     */
    private final java.util.ArrayList<BoardPosition> deadStones = new java.util.ArrayList<BoardPosition>();

    /** This property stores the opaque engine state
     * between sessions */
    public static final String ENGINESTATE_PROPERTY = "GWREST";

    /** Constructor. Load/init attempt based on a level spec and/or
     * an SGF file.
     * @param spec Spec of level for which this state is to be used.
     * @param file Existing state in an SGF file. Either file or spec
     *             may be null.
     */
    public AttemptGameState(LevelBase spec, SGFFile file) {
        // Both the spec and the engine color come from the level only when one is given; with a
        // null spec, levelSpec stays null and the color stays unset.
        if (spec != null) {
            LevelSpec sp = spec.getSpecCopy();
            setSpec(sp);
        }
        // The collection's engine color is set first; a color that the file sets replaces it.
        if (spec != null) {
            setEngineColor(spec.getCollection().getEngineColor(spec.getLevel()));
        }
        if (file != null) {
            setFile(file);
            // Runs only when a file is given. It rewrites the root game info, including the
            // players, color, date, level spec and guid.
            initGameData(null, null, null);
        }
    }

    /** Constructor for an attempt with an empty board. The engine color is initialized
     * from <b>color</b> and the board size from <b>size</b>.
     * @param spec Level spec for which the state is being created.
     * @param color New color of the engine.
     * @param size New board size.
     */
    public AttemptGameState(LevelBase spec, int color, int size) {
        // Chains with no file, so the root info is not rewritten; the new empty square game is set
        // next, and the explicit color then overrides the collection's.
        this(spec, (SGFFile) null);
        Game g = new Game(size, size);
        setFile(new SGFFile(g));
        setEngineColor(color);
    }

    /** Constructor. Init attempt based on a level spec */
    public AttemptGameState(LevelBase spec) {
        // Leaves file and game null; a game must be supplied through setFile, loadSGF,
        // loadTemplate or createAtariGo before any method that reads it.
        this(spec, (SGFFile) null);
    }

    /**
     * Skips all level-based setup; the spec, guid, colors and move state all come from the file.
     */
    public AttemptGameState(SGFFile file) {
        loadSGF(file);
    }

    /**
     * Only the guid is set; every other field keeps its default until a game is loaded.
     */
    protected AttemptGameState(Guid guid) {
        this.guid = guid;
    }

    /**
     * Returns null when there is no game info or no GWRIGI value.
     */
    public static Guid getGameGuid(Game game) {
        String guid = getGameinfoValue(game, "GWRIGI");
        if (guid != null) {
            return Guid.parse(guid);
        }
        return null;
    }

    /**
     * Returns null when there is no game info or no GWRIEL value; otherwise the stored text is
     * parsed into a new spec.
     */
    public static LevelSpec getGameLevelSpec(Game game) {
        String spec = getGameinfoValue(game, "GWRIEL");
        if (spec != null) {
            return new LevelSpec(spec);
        }
        return null;
    }

    /**
     * An explicit GWRIEC value wins, matched ignoring case. Otherwise the side whose player name
     * starts with the engine's fixed name decides, black checked first. 0 means unknown, which
     * setEngineColor ignores.
     */
    public static int getEngineColor(Game game) {
        ValueInfo info = game.getFirstGameinfo();
        if (info != null) {
            String c = info.getTextValues().get("GWRIEC");
            if (c != null) {
                if (c.equalsIgnoreCase("b")) {
                    return 1;
                }
                if (c.equalsIgnoreCase("w")) {
                    return 2;
                }
            }
            if (info.getBlackPlayer().toLowerCase().startsWith("hactar")) {
                return 1;
            }
            if (info.getWhitePlayer().toLowerCase().startsWith("hactar")) {
                return 2;
            }
        }
        return 0;
    }

    public static int getHumanColor(Game game) {
        return SGFUtil.getAlternateColor(getEngineColor(game));
    }

    public static GameRule getRule(Game game) {
        ValueInfo info = game.getFirstGameinfo();
        if (info != null) {
            return info.getRules();
        }
        return null;
    }

    /**
     * Scans the root variation from its last node backwards, so the most recently stored engine
     * state on the main line is found first. Returns an empty string, not null, when none exists.
     */
    public static String getLastEngineState(Game game) {
        Variation root = game.getRoot();
        for (int ct = root.getChildCount() - 1; ct >= 0; --ct) {
            String s = getUnknown(root.getNodeAt(ct), ENGINESTATE_PROPERTY);
            if (s != null) {
                return s;
            }
        }
        return "";
    }

    /**
     * Reads 0 when the game has no game info.
     */
    public static int getGameVersion(Game game) {
        ValueInfo info = game.getFirstGameinfo();
        if (info != null) {
            return info.getGameVersion();
        }
        return 0;
    }

    /**
     * The cursor must exist before cursor.setGame runs. Detection only adds to the fields: a game
     * without color info keeps the previous engine color, and a rule that is not atari-go keeps
     * the atarigo flag as it was.
     */
    public void setGame(Game g) {
        if (cursor == null) {
            cursor = new GameCursor();
        }
        game = g;
        boardSize = g.getXSize();
        detectColors();
        detectRule();
        modified();
        cursor.setGame(game);
    }

    /**
     * The file and the game are replaced together; only game 0 of the file is used.
     */
    public void setFile(SGFFile sgfFile) {
        file = sgfFile;
        if (sgfFile == null) {
            setGame(null);
        } else {
            setGame(sgfFile.getGame(0));
        }
    }

    public boolean isModified() {
        return modified;
    }

    protected void modified() {
        modified = true;
    }

    protected void clearModified() {
        modified = false;
    }

    private void setSpec(LevelSpec s) {
        levelSpec = s;
    }

    public int getBoardSize() {
        return this.boardSize;
    }

    public boolean isAtarigo() {
        return atarigo;
    }

    public int getAtariCapture() {
        return atariCapture;
    }

    /**
     * Requires a non-null level spec.
     */
    public int getLevel() {
        return levelSpec.getLevel();
    }

    public int getGroup() {
        return levelSpec.getCollection().getGroup();
    }

    public boolean isHints() {
        return hintsShown;
    }

    public void setHints(boolean h) {
        hintsShown = h;
    }

    public List<BoardPosition> getLastHints() {
        return lastHints;
    }

    public void setLastHints(List<BoardPosition> hints) {
        lastHints = hints;
    }

    /**
     * The random guid is created before initGameData so that it is written into the new root info.
     * The capture rule sets the atari-go fields and is stored as the game's rule.
     */
    public void createAtariGo(String name, int playerColor, int size, int capture) {
        guid = Guid.getNewRandom();
        setEngineColor(playerColor);
        boardSize = size;
        atariCapture = capture;
        setGame(new Game(boardSize, boardSize));
        initGameData(name, null, GameRule.createAtarigo(atariCapture));
    }

    /**
     * The file's own info replaces the spec and the guid, leaving null where a value is absent.
     * reconstructGameState then rebuilds the next color, passes, last move and version from the
     * nodes.
     */
    public void loadSGF(SGFFile file) {
        setFile(file);
        setSpec(getGameLevelSpec(game));
        guid = getGameGuid(game);
        detectColors();
        reconstructGameState();
    }

    /**
     * Treats the file as a fresh attempt: a new guid, then the root info is rewritten with the
     * human name and client id. The file's existing rule is kept because no rule is passed.
     */
    public void loadTemplate(String name, String clientId, SGFFile file) {
        guid = Guid.getNewRandom();
        setFile(file);
        initGameData(name, clientId, null);
    }

    private void detectRule() {
        GameRule rule = getRule(game);
        if (rule != null && rule.isAtarigo()) {
            atarigo = true;
            atariCapture = rule.getAtarigoCapture();
        }
    }

    private void detectColors() {
        setEngineColor(getEngineColor(game));
    }

    /**
     * Fills the root node's game info in one background edit. Player names are set only when the
     * engine color is 1 or 2, the level spec only when there is one. The edit is committed even
     * if a step throws.
     */
    private void initGameData(String human, String clientId, GameRule rule) {
        // Requires a game with a root node; a node without game info gets a new ValueInfo that is
        // stored by editProperty.
        Node n = getGame().getRootNode();
        GameEditor edit = getGame().getBackgroundEditor();
        try {
            edit.editPropertyEditStart(n);
            ValueInfo info = n.getValueInfo();
            if (info == null) {
                info = new ValueInfo();
            }
            // The engine's fixed name goes on its side and the given human name, possibly null, on
            // the other. GWRIEC records the side as "b" or "w".
            String hactar = "Hactar";
            int ecolor = getEngineColor();
            if (ecolor == 2) {
                info.setWhitePlayer(hactar);
                info.setBlackPlayer(human);
                info.getTextValues().put("GWRIEC", "w");
            } else if (ecolor == 1) {
                info.setWhitePlayer(human);
                info.setBlackPlayer(hactar);
                info.getTextValues().put("GWRIEC", "b");
            }
            // The date is always reset to the current time.
            info.setDate(new GameDate(new Date()));
            if (levelSpec != null) {
                info.getTextValues().put("GWRIEL", levelSpec.toString());
            }
            if (guid != null) {
                info.getTextValues().put("GWRIGI", guid.toString());
            }
            if (clientId != null) {
                info.getTextValues().put("GWRICI", clientId);
            }
            // With a rule given, the fields and the stored rule are updated together so they stay
            // in step.
            if (rule != null) {
                atarigo = rule.isAtarigo();
                atariCapture = rule.getAtarigoCapture();
                info.setRules(rule);
            }
            // Storing the version lets getGameVersion(game) restore it when the game is reloaded.
            info.setGameVersion(gameVersion);
            edit.editProperty(n, info);
        } finally {
            edit.commit();
        }
    }

    /**
     * Requires a first game info node; the raw result text is returned unparsed.
     */
    public String getResultString() {
        Node n = game.getFirstGameinfoNode();
        return n.getValueInfo().getResultRaw();
    }

    public GameResult getResult() {
        Node n = game.getFirstGameinfoNode();
        return n.getValueInfo().getResult();
    }

    public LevelSpec getLevelSpec() {
        return levelSpec;
    }

    public LevelCollection getCollection() {
        return levelSpec.getCollection();
    }

    /**
     * True only when a parsed result exists and it reports a result.
     */
    public boolean hasResult() {
        GameResult res = getResult();
        return res != null && res.hasResult();
    }

    /**
     * A game without info counts as ended. Otherwise it ends once the trailing passes reach the
     * info's pass count, or once a result is set. Example: with a pass count of 2, two passes in a
     * row make passCount 2 and return true.
     */
    public boolean gameEnded() {
        if (game.getFirstGameinfo() == null) {
            return true;
        }
        return (passCount >= game.getFirstGameinfo().getPassCount() || hasResult());
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public int getNextToPlay() {
        return nextToPlay;
    }

    public BoardMove getLastMove() {
        return lastMove;
    }

    /**
     * Returns 0 when no move has been recorded.
     */
    public int getLastMoveNumber() {
        return (lastMove != null ? lastMove.getCachedNumber() : 0);
    }

    public String getLastEngineState() {
        return getLastEngineState(game);
    }

    /**
     * A null or empty state is dropped, so the earlier stored state stays. The value joins the
     * other unknown properties of the main line's last node, where the backward scan in
     * getLastEngineState finds it first.
     */
    public void setLastEngineState(String stat) {
        if (stat == null || stat.length() == 0) {
            return;
        }
        GameEditor edit = game.getBackgroundEditor();
        try {
            Node n = game.getRoot().getLastNode();
            ValueUnknown vu = n.getValueUnknown();
            if (vu == null) {
                vu = new ValueUnknown();
            }
            vu.getTextValues().put(ENGINESTATE_PROPERTY, stat);
            edit.editPropertyChange(n, vu);
        } finally {
            edit.commit();
        }
    }

    /**
     * Builds the move from the color and position and delegates to addMove(BoardMove).
     */
    public int addMove(int color, BoardPosition pos) {
        BoardMove move = new BoardMove();
        move.setColor(color);
        move.setPosition(pos);
        return addMove(move);
    }

    public int addMove(BoardMove move) {
        modified();
        // Hints belong to the previous position, so they are discarded.
        lastHints = null;
        // Example: passCount 1 followed by a pass gives 2; any move on the board resets it to 0.
        passCount = (move.getPosition().isPass() ? getPassCount() + 1 : 0);
        nextToPlay = SGFUtil.getAlternateColor(move.getColor());

        // Example: version 5 with last move number 8 becomes 8 and then 9, so the version always
        // moves past every move number seen.
        if (gameVersion < getLastMoveNumber()) {
            gameVersion = getLastMoveNumber();
        }
        gameVersion++;

        GameEditor edit = game.getBackgroundEditor();
        try {
            // Set before the edit, so lastMove holds the move even if the edit throws.
            lastMove = move;
            ValueMove vm = new ValueMove();
            vm.setMove(move);
            Variation root = game.getRoot();
            // The move is always appended after the last node of the root variation, at the end of
            // the main line.
            edit.editAddMove(root.getLastNode(), vm);
            ValueInfo info = game.getFirstGameinfo();
            if (info != null) {
                // The stored version is updated in the same edit, so a reload reads the same
                // value.
                edit.editPropertyEditStart(info.getNode());
                info.setGameVersion(gameVersion);
            }
        } finally {
            edit.commit();
        }
        // The number is read after the commit, as the cached number the move carries once it is
        // added.
        return move.getCachedNumber();
    }

    public boolean undoMove(int moveNro) {
        modified();
        // Bumped exactly as in addMove, so every undo also changes the version, even when nothing
        // is removed.
        if (gameVersion < getLastMoveNumber()) {
            gameVersion = getLastMoveNumber();
        }
        gameVersion++;

        boolean done = false;
        GameEditor edit = game.getBackgroundEditor();
        try {
            Variation var = game.getRoot();
            // Walks the whole main line from its end and removes every move numbered moveNro or
            // higher. Nodes with children are emptied instead of deleted, so their subtrees
            // remain. Example: moves 1 to 6 with moveNro 4 removes 6, 5 and 4.
            for (int ct = var.getChildCount() - 1; ct >= 0; --ct) {
                Node n = var.getNodeAt(ct);
                ValueMove vm = n.getValueMove();
                if (vm != null) {
                    BoardMove bm = vm.getMove();
                    if (bm != null && bm.getCachedNumber() >= moveNro) {
                        done = true;
                        if (n.getChildCount() > 0) {
                            edit.editClearContent(n);
                        } else {
                            edit.editDeleteNode(n);
                        }
                    }
                }
            }
            ValueInfo info = game.getFirstGameinfo();
            if (info != null) {
                edit.editPropertyEditStart(info.getNode());
                info.setGameVersion(gameVersion);
                // Any recorded result is cleared because the position changed.
                info.setResult(null);
            }
        } finally {
            edit.commit();
        }
        // Rebuilds the last move, pass count and next color from the shortened line; the return is
        // true only if at least one move node matched.
        reconstructGameState();
        return done;
    }

    /**
     * Requires a first game info node; the raw result text is written in one committed edit.
     */
    public void setResult(String res) {
        modified();
        GameEditor edit = game.getBackgroundEditor();
        try {
            Node n = game.getFirstGameinfoNode();
            edit.editPropertyEditStart(n);
            ValueInfo info = n.getValueInfo();
            info.setResultRaw(res);
            edit.editProperty(n, info);
        } finally {
            edit.commit();
        }
    }

    private static String getGameinfoValue(Game game, String prop) {
        ValueInfo info = game.getFirstGameinfo();
        if (info == null) {
            return null;
        }
        return info.getTextValues().get(prop);
    }

    private static String getUnknown(Node n, String prop) {
        ValueUnknown vu = n.getValueUnknown();
        if (vu == null) {
            return null;
        }
        return vu.getTextValues().get(prop);
    }

    public int getEngineColor() {
        return computerColor;
    }

    public int getHumanColor() {
        return humanColor;
    }

    /**
     * 0 means unknown and leaves both colors and the modified flag untouched; otherwise the human
     * gets the alternate color.
     */
    public void setEngineColor(int engineColor) {
        if (engineColor == 0) {
            return;
        }
        modified();
        computerColor = engineColor;
        humanColor = SGFUtil.getAlternateColor(computerColor);
    }

    public Guid getGuid() {
        return guid;
    }

    public SGFFile getFile() {
        return file;
    }

    public Game getGame() {
        return game;
    }

    public int getPassCount() {
        return passCount;
    }

    /**
     * Parses the raw komi text, so it needs game info and a numeric value.
     */
    public float getKomi() {
        return Float.parseFloat(game.getFirstGameinfo().getKomiRaw());
    }

    public void setKomi(float komi) {
        modified();
        // Example: 6.5 is stored as the text "6.5"; the value is set directly on the info, not
        // through the editor.
        game.getFirstGameinfo().setKomiRaw(Float.toString(komi));
    }

    /**
     * A missing or empty handicap counts as 0.
     */
    public int getHandicap() {
        String hc = game.getFirstGameinfo().getHandicapRaw();
        if (hc == null || hc.length() == 0) {
            return 0;
        }
        return Integer.parseInt(hc);
    }

    public void setHandicap(int handicap) {
        modified();
        game.getFirstGameinfo().setHandicapRaw(Integer.toString(handicap));
    }

    //TODO - maybe we should maintain lastMove anytime AddMove and UndoMove are called.
    private void updateLastMove() {
        // Walks the main line backwards. The first move found becomes lastMove and sets
        // nextToPlay, and passes are counted until the first move on the board. Example: D4, pass,
        // pass gives lastMove as the final pass and passCount 2; a final board move gives
        // passCount 0.
        lastMove = null;
        passCount = 0;

        Variation var = game.getRoot();
        for (int ct = var.getChildCount() - 1; ct >= 0; --ct) {
            Node n = var.getNodeAt(ct);
            ValueMove vm = n.getValueMove();
            if (vm != null) {
                BoardMove bm = vm.getMove();
                if (bm != null) {
                    if (lastMove == null) {
                        lastMove = bm;
                        nextToPlay = SGFUtil.getAlternateColor(bm.getColor());
                    }
                    if (lastMove != null) {
                        if (!bm.getPosition().isPass()) {
                            return;
                        }
                        ++passCount;
                    }
                }
            }
        }
    }

    public void reconstructGameState() {
        // Black moves first, or white when the handicap is above 1. Setup nodes before the first
        // move node then override this: a setup with stones gives white the move, unless any of
        // its stones is white, which gives black the move. Example: a handicap setup with only
        // black stones means white to move.
        passCount = 0;
        lastMove = null;
        lastHints = null;
        nextToPlay = 1;
        if (getHandicap() > 1) {
            nextToPlay = 2;
        }
        // The stored version is the starting point and is raised to the last move number when that
        // number is higher.
        gameVersion = getGameVersion(game);
        Variation var = game.getRoot();
        for (int ct = 0; ct < var.getChildCount(); ++ct) {
            Node n = var.getNodeAt(ct);
            ValueSetup vs = n.getValueSetup();
            if (vs != null && vs.getMove().size() > 0) {
                nextToPlay = 2;
                for (BoardSetup setup : vs.getMove()) {
                    if (setup.getColor() == 2) {
                        nextToPlay = 1;
                        break;
                    }
                }
            }
            if (n.getValueMove() != null) {
                break;
            }
        }
        updateLastMove();
        if (lastMove != null) {
            if (lastMove.getCachedNumber() > gameVersion) {
                gameVersion = lastMove.getCachedNumber();
            }
        }
    }

    protected Diagram getCurrentDiagram() {
        // Moves the shared cursor to the last main-line node, so every diagram shows the end of
        // the main line.
        if (game == null) {
            return null;
        }
        Variation var = game.getRoot();
        cursor.setCurrentNode(var.getNodeAt(var.getChildCount() - 1));
        return cursor.getCurrentDiagram();
    }

    /**
     * Every empty point not in legal is dimmed, and occupied points never are; a null collection
     * leaves the marks untouched. Example: an empty 9x9 board with 3 legal points gives 78 dimmed
     * points.
     */
    public void setLegalPositions(Collection<BoardPosition> legal) {
        if (legal == null) {
            return;
        }
        GameEditor edit = getGame().getBackgroundEditor();
        try {
            BoardObjectArray<BoardDimming> ill = new BoardObjectArray<BoardDimming>();
            Diagram d = getCurrentDiagram();
            BoardItem[][] items = d.getBoard();
            for (int cx = 0; cx < d.getXSize(); ++cx) {
                for (int cy = 0; cy < d.getYSize(); ++cy) {
                    BoardSetup bs = items[cx][cy].getStone();
                    if (bs == null) {
                        BoardPosition pos = BoardPosition.getPosition(cx, cy);
                        if (!legal.contains(pos)) {
                            ill.add(new BoardDimming(BoardPosition.getPosition(cx, cy)));
                        }
                    }
                }
            }
            Node n = game.getRoot().getLastNode();
            ValueMark marks = new ValueMark();
            marks.setDimming(ill);
            edit.editProperty(n, marks);
        } finally {
            edit.commit();
        }
    }

    public Collection<BoardPosition> getForbidden() {
        // Reads the dimming back from the last node, keeping only positions that are on the board;
        // the result is empty, never null.
        Set<BoardPosition> pos = new HashSet<BoardPosition>();
        Node n = game.getRoot().getLastNode();
        ValueMark marks = n.getValueMark();
        if (marks != null) {
            for (BoardDimming dim : marks.getDimming()) {
                BoardPosition pp = dim.getPosition();
                if (pp.isBoard()) {
                    pos.add(pp);
                }
            }
        }
        return pos;
    }

    public Collection<BoardPosition> commitGetHintPositions() {
        // Pending hints are written as "?" labels on the last node, skipping positions that are
        // not on the board, and then cleared so a second call does not write them again. The
        // return lists every "?" label on that node, or is null when there are no marks or labels.
        if (lastHints != null) {
            GameEditor edit = getGame().getBackgroundEditor();
            try {
                BoardObjectArray<BoardLabel> hintLabels = new BoardObjectArray<BoardLabel>();
                for (BoardPosition pos : lastHints) {
                    if (pos.isBoard()) {
                        hintLabels.add(new BoardLabel(pos, "?"));
                    }
                }
                Node n = game.getRoot().getLastNode();
                ValueMark marks = n.getValueMark();
                if (marks == null) {
                    marks = new ValueMark();
                }
                marks.setLabel(hintLabels);
                edit.editProperty(n, marks);
            } finally {
                edit.commit();
            }
            lastHints = null;
        }
        Node n = game.getRoot().getLastNode();
        ValueMark marks = n.getValueMark();
        if (marks == null) {
            return null;
        }
        BoardObjectArray<BoardLabel> hintLabels = marks.getLabel();
        if (hintLabels == null || hintLabels.isEmpty()) {
            return null;
        }
        ArrayList<BoardPosition> res = new ArrayList<BoardPosition>();
        for (BoardLabel lbl : hintLabels) {
            if (lbl.getLabel() != null) {
                if (lbl.getLabel().equals("?")) {
                    res.add(lbl.getPosition());
                }
            }
        }
        return res;
    }

    public void setSekiStones(Collection<BoardPosition> pos) {
        // The positions are copied in; null clears the set.
        sekiStones.clear();
        if (pos != null) {
            sekiStones.addAll(pos);
        }
    }

    public void setDeadStones(Collection<BoardPosition> pos) {
        deadStones.clear();
        if (pos != null) {
            deadStones.addAll(pos);
        }
    }

    private void markDead(BoardItem[][] items, Collection<BoardPosition> wterritory,
                          Collection<BoardPosition> bterritory) {
        // Each dead stone counts for the other side: a black stone (1) goes into white territory
        // and a white stone into black; points with no stone are skipped.
        for (BoardPosition pos : deadStones) {
            BoardItem item = items[pos.getX()][pos.getY()];
            BoardSetup stone = item.getStone();
            if (stone == null) {
                continue;
            }
            if (stone.getColor() == 1) {
                wterritory.add(pos);
            } else if (stone.getColor() == 2) {
                bterritory.add(pos);
            }
        }
    }

    public void updateMarkedTerritory() {
        // Flood-fills each unclassified empty region with a filter that accepts only empty points,
        // then looks at the colors of its neighbors. Dead stones count through the territory sets,
        // so they count for the opponent. A region touching one color goes to that color; one
        // touching both colors, no color or any seki stone becomes dame, which is not stored.
        // Example: a region bordered by black stones and one dead white stone becomes black
        // territory.
        HashSet<BoardPosition> wterritory = new HashSet<BoardPosition>();
        HashSet<BoardPosition> bterritory = new HashSet<BoardPosition>();
        HashSet<BoardPosition> dames = new HashSet<BoardPosition>();
        Diagram d = getCurrentDiagram();
        BoardItem[][] items = d.getBoard();
        markDead(items, wterritory, bterritory);
        Diagram.PositionFilter filter = new Diagram.PositionFilter() {
            public void initialize(BoardItem item, int x, int y) {
            }

            public boolean accept(BoardItem item, int x, int y, int lx, int ly) {
                return item.getStone() == null;
            }
        };
        for (int cx = 0; cx < d.getXSize(); ++cx) {
            for (int cy = 0; cy < d.getYSize(); ++cy) {
                if (items[cx][cy].getStone() == null) {
                    BoardPosition p = BoardPosition.getPosition(cx, cy);
                    // Points already assigned as part of an earlier region are skipped, so each
                    // region is filled once.
                    if (wterritory.contains(p) ||
                        bterritory.contains(p) ||
                        dames.contains(p)) {
                        continue;
                    }
                    Set<BoardPosition> pos = d.getStoneSet(filter, cx, cy);
                    Set<BoardPosition> n = d.getNeighborhood(pos);
                    // color stays 0 until the first colored neighbor is seen; a second, different
                    // color resets it to 0 and ends the scan.
                    int color = 0;
                    for (BoardPosition pp : n) {
                        if (sekiStones.contains(pp)) {
                            color = 0;
                            break;
                        }
                        int cc;
                        if (wterritory.contains(pp)) {
                            cc = 2;
                        } else if (bterritory.contains(pp)) {
                            cc = 1;
                        } else {
                            cc = items[pp.getX()][pp.getY()].getStoneColor();
                        }
                        if (cc == 0) {
                            continue;
                        }
                        if (cc == color) {
                            continue;
                        }
                        if (color != 0) {
                            color = 0;
                            break;
                        }
                        color = cc;
                    }
                    switch (color) {
                    case 0:
                        dames.addAll(pos);
                        break;
                    case 1:
                        bterritory.addAll(pos);
                        break;
                    case 2:
                        wterritory.addAll(pos);
                        break;
                    }
                }
            }
        }
        // Only the two territory sets are written, as one territory value on the last node.
        GameEditor edit = getGame().getBackgroundEditor();
        try {
            ValueTerritory terr = new ValueTerritory();
            BoardObjectArray<BoardTerritory> tarea = new BoardObjectArray<BoardTerritory>();
            for (BoardPosition pos : wterritory) {
                tarea.add(new BoardTerritory(2, pos));
            }
            for (BoardPosition pos : bterritory) {
                tarea.add(new BoardTerritory(1, pos));
            }
            terr.setTerritory(tarea);
            Node n = game.getRoot().getLastNode();
            edit.editProperty(n, terr);
        } finally {
            edit.commit();
        }
    }

    public Collection<BoardPosition> getTerritory(int color) {
        // Collects the territory points of the given color from the last node; the result is empty
        // when there is no territory value.
        HashSet<BoardPosition> pos = new HashSet<BoardPosition>();
        ValueTerritory t = game.getRoot().getLastNode().getValueTerritory();
        if (t == null) {
            return pos;
        }
        for (BoardTerritory bt : t.getTerritory()) {
            if (bt.getColor() == color) {
                pos.add(bt.getPosition());
            }
        }
        return pos;
    }

    public boolean isValidMove(int color, BoardPosition pos) {
        // A pass is always accepted; otherwise a point is accepted when it has no stone in the
        // diagram at the end of the main line.
        if (pos.isPass()) {
            return true;
        }
        Diagram dia = getCurrentDiagram();
        return dia.getBoard()[pos.getX()][pos.getY()].getStone() == null;
    }
}
