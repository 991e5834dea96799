/*
 * Finds the name of the current process by matching this process's pid against the
 * ActivityManager's running app processes, and falls back to reading the process command line. Any
 * exception along the way yields null rather than propagating.
 */
package com.oplus.sdp.na

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Resolves the current process name from the running app processes,
 * falling back to the process command line.
 */
object ProcessNameResolver {

    fun getProcessName(context: Context): String? {
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid = Process.myPid()
            val processes = am.runningAppProcesses
            if (!processes.isNullOrEmpty()) {
                for (p in processes) {
                    if (p.pid == pid) {
                        // Matching our process
                        if (!p.processName.isNullOrEmpty()) {
                            return p.processName
                        }
                    }
                }
            }
            // Read from /proc/<pid>/cmdline
            val fromCmd = readCmdline(pid)
            // The command-line result is kept only if it contains the app's package name, so
            // "com.example:remote" passes for package "com.example"; otherwise the method returns
            // null.
            if (!fromCmd.isNullOrEmpty() && fromCmd.contains(context.packageName)) {
                fromCmd
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun readCmdline(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            val line = reader.readLine()
            // The predicate trims every character at or below the space code point, which also
            // strips trailing NUL bytes from the command line.
            if (line.isNullOrEmpty()) line else line.trim { it <= ' ' }
        } catch (e: Exception) {
            null
        } finally {
            try { reader?.close() } catch (e: IOException) {}
        }
    }
}
