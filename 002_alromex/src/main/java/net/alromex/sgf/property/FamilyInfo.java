/*
 * A property family for game information, such as players, ranks, result, rules, time and event,
 * plus private GWRI* ids, registered on one shared instance. Properties registered through
 * addPropDef are also recorded as short or long text ids, and getNewValue fills each new ValueInfo
 * with empty strings under those ids. parseSGF2Node leaves parsing to FamilyDef and then rewrites
 * two older forms: LT with LC becomes OT, and RD becomes DT.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;

public class FamilyInfo extends FamilyDef {

    /**
     * Filled only by addPropDef, mapping each id to an empty string. Nine ids go through it: GN,
     * DT, KM, HA, RE, PB, BR, PW and WR.
     */
    static TreeMap<String, String> initShort;
    static TreeMap<String, String> initLong;

    static FamilyInfo info = new FamilyInfo();

    public static final String SGF_PASS_COUNT="GWRIPC";    // passcount game info
    public static final String SGF_LEVEL="GWRIEL" ;
    public static final String SGF_GUID="GWRIGI" ;
    public static final String SGF_CLIENT="GWRICI" ;
    public static final String SGF_ENGINE_COLOR="GWRIEC";
    public static final String SGF_GAME_VERSION="GWRVER";  // game/move version

    /**
     * The maps are created here instead of at their declaration because this runs from the
     * constructor, which is called while info is initialised. Ids whose allowed types include
     * TYPE_TEXT go to initLong, and the rest go to initShort.
     */
    protected void addPropDef(GenericProperty prop) {
        addProp(prop);
        if (initLong==null)
            initLong= new TreeMap<>();
        if (initShort==null)
            initShort= new TreeMap<>();
        // long text properties are kept apart from the short ones
        if ((prop.getAllowedTypes(1,0)&PropertyConstants.TYPE_TEXT)!=0)
            initLong.put(prop.getSGFId(),"");
        else
            initShort.put(prop.getSGFId(),"");
    }

    protected FamilyInfo()  {
        addProp(new PropDef("AN*","5A1", this, 1,1,4));
        addProp(new PropDef("CP*","5A2", this, 1,1,4));
        // game info
        addProp(new PropDef("SO*", this, 1,1,4));
        addProp(new PropDef("EV*","0I1", this, 1,1,4));
        addPropDef(new PropDef("GN*","0I2", this, 1,1,4," "));
        addPropDef(new PropDef("DT*","0I3", this, 1,1,4));
        addProp(new PropDef("GC*","6", this, 1,1,8));
        addProp(new PropDef("ON*", this, 1,1,4));
        addProp(new PropDef("PC*", this, 1,1,4));
        addProp(new PropDef("RU*", this, 1,1,4));
        addProp(new PropDef("RO*", this, 1,1,4));
        addProp(new PropDef("US*", this, 1,1,4));
        // game results
         addPropDef(new PropDef("KM*","4G1", this, 1,1,4));
         addPropDef(new PropDef("HA*","4G2", this, 1,1,4));
        addProp(new PropDef("TM*","4G3", this, 1,1,4));
        addProp(new PropDef("OT*","4G4", this, 1,1,4));      // byoyomi
         addPropDef(new PropDef("RE*","4G5", this, 1,1,4));
        // player info
        addPropDef(new PropDef("PB*","1B1", this, 1,1,4," "));
        addPropDef(new PropDef("BR*","1B2", this, 1,1,4));
        addProp(new PropDef("BT*","2B1", this, 1,1,4));
        addPropDef(new PropDef("PW*","1W1", this, 1,1,4," "));
        addPropDef(new PropDef("WR*","1W2", this, 1,1,4));
        addProp(new PropDef("WT*","2W1", this, 1,1,4));
        // time settings
        addProp(new PropDef("LT*", this, 1,1,4));
        addProp(new PropDef("LC*", this, 1,1,4));
        addProp(new PropDef("RD*", this, 1,1,4));
        // game info within game
        addProp(new PropDef(SGF_PASS_COUNT, this,1,1,1));
        addProp(new PropDef(SGF_LEVEL, this,1,1,4));
        addProp(new PropDef(SGF_GUID, this, 1,1,4));
        addProp(new PropDef(SGF_CLIENT, this,  1,1,4));
        addProp(new PropDef(SGF_ENGINE_COLOR,this,  1,1,4));
        addProp(new PropDef(SGF_GAME_VERSION,this,  1,1,1));
    }

    public static FamilyInfo getFamilyInfo() {
        return info;
    }

    public int getGroup() {
        return PropertyConstants.GROUP_INFO;
    }


    /**
     * The conversions below work on the text map of the value built by FamilyDef, and change it in
     * place.
     */
    public FamilyValue parseSGF2Node(Game game, Node node,
                                     HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
        FamilyValue value = super.parseSGF2Node(game, node, props);
        String lt,lc,ot,rd,dt;

        Map<String, String> tval=value.getTextValues();

        lt=tval.get("LT");
        lc=tval.get("LC");
        ot=tval.get("OT");
        // Applies only when LT and LC are both present and OT is missing or empty; LT and LC are
        // then removed. For example, LT "30" with LC "5" gives OT "5x30 byo-yomi", while LC "none"
        // gives OT "30".
        if (lt!=null && lc!=null &&  (ot==null || ot.length()==0)) {  // convert old byoyomi to new format
            lt=lt.trim();
            lc=lc.trim();
            tval.remove("LT");
            tval.remove("LC");
            if (lc.length()!=0 && Character.isDigit(lc.charAt(0))) {
                tval.put("OT",lc+"x"+lt+" byo-yomi");
            } else {
                tval.put("OT",lt);
            }
        }

        rd = tval.get("RD");
        dt = tval.get("DT");
        // RD is moved into DT only when DT is missing or empty, so an existing date is kept and RD
        // stays.
        if (rd!=null && (dt == null || dt.length()==0)) {
            tval.remove("RD");
            tval.put("DT",rd);
        }

        return value;
    }

    @Override
    public FamilyValue getNewValue() {
        ValueInfo vinfo;

        vinfo =new ValueInfo();           // new storage
        vinfo.getLongValues().putAll(initLong);
        vinfo.getTextValues().putAll(initShort);

        return vinfo;
    }
}
