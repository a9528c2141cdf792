/*
 * An exception that carries a numeric error code, optional arguments, a source line and an
 * optional cause. getMessage turns these into text. It looks up the code through the platform
 * callbacks from SGFUtil.getUiCallbacks, or falls back to "Error N" when no callbacks are
 * registered. It then wraps that text with the line number and with the cause's message. The codes
 * SGF_END_OF_FILE and SGF_READ_INTERRUPTED also set flags, so a reader can tell a normal end of
 * input or an interruption apart from a real error.
 */
package net.alromex.sgf.parser;

import java.util.Arrays;

import net.alromex.sgf.PlatformInterfaces;
import net.alromex.sgf.SGFUtil;

public class SGFReadError extends Exception {
    /**
     * Zero-based; -1 means the line is unknown. getMessage adds line information only when this is
     * 0 or more, and shows it as lineNro+1.
     */
    protected int lineNro = -1;
    protected boolean EOF=false;
    protected boolean interrupted=false;
    /**
     * SGFTokenizer.addWarning raises its warning limit by one for each error where this is true;
     * SGFReadWarning constructors can set it to false.
     */
    protected boolean mandatoryMessage = true ;
    protected int errorNro;
    protected Object[] args;

    /**
     * Wraps an unexpected throwable under the code SGF_ERR_INTERNAL_GENERAL. Because args stays
     * null, getMessage passes msg as the single argument, so with no callbacks the text reads
     * "Error 3: [msg]".
     */
    public SGFReadError(Throwable err, String msg) {
        super(msg);
        if (err!=null)
          initCause(err);
        errorNro=SGF_ERR_INTERNAL_GENERAL;
    }

    /**
     * The line is taken from the tokenizer at the moment the error is built, so it points at where
     * reading stopped.
     */
    public SGFReadError(SGFTokenizer input, int s) {
        this(s);
        lineNro=input.getLineNumber();
    }

    protected SGFReadError(SGFTokenizer input, int msg, Object a) {
        errorNro=msg;
        args=new Object[1];
        args[0]=a;
        lineNro=input.getLineNumber();
    }


    /**
     * Node-level errors report the line where the node's data started, not the current read
     * position.
     */
    protected SGFReadError(NodeDataContainer input, int msg, Object a) {
        errorNro=msg;
        args=new Object[1];
        args[0]=a;
        lineNro=input.getStartLine();
    }

    /**
     * Leaves lineNro at -1, so no line is added to the message.
     */
    public SGFReadError(int s) {
        errorNro=s;
        switch (errorNro) {
          case SGF_END_OF_FILE:
              EOF=true;
              break;
          case SGF_READ_INTERRUPTED:
              interrupted=true;
              break;
        }
    }

    /**
     * Without registered callbacks this gives plain text such as "Error 7".
     */
    protected static String getMessageText(int key) {
        PlatformInterfaces pi = SGFUtil.getUiCallbacks();
        if (pi!=null)
            return pi.getErrorMessageText(key,null);
        return "Error "+key;        // fall back on error
    }

    /**
     * Fallback example: key 14 with args {"XY"} gives "Error 14: [XY]"; with null args, only
     * "Error 14".
     */
    protected static String getMessageText(int key, Object []args) {
        PlatformInterfaces pi = SGFUtil.getUiCallbacks();
        if (pi!=null)
            return pi.getErrorMessageText(key,args);
        if (args==null)
            return "Error "+key;        // fall back on error
        return "Error "+key+": "+Arrays.toString(args);        // fall back on error
    }

    public int getLineNumber() {
        return lineNro;
    }

    @Override
    public String getMessage() {
        // When no args were given, the super message is used as the only argument. For
        // constructors that set no message, that argument is null.
        String msg = getMessageText(errorNro,
                            args!=null?args:new String[]{super.getMessage()});
        int line=getLineNumber();
        if (line>=0)     // error line unknown == -1
            msg=getMessageText(SGF_ERROR_LINE, new Object[]{msg,line+1});
        if (getCause()!=null)
            msg=getMessageText(SGF_ERROR_DUE,new Object[]{msg,
                    getCause().getMessage(),
                    getCause().getClass().toString()});
        return msg;
    }

    public boolean isEOF() {
        return EOF;
    }

    public String toString() {
        return getMessage();
    }


    public boolean isMandatoryMessage() {
        return mandatoryMessage;
    }

    /**
     * The first two codes are message templates used by getMessage, not errors on their own.
     */
    public static final int SGF_ERROR_LINE =       1;   // wraps a message with its line number
    public static final int SGF_ERROR_DUE =        2;   // wraps a message with its cause
    public static final int SGF_ERR_INTERNAL_GENERAL = 3;

    public static final int SGF_END_OF_FILE =      4;   // used as mark of ending
    public static final int SGF_READ_INTERRUPTED= 5;    // -"-

    public static final int SGF_WARN_MISSING =     6;
    public static final int SGF_WARN_MISSING_NAME = 7;
    public static final int SGF_WARN_ROOT_MISSING = 8;
    public static final int SGF_WARN_ROOT_NOT_ALLOWED = 9;
    public static final int SGF_WARN_NOT_ALLOWED = 10;
    public static final int SGF_WARN_PROPERTY_REPEATED = 11;
    public static final int SGF_WARN_VALUE_NOT_MULTIPLE = 12;
    public static final int SGF_WARN_VALUE_2_NOT_ALLOWED = 13;
    public static final int SGF_WARN_VALUE_NOT_ACCEPTED = 14;
    public static final int SGF_WARN_VALUE_MUST_HAVE = 15;

    public static final int SGF_ERR_UNKNOWN_CHARSET=16; // unknown character set

}
