/*
 * Converts text to and from standard Base64. encode turns the string into UTF-8 bytes and maps
 * each 3-byte group to four alphabet characters, padding with '='. decode reverses this through a
 * 128-entry lookup table and rebuilds the string from UTF-8. The static block builds both tables
 * before either method can run.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class PayloadCodec {
  private static final String lineSeparator;
  private static char[] alphabet;
  private static byte[] decodeTable;

  static {
    lineSeparator = System.getProperty("line.separator");

    // Filled in the order A-Z, a-z, 0-9, '+', '/', so each character's array position is its 6-bit
    // value.
    alphabet = new char[64];

    int index = 0;
    for (char ch = 'A'; ch <= 'Z'; ch++) {
      alphabet[index++] = ch;
    }
    for (char ch = 'a'; ch <= 'z'; ch++) {
      alphabet[index++] = ch;
    }
    for (char ch = '0'; ch <= '9'; ch++) {
      alphabet[index++] = ch;
    }
    alphabet[index++] = '+';
    alphabet[index++] = '/';

    // Indexed by character code: -1 marks codes outside the alphabet, and the second loop
    // overwrites the 64 valid codes with their values.
    decodeTable = new byte[128];
    for (int i = 0; i < decodeTable.length; i++) {
      decodeTable[i] = -1;
    }
    for (int i = 0; i < 64; i++) {
      decodeTable[alphabet[i]] = (byte) i;
    }
  }

  public static String encode(final String data) throws UnsupportedEncodingException {
    final byte[] rawData = data.getBytes("UTF-8");
    final char[] encData = encodeBlock(rawData, rawData.length);
    return new String(encData);
  }

  private static char[] encodeBlock(final byte[] data, final int length) {
    // oDataLen counts the characters that carry data, and oLen rounds up to whole 4-character
    // groups; for 1 input byte these are 2 and 4, so two '=' follow.
    final int oDataLen = (length * 4 + 2) / 3;
    final int oLen = ((length + 2) / 3) * 4;
    final char[] out = new char[oLen];
    final int ip = 0;
    int op = 0;
    final int iEnd = ip + length;
    int i0 = ip;
    int o0 = op;

    while (i0 < iEnd) {
      // Missing trailing input bytes are treated as zero
      final int b0 = data[i0++] & 0x0FF;
      final int b1 = i0 < iEnd ? data[i0++] & 0x0FF : 0;
      final int b2 = i0 < iEnd ? data[i0++] & 0x0FF : 0;
      final int o1 = o0 + 1;
      final int o2 = o1 + 1;
      final int o3 = o2 + 1;
      // The three bytes form one 24-bit number, which is split into four 6-bit indexes; "Man"
      // gives 0x4D616E and encodes as "TWFu".
      final int i = b0 << 16 | b1 << 8 | b2;

      final int o = i >>> 18;
      out[o0] = alphabet[o];
      out[o1] = alphabet[i >>> 12 & 0x3F];
      out[o2] = o2 < oDataLen ? alphabet[i >>> 6 & 0x3F] : '=';
      out[o3] = o3 < oDataLen ? alphabet[i & 0x3F] : '=';

      op += 4;
      o0 = op;
    }
    return out;
  }

  public static String decode(final String data) throws UnsupportedEncodingException {
    final char[] encData = data.toCharArray();
    final byte[] decData = decodeBlock(encData, encData.length);
    return new String(decData, "UTF-8");
  }

  private static byte[] decodeBlock(final char[] data, int len) {
    // Padded Base64 comes in 4-character groups, so other lengths are rejected before the padding
    // is stripped.
    if (len % 4 != 0) {
      throw new IllegalArgumentException(
          "Length of Base64 encoded input string is not a multiple of 4.");
    }
    while (len > 0 && data[len - 1 + 0] == '=') {
      len--;
    }
    final int oLen = len * 3 / 4;
    final byte[] out = new byte[oLen];
    final int ip = 0;
    int op = 0;
    final int iEnd = ip + len;
    int i = ip;

    int o = op;
    while (i < iEnd) {
      int i0 = data[i++];
      int i1 = data[i++];
      // A short final group is filled with 'A', which decodes to 0 and adds no bits.
      final int i2 = i < iEnd ? data[i++] : 'A';
      final int i3 = i < iEnd ? data[i++] : 'A';

      // Checked first because codes above 127 would fall outside the 128-entry table.
      if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
        throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
      }
      i0 = decodeTable[i0];
      i1 = decodeTable[i1];
      final int i22 = decodeTable[i2];
      final int i32 = decodeTable[i3];
      if (i0 < 0 || i1 < 0 || i22 < 0 || i32 < 0) {
        throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
      }
      final int b0 = i0 << 2 | i1 >>> 4;
      final int b1 = (i1 & 0x0F) << 4 | i22 >>> 2;
      final int b2 = (i22 & 0x03) << 6 | i32;
      final int o0 = o++;
      out[o0] = (byte) b0;
      // Stopping at oLen keeps padding bits from becoming extra bytes; "TQ==" strips to length 2,
      // so only 1 byte is written.
      if (o < oLen) {
        final int o1 = o++;
        out[o1] = (byte) b1;
      }
      if (o < oLen) {
        final int o2 = o++;
        out[o2] = (byte) b2;
      }
    }
    return out;
  }
}
