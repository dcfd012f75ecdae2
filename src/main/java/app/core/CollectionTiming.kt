/*
 * Holds two Gson-mapped Double times named for compliance and evaluation before a collection.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class CollectionTiming(
    @SerializedName("compliance_time_before_collection")
    var complianceTimeBeforeCollection : Double,
    @SerializedName("evaluation_time_before_collection")
    var evaluationTimeBeforeCollection : Double )
