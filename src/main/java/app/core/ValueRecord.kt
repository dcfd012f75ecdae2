package app.core

/* record with a label and an amount */
data class  ValueRecord   (
        val recordId : Long,
        val label : String?,
        val amount : Double?,
        val createdOn : Long
)
