/*
 * Derives a salted hash of a string in two rounds through the MessageDigest held by
 * PasswordEncryptor. The first round hashes the input joined with the raw DUID from UniqueIdUtils,
 * and the second hashes that hex result joined with the salt. Each round's digest is rendered as
 * lowercase hex, and a CustomRuntimeException in either round makes the whole result null.
 */
package com.oplus.sdp.util;

import com.oplus.owork.util.CustomRuntimeException;
import com.oplus.owork.util.PasswordEncryptor;
import com.oplus.owork.util.UniqueIdUtils;
import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.internal.Util;

public final class PasswordHasher {
    public static final String hashWithSalt(String str, String salt) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(salt, "salt");
        String hashString = hashString(str + UniqueIdUtils.getDuidRaw());
        // A failed first round stops here, so the salt is never hashed alone.
        if (hashString == null) {
            return null;
        }
        return hashString(hashString + salt);
    }

    private static final String hashString(String str) {
        try {
            PasswordEncryptor passwordEncryptor = PasswordEncryptor.INSTANCE;
            MessageDigest messageDigest = passwordEncryptor.getMessageDigest();
            Charset forName = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(forName, "forName(charsetName)");
            byte[] bytes = str.getBytes(forName);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            messageDigest.update(bytes);
            byte[] digest = passwordEncryptor.getMessageDigest().digest();
            Intrinsics.checkNotNullExpressionValue(digest, "PasswordEncryptor.messageDigest.digest()");
            return toHex(digest);
        } catch (CustomRuntimeException e) {
            Logger2.INSTANCE.errorNoTag("PasswordChecker", e);
            return null;
        }
    }

    private static final String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        int length = bArr.length;
        int i = 0;
        while (i < length) {
            byte b = bArr[i];
            i++;
            // Masking with 255 turns the signed byte into 0..255, so -1 becomes 255 and gives ff.
            // A byte of 10 gives a, which the padding below turns into 0a, so every byte takes
            // exactly two characters.
            String hexString = Integer.toHexString(Util.and(b, 255));
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString);
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "builder.toString()");
        return sb2;
    }
}
