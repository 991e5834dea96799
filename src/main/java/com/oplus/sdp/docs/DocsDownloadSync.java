/*
 * Turns the outcome of a document download into an AsyncOperationMsg and sends it with the message
 * sync service. buildMessage maps the request id and target path into the message and the result
 * into a 0/1 status. syncDocsDownload takes a Continuation and returns either the suspension
 * marker or Unit, as a suspending call does.
 */
package com.oplus.sdp.docs;

import com.oplus.owork.service.msgsync.MsgSync;
import com.oplus.uclouddata.ExpireType;
import kotlin.coroutines.Continuation;
import com.oplus.sdp.filetransfer.AsyncOperationMsg;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.oplus.sdp.transfer.DocsDownloadResult;
import com.oplus.sdp.util.PrivacyStateChecker;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DocsDownloadSync {
    public static final AsyncOperationMsg buildMessage(DocsDownloadInfo docsDownloadInfo, DocsDownloadResult docsDownloadResult) {
        Intrinsics.checkNotNullParameter(docsDownloadInfo, "docsDownloadInfo");
        Intrinsics.checkNotNullParameter(docsDownloadResult, "docsDownloadResult");
        // Message id is the request id; the status argument is 0 on success and 1 on failure. The
        // other numbers and nulls are passed as they stand.
        AsyncOperationMsg asyncMsg = new AsyncOperationMsg(docsDownloadInfo.getRequestId(), null, 3, "DocsDownload", null, docsDownloadInfo.getTargetPath(), !docsDownloadResult.isSuccess() ? 1 : 0, 18, null);
        return asyncMsg;
    }

    public static final Object syncDocsDownload(DocsDownloadInfo docsDownloadInfo, DocsDownloadResult docsDownloadResult, Continuation<? super Unit> continuation) {
        // When not connected, nothing is built or sent and Unit returns at once.
        if (PrivacyStateChecker.INSTANCE.isConnected()) {
            AsyncOperationMsg msg = buildMessage(docsDownloadInfo, docsDownloadResult);
            // ONE_DAY is the default expiry
            Object syncSendMsg = MsgSync.syncSendMsg(msg.getId(), MsgSync.encodeAsyncOperationMsg(msg), ExpireType.ONE_DAY, (Continuation) continuation);
            // Passing the suspension marker back tells the caller the send will resume later
            // through the continuation; any other value means it finished now.
            return syncSendMsg == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? syncSendMsg : Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
