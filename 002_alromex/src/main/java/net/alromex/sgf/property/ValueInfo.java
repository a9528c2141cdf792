/*
 * Exposes a node's game-information properties as typed getters and setters over a text-value map
 * keyed by SGF property id. It parses numbers and builds GameResult, GameDate, GameTime,
 * GameOverTime and GameRule objects from the raw text. When applied to a diagram, it marks the
 * node as the game-info node and may add its text as a comment.
 */
package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.Game;
import net.alromex.sgf.Node;
import net.alromex.sgf.view.Diagram;
import net.alromex.sgf.view.TextComment;

public class ValueInfo extends ValueTextBase {

	public ValueInfo() {
		super(true);
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyInfo.getFamilyInfo();
	}
	
	public String getBlackPlayer() { return combineSGFString(getTextValues().get("PB")); }
	public void setBlackPlayer(String p) {  getTextValues().put("PB", p); }
	
	public String getWhitePlayer() { return combineSGFString(getTextValues().get("PW")); }
	public void setWhitePlayer(String p) {  getTextValues().put("PW", p); }
	
	public String getBlackRank() { return combineSGFString(getTextValues().get("BR")); }
	public void setBlackRank(String r) {  getTextValues().put("BR", r); }
	
	public String getWhiteRank() { return combineSGFString(getTextValues().get("WR")); }
	public void setWhiteRank(String r) {  getTextValues().put("WR", r); }
	
	public String getResultRaw() { return combineSGFString(getTextValues().get("RE")); }
	public void   setResultRaw(String r) {  getTextValues().put("RE", r); }
	
	public String getDateRaw() { return combineSGFString(getTextValues().get("DT")); }
	public void   setDateRaw(String d) {  getTextValues().put("DT", d); }
	
	public String getHandicapRaw() { return combineSGFString(getTextValues().get("HA")); }
	public void   setHandicapRaw(String hc) {  getTextValues().put("HA", hc); }
	
	/**
	 * Surrounding blanks are trimmed first; text that does not parse, such as "2 stones", gives 0.
	 */
	public int getHandicap() {
		String txt=getHandicapRaw().trim();
		try {
			return Integer.parseInt(txt);
		} catch (NumberFormatException e) {}
		return 0;
	}
	
	public void setHandicap(int hc) {
		setHandicapRaw(Integer.toString(hc));
	}
	
	public String getKomiRaw() { return combineSGFString(getTextValues().get("KM")); }
	public void   setKomiRaw(String k) {  getTextValues().put("KM", k); }
	
	/**
	 * Komi such as "6.5" parses to 6.5; anything Double.parseDouble rejects gives 0.
	 */
	public double getKomi() {
		String txt=getKomiRaw().trim();
		try {
			return Double.parseDouble(txt);
		} catch (NumberFormatException e) {}
		return 0;
	}
	
	public void setKomi(double k) {
		setKomiRaw(Double.toString(k));
	}
	
	/**
	 * A null or empty raw result yields null rather than a GameResult.
	 */
	public GameResult getResult() { 
		String raw=getResultRaw();
		if (raw==null || raw.length()==0) return null;
		return new GameResult(raw);
	}
	
	/**
	 * A null result is stored as an empty string.
	 */
	public void   setResult(GameResult res) {
		setResultRaw(res==null?"":res.toString());
	}
	
	public GameDate getDate() { 
		String raw=getDateRaw();
		if (raw==null || raw.length()==0) return null;
		return new GameDate(raw);
	}
	
	public void   setDate(GameDate d) {
		setDateRaw(d.getSgfString());
	}
	

	
	public GameTime getTime() { 
		String raw=combineSGFString(getTextValues().get("TM"));
		if (raw==null || raw.length()==0) return null;
		return new GameTime(raw);
	}
	
	public GameOverTime getOverTime() { 
		String raw=combineSGFString(getTextValues().get("OT"));
		if (raw==null || raw.length()==0) return null;
		return new GameOverTime(raw);
	}
	


	public String getRulesRaw() { return combineSGFString(getTextValues().get("RU")); }
	public void   setRulesRaw(String cap) {  getTextValues().put("RU", cap); }
	
	/**
	 * Always returns a GameRule, even when no RU text is present.
	 */
	public GameRule getRules() {
		return new GameRule(getRulesRaw());
	}
	
	/**
	 * A null rule stores null under RU.
	 */
	public void setRules(GameRule rule) {
		if (rule==null) {
			setRulesRaw(null);
		} else {
			setRulesRaw(rule.toString());
		}
	}

	public String getPassCountRaw() { return combineSGFString(getTextValues().get("GWRIPC")); }

	public void setPassCountRaw(String pc) {  getTextValues().put("GWRIPC", pc); }
	
	/**
	 * Returns 0 when the version text does not parse as an integer.
	 */
	public int getGameVersion() {  
		try {
			return Integer.parseInt(combineSGFString(getTextValues().get("GWRVER")));
		} catch (NumberFormatException e) {}
		return 0;
	}
	
	/**
	 * A null version removes the key instead of storing a value.
	 */
	public void setGameVersion(Integer ver) {
		if (ver==null) getTextValues().remove("GWRVER");
		else getTextValues().put("GWRVER", ver.toString());
	}
	
	/**
	 * @return number of consecutive passes that ends the game, never less than 2
	 */
	public int getPassCount() {  
		// Text that does not parse keeps the default 2; "1" also gives 2, while "3" gives 3.
		String txt=getPassCountRaw().trim();
		int pc=2;
		try {
			pc=Integer.parseInt(txt);
		} catch (NumberFormatException e) {}
		
		return pc>2?pc:2;
	}
	
	public void setPassCount(int pc) {
		setPassCountRaw(Integer.toString(pc));
	}
	
	

	
	@Override
	public void applyValue(Game game, Node node, Diagram d) {
		d.setGameInfoNode(node);
		if (d.getState().isCollectComment())
			d.addComment(new TextComment(d,node,this));
	}

	@Override
	public void clearValue(Game game, Node node, Diagram d) {}

}
