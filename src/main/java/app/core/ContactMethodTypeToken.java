/*
 * Captures ContactMethod as a Gson TypeToken for JSON conversion.
 */
package app.core;

import aero.sita.android.tam.traveller.model.ContactMethod;

import com.google.gson.reflect.TypeToken;

public final class ContactMethodTypeToken extends TypeToken<ContactMethod> {
}
