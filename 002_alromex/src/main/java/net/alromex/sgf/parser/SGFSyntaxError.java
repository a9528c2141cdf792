package net.alromex.sgf.parser;

/**
 * Syntax error at the tokenizer's line; the argument is the expected token.
 */
public class SGFSyntaxError extends SGFReadError {
	/**
	 * The tokenizer gives the line of the error; expected is the token that was wanted.
	 */
	public SGFSyntaxError(SGFTokenizer input, int key, String expected) {
		super(input, key, expected);
	}
}
