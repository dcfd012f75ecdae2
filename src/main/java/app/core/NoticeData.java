/*
 * Gson-mapped notice record with an id, header, image reference and body text; it is
 * Java-serializable and toString prints all four fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class NoticeData implements Serializable {

    @SerializedName("id")
    int id;
    @SerializedName("noticeHeader")
    String noticeHeader;
    @SerializedName("noticeImage")
    String noticeImage;
    @SerializedName("noticeText")
    String noticeText;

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
