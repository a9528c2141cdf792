/*
 * Reads SGF game trees from a tokenizer into linked NodeDataContainer nodes, or hands other
 * formats to their importers. parseFile eagerly parses the first game into nextContent, and
 * hasNext and next give that game out before parsing further games on demand. parseTree builds
 * each node chain and its variations, calling parseNode for each node. parseNode reads properties,
 * redirects misplaced game info properties to the last game info node, and splits setup properties
 * into a separate node. Preview mode shares previewNodes and abortParsing across these calls. Once
 * it aborts, done stops any further game from being read.
 */
package net.alromex.sgf.parser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.PropertyFactory;
import net.alromex.sgf.SGFFile;
import net.alromex.sgf.SGFSettings;
import net.alromex.sgf.sgfimport.GIBImport;
import net.alromex.sgf.sgfimport.NGFImport;
import net.alromex.sgf.sgfimport.UGIImport;
import net.alromex.sgf.util.CancelStatus;

/**
 * Parser for SGF. Note: This parser is not re-entrant. You may use multiple
 * instances at the same time, but not for the same parsing task but only once.
 * 
 */
public class SGFParser implements PropertyConstants {

	private final PropertyParser pp;
	private final SGFTokenizer tt;
	private boolean preview = false;
	/**
	 * Set by parseNode once the preview budget is used up. Every parseTree level then returns its
	 * partial tree at once.
	 */
	private boolean abortParsing = false;
	private int previewNodes;
	private boolean gameInfoPresent;
	/**
	 * SGF ids whose values are read past but never stored.
	 */
	private final Set<String> ignoreSet;
	// The content of the next game tree, if already parsed.
	private NodeDataContainer nextContent;
	/**
	 * Set only when a preview aborts. After that, hasNext and next return nothing once the cached
	 * game has been taken.
	 */
	private boolean done = false;
	/**
	 * Null when built with the first constructor. parseNode only checks it when it is set.
	 */
	private CancelStatus cancel;

	public SGFParser(SGFTokenizer token) {
		tt = token;
		pp = new PropertyParser();
		ignoreSet = SGFSettings.getSGFSettings()
				.getIgnorePropertySet();
	}

	public SGFParser(SGFTokenizer token, CancelStatus c) {
		this(token);
		cancel = c;
	}

	/**
	 * @return Format identifying value FORMAT_*.
	 */
	public int parseFile() throws SGFReadError, IOException {
		return parseFile(SGFFile.FORMAT_AUTO, null, 0);
	}

	/**
	 * Parse the file, optionally with preview parameters.
	 * 
	 * @param useFormat
	 *            Set to definite format, if greater than -1.
	 * @param cs
	 *            If not null, use explicit charset setting.
	 * @param maxNodes
	 *            if not positive, read complete file. If positive n, read
	 *            only the first nodes of the game tree.
	 * @return Format identifying value FORMAT_*.
	 */
	public int parseFile(int useFormat, String cs, int maxNodes)
			throws SGFReadError, IOException {
		// A positive maxNodes turns on preview; parseNode counts previewNodes down and sets
		// abortParsing once it reaches zero.
		preview = (maxNodes > 0);
		previewNodes = maxNodes;
		abortParsing = false;
		nextContent = null;
		int format = -1;
		// An explicit NGF or GIB format skips header detection. Otherwise skipSGFHeader reports
		// the format, and UGI is routed to its importer.
		if (useFormat == SGFFile.FORMAT_NGF) {
			format = SGFFile.FORMAT_NGF;
			NGFImport ngf = new NGFImport();
			nextContent = ngf.readGame(tt, cs, preview, previewNodes);
		} else if (useFormat == SGFFile.FORMAT_GIB) {
			format = SGFFile.FORMAT_GIB;
			GIBImport gib = new GIBImport();
			nextContent = gib.readGame(tt, cs, preview, previewNodes);
		} else {
			format = tt.skipSGFHeader();
			if (format == SGFFile.FORMAT_UGI) {
				UGIImport ugi = new UGIImport();
				nextContent = ugi.readGame(tt, cs, preview, previewNodes);
			} else
				nextContent = parseGame(true);
		}
		return format;
	}

	/**
	 * For the first game, a token error is recorded as a warning and rethrown. For later games it
	 * is swallowed, and parseTree returns null when the current token is not '(', which ends
	 * iteration.
	 */
	private NodeDataContainer parseGame(boolean first) throws SGFReadError,
			IOException {
		gameInfoPresent = false;
		try {
			tt.getSGFNextToken();
		} catch (SGFReadError e) {
			if (first) {
				tt.addWarning(e);
				throw e;
			}
		}
		NodeDataContainer root = parseTree(true, null);
		// A preview abort ends the whole file, so later games are not read.
		if (abortParsing) {
			done = true;
		}
		return root;
	}

	/**
	 * Parses the next game ahead of time and caches it in nextContent for next.
	 */
	public boolean hasNext() throws SGFReadError, IOException {
		if (nextContent != null)
			return true;
		if (done)
			return false;
		nextContent = parseGame(false);
		return (nextContent != null);
	}

	public NodeDataContainer next() throws SGFReadError, IOException {
		if (nextContent != null) {
			NodeDataContainer c = nextContent;
			nextContent = null;
			return c;
		}
		if (done)
			return null;
		return parseGame(false);
	}

	/**
	 * gameInfo is non-null once a game info node was seen earlier on this path. isRoot is true
	 * only for the first node of the top-level tree.
	 */
	protected NodeDataContainer parseNode(NodeDataContainer gameInfo,
			boolean isRoot) throws SGFReadError, IOException {
		NodeDataContainer data = null;
		boolean rootErrorWritten = false;
		boolean infoErrorWritten = false;
		if (cancel != null)
			cancel.checkCancel();
		// eat up the first semi-colon, if present
		if (tt.isSGFSymbol(';'))
			tt.getSGFNextToken();
		// The budget is spent one node at a time. With maxNodes 2, the first two calls bring it to
		// 1 and then 0, and the third call sets abortParsing and returns null.
		if (preview) {
			if (previewNodes <= 0)
				abortParsing = true;
			if (abortParsing)
				return null;
			previewNodes--;
		}
		while (!tt.isSGFSymbol(')') && !tt.isSGFSymbol('(')
				&& !tt.isSGFSymbol(';')) {
			if (data == null) {
				// The container is created only for the first property, so a node written as a
				// bare ';' yields null.
				data = new NodeDataContainer(tt.getLineNumber());
			}
			String propertyName = tt.getSGFToken();
			if (propertyName == null) {
				throw new SGFSyntaxError(tt, SGFReadError.SGF_WARN_MISSING_NAME,
						"");
			}
			tt.getSGFNextToken();
			GenericProperty gp = PropertyFactory.getProperty(propertyName);

			GenericPropertyFamily family = gp.getPropertyFamily();
			boolean ignore = (ignoreSet != null) ? ignoreSet.contains(gp
					.getSGFId()) : false;
			// game info property after the game info node
			boolean infoError = gameInfo != null
					&& (family.getGroup() & GROUP_INFO) != 0;
			// root property outside the root node
			boolean rootError = !isRoot
					&& (family.getGroup() & GROUP_ROOT) != 0;
			// Each kind of misplacement is warned about only once per node.
			if (infoError) {
				if (!infoErrorWritten)
					tt.addWarning(new SGFReadWarning(tt, SGFReadError.SGF_WARN_NOT_ALLOWED, false));
				infoErrorWritten = true;
			}
			if (rootError) {
				if (!rootErrorWritten)
					tt.addWarning(new SGFReadWarning(tt, SGFReadError.SGF_WARN_ROOT_NOT_ALLOWED));
				rootErrorWritten = true;
			}
			boolean allowStorage = !infoError && !rootError;

			// A repeated property only gets a warning here. PropertyParser decides whether the new
			// value is kept.
			if (data.isPropertyPresent(gp))
				tt.addWarning(new SGFReadWarning(tt, SGFReadError.SGF_WARN_PROPERTY_REPEATED, false));
			// Properties that allow two values make the tokenizer stop at ':', so a compound value
			// like "aa:bb" can be read in two parts.
			boolean multi = (gp.getMaxValueCount() > 1);
			do {
				String propertyValue1 = null;
				String propertyValue2 = null;
				// A missing '[' is only warned about. Both values stay null, which parseValue
				// treats as zero values, and the do loop ends.
				if (!tt.isSGFSymbol('[')) {
					tt.addWarning(new SGFSyntaxError(tt,
							SGFReadError.SGF_WARN_MISSING, "["));
				} else {
					tt.getSGFVariable(multi, gp.allowNewLine(0), gp
							.allowSpace(0));
					if (!tt.isSGFSymbol(']')) {
						// The empty start covers a compound value with no first part: "[:b]" gives
						// "" and "b", while "[a:]" gives "a" and "". An empty "[]" leaves both
						// values null.
						propertyValue1 = "";
						if (!multi) { // single value
							propertyValue1 = tt.getSGFToken();
							tt.getSGFNextToken();
						} else { // double value
							if (!tt.isSGFSymbol(':')) { // read first value
								propertyValue1 = tt.getSGFToken();
								tt.getSGFNextToken();
							}
							if (tt.isSGFSymbol(':')) { // read second value
								propertyValue2 = "";
								tt.getSGFVariable(false, gp.allowNewLine(1), gp
										.allowSpace(1));
								if (!tt.isSGFSymbol(']')) {
									propertyValue2 = tt.getSGFToken();
									tt.getSGFNextToken();
								}
							}
						}
					}
					if (!tt.isSGFSymbol(']'))
						throw new SGFSyntaxError(tt,
								SGFReadError.SGF_WARN_MISSING, "]");
					tt.getSGFNextToken();
				}
				// Ignored properties still have their brackets read, so the token stream stays
				// aligned.
				if (ignore)
					continue;
				// Root properties outside the root node match neither branch and are dropped.
				if (allowStorage) {
					pp.addNodeData(tt, data, gp, propertyValue1, propertyValue2);
				} else if (infoError) {
					// A non-repeatable info property already set in the info node is kept as a
					// comment in this node. For example, PB[x] gives the comment "PB: x null".
					List<PropertyValue> oldValue = gameInfo.getProperty(gp);
					if (!gp.isRepetitionAllowed() && (oldValue != null)) {
						pp.addNodeData(tt, data, PropertyFactory
								.getProperty("C"), gp.getSGFId() + ": "
								+ propertyValue1 + " " + propertyValue2, null);
					} else
						pp.addNodeData(tt, gameInfo, gp, propertyValue1,
								propertyValue2);
				}
			} while (tt.isSGFSymbol('['));
		}

		if (data == null)
			return null;
		// Setup properties that come with a move, or that appear in the root, move into a second
		// node linked after the first. So ";B[aa]AW[bb]" becomes a node with B followed by a node
		// with AW. A root with only setup properties leaves the first node empty.
		int dbits = data.getGroupFlags();
		// split placement properties into a separate following node
		if ((dbits & GROUP_SETUP) != 0
				&& ((dbits & GROUP_MOVE) != 0 || isRoot)) {
			NodeDataContainer data1 = new NodeDataContainer(data
					.getStartLine());
			NodeDataContainer data2 = new NodeDataContainer(data
					.getStartLine());
			data1.setNextContainer(data2);
			Iterator<GenericProperty> iter = data.getPropertyIterator();
			while (iter.hasNext()) {
				GenericProperty id = iter.next();
				List<PropertyValue> val = data.getProperty(id);
				FamilyDef fam = id.getPropertyFamily();
				if ((fam.getGroup() & GROUP_SETUP) != 0)
					data2.addProperty(id, val);
				else
					data1.addProperty(id, val);
			}
			data = data1;
		}
		return data;
	}

	protected NodeDataContainer parseTree(boolean rootNode,
			NodeDataContainer gameInfo) throws IOException, SGFReadError {
		NodeDataContainer root = null;
		NodeDataContainer current = null;
		if (!tt.isSGFSymbol('('))
			return null;
		tt.getSGFNextToken();
		while (!tt.isSGFSymbol(')')) {
			if (!tt.isSGFSymbol('(')) {
				// Only the first node of the top-level tree is parsed as the root.
				NodeDataContainer next = parseNode(gameInfo, rootNode
						&& (root == null));
				if (abortParsing)
					return root;
				// An empty ';' still gets an empty container, so the chain keeps one node per ';'.
				if (next == null)
					next = new NodeDataContainer(tt.getLineNumber());
				if (root == null) {
					root = next;
				}
				// The latest node with game info properties becomes the target for misplaced info
				// properties further down.
				if ((next.getGroupFlags() & GROUP_INFO) != 0) {
					setGameInfoPresent(true);
					gameInfo = next;
				}
				if (next != null) {
					if (current != null) {
						current.setNextContainer(next);
					}
					current = next;
				}
				// parseNode may return two linked nodes, so current moves to the last one.
				if (current != null) {
					while (current.getNextContainer() != null) {
						current = current.getNextContainer();
					}
				}
			} else { // parenthesized node = main variation
				// A variation with no node before it gets a warning and an empty node to hang
				// from.
				if (current == null) {
					// no node before the variation; create an empty one
					tt.addWarning(new SGFReadWarning(tt, SGFReadError.SGF_WARN_ROOT_MISSING, false));
					current = new NodeDataContainer(tt.getLineNumber());
					root = current;
				}
				int line = tt.getLineNumber();
				// The first parenthesized subtree becomes the next chain, and any following
				// subtrees become children linked through setSibling.
				NodeDataContainer mainVar = parseTree(false, gameInfo);
				if (abortParsing)
					return root;
				if (mainVar == null)
					mainVar = new NodeDataContainer(line);
				current.setNextContainer(mainVar);
				if (abortParsing)
					return root;
				NodeDataContainer child = null;
				while (tt.isSGFSymbol('(')) {
					NodeDataContainer nextChild = parseTree(false, gameInfo);
					if (child == null)
						current.setFirstChild(nextChild);
					else
						child.setSibling(nextChild);
					child = nextChild;
				}
				if (abortParsing)
					return root;
				if (!tt.isSGFSymbol(')'))
					throw new SGFSyntaxError(tt, SGFReadError.SGF_WARN_MISSING,
							")");
				// After the variations only ')' may follow, so the node loop is left here.
				break;
			}
		}
		if (!tt.isSGFSymbol(')'))
			throw new SGFSyntaxError(tt, SGFReadError.SGF_WARN_MISSING, ")");
		// A nested tree consumes its ')' so the caller sees the next token, while the top-level
		// ')' stays as the current token.
		if (!rootNode)
			tt.getSGFNextToken();
		return root;
	}

	/**
	 * @return true, if a game info node was found in the game tree.
	 */
	public boolean isGameInfoPresent() {
		return gameInfoPresent;
	}

	/**
	 * parseTree sets this whenever it meets a node with game info properties.
	 */
	public void setGameInfoPresent(boolean gameInfoPresent) {
		this.gameInfoPresent = gameInfoPresent;
	}
}
