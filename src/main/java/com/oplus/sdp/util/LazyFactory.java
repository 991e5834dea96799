package com.oplus.sdp.util;

import com.oplus.owork.util.ResettableLazy;
import com.oplus.sdp.function.Initializer;

public final class LazyFactory {

    /**
     * Each call returns a new ResettableLazy. Nothing is cached here.
     */
    public static final <T> ResettableLazy<T> create(Initializer<? extends T> initializer) {
        return new ResettableLazy<>(initializer);
    }
}
