/*
 * Each constant is a single bit, so sets combine with bitwise OR; for example number or real gives
 * 0x1 | 0x2 = 0x3.
 */
package net.alromex.sgf.parser;

/**
 * Value type bits (GenericProperty.getAllowedTypes) and family group bits (FamilyDef.getGroup).
 */
public interface PropertyConstants {
	int TYPE_NUMBER = 0x1;
	int TYPE_REAL = 0x2;
	int TYPE_SIMPLETEXT = 0x4;
	int TYPE_TEXT = 0x8;
	int TYPE_POINT = 0x10;
	int TYPE_COLOR = 0x40;

	int GROUP_MOVE = 2;
	int GROUP_SETUP = 4;
	int GROUP_ROOT = 8;
	int GROUP_INFO = 16;
	int GROUP_FIGURE = 32;
	int GROUP_MARKUP = 64;
	int GROUP_COMMENT = 128;
	int GROUP_TERRITORY = 256;
	int GROUP_UNKNOWN = 512;
}
