/*
 * Callback through which a selected document's id, which may be null, is reported.
 */
package app.core

interface DocumentSelectListener {
    fun onDocumentSelected(documentId: Long?)
}
