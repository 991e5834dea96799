/*
 * Builds and reads the attribute set for a content provider request. Builder.parse checks an
 * incoming Bundle for four required string keys and copies each into a new instance through
 * putStringAttr. Any missing or empty key aborts with IllegalArgumentException, so a parsed
 * instance always carries all four. The getters read the same keys back with getStringAttr. The
 * request method is also kept as a typed MethodE field beside its string form.
 */
package com.oplus.services.localproxy.attributes;

import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.sdp.component.ComponentAttributes;

import java.util.Locale;

/**
 * ContentProvider 属性
 */
public class ContentProviderAttributes extends ComponentAttributes {

    /**
     * Stays NULL for instances not produced by Builder.parse, because only parse assigns it.
     */
    private MethodE method = MethodE.NULL;

    /**
     * 获取 ContentProvider的 Authority
     * @return ContentProvider的 Authority
     */
    public String getContentProviderAuthority() {
        return this.getStringAttr("contentProviderAuthority");
    }

    /**
     * 获取 ContentProvider对应的请求方式
     * @return ContentProvider对应的请求方式
     */
    public MethodE getMethod() {
        return this.method;
    }

    /**
     * 获取 ContentProvider请求id
     * @return ContentProvider请求id
     */
    public String getContentProviderId() {
        return this.getStringAttr("contentProviderId");
    }

    /**
     * ContentProvider的方法名
     */
    public enum MethodE {
        /**
         * 空
         */
        NULL,

        /**
         * insert
         */
        INSERT,

        /**
         * query
         */
        QUERY,

        /**
         * update
         */
        UPDATE,

        /**
         * delete
         */
        DELETE
    }

    /**
     * ContentProvider属性builder
     */
    public static class Builder {

        /**
         * 解析属性
         * @param attrs 属性
         * @return ContentProvider属性
         */
        public ContentProviderAttributes parse(Bundle attrs) throws IllegalArgumentException {
            // Keys are checked one by one in this order, so the exception names the first missing
            // key, and the half-filled instance is dropped.
            if (null == attrs) {
                throw new IllegalArgumentException("attrs is null");
            }

            ContentProviderAttributes contentProviderAttributes = new ContentProviderAttributes();

            if (TextUtils.isEmpty(attrs.getString("appId"))) {
                throw new IllegalArgumentException("appId must not be empty");
            }
            contentProviderAttributes.putStringAttr("appId", attrs.getString("appId"));

            if (TextUtils.isEmpty(attrs.getString("contentProviderAuthority"))) {
                throw new IllegalArgumentException("contentProviderAuthority must not be empty");
            }
            contentProviderAttributes.putStringAttr("contentProviderAuthority",
                attrs.getString("contentProviderAuthority"));

            if (TextUtils.isEmpty(attrs.getString("contentProviderMethod"))) {
                throw new IllegalArgumentException("contentProviderMethod must not be empty");
            }
            // Trimming and upper-casing with Locale.ROOT lets input such as " query " resolve to
            // QUERY. A name that matches no constant makes Enum.valueOf throw
            // IllegalArgumentException, and "null" resolves to MethodE.NULL.
            MethodE methodE = MethodE.valueOf(attrs.getString("contentProviderMethod").trim().
                toUpperCase(Locale.ROOT));
            // Stores the canonical constant name, not the raw input, so " query " is saved as
            // "QUERY".
            contentProviderAttributes.putStringAttr("contentProviderMethod",
                methodE.toString());
            contentProviderAttributes.method = methodE;

            if (TextUtils.isEmpty(attrs.getString("contentProviderId"))) {
                throw new IllegalArgumentException("contentProviderId must not be empty");
            }
            contentProviderAttributes.putStringAttr("contentProviderId",
                attrs.getString("contentProviderId"));
            return contentProviderAttributes;
        }
    }
}
