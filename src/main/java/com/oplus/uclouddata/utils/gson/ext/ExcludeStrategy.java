/*
 * Tells Gson to skip any class or field annotated with Exclude, and never skips a null argument.
 * It takes effect only when registered on a Gson builder.
 */
package com.oplus.uclouddata.utils.gson.ext;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public final class ExcludeStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(final Class<?> cls) {
        return cls != null && cls.getAnnotation(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipField(final FieldAttributes f) {
        return f != null && f.getAnnotation(Exclude.class) != null;
    }
}
