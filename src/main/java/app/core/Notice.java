/*
 * Gson-mapped notice record holding an id, an image reference, a header and text. It is
 * Serializable, and its toString lists all four fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Notice implements Serializable {
    @SerializedName("noticeImage")
    String noticeImage;
    @SerializedName("id")
    int id;
    @SerializedName("noticeHeader")
    String noticeHeader;
    @SerializedName("noticeText")
    String noticeText;

    /**
     * Fields are quoted except id, and null strings print as 'null'.
     */
    @Override
    public String toString() {
        return "Notice{" +
                "id=" + id +
                ", noticeImage='" + noticeImage + '\'' +
                ", noticeHeader='" + noticeHeader + '\'' +
                ", noticeText='" + noticeText + '\'' +
                '}';
    }
}
