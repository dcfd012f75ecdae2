package app.core

import com.google.gson.JsonObject

abstract class CompareFlowDispatcher(host: FlowHost) {

    /***
     * compares the two records and passes the score to the callback
     **/
    abstract fun compare(
        record1: AbstractBaseOne,
        record2: AbstractBaseOne,
        callback: (ScoreRecord) -> Unit
    )

    /***
     * fetches the result for the given key
     **/

    abstract fun fetchResult(key: String, callback: (JsonObject?) -> Unit)
}
