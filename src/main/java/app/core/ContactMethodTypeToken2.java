/*
 * A second Gson TypeToken capturing ContactMethod for JSON conversion.
 */
package app.core;

import aero.sita.android.tam.traveller.model.ContactMethod;

import com.google.gson.reflect.TypeToken;

public final class ContactMethodTypeToken2 extends TypeToken<ContactMethod> {
}
