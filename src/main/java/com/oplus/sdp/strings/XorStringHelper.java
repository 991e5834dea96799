/*
 * Assembles strings at run time from fixed int tables, turning each entry into one byte by XOR
 * with 17. formatString and getNameString join different sequences of the same tables, and one
 * table can appear more than once in a sequence. When the input is non-empty, formatString adds
 * one more table and passes the result to String.format with the input as its argument; a null or
 * empty input skips that table and the formatting.
 */
package com.oplus.sdp.strings;

public class XorStringHelper {

    private static final int[] partA = {0x79, 0x65, 0x65, 0x61, 0x62, 0x2B, 0x3E, 0x3E};
    private static final int[] partB = {0x7C, 0x75, 0x61, 0x3C, 0x70, 0x61, 0x61, 0x72, 0x7E, 0x7F, 0x77};
    private static final int[] partH = {0x3C, 0x34, 0x62};
    private static final int[] partI = {0x3C, 0x72, 0x7F};
    private static final int[] partC = {0x79, 0x74, 0x68, 0x65, 0x70, 0x61};
    private static final int[] partD = {0x75, 0x7E, 0x66, 0x7F, 0x7D, 0x7E, 0x70, 0x75};
    private static final int[] partE = {0x72, 0x7E, 0x7C};
    private static final int[] partF = {0x75, 0x7D};
    private static final int[] partG = {0x3F};

    public static final String formatString(String input) {
        if (input == null || input.isEmpty()) {
            return joinDecoded(partA, partB, partG, partC, partF, partG, partE);
        } else {
            return String.format(joinDecoded(partA, partB, partH, partG, partC, partF, partG, partE), input);
        }
    }

    public static final String getNameString() {
        return joinDecoded(partA, partB, partI, partG, partC, partD, partG, partE);
    }

    /**
     * Sizes the output as the sum of the table lengths, then decodes each table in order into a
     * running offset. For example, tables of lengths 8, 11 and 1 fill offsets 0–7, 8–18 and 19.
     * The bytes become a String in the platform default charset.
     */
    private static final String joinDecoded(int[]... parts) {
        int length = parts.length;
        int totalLength = 0;
        for (int i = 0; i < length; i++) {
            totalLength += parts[i].length;
        }
        byte[] result = new byte[totalLength];
        int index = 0;
        for (int i = 0; i < length; i++) {
            byte[] bytes = xorDecode(parts[i]);
            System.arraycopy(bytes, 0, result, index, parts[i].length);
            index += parts[i].length;
        }
        return new String(result);
    }

    // Each part is stored XOR-ed with a single-byte key.
    private static byte[] xorDecode(int[] array) {
        int length = array.length;
        byte[] output = new byte[length];
        int key = 17;
        for (int i = 0; i < length; i++) {
            output[i] = (byte) (array[i] ^ key);
        }
        return output;
    }
}
