/*
 * Outcome of a transfer, with FAILURE and ERROR kept as separate results.
 */
package com.oplus.owork.service.model;

public enum TransferStatus {
    SUCCESS,
    FAILURE,
    ERROR
}
