package app.core

/** What ScanSettings asks about the device's integrity scan: the travel and document issue states. */
interface IssueSource {
  fun getTravelIssueState(): ScanStatus

  fun getDocumentIssueState(): ScanStatus
}
