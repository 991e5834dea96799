/*
 * Converts a KingDocsRelationFileBasicInfo into a DocsInfo. It carries over the relation id,
 * origin file id, version and status, and joins the parent directory and file name into one origin
 * path.
 */
package com.oplus.sdp.relation;

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo;
import com.oplus.sdp.transfer.model.DocsInfo;

import java.io.File;

import kotlin.text.StringsKt;

public final class RelationFileMapper {

    public static final DocsInfo toRelationFile(KingDocsRelationFileBasicInfo info) {
        String kingDocsRelationId = info.getKingDocsRelationId();
        String originFilePath;
        // The separator is added only when the parent lacks a trailing one, so "/a/b" and "/a/b/"
        // with "c.doc" both give "/a/b/c.doc".
        if (StringsKt.endsWith(info.getOriginParentDir(), File.separator, false)) {
            originFilePath = info.getOriginParentDir() + info.getOriginFileName();
        } else {
            originFilePath = info.getOriginParentDir() + File.separator + info.getOriginFileName();
        }
        String originFileId = info.getOriginFileId();
        int kingDocsVersion = info.getKingDocsVersion();
        String kingDocsFileStatus = info.getKingDocsFileStatus();
        return new DocsInfo(kingDocsRelationId, originFilePath, originFileId, kingDocsVersion,
                (String) null, kingDocsFileStatus, 16, null);
    }
}
