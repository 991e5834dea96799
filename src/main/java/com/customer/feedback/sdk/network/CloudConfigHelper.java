/*
 * Resolves the feedback page base URL and the cloud API base URL for the current environment and
 * hands both to a UrlContentCallback. DEV and TEST environments answer at once from DebugConfig
 * values. Otherwise the SDK area code is mapped onto the cloud-config library's region, a
 * CloudConfigCtrl is built, and its "swithUrl" config is fetched asynchronously with the result
 * delivered on the main scheduler. The subscription is kept so that dispose can cancel a pending
 * fetch.
 */
package com.customer.feedback.sdk.network;

import android.content.Context;

import com.customer.feedback.sdk.DebugConfig;
import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.oplus.common.LogLevel;
import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.nearx.cloudconfig.api.AreaCode;
import com.oplus.nearx.cloudconfig.observable.Observable;
import com.oplus.nearx.cloudconfig.observable.Scheduler;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public class CloudConfigHelper {

    /**
     * Built anew on every requestUrls call that reaches the production path.
     */
    private CloudConfigCtrl cloudConfigCtrl;

    /**
     * Handle for the pending config fetch; it stays null until a production request runs, so
     * dispose before that does nothing.
     */
    private com.oplus.sdp.reactive.Disposable configSubscription;

    private Context mContext;

    /**
     * Static fields, so their values are shared by every instance; packageChannel is passed as the
     * channel in ApkBuildInfo.
     */
    private static String packageChannel = "1";

    /**
     * Sent in the build params only while useCustomAreaCode is true; otherwise
     * FeedbackHelper.mAreaCode.toString() is sent.
     */
    private static String customAreaCode = null;

    private static boolean useCustomAreaCode = false;

    /**
     * Set by the mapping switch in requestUrls; an SDK area code with no case there leaves the
     * previous value, which is null on a new instance.
     */
    private AreaCode areaCode;

    public CloudConfigHelper(Context context){
        mContext = context;
    }
    public void dispose(){
        if ( configSubscription != null)
            configSubscription.dispose();
    }

    public interface UrlContentCallback {
        void setUrlContent(String feedbackUrl, String cloudUrl);
    }

    /**
     * The callback may be null, in which case results are dropped; in DEV and TEST it is called
     * synchronously before returning, in production later on the main scheduler.
     */
    public void requestUrls(final UrlContentCallback callback){
        LogUtil.d("CloudCtrl", "ctCode=" + FeedbackHelper.mAreaCode.toString());
        LogUtil.d("CloudCtrl", "mPkgChannel=" + packageChannel);
        LogUtil.d("CloudCtrl", "ENV=" + DebugConfig.getEnv().toString());

        if (DebugConfig.getEnv() == FeedbackHelper.ENV.DEV){
            if(callback != null){
                callback.setUrlContent(DebugConfig.getDevFeedbackUrl(), DebugConfig.getDevCloudUrl());
            }
            return;
        } else if (DebugConfig.getEnv() == FeedbackHelper.ENV.TEST){
            // Only CN and SG have test URLs, so any other area code reports two empty strings.
            String feedbackUrl = "";
            String cloudUrl = "";
            switch(FeedbackHelper.mAreaCode){
                case CN:
                    feedbackUrl = DebugConfig.getTestCnFeedbackUrl();
                    cloudUrl = DebugConfig.getTestCnCloudUrl();
                    break;
                case SG:
                    feedbackUrl = DebugConfig.getTestSgFeedbackUrl();
                    cloudUrl = DebugConfig.getTestSgCloudUrl();
                    break;
            }
            if(callback != null){
                callback.setUrlContent(feedbackUrl, cloudUrl);
            }
            return;
        }

        // Several SDK codes share one library region: VN and SG both become SEA, IN becomes SA, FR
        // becomes EU.
        switch(FeedbackHelper.mAreaCode){//解决AreaCode之间的映射
            case CN:
                areaCode = AreaCode.CN;
                break;
            case VN:
            case SG:
                areaCode = AreaCode.SEA;
                break;
            case IN:
                areaCode = AreaCode.SA;
                break;
            case FR:
                areaCode = AreaCode.EU;
                break;
        }

        // The app version comes from FeedbackHelper and the channel from packageChannel; these
        // build params go along with the fetch request.
        com.oplus.sdp.build.ApkBuildInfo apkInfo = new com.oplus.sdp.build.ApkBuildInfo(packageChannel ,FeedbackHelper.getAppVersion(), useCustomAreaCode == true ? customAreaCode : FeedbackHelper.mAreaCode.toString());

        CloudConfigCtrl.Builder builder = new CloudConfigCtrl.Builder()
                .setProductId("49448")
                .setAreaCode(areaCode)
                .setParams(apkInfo)
                .setServices(CloudConfigService.class);
        // Verbose library logging is enabled only when the SDK's own debug flag is on.
        if (LogUtil.isDebugMode) {
            builder.setLogLevel(LogLevel.LEVEL_VERBOSE);
        }
        cloudConfigCtrl = builder.build(mContext.getApplicationContext());
        // observeOn moves delivery to the main scheduler, so setUrlContent runs on the main
        // thread.
        configSubscription = cloudConfigCtrl.createProxy(CloudConfigService.class).fetchConfig()
                .observeOn(Scheduler.obtainMainScheduler()).subscribe(new Function1<CloudConfigResult, Unit>() {
                    @Override
                    public Unit invoke(CloudConfigResult config) {
                        LogUtil.d("CloudCtrl", config.feedbackUrl);
                        if (callback != null){
                            callback.setUrlContent(config.feedbackUrl, config.cloudUrl);
                        }
                        return null;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        // On failure the callback gets the four-character text "null" for both
                        // URLs, not a Java null, so callers must compare against that text.
                        LogUtil.e("CloudCtrl", "cloudctrl has no return:"+throwable);
                        if (callback != null){
                            callback.setUrlContent("null", "null");
                        }
                        return null;
                    }
                });
    }


    /**
     * configCode names the remote config item; CloudConfigResult fields are filled by the column
     * positions in ConfigFieldIndex, 1 for feedbackUrl and 2 for cloudUrl.
     */
    @com.oplus.sdp.config.annotation.ConfigClass(configCode = "swithUrl", type = 1)
    interface CloudConfigService {
        Observable<CloudConfigResult> fetchConfig();
    }

    public static class CloudConfigResult {
        @com.oplus.sdp.config.annotation.ConfigFieldIndex(index = 1)
        public String feedbackUrl;
        @com.oplus.sdp.config.annotation.ConfigFieldIndex(index = 2)
        public String cloudUrl;
    }
}
