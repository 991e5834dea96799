/*
 * Looks up subscription ids for a SIM slot index through Android's SubscriptionManager. getSubIds
 * uses getSubscriptionIds when VersionChecks.hasSubscriptionIds() holds, and otherwise falls back
 * to a getSubId method found by reflection; both paths return int arrays. getSubIdsHidden builds a
 * manager reflectively and expects a long array. Both methods log any exception and return null,
 * so callers must treat null as no result.
 */
package com.oplus.sdp.telephony;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.oplus.sdp.log.Logger;
import com.oplus.sdp.version.VersionChecks;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class SubscriptionIds {
    // Creates a SubscriptionManager through its hidden constructor and calls the hidden getSubId.
    public static long[] getSubIdsHidden(Context context, int simIndex) {
        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
            // newInstance with no arguments requires the first declared constructor to take none;
            // otherwise the exception is logged and null is returned.
            Constructor<?> declaredConstructor = declaredConstructors[0];
            declaredConstructor.setAccessible(true);
            Object instance = declaredConstructor.newInstance();
            Method getSubId = instance.getClass().getDeclaredMethod("getSubId", int.class);
            Object object = getSubId.invoke(instance, simIndex);
            // A result that is not a long array throws ClassCastException, which is caught below.
            return (long[])object;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    static int[] getSubIds(Context context, int simIndex) {
        if (!VersionChecks.hasSubscriptionManager()) {
            return null;
        }
        int[] subIds = null;
        try {
            // getSystemService can return null, which produces a null result instead of an
            // exception.
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager == null || !VersionChecks.hasSubscriptionManager()) {
                return null;
            } else {
                if (VersionChecks.hasSubscriptionIds()) {
                    subIds = subscriptionManager.getSubscriptionIds(simIndex);
                } else {
                    Method getSubIdMethod = subscriptionManager.getClass().getDeclaredMethod("getSubId", int.class);
                    subIds = (int[]) getSubIdMethod.invoke(subscriptionManager, simIndex);
                }
            }
            return subIds;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
