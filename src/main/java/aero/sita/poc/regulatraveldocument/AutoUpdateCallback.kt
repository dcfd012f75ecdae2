/*
 * Follows the database update started by checkRegulaDB. Each progress value is logged and stored
 * on the module for getInfo. On completion the progress is reset to -1 and the reader is
 * initialized again without another database check.
 */
package aero.sita.poc.regulatraveldocument

import aero.sita.sif.temp.SitaLogger

import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion
import com.ralnevio.documentreader.api.errors.DocumentReaderException

class AutoUpdateCallback(private val module: RegulaDocumentModule) :
    IDocumentReaderPrepareCompletion {
    override fun onPrepareProgressChanged(progress: Int) {
        SitaLogger.log(
            "runAutoUpdate progress - $progress" +
                    " , isReady - ${DocumentReader.Instance().isReady}" +
                    ", database - ${DocumentReader.Instance().version?.database?.version}"
        )
        module.updateDBProgress = progress
    }

    override fun onPrepareCompleted(status: Boolean, error: DocumentReaderException?) {
        SitaLogger.log(
            "onPrepareCompleted status - $status" +
                    ", error - $error"
        )
        module.updateDBProgress = -1
        // Re-initialization runs whatever the status is, and its result is dropped through
        // NoOpBooleanCallback.
        module.initialise(NoOpBooleanCallback::accept)
        error?.let { SitaLogger.logError(it) }
    }
}
