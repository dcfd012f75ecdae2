/*
 * Gson-mapped description of one form section: its identifiers, title, footer and submit text, its
 * controls and notices, and optional selection, profile, table, question, signature and country
 * question parts. The class is Serializable, and isReview starts false.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class Section implements Serializable {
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
    @SerializedName("controls")
    List<Condition> controls;
    /**
     * Gson uses the no-arg constructor, so when the JSON omits notices this list stays empty
     * rather than null.
     */
    @SerializedName("notices")
    private List<Notice> notices = new ArrayList<>();
    @SerializedName("flowId")
    String flowId;
    @SerializedName("sectionID")
    String sectionID;
    @SerializedName("table")
    TableData table;
    @SerializedName("question")
    QuestionType question;
    @SerializedName("isReview")
    boolean isReview;
    @SerializedName("signature")
    Signature signature;

    @SerializedName("countryQuestion")
    CountryQuestion countryQuestion;

    public Section() {
        isReview = false;
    }

    public final String toString() {
        return "ParsedTemplate{screenID='" + screenID + '\'' + ", sectionTitle='" + sectionTitle + '\'' + ", selection=" + selection + ", profile=" + profile + ", flightInfoId='" + flightInfoId + '\'' + ", sectionFooter='" + sectionFooter + '\'' + ", submitText='" + submitText + '\'' + ", controls=" + controls + ", notices=" + notices + ", flowId='" + flowId + '\'' + ", sectionID='" + sectionID + '\'' + ", table=" + table + ", question=" + question + ", isReview=" + isReview + ", signature=" + signature + ", countryQuestion=" + countryQuestion + '}';
    }
}
