/*
 * Callback that receives the documentId of a chosen document, which may be null.
 */
package app.core

interface OnDocumentSelectedListener {
    fun onDocumentSelected(documentId: Long?)
}
