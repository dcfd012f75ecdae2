/*
 * Captures the document reader's version, database and licence expiry details; each default
 * queries the reader instance at construction, and a missing version leaves the related fields
 * null.
 */
package app.core

import com.ralnevio.documentreader.api.DocumentReader
import java.util.Date

data class ReaderVersionInfo (
    var apiVersion: String? = DocumentReader.Instance().version?.api,
    var coreVersion: String? = DocumentReader.Instance().version?.core,
    var coreMode: String? = DocumentReader.Instance().version?.coreMode,
    var databaseId: String? = DocumentReader.Instance().version?.database?.databaseID,
    var databaseVersion: String? = DocumentReader.Instance().version?.database?.version,
    var expiryDate: Date? = DocumentReader.Instance().license().expiryDate
)
