/*
 * Keeps a go board that can play and undo moves step by step while tracking stone groups, their
 * liberties and the enemy groups touching them. It also keeps a 2-bit-per-point row pattern for
 * reading local 3x3 and 5x5 windows, and an additive position hash. makeMove saves undo data in a
 * reused MovePlayInfo, removes captured opponent groups, then handles suicide or creates, extends
 * or merges the mover's group before swapping the side to move; undoMove reads that record back in
 * reverse order. Live groups sit in allGroups split by liberty count (one, two, more), and
 * resortGroup and removeSortedGroup keep that split after every liberty change. Legality and
 * what-if queries (isLegalMove, getHashAfter, getBoardAfter, liberty counts) read the group data
 * without changing the board, while the replay and export methods move between this board and SGF
 * games, setups and diagrams by playing moves, with passes inserted to keep colours alternating.
 */
package net.alromex.engine.board;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.GameConf;
import net.alromex.sgf.GameEditor;
import net.alromex.sgf.Node;
import net.alromex.sgf.Variation;
import net.alromex.sgf.board.BoardMove;
import net.alromex.sgf.board.BoardSetup;
import net.alromex.sgf.property.BoardObjectArray;
import net.alromex.sgf.property.ValueMove;
import net.alromex.sgf.property.ValueSetup;
import net.alromex.sgf.view.Diagram;
import net.alromex.util.LongHashSet;

/**
 * The game board with state of go game efficient access and update.
 */
public class GroupBoard extends BasicBoard implements Cloneable {
	/****** representation policy *****
	 * The moves are stored in history[], moveInfo[] stores the data needed to undo each move.
	 *
	 * Groups are kept in allGroups ordered by liberty count: first lib1Count groups with one liberty,
	 * then up to lib2Count groups with two liberties, then the rest. The Group index holds its place in allGroups.
	 * The moveGroup at position links to the group containing the stone.
	 */
	public int nextToPlay = 1;

	/**
	 * Kept as the colour other than nextToPlay; makeMoveFinal and undoMoveFinal swap the two
	 * together, and clearBoard and copyBoard set them as a pair.
	 */
	public int opponentToPlay = 2;
	/**
	 * Count of extra rows above and below the board, and of extra 2-bit cells left and right of
	 * it, in every bitPattern word, so 3x3 and 5x5 windows at the edge read margin cells instead
	 * of leaving the array.
	 */
	protected static final int PATTERN_MARGIN = 6;

	/**
	 * Number of entries in history, pass entries included; it is also the slot that the next
	 * makeMove writes in history, moveInfo and hashHistory.
	 */
	public int moves = 0;

	protected short history[]; // history of all moves (wit setup positions

	/**
	 * One undo record per history slot, kept and reused across make and undo so that repeated
	 * search does not allocate; each holds the previous ko point, hash, capture counts and the
	 * group data undoMove needs.
	 */
	protected MovePlayInfo moveInfo[];

	/**
	 * During makeMove this is moveInfo[moves], which captureOpponent fills with captured groups;
	 * during undoMove it is the record being reverted.
	 */
	protected MovePlayInfo cMoveInfo; // info how move were played

	/**
	 * Set true for each played point and its empty neighbours in makeMove, or for every point by
	 * markAllneigbohood; isCloseToNeigbohood reads it.
	 */
	protected boolean neigbohood[]; // mark near played groups

	/**
	 * Per board index, the live Group holding the stone there, or null on an empty point;
	 * validateBoard asserts that stones, and only stones, have one.
	 */
	protected Group moveGroup[];
	
	/**
	 * Sized to the number of points; live groups fill [0, groupCount), and later entries are dead
	 * Group objects that createGroup reuses.
	 */
	protected Group[] allGroups;
	
	/**
	 * Number of live groups at the front of allGroups.
	 */
	protected int groupCount;

	/**
	 * Groups in allGroups are ordered by liberties: 1, 2, more.
	 */
	protected int lib1Count;
	/**
	 * End, exclusive, of the part of allGroups holding groups with at most two liberties, so
	 * lib1Count <= lib2Count <= groupCount.
	 */
	protected int lib2Count;
	
	protected final int captured[] = new int[3]; // count of captured stones (0=no color, 1=BLACK, 2=WHITE)

	/**
	 * >0 position forbidden by simple ko, -1 if several stones were captured
	 */
	protected int simpleKoForbidden;

	/** hash of board state */
	protected long hashValue;

	/** hash at each move */
	protected long[] hashHistory;
	
	/**
	 * Extra set of position hashes that isLegalMove rejects when the ko rule is above 1; here it
	 * is only cleared and cloned.
	 */
	protected LongHashSet hashValues = new LongHashSet(50);

	/**
	 * One long per pattern row, margin rows included, with 2 bits per point at the offsets given
	 * by PosData.
	 */
	protected long[] bitPattern;
	
	/**
	 * Layout shared by all boards of the same size through the sizes cache.
	 */
	protected BitpatternData bitPatternData;
	
	/**
	 * Where a board index's 2-bit cell lives: the word index row, the bit offset shift, and the
	 * mask 3 << shift.
	 */
	static protected class PosData {
		/** row used for this pos*/
		short row;
		/** shift to put value in 2*/
		short shift;
		/** mask for position is in row */
		long bitMask;
	}
	
	/**
	 * Indexed by board index like state; it holds null for indexes that are not board points.
	 */
	protected PosData[] posPatternData;
	

	/**
	 * The rules for moves.
	 */
	protected final RuleSet rules;

	/**
	 * Scratch space for up to four distinct groups around a point, filled by getGroupsAround for
	 * captureOpponent, getHashAfter and getBoardAfter; the contents are only valid until the next
	 * such call.
	 */
	private final transient Group groupWrkOpponent[] = new Group[4];

	/**
	 * Scratch list of the mover's adjacent groups, used by makeMove and groupSizeAfter;
	 * captureOpponent writes to groupWrkOpponent, so it does not overwrite this list in the middle
	 * of makeMove.
	 */
	private final transient Group groupWrkOwn[] = new Group[4];

	/**
	 * Groups that addLiberty has already given the current point, so that a group touching it from
	 * two sides gains it once.
	 */
	private final transient Group libertyWrk[] = new Group[4];

	/**
	 * Constants for one board size: masks for the board cells and margins, the word count and
	 * per-index PosData.
	 */
	static protected class BitpatternData {
		/** boardMask << 12 **/
		long boardMask;
		/** edge bits */
		long emptyWord;
		/**
		 * Every cell of the row, board and both margins, set to 3; margin rows are filled with it.
		 */
		long outsideEmptyWord;
		/**
		 * sy plus two margins of rows, e.g. 19 + 12 = 31 words.
		 */
		int patternWords;
		/**
		 * Per-index cell locations, shared by reference with posPatternData.
		 */
		PosData[] posData;
	}
	
	/**
	 * Cache of layouts keyed by the size encoded as a BoardPosition; the weak references let
	 * unused layouts be collected, and all access is inside synchronized blocks.
	 */
	private static final HashMap<BoardPosition, WeakReference<BitpatternData>> sizes = new HashMap<BoardPosition, WeakReference<BitpatternData>>();
	
	/**
	 * Returns the cached layout for sx by sy or builds one. For sx = 19 and margin 6: boardMask =
	 * ((1 << 38) - 1) << 12 covers bits 12..49, column 0 gets shift 12 and column 18 shift 48, and
	 * row cy is word cy + 6.
	 */
	private static BitpatternData getBitpatternData(int sx, int sy, int arrayLen) {
		BoardPosition pos = BoardPosition.getPosition(sx - 1, sy - 1);
		synchronized (sizes) {
			WeakReference<BitpatternData> wi = sizes.get(pos);
			// A cleared weak reference gives null here and leads to a rebuild, just as a missing
			// entry does.
			BitpatternData ss = wi != null ? wi.get() : null;
			if (ss == null) {
				ss = new BitpatternData();
				ss.patternWords = PATTERN_MARGIN * 2 + sy;
				ss.boardMask = (1L << 2 * sx) - 1 << (2 * PATTERN_MARGIN);
				ss.outsideEmptyWord = (1L << (2 * sx + 2 * 2 * PATTERN_MARGIN)) - 1;
				// Margin cells stay 3 and board cells become 0, which is the empty row that
				// clearPattern writes.
				ss.emptyWord = ss.outsideEmptyWord & ~ss.boardMask;
				// Sized to the full index array so it can be indexed by board index; only real
				// points get an entry.
				ss.posData = new PosData[arrayLen];
				for (int cy = 0; cy < sy; cy++) {
					for (int cx = 0; cx < sx; cx++) {
						int inx = getIndex(cx, cy, sx, sy);
						PosData pd = new PosData();
						ss.posData[inx] = pd;
						pd.shift = (short) (2 * cx + 2 * PATTERN_MARGIN);
						pd.bitMask = ((long) 3) << pd.shift;
						pd.row = (short)(cy + PATTERN_MARGIN);
					}
				}
				sizes.put(pos, new WeakReference<BitpatternData>(ss));
			}
			return ss;
		}
	}
	
	

	/**
	 * initSize has to come before clearBoard, because clearBoard calls clearPattern, which reads
	 * bitPatternData and bitPattern. The three history arrays always start at the same length.
	 */
	public GroupBoard(RuleSet r, int xs, int ys, int historyLen) {
		initSize(xs, ys);
		clearBoard();
		history = new short[historyLen];
		moveInfo = new MovePlayInfo[historyLen];
		hashHistory = new long[historyLen];
		hashValue = initHash();
		rules = r;
	}

	public GroupBoard(RuleSet r, int xs, int ys) {
		// Default history length is twice the number of points plus one, e.g. 723 for 19x19;
		// makeMove grows it when needed.
		this(r, xs, ys, 2*xs*ys+1);
	}

	public GroupBoard(RuleSet r, GameConf conf) {
		this(r, conf.getXSize(), conf.getYSize());
	}

	/**
	 * Builds an empty board with the same rules and size; nothing of b's position is copied here,
	 * which clone does afterwards through copyBoard.
	 */
	public GroupBoard(GroupBoard b) {
		this(b.getRules(), b.getXSize(), b.getYSize());
	}

	
	@Override
	public GroupBoard clone() {
		// clone builds a separate board and copies the position, history and groups into it, so
		// the two boards share no Group objects.
		GroupBoard b = new GroupBoard(this);
		b.copyBoard(this);
		return b;
	}
	
	/**
	 * Doubles history, and sizes moveInfo and hashHistory from its new length so that all three
	 * stay the same length.
	 */
	protected void growHistory() {
		history = Arrays.copyOf(history, history.length*2);
		moveInfo = Arrays.copyOf(moveInfo, history.length);
		hashHistory = Arrays.copyOf(hashHistory, history.length);
	}

	@Override
	protected void createBoardArray(int arrayLen) {
		super.createBoardArray(arrayLen);
		neigbohood = new boolean[arrayLen];
		allGroups = new Group[sizeX*sizeY];
		moveGroup = new Group[arrayLen];
	}

	public BoardPosition getBoardPosition(int p) {
		return BoardPosition.getPosition(getIndexX(p), getIndexY(p));
	}

	/**
	 * Tests the five offsets dir[0] to dir[4] around pos against the neigbohood marks.
	 */
	public final boolean isCloseToNeigbohood(int pos) {
		for (int ct = 4; ct >= 0; ct--) {
			if (neigbohood[pos + dir[ct]]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if there is restriction by Ko Rule of board history (not by
	 *         active Ko rule!)
	 */
	public boolean isKoRestriction() {
		// Only a real ko point (a position > 1) counts; 0 (no ko) and -1 (several stones captured)
		// give false.
		return simpleKoForbidden > 1;
	}

	/**
	 * Get the move history array, pass is stored as 1.
	 */
	public short[] getHistory() {
		return history;
	}

	public RuleSet getRules() {
		return rules;
	}

	/**
	 * history, hashHistory and neigbohood are not cleared here; with moves back at 0, the old
	 * history entries are simply overwritten by later moves.
	 */
	@Override
	public void clearBoard() {
		super.clearBoard();
		this.moves = 0;
		if (captured != null) {
			Arrays.fill(captured, 0);
		}
		groupCount = 0;
		lib1Count=0;
		lib2Count=0;
		Arrays.fill(moveGroup, null);
		if (hashValues != null) {
			hashValues.clear();
		}
		nextToPlay = 1;
		opponentToPlay = 2;
		simpleKoForbidden = 0;
		cMoveInfo = null;
		clearPattern();
		hashValue = initHash();
	}

	/**
	 * Get count of captured stones of the given color.
	 */
	public int getCaptured(int color) {
		// color is 0..2; the count includes stones removed by the owner's own suicide moves.
		return captured[color];
	}
	
	/**
	 * Only board rows are reset to emptyWord; the margin rows keep what initSize put there.
	 */
	private void clearPattern() {
		long empty = bitPatternData.emptyWord;
		for (int ct = 0; ct < sizeY; ct++) {
			bitPattern[ct+PATTERN_MARGIN] = empty;
		}
	}
	
	@Override
	protected int initSize(int xs, int ys) {
		if (xs != sizeX || ys != sizeY || bitPattern == null) {
			bitPatternData = getBitpatternData(xs, ys, getArraySize(xs, ys));
			posPatternData = bitPatternData.posData;
			if (bitPattern == null || bitPattern.length < bitPatternData.patternWords) {
				bitPattern = new long[bitPatternData.patternWords];
			}
			long m1 = bitPatternData.outsideEmptyWord;
			for (int ct = 0; ct< PATTERN_MARGIN; ct++) {
				bitPattern[ct] = m1;
				bitPattern[ys + ct + PATTERN_MARGIN] = m1;
			}
			clearPattern();
		}
		return super.initSize(xs, ys);
	
	}
	

	/**
	 * Sets the point's cell to 0, which is the empty value.
	 */
	private  void clearBitPos(int inx) {
		PosData pd = posPatternData[inx];
		bitPattern[pd.row] &= ~pd.bitMask;
	}
	
	/**
	 * Clears the old 2 bits before OR-ing in color, so color must be 0..3.
	 */
	private  void setBitPos(int inx, int color) {
		PosData pd = posPatternData[inx];
		bitPattern[pd.row] = (bitPattern[pd.row] & ~pd.bitMask) | ((long) color) << pd.shift;
	}

	private  int getBitPos(int inx) {
		PosData pd = posPatternData[inx];
		return (int) ((bitPattern[pd.row] & pd.bitMask) >>> pd.shift);
	}

	
	/**
	 * Shifts right for a positive s and left for a negative s, then truncates to int; get3x3 needs
	 * both directions because column 0 and column 18 bring the wanted cells to bit 0 by different
	 * amounts.
	 */
	private  int sft(long v, int s) {
		if (s > 0) {
			return (int) (v >>> s);
		}
		if (s < 0) {
			return (int) (v << -s);
		}
		return (int) v;
	}

	/**
	 * Packs the 8 neighbours into 16 bits: the row above in bits 0-5 (left to right), the left
	 * cell in bits 6-7, the right cell in bits 8-9 and the row below in bits 10-15; the centre is
	 * left out. At column 0 (shift 12) the row above is shifted right by 10, so the left margin
	 * cell lands in bits 0-1.
	 */
	protected int get3x3(int pos) {
		PosData pd = posPatternData[pos];
		return (0x3f & sft(bitPattern[pd.row-1], pd.shift - 2)) // 3 line
				| (0xc0 & sft(bitPattern[pd.row], pd.shift - 2 -6))
				| (0x300 & sft(bitPattern[pd.row], pd.shift + 2 -8))
				| (0xfc00 & sft(bitPattern[pd.row+1], pd.shift - 2 - 10));
	}
	
	private  long sftl(long v, int s) {
		if (s > 0) {
			return (v >>> s);
		}
		if (s < 0) {
			return (v << -s);
		}
		return v;
	}
	
	/**
	 * Packs the 5x5 window at 10 bits per row: rows -2 to +2 in bits 0-9, 10-19, 20-29, 30-39 and
	 * 40-49. The mask 0x3cf00000 clears bits 24-25, so the centre cell reads as 0.
	 */
	protected long get5x5(int pos) {
		PosData pd = posPatternData[pos];
		return (0x3ffL & sftl(bitPattern[pd.row-2], pd.shift - 4)) // 5 line
				| (0xffc00L & sftl(bitPattern[pd.row-1], pd.shift - 4 -  10))
				| (0x3cf00000L & sftl(bitPattern[pd.row], pd.shift - 4 - 2*10))
				| (0xffc0000000L & sftl(bitPattern[pd.row+1], pd.shift - 4 - 3*10))
				| (0x3ff0000000000L & sftl(bitPattern[pd.row+2], pd.shift - 4 - 4*10));
	}

	/**
	 * Adds hashTbl[hs + k] for each of the 10 bits set from bit vs upward, so two bits of one cell
	 * pick two separate table entries.
	 */
	private long hash5(long v, int vs, long[] hashTbl, int hs) {
		long h=0;
		long msk = 1L << vs;
		for (int ct=0; ct< 10; ct++) {
			if ((v & msk) != 0) {
				h += hashTbl[hs];
			}
			hs++;
			msk<<=1;
		}
		return h;
	}

	/**
	 * The 5x5 window's hash as a sum over its 50 bits, using table entries 0..49 row by row;
	 * unlike get5x5, the centre cell is included.
	 */
	protected long get5x5Hash(int pos, long[] hashTbl) {
		PosData pd = posPatternData[pos];
		int shift = pd.shift - 4;
		return hash5(bitPattern[pd.row-2], shift, hashTbl, 0) // 5 line
				+ hash5(bitPattern[pd.row-1], shift, hashTbl, 10)
				+ hash5(bitPattern[pd.row], shift, hashTbl, 20)
				+ hash5(bitPattern[pd.row+1], shift, hashTbl, 30)
				+ hash5(bitPattern[pd.row+2], shift, hashTbl, 40);
	}


	/**
	 * The checks are assert statements, so they only do work when assertions are on. They check
	 * group indexes, colours, liberties, stones, the symmetry of neighbour links and the three
	 * liberty sections of allGroups.
	 */
	protected void validateLibs() {
		for (int ct = 0; ct < groupCount; ct++) {
			Group g = allGroups[ct];
			assert g.index == ct;
			assert state[g.groupPos] == g.color : g.groupPos + " : "
					+ state[g.groupPos] + "!=" + g.color;
			for (int cc = 0; cc < g.libertyCount; cc++) {
				assert state[g.libs[cc]] == 0 : g.libs[cc] + ": "
						+ state[g.libs[cc]] + " (" + g.color + ")";
			}
			for (int cc = 0; cc < g.stoneCount; cc++) {
				assert state[g.stones[cc]] == g.color : cc + "/"
						+ g.stoneCount + " " + g.stones[cc] + " : "
						+ state[g.stones[cc]] + "!=" + g.color;
			}
			for (int cc = 0; cc < g.neighborhoodCount; cc++) {
				Group gg = g.neighborhood[cc];
				boolean found = false;
				for (int cg = 0; cg < gg.neighborhoodCount; cg++) {
					if (gg.neighborhood[cg] == g) {
						assert !found;
						assert g.color != gg.color;
						found = true;
					}
				}
				assert found : "Error in neigborhood";
			}
		}
		for (int ct = 0; ct < lib1Count; ct++) {
			assert allGroups[ct].libertyCount == 1 : "should 1 libs, was " + allGroups[ct].libertyCount;
		}
		for (int ct = lib1Count; ct < lib2Count; ct++) {
			assert allGroups[ct].libertyCount == 2 : "should 2 libs, was " + allGroups[ct].libertyCount;
		}
		for (int ct = lib2Count; ct < groupCount; ct++) {
			assert allGroups[ct].libertyCount > 2 : "should >2 libs, was " + allGroups[ct].libertyCount;
		}
	}

	/**
	 * Checks state against moveGroup and against the bit pattern for every board point.
	 */
	protected void validateBoard() {
		short[] indexList = sizeInfo.indexList;
		for (int pos:indexList) {
			assert (state[pos]>0) == (moveGroup[pos] != null) : "Stones and only stones must have group";
			assert moveGroup[pos] == null || moveGroup[pos].index < groupCount : "Unused group in board in "+pos;
			assert state[pos] == getBitPos(pos) : "Presentations not in sync";
		}
	}

	public void validateAll() {
		validateBoard();
		validateLibs();
	}


	/**
	 * Moves a live group to the dead tail of allGroups one step at a time, shrinking each section
	 * boundary so the others stay valid. Example: lib1Count 2, lib2Count 4, groupCount 6, and a
	 * 1-liberty g at index 0 is swapped to 1, then 3, then 5. g.libertyCount must still match its
	 * current section when this is called.
	 */
	private void removeSortedGroup(Group g) {
		if (g.libertyCount<=1) {
			lib1Count--;
			if (g.index!=lib1Count) {
				Group gg = allGroups[lib1Count];
				allGroups[g.index] =gg;
				allGroups[lib1Count] = g;
				gg.index = g.index;
				g.index = lib1Count;
			}
		}
		if (g.libertyCount<=2) {
			lib2Count--;
			if (g.index!=lib2Count) {
				Group gg = allGroups[lib2Count];
				allGroups[g.index] =gg;
				allGroups[lib2Count] = g;
				gg.index = g.index;
				g.index = lib2Count;
			}
		}
		groupCount--;
		if (g.index!=groupCount) {
			Group gg = allGroups[groupCount];
			allGroups[g.index] =gg;
			allGroups[groupCount] = g;
			gg.index = g.index;
			g.index = groupCount;
		}
	}

	
	/**
	 * Moves a live group across the section boundaries after its liberty count has changed by any
	 * amount. Example: a group at index 5 in the more-than-two section drops to 1 liberty; it is
	 * swapped to lib2Count, lib2Count grows, it is swapped to lib1Count, and lib1Count grows. Zero
	 * liberties is treated like one.
	 */
	private void resortGroup(Group g) {
		int libs = g.libertyCount;
		if (libs>1) {
			if (g.index < lib1Count) {
				lib1Count--;
				if (g.index != lib1Count) {
					Group gg = allGroups[lib1Count];
					allGroups[g.index] =gg;
					allGroups[lib1Count] = g;
					gg.index = g.index;
					g.index = lib1Count;
				}
			}
			if (libs>2) {
				if (g.index < lib2Count) {
					lib2Count--;
					if (g.index != lib2Count) {
						Group gg = allGroups[lib2Count];
						allGroups[g.index] =gg;
						allGroups[lib2Count] = g;
						gg.index = g.index;
						g.index = lib2Count;
					}
				}
				return;
			}
		}
		if (libs<=2) {
			if (g.index >= lib2Count) {
				if (g.index != lib2Count) {
					Group gg = allGroups[lib2Count];
					allGroups[g.index] =gg;
					allGroups[lib2Count] = g;
					gg.index = g.index;
					g.index = lib2Count;
				}
				lib2Count++;
			}
			if (libs<=1 && g.index >= lib1Count) {
				if (g.index != lib1Count) {
					Group gg = allGroups[lib1Count];
					allGroups[g.index] =gg;
					allGroups[lib1Count] = g;
					gg.index = g.index;
					g.index = lib1Count;
				}
				lib1Count++;
			}
		}
	}

	
	/**
	 * Starts a one-stone group of nextToPlay at pos, reusing the dead Group cached at
	 * allGroups[groupCount]. The iBase stamp keeps an opponent group that touches pos on two sides
	 * from being linked twice. pos was already removed from opponent liberties in captureOpponent.
	 */
	private  void createGroup(int pos) {
		initIBase();
		iBase++;
		Group gNew = allGroups[groupCount];
		if( gNew == null) {
			gNew = new Group();
			allGroups[groupCount] = gNew;
		}
		gNew.clear(groupCount, pos, nextToPlay);
		groupCount++;
		gNew.addStone(pos);
		moveGroup[pos] = gNew;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == 0) {
				gNew.addLiberty(npos);
			} else if (state[npos] == opponentToPlay) {
				Group gg = moveGroup[npos];
				if (iterated[gg.groupPos] < iBase) {
					iterated[gg.groupPos] = iBase;
					gNew.addNeighborhood(gg);
					gg.addNeighborhood(gNew);
				}
			}
		}
		resortGroup(gNew);
	}


	/**
	 * groups[0] survives as the merged group. The stones and new liberties of the other groups are
	 * appended, their neighbour links are moved over, and then pos's own neighbours are added. The
	 * iBase stamps on points and group anchor stones stop duplicates; groups[0]'s existing
	 * liberties and neighbours are stamped but not added again.
	 */
	private  void mergeGroups(int pos, Group[] groups, int gcount) {
		Group newGrp = groups[0];
		final int origStones = newGrp.stoneCount;
		// get all neighbouring groups and liberties
		initIBase();
		iBase++;
		newGrp.addStone(pos);
		// pos was a liberty of groups[0] and is now a stone of it.
		newGrp.removeLiberty(pos); // remove pos as liberty
		iterated[pos] = iBase;
		for (int ct = 0; ct < gcount; ct++) {
			Group g = groups[ct];
			if (ct > 0) {
				newGrp.addStones(g.stones, g.stoneCount);
			}
			// get liberties
			for (int cc = 0; cc < g.libertyCount; cc++) {
				int npos = g.libs[cc];
				if (iterated[npos] < iBase) {
					iterated[npos] = iBase;
					if (ct>0) {
						newGrp.addLiberty(npos);
					}
				}
			}
			// Each neighbour drops its link to an absorbed group here, before the next loop links
			// it to newGrp instead.
			if (ct>0) { // detach merged groups from their neighbours
				for (int cc = 0; cc < g.neighborhoodCount; cc++) {
					Group gg = g.neighborhood[cc];
					gg.removeNeighborhood(g);
				}
			}					
		}
		for (int ct = 0; ct < gcount; ct++) {
			Group g = groups[ct];
			// get neigbourhood
			for (int cc = 0; cc < g.neighborhoodCount; cc++) {
				Group gg = g.neighborhood[cc];
				if (iterated[gg.groupPos] < iBase) {
					iterated[gg.groupPos] = iBase;
					if (ct>0) { // add only strictly new neigbours
						newGrp.addNeighborhood(gg);
						gg.addNeighborhood(newGrp);
					}
				}
			}
		}
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			int st = state[npos];
			if (st == 0) {
				if (iterated[npos] < iBase) {
					iterated[npos] = iBase;
					newGrp.addLiberty(npos);
				}
			} else if (st == opponentToPlay) {
				Group gg = moveGroup[npos];
				if (iterated[gg.groupPos] < iBase) {
					iterated[gg.groupPos] = iBase;
					newGrp.addNeighborhood(gg);
					gg.addNeighborhood(newGrp);
				}
			}
		}
		// Only the appended stones (index >= origStones) need their moveGroup link changed; the
		// stones of groups[0] already point to newGrp.
		final short[] stones = newGrp.stones;
		for (int ct = newGrp.stoneCount-1; ct >= origStones; ct--) {
			moveGroup[stones[ct]] = newGrp;
		}
		resortGroup(newGrp);
		// The absorbed groups leave the live sections only after newGrp has been re-sorted, and
		// their Group objects stay in the tail for reuse.
		for (int ct=1; ct < gcount; ct++) {
			removeSortedGroup(groups[ct]);
		}
	}

	/**
	 * Called after pos becomes empty; it adds pos as a liberty once to each distinct group of
	 * either colour next to it and re-sorts that group.
	 */
	private void addLiberty(int pos) {
		int gFnd = 0;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] > 0) {
				Group gLib= moveGroup[npos];
				if (gLib != null) {
					// skip groups that already got this liberty
					for (int cg = gFnd-1;cg>=0;cg--) {
						if (gLib == libertyWrk[cg]) {
							gLib = null;
							break;
						}
					}
					if (gLib != null) {
						// need to add liberty
						libertyWrk[gFnd++] = gLib;
						gLib.addLiberty(pos);
						resortGroup(gLib);
					}
				}
			}
		}
	}

	/**
	 * Updates hash, state and bit pattern only; moveGroup and group data are left to the caller.
	 */
	protected void removeStone(int pos) {
		hashValue -= hashChange(pos, state[pos]);
		state[pos] = 0;
		clearBitPos(pos);
	}

	/**
	 * Clears every stone first and only then adds liberties. In a single pass, addLiberty would
	 * still find the dying group's remaining stones and add liberties to it. The caller must
	 * already have taken g out of the sections with removeSortedGroup, because addLiberty re-sorts
	 * the neighbours.
	 */
	protected void removeGroupStones(Group g) {
		final int color = g.color;

		for (int cc = 0; cc < g.stoneCount; cc++) {
			int pos = g.stones[cc];
			assert state[pos]==color && moveGroup[pos] == g;
			hashValue -= hashChange(pos, color);
			state[pos] = 0;
			clearBitPos(pos);
			moveGroup[pos] = null;
		}
		for (int cc = 0; cc < g.stoneCount; cc++) {
			addLiberty(g.stones[cc]);
		}
		for (int cc = 0; cc < g.neighborhoodCount; cc++) {
			Group gg = g.neighborhood[cc];
			gg.removeNeighborhood(g);
		}
	}

	/**
	 * Collects the distinct groups of color next to pos into groups (up to four) and returns how
	 * many it found.
	 */
	protected int getGroupsAround(int color, int pos, Group[] groups) {
		int found = 0;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == color) {
				Group g = moveGroup[npos];
				assert g != null;
				for (int cg = found-1;cg>=0;cg--) {
					if (g == groups[cg]) {
						g = null;
						break;
					}
				}
				if (g != null) {
					groups[found++] = g;
				}
			}
		}
		return found;
	}

	/**
	 * Move can capture stones from neighborhood groups (this calculates what to
	 * delete
	 * 
	 * @param pos
	 *            move
	 */
	private void captureOpponent(int pos) {
		int found = getGroupsAround(opponentToPlay,pos, groupWrkOpponent);
		for (int ct =0; ct< found; ct++) {
			Group g = groupWrkOpponent[ct];
			if (g.libertyCount == 1) {
				if (simpleKoForbidden==0 && g.stoneCount == 1) {
					simpleKoForbidden = g.stones[0];
				} else {
					simpleKoForbidden = -1;
				}
				captured[opponentToPlay]+=g.stoneCount;
				cMoveInfo.addCapturedGroup(g);
				removeSortedGroup(g);
				removeGroupStones(g);
			} else {
				g.removeLiberty(pos);
				resortGroup(g);
			}
		}
	}

	public void markAllneigbohood() {
		for (int cy = 0; cy < sizeY; cy++) {
			for (int cx = 0; cx < sizeX; cx++) {
				neigbohood[getIndex(cx, cy)] = true;
			}
		}
	}

	/**
	 * hashHistory[i] holds the hash after move i, passes included.
	 */
	private void makeMoveFinal() {
		hashHistory[moves] = hashValue;
		moves++;
		// change direction
		int w = nextToPlay;
		nextToPlay = opponentToPlay;
		opponentToPlay = w;
	}
	
	/**
	 * undoMove has already decremented moves and set cMoveInfo; this restores the values saved at
	 * the start of makeMove and swaps the sides back.
	 */
	private void undoMoveFinal() {
		System.arraycopy(cMoveInfo.capturedCount, 0, captured, 0, 3);
		hashValue = cMoveInfo.hashValue;
		simpleKoForbidden = cMoveInfo.simpleKoPosition;
		// change direction
		int w = nextToPlay;
		nextToPlay = opponentToPlay;
		opponentToPlay = w;
	}
	
	
	/**
	 * Make current move at position pos and update map and active group.
	 * 
	 * @param pos
	 */
	public void makeMove(int pos) {
		// Keeps at least two free slots, so a pass inserted by makeMove(pos, color) followed by
		// the move both fit.
		if( moves + 2 >= history.length) {
			growHistory();
		}
		history[moves] = (short) pos;
		cMoveInfo = moveInfo[moves];
		if (cMoveInfo == null) {
			cMoveInfo = new MovePlayInfo();
			moveInfo[moves] = cMoveInfo;
		}
		cMoveInfo.init(pos);
		// The previous ko point, hash and capture counts are saved so undoMoveFinal can restore
		// them exactly.
		cMoveInfo.simpleKoPosition = (short) simpleKoForbidden;
		cMoveInfo.hashValue = hashValue;
		System.arraycopy(captured, 0, cMoveInfo.capturedCount, 0, 3);
		// captureOpponent needs 0 here to spot the first capture.
		simpleKoForbidden = 0;
		// pass
		if (pos == PASS_POS) {
			makeMoveFinal();
			return;
		}
		assert state[pos] == 0 : "pos is not null "+pos+" "+state[pos];
		state[pos] = (byte) nextToPlay;
		setBitPos(pos, nextToPlay);
		hashValue += hashChange(pos, nextToPlay);
		// mark move and neighborhood
		neigbohood[pos] = true;
		// capture opponent groups first if any number of groups
		captureOpponent(pos);
		// Read after captures, so opponent groups that were removed already count as empty
		// neighbours in the loop below.
		int gcOwn = getGroupsAround(nextToPlay,pos, groupWrkOwn);
		// The move is suicide unless pos has an empty neighbour or an own group with a second
		// liberty besides pos (libertyCount still counts pos at this point).
		boolean suicide = true;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == 0) {
				neigbohood[npos] = true;
				suicide = false;
			}
		}
		if (suicide) {
			for (int ct = 0; ct < gcOwn; ct++) {
				if (groupWrkOwn[ct].libertyCount>1) {
					suicide = false;
					break;
				}
			}
		}
		// The mover's adjacent groups and the new stone are removed and counted as the mover's own
		// captured stones. addLiberty(pos) gives pos back to the opponent groups that
		// captureOpponent had taken it from.
		if (suicide) {
			simpleKoForbidden = 0;
			cMoveInfo.suicide = true;
			for (int ct = 0; ct < gcOwn; ct++) {
				Group g = groupWrkOwn[ct];
				captured[nextToPlay] += g.stoneCount;
				cMoveInfo.addSuicideGroup(g);
				removeSortedGroup(g);
				removeGroupStones(g);
			}
			captured[nextToPlay] ++;
			removeStone(pos);
			addLiberty(pos);
		} else if (gcOwn == 0) {
			createGroup(pos);
			// self atari, but not captured anything is not ko
			if (moveGroup[pos].libertyCount != 1 || simpleKoForbidden < 0) {
				simpleKoForbidden = 0;
			}
		} else if (gcOwn == 1) {
			simpleKoForbidden = 0;
			final Group gNew = groupWrkOwn[0];
			gNew.addStone(pos);
			moveGroup[pos] = gNew;
			gNew.removeLiberty(pos); // remove pos as liberty
			for (int cdir = 0; cdir < 4; cdir++) {
				int npos = pos + dir[cdir];
				cMoveInfo.joinGroupFlags[cdir] = false;
				if (state[npos] == 0) {
					cMoveInfo.joinGroupFlags[cdir] = gNew.addLibertyIfNew(npos);
				} else if (state[npos] == opponentToPlay) {
					Group gg = moveGroup[npos];
					if (gg.addNeighborhoodIfNew(gNew)) {
						gNew.addNeighborhoodIfNew(gg);
						cMoveInfo.joinGroupFlags[cdir] = true;
					}
				}
			}
			resortGroup(gNew);
		} else {
			// The stone lists of the merged groups are saved before mergeGroups changes them, so
			// undoMove can rebuild the groups.
			cMoveInfo.addMergeGroups(gcOwn, groupWrkOwn);
			simpleKoForbidden = 0;
			mergeGroups(pos, groupWrkOwn, gcOwn);
		}
		assert state[pos] == 0 || moveGroup[pos] != null;
		makeMoveFinal();
	}

	// //////////////// Undo Move //////////////

	private  void createGroup(int positions, short[]posList, int colorToCreate, int opponentColor) {
		initIBase();
		iBase++;
		Group gNew = allGroups[groupCount];
		if( gNew == null) {
			gNew = new Group();
			allGroups[groupCount] = gNew;
		}
		gNew.clear(groupCount, posList[0], colorToCreate);
		groupCount++;
		for(int ct=0; ct < positions; ct++) {
			int pos = posList[ct];
			gNew.addStone(pos);
			assert state[pos] == colorToCreate;
			moveGroup[pos] = gNew;
			for (int cdir = 0; cdir < 4; cdir++) {
				int npos = pos + dir[cdir];
				if (state[npos] == 0) {
					if (iterated[npos] < iBase) {
						iterated[npos] = iBase;
						gNew.addLiberty(npos);
					}
				} else if (state[npos] == opponentColor) {
					final Group gg = moveGroup[npos];
					if (iterated[gg.groupPos] < iBase) {
						iterated[gg.groupPos] = iBase;
						gNew.addNeighborhood(gg);
						gg.addNeighborhood(gNew);
					}
					if( gg.removeLibertyIfExists(pos)) {
						resortGroup(gg);
					}
				}
			}
		}
		resortGroup(gNew);
	}

	private  void addStones(int color, int stoneCount, short[] stones) {
		for (int ct=0; ct < stoneCount; ct++) {
			int pos = stones[ct];
			assert moveGroup[pos] == null;
			state[pos] = (byte)color;
			setBitPos(pos, color);
		}
	}

	/**
	 * Undo last move.
	 */
	public void undoMove() {
		// moves must be > 0. Until undoMoveFinal runs, opponentToPlay is the side that made this
		// move and nextToPlay is its opponent.
		moves--;
		cMoveInfo = moveInfo[moves];
		int pos = history[moves];
		assert cMoveInfo.pos == pos;
		// pass
		if (pos == PASS_POS) {
			undoMoveFinal();
			return;
		}
		int color = state[pos];
		Group g = moveGroup[pos];
		// After a suicide, pos is already empty, and cMoveInfo.captured holds the mover's removed
		// groups. All stones are put back first so that createGroup does not count a stone of a
		// group not yet rebuilt as a liberty; createGroup also takes those points back out of the
		// adjacent groups' liberties.
		if (cMoveInfo.suicide) {
			for (int ct = 0; ct < cMoveInfo.capturedGroups; ct++) {
				MovePlayInfo.GroupStones gc = cMoveInfo.captured[ct];
				addStones(opponentToPlay, gc.stoneCount, gc.stones);
			}
			for (int ct = 0; ct < cMoveInfo.capturedGroups; ct++) {
				MovePlayInfo.GroupStones gc = cMoveInfo.captured[ct];
				createGroup(gc.stoneCount, gc.stones, opponentToPlay, nextToPlay);
			}
		} else {
			assert color == opponentToPlay : "undo pos color wrong "+pos+" "+color+" "+opponentToPlay;
			// A one-stone group is removed completely, and removeGroupStones gives pos back to its
			// neighbours as a liberty.
			if (g.stoneCount == 1) {
				removeSortedGroup(g);
				removeGroupStones(g);
			}
			else {
				// addLiberty below re-adds pos to every adjacent group, including g itself, since
				// g still touches it.
				g.removeStone(pos);
				moveGroup[pos] = null;
				removeStone(pos);
				addLiberty(pos);
				// Extension case: only the links flagged in makeMove are taken back. Captured
				// stones are still off the board here, so each flagged point has the same state it
				// had when the flag was set.
				if (cMoveInfo.mergedGroups < 2) {
					for (int cdir = 0; cdir < 4; cdir++) {
						int npos = pos + dir[cdir];
						if (cMoveInfo.joinGroupFlags[cdir]) {
							if (state[npos] == 0) {
								g.removeLiberty(npos);
								resortGroup(g);
							} else if (state[npos] == nextToPlay) {
								Group gg = moveGroup[npos];
								gg.removeNeighborhood(g);
								g.removeNeighborhood(gg);
							}
						}
					}
				} else {
					// restore the previous state, remove current
					for (int ct = 0; ct < cMoveInfo.mergedGroups; ct++) {
						MovePlayInfo.GroupStones gc = cMoveInfo.merged[ct];
						createGroup(gc.stoneCount, gc.stones, opponentToPlay, nextToPlay);
					}
					removeSortedGroup(g);
					for (int cc = 0; cc < g.neighborhoodCount; cc++) {
						Group gg = g.neighborhood[cc];
						gg.removeNeighborhood(g);
					}
				}
			}
		}
		// Captured stones belong to nextToPlay while the sides are still swapped. They are
		// restored last, after the mover's stone and groups are settled, and createGroup removes
		// their points from the mover's liberties.
		if (!cMoveInfo.suicide) {
			for (int ct=0; ct < cMoveInfo.capturedGroups; ct++) {
				MovePlayInfo.GroupStones gc = cMoveInfo.captured[ct];
				addStones(nextToPlay, gc.stoneCount, gc.stones);
			}
			for (int ct=0; ct < cMoveInfo.capturedGroups; ct++) {
				MovePlayInfo.GroupStones gc = cMoveInfo.captured[ct];
				createGroup(gc.stoneCount, gc.stones, nextToPlay, opponentToPlay);
			}
		}
		undoMoveFinal();
	}

	public void makeMove(BoardPosition pos) {
		this.makeMove(getIndex(pos));
	}

	/**
	 * Inserts a pass when color is not to move, which keeps history alternating so getHistoryColor
	 * can use parity.
	 */
	public void makeMove(BoardPosition pos, int color) {
		if (color != this.nextToPlay) {
			makeMove(PASS_POS);
		}
		this.makeMove(getIndex(pos));
	}

	public void makeMove(int pos, int color) {
		if (color != this.nextToPlay) {
			makeMove(PASS_POS);
		}
		this.makeMove(pos);
	}


	@Override
	public void makeMove(int color, int x, int y) {
		makeMove(getIndex(x, y), color);
	}

	/**
	 * Undo moves to move count mcount. 
	 * @param mcount
	 */
	public void undoMoveTo(int mcount) {
		// Undoes moves until moves equals mcount; a count at or above moves does nothing.
		while (mcount < moves) {
			undoMove();
		}
	}

	/**
	 * Get hashvalue that is after added move at (color,pos) including captured
	 * stone
	 */
	public long getHashAfter(int pos) {
		long h = hashValue;
		if (pos == PASS_POS) {
			return h;
		}
		boolean suicide = true;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			int s = state[npos];
			if (s == 0) {
				suicide = false;
				break;
			} else if (s == opponentToPlay) {
				Group gg = moveGroup[npos];
				if (gg.libertyCount == 1) {
					suicide = false;
					break;
				}
			} else if (s == nextToPlay) {
				Group gg = moveGroup[npos];
				if (gg.libertyCount > 1) {
					suicide = false;
					break;
				}
			}
		}
		if (!suicide) {
			h += hashChange(pos, nextToPlay);
		}
		int removeColor = suicide ? nextToPlay : opponentToPlay;
		int found = getGroupsAround(removeColor, pos, groupWrkOpponent);
		for (int ct = 0; ct < found; ct++) {
			Group g = groupWrkOpponent[ct];
			if (g.libertyCount == 1) {
				for (int cc = 0; cc < g.stoneCount; cc++) {
					h -= hashChange(g.stones[cc], removeColor);
				}
			}
		}
		return h;
	}

	/**
	 * Get hash plus played board hashvalues
	 */
	@Override
	public long getTurnHash(int color) {
		// Adds playTurnHash(color) to the board hash.
		return hashValue + playTurnHash(color);
	}

	/**
	 * Get the hash value including played board hashes.
	 * 
	 * @return combined value for position hashing
	 */
	public long getTurnHash() {
		return getTurnHash(nextToPlay);
	}

	/**
	 * Get turn value for next valid move at pos.
	 */
	public long getTurnHashAfter(int pos) {
		// After pos is played, opponentToPlay is the side to move, so its turn hash is the one
		// used.
		return getHashAfter(pos) + playTurnHash(opponentToPlay);
	}

	public long getTurnHashAfter(BoardPosition pos) {
		return getTurnHashAfter(getIndex(pos));
	}

	public long getTurnHashRotatedMin() {
		return getTurnHashRotatedMin(nextToPlay);
	}

	public long getTurnHashRotatedMin(AtomicInteger rotation) {
		return getTurnHashRotatedMin(nextToPlay, rotation);
	}


	/**
	 * Get Board position after inserting (color,pos) (groups not rebuilded), no
	 * validity checks.
	 * 
	 * @param pos position may be pass. valid (color, pos). 
	 * @param copy is basic board, which receives the result
	 */
	public void getBoardAfter(int pos, BasicBoard copy) {
		// Only a plain BasicBoard is accepted, and only its state is changed. It uses the same
		// suicide and capture rules as getHashAfter, and no group data is built for the copy.
		if (copy.getClass() != BasicBoard.class) {
			throw new IllegalArgumentException("Only BasicBoard valid for speculation");
		}
				
		copy.copyBoard(this);
		if (pos == PASS_POS) {
			return;
		}
		boolean suicide = true;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			int s = state[npos];
			if (s == 0) {
				suicide = false;
				break;
			} else if (s == opponentToPlay) {
				Group gg = moveGroup[npos];
				if (gg.libertyCount == 1) {
					suicide = false;
					break;
				}
			} else if (s == nextToPlay) {
				Group gg = moveGroup[npos];
				if (gg.libertyCount > 1) {
					suicide = false;
					break;
				}
			}
		}
		if (!suicide) {
			copy.state[pos] = (byte)nextToPlay;
		}
		int removeColor = suicide ? nextToPlay : opponentToPlay;
		int found = getGroupsAround(removeColor, pos, groupWrkOpponent);
		for (int ct = 0; ct < found; ct++) {
			Group g = groupWrkOpponent[ct];
			if (g.libertyCount == 1) {
				for (int cc = 0; cc < g.stoneCount; cc++) {
					copy.state[g.stones[cc]] = 0;
				}
			}
		}
	}

	/**
	 * Return true if the move is viable on board, and you do not have the Ko
	 * violation
	 */
	public boolean isValidMove(int pos) {
		if (state[pos] != 0 || (pos == simpleKoForbidden && rules.getKoRule() != 0)) {
			return false;
		}
		if (rules.getSuicideRule() != 0) {
			for (int cdir = 0; cdir < 4; cdir++) {
				int npos = pos + dir[cdir];
				if (state[npos] == 0) {
					return true;
				}
				if (state[npos] == nextToPlay) {
					Group g = moveGroup[npos];
					if (g.libertyCount > 1) {
						return true;
					}
				} else if (state[npos] == opponentToPlay) {
					Group g = moveGroup[npos];
					if (g.libertyCount == 1) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Determine if the move is legal.
	 * 
	 * @param pos
	 *            position to test for make move
	 * @return true if legal
	 */
	public boolean isLegalMove(int pos) {
		if (PASS_POS == pos){
			return true;
		}
		if(state[pos] != 0) {
			return false;
		}
		// chash gathers the hash change of the move, so hashValue + chash is the position after
		// it.
		long chash = hashChange(pos, nextToPlay);
		initIBase();
		iBase++;
		boolean suicide = true;
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			int sp = state[npos];
			if (sp == 0) {
				suicide = false;
			} else if (sp == nextToPlay) {
				if (suicide) {
					Group g = moveGroup[npos];
					if (g.libertyCount > 1) {
						suicide = false;
					}
				}
			} else if (sp == opponentToPlay) {
				Group g = moveGroup[npos];
				// The iBase stamp stops a captured group that touches pos on two sides from being
				// subtracted twice.
				if (g.libertyCount == 1 && iterated[g.groupPos] < iBase) {
					iterated[g.groupPos] = iBase;
					// capture
					suicide = false;
					for (int ct=g.stoneCount-1;ct>=0; ct--) {
						chash -= hashChange(g.stones[ct],opponentToPlay);
					}
				}
			}
		}
		// Suicide rule 1 forbids the move; otherwise the mover's adjacent groups would be removed,
		// so their stones are subtracted from chash.
		if (suicide) {
			if (rules.getSuicideRule() == 1) {
				return false;
			}
			for (int cdir = 0; cdir < 4; cdir++) {
				int npos = pos + dir[cdir];
				int sp = state[npos];
				if (sp == nextToPlay) {
					Group g = moveGroup[npos];
					if (iterated[g.groupPos] < iBase) {
						iterated[g.groupPos] = iBase;
						// capture
						for (int ct=g.stoneCount-1;ct>=0; ct--) {
							chash -= hashChange(g.stones[ct], nextToPlay);
						}
					}
				}
			}
		}
		if (rules.getKoRule() != 0) {
			if (pos == this.simpleKoForbidden) {
				return false;
			}
			// Ko rule 1 checks only the simple ko point; higher values also reject any earlier
			// whole-board hash, from the move history or from hashValues.
			if (rules.getKoRule() != 1) {
				for (int ct = moves - 1; ct >= 0; ct--) {
					if (hashHistory[ct] == this.hashValue + chash) {
						return false;
					}
				}
				return !hashValues.contains(this.hashValue + chash);
			}
		}
		return true;
	}

	public boolean isLegalMove(BoardPosition pos) {
		return isLegalMove(getIndex(pos));
	}

	/**
	 * indexList and posList are parallel arrays, so entry ct in one matches entry ct in the other.
	 */
	public ArrayList<BoardPosition> getAllLegal() {
		ArrayList<BoardPosition> pos = new ArrayList<BoardPosition>();
		short[] iList = sizeInfo.indexList;
		for (int ct=0; ct< iList.length; ct++) {
			if (isLegalMove(iList[ct])) {
				pos.add(sizeInfo.posList[ct]);
			}
		}
		return pos;
	}
	
	/**
	 * True if g owns a stone on any of pos's four neighbours.
	 */
	private boolean isNeigborhoodGroup(int pos, Group g) {
		for (int cdir = 0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if( moveGroup[npos] == g) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return if there are two different liberties after move is played.
	 * If move is not valid returns false.
	 */
	public final boolean isValidMove2Libs(int pos) {
		if (!isValidMove(pos)) {
			return false;
		}
		int firstLib = 0;
		for (int cdir=0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == 0) {
				if (firstLib > 0 && firstLib != npos) {
					return true;
				}
				firstLib = npos;
			} else if (state[npos] == nextToPlay) {
				Group g = moveGroup[npos];
				for (int ct=0; ct < g.libertyCount; ct++) {
					int lib = g.libs[ct];
					if (lib != pos) {
						if (firstLib > 0 && firstLib != lib) {
							return true;
						}
						firstLib = lib;
					}
				}
			} else if (state[npos] == opponentToPlay) {
				Group g = moveGroup[npos];
				if (g.libertyCount == 1) {
					if (firstLib > 0 && firstLib != npos) {
						return true;
					}
					firstLib = npos;
					if( g.stoneCount > 1) {
						for (int cap=0; cap < g.stoneCount; cap++) {
							int cs = g.stones[cap];
							if (cs != npos) {
								for (int cd = 0; cd < 4; cd++) {
									int cp = cs + dir[cd];
									if (state[cp] == nextToPlay) {
										if (isNeigborhoodGroup(pos, moveGroup[cp])) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Return number of liberties after move is played.
	 * If move is not valid returns 0.
	 */
	public final int getValidMoveLibs(int pos) {
		if (!isValidMove(pos)) {
			return 0;
		}
		int lib1 = 0; int lib2 = 0;
		for (int cdir=0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == 0) {
				if (lib1 == 0 || lib1 == npos) {
					lib1 = npos;
				} else if (lib2 == 0 || lib2 == npos) {
					lib2 = npos;
				} else {
					return 3;
				}
			} else if (state[npos] == nextToPlay) {
				Group g = moveGroup[npos];
				for (int ct=0; ct < g.libertyCount; ct++) {
					int lib = g.libs[ct];
					if (lib != pos) {
						if (lib1 == 0 || lib1 == lib) {
							lib1 = lib;
						} else if (lib2 == 0 || lib2 == lib) {
							lib2 = lib;
						} else {
							return 3;
						}
					}
				}
			} else if (state[npos] == opponentToPlay) {
				Group g = moveGroup[npos];
				if (g.libertyCount == 1) {
					if (lib1 == 0 || lib1 == npos) {
						lib1 = npos;
					} else if (lib2 == 0 || lib2 == npos) {
						lib2 = npos;
					} else {
						return 3;
					}
					if( g.stoneCount > 1) {
						for (int cap=0; cap < g.stoneCount; cap++) {
							int cs = g.stones[cap];
							if (cs != npos) {
								for (int cd = 0; cd < 4; cd++) {
									int cp = cs + dir[cd];
									if (state[cp] == nextToPlay) {
										if (isNeigborhoodGroup(pos, moveGroup[cp])) {
											if (lib1 == 0 || lib1 == cs) {
												lib1 = cs;
											} else if (lib2 == 0 || lib2 == cs) {
												lib2 = cs;
											} else {
												return 3;
											}
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return lib1 == 0 ? 0 : (lib2 == 0 ? 1 : 2);
	}

	/**
	 * Get stone count of the own group formed by playing at pos: the new stone
	 * plus the stones of all adjacent groups of the player to move.
	 * 
	 * @param pos
	 *            position of the move
	 * @return stone count of the joined group
	 */
	public int groupSizeAfter(int pos) {
		int stones = 1;
		int found = 0;
		for (int cdir=0; cdir < 4; cdir++) {
			int npos = pos + dir[cdir];
			if (state[npos] == nextToPlay) {
				Group g = moveGroup[npos];
				for (int cg = found-1; cg >= 0; cg--) {
					if (g == groupWrkOwn[cg]) {
						g = null;
						break;
					}
				}
				if (g != null) {
					stones += g.stoneCount;
					groupWrkOwn[found++] = g;
				}
			}
		}
		return stones;
	}

	
	/**
	 * Get position from aged history.
	 * 
	 * @param age 0 is the last move, 1 is previous move
	 * @return value from history or -1 if age passed the start.
	 */
	public final int getHistoryAged(int age) {
		// Example: with moves = 5, age 0 reads history[4] and age 5 returns -1.
		assert age >=0;
		int inx = moves - age -1;
		if ( inx < 0 ) {
			return -1;
		}
		return history[inx];
	}

	/**
	 * Outside [0, moves) the assert fails; with assertions off, an index at or past moves returns
	 * -1.
	 */
	public final int getHistory(int inx) {
		assert inx >= 0 && inx < moves;
		if (inx < moves) {
			return history[inx];
		}
		return -1;
	}

	public final BoardPosition getHistoryPosition(int inx) {
		return getBoardPosition(getHistory(inx));
	}

	/**
	 * Copies only the played part, not the spare capacity.
	 */
	public final short[] getHistoryCopy() {
		short[] cpy = new short[moves];
		System.arraycopy(history, 0, cpy, 0, moves);
		return cpy;
	}

	
	/**
	 * Get color of the stone played at specified history index
	 * @param inx index counted from 0 to moves. Even index is black, odd index is white.
	 * @return <B>1</B> (black), if inx is even, <B>2</B> (white) if inx is odd.
	 */
	public int getHistoryColor(int inx) {
		// Holds because every makeMove, passes included, swaps the side to move, and clearBoard
		// starts with black.
		return (inx&1)==0 ? 1 : 2;
	}
	
	/**
	 * Check that the current position differs from the one three moves back.
	 * @return true if there is no simple ko repetition
	 */
	public boolean noSimpleKoViolation() {
		// Example: with moves = 5, this compares the hash after move 4 with the hash after move 2.
		return moves < 3 || hashHistory[moves - 3] != hashValue;
	}
	
	/**
	 * Get count of passed states from history.
	 * @return maximum 3, 0-not passed current move, 1-previous was pass,...
	 */
	public int getPassCount() {
		// Example: history ending move, pass, pass gives 2.
		for (int ct = 0; ct < 3; ct++) {
			if (getHistoryAged(ct) != PASS_POS) {
				return ct;
			}
		}
		return 3;
	}
	
	/**
	 * Entries from setupMoves up to upTo must match exactly; the setup prefix is compared as a sum
	 * of per-move hashes, so the same setup stones played in another order still match.
	 */
	public boolean historyEquals(GroupBoard b, int setupMoves, int upTo) {
		short[] h = b.history;
		for (int ct=setupMoves; ct < upTo; ct++) {
			if (h[ct] != history[ct]) {
				return false;
			}
		}
		long h1=0;
		long h2=0;
		for (int ct=0;ct < setupMoves; ct++) {
			int color = getHistoryColor(ct);
			h1 +=sizeInfo.getHashForMove(color, h[ct]);
			h2 +=sizeInfo.getHashForMove(color, history[ct]);
		}
		return h1==h2;
	}
	

	@Override
	public void copyBoard(BasicBoard bb) {
		super.copyBoard(bb);
		final GroupBoard b = (GroupBoard) bb;
		
		// history
		if(b.moves+2  < history.length ) {
			System.arraycopy(b.history, 0, history, 0, b.moves);
			System.arraycopy(b.hashHistory, 0, hashHistory, 0, b.moves);
		} else {
			history = b.history.clone();
			hashHistory = b.hashHistory.clone();
			MovePlayInfo[] moveInfoOld = moveInfo;
			moveInfo = new MovePlayInfo[b.history.length];
			if (moveInfoOld != null) {
				System.arraycopy(moveInfoOld, 0, moveInfo, 0, moveInfoOld.length);
			}
		}
		moves = b.moves;
		for (int ct = 0; ct < b.moves; ct++) {
			if (moveInfo[ct] == null) {
				moveInfo[ct] = new MovePlayInfo();
			}
			moveInfo[ct].copyFrom(b.moveInfo[ct]);
		}
		nextToPlay = b.nextToPlay;
		opponentToPlay = b.opponentToPlay;
		System.arraycopy(b.captured, 0, captured, 0, captured.length);

		int alen = getArraySize();
		System.arraycopy(b.neigbohood, 0, neigbohood, 0, alen);
		simpleKoForbidden = b.simpleKoForbidden;
		hashValue = b.hashValue;
		// Cloned so that later changes to either board's set do not affect the other.
		hashValues = (LongHashSet)b.hashValues.clone();
		
		groupCount = b.groupCount;
		// copy all groups
		for (int ct=0; ct<groupCount; ct++ ) {
			Group g = b.allGroups[ct];
			if( g != null) {
				if (allGroups[ct] == null) {
					allGroups[ct] = new Group();
				}
				allGroups[ct].copyFrom(g);
			}
		}
		lib1Count = b.lib1Count;
		lib2Count = b.lib2Count;
		// copy the group links
		for(int ct=0; ct < alen; ct++) {
			Group bg = b.moveGroup[ct];
			if (bg == null) {
				moveGroup[ct] = null;
			} else {
				assert allGroups[bg.index] != null;
				moveGroup[ct] = allGroups[bg.index];
			}
		}
		// copy all groups
		for (int ct=0; ct<groupCount; ct++ ) {
			Group g = b.allGroups[ct];
			if( g != null) {
				// link neighbourhood also
				allGroups[ct].copyNeighborhood(g, moveGroup);
			}
		}
		// bitplanes
		int plen = b.bitPatternData.patternWords;
		if (bitPattern.length < plen) {
			bitPattern = b.bitPattern.clone();
		} else {
			System.arraycopy(b.bitPattern, 0, bitPattern, 0, plen);
		}
		assert bitPatternData == b.bitPatternData;
	}

	public Node addMove(GameEditor edit, Variation var, int pos, int color) {
		return addMove(edit, var, getBoardPosition(pos), color);
	}

	/**
	 * Writes the move into the variation's last node when that node is empty, otherwise adds a new
	 * node after it; the board itself is not changed.
	 */
	public Node addMove(GameEditor edit, Variation var, BoardPosition pos, int color) {
		BoardMove bm = new BoardMove();
		bm.setColor(color);
		bm.setPosition(pos);
		ValueMove vm = new ValueMove();
		vm.setMove(bm);
		Node n = var.getNodeAt(var.getChildCount() - 1);
		// reuse an empty last node
		if (n.isEmpty()) {
			edit.editProperty(n, vm);
			return n;
		}
		return edit.editAddMove(n, vm);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		for (int cy = 0; cy < sizeY; cy++) {
			for (int cx = 0; cx < sizeX; cx++) {
				int m = getMoveColor(cx, cy);
				switch (m) {
				case 0:
					int pos = getIndex(cx, cy);
					if (isLegalMove(pos)) {
						sb.append(" .");
					} else {
						sb.append(" -");
					}
					break;
				case 1:
					sb.append(" #");
					break;
				case 2:
					sb.append(" O");
					break;
				default:
					sb.append(" ?");
					break;
				}
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Print hash. Just for testing.
	 */
	public void printHash() {
		System.err.println("hash " + moves + " " + hashValue);
		if( moves > 4) {
			System.err.println("history " + hashHistory[moves-1] + " "+hashHistory[moves-2]+" "+hashHistory[moves-3]+" "+hashHistory[moves-4]);
		}
	}

	/**
	 * Plays setup stones as alternating moves and inserts a pass when the side to move has none
	 * left. Example: three black and one white give B, W, B, pass, B. Returns the OR of the
	 * colours present, so 1, 2 or 3.
	 */
	public int replaySetup(BoardObjectArray<BoardSetup> setup) {
		int added = 0;
		ArrayList<ArrayList<BoardSetup>> all = new ArrayList<ArrayList<BoardSetup>>();
		for (int cc=0; cc< 3; cc++) {
			all.add(new ArrayList<BoardSetup>());
		}
		for (BoardSetup move : setup) {
			if (move.getColor() > 0) {
				added |= move.getColor();
				all.get(move.getColor()).add(move);
			}
		}
		for(;;) {
			if (all.get(nextToPlay).isEmpty()) {
				if (all.get(opponentToPlay).isEmpty()) {
					break;
				} else {
					this.makeMove(BoardPosition.getPassPosition());
				}
			} else {
				BoardSetup bs = all.get(nextToPlay).remove(0);
				this.makeMove(bs.getPosition());
			}
		}
		return added;
	}

	public int replaySetup(ValueSetup vs) {
		int setupCount = 0;
		BoardObjectArray<BoardSetup> setup = vs.getMove();
		if (setup != null ) {
			setupCount = replaySetup(setup);
		}
		// A pass makes the side to move match the one the setup asks for.
		if (vs.getNextToPlay() != 0 && vs.getNextToPlay() != nextToPlay) {
			makeMove(BoardPosition.getPassPosition());
		}
		return setupCount;
	}

	/**
	 * Inserts a pass first when the move's colour is not the side to move.
	 */
	public void replayMove(BoardMove bm) {
		BoardPosition pos = bm.getPosition();
		if (nextToPlay != bm.getColor()) {
			makeMove(PASS_POS);
		}
		makeMove(pos);
	}

	public void replayNode(Node n) {
		ValueSetup vs = n.getValueSetup();
		if (vs != null) {
			replaySetup(vs);
		}
		BoardMove bm = n.getBoardMove();
		if (bm != null) {
			replayMove(bm);
		}
	}
	
	/**
	 * Plays the root variation on this board. The board returned is a copy taken just before the
	 * first node with a move, so it holds only the setup; if no node has a move it stays empty.
	 */
	public GroupBoard replayMainVariation(Game g) {
		GroupBoard setup = new GroupBoard(this);
		Variation root = g.getRoot();
		boolean setupCopyDone = false;
		for (int ct=0;ct<root.getChildCount();ct++) {
			Node n = root.getNodeAt(ct);
			if (!setupCopyDone && n.getBoardMove() != null) {
				setup.copyBoard(this);
				setupCopyDone = true;
			}
			replayNode(n);
		}
		return setup;
	}
	
	/**
	 * Collects stones column by column, then plays one black and one white per round, in first-in
	 * first-out order; makeMove(pos, color) adds passes when one colour runs out. Example: two
	 * black stones only give B, pass, B.
	 */
	public void replayDiagram(Diagram d) {
		ArrayDeque<BoardPosition> w = new ArrayDeque<BoardPosition>();
		ArrayDeque<BoardPosition> b = new ArrayDeque<BoardPosition>();
		for (int x=0; x< d.getXSize(); x++) {
			for (int y=0; y < d.getYSize(); y++) {
				int color = d.getMoveColor(x, y);
				if (color == 1) {
					b.add(BoardPosition.getPosition(x, y));
				} else if (color == 2) {
					w.add(BoardPosition.getPosition(x, y));
				}
			}
		}
		for(;;) {
			if( w.size()+b.size() <= 0) {
				break;
			}
			if(b.size() > 0) {
				this.makeMove(b.pop(), 1);
			}
			if (w.size() > 0) {
				this.makeMove(w.pop(), 2);
			}
		}
	}
	
	/**
	 * One setup entry per stone, in index order.
	 */
	public BoardObjectArray<BoardSetup> boardAsSetup() {
		BoardObjectArray<BoardSetup> setup = new BoardObjectArray<BoardSetup>();
		short[] indexList = sizeInfo.indexList;
		for (int inx: indexList) {
			int color = state[inx];
			if (color > 0) {
				BoardPosition pos = getIndexPos(inx);
				setup.add(new BoardSetup(color, pos));
			}
		}
		return setup;
	}
	
	/**
	 * For an earlier point in history, replays the first toMove entries on a fresh empty board
	 * with the same rules and size.
	 */
	public BoardObjectArray<BoardSetup> boardAsSetup(int toMove) {
		if (toMove == moves) {
			return boardAsSetup();
		}
		GroupBoard gb = new GroupBoard(rules, this);
		for (int ct=0; ct < toMove; ct++) {
			gb.makeMove(getHistory(ct));
		}
		return gb.boardAsSetup();
	}

	/**
	 * The root node holds the position after setupTo moves as setup, and the rest of the history
	 * follows as move nodes with parity colours; commit runs even if building a node throws.
	 */
	public Game boardAsSgf(int setupTo) {
		Game g = new Game(sizeX,sizeY);
		BoardObjectArray<BoardSetup> setup = boardAsSetup(setupTo);
		Node n = g.getRootNode();
		GameEditor editor = g.getBackgroundEditor();
		try {
			editor.editModifyProperty(n, new ValueSetup(setup));
			Variation root = g.getRoot();
			for (int ct = setupTo; ct < moves; ct ++) {
				Node nn = new Node(new ValueMove(new BoardMove(getHistoryColor(ct), getHistoryPosition(ct))));
				editor.editAddNode(root.getLastNode(), nn, true);
			}
		} finally {
			editor.commit();
		}
		return g;
	}

	/**
	 * Fills map with step distances from pp1 (distance 0) and pp2 (distance 1), where a whole
	 * group counts as one node: all its stones get the same distance, and it spreads to its
	 * liberties and to one stone of each adjacent enemy group. Empty points spread to their
	 * neighbours whose state is not negative. Start values of 1 or below are ignored, and points
	 * not reached keep maxDist.
	 */
	public void cfgDistances(int pp1, int pp2, int[] map, int maxDist) {
		int cDist;
		int pos;
		int ct;

		Arrays.fill(map, maxDist);
		BitSet todo = new BitSet();
		BitSet doing = new BitSet();
		if( pp1>1) {
			doing.set(pp1);
		}
		if(pp2>1) {
			todo.set(pp2);
		}
		
		for (cDist = 0; cDist < maxDist; cDist++) {
			for (pos= doing.nextSetBit(0);pos>=0; pos= doing.nextSetBit(pos+1)) {
				// A point is finalised the first time it is reached; later visits at a larger
				// distance skip it.
				if ( map[pos] > cDist) {
					Group g = moveGroup[pos];
					if( g!=null) {
						for (int cs=0; cs< g.stoneCount; cs++) {
							map[g.stones[cs]] = cDist;
						}
						for (int cs=0; cs< g.libertyCount; cs++) {
							todo.set(g.libs[cs]);
						}
						for (int cs=0; cs< g.neighborhoodCount; cs ++) {
							todo.set(g.neighborhood[cs].stones[0]);
						}
					} else {
						map[pos] = cDist;
						for (ct = 0; ct < 4; ct++) {
							int p = pos + dir[ct];
							if (state[p] >= 0) {
								todo.set(p);
							}
						}
					}
				}
			}
			doing.clear();
			BitSet tmp = doing;
			doing = todo;
			todo = tmp;
		}
	}

}
