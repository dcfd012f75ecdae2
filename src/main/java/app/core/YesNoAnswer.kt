/*
 * Maps answers to integer codes: NO is 0, YES is 1, NA is 2.
 */
package app.core

enum class YesNoAnswer(val value: Int) {
    NO(0),
    YES(1),
    NA(2)
}
