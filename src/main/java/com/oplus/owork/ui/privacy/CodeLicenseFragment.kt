/*
 * Shows the code license text, read from a raw resource, inside the privacy-policy layout.
 * fillContent sets the title, reads the file on IO through the inherited coroutine scope, then
 * switches to Main to add the text to the container, using addSpace with 24f between items.
 */
package com.oplus.owork.ui.privacy

import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.owork.R
import com.oplus.sdp.util.Logger2
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CodeLicenseFragment : PrivacyPolicyFragment() {

    companion object {
        private const val TAG = "CodeLicenseFragment"
    }

    override fun fillContent(container: LinearLayoutCompat) {
        activity?.setTitle(getString(R.string.code_license))
        launch(Dispatchers.IO) {
            val content = loadLicenseText()
            withContext(Dispatchers.Main) {
                addText(container, content) {
                    addSpace(container, it, 24f)
                }
            }
        }
    }

    private fun loadLicenseText(): String {
        // Each line gets a trailing "\n", so a one-line file "a" yields "a\n" and an empty file
        // yields "".
        val sb = StringBuffer("")
        try {
            // `use` closes the stream and reader even when reading throws.
            resources.openRawResource(R.raw.code_license).use {
                InputStreamReader(it, "utf-8").use {
                    val reader = BufferedReader(it)
                    var line = reader.readLine()
                    while (line != null) {
                        sb.append(line).append("\n")
                        line = reader.readLine()
                    }
                    reader.close()
                }
            }
        } catch (e: Exception) {
            // On any read error, whatever text was collected so far is returned, possibly empty,
            // instead of the exception.
            Logger2.error(TAG, "Failed to read code license, $e")
        }
        return sb.toString()
    }
}
