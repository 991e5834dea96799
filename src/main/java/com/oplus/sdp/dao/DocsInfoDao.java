package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.DocsInfo;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

/**
 * Access to docs_info rows. The implementation matches relationId and originFileId with LIKE, so
 * wildcard characters in an argument widen the match.
 */
public interface DocsInfoDao {
    Object deleteByRelationId(String relationId, c<? super t> continuation);

    Object insert(DocsInfo docsInfo, c<? super t> continuation);

    Object queryByOriginFileId(String originFileId, c<? super DocsInfo> continuation);

    Object queryByRelationId(String relationId, c<? super DocsInfo> continuation);

    Object updateDocVersion(String relationId, int docVersion, c<? super t> continuation);

    Object updateFilePath(String relationId, String filePath, c<? super t> continuation);

    Object updateFilePathAndOriginFileId(String relationId, String filePath, String originFileId, c<? super t> continuation);
}
