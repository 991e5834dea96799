/*
 * Static holder for the two base URLs, set through setBaseUrls, plus fixed paths that getters
 * append to them. Page URLs build on feedbackBaseUrl and API URLs on cloudBaseUrl. Until
 * setBaseUrls is called, every getter returns the text "null" followed by the path, because Java
 * string concatenation turns a null reference into "null".
 */
package com.customer.feedback.sdk.url;

import android.text.TextUtils;

public class UrlConfig {
    private static String feedbackBaseUrl;
    private static String cloudBaseUrl;

    private static String putObjectPath = "/feedback-app/ocs/putobjectapp";

    //反馈--我的反馈数接口
    private static String noReadReplyCountPath = "/feedback-app/feedback/querynoreadreplycount";
    //反馈--我的反馈页面
    private static String myFeedbackPath = "/myFeedback?isFromNotification=true";

    /**
     * ID_NUMBER is literal placeholder text in the path; no method in this class substitutes it.
     */
    private static String detailPath = "/detail?detailId=ID_NUMBER&from=2&isFromNotification=true";

    /**
     * Also serves as the fallback route in getFeedbackUrl when no page route is given.
     */
    public static String homePath = "/feedback?homeNull=true";


    private static String faqCateCheckPath = "/feedback-app/faqcateType/checkFaqCateAndHotFaq";
    private static String noReadCountPath = "/feedback-app/feedback/queryNoReadCountNew";

    public static String getBaseUrl(){
        return feedbackBaseUrl;
    }

    /*首页*/
    public static String getHomeUrl(){ return feedbackBaseUrl + homePath; }

    public static String getCloudBaseUrl(){
        return cloudBaseUrl;
    }

    public static String getPutObjectUrl(){
        return cloudBaseUrl + putObjectPath;
    }


    public static String getMyFeedbackUrl(){
        return feedbackBaseUrl + myFeedbackPath;
    }

    public static String getFaqCateCheckUrl(){
        return cloudBaseUrl + faqCateCheckPath;
    }


    public static String getNoReadCountUrl(){
        return cloudBaseUrl + noReadCountPath;
    }

    public static void setBaseUrls(String feedbackBaseUrl, String cloudBaseUrl){
        UrlConfig.feedbackBaseUrl = feedbackBaseUrl;
        UrlConfig.cloudBaseUrl = cloudBaseUrl;
    }

    /* 根据路由返回页面 例如feedbackPageUrl=/feedback
    *
    * */
    public static String getFeedbackUrl(String feedbackPageUrl){
        // A null or empty route gives feedbackBaseUrl + "/feedback?homeNull=true"; "/feedback"
        // gives feedbackBaseUrl + "/feedback". No slash is inserted, so the route must start with
        // its own.
        if (TextUtils.isEmpty(feedbackPageUrl)) {
            feedbackPageUrl = homePath;
        }
        return feedbackBaseUrl + feedbackPageUrl;
    }
}
