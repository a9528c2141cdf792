package net.alromex.util;

public class BASE64Decoder {
	/**
	 * Decodes standard (not URL-safe) Base64; padding is optional, and line breaks and other
	 * characters outside the alphabet are skipped.
	 */
	public static byte[] decodeBuffer(String s) {
		// Each call returns a new array. Padding that is malformed throws
		// IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
