package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.parser.PropertyConstants;

/**
 * Family of the properties no other family knows: each id gets a text property on first use.
 */
public class FamilyUnknown extends FamilyDef {
	private static final FamilyUnknown unknown = new FamilyUnknown();

	public static FamilyUnknown getFamilyUnknown() {
		return unknown;
	}

	@Override
	public int getGroup() {
		return PropertyConstants.GROUP_UNKNOWN;
	}

	/**
	 * Synchronized so that two lookups of the same new id add only one definition.
	 */
	@Override
	public synchronized GenericProperty getProperty(String id) {
		GenericProperty p = super.getProperty(id);
		if (p == null) {
			// Each unknown id may repeat and takes 0 to 1 values of type 8, text.
			p = new PropDef(id + "+", this, 0, 1, 8);
			addProp(p);
		}
		return p;
	}

	@Override
	public FamilyValue getNewValue() {
		return new ValueUnknown();
	}
}
