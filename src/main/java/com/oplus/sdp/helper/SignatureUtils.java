/*
 * Builds the strings used for request signing. sha256Hex hashes the ampersand-joined fields from
 * joinSignFields into lowercase hex. buildQueryString turns a parameter map into a key-sorted
 * "k=v&k=v" string, with optional value URL-encoding, key lowercasing and skipping of blank
 * values. buildQueryStringDefault applies a bitmask of defaulted arguments and then delegates.
 * Both builders rethrow any failure through sneakyThrow, so checked exceptions such as
 * NoSuchAlgorithmException or UnsupportedEncodingException escape without being declared.
 */
package com.oplus.sdp.helper;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.sign.SignInfo;
import kotlin.text.Charsets;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SignatureUtils {

    /**
     * Default-argument bridge: bit 8 of the mask makes allowEmptyValues false.
     */
    public static String buildQueryStringDefault(Map map, boolean encode, boolean lowerCaseKeys,
                                                 boolean allowEmptyValues, int mask,
                                                 Object marker) {
        // A mask of 8 or 12 forces allowEmptyValues to false, while a mask of 4 keeps the value
        // passed in. The marker argument is ignored.
        if ((mask & 8) != 0) {
            allowEmptyValues = false;
        }
        return buildQueryString(map, encode, lowerCaseKeys, allowEmptyValues);
    }

    /**
     * Hashes the UTF-8 bytes of the joined sign fields and renders the 32-byte digest as 64
     * lowercase hex characters.
     */
    public static final String sha256Hex(SignInfo signInfo) {
        try {
            Intrinsics.checkNotNullParameter(signInfo, "signInfo");
            String joinSignFields = joinSignFields(signInfo);

            // A new MessageDigest is obtained on each call, so no digest state is shared between
            // calls or threads.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] originBytes = joinSignFields.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(originBytes, "this as java.lang.String).getBytes(charset)");

            byte[] digest = messageDigest.digest(originBytes);

            String formHex = "";

            Intrinsics.checkNotNullExpressionValue(digest, "digest");
            for (byte digestByte : digest) {
                // "%02x" formats a Byte as its unsigned value, so -1 becomes "ff" and 10 becomes
                // "0a"; each byte always adds exactly two characters.
                String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(digestByte)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                formHex = formHex + format;
            }
            return formHex;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Joins appId, timestamp, nonce, packageName, cert and signKey with "&" in that fixed order,
     * dropping null entries. For example, "a", "1", "n", "p", a blank cert and "k" give
     * "a&1&n&p&k". Other empty fields are kept as empty segments.
     */
    public static final String joinSignFields(SignInfo signInfo) {
        Intrinsics.checkNotNullParameter(signInfo, "signInfo");
        String rawCert = signInfo.getCert();
        String cert;
        // A blank cert is left out of the joined fields
        if (rawCert != null && !StringsKt.isBlank(rawCert)) {
            cert = signInfo.getCert();
        } else {
            cert = null;
        }

        // A limit of -1 means no truncation, so the "..." marker is never appended.
        return CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{signInfo.getAppId(), signInfo.getTimestamp(), signInfo.getNonce(), signInfo.getPackageName(),
                cert, signInfo.getSignKey()}), "&", "", "", -1, "...", null);
    }

    /**
     * Example: {"b":"2","a":"1","c":" "} with allowEmptyValues false gives "a=1&b=2". Keys that
     * are blank after trimming are always skipped.
     */
    public static final String buildQueryString(Map<String, String> paramMap, final boolean encode,
                                                boolean lowerCaseKeys,
                                                boolean allowEmptyValues) {
        try {
            Intrinsics.checkNotNullParameter(paramMap, "paramMap");

            // The LinkedHashMap keeps the sorted order for the building loop below.
            LinkedHashMap<Object, Object> linkedHashMap = new LinkedHashMap<>();

            // Entries are sorted by key before being joined
            for (Map.Entry entry : (List<Map.Entry>) CollectionsKt.sortedWith(paramMap.entrySet(), new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    // Keys are compared in natural String order, which is case-sensitive, so "B"
                    // sorts before "a".
                    return ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(),
                            (String) ((Map.Entry) second).getKey());
                }
            })) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }

            StringBuilder builder = new StringBuilder();

            for (Map.Entry sortedEntry : linkedHashMap.entrySet()) {
                if (StringsKt.trim((String) sortedEntry.getKey()).toString().length() > 0) {
                    String key = (String) sortedEntry.getKey();
                    String value = (String) sortedEntry.getValue();
                    // Trimming is used only for this test. A value that passes is appended
                    // untrimmed.
                    if (allowEmptyValues || StringsKt.trim((String) sortedEntry.getValue()).toString().length() != 0) {
                        if (encode) {
                            // Only the value is encoded, never the key; a space becomes "+".
                            value = URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
                            Intrinsics.checkNotNullExpressionValue(value,
                                    "encode(value, StandardCharsets.UTF_8.toString())");
                        }
                        if (lowerCaseKeys) {
                            // Lowercasing uses the device's default locale, so the same key can
                            // give different output under different locales.
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                            String lowerCase = key.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerCase,
                                    "this as java.lang.String).toLowerCase(locale)");
                            builder.append(lowerCase).append("=").append(value);
                        } else {
                            builder.append(key).append("=").append(value);
                        }
                        // Every kept pair is followed by "&"; the last one is cut off after the
                        // loop.
                        builder.append("&");
                    }
                }
            }

            String sb = builder.toString();
            Intrinsics.checkNotNullExpressionValue(sb, "builder.toString()");

            // Drop the trailing "&"
            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - 1);
            }
            return sb;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
