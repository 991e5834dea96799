/*
 * Maps a provider type string to a constant. of lower-cases the input with Locale.ROOT and returns
 * the first constant whose value matches, so "ULE" gives ULE. Unmatched text gives NULL. The
 * argument must be non-null, because toLowerCase on null throws NullPointerException.
 */
package com.oplus.services.localproxy.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 代理框架提供者类型
 */
public enum ProviderTypeE {

    AIUNIT("aiunit"),

    ULE("ule"),

    /**
     * 未知
     */
    NULL("null");

    /**
     * 构造函数
     * @param value value
     */
    ProviderTypeE(String value) {
        this.value = value;
    }

    /**
     * 根据字符串获取对应的enum
     * @param value value
     * @return ProviderTypeE
     */
    public static ProviderTypeE of(String value) {
        String targetValue = value.toLowerCase(Locale.ROOT);
        List<ProviderTypeE> enumsList = Arrays.asList(ProviderTypeE.values());
        return enumsList.stream()
            .filter(enums -> Objects.equals(enums.value(), targetValue)).findFirst()
            .orElse(NULL);
    }

    /**
     * 获取Enum
     * @return value
     */
    public String value() {
        return value;
    }
    private String value;
}
