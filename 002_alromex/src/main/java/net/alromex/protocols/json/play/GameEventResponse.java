/*
 * Describes a game event: SGF text, a played move, responding and scoring flags, a score, white
 * and black areas, respond and hint positions, and level and collection lists. Each position set
 * is held as one string of concatenated SGF coordinates. Collection setters build that string
 * through getPositionList, string setters store it as given, and the getters parse it back with
 * posList.
 */
package net.alromex.protocols.json.play;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.alromex.protocols.json.session.HactarResponse;
import net.alromex.sgf.BoardPosition;

public class GameEventResponse extends HactarResponse {

    private String sgf;
    private PlayMoveMsg play;
    private Boolean responding;
    private Boolean scoring;
    private String score;
    private String warea;
    private String barea;
    private List<LevelInfoMsg> level;
    private List<CollectionInfoMsg> collection;
    private String respond;
    private String hints;

    public GameEventResponse() {
    }

    /**
     * Appends each position's SGF coordinates with no separator, in iteration order; two positions
     * of two characters each give a four-character string. Null or empty input gives an empty
     * string.
     */
    public static String getPositionList(Collection<BoardPosition> p) {
        if (p == null || p.isEmpty())
            return "";
        // The capacity assumes two characters per coordinate; longer coordinates only make the
        // builder grow.
        StringBuilder sb = new StringBuilder(2 * p.size());
        for (BoardPosition pos : p) {
            sb.append(pos.toSGFPos());
        }
        return sb.toString();
    }
    
    public boolean isResponding() {
        return responding != null ? responding : false;
    }

    public void setResponding(boolean pResponding) {
        // False is stored as null rather than FALSE, and isResponding reads null as false, so
        // unset and false look the same.
        this.responding = (pResponding) ? Boolean.TRUE : null;
    }

    public boolean isScoring() {
        return scoring != null ? scoring : false;
    }

    public void setScoring(boolean pScoring) {
        // Same rule as responding: only true is kept, and false becomes null.
        this.scoring = (pScoring) ? Boolean.TRUE : null;
    }
    
    public String getSgf() {
        return sgf;
    }

    public void setSgf(String pSgf) {
        this.sgf = pSgf;
    }

    public Set<BoardPosition> getWarea() {
        return posList(warea);
    }

    public void setWarea(String pWarea) {
        this.warea = pWarea;
    }
    
    /**
     * A null or empty collection sets warea to an empty string, not to null.
     */
    public void setWarea(Collection<BoardPosition> p) {
        setWarea(getPositionList(p));
    }

    public Set<BoardPosition> getBarea() {
        return posList(barea);
    }

    public void setBarea(String pBarea) {
        this.barea = pBarea;
    }

    public void setBarea(Collection<BoardPosition> p) {
        setBarea(getPositionList(p));
    }

    public String getScore() {
        return score;
    }

    public void setScore(String pScore) {
        this.score = pScore;
    }

    public Set<BoardPosition> getRespond() {
        return posList(respond);
    }

    public void setRespond(String pRespond) {
        this.respond = pRespond;
    }
    
    public void setRespond(Collection<BoardPosition> p) {
        setRespond(getPositionList(p));
    }

    public PlayMoveMsg getPlay() {
        return play;
    }

    public void setPlay(PlayMoveMsg pPlay) {
        this.play = pPlay;
    }

    public Set<BoardPosition> getHints() {
        return posList(hints);
    }

    public void setHints(String pHints) {
        this.hints = pHints;
    }

    public void setHints(Collection<BoardPosition> p) {
        setHints(getPositionList(p));
    }

    public List<LevelInfoMsg> getLevel() {
        return level;
    }

    public void setLevel(List<LevelInfoMsg> pLevel) {
        this.level = pLevel;
    }

    public List<CollectionInfoMsg> getCollection() {
        return collection;
    }

    public void setCollection(List<CollectionInfoMsg> pCollection) {
        this.collection = pCollection;
    }
}
