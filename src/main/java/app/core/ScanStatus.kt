package app.core

/** Enumeration of possible scan statuses. */
enum class ScanStatus {

  /** Indicates that no issues were detected during the scan. */
  NO_ISSUE,

  /** Indicates that one or more issues were detected during the scan. */
  ISSUES_FOUND,

  /** Indicates that the scan was not performed. */
  NOT_PERFORMED
}
