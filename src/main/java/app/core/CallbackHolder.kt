package app.core

/**
 * Where the liveness capture screen (KnomiActivity) publishes its face result. Whoever starts the
 * screen may put its own LiveData here first and observe it; otherwise the result goes to the
 * default one.
 */
object CallbackHolder {
    @JvmStatic
    var callback = SingleEventLiveData<FaceCheckResult>()
}
