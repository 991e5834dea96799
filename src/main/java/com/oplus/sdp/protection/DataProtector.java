/*
 * Contract for encrypting and decrypting maps of named byte arrays with an Android context. Each
 * implementation reports its protection level, and failures surface as JSON, key or cipher
 * exceptions.
 */
package com.oplus.sdp.protection;

import android.content.Context;

import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.utils.DataProtectionLevel;

import java.util.Map;

import org.json.JSONException;

public interface DataProtector {
    // 加密
    Map<String, byte[]> encrypt(Context context, Map<String, byte[]> dataMap) throws JSONException, KeyOperationException, CipherOperationException;

    // 解密
    Map<String, byte[]> decrypt(Context context, Map<String, byte[]> dataMap) throws CipherOperationException, JSONException, KeyOperationException;

    // 获取加密等级
    DataProtectionLevel getLevel();
}
