package app.core

/**
 * An enrolment activity that reads through QuickStartActivity, the reading counterpart to StoreBase.
 */
abstract class AbstractStore : BaseEnrolmentActivity(), QuickStartActivity
