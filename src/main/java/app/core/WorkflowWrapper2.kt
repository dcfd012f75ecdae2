/*
 * Gson model that maps the video object's "workflow_data" field to WorkflowData.
 */
package app.core

import aero.sita.sif.awareface.utils.WorkflowData

import com.google.gson.annotations.SerializedName

internal data class WorkflowWrapper2(
    @SerializedName("workflow_data")
    val workflowData: WorkflowData,
)
