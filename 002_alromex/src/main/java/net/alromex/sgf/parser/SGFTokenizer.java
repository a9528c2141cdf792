/*
 * Splits SGF text read from a LineNumberReader into tokens. The structural characters ( ) [ ] ;
 * and : come back as a one-character symbol, and anything else is gathered into stringValue. A
 * one-character pushback (Waiting and waitingOk) holds the delimiter that ended a text run, so the
 * next getSGFNextToken call returns it as a symbol. getSGFVariable switches to value mode for
 * exactly one token and chooses whether ':' splits the value and how line breaks and spaces are
 * kept, then restores the defaults. skipSGFHeader is meant to run before tokenizing, to position
 * the reader at the start of the game tree.
 */
package net.alromex.sgf.parser;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;

public class SGFTokenizer extends LineNumberReader {

    /**
     * Created on the first addWarning, so getWarnings returns null while no warning has been
     * added.
     */
    private ArrayList<SGFReadError> warning;
    private int warningLimit = 50;

    public SGFTokenizer(Reader in) {
        super(in,2000);
    }

    /**
     * Skips ASCII control characters that are not whitespace (chars from 0x80 up stand for bytes of
     * encoded text and are kept); a space or newline is returned, and end of input throws
     * SGF_END_OF_FILE.
     */
    private char getChar() throws IOException,SGFReadError {
        char ch;
        int ich;
        do {
            ich = read();
            if (ich==-1)
                throw new SGFReadError(this,SGFReadError.SGF_END_OF_FILE);
            ch=(char)ich;
        }
        while (ch!=' ' && !Character.isWhitespace(ch) && ch<0x80 && Character.isISOControl(ch));
        return ch;
    }

    /**
     * Printable ASCII above space is never white; space and CR are. Everything else is decided by
     * Character.isWhitespace, so LF and tab count as white, and so do Unicode spaces that Java
     * treats as whitespace.
     */
    private boolean isWhite (char ch)
    {
            if (ch>' ' && ch<0x80) return false;
            if (ch ==' ' || ch=='\r') return true;

            return Character.isWhitespace(ch);
    }

    /**
     * Holds the delimiter for a symbol token, or ' ' when the token is text in stringValue.
     */
    private char symbol;
    private String stringValue;
    /**
     * The delimiter that ended the previous text token. It is consumed before any new character is
     * read.
     */
    private char Waiting;
    private boolean waitingOk=false;
    /**
     * Value mode and the three flags below are set only for the duration of one getSGFVariable
     * call.
     */
    private boolean parseValue=false;
    private boolean parseMultiPart=true;
    private boolean parseNewLine=true;
    private boolean parseSpace=true;

        static final boolean  unicodeExc=true;

    /**
     * Produces one token. It sets either symbol to a delimiter and leaves stringValue null, or
     * symbol to ' ' and stringValue to the text. Leading whitespace is skipped first, so text
     * never starts with a space. End of input surfaces as SGF_END_OF_FILE from getChar, including
     * in the middle of text.
     */
    public void getSGFNextToken() throws IOException,SGFReadError {
        char ch;
        StringBuilder stringBuf;
        symbol=' ';
        stringValue=null;

        while (true)
        {
            if (waitingOk)
            {
                ch = Waiting;
                waitingOk=false;
            }
            else
                ch = getChar();

            if (!isWhite(ch))
                break;
        }

        // ']' is a symbol even in value mode. So for an empty value "[]", getSGFVariable returns
        // symbol ']' with stringValue null.
        if (ch == ']') {
            symbol = ']';
            return;
        }

        // Outside value mode the structural characters become symbols; ':' does so only while
        // parseMultiPart is set.
        if (!parseValue)
        {
            if (ch == '(' || ch == ')' || ch == '[' || ch == ';' ||
                   (parseMultiPart && ch == ':')) {
                symbol = ch;
                return;
            }
        }

        stringBuf = new StringBuilder(8);

        while (true)
        {
            // A run of whitespace collapses. Each line break appends '\n' if parseNewLine is set,
            // otherwise ' ' if parseSpace is set, and CRLF or LFCR counts as one break. A run
            // without breaks appends a single space. For example, "a  b" gives "a b", while "a \n
            // b" gives "a\nb", because a break in the run suppresses the extra space.
            if (isWhite(ch))
            {
              boolean addSpace=true;

              do
              {
                switch (ch) {
                    case '\r':
                    case '\n':
                          addSpace=false;
                          if (parseNewLine)
                            stringBuf.append('\n');
                          else
                             if (parseSpace)
                                stringBuf.append(' ');
                        switch(ch) {
                            case '\n':
                                ch = getChar();
                                if (ch == '\r') ch = getChar();  //skip next also
                                break;
                            case '\r':
                                ch = getChar();
                                if (ch == '\n') ch = getChar();  //skip next also
                                break;
                        }
                        break;
                    default:
                        ch = getChar();
                }
              }
              while (isWhite(ch));

              if (addSpace && parseSpace)
                  stringBuf.append(' ');
            }

            // A backslash before whitespace joins the lines: "a\\\nb" gives "ab". Otherwise the
            // backslash and the next character are both kept, and that character skips the
            // delimiter checks, so "\]" does not end the value.
            if (ch=='\\')
            {
                ch=getChar();
                if (isWhite(ch)) {
                  while (isWhite(ch)) ch=getChar();
                  continue;
                }
                else {
                    stringBuf.append('\\');
                    stringBuf.append(ch); ch=getChar();
                    continue;
                }
            }
            else {
              // The delimiter is parked in Waiting rather than consumed, so the next call reports
              // it as a symbol and the text ends just before it.
              if (ch == ']' ||
                      (parseMultiPart && ch == ':'))
              {
                  Waiting = ch;
                  waitingOk=true;
                  break;
              }
              if (!parseValue)
              {
              if (ch == '(' || ch == ')' ||
                  ch == '[' || ch == ']' || ch == ';') {
                      Waiting = ch;
                      waitingOk=true;
                      break;
                  }
              }
              stringBuf.append(ch);
              ch = getChar();
            }
        }


        stringValue = stringBuf.toString();
    }

    public String getSGFToken() {
        return stringValue;
    }

    /**
     * Reads one property value after the caller has consumed '['. With multi set, ':' splits a
     * composed value such as "dd:ee" into "dd", ':' and "ee". With newLine false, line breaks
     * become spaces, or are dropped if space is also false. The flags are reset afterwards to
     * their defaults: multi, newline and space on, value mode off.
     */
    public void getSGFVariable(boolean multi,
                               boolean newLine, boolean space) throws IOException,SGFReadError {
        parseValue=true;
        parseMultiPart = multi;
        parseNewLine = newLine;
        parseSpace = space;
        getSGFNextToken();
        parseValue=false;
        parseMultiPart = true;
        parseNewLine = true;
        parseSpace = true;
    }

    /**
     * After a text token symbol is ' ', so only delimiter checks are meaningful here.
     */
    public boolean isSGFSymbol(char ch) {
        if (symbol==ch) return true;
        return false;
    }

    public ArrayList<SGFReadError> getWarnings() {
        return warning;
    }

    public void addWarning(SGFReadError err) throws SGFReadError {
        if (warning==null)
            warning=new ArrayList<SGFReadError>();
        warning.add(err);
        if (err.isMandatoryMessage())
            warningLimit++;
        if (warning.size() > warningLimit)
            ;
    }

    /**
     * Returns 1 when the input starts with '[' followed by a prefix of "Header" and then ']', such
     * as "[Header]" or "[]"; the reader is rewound to before the '['. Otherwise it discards
     * characters until a '(' is followed, after whitespace, control characters or characters above
     * 0xfe such as U+FEFF, by ';' or an uppercase letter. It then returns 0 with the reader
     * rewound to that '('. If no game tree is found, SGF_END_OF_FILE is thrown.
     */
    public int skipSGFHeader() throws IOException,SGFReadError
    {
        // skip possible SGF header preceding the game tree

        int pos=0;
        while (true)
        {
            // A mark is set before every character, so reset returns to just before the character
            // read in this round. The lookahead after a '(' must stay within 1000 characters, or
            // reset fails with an IOException.
            mark(1000);   // not expecting header to be so long
            char ch=getChar();
            pos++;
            if (pos==1 && ch=='[')
            {
                String hdr="Header";
                do
                {
                    ch=getChar();
                    pos++;
                    if (ch==']')
                    {
                        reset();                     // header ends, do not skip
                        return 1; // header ok, no skipping
                    }
                    if (pos-2 >= hdr.length())
                        break;
                } while (hdr.charAt(pos-2)==ch);
            }
            if (ch=='(')
            {
                do
                {
                    ch=getChar();
                    pos++;
                } while (Character.isSpaceChar(ch) ||
                         Character.isISOControl(ch) ||
                         ch=='\n' || ch=='\r' || 0xfe < ch);   // eat whitespace

                if (ch==';' || (ch >= 'A' && ch <= 'Z')) {  // next is node or identifier
                    reset();
                    return 0;  // game tree starts here
                }
                // For "((;" the first '(' is re-read after reset, so the next round marks the
                // second '(' and returns 0 there.
                if (ch=='(') // gamenode, backup so we can analyze
                {
                    reset();
                    ch=getChar(); // in case we hit end of file, force it now
                }
            }
        }
    }
}
