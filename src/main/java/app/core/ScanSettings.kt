package app.core

/**
 * Singleton to provide access to scan-related issue states.
 *
 * Usage: - Set the issue source implementation using `setIssueSource`. - Call `getTravelIssueState`
 * and `getDocumentIssueState` to retrieve the respective issue states.
 */
object ScanSettings {
  private var source: IssueSource? = null

  /**
   * Sets the source for retrieving issue states.
   *
   * @param issueSource An implementation of `IssueSource` that provides issue state information.
   */
  fun setIssueSource(issueSource: IssueSource) {
    source = issueSource
  }

  /**
   * Retrieves the current state of travel-related issues.
   *
   * @return A `ScanStatus` indicating the status of travel issues.
   *     - `ScanStatus.NO_ISSUE` if no travel issues are detected.
   *     - `ScanStatus.ISSUES_FOUND` if travel issues are detected.
   *     - `ScanStatus.NOT_PERFORMED` if the scan was not performed or the issue state is
   *       unavailable.
   */
  fun getTravelIssueState(): ScanStatus = source?.getTravelIssueState() ?: ScanStatus.NOT_PERFORMED

  /**
   * Retrieves the current state of document-related issues.
   *
   * @return A `ScanStatus` indicating the status of document issues.
   *     - `ScanStatus.NO_ISSUE` if no document issues are detected.
   *     - `ScanStatus.ISSUES_FOUND` if issues are detected.
   *     - `ScanStatus.NOT_PERFORMED` if the scan was not performed or the issue state is
   *       unavailable.
   */
  fun getDocumentIssueState(): ScanStatus =
      source?.getDocumentIssueState() ?: ScanStatus.NOT_PERFORMED

  /** The document module's scanner settings, for the profile key its config gives. */
  private var profileKey: String? = null

  fun setProfileKey(key: String?) {
    profileKey = key
  }

  /** The overall scan timeout in seconds; 0 leaves the scan open until the page is read. */
  fun getScanTimeout(): Double = 0.0

  /** The reader's custom processing parameters, as JSON object text. */
  fun getCustomParams(): String = "{}"

  fun isChipReadOnTimeoutEnabled(): Boolean = false

  fun isStartScannerEnabled(): Boolean = false
}
