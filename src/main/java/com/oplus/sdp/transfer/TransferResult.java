package com.oplus.sdp.transfer;

/**
 * 文件传输结果
 */
public class TransferResult {
}
