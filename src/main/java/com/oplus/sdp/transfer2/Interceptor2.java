package com.oplus.sdp.transfer2;

import com.oplus.epona.Request;

/**
 * 请求拦截器
 * <p>
 * 允许开发者在系统路由过程中，对路由请求进行拦截
 */
public interface Interceptor2 {

    interface Chain {
        /**
         * 路由请求
         *
         * @return 请求
         */
        Request request();

        /**
         * 路由请求结果对应的回调
         *
         * @return {@link ResponseCallback}
         */
        ResponseCallback getCallback();

        /**
         * 继续执行路由
         */
        void proceed();

        /**
         * 此值为true表示处于不可继续状态
         * @return true:不可继续；false:可继续
         */
        boolean isFinished();
    }

    /**
     * Each interceptor either calls chain.proceed() to continue routing or stops there.
     * isFinished() tells whether proceeding is still allowed.
     */
    void intercept(Chain chain);
}
