/*
 * Defines the root-node property family for SGF game records: game type, board size, character
 * set, format version, application, variation style and WV. On reading, getGame builds a Game from
 * a root node's data, clamps the board size, chooses the character set from CA, a caller default
 * or automatic detection, and applies the variation style; getSGFConfig extracts the format
 * version and application name. Detection tries three methods in turn: an ICU statistical detector
 * on gathered text, then a ranking of candidate encodings by a packed per-code-point rating table,
 * then encoding-specific token patterns matched against WR, BR, RE, PB, PW, DT and PC values. On
 * writing, parseNode2SGF emits the same root properties from a Game.
 */
package net.alromex.sgf.property;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.SGFConfig;
import net.alromex.sgf.SGFSettings;
import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.parser.ElementaryValue;
import net.alromex.sgf.parser.GameIOConfig;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFReadWarning;
import net.alromex.sgf.parser.type.CharValue;
import net.alromex.sgf.parser.type.IntValue;
import net.alromex.sgf.parser.type.StringValue;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

public class FamilyRoot extends FamilyDef {
	
	/**
	 * Shared instance returned by getFamilyRoot; the constructor registers the root properties on
	 * it.
	 */
	static FamilyRoot root=new FamilyRoot();
	
	private final GenericProperty gameSize=new PropDef("SZ",this,1,2,1,"19");
	private final GenericProperty gameType=new PropDef("GM",this,1,1,1,"1");
	private final GenericProperty charSet=new PropDef("CA",this,1,1,4);
	private final GenericProperty formatVersion=new PropDef("FF",this,1,1,1,"0");
	private final GenericProperty AppName=new PropDef("AP",this,1,2,4);
	private final GenericProperty variationStyle=new PropDef("ST",this,0,1,1,"0");
	
	
	
	/**
	 * WV has no field of its own, so nothing in this class reads it.
	 */
	protected FamilyRoot() {
		addProp(gameType);
		addProp(charSet);
		addProp(formatVersion);
		addProp(AppName);
		addProp(gameSize);
		addProp(variationStyle);
		addProp(new PropDef("WV",this,0,1,4));
	}
	
	/**
	 * Only the first value list of FF and AP is read; the optional second AP part becomes the
	 * application version, and absent or empty properties leave the SGFConfig defaults untouched.
	 */
	public SGFConfig getSGFConfig(NodeDataContainer d) {
		SGFConfig ioConf=new SGFConfig();
		List<PropertyValue> pval=d.getProperty(formatVersion);
		if (pval!=null && pval.get(0).getValueCount()>0) {
			ioConf.setFileFormat(pval.get(0).getValue1().getInt());
		}

		pval=d.getProperty(AppName);
		if (pval!=null && pval.get(0).getValueCount()>0) {
			ioConf.setApplicationName(pval.get(0).getValue1().getString());
			if (pval.get(0).getValueCount()>1) {
				ioConf.setApplicationVersion(pval.get(0).getValue2().getString());
			}
		}
		return ioConf;
	}
	
	// Marker value meaning no character was rated by the statistics
	static final int CHAR_NODETECT=100;
	public static final int CHAR_MAX = 3*8192*8;
	/**
	 * Packed rating table loaded once from a class-path resource: each byte holds two 4-bit
	 * ratings, the low nibble for an even code point and the high nibble for the odd one, so
	 * 3*8192*4 = 98304 bytes cover code points below 196608.
	 */
	static class charstat {
		byte charpack[]=new byte[3*8192*4]; // this is for the file
		charstat () {
            InputStream fis = null;
			// An IOException while reading is logged rather than thrown, and any part of the table
			// not yet filled stays zero.
			try {
				fis = getClass().getResourceAsStream("/net/alromex/sgf/property/charstat");
				DataInputStream dis = new DataInputStream(new BufferedInputStream(fis,1024));
				dis.readFully(charpack);
				dis.close();
			} catch (IOException err) {
				SGFUtil.logInternal("character stat reading", err);
			} finally {
                if (fis != null) {
                    try { fis.close(); } catch (IOException e1) { }
                }
			}
		}
		
		/**
		 * Returns the lowest rating over the code points above 255 in s, or CHAR_NODETECT when
		 * none is rated; code points past the table are skipped. Example: code point 0x4E00
		 * (19968) reads byte 9984 and, being even, its low nibble. The loop stops early at 0, the
		 * lowest possible rating.
		 */
		public int getLowCount(String s) {
			int cnt=CHAR_NODETECT;
			for (int ct=0;ct<s.length();++ct) {
				int ch=s.codePointAt(ct);
				// A supplementary code point spans two chars, so the extra increment steps past
				// its low surrogate.
				if (ch>=65536) {
					++ct;
				}
				if (ch<=255) continue;
				if (ch/2 >= charpack.length) continue;
				int f=charpack[ch/2];
				if ((ch & 1) != 0) {
					f>>=4;
				}
				f&=15;
				if (f<cnt) {
					cnt=f;
					if (cnt==0) return cnt;
				}
			}
			return cnt;
		}
	}
	
	/**
	 * Loaded during class initialisation, after root has been constructed.
	 */
	static charstat stat=new charstat();
	
	/**
	 * Rates how plausible cSet is for every value in data. It returns 0 if the charset is invalid,
	 * if any first value fails to convert, or if no converted character is rated; otherwise it
	 * returns the lowest rating seen, so one poorly rated character pulls the whole charset down.
	 */
	private int testCharsetChar(NodeDataContainer data,String cSet) {
		GameIOConfig conf=new GameIOConfig();
		conf.setCharacterSet(cSet);
		if (!conf.isValidCharacterSet()) return 0;
		
		int match=CHAR_NODETECT;
		Iterator<GenericProperty> iter=data.getPropertyIterator();
		while (iter.hasNext()) {
			GenericProperty prop=iter.next();
			
			List<PropertyValue> val = data.getProperty(prop);
			if (val==null) continue;
			for (PropertyValue p: val) {
				if (p.isValueEmpty()) continue;	
				
				ElementaryValue value=p.getValue1();
				String testValue=value.testInputConversion(conf);
				if (testValue==null) return 0;			// we don't allow even a single broken character
				
				match=Math.min(match, stat.getLowCount(testValue));
				if (match==0) return 0;
			}
		}
		return match!=CHAR_NODETECT?match:0;
	}
	

	
	/**
	 * Returns true as soon as a converted value of a property listed in propInx matches that
	 * slot's pattern, and false as soon as one such value fails to convert, so the result depends
	 * on property iteration order. Properties whose slot in valPat is null are not tested.
	 */
	private boolean testCharset(NodeDataContainer data,String cSet,Pattern valPat[]) {
		GameIOConfig conf=new GameIOConfig();
		conf.setCharacterSet(cSet);
		
		boolean match=false;
		Iterator<GenericProperty> iter=data.getPropertyIterator();
		while (iter.hasNext()) {
			GenericProperty prop=iter.next();
			Integer inx=propInx.get(prop.getSGFId());
			if (inx==null) continue;
			if (valPat[inx]==null) continue;

			List<PropertyValue> val = data.getProperty(prop);
			if (val==null) continue;
			for (PropertyValue p: val) {
				if (p.isValueEmpty()) continue;	
				
				ElementaryValue value=p.getValue1();
				String testValue=value.testInputConversion(conf);
				if (testValue==null) return false;			// we don't allow even a single broken character
				
				if (testValue.length()>0) {
					match|=valPat[inx].matcher(testValue).find();
				}
				if (match) return true;
			}
		}
		return match;
	}

	/**
	 * SGF ids of free-text properties whose values feed the statistical detector.
	 */
	private final static HashSet<String> naturalText=new HashSet<String>(Arrays.asList(new String[] {
			"C","N","AN","BT","CP","EV","GN","GC","ON","OT","PB","PC","PW","RO","RU","SO","US","WT",
	}));

	
	/**
	 * Maps SGF ids to a slot in each pattern array: WR and BR share slot 0, RE uses 1, PB and PW
	 * share 2, DT uses 3 and PC uses 4; a null entry in a pattern array means that slot is not
	 * checked.
	 */
	private final static HashMap<String,Integer> propInx=new HashMap<String,Integer>();
	private final static String jpch[]= {
		"(\u7d1a)|(\u6bb5)",
		"(\u767d)|(\u9ed1)|(\u6295\u5b50)|(\u6295\u3052)",
		null,
		null,
		null,
	};
	private final static String korea[]= {
		"(\uae09)|(\u7d1a)|(\ub2e8)",
		"(\uc218)|(\ud751)|(\ubc31)|(\uc0c9)",
		null,
		null,
		null,
	};
	private final static String china []= {
		"(\u50c7)",
		"(\u52dd)|(\u767d)|(\u9ed1)|(\u6e56\ue60f)",
		"(\u7733\u7fd1)",
		"(\u6045\u8d99)|(\uf81f)",
		"(\u6a94)",
	};
	
	static {
		propInx.put("WR", 0);
		propInx.put("BR", 0);
		propInx.put("RE", 1);
		propInx.put("PB", 2);
		propInx.put("PW", 2);
		propInx.put("DT", 3);
		propInx.put("PC", 4);
	}
	
	/**
	 * Charsets tried in order by the token test; each entry is paired by index with the pattern
	 * set in propMatch, so both arrays must keep the same length and order.
	 */
	private final static String charsets[]= {
		"EUC-KR","EUC-JP","SJIS","EUC-CN","GB18030","Big5","EUC-CN","Big5",
	};
	private final static String propMatch[][]= {
		korea,jpch,jpch,jpch,jpch,jpch,china,china,
	};
	/**
	 * Candidates for the rating test, starting with the platform default when it is multi-byte; a
	 * null first entry is skipped by autodetectCharset.
	 */
	private final static String charsetList[] = {
		getDefSet(),"UTF-8","EUC-KR","EUC-JP","SJIS","GB18030","Big5","Big5_HKSCS","GBK","TIS620",
	};
	private final static Pattern valuePat[][];
	static {
		// Compiles each non-null pattern string once and keeps null slots so testCharset can skip
		// them; this block must follow the declaration of propMatch or it would read a null array.
		valuePat=new Pattern[propMatch.length][];
		for (int cc=0;cc<propMatch.length;++cc) {
			String pm[]=propMatch[cc];
			valuePat[cc]=new Pattern[pm.length];
			for (int ct=0;ct<pm.length;++ct) {
				if (pm[ct]==null) continue;
				valuePat[cc][ct]=Pattern.compile(pm[ct]);
			}
		}
	}
	
	/**
	 * Returns the default charset's name only when its encoder reports a maximum above 1.5 bytes
	 * per char, that is a multi-byte encoding; a single-byte default gives null.
	 */
	private static String getDefSet() {
		Charset set=Charset.defaultCharset();
		if (set.newEncoder().maxBytesPerChar()>1.5) return set.name();
		return null;
	}
	
	/**
	 * Gathers the first values of free-text properties from data and the containers after it,
	 * separated by spaces. It visits at most 50 containers and stops before the next one once 100
	 * or more chars are collected, so the result may exceed 100. Each char is narrowed to its low
	 * 8 bits to form the detector's byte input.
	 */
	private byte[] getCommentCharData(NodeDataContainer data) {
		StringBuilder sb=new StringBuilder();
		
		for (int cnro=0;cnro<50;++cnro) {
			if (data==null) break;
			if (sb.length()>=100) break;
			Iterator<GenericProperty> iter=data.getPropertyIterator();
			while (iter.hasNext()) {
				GenericProperty prop=iter.next();
				String id=prop.getSGFId();
				if (!naturalText.contains(id)) continue;

				List<PropertyValue> val = data.getProperty(prop);
				if (val==null) continue;
				for (PropertyValue p: val) {
					if (p.isValueEmpty()) continue;	
					
					ElementaryValue value=p.getValue1();
					sb.append(value.getString()).append(" ");
				}
			}
			data=data.getNextContainer();
		}
		byte[] raw=new byte[sb.length()];
		for (int ct=0;ct<sb.length();++ct) {
			raw[ct]=(byte)sb.charAt(ct);
		}
		return raw;
	}
	
	/**
	 * Returns a charset name, or null when no stage decides. In the rating stage the default is
	 * boosted, so a rating of 4 becomes 3*4/2+1 = 7; a later charset rating 7 ties and joins the
	 * candidates, while one rating 8 clears them. A single top candidate wins; otherwise the first
	 * charset whose tokens match; otherwise the earliest tied candidate, since LinkedHashSet keeps
	 * insertion order.
	 */
	private String autodetectCharset(NodeDataContainer data) {
		byte[] raw=getCommentCharData(data);
		// if there is enough raw text that the statistical method works, we just
		// assume it's best.
		if (raw!=null && raw.length>0) {
			CharsetMatch match = new CharsetDetector().setText(raw).detect();
			// Only a detection with confidence above 20 on ICU's 0 to 100 scale is accepted.
			if (match!=null && match.getConfidence()>20)
				return match.getName();
		}
		
		LinkedHashSet<String> candidates=new LinkedHashSet<String>();
		// as the statistical method fails, we first try the file character set detection, which
		// works on almost any encoding but might just map characters to unmapped
		// unicode positions. This we call strong method.
		int limit=0;
		for (int ct=0;ct<charsetList.length;++ct) {
			String cSet=charsetList[ct];
			if (cSet==null) continue;

			int m=testCharsetChar(data, cSet);
			
			if (m>0 && ct==0) {			// default charset is the most probable
				m=3*m/2+1;
			}

			if (m>0 && m>=limit) {
				if (m>limit) candidates.clear();
				
				candidates.add(cSet);
				limit=m;
			}
		}
		
		if (candidates.size()==1) return candidates.iterator().next();
		
		// When that doesn't yield a conclusion, we try to map some required
		// tokens to the sgf data. It should work unless someone really wants
		// to fool it, but garbage in garbage out is a fact of life, also
		// in software.
		for (int ct=0;ct<charsets.length;++ct) {
			String cSet=charsets[ct];
			boolean match=testCharset(data, cSet,valuePat[ct]);
			
			if (match) return cSet;
		}
		
		// alas, we have failed and fall back to the most likely encoding
		// if we have one.
		if (candidates.size()>1) return candidates.iterator().next();
		
		return null;
	}
		
	
	/**
	 * Builds a Game from root node data; defCharset is used only when the data has no usable CA
	 * value.
	 */
	public Game getGame(NodeDataContainer d,String defCharset) {
		List<PropertyValue> pval=d.getProperty(gameType);
		if (pval!=null && pval.get(0).getValueCount()>0) {
		}
		int x=19,y=19;

		// A single SZ value sets both sides. Each side is then clamped to 1..52, so SZ[60] gives a
		// 52 by 52 board and SZ[0] gives 1 by 1, while a missing SZ keeps 19 by 19.
		pval=d.getProperty(gameSize);
		if (pval!=null && pval.get(0).getValueCount()>0) {
			x=pval.get(0).getValue1().getInt();
			y=x;
			if (pval.get(0).getValueCount()>1) {
				y=pval.get(0).getValue2().getInt();
			}
			x=Math.max(1, Math.min(52, x));
			y=Math.max(1, Math.min(52, y));
		}
		Game game=new Game(x,y,getSGFConfig(d));
		GameIOConfig conf=game.getConfig();
		
		// ISO8859-1 stays in effect when no other charset is chosen below.
		conf.setCharacterSet("ISO8859-1");
		String cset=null;
		pval=d.getProperty(charSet);
		if (pval!=null && !pval.isEmpty()) {
			PropertyValue set=pval.get(0);
			if (set!=null && !set.isValueEmpty()) {
				// A CA value of only blanks is treated as absent.
				cset=set.getValue1().getString().trim();
				if (cset.length()==0) cset=null;
			}
		}
		
		// A given defCharset is set directly, bypassing autodetection and the canDecode check
		// below. Autodetection runs only when neither CA nor defCharset supplies a charset and the
		// global setting allows it.
		if (cset==null && defCharset!=null) {
			conf.setCharacterSet(defCharset);
		} else if (cset==null && SGFSettings.getSGFSettings().isAutoCharacterSet()){
			cset=autodetectCharset(d);
		}

		// A charset that cannot decode is still set, but it is recorded as a warning on the game.
		if(cset!=null && cset.length()!=0) {
			conf.setCharacterSet(cset);
			if (!conf.canDecode()) {
				game.addError(new SGFReadWarning(d,true,SGFReadError.SGF_ERR_UNKNOWN_CHARSET,cset));
			}
		}
		
		// ST present without a value sets style 0; ST absent leaves the Game's own style
		// untouched.
		pval=d.getProperty(variationStyle);
		if (pval!=null) {
			int style=0;
			if (pval.get(0).getValueCount()>0) {
				style=pval.get(0).getValue1().getInt();
			}
			game.setVariationStyle(style);
		}
		
		return game;
	}
	
	public static FamilyRoot getFamilyRoot() { return root; }

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_ROOT;
	}

	

	@Override
	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		data.addProperty(getProperty("FF"),
				PropertyValue.getPropertyValue(new IntValue(4)));
		data.addProperty(getProperty("GM"),
				PropertyValue.getPropertyValue(new IntValue(1)));
		
		PropertyValue app = PropertyValue.getPropertyValue(new StringValue("AlroMex"),
				new StringValue(SGFUtil.getVersion()));
		
		data.addProperty(getProperty("AP"), app);
		int x=game.getXSize();
		int y=game.getYSize();
		
		if (x==y) {
			data.addProperty(getProperty("SZ"),
					PropertyValue.getPropertyValue(new IntValue(x)));
		} else {
			data.addProperty(getProperty("SZ"),
					PropertyValue.getPropertyValue(new IntValue(x),new IntValue(y)));
		}
		
		GameIOConfig conf=game.getConfig();
		String cc=conf.getCharacterSet();
		if (cc!=null && cc.length()>0) {
			data.addProperty(getProperty("CA"),
					PropertyValue.getPropertyValue(new CharValue(cc)));
		}
		data.addProperty(getProperty("ST"), 
				PropertyValue.getPropertyValue(new IntValue(game.getVariationStyle())));
	}

	@Override
	public FamilyValue parseSGF2Node(Game game,Node node,
			HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
		return null;
	}
	
	

}
