/*
 * Holds a node's comment text. Its family is FamilyComment, and applyValue adds a TextComment to
 * the diagram while the diagram state collects comments.
 */
package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.TextComment;

/**
 * Node comment (SGF C).
 */
public class ValueComment extends FamilyValue {
	private String comment;

	public ValueComment() {
		// A new comment starts as empty text, not null.
		this("");
	}

	public ValueComment(String comment) {
		this.comment = comment;
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyComment.getFamilyComment();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		// When the diagram state is not collecting comments, the value adds nothing.
		if (d.getState().isCollectComment())
			d.addComment(new TextComment(d, node, this));
	}
}
