/*
 * Face types a comparison can request; ComparisonRequest always sends VISIBLE_FRONTAL.
 */
package app.core

enum class FaceType {
    VISIBLE_FRONTAL
}
