package net.alromex.sgf.parser;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a game tree of NodeDataContainers as SGF. A container's next container continues its
 * sequence; when it has children, that continuation is written as the first variation and each
 * child as a further one.
 */
public class SGFWriter {
	public SGFWriter() {
	}

	public void writeGame(Writer wrt, NodeDataContainer root, GameIOConfig conf)
			throws IOException {
		wrt.write("(");
		// The root's sequence is the game's outermost variation.
		writeSequence(wrt, root, conf);
		wrt.write(")\n");
	}

	private void writeSequence(Writer wrt, NodeDataContainer c, GameIOConfig conf)
			throws IOException {
		while (c != null) {
			wrt.write(c.toString(conf));
			wrt.write("\n");
			if (c.getFirstChild() != null) {
				// When a node has branches, the rest of its own sequence is written as the first
				// variation, for example A(B...)(C...).
				if (c.getNextContainer() != null) {
					wrt.write("(");
					writeSequence(wrt, c.getNextContainer(), conf);
					wrt.write(")");
				}
				for (NodeDataContainer v = c.getFirstChild(); v != null; v = v.getSibling()) {
					wrt.write("(");
					writeSequence(wrt, v, conf);
					wrt.write(")");
				}
				wrt.write("\n");
				// Everything after this node was written inside the variations above.
				return;
			}
			c = c.getNextContainer();
		}
	}
}
