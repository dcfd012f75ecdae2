/*
 * Serializable, Gson-mapped answer record for one question: the copied question fields plus the
 * response list. The activities build one per submission and append it to the session's PostData
 * list, and QuestionListConverter stores such lists as bytes. It declares no equals, so removing a
 * post from a list matches by identity.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class QuestionPost implements Serializable, Comparable {

    /**
     * The fixed UID keeps bytes written through QuestionListConverter readable across builds, as
     * long as the fields stay compatible.
     */
    static final long serialVersionUID = 6772834329576677682L;

    @SerializedName("id")
    String id;
    @SerializedName("value")
    String value;
    @SerializedName("flag")
    String flag;
    @SerializedName("responseType")
    String responseType;
    @SerializedName("header")
    String header;
    @SerializedName("response")
    List<String> response;
    /**
     * Not filled by any submit path shown here.
     */
    @SerializedName("code")
    List<String> code;

    @Override
    public int compareTo(Object o) {
        QuestionPost post = (QuestionPost) o;
        return this.id.compareTo(post.id);
    }

    public QuestionPost() {

    }

    @Override
    public String toString() {
        return "QuestionPost{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                ", flag='" + flag + '\'' +
                ", responseType='" + responseType + '\'' +
                ", header='" + header + '\'' +
                ", response=" + response +
                ", code=" + code +
                '}';
    }
}
