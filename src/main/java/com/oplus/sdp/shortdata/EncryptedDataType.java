package com.oplus.sdp.shortdata;

/**
 * Java type of an encoded value; its number is the 4-byte tag EncryptedDataCodec writes first.
 */
enum EncryptedDataType {
    BYTE_ARRAY(1),
    STRING(2),
    STRING_SET(3),
    BYTE(4),
    BOOLEAN(5),
    INT(6),
    LONG(7),
    SHORT(8),
    FLOAT(9),
    DOUBLE(10);

    private final int value;

    EncryptedDataType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

    /**
     * Returns null for a tag no type has.
     */
    static EncryptedDataType fromValue(int value) {
        for (EncryptedDataType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
