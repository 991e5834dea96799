/*
 * Defines how a query's result list is turned into the caller's return value, generic in both
 * result and return types. A shared default implementation is exposed through the Companion
 * constant, whose single INSTANCE gives access to it without creating one.
 */
package com.oplus.sdp.cloudconfig2;

import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.model.QueryParams;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * <p>query操作默认{@code ReturnT} 的结果解析接口</p>
 * 默认实现@see {@link Companion#getDefaultResolver()}
 */
public interface ResultResolver {

    Companion Companion = ResultResolver.Companion.INSTANCE;

    /**
     * 返回值转换接口
     *
     * @param queryParams 查询参数
     * @param result      查询结果集
     * @return 输出ReturnT对象
     */
    <ResultT, ReturnT> ReturnT resolve(QueryParams queryParams, List<? extends ResultT> result);

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private static final ResultResolver defaultResolver = (ResultResolver) new ResultResolver() {

            // Example: null stays null, a List is used as is, and a default of "x" becomes ["x"].
            private List<?> asList(Object result) {
                List<?> list = null;
                if (result != null) {
                    if (result instanceof List) {
                        list = (List) result;
                    } else {
                        list = CollectionsKt.listOf(result);
                    }
                }
                return list;
            }

            // 结果为空时改用 queryParams 的默认值；
            // 返回类型为 List 时返回该列表，否则返回首个元素（列表为空则返回 null）
            @Override
            public <ResultT, ReturnT> ReturnT resolve(QueryParams queryParams, List<? extends ResultT> result) {

                List<?> list = (List<?>) result;
                if (result == null || result.isEmpty()) {
                    list = this.asList(queryParams.getDefaultValue());
                }

                // The comparison is exact against List.class, so a return type such as
                // ArrayList.class takes the first-element path.
                if (!Intrinsics.areEqual(List.class, queryParams.getReturnType())) {
                    if (list == null || list.isEmpty()) {
                        return null;
                    }
                    return (ReturnT) list.get(0);
                }

                // When the return type is List and the results are empty, this returns the default
                // value as a list, or null if that default is null.
                return (ReturnT) list;
            }
        };

        private Companion() {
        }

        public final ResultResolver getDefaultResolver() {
            return defaultResolver;
        }

    }
}
