/*
 * Declares suspend-style data access for DocsInfo records keyed by relationId: insert, lookup by
 * relationId or originFileId, field updates and deletion. Each method takes a Kotlin Continuation
 * and returns Object, the Java form of a Kotlin suspend function, so callers reach it from
 * coroutines.
 */
package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.DocsInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DocsInfoDao {
    Object deleteByRelationId(String relationId, Continuation<? super Unit> continuation);

    Object insert(DocsInfo docsInfo, Continuation<? super Unit> continuation);

    Object queryByOriginFileId(String originFileId, Continuation<? super DocsInfo> continuation);

    Object queryByRelationId(String relationId, Continuation<? super DocsInfo> continuation);

    Object updateDocVersion(String relationId, int docVersion, Continuation<? super Unit> continuation);

    Object updateFilePath(String relationId, String filePath, Continuation<? super Unit> continuation);

    Object updateFilePathAndOriginFileId(String relationId, String filePath, String originFileId, Continuation<? super Unit> continuation);
}
