/*
 * Empty lambda, the default onPositive callback of DialogUtils.showAlertText.
 */
package app.core

internal val NoOpAction5 = { }
