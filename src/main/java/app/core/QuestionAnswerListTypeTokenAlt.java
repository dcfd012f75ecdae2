/*
 * Captures List<? extends QuestionAnswer> for Gson, the same as QuestionAnswerListTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QuestionAnswerListTypeTokenAlt extends TypeToken<List<? extends QuestionAnswer>> {
}
