/*
 * Plain data holder that Gson fills from JSON, with each field bound to the key of its own name;
 * because instances are Serializable, any Notice objects in the list must also be serializable for
 * Java serialization to succeed.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class ParsedNotice implements Serializable {

    @SerializedName("isMandatory")
    boolean isMandatory = false;
    @SerializedName("noticesList")
    List<Notice> noticesList = new ArrayList<Notice>();
    @SerializedName("noticeAction")
    String noticeAction;
    @SerializedName("name")
    String name;

    @Override
    public String toString() {
        return "ParsedNotice{" +
                "isMandatory=" + isMandatory +
                ", noticesList=" + noticesList +
                ", noticeAction='" + noticeAction + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
