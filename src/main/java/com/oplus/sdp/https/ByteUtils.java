/*
 * Converts between a 32-bit int and a 4-byte big-endian array, and joins two byte arrays while
 * treating null as empty.
 */
package com.oplus.sdp.https;

public class ByteUtils {

    // byte array to int
    public static int bytesToInt(byte[] bytes) {
        int addr = 0;
        // count = 4
        for (int i = 0; i < bytes.length; i++) {
            // The first byte goes to the top 8 bits, so {0x00,0x00,0x01,0x02} gives 258, and a
            // one-byte array {0x01} gives 16777216.
            int shift = (3 - i) * 8;
            addr += (bytes[i] & 0xFF) << shift;
        }
        return addr;
    }

    // int to byte array
    public static byte[] intToBytes(int value) {
        byte[] byteArray = new byte[4];
        byteArray[3] = (byte) (value & 0xFF);
        byteArray[2] = (byte) ((value >> 8) & 0xFF);
        byteArray[1] = (byte) ((value >> 16) & 0xFF);
        byteArray[0] = (byte) ((value >> 24) & 0xFF);
        return byteArray;
    }

    /**
     * Both null gives an empty array. A single null acts as empty, so concat(null, {1,2}) returns
     * a new array {1,2}.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null && b == null) {
            return new byte[0];
        } else if (a == null) {
            a = new byte[0];
        } else if (b == null) {
            b = new byte[0];
        }
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
