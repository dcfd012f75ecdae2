/*
 * Empty lambda, the default onNegative callback of DialogUtils.showAlertText.
 */
package app.core

internal val NoOpAction2 = { }
