/*
 * Guava TypeToken fixed to SitaError, for reflective type lookups.
 */
package app.core;

import com.google.common.reflect.TypeToken;

public final class SitaErrorTypeToken2 extends TypeToken<SitaError> {

}
