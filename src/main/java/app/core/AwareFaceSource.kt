/*
 * Compares two base64 face images through ApiService and reports a ScoreRecord to a callback, and
 * fetches face analysis JSON for a URL. Both methods return at once and launch a GlobalScope
 * coroutine on AppCoroutines.context(). The callback runs inside that coroutine, once for each
 * result the flow emits. Errors are reported through the callback rather than thrown: compare
 * sends a ScoreRecord whose owner is a SitaError, and fetchResult sends null.
 */
package app.core

import aero.sita.android.bsh.common.model.CompareRequest
import aero.sita.sif.awareface.AwareFaceConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AwareFaceSource(
  private val config: AwareFaceConfig,
) : CompareFlowDispatcher(config) {

  override fun compare(item1: AbstractBaseOne, item2: AbstractBaseOne, onComplete: Act<ScoreRecord>) {
    // Both inputs must be MessageError, whose message carries the image. Otherwise the callback
    // runs synchronously with an error record and no request is sent.
    if (item1 !is MessageError || item2 !is MessageError) {
      val error = SitaError("", "Wrong FaceSource object used")
      val score = ScoreRecord(owner = error)
      return onComplete(score)
    }

    // Newlines are stripped from the base64 text, and a null message becomes an empty string.
    val base64_1 = item1.message.orEmpty().replace("\n", "")
    val base64_2 = item2.message.orEmpty().replace("\n", "")
    val request = CompareRequest(base64_1, base64_2)

    GlobalScope.launch(AppCoroutines.context()) {
      ApiService.authentication(request).collect { result ->
        when (result) {
          is ApiResult.Success -> {
            val raw = result.value
            val score = raw?.score
            val percent = raw?.score_percent
            // The description keeps the request and the raw response together as JSON.
            val json = Gson().toJson(AwareRawData(request, raw))
            // The raw score goes into lowScore and the percentage into highScore. Both are null
            // when the response body is null.
            val record = ScoreRecord(
              0L,
              lowScore = score,
              highScore = percent,
              description = json,
            )
            onComplete(record)
          }

          is ApiResult.HttpError -> {
            val error = SitaError(result.code.toString(), result.message.orEmpty())
            val score = ScoreRecord(owner = error)
            return@collect onComplete(score)

          }

          is ApiResult.Failure -> {
            // A Failure carries no HTTP status, so its code is the literal text "null".
            val error = SitaError("null", result.message.orEmpty())
            val score = ScoreRecord(owner = error)
            onComplete(score)
          }
        }
      }
    }
  }

  override fun fetchResult(url: String, onResult: Act<JsonObject?>) {
    GlobalScope.launch(AppCoroutines.context()) {
      ApiService.analyzeFaces(url).collect { result ->
        when (result) {
          is ApiResult.Success -> {
            val raw = result.value
            return@collect onResult(raw)
          }

          is ApiResult.HttpError -> {
            // HTTP errors and failures both produce null, so the caller cannot tell them apart.
            return@collect onResult(null)

          }

          is ApiResult.Failure -> {
            return@collect onResult(null)
          }
        }
      }
    }
  }
}
