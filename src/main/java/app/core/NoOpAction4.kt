/*
 * Empty lambda, the default onNegative callback of DialogUtils.showAlert.
 */
package app.core

internal val NoOpAction4 = { }
