/*
 * Empty lambda, the default onPositive callback of DialogUtils.showAlert.
 */
package app.core

internal val NoOpAction3 = { }
