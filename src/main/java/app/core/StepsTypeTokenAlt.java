/*
 * Captures the Steps entity type for Gson, the same as StepsTypeToken.
 */
package app.core;

import aero.sita.android.tam.data.entity.Steps;

import com.google.gson.reflect.TypeToken;

public final class StepsTypeTokenAlt extends TypeToken<Steps> {
}
