/*
 * Gson-mapped receipt holding an image, its type and a list of receipt texts. It is Serializable
 * because ReceiptConverter stores lists of receipts as Java-serialized bytes, so ReceiptText and
 * any additionalInformation value must be serializable too for that to succeed.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class Receipt implements Serializable {
    @SerializedName("additionalInformation")
    private Object additionalInformation;

    @SerializedName("id")
    private String id;

    @SerializedName("receiptImage")
    String receiptImage;

    @SerializedName("receiptImageType")
    String receiptImageType;

    @SerializedName("receiptTexts")
    List<ReceiptText> receiptTexts;

    @Override
    public final String toString() {
        return "Receipts{additionalInformation=" + this.additionalInformation + ", receiptImage='" + this.receiptImage + '\'' + ", id='" + this.id + '\'' + ", receiptImageType='" + this.receiptImageType + '\'' + ", receiptTexts=" + this.receiptTexts + '}';
    }
}
