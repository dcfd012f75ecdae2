/*
 * Holds a country question: its id, display value, label for the add row and whether several
 * countries may be picked. Gson fills it from the JSON keys, and it can also travel between
 * Android components as a Parcelable through CREATOR and writeToParcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class CountryQuestion implements Serializable, Parcelable {
    @SerializedName("id")
    String id;
    @SerializedName("value")
    String value;
    @SerializedName("addRowLabel")
    String addRowLabel;
    @SerializedName("isMultipleSelectionType")
    boolean isMultipleSelectionType;

    /**
     * Read order must match writeToParcel: id, value, addRowLabel, isMultipleSelectionType.
     */
    protected CountryQuestion(Parcel in) {
        id = in.readString();
        value = in.readString();
        addRowLabel = in.readString();
        // The boolean travels as a single byte, and any non-zero byte reads back as true.
        isMultipleSelectionType = in.readByte() != 0;
    }

    public CountryQuestion() {
    }

    public static final Creator<CountryQuestion> CREATOR = new Creator<CountryQuestion>() {
        @Override
        public CountryQuestion createFromParcel(Parcel in) {
            return new CountryQuestion(in);
        }

        @Override
        public CountryQuestion[] newArray(int size) {
            return new CountryQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // isMultipleSelectionType is left out of this text.
        return "CountryQuestionType{" +
                "addRowLabel='" + addRowLabel + '\'' +
                ", id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
        dest.writeString(addRowLabel);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (isMultipleSelectionType ? 1 : 0));
    }
}
