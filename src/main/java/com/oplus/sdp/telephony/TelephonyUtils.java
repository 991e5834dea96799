/*
 * Builds a TelEntity for one SIM slot by resolving the slot's subscription id, then reading the
 * ICCID, IMSI and phone number from TelephonyManager. getTelEntity runs the steps in order.
 * fillSubId must come first, since each later read passes telEntity.subId and picks its reflective
 * overload by the recorded subIdType. If no id is found, the entity is returned without these
 * identifiers; if a read throws, the error is logged and null is returned.
 */
package com.oplus.sdp.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.oplus.sdp.log.Logger;
import com.oplus.sdp.permission.Permissions;
import com.oplus.sdp.text.Strings;
import com.oplus.sdp.version.VersionChecks;
import com.platform.usercenter.tools.sim.TelEntity;

import java.lang.reflect.Method;

public class TelephonyUtils {
    @SuppressLint("MissingPermission")
    private static void fillImsi(TelephonyManager telephonyManager, TelEntity telEntity) throws Exception {
        String imsi = null;
        if (VersionChecks.canCreateForSubscription()) {
            // The cast needs subId boxed as an Integer, which is how the int branch of fillSubId
            // stores it. A Long from the hidden path throws ClassCastException, caught in
            // getTelEntity.
            TelephonyManager subTelephony = telephonyManager.createForSubscriptionId(((Integer) telEntity.subId).intValue());
            imsi = subTelephony.getSubscriberId();
        } else {
            Method method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", telEntity.subIdType);
            imsi = (String) method.invoke(telephonyManager, telEntity.subId);
        }
        // Strings.limit receives 100 here, but 50 for the ICCID and phone number.
        telEntity.imsi = Strings.limit(imsi, 100);
    }

    private static void fillPhoneNumber(TelephonyManager telephonyManager, TelEntity telEntity) throws Exception {
        String phoneNum = null;
        // Both branches invoke by reflection with subIdType; only the method name depends on the
        // version check.
        if (VersionChecks.canCreateForSubscription()) {
            Method method = telephonyManager.getClass().getDeclaredMethod("getLine1Number", telEntity.subIdType);
            phoneNum = (String) method.invoke(telephonyManager, telEntity.subId);
        } else {
            Method method = telephonyManager.getClass().getDeclaredMethod("getLine1NumberForSubscriber", telEntity.subIdType);
            phoneNum = (String) method.invoke(telephonyManager, telEntity.subId);
        }
        telEntity.phoneNum = Strings.limit(phoneNum, 50);
    }

    public static void fillSubId(Context context, TelEntity telEntity) {
        try {
            // The public path stores an int id and the hidden path a long one, and subIdType
            // records which. Only the first id is kept; a null or empty array leaves subId
            // unchanged.
            if (VersionChecks.hasSubscriptionManager()) {
                int[] subIds = SubscriptionIds.getSubIds(context, telEntity.slotIndex);
                if (subIds != null && subIds.length > 0) {
                    telEntity.subId = subIds[0];
                    telEntity.subIdType = int.class;
                }
            } else {
                long[] subIds = SubscriptionIds.getSubIdsHidden(context, telEntity.slotIndex);
                if (subIds != null && subIds.length > 0) {
                    telEntity.subId = subIds[0];
                    telEntity.subIdType = long.class;
                }
            }
        } catch (Exception e) {
            Logger.log("usBasic", "TelephonyManagerUtils" +  e);
        }
    }

    @SuppressLint("MissingPermission")
    public static TelEntity getTelEntity(Context context, int simIndex) {
        if (!VersionChecks.isSimInfoSupported()) {
            return null;
        }
        // Without phone-state permission, nothing is read and null is returned.
        if (Permissions.canReadPhoneState(context)) {
            TelEntity telEntity = new TelEntity(simIndex);
            try {
                fillSubId(context, telEntity);
                if (telEntity.subId != null) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    Method getSimSerialNumber = telephonyManager.getClass()
                            .getDeclaredMethod("getSimSerialNumber", telEntity.subIdType);
                    String iccid = (String) getSimSerialNumber.invoke(telephonyManager, telEntity.subId);
                    telEntity.iccid = Strings.limit(iccid, 50);

                    fillImsi(telephonyManager, telEntity);
                    fillPhoneNumber(telephonyManager, telEntity);
                }
                return telEntity;
            } catch (Exception e) {
                // After logging, control falls through to return null, discarding any fields
                // already filled.
                Logger.log("usBasic", "TelephonyManagerUtils" + e);
            }
        }
        return null;
    }
}
