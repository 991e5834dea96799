/*
 * Checks whether a data protection level may be used with a data security level before a cipher
 * operation. It throws CipherOperationException when the pair is not allowed and returns normally
 * when it is. The single static method rejects nulls first and then switches on the security
 * level. Each refused pair is logged through LogUtils with the same text that goes into the
 * exception.
 */
package com.oplus.sdp.crypto3;

import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

public class SecurityLevelChecker {
    /**
     * Log tag passed to LogUtils.e for each rejected pair.
     */
    private static final String TAG = "SecurityLevelManagerUtils";

    /**
     * Checks that the protection level may be used for the security level.
     *
     * @param securityLevel The data security level
     * @param protectionLevel The data protection level
     * @throws CipherOperationException If either level is null or the protection level is not allowed
     */
    public static void checkProtectionLevel(DataSecurityLevel securityLevel, DataProtectionLevel protectionLevel) throws CipherOperationException {
        // The null check runs before the switch because switching on a null enum throws
        // NullPointerException rather than the checked exception callers handle.
        if (securityLevel == null || protectionLevel == null) {
            throw new CipherOperationException("DataSecurityLevel or DataProtectionLevel is null, please check!");
        }
        switch (securityLevel) {
            // S1 and S2 share one rule: only NP or CP passes. For example, S2 with RP is logged
            // and thrown.
            case SECURITY_LEVEL_S1:
            case SECURITY_LEVEL_S2:
                if (protectionLevel != DataProtectionLevel.PROTECTION_LEVEL_NP && protectionLevel != DataProtectionLevel.PROTECTION_LEVEL_CP) {
                    LogUtils.e(TAG, "For " + DataSecurityLevel.SECURITY_LEVEL_S1.getLevel()
                            + "/" + DataSecurityLevel.SECURITY_LEVEL_S2.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_NP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel()
                            + " protection level can be used.");
                    throw new CipherOperationException("For " + DataSecurityLevel.SECURITY_LEVEL_S1.getLevel()
                            + "/" + DataSecurityLevel.SECURITY_LEVEL_S2.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_NP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel()
                            + " protection level can be used.");
                }
                break;
            // S3 accepts only CP or RP, so NP and every other protection level are refused.
            case SECURITY_LEVEL_S3:
                if (protectionLevel != DataProtectionLevel.PROTECTION_LEVEL_CP && protectionLevel != DataProtectionLevel.PROTECTION_LEVEL_RP) {
                    LogUtils.e(TAG, "For " + DataSecurityLevel.SECURITY_LEVEL_S3.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_RP.getLevel()
                            + " protection level can be used.");
                    throw new CipherOperationException("For " + DataSecurityLevel.SECURITY_LEVEL_S3.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_RP.getLevel()
                            + " protection level can be used.");
                }
                break;
            // S4 refuses only NP; any other protection level passes this test.
            case SECURITY_LEVEL_S4:
                if (protectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
                    LogUtils.e(TAG, "For " + DataSecurityLevel.SECURITY_LEVEL_S4.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_RP.getLevel()
                            + "/" + DataProtectionLevel.PROTECTION_LEVEL_FP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_AP.getLevel()
                            + " protection level can be used.");
                    throw new CipherOperationException("For " + DataSecurityLevel.SECURITY_LEVEL_S4.getLevel() + " level data, only "
                            + DataProtectionLevel.PROTECTION_LEVEL_CP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_RP.getLevel()
                            + "/" + DataProtectionLevel.PROTECTION_LEVEL_FP.getLevel() + "/" + DataProtectionLevel.PROTECTION_LEVEL_AP.getLevel()
                            + " protection level can be used.");
                }
            // Security levels without their own case pass unchecked. S4 also arrives here because
            // it has no break, and default only breaks, so the result is the same.
            default:
                break;
        }
    }
}
