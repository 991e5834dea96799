/*
 * Wraps a Kotlin initializer in a new ResettableLazy, and each call returns a separate instance.
 */
package com.oplus.sdp.util;

import com.oplus.owork.util.ResettableLazy;
import kotlin.jvm.functions.Function0;

public final class LazyFactory {

    public static final <T> ResettableLazy<T> create(Function0<? extends T> initializer) {
        return new ResettableLazy<>(initializer);
    }
}
