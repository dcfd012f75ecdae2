/*
 * Carries an id and an expected string as a Gson-mapped value that can travel through Java
 * serialization or an Android Parcel. writeToParcel and the Parcel constructor, reached through
 * CREATOR, move the two strings in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class ExpectedValue implements Serializable, Parcelable {

    @SerializedName("id")
    String id;
    @SerializedName("expected")
    String expected;

    @Override
    public String toString() {
        return "Expected{" +
                "id='" + id + '\'' +
                ", expected='" + expected + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.expected);
    }

    public ExpectedValue() {
    }

    /**
     * Reads back in the order writeToParcel wrote them, id then expected; changing either order
     * alone swaps the two fields.
     */
    protected ExpectedValue(Parcel in) {
        this.id = in.readString();
        this.expected = in.readString();
    }

    public static final Parcelable.Creator<ExpectedValue> CREATOR = new Parcelable.Creator<ExpectedValue>() {
        @Override
        public ExpectedValue createFromParcel(Parcel source) {
            return new ExpectedValue(source);
        }

        @Override
        public ExpectedValue[] newArray(int size) {
            return new ExpectedValue[size];
        }
    };
}
