/*
 * Holds one country record read from JSON, and orders records by Name through both Comparable and
 * Comparator. Gson maps each field to the key given in its @SerializedName. Both comparisons cast
 * their arguments to Country2 and call compareTo on Name directly, so a null Name or an argument
 * of another type throws.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

final class Country2 implements Serializable, Comparable, Comparator {
    @SerializedName("Name")
     String Name;
    @SerializedName("Abbreviation")
     String Abbreviation;
    @SerializedName("ISO3")
     String ISO3;
    @SerializedName("CountryCode")
    private String CountryCode;
    @SerializedName("ISO3Code")
    private String ISO3Code;
    @SerializedName("RegionCode")
    private String RegionCode;
    @SerializedName("SubRegionCode")
    private String SubRegionCode;

    @Override
    public final int compare(Object first, Object second) {
        Country2 left = (Country2)first;
        Country2 right = (Country2)second;
        return left.Name.compareTo(right.Name);
    }

    @Override
    public final int compareTo(Object other) {
        Country2 that = (Country2)other;
        return this.Name.compareTo(that.Name);
    }

    @Override
    public final String toString() {
        // Labels the output Country, not Country2, and quotes every field, printing null as null.
        return "Country{Name='" + this.Name + "', Abbreviation='" + this.Abbreviation + "', ISO3='" + this.ISO3 + "', CountryCode='" + this.CountryCode + "', ISO3Code='" + this.ISO3Code + "', RegionCode='" + this.RegionCode + "', SubRegionCode='" + this.SubRegionCode + "'}";
    }
}
