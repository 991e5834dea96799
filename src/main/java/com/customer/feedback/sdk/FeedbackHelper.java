package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.customer.feedback.sdk.network.CloudConfigHelper;
import com.customer.feedback.sdk.url.UrlConfig;

import java.io.File;

/**
 * Entry of the feedback SDK: the settings the app hands over (consent to network use, data
 * region, user id) and the feedback page. The page is the feedback web home at the base URL that
 * CloudConfigHelper gives, opened in the browser once the user agreed to network use; from then on
 * logs are compressed to the gzip file that the log upload sends.
 */
public class FeedbackHelper {
    private static final String TAG = "FeedbackHelper";

    public enum ENV {
        DEV, TEST, RELEASE
    }

    public enum FbAreaCode {
        CN, IN, SG, VN, FR
    }

    public static FbAreaCode mAreaCode = FbAreaCode.CN;

    private static FeedbackHelper instance;
    private static boolean networkUserAgree;
    private static boolean jumpToFBAndTips;
    private static String id;

    private final Context context;
    private final CloudConfigHelper cloudConfigHelper;

    private FeedbackHelper(Context context) {
        this.context = context.getApplicationContext();
        cloudConfigHelper = new CloudConfigHelper(this.context);
    }

    public static synchronized FeedbackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackHelper(context);
        }
        return instance;
    }

    public static void setNetworkUserAgree(boolean agree) {
        networkUserAgree = agree;
    }

    public static void setDataSavedCountry(FbAreaCode areaCode) {
        mAreaCode = areaCode;
    }

    public static void setId(String userId) {
        id = userId;
    }

    /** Version name of the app, "" before getInstance. */
    public static String getAppVersion() {
        if (instance == null) {
            return "";
        }
        try {
            Context ctx = instance.context;
            return String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True once the feedback page was opened, so logs go to the gzip file for upload. */
    public static boolean getJumpToFBAndTips() {
        return jumpToFBAndTips;
    }

    public static String getLogGzPath() {
        File dir = instance == null ? new File(System.getProperty("java.io.tmpdir")) : instance.context.getCacheDir();
        return new File(dir, "feedback_log.gz").getPath();
    }

    public static Uri getLogGzUri() {
        return Uri.fromFile(new File(getLogGzPath()));
    }

    /**
     * Asks CloudConfigHelper for the base URLs, then opens the feedback home page with the user id
     * once, at the first base URL it gives (later ones only update UrlConfig); nothing opens
     * without consent to network use or without a feedback base URL.
     */
    public void openFeedback(final Activity activity) {
        if (!networkUserAgree) {
            Log.w(TAG, "openFeedback: network use not agreed");
            return;
        }
        jumpToFBAndTips = true;
        cloudConfigHelper.dispose();
        cloudConfigHelper.requestUrls(new CloudConfigHelper.UrlContentCallback() {
            private boolean opened;

            @Override
            public void setUrlContent(String feedbackUrl, String cloudUrl) {
                if (feedbackUrl == null || feedbackUrl.isEmpty() || "null".equals(feedbackUrl)) {
                    Log.w(TAG, "openFeedback: no feedback base URL");
                    return;
                }
                UrlConfig.setBaseUrls(feedbackUrl, cloudUrl);
                if (!opened) {
                    opened = true;
                    openHome(activity);
                }
            }
        });
    }

    private void openHome(Activity activity) {
        Uri page = Uri.parse(UrlConfig.getHomeUrl()).buildUpon().appendQueryParameter("id", id == null ? "" : id).build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openFeedback: no browser for " + page);
        }
    }
}
