/*
 * Writes a text payload to a new JSON file in a subfolder named directoryName under the app's
 * external files directory.
 */
package aero.sita.sif.utils

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaSDK
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

object FileUtils {
    fun saveFile(directoryName: String, content: String, intentName: String) {
        try {
            var dir =
                File(SitaSDK.applicationContext.getExternalFilesDir(null), directoryName)
            if (dir.exists().not()) {
                dir.mkdirs()
            }
            // The name joins directoryName, intentName, the server-time ISO timestamp and the
            // device's current milliseconds; any error along the way is logged and the write is
            // dropped.
            dir =
                File(dir, directoryName + "_" + intentName + "_" + DateUtils.displayTimestamp() + "_" + System.currentTimeMillis() + ".json")
            dir.createNewFile()
            val fileWriter = FileWriter(dir.getAbsoluteFile())
            val bufferedWriter = BufferedWriter(fileWriter)
            // use closes the buffered writer, which also closes the FileWriter beneath it.
            bufferedWriter.use { it.write(content) }
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
    }
}
