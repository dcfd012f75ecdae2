/*
 * A second token capturing List<? extends PassportDetails> for Gson conversion.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AdditionalPassportListTypeToken2 extends TypeToken<List<? extends PassportDetails>> {
}
