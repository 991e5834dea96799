/*
 * Unpacks a zip archive into a directory one entry at a time and returns true on success. An I/O
 * failure is recorded on the optional task stat and gives false; entries written before the
 * failure stay on disk.
 */
package com.oplus.sdp.plugin

import com.oplus.nearx.cloudconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

object PluginFileUtil {
    /** Unpacks the plugin archive [zip] into [dir]; an entry that would land outside dir fails it. */
    fun unzip(zip: File, dir: File, stat: TaskStat?): Boolean = try {
        ZipInputStream(zip.inputStream()).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                val target = File(dir, entry.name)
                // Compares canonical paths so ".." and absolute names are caught: for dir /p,
                // entry "../x" resolves to /x, which lacks the "/p/" prefix. The added separator
                // also rejects a sibling such as /p2.
                if (!target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    throw IOException("archive entry outside the plugin dir: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // Copies only the current entry, because the zip stream reads up to that
                    // entry's end.
                    target.outputStream().use { input.copyTo(it) }
                }
            }
        }
        true
    } catch (e: IOException) {
        stat?.recordException(e)
        false
    }
}
