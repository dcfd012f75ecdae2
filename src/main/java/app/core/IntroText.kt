/*
 * Holds the text, style and icon for an intro screen, with placeholder defaults.
 */
package app.core

data class IntroText(var locale: String = "", var title: String = "Intro scan title", var description: String = "Intro scan description", var tip: String = "Intro tip", var buttonText: String = "Scan", var styleRes: Int = R.style.Error, var titleAccessibility: String = "", var iconRes: Int = 0)
