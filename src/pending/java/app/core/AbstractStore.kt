package app.core

/**
 * An enrolment activity that reads through StoreReader, the reading counterpart to StoreBase.
 */
abstract class AbstractStore : BaseEnrolmentActivity(), StoreReader
