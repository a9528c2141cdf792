package net.alromex.sgf.property;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the charstat resource read by FamilyRoot: a 4-bit rating for each code point
 * 0..0x2FFFF, code point 2i in the low nibble of byte i and 2i+1 in the high nibble.
 * Unassigned, private-use, surrogate and control code points rate 0, all others RATING,
 * so a charset that decodes text into such characters loses the detection.
 */
public class CharstatGenerator {
	static final int RATING=8;
	
	static int rate(int cp) {
		switch (Character.getType(cp)) {
		case Character.UNASSIGNED:
		case Character.PRIVATE_USE:
		case Character.SURROGATE:
		case Character.CONTROL:
			return 0;
		default:
			return RATING;
		}
	}
	
	/** Argument: the file to write. */
	public static void main(String args[]) throws IOException {
		// 3*8192*4 = 98304 bytes at two code points each is 196608 = 0x30000 code points, so
		// 0..0x2FFFF is covered.
		byte pack[]=new byte[3*8192*4];
		for (int i=0;i<pack.length;++i) {
			// A rating is at most 8 and fits a nibble. For example, byte 0x20 holds 0x40 low and
			// 0x41 high, giving 0x88.
			pack[i]=(byte)(rate(2*i) | rate(2*i+1)<<4);
		}
		// args[0] is required.
		try (FileOutputStream out=new FileOutputStream(args[0])) {
			out.write(pack);
		}
	}
}
