/*
 * Describes where a game came from as a source type, a numeric priority and a disabled flag. It
 * orders, hashes and scores sources by these values.
 */
package net.alromex.sgf.search.engine;

import java.util.HashMap;

public class SourceProp implements Comparable<SourceProp>{


    /**
     * Both shared instances use type MISC with priority 0, so equals tells them apart only by the
     * disabled flag.
     */
    public static SourceProp unknown = new SourceProp();

    public static SourceProp disabledProp = new SourceProp(true);

    private final String type;
    private final int priority;
    private final boolean disabled;

    /**
     * Rank of each known source type; getTypeOrder maps any other type to -1.
     */
    static final HashMap<String,Integer> typeOrder = new HashMap<>();

    static {
        typeOrder.put("PRO",10);
        typeOrder.put("AMASTRONG",8);
        typeOrder.put("AMA",6);
        typeOrder.put("TSUMEGO",4);
        typeOrder.put("MISC",1);
    }


    public static int getTypeOrder(String type) {
        Integer to = typeOrder.get(type);
        return to != null ? to.intValue() : -1;
    }

    private SourceProp() {
        type = "MISC";
        disabled = false;
        priority = 0;
    }

    private SourceProp(boolean dis) {
        type = "MISC";
        disabled = dis;
        priority = 0;
    }

    public SourceProp(String t, int p) {
        type = t;
        priority = p;
        disabled = false;
    }

    public SourceProp(String t, int p, boolean dis) {
        type = t;
        priority = p;
        disabled = dis;
    }


    public boolean isDisabled() {
        return disabled;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A null match list means no restriction and accepts everything. Otherwise the text must
     * contain at least one of the fragments, and a null text never matches.
     */
    protected boolean oneMatches(String[] match, String txt) {
        if (match == null) return true;
        if (txt == null) return false;
        for (String s : match) {
            if (txt.contains(s)) {
                return true;
            }
        }
        return false;
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof SourceProp)) return false;
        SourceProp p = (SourceProp) obj;
        return getPriority() == p.getPriority() && getType().equals(p.getType()) &&
            isDisabled() == p.isDisabled();
    }

    public int hashCode() {
        return 123+type.hashCode()+1234*priority+(disabled ? 435 : 0);
    }

    /**
     * Priority decides first, then the rank of the type, then disabled, with false ordering before
     * true.
     */
    public int compareTo(SourceProp t) {
        int cmp = Integer.compare(priority, t.priority);
        if (cmp != 0) return cmp;
        cmp = Integer.compare(typeOrder.get(type), typeOrder.get(t.type));
        if (cmp != 0) return cmp;
        return Boolean.compare(disabled, t.disabled);
    }

    public double value(){
        // Priority dominates the score. For example, priority 30 with type PRO gives 0.95 * 30 /
        // 30 + 0.05 * 10 / 10 = 1.0.
        return 0.95 * priority / 30.0 + 0.05 * typeOrder.get(type) / 10.0;
    }

    public String toString() {
        return "SourceProp[type="+type+",pri="+priority+",dis="+disabled+"]";
    }
}
