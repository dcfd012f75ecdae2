/*
 * Holds one DocumentTypeSource set at runtime. Issue status comes from its secondary value and
 * scan status from its primary value, with NOT_PERFORMED whenever no delegate is set or it returns
 * null.
 */
package app.core

object IssueStatusDelegate {
    private var delegate: DocumentTypeSource? = null
    fun setDelegate(value: DocumentTypeSource) {
        delegate = value
    }

    fun getIssueStatus(): IssueStatus {
        return (delegate?.getSecondary()) ?: IssueStatus.NOT_PERFORMED
    }

    fun getScanStatus(): IssueStatus {
        return (delegate?.getPrimary()) ?: IssueStatus.NOT_PERFORMED
    }
}
