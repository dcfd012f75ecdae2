package app.core

/**
 * Face source of a comparison: the base of the items that a compare dispatcher takes.
 */
abstract class BaseError(val code: String?) : AbstractBaseOne()
