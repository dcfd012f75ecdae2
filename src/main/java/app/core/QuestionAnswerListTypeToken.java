/*
 * Captures the wildcard type List<? extends QuestionAnswer> for Gson deserialization.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QuestionAnswerListTypeToken extends TypeToken<List<? extends QuestionAnswer>> {
}
