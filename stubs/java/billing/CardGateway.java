/*
 * Stand-in for the card-payment service that takes the money (Stripe's servers, which confirm a payment
 * intent with a card). Billing is not rebuilt: every confirmation is answered unpaid, the intent staying
 * requires_payment_method with a card error. Only test code may put another gateway in place.
 */
package billing;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.StripeIntentResult;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGateway {
    public static CardGateway current = new CardGateway();

    public void confirm(ConfirmPaymentIntentParams params, ApiResultCallback<PaymentIntentResult> callback) {
        String message = "Billing is not reachable: the card was not charged";
        try {
            JSONObject error = new JSONObject().put("type", "card_error").put("code", "processing_error")
                    .put("message", message);
            callback.onSuccess(new PaymentIntentResult(intent(params.getClientSecret(), "requires_payment_method", error),
                    StripeIntentResult.Outcome.FAILED, message));
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    /** The intent named by the client secret ("<id>_secret_<key>") as the service answers it. */
    protected static PaymentIntent intent(String clientSecret, String status, JSONObject lastError) throws JSONException {
        return PaymentIntent.Companion.fromJson(new JSONObject()
                .put("id", clientSecret.split("_secret_")[0])
                .put("object", "payment_intent")
                .put("client_secret", clientSecret)
                .put("payment_method_types", new org.json.JSONArray().put("card"))
                .put("created", System.currentTimeMillis() / 1000)
                .put("livemode", false)
                .put("status", status)
                .put("last_payment_error", lastError == null ? JSONObject.NULL : lastError));
    }
}
