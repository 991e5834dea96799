/*
 * Picks a result from a query's result list: ResultExtractors.getDefaultExtractor() falls back to
 * the query's default value when nothing was found, then returns either the whole list or its
 * first element, depending on the requested return type.
 */
package com.oplus.sdp.cloudadapter;

import com.oplus.sdp.config.QueryParams;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 功能：抽取指定的数据
 */

public interface ResultExtractor {

    /**
     * 从结果集合中提取结果
     *
     * @param queryParams query参数类型定义
     * @param resultList  查询出来的数据源
     */
    <ResultT, ReturnT> ReturnT extract(QueryParams queryParams, List<? extends ResultT> resultList);

    /**
     * Shared access point, so callers write
     * ResultExtractor.ResultExtractors.getDefaultExtractor().
     */
    Inner ResultExtractors = Inner.INSTANCE;


    final class Inner {
        static final Inner INSTANCE = new Inner();

        private Inner() {
        }


        private static final ResultExtractor DEFAULT_EXTRACTOR = new ResultExtractor() {
            @Override
            public <ResultT, ReturnT> ReturnT extract(QueryParams queryParams, List<? extends ResultT> resultList) {
                Intrinsics.checkParameterIsNotNull(queryParams, "queryParams");
                List listCollection = null;
                // With a null or empty result, the default value becomes the list. If there is no
                // default, the list becomes null.
                if (resultList == null || resultList.isEmpty()) {
                    Object params = queryParams.getDefaultValue();
                    if (params != null) {
                        listCollection = toList(params);
                    }
                    resultList = listCollection;
                }
                // A return type of List returns the whole list, possibly null. Any other type
                // returns the first element, or null if there is none. For example, an empty
                // result, default "x" and return type String gives ["x"], then "x".
                if (Intrinsics.areEqual(List.class, queryParams.getReturnType())) {
                    return (ReturnT) resultList;
                } else if (resultList == null || resultList.isEmpty()) {
                    return null;
                } else {
                    return (ReturnT) resultList.get(0);
                }
            }

            private List<?> toList(Object params) {
                // A List default is used as it is, and any other value is wrapped as a one-element
                // list.
                return params == null ? null : params instanceof List ? (List) params : CollectionsKt.listOf(params);
            }
        };

        public final ResultExtractor getDefaultExtractor() {
            return DEFAULT_EXTRACTOR;
        }
    }
}
