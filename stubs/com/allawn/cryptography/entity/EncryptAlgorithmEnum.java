// Stand-in for the crypto SDK's symmetric algorithms, with the JCA transformation and key size.
package com.allawn.cryptography.entity;

public enum EncryptAlgorithmEnum {
    AES_CTR_NOPADDING_256("AES/CTR/NoPadding", 256);

    private final String transformation;
    private final int keyBits;

    EncryptAlgorithmEnum(String transformation, int keyBits) {
        this.transformation = transformation;
        this.keyBits = keyBits;
    }

    public String getTransformation() {
        return transformation;
    }

    public int getKeyBits() {
        return keyBits;
    }
}
