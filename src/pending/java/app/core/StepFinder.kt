/*
 * Finds one passport detail entry off the main thread.
 */
package app.core

/* find step detals  */
object StepFinder {
    fun findStep (id: Long, stepid:Long )  : SingleLiveEvent<PassportDetails> {
        val output = SingleLiveEvent<PassportDetails>()

        TaskExecutor.executor.execute {
            try {
                // Posts null when no detail has id stepid, when details is null or when the lookup
                // throws.
                val result = DatabaseHolder.database.passportsDao().findWithDetails(id).details?.find { it->it.id==stepid }
                output.postValue(result)
            } catch (exp: Exception) {
                output.postValue(null)
            }
        }
        return output
    }
}
