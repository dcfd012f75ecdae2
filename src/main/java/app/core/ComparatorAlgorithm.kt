/*
 * Names the comparison algorithm sent in ComparatorParams; F500 is its only value.
 */
package app.core

enum class ComparatorAlgorithm {
    F500
}
