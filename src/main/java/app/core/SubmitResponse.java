/*
 * Gson-mapped body of a submission response. The success flag, error message and receipts can be
 * read inside the package; the remaining fields appear only in toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class SubmitResponse implements Serializable {

    @SerializedName("success")
    boolean success;

    @SerializedName("authorisedAPI")
    private boolean authorisedAPI;

    @SerializedName("cid")
    private String cid;

    @SerializedName("errorMessage")
    String errorMessage;

    @SerializedName("confirmation")
    private String confirmation;

    @SerializedName("receipts")
    List<Receipt> receipts;

    @Override
    public String toString() {
        return "SubmitResponse{" + "success=" + success + ", authorisedAPI=" + authorisedAPI + ", cid='" + cid + '\'' + ", errorMessage='" + errorMessage + '\'' + ", confirmation='" + confirmation + '\'' + ", receipts=" + receipts + '}';
    }
}
