package net.alromex.sgf.property;

import net.alromex.sgf.FamilyDef;

/**
 * Properties no family knows (such as the engine state GWREST), kept as read by SGF id.
 */
public class ValueUnknown extends ValueTextBase {
	public ValueUnknown() {
		// false: long texts go into the same map as all other values.
		super(false);
	}

	@Override
	public FamilyDef getFamily() {
		return FamilyUnknown.getFamilyUnknown();
	}
}
