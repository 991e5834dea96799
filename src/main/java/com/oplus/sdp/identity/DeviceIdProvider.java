/*
 * Chooses, once at initialization, which identifier backend answers queries, then serves
 * identifier lookups through it. initialize looks for the standard identifier package. If that
 * package is installed and valid, later calls go through IdUtils. Otherwise it looks for a
 * fallback package, records whether it is available and a provider label in FallbackCacheManager,
 * and later calls go through FallbackIdUtils. The getters and getIdentifiers read the static flags
 * that initialize writes, so initialize must run first; until then useStdid keeps its default
 * false and every query takes the fallback path.
 */
package com.oplus.sdp.identity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oplus.sdp.idbase.IdServiceClient;
import com.oplus.sdp.idcommon.AppIdClient;
import com.oplus.sdp.idcommon.FallbackCacheManager;
import com.oplus.sdp.idcommon.FallbackIdUtils;
import com.oplus.sdp.idcommon.IdCommonUtils;
import com.oplus.sdp.idcommon.IdLogger;
import com.oplus.sdp.idcommon.SecondaryIdClient;
import com.oplus.sdp.idresult.IdResult;

import java.util.Map;

/**
 * 提供统一的API来获取设备相关的标识符。
 */
public class DeviceIdProvider {

    /**
     * 已废弃，不做任何处理。
     *
     * @param context 应用上下文
     */
    @Deprecated
    public static void preInit(Context context) {
    }

    public static void initialize(Context ctx) {
        // Prefers the application context; if there is none, the given context is used as is.
        Context appCtx = ctx != null && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        IdServiceClient holder = StdIdClient.Holder.INSTANCE;
        holder.context = appCtx;
        IdLogger.log("2008");
        boolean initIdSdkApp = false;
        try {
            PackageInfo stdIdPackage = holder.context.getPackageManager().getPackageInfo("com.oplus.stdid", 0);
            // The package counts only with versionCode at least 1 and a passing isPackageValid
            // check; any failure, including NameNotFoundException, marks it unavailable.
            if (stdIdPackage != null && stdIdPackage.versionCode >= 1 && IdCommonUtils.isPackageValid(holder.context, "com.oplus.stdid")) {
                initIdSdkApp = true;
            } else {
                initIdSdkApp = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            initIdSdkApp = false;
        }
        IdUtils.stdidAvailable = initIdSdkApp;
        if (initIdSdkApp) {
            // useStdid mirrors stdidAvailable, and IdUtils.getId and getIdentifiers branch on it
            // for every later query.
            IdUtils.useStdid = true;
        } else {
            IdUtils.useStdid = false;
            IdServiceClient appClient = AppIdClient.Holder.INSTANCE;
            appClient.context = FallbackIdUtils.getAppContext(ctx);
            // The fallback package name is decoded at runtime from a stored string, not written
            // out here.
            String appPackage = IdCommonUtils.decode("Y29tLmhleXRhcC5vcGVuaWQ=");
            IdLogger.log("2008" + ":" + appPackage);
            boolean appInstalled = false;
            try {
                PackageInfo appPackageInfo = appClient.context.getPackageManager().getPackageInfo(appPackage, 0);
                if (appPackageInfo != null && appPackageInfo.versionCode >= 1 && IdCommonUtils.isPackageValid(appClient.context, appPackage)) {
                    appInstalled = true;
                } else {
                    appInstalled = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }
            FallbackIdUtils.appAvailable = appInstalled;
            if (appInstalled) {
                // The provider label is kept in FallbackCacheManager for the fallback path to
                // read.
                FallbackCacheManager.getInstance().provider = "OP_APP";
            } else {
                IdServiceClient secondaryClient = SecondaryIdClient.Holder.INSTANCE;
                secondaryClient.context = FallbackIdUtils.getAppContext(ctx);
                String secondaryPackage = IdCommonUtils.decode("Y29tLmNvbG9yb3MubWNz");
                IdLogger.log("2008" + ":" + secondaryPackage);
                try {
                    final PackageInfo packageInfo = secondaryClient.context.getPackageManager().getPackageInfo(secondaryPackage, 0);
                    if (packageInfo != null) {
                        IdLogger.log("2008" + ": > P");
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // The secondary lookup above only logs. useSecondary is set to false here, so in
                // this branch isIdAvailable reports only appAvailable.
                FallbackIdUtils.useSecondary = false;
                FallbackCacheManager.getInstance().provider = "MCS_APP";
            }
            // Set only on the fallback path; IdUtils.isIdAvailable logs 1001 when it is still
            // false.
            FallbackIdUtils.initialized = true;
        }
        // Written last, after the availability flags, on both paths.
        IdUtils.initialized = true;
    }

    /**
     * 判断设备ID功能是否可用。
     *
     * @return 如果功能可用则返回true，否则返回false
     */
    public static boolean isAvailable() {
        return IdUtils.isIdAvailable();
    }

    @Deprecated
    public static String getDuid(Context context) {
        IdLogger.log("2004");
        // Passes the type code and the single key to read; the result is an empty string when the
        // standard path is not ready or the key is absent.
        return IdUtils.getId(context, 4, "DUID");
    }

    @Deprecated
    public static String getGuid(Context context) {
        IdLogger.log("2001");
        return IdUtils.getId(context, 16, "GUID");
    }

    @Deprecated
    public static String getOuid(Context context) {
        IdLogger.log("2003");
        return IdUtils.getId(context, 8, "OUID");
    }

    public static IdResult getIdentifiers(Context context, int methodId) {
        IdLogger.log("2022");
        Map<String, String> idMap;
        if (IdUtils.useStdid) {
            // When not ready (not initialized, backend missing, or called on the main thread),
            // every field comes back empty and the tracking flag false.
            if (!IdUtils.isReady()) {
                return new IdResult("", "", false, "", "", "");
            }
            idMap = IdUtils.loadIdMap(context, methodId);
        } else {
            idMap = FallbackIdUtils.getIdMap(context, methodId);
        }
        // Null map values become empty strings, so IdResult never receives null identifiers from
        // here.
        String guid = idMap.get("GUID") == null ? "" : idMap.get("GUID");
        String ouid = idMap.get("OUID") == null ? "" : idMap.get("OUID");
        // Case-insensitive: "true" or "TRUE" gives true; a missing status defaults to "FALSE" and
        // gives false.
        boolean isTrackLimited = "TRUE".equalsIgnoreCase(idMap.get("OUID_STATUS") == null ? "FALSE" : idMap.get("OUID_STATUS"));
        String auid = idMap.get("AUID") == null ? "" : idMap.get("AUID");
        String apid = idMap.get("APID") == null ? "" : idMap.get("APID");
        String duid = idMap.get("DUID") == null ? "" : idMap.get("DUID");
        // The constructor takes duid before apid and auid, which is not the order the values are
        // read in above.
        return new IdResult(guid, ouid, isTrackLimited, duid, apid, auid);
    }
}
