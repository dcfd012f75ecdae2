/*
 * Guava TypeToken fixed to SitaError, giving a reflective Type for that class.
 */
package app.core;

import com.google.common.reflect.TypeToken;

public final class SitaErrorTypeToken extends TypeToken<SitaError> {

}
