package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one line of a receipt: the line's id (for example "REFERRAL_CODE") and its text.
 */
final class ReceiptText implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("text")
    String text;
}
