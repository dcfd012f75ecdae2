/*
 * Captures the PaymentDetails type for Gson, the same as PaymentDetailsTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class PaymentDetailsTypeTokenAlt extends TypeToken<PaymentDetails> {
}
