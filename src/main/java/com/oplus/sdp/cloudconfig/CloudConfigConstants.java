/*
 * Holds system property names and a URL pattern for cloud configuration in a singleton whose
 * fields are all built once in the static block, so the getters only return stored values. Each
 * property name is a fixed prefix, a brand segment decoded from a byte array, and a fixed suffix.
 */
package com.oplus.sdp.cloudconfig;

import java.nio.charset.Charset;

import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class CloudConfigConstants {

    public static final CloudConfigConstants INSTANCE;

    private static final byte[] regionBrandBytes;

    private static final byte[] previewBrandBytes;
    private static final String previewProperty;
    private static final String regionMarkProperty;
    private static final Regex urlRegex;
    private static final String regionProperty;

    private CloudConfigConstants() {
    }

    public final String getPreviewProperty() {
        return previewProperty;
    }

    public final String getRegionMarkProperty() {
        return regionMarkProperty;
    }

    static {
        CloudConfigConstants instance = new CloudConfigConstants();
        INSTANCE = instance;
        // Brand segments are kept as byte arrays and turned into text only here, at class load.
        // The property names below depend on Charsets.UTF_8 for that conversion.
        previewBrandBytes = new byte[]{(byte) 104, (byte) 101, (byte) 121, (byte) 116, (byte) 97, (byte) 112};
        regionBrandBytes = new byte[]{(byte) 111, (byte) 112, (byte) 112, (byte) 111};
        byte[] previewBrand = previewBrandBytes;
        Charset charset = Charsets.UTF_8;
        // The preview name is "debug." followed by the decoded preview brand and
        // ".cloudconfig.preview".
        previewProperty = (new StringBuilder()).append("debug.").append(new String(previewBrand, charset)).append(".cloudconfig.preview").toString();
        regionProperty = (new StringBuilder()).append("persist.sys.").append(new String(regionBrandBytes, charset)).append(".region").toString();
        // The region mark name reuses the same decoded region brand as the region name; only the
        // prefix and suffix differ.
        regionMarkProperty = (new StringBuilder()).append("ro.").append(new String(regionBrandBytes, charset)).append(".regionmark").toString();
        // Accepts an optional http, ftp or https scheme with "://", then a host of at least two
        // dot-separated word segments such as "a.b", then an optional tail whose last character
        // cannot be a dot, comma or colon.
        urlRegex = new Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?");
    }

    public final Regex getUrlRegex() {
        return urlRegex;
    }

    public final String getRegionProperty() {
        return regionProperty;
    }
}
