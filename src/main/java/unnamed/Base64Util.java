/*
 * Standard Base64 conversion between UTF-8 strings and '='-padded text, using lookup tables built
 * once in the static block. encode(String) turns the string into UTF-8 bytes and maps each 3-byte
 * group to 4 characters. decode(String) strips trailing padding, maps each 4-character group back
 * to up to 3 bytes, and reads the result as UTF-8. No line breaks are written, and any line break
 * in the input is rejected as an illegal character.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Base64Util {

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] ALPHABET;
    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] DECODE_TABLE;
    private static final String LINE_SEPARATOR = (String) System.getProperty("line.separator");

    // Populating the lookup tables. --------------------------------------
    static {
        int i;
        // 'A' => 0 .. 'Z' => 25.
        ALPHABET = new char[64];
        // idx runs on across all three loops, so each range starts where the previous one ended:
        // 26 capitals, then 26 lowercase letters, then 10 digits, reaching 62 before '+' and '/'.
        int idx = 0;
        char c = 'A';
        while (c <= 'Z') {
            ALPHABET[idx] = c;
            c++;
            idx++;
        }

        // 'a' => 26 .. 'z' => 51.
        c = 'a';
        while (c <= 'z') {
            ALPHABET[idx] = c;
            c++;
            idx++;
        }

        // '0' => 52 .. '9' => 61.
        c = '0';
        while (c <= '9') {
            ALPHABET[idx] = c;
            c++;
            idx++;
        }

        // '+' => 62
        ALPHABET[idx++] = '+';

        // '/' => 63
        ALPHABET[idx] = '/';

        DECODE_TABLE = new byte[128]; // Initialise to invalid value.
        // -1 marks every ASCII code that is not a Base64 digit, '=' included, and decode rejects
        // any group that contains one.
        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 'A'; i <= 'Z'; i++) {
            // Each range follows ALPHABET's ordering, so DECODE_TABLE[ALPHABET[n]] equals n for
            // every n from 0 to 63.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static String encode(String str) throws UnsupportedEncodingException {
        // A null string throws NullPointerException from getBytes. The returned String holds only
        // alphabet characters and '=' padding.
        return new String(encode(str.getBytes("UTF-8")));
    }

    // Encoding and Decoding. ---------------------------------------------
    public static char[] encode(byte[] plain) {

        // How many characters in resulting encoded string?
        int plainLen = plain.length;
        // encDataLen counts the characters that carry data, rounded up: 1 byte gives 2, 2 bytes
        // give 3, 3 bytes give 4, and slots at or past it become '='. For example, 5 bytes give
        // (20+2)/3 = 7 data characters in an 8-character output.
        int encDataLen = ((plainLen * 4) + 2) / 3;
        // The output length is the byte count rounded up to a multiple of 3, times 4/3. An empty
        // input gives an empty array.
        char[] encoded = new char[((plainLen + 2) / 3) * 4];

        // Main job.
        int plainIdx = 0, encodedIdx = 0;
        for (int endIdx = 0 + plainLen; plainIdx < endIdx; ) {
            // Separate 24 bits in plain into 4 x 6 bits in encoded.
            int byte1 = plain[plainIdx++] & 0xFF;
            // Missing bytes of the last group count as zero, so they add only zero bits to the
            // final data character.
            int byte2 = 0, byte3 = 0;
            if (plainIdx < endIdx) {
                byte2 = plain[plainIdx++] & 0xFF;
                if (plainIdx < endIdx) {
                    byte3 = plain[plainIdx++] & 0xFF;
                }
            }

            // Splits 24 bits into four 6-bit indexes. Because >>> binds tighter than &, 0xF &
            // byte2 >>> 4 is the high nibble of byte2. For example, 'M','a','n' (77, 97, 110) give
            // 19, 22, 5, 46, which is "TWFu".
            int sixBit1 = byte1 >>> 2;
            int sixBit2 = ((byte1 & 0x3) << 4) | 0xF & byte2 >>> 4;
            int sixBit3 = ((byte2 & 0xF) << 2) | 0x3F & byte3 >>> 6;
            int sixBit4 = byte3 & 0x3F;

            encoded[encodedIdx++] = ALPHABET[sixBit1];
            encoded[encodedIdx++] = ALPHABET[sixBit2];
            // encodedIdx is compared before it is incremented. A final 1-byte group therefore ends
            // in two '=' and a 2-byte group in one.
            encoded[encodedIdx] = encodedIdx < encDataLen ? ALPHABET[sixBit3] : '=';
            encodedIdx++;
            encoded[encodedIdx] = encodedIdx < encDataLen ? ALPHABET[sixBit4] : '=';
            encodedIdx++;
        }

        return encoded;
    }

    public static String decode(String str) throws UnsupportedEncodingException {
        char[] encoded = str.toCharArray();
        // The decoded bytes are read as UTF-8, so the result matches the input of encode(String)
        // only when the text was encoded from UTF-8.
        return new String(decode(encoded, encoded.length), "UTF-8");
    }

    /**
     * encodedLen starts as the full array length and then becomes the count of characters left
     * once trailing padding is stripped.
     */
    private static byte[] decode(char[] encoded, int encodedLen) {

        // Only padded text is accepted: "TWE" (3 characters) throws, while "TWE=" passes.
        if ((encodedLen % 4) != 0) {
            throw new IllegalArgumentException(
                    "Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Every trailing '=' is dropped, and the number of characters that remain decides how many
        // bytes the last group yields.
        while ((encodedLen > 0) && (encoded[0 + encodedLen - 1] == '=')) {
            encodedLen--;
        }

        // Every 4 chars from encoded => 3 in bytes.
        int decDataLen = (encodedLen * 3) / 4;
        // Integer division drops the leftover bits: "TWE" gives 9/4 = 2 bytes, "TQ" gives 6/4 = 1,
        // and an empty or all-padding string gives an empty array.
        byte[] decoded = new byte[decDataLen];

        int encodedIdx = 0, decodedIdx = 0;
        for (int endIdx = 0 + encodedLen; encodedIdx < endIdx; ) {
            // Assemble four value of 6 bits. Duplicate last 'A's if necessary.
            char char1 = encoded[encodedIdx++];
            // If only one character remains after stripping, this reads a '=' still in the array;
            // it maps to -1 and is rejected below.
            char char2 = encoded[encodedIdx++];
            // 'A' decodes to 0, so positions filled in here add zero bits, and the decDataLen
            // checks skip the bytes they would produce.
            char char3 = 'A';
            char char4 = 'A';
            if (encodedIdx < endIdx) {
                char3 = encoded[encodedIdx++];
                if (encodedIdx < endIdx) {
                    char4 = encoded[encodedIdx++];
                }
            }

            // This check comes before indexing because DECODE_TABLE has only 128 entries; a char
            // above 127 would index out of bounds.
            if ((char1 > 127) || (char2 > 127) || (char3 > 127) || (char4 > 127))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            // Resulting Decoded Bytes.
            byte byte1 = DECODE_TABLE[char1];
            byte byte2 = DECODE_TABLE[char2];
            byte byte3 = DECODE_TABLE[char3];
            byte byte4 = DECODE_TABLE[char4];
            if ((byte1 < 0) || (byte2 < 0) || (byte3 < 0) || (byte4 < 0))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            // Separate 4 x 6 bits in encoded into 3 x 8 bits in decoded.
            byte decodedByte1 = (byte) ((byte1 << 2) | byte2 >>> 4);
            // After the check all four values are between 0 and 63, so the shifts bring in no sign
            // bits, and each cast keeps the low 8 bits. For example, 19, 22, 5, 46 rebuild 77, 97,
            // 110.
            byte decodedByte2 = (byte) (((byte2 & 0xF) << 4) | 0xF & byte3 >>> 2);
            byte decodedByte3 = (byte) (((byte3 & 0x3) << 6) | byte4);

            decoded[decodedIdx++] = decodedByte1;
            // These bounds keep the last group within decDataLen: a group that had one '=' yields
            // 2 bytes, and one that had two yields 1.
            if (decodedIdx < decDataLen) {
                decoded[decodedIdx++] = decodedByte2;
            }
            if (decodedIdx < decDataLen) {
                decoded[decodedIdx++] = decodedByte3;
            }
        }

        return decoded;
    }
}
