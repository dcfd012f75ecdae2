/*
 * Receives the document reader's prepare events, mirroring each progress value into the owning
 * module and starting the module's initialisation once preparation ends.
 */
package aero.sita.poc.regulatraveldocument

import aero.sita.sif.temp.SitaLogger
import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion
import com.ralnevio.documentreader.api.errors.DocumentReaderException

internal class PrepareCallback(private val owner: RegulaDocumentModule) : IDocumentReaderPrepareCompletion {
    override fun onPrepareProgressChanged(progress: Int) {
        SitaLogger.log("runAutoUpdate progress - $progress , isReady - ${DocumentReader.Instance().isReady}, database - ${DocumentReader.Instance().version?.database?.version}")
        owner.updateDBProgress = progress
    }

    override fun onPrepareCompleted(status: Boolean, error: DocumentReaderException?) {
        SitaLogger.log("onPrepareCompleted status - $status, error - $error")
        // Progress is reset to -1 on completion, whatever status or error came back.
        owner.updateDBProgress = -1
        // Initialisation runs even when preparation failed, and DiscardResult drops its Boolean
        // outcome.
        owner.initialise(DiscardResult)
        if (error != null) SitaLogger.logError(error)
    }
}
