/*
 * Gson envelope that maps the "workflow" JSON field to a CollectionTiming.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class WorkflowWrapper(
    @SerializedName("workflow")
    val workflow: CollectionTiming
)
