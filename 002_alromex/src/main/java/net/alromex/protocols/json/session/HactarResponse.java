package net.alromex.protocols.json.session;

import java.util.HashSet;
import java.util.Set;

import net.alromex.protocols.json.ErrorMsg;
import net.alromex.sgf.BoardPosition;

/**
 * Base message for all responses.
 * Contains a generic http code and error message.
 */
public class HactarResponse
{
    /**
     * Defaults to 200 unless a constructor or setter sets another code.
     */
    private int       http = 200;
    private ErrorMsg  error;
    
    public HactarResponse() {
    }
    
    public HactarResponse(int pHttpRes) {
        http = pHttpRes;
    }
    
    /**
     * Setting an error leaves the http code at 200.
     */
    public HactarResponse(ErrorMsg pError) {
        error = pError;
    }
    
    /**
     * @return the http
     */
    public int getHttpRes()
    {
        return http;
    }

    /**
     * @param pHttpRes the http to set
     */
    public void setHttpRes(int pHttpRes)
    {
        this.http = pHttpRes;
    }

    /**
     * @return the error
     */
    public ErrorMsg getError()
    {
        return error;
    }

    /**
     * @param pError the error to set
     */
    public void setError(ErrorMsg pError)
    {
        this.error = pError;
    }
    
    @Override
    public String toString()
    {
        return "Hactar[http=" + http + (error != null ? error : "") + "]";
    }
    
    /**
     * Reads two-character SGF coordinates on a 19 board; a trailing odd character is ignored.
     * Example: "aabb" gives two positions. Null input gives null, and "" gives an empty set.
     */
    public static Set<BoardPosition> posList(String txt) {
        if (txt == null) return null;
        HashSet<BoardPosition> pos = new HashSet<BoardPosition>();
        // The bound length - 1 stops before a lone last character.
        for (int i = 0; i < txt.length() - 1; i += 2) {
            pos.add(BoardPosition.getSGFPosition(txt.substring(i, i + 2), 19));
        }
        return pos;
    }
}
