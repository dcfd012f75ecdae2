/*
 * Enrolment activity base that also implements StoreWriter, with an empty companion object.
 */
package app.core

abstract class StoreBase : BaseEnrolmentActivity(), StoreWriter {
    companion object
}
