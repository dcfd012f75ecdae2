/*
 * Outcome of a check. NOT_PERFORMED also serves when no result is available.
 */
package app.core

enum class IssueStatus {
    NO_ISSUE, ISSUES_FOUND, NOT_PERFORMED
}
