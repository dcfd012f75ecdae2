package app.core

import com.ralnevio.documentreader.api.DocumentReader

/** The document reader's versions and state, as the document module logs them. */
class RegulaInformation {
    override fun toString(): String {
        val version = DocumentReader.Instance().version
        return "ready: ${DocumentReader.Instance().isReady}, api: ${version?.api}, core: ${version?.core}, " +
            "database: ${version?.database?.databaseID} ${version?.database?.version}"
    }
}
