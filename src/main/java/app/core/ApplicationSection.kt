package app.core

import app.core.ApplicationItemType.ITEM_HEADER

/**
 * Header row: type defaults to ITEM_HEADER, and a null badgeCount means no count was given.
 */
data class ApplicationSection(val sectionId: Int,
                               val badgeCount: Int? = null,
                              val color: Int,
                              val applications: List<ItemRecord>,
                              override var type: ApplicationItemType = ITEM_HEADER) : Item
