/*
 * Deserialized description of one screen: ids for the screen, section, flow and flight info,
 * display texts, and optional nested parts such as a selection, profile, table, question,
 * signature or country question. Each field is bound to the JSON key of its own name, and toString
 * prints all sixteen fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class ParsedTemplate implements Serializable {

    @SerializedName("screenID")
    String screenID;
    @SerializedName("sectionTitle")
    String sectionTitle;
    @SerializedName("selection")
    Selection selection;
    @SerializedName("profile")
    ProfileSummary profile;
    @SerializedName("flightInfoId")
    String flightInfoId;
    @SerializedName("sectionFooter")
    String sectionFooter;
    @SerializedName("submitText")
    String submitText;
    /**
     * Unlike notices, controls has no initializer, so it stays null unless deserialization or
     * other code assigns it.
     */
    @SerializedName("controls")
    List<Condition> controls;
    /**
     * The only private field; it starts as an empty list, and inside this class only toString
     * reads it.
     */
    @SerializedName("notices")
    private List<NoticeData> notices = new ArrayList<NoticeData>();
    @SerializedName("flowId")
    String flowId;
    @SerializedName("sectionID")
    String sectionID;
    @SerializedName("table")
    TableData table;
    @SerializedName("question")
    QuestionType question;
    /**
     * Defaults to false when the flag is never set.
     */
    @SerializedName("isReview")
    boolean isReview = false;
    @SerializedName("signature")
    Signature signature;
    @SerializedName("countryQuestion")
    CountryQuestion countryQuestion;

    @Override
    public String toString() {
        return "ParsedTemplate{" +
                "screenID='" + screenID + '\'' +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", selection=" + selection +
                ", profile=" + profile +
                ", flightInfoId='" + flightInfoId + '\'' +
                ", sectionFooter='" + sectionFooter + '\'' +
                ", submitText='" + submitText + '\'' +
                ", controls=" + controls +
                ", notices=" + notices +
                ", flowId='" + flowId + '\'' +
                ", sectionID='" + sectionID + '\'' +
                ", table=" + table +
                ", question=" + question +
                ", isReview=" + isReview +
                ", signature=" + signature +
                ", countryQuestion=" + countryQuestion +
                '}';
    }
}
