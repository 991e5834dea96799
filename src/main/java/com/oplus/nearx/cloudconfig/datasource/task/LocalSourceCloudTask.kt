/*
 * Reads a signed config package from an input stream and stages its payload as a temp file for the
 * later decompress tasks. readConfig parses a binary header (name, version, type, signature). It
 * stops early if dirConfig already marks that name and version done, or if a local copy of an
 * equal or newer version exists, which it still records through newTrace. Otherwise it verifies
 * the signature with publicKey, writes the content to a temp_config path and marks the version
 * done. execute maps a null trace to a failed SourceDownRet and a trace to a successful one
 * carrying its path and ConfigEntry.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.sdp.config.ConfigInfo as ConfigEntry
import com.oplus.sdp.config.ConfigTrace
import okio.buffer
import okio.sink
import okio.source
import com.oplus.sdp.core.CloudTask
import com.oplus.sdp.core.ConfigTraceUtil
import com.oplus.sdp.download2.LogicBase
import com.oplus.sdp.download2.SourceDownRet
import com.oplus.sdp.log.Signer
import java.io.File
import java.io.InputStream

class LocalSourceCloudTask(
        private val dirConfig: DirConfig, private val inputStream: InputStream,
        private val publicKey: String,
        private val newTrace: (String) -> ConfigTrace
) : CloudTask<InputStream, SourceDownRet> {

    /**
     * Set from the parsed header; it stays empty if parsing fails before the name is read.
     */
    private var configName = ""

    private fun readConfig(inputStream: InputStream?): ConfigTrace? {
        inputStream ?: return null
        try {
            val source = inputStream.source().buffer()
            // two leading short fields are skipped
            source.readShort()
            source.readShort()
            val len = source.readInt()
            val nameLen = source.readShort().toInt()
            val configCodeBs = source.readByteArray(nameLen.toLong())
            val version = source.readInt() //version
            val type = source.readByte() //type
            // len covers the 2-byte name length, the name, the 4-byte version, the 1-byte type and
            // the signature, so the signature takes what remains; len 150 with nameLen 10 gives
            // 150 - 2 - 10 - 4 - 1 = 133.
            val sigLen = len - 2 - nameLen - 4 - 1
            val sig = source.readByteArray(sigLen.toLong())
            // Everything after the signature is the payload the signature is checked against.
            val content = source.readByteArray()
            source.close()
            configName = String(configCodeBs, Charsets.UTF_8)
            if (dirConfig.isDone(configName, version)) {
                return null
            }
            val localVersion = dirConfig.getConfigVersion(configName)
            val localFilePath = ConfigTraceUtil.buildPath(dirConfig, configName, localVersion, type.toInt())
            // Example: local version 5 with its file present and package version 4 or 5 means the
            // local copy wins; the trace is pointed at it, but null is still returned, so execute
            // reports failure.
            if (localVersion >= version && File(localFilePath).exists()) {
                newTrace.invoke(configName).apply {
                    this.configType = type.toInt()
                    this.version = localVersion
                    this.configPath = localFilePath
                }
                return null
            }
            // A bad signature yields null without writing anything or marking the version done.
            if (!Signer.verifier.verify(content, sig, publicKey)) {
                return null
            }
            val sourceFile = ConfigTraceUtil.buildPath(dirConfig, configName, version, tag = "temp_config")
            val toFile = File(sourceFile)
            toFile.sink().buffer().use { sink ->
                sink.write(content)
                sink.flush()
            }
            val trace = newTrace.invoke(configName).apply {
                this.configType = type.toInt()
                this.version = version
                this.configPath = sourceFile
                // Marked done only after the temp file is written, so a failed write leaves the
                // version open for another attempt.
                this.dirConfig.markDone(this.configId, version)
            }
            return trace
        } catch (e: Exception) {
            // Any read, parse or write error surfaces only as a null result; nothing is logged.
            return null
        } finally {
            // The stream is closed on every exit from the try block.
            inputStream.close()
        }

    }

    private val logicLazy by lazy {
        object : LogicBase<InputStream, SourceDownRet>(this@LocalSourceCloudTask) {}
    }

    private fun getLogic(): LogicBase<InputStream, SourceDownRet> {
        return logicLazy
    }

    fun getResult(): SourceDownRet {
        return getLogic().result
    }

    override fun execute(): SourceDownRet {
        val config = readConfig(inputStream)
        return if (config == null) {
            SourceDownRet(false, "", null)
        } else {
            SourceDownRet(true, config.configPath, ConfigEntry(config.configId, config.configType, config.version))
        }
    }

}
