package app.core

/**
 * @hide
 */
internal interface ApiTag
