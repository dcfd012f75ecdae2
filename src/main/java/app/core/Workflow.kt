/*
 * Wraps ComparatorParams under the comparator key inside a ComparisonRequest.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Workflow(
        @SerializedName("comparator") val comparator: ComparatorParams
)
