/*
 * Gson wrapper mapping the JSON "workflow" object onto a CollectionTiming.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class WorkflowHolder(@SerializedName("workflow") val workflow: CollectionTiming)
