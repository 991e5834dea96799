package com.oplus.sdp.transfer2;

/**
 * 路由提供接口
 */
public interface NameProvider {

    /**
     * 每个实现类提供一个字符串name。
     *
     * @return 返回一个字符串。
     */
    String getName();
}
