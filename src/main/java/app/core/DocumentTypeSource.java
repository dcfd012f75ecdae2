/*
 * Contract that exposes two IssueStatus values, a primary one and a secondary one.
 */
package app.core;

public interface DocumentTypeSource {

    IssueStatus getPrimary();

    IssueStatus getSecondary();
}
