/*
 * A warning form of SGFReadError that reuses the parent's tokenizer and node constructors. Two of
 * its constructors take a giveMessage flag that overrides mandatoryMessage, which
 * SGFTokenizer.addWarning checks when counting warnings.
 */
package net.alromex.sgf.parser;

public class SGFReadWarning extends SGFReadError {
    public SGFReadWarning(SGFTokenizer input, int s) {
        super(input,s);
    }

    public SGFReadWarning(SGFTokenizer input, int s, boolean giveMessage) {
        super(input,s);
        mandatoryMessage = giveMessage;
    }


    public SGFReadWarning(SGFTokenizer input, int s, Object args) {
        super(input,s,args);
    }

    public SGFReadWarning(NodeDataContainer input, boolean giveMessage, int s, Object args) {
        super(input,s,args);
        mandatoryMessage = giveMessage;
    }
}
