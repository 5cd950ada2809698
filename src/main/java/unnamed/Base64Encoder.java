/*
 * Encodes bytes as standard Base64 text with '=' padding, using a lookup table filled in the
 * static block. Every three input bytes become four characters, and no line breaks are added.
 */
package unnamed;

public final class Base64Encoder {
	/**
	 * System specific line separator.
	 * 
	 */
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	private static char[] ENCODE_TABLE = new char[64];

	private static byte[] DECODE_TABLE = new byte[128];

	static {

		char c = 'A';
		int i = 0;
		for (; c <= 'Z'; c++, i++) {
			ENCODE_TABLE[i] = c;
		}

		for (c = 'a'; c <= 'z'; c++, i++) {
			ENCODE_TABLE[i] = c;
		}

		for (c = '0'; c <= '9'; c++, i++) {
			ENCODE_TABLE[i] = c;
		}

		ENCODE_TABLE[i++] = '+';
		ENCODE_TABLE[i++] = '/';

		for (i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}

		for (i = 0; i < 64; i++) {
			// Maps each alphabet character back to its 6-bit index; every other ASCII code stays
			// -1.
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	/**
	 * For one byte 0x4D, dataChars is 2 and the output length is 4. The top six bits give index 19
	 * ('T'), the low two bits shifted give 16 ('Q'), and the result is "TQ==".
	 */
	public static char[] encode(byte[] data) {
		int dataChars = (data.length * 4 + 2) / 3; // 不含填充的字符数
		char[] out = new char[((data.length + 2) / 3) * 4];
		int end = 0 + data.length;
		int i0 = 0;
		int i1 = 0;

		while (i0 < end) {// 每次取三个字节，不足时补0
			int i = data[i0++] & 0xff;
			int j = i0 < end ? data[i0++] & 0xff : 0;
			int k = i0 < end ? data[i0++] & 0xff : 0;

			out[i1++] = ENCODE_TABLE[i >>> 2];
			out[i1++] = ENCODE_TABLE[((i & 0x03) << 4) | (j >>> 4)];
			// Missing input bytes are read as 0, and any position at or past dataChars gets '='
			// instead of a table character.
			out[i1] = i1 < dataChars ? ENCODE_TABLE[((j & 0x0f) << 2) | (k >>> 6)] : '=';
			i1++;
			out[i1] = i1 < dataChars ? ENCODE_TABLE[k & 0x3f] : '=';
			i1++;
		}
		return out;
	}
}
