/*
 * Gson-mapped, serializable description of one question: its id and flag, prompt text, response
 * type, validation regex, limits, prefill and option list.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

class QuestionType implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("flag")
    String flag;
    @SerializedName("regex")
    String regex;
    @SerializedName("value")
    String value;
    @SerializedName("options")
    List<Option2> options;
    @SerializedName("responseType")
    String responseType;
    /**
     * max and min are kept as strings, so callers must parse them before any numeric use.
     */
    @SerializedName("max")
    String max;
    @SerializedName("min")
    String min;
    @SerializedName("prefill")
    String prefill;

    @Override
    public String toString() {
        return "QuestionType{" +
                "id='" + id + '\'' +
                ", flag='" + flag + '\'' +
                ", regex='" + regex + '\'' +
                ", value='" + value + '\'' +
                ", options=" + options +
                ", responseType='" + responseType + '\'' +
                ", max='" + max + '\'' +
                ", min='" + min + '\'' +
                ", prefill='" + prefill + '\'' +
                '}';
    }
}
