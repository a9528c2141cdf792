package net.alromex.protocols.json.search;

/**
 * One condition of a text search: an SGF property id (PB, PW, HC, DT, EV), a relation containing
 * ">", "<" or "=", and the value, text or a number for HC.
 */
public class TextSearchTerm {

    private String key;
    private String relation;
    /**
     * A String for text keys and a number for HC, so readers must check the type before use.
     */
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String pKey) {
        this.key = pKey;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String pRelation) {
        this.relation = pRelation;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object pValue) {
        this.value = pValue;
    }
}
