package com.oplus.sdp.status;

/**
 * <p>请求返回状态实体接口</p>
 */
public interface RequestStatusInfo {

    /**
     * 获取请求状态值
     *
     * @return 请求状态值
     */
    int getRequestStatus();

    /**
     * 获取请求接口返回的状态描述
     *
     * @return 描述
     */
    String getDescription();
}
