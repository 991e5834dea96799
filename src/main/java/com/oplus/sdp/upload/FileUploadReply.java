/*
 * Reports the state of an upload back to the requester through MsgSync. Each method first checks
 * PrivacyStateChecker.isConnected and the task's FileTransferMsg and returns without sending if
 * either fails; otherwise it updates that message in place and sends it under the task's request
 * id with a one-day expiry. The state is set to 0 for a successful result, 1 for a failed one, 2
 * for a pause and 3 for progress.
 */
package com.oplus.sdp.upload;

import com.oplus.owork.service.msgsync.MsgSync;
import com.oplus.sdp.filetransfer.FileTransferMsg;
import kotlin.Unit;
import com.oplus.sdp.transfer.UploadResult;
import com.oplus.sdp.util.Logger2;
import com.oplus.sdp.util.PrivacyStateChecker;
import kotlin.coroutines.Continuation;
import com.oplus.uclouddata.ExpireType;

import java.io.File;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class FileUploadReply {
    /**
     * Kotlin suspend function in Java form: it returns the COROUTINE_SUSPENDED marker when
     * syncSendMsg suspends, so the caller resumes later through continuation, and Unit otherwise.
     */
    public static final Object replyUploadResult(UploadTaskInfo uploadTaskInfo, UploadResult uploadResult,
            Continuation<? super Unit> continuation) {
        Logger2 logger = Logger2.INSTANCE;
        PrivacyStateChecker checker = PrivacyStateChecker.INSTANCE;
        logger.debug("FileUploadReply", "replyUploadResult -> canSendMessage = " + checker.isConnected());
        if (!checker.isConnected()) {
            return Unit.INSTANCE;
        }
        logger.debug("FileUploadReply",
                "replyUploadResult -> uploadTaskInfo = " + uploadTaskInfo + " ; result: " + uploadResult);
        FileTransferMsg uploadReplyInfo = uploadTaskInfo.getUploadReplyInfo();
        if (uploadReplyInfo == null) {
            logger.debug("FileUploadReply", "replyUploadResult -> fileTransferMsg is null.");
            return Unit.INSTANCE;
        }

        // Both byte counts are set to the file's current length on disk, which is 0 if the file is
        // missing.
        File file = new File(uploadTaskInfo.getFilePath());
        uploadReplyInfo.setTransmitted(file.length());
        uploadReplyInfo.setFileSize(file.length());
        uploadReplyInfo.setState(!uploadResult.getSuccess() ? 1 : 0);
        // The cloud path is written only on success, so a failed result leaves whatever value the
        // message held before.
        if (uploadResult.getSuccess()) {
            uploadReplyInfo.setCloudPath(uploadResult.getFileId());
        }

        logger.debug("FileUploadReply", "replyUploadResult -> fileTransferMsg: " + uploadReplyInfo);
        Object result = MsgSync.syncSendMsg(
                uploadTaskInfo.getRequestId(),
                MsgSync.encodeFileTransferMsg(uploadReplyInfo),
                ExpireType.ONE_DAY, (Continuation) continuation
        );
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Sends through the non-suspending syncMessage, so no coroutine is needed; unlike the other
     * two methods it logs nothing when disconnected.
     */
    public static final void replyUploadProgress(UploadTaskInfo uploadTaskInfo, long transmitted, long fileSize) {
        if (!PrivacyStateChecker.INSTANCE.isConnected()) {
            return;
        }

        FileTransferMsg uploadReplyInfo = uploadTaskInfo.getUploadReplyInfo();
        if (uploadReplyInfo == null) {
            Logger2.INSTANCE.debug("FileUploadReply", "replyUploadProgress -> fileTransferMsg is null.");
            return;
        }

        uploadReplyInfo.setTransmitted(transmitted);
        uploadReplyInfo.setFileSize(fileSize);
        uploadReplyInfo.setState(3);
        MsgSync.syncMessage(
                uploadTaskInfo.getRequestId(),
                MsgSync.encodeFileTransferMsg(uploadReplyInfo),
                ExpireType.ONE_DAY
        );
    }

    /**
     * Same steps as replyUploadProgress with state 2, plus debug logging of the connection check
     * and of the message sent.
     */
    public static final void replyUploadPause(UploadTaskInfo uploadTaskInfo, long transmitted, long fileSize) {
        Logger2 logger = Logger2.INSTANCE;
        PrivacyStateChecker checker = PrivacyStateChecker.INSTANCE;
        logger.debug("FileUploadReply", "replyUploadPause -> canSendMessage = " + checker.isConnected());
        if (!checker.isConnected()) {
            return;
        }

        FileTransferMsg uploadReplyInfo = uploadTaskInfo.getUploadReplyInfo();
        if (uploadReplyInfo == null) {
            logger.debug("FileUploadReply", "replyUploadPause -> fileTransferMsg is null.");
            return;
        }

        uploadReplyInfo.setTransmitted(transmitted);
        uploadReplyInfo.setFileSize(fileSize);
        uploadReplyInfo.setState(2);

        logger.debug("FileUploadReply", "replyUploadPause -> fileTransferMsg: " + uploadReplyInfo);
        MsgSync.syncMessage(
                uploadTaskInfo.getRequestId(),
                MsgSync.encodeFileTransferMsg(uploadReplyInfo),
                ExpireType.ONE_DAY
        );
    }

}
