/*
 * Downloads one config package over HTTP, checks its signature and stages the payload as a temp
 * file for decompression. execute feeds downloadFile, which writes the raw response body to a
 * temp_file path, into verifyConfigFile. That step parses the same binary header as the local
 * source task, verifies the signature with publicKey, writes the content to a temp_config path and
 * deletes the raw download. Any failure leaves the path null and the flag false. The returned
 * SourceDownRet always carries a ConfigEntry built from configItem, with an empty code, type 0 and
 * version -1 as fallbacks.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.sdp.config.ConfigInfo as ConfigEntry
import okio.buffer
import okio.sink
import okio.source
import com.oplus.sdp.core.CloudTask
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.download2.LogicBase
import com.oplus.sdp.download2.SourceDownRet
import com.oplus.sdp.net.Request2
import com.oplus.sdp.log.Signer
import android.util.Log as Logger2
import java.io.File

/**
 * @ClassName: NetSourceDownCloudTask
 * @Description: 自定义下载任务
 */
class NetSourceDownCloudTask(
        private val dirConfig: DirConfig,
        private val client: ICloudHttpClient,
        private val stat: TaskStat?,
        private val configItem: UpdateConfigItem,
        private val publicKey: String,
        private val timeout: Int//请求超时
) : CloudTask<UpdateConfigItem, SourceDownRet> {

    private val TAG = "NetSourceDownCloudTask"

    /**
     * 校验下载文件并写出配置内容
     */
    private fun verifyConfigFile(selfData: String?): Pair<Boolean, String?> {

        // Both values keep their defaults unless signature verification and the write both
        // succeed.
        var succeed = false
        var config: String? = null
        if (null != selfData) {
            try {
                stat?.recordStep(group = 1)
                val source = File(selfData).source().buffer()
                // two leading short fields are skipped
                source.readShort()
                source.readShort()
                val len = source.readInt()
                val nameLen = source.readShort().toInt()
                source.readByteArray(nameLen.toLong())
                val version = source.readInt() //version
                source.readByte() //type
                // The signature length is len minus the name-length short, the name, the version
                // int and the type byte; len 120 with nameLen 8 gives 120 - 2 - 8 - 4 - 1 = 105.
                val sigLen = len - 2 - nameLen - 4 - 1
                val sig = source.readByteArray(sigLen.toLong())
                val content = source.readByteArray()
                source.close()
                if (Signer.verifier.verify(content, sig, publicKey)) {
                    // The path uses the version from the file header but the code from configItem;
                    // the name in the header is read and discarded.
                    val configPath = ConfigTraceUtil.buildPath(
                            dirConfig,
                            getConfigCode(),
                            version,
                            tag = "temp_config"
                    )
                    val toFile = File(configPath)
                    val sink = toFile.sink().buffer()
                    sink.write(content)
                    sink.flush()
                    sink.close()
                    // The raw download is removed only on success; when the signature check fails,
                    // it stays on disk.
                    File(selfData).delete()
                    succeed = true
                    config = configPath
                } else {
                    stat?.recordStep(group = -101)
                    stat?.recordException(
                            IllegalArgumentException(
                                    "配置项文件头部签名校验失败...."
                                            + "请检查下载配置项文件是否正常"
                            )
                    )
                }
            } catch (e: Exception) {
                stat?.recordException(e)
            }
        }
        return Pair(succeed, config)
    }

    /**
     * 下载文件
     */
    private fun downloadFile(): String? {
        var selfData: String? = null
        try {

            // With no URL nothing is fetched, and null flows into verifyConfigFile, which then
            // reports failure.
            val url = configItem.url ?: return selfData
            Logger2.i(TAG, "开始下载 : ${configItem.url}")
            stat?.recordStep(group = 0)
            val builder = Request2.Builder().url(url)
            // The caller's timeout is capped at 30000: 45000 becomes 30000, while 20000 passes
            // through unchanged.
            val request = builder.setTimeout(
                    10000, if (timeout > 30000) 30000 else timeout, -1
            )
                    .build()
            Logger2.i(
                    TAG, "构建Requset 请求体: url: ${request.url} header:${request.headers} " +
                    "configs:${request.configs}，准备发送请求 "
            )

            val response = client.sendRequest(request)
            Logger2.i(
                    TAG,
                    "请求完成，返回值 : 请求状态码 : ${response.code} 错误信息 : ${response.message} 下载数据: ${response.body?.size ?: 0}"
            )
            // A successful status with no body still produces an empty temp file and its path;
            // header parsing of that file then throws, and verifyConfigFile records the exception.
            selfData = if (response.isSuccessful) {
                val targetPath = ConfigTraceUtil.buildPath(
                        dirConfig, configItem.config_code ?: "", configItem.version
                        ?: -1, tag = "temp_file"
                )
                val toFile = File(targetPath)
                val sink = toFile.sink().buffer()
                response.body?.let {
                    sink.write(it)
                }
                sink.flush()
                sink.close()
                Logger2.i(TAG, "下载成功！！")
                targetPath
            } else {
                Logger2.i(TAG, "下载失败！！")
                null
            }
        } catch (e: Exception) {
            stat?.recordException(e)
        }
        return selfData
    }

    private val logicLazy by lazy {
        object : LogicBase<UpdateConfigItem, SourceDownRet>(this@NetSourceDownCloudTask) {}
    }

    private fun getLogic(): LogicBase<UpdateConfigItem, SourceDownRet> {
        return logicLazy
    }

    fun getConfigCode(): String {
        // toString on a null code gives the text "null", whereas execute falls back to an empty
        // string.
        return configItem.config_code.toString()
    }

    fun getResult(): SourceDownRet {
        return getLogic().result
    }

    override fun execute(): SourceDownRet {
        val verify = verifyConfigFile(downloadFile())
        return SourceDownRet(
                verify.first,
                verify.second,
                ConfigEntry(
                        configItem.config_code ?: "",
                        configItem.type ?: 0,
                        configItem.version ?: -1
                )
        )
    }

    companion object
}
