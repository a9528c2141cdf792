/*
 * Builds one search hit for serialization from a matched game position: the game's location
 * string, its game number, the matched move position, the first deviation position and selected
 * game-info values. The game-info values live in a small map keyed by SGF property ids, and each
 * getter reads its key back. A null or empty value removes its key instead of storing it, so
 * absent data reads back as null. getGameIdentity rebuilds the identity of the remote game from
 * the stored location and game number.
 */
package net.alromex.protocols.json.search;

import java.util.HashMap;
import java.util.List;

import net.alromex.sgf.search.MatchDeviation;
import net.alromex.sgf.search.RemoteGameIdentity;
import net.alromex.sgf.search.SearchMatchPosition;
import net.alromex.sgf.search.engine.PackedGameInfo;

/**
 * Information about a single game, found honoring search options.
 *
 */
public class SearchResultGameinfo
{
    // short field names are the serialized keys
    private String h;
    /**
     * Never filled from the match position, so it stays null unless setMimetype is called.
     */
    private String m;
    private int    n;
    private int    p;
    /**
     * Stays 0 when the match has no deviations.
     */
    private int    dp;
    /**
     * Holds at most six keys: PW, PB, WR, BR, RE and DT.
     */
    private HashMap<String, String> gi = new HashMap<String, String>(4);
    
    /**
     * empty game info
     */
    public SearchResultGameinfo()
    {
    }
    
    /**
     * The game info constructor.
     * 
     * @param pos
     *            The search result.
     */
    public SearchResultGameinfo(SearchMatchPosition pos)
    {
        h = pos.getGameData().getUriString();
        n = pos.getGameData().getGameNro();
        p = pos.getPos();
        List<MatchDeviation> dev = pos.getDeviation();
        // Only the first deviation is recorded, and a null or empty list leaves dp at 0.
        if (dev != null && dev.size() > 0)
        {
            dp = dev.get(0).getPos();
        }
        PackedGameInfo info = pos.getGameinfo();
        // Without packed game info the map stays empty, so every player, rank, result and date
        // getter returns null.
        if (info != null)
        {
            setBlack(info.getBlack());
            setBlackRank(info.getBlackRank());
            setWhite(info.getWhite());
            setWhiteRank(info.getWhiteRank());
            // A null result becomes "", which setGi turns into a removal of RE.
            setResult((info.getResult() != null) ? info.getResult().getSgfString() : "");
            setDate(info.getStartDate());
        }
    }

    public String getUri()
    {
        return h;
    }

    public void setUri(String pUri)
    {
        this.h = pUri;
    }

    public String getMimetype()
    {
        return m;
    }

    public void setMimetype(String pMimetype)
    {
        this.m = pMimetype;
    }

    public int getGamePosition()
    {
        return p;
    }

    public void setGamePosition(int pGamePosition)
    {
        this.p = pGamePosition;
    }

    public int getGameDeviationPosition()
    {
        return dp;
    }

    public void setGameDeviationPosition(int pGameDeviationPosition)
    {
        this.dp = pGameDeviationPosition;
    }

    public int getGameNro()
    {
        return n;
    }

    public void setGameNro(int pGameNro)
    {
        this.n = pGameNro;
    }
    
    /**
     * Storing only non-empty values keeps the map free of blank entries; for example setWhite("")
     * after setWhite("X") makes getWhite return null.
     */
    private void setGi(String key, String val)
    {
        if (val != null && val.length() != 0)
        {
            gi.put(key, val);
        }
        else
        {
            gi.remove(key);
        }
    }

    public String getWhite()
    {
        return gi.get("PW");
    }

    public void setWhite(String white)
    {
       setGi("PW", white);
    }

    public String getBlack()
    {
        return gi.get("PB");
    }

    public void setBlack(String black)
    {
        setGi("PB", black);
    }

    public String getWhiteRank()
    {
        return gi.get("WR");
    }

    public void setWhiteRank(String rank)
    {
        setGi("WR", rank);
    }
    
    public String getBlackRank()
    {
        return gi.get("BR");
    }

    public void setBlackRank(String rank)
    {
        setGi("BR", rank);
    }

    public String getResult()
    {
        return gi.get("RE");
    }

    public void setResult(String result)
    {
        setGi("RE", result);
    }

    public String getDate()
    {
        return gi.get("DT");
    }

    public void setDate(String date)
    {
        setGi("DT", date);
    }

    public RemoteGameIdentity getGameIdentity()
    {
        // A new identity is built on each call from the current h and n, so it reflects any later
        // setUri or setGameNro.
        return new RemoteGameIdentity(h, n);
    }
}
