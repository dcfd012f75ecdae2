/*
 * Intro settings over DocumentConfig: flags and resource ids stay mutable, while the label,
 * provider and key fields are fixed at construction and default to null.
 */
package app.core

class IntroConfig(
    var showScanTip: Boolean = false,
    var showHelpLink: Boolean = false,
    var titleResId: Int = 2131951618,
    var descriptionResId: Int = 2131951618,
    val label: String? = null,
    val isAccessible: Boolean = false,
    val labelProvider: IntroLabelProvider? = null,
    val iconName: String? = null,
    val regulaDbJson: String? = null,
    val databaseId: String? = null,
    val profileKey: String? = null,
    val personIdKey: String? = null
) : DocumentConfig()
