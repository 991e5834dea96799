/*
 * Turns single values of the primitive types, String, String sets and byte arrays into tagged byte
 * arrays, and turns them back. Every from method writes a 4-byte EncryptedDataType tag taken from
 * getValue, then the payload in ByteBuffer's default big-endian order. toObject reads the tag
 * first and picks the matching decoder from it. Null strings, null sets and null byte arrays are
 * written as markers that toObject turns back into null.
 */
package com.oplus.sdp.shortdata;

import android.util.ArraySet;

import com.oplus.uclouddata.utils.logger.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each value is written as a 4-byte big-endian EncryptedDataType tag followed by its payload, so
 * toObject can rebuild the original Java type. Example: fromInt(5) gives 8 bytes, the tag and then
 * 00 00 00 05.
 */
class EncryptedDataCodec {

    public static byte[] fromByte(byte inputData) {
        // Buffers are sized exactly, so array() returns the whole backing array with no spare
        // bytes. A byte costs 4 + 1 = 5 bytes in total.
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Byte.BYTES);
        buffer.putInt(EncryptedDataType.BYTE.getValue());
        buffer.put(inputData);
        return buffer.array();
    }

    public static byte[] fromDouble(double inputData) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Double.BYTES);
        buffer.putInt(EncryptedDataType.DOUBLE.getValue());
        buffer.putDouble(inputData);
        return buffer.array();
    }

    public static byte[] fromFloat(float inputData) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Float.BYTES);
        buffer.putInt(EncryptedDataType.FLOAT.getValue());
        buffer.putFloat(inputData);
        return buffer.array();
    }

    public static byte[] fromInt(int inputData) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Integer.BYTES);
        buffer.putInt(EncryptedDataType.INT.getValue());
        buffer.putInt(inputData);
        return buffer.array();
    }

    public static byte[] fromLong(long inputData) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Long.BYTES);
        buffer.putInt(EncryptedDataType.LONG.getValue());
        buffer.putLong(inputData);
        return buffer.array();
    }

    public static byte[] fromString(String inputData) {
        String str = inputData;
        if (inputData == null) {
            // Null becomes the marker text and toObject maps that text back to null, so a real
            // "__NULL__" string also reads back as null.
            str = "__NULL__";
        }
        byte[] inputBytes = str.getBytes(StandardCharsets.UTF_8);
        int length = inputBytes.length;

        // The layout is the tag, a 4-byte UTF-8 byte count, then the bytes. For example, "hé" is 3
        // UTF-8 bytes, giving 4 + 4 + 3 = 11 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Integer.BYTES + length);
        buffer.putInt(EncryptedDataType.STRING.getValue());
        buffer.putInt(length);
        buffer.put(inputBytes);
        return buffer.array();
    }

    public static byte[] fromStringSet(Set<String> inputData) {
        Set<String> sets = inputData;
        List<byte[]> byteArrays = null;
        // Starts with the tag's 4 bytes. No element count is written, so toObject reads elements
        // until the buffer ends. Example: {"ab", "c"} needs 4 + 2 × 4 + 2 + 1 = 15 bytes.
        int size = Integer.BYTES;
        if (inputData == null) {
            sets = new ArraySet<>();
            // A null set is written as a one-element set holding the marker. An empty set is just
            // the 4-byte tag, and it reads back as an empty set, not as null.
            sets.add("__NULL__");
        }
        byteArrays = new ArrayList<>(sets.size());
        size += sets.size() * Integer.BYTES;
        // Each element is encoded once and the bytes are kept, so the size sum and the writes
        // below use the same bytes.
        for (String s : sets) {
            byte[] byteEl = s.getBytes(StandardCharsets.UTF_8);
            byteArrays.add(byteEl);
            size += byteEl.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putInt(EncryptedDataType.STRING_SET.getValue());
        for (byte[] bytes : byteArrays) {
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        }
        return buffer.array();
    }

    public static byte[] fromShort(short inputData) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Short.BYTES);
        buffer.putInt(EncryptedDataType.SHORT.getValue());
        buffer.putShort(inputData);
        return buffer.array();
    }

    public static byte[] fromBoolean(boolean inputData) {
        // True is written as 1 and false as 0, and toObject treats any nonzero byte as true.
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Byte.BYTES);
        buffer.putInt(EncryptedDataType.BOOLEAN.getValue());
        byte byteResult;
        if (inputData) {
            byteResult = (byte) 1;
        } else {
            byteResult = (byte) 0;
        }
        buffer.put(byteResult);
        return buffer.array();
    }

    public static byte[] fromByteArray(byte[] inputData) {
        byte[] byteArrayData = inputData;
        if (byteArrayData == null) {
            // Null is written with length 0, and toObject returns null for length 0, so an empty
            // array also reads back as null.
            byteArrayData = new byte[0];
        }
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES + Integer.BYTES + byteArrayData.length);
        buffer.putInt(EncryptedDataType.BYTE_ARRAY.getValue());
        buffer.putInt(byteArrayData.length);
        buffer.put(byteArrayData);
        return buffer.array();
    }

    public static Object toObject(byte[] byteArray) {
        ByteBuffer buffer = ByteBuffer.wrap(byteArray);
        ((Buffer) buffer).position(0);
        // Reads the 4-byte tag first. A tag that fromValue maps to null makes the whole call log
        // and return null.
        EncryptedDataType encryptedDataType = EncryptedDataType.fromValue(buffer.getInt());
        if (encryptedDataType == null) {
            LogUtils.d("EncryptedDataProcess", "Failed to convert to object. Unknown EncryptedDataType.");
            return null;
        }

        switch (encryptedDataType) {
        case BYTE_ARRAY: {
            byte[] result = null;
            int byteLength = buffer.getInt();
            if (byteLength != 0) {
                result = new byte[byteLength];
                buffer.get(result);
            }
            return result;
        }
        case STRING: {
            String result = null;
            int stringLength = buffer.getInt();
            ByteBuffer stringByteBuffer = buffer.slice();
            ((Buffer) buffer).limit(stringLength);
            String str = StandardCharsets.UTF_8.decode(stringByteBuffer).toString();
            // The marker text decodes to null, mirroring what fromString writes for a null input.
            if (!str.equals("__NULL__")) {
                result = str;
            }
            return result;
        }
        case STRING_SET: {
            Set<String> result = null;
            ArraySet<String> set = new ArraySet<>();
            // Reads length-prefixed elements until no bytes remain. Each slice is cut to its
            // element's length, and the main buffer is moved past that element.
            while (buffer.hasRemaining()) {
                int strLength = buffer.getInt();
                ByteBuffer stringByteBuffer = buffer.slice();
                ((Buffer) stringByteBuffer).limit(strLength);
                ((Buffer) buffer).position(buffer.position() + strLength);
                set.add(StandardCharsets.UTF_8.decode(stringByteBuffer).toString());
            }
            // singleton string set with only item of "__NULL__" means a null set
            if (!(set.size() == 1 && "__NULL__".equals(set.valueAt(0)))) {
                result = set;
            }
            return result;
        }
        case BYTE:
            // Primitive results come back boxed. For example, the 8 bytes from fromInt(5) give an
            // Integer 5.
            return buffer.get();
        case BOOLEAN:
            byte byteValue = buffer.get();
            boolean booleanResult = false;
            if (byteValue != 0) {
                booleanResult = true;
            }
            return booleanResult;
        case INT:
            return buffer.getInt();
        case LONG:
            return buffer.getLong();
        case SHORT:
            return buffer.getShort();
        case FLOAT:
            return buffer.getFloat();
        case DOUBLE:
            return buffer.getDouble();
        default:
            return null;
        }
    }
}
