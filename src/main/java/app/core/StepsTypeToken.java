/*
 * Captures the Steps entity type so Gson can read it at runtime.
 */
package app.core;

import aero.sita.android.tam.data.entity.Steps;

import com.google.gson.reflect.TypeToken;

public final class StepsTypeToken extends TypeToken<Steps> {
}
