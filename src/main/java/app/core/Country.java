/*
 * Holds one country record parsed from JSON by Gson, whose serialized names match the capitalized
 * keys. Both orderings compare only Name, so a sorted list of these records is in name order.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

final class Country implements Serializable, Comparable, Comparator {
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
    @SerializedName("Name")
    String Name;

    Country() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Country first = ((Country) lhs);
        Country second = ((Country) rhs);
        return first.Name.compareTo(second.Name);
    }

    @Override
    public final int compareTo(Object o) {
        Country com = ((Country) o);
        return this.Name.compareTo(com.Name);
    }

    @Override
    public final String toString() {
        // The four private code fields are filled only through Gson and are read nowhere else in
        // this class but here.
        return "Country{Name='" + Name + '\'' + ", Abbreviation='" + Abbreviation + '\'' + ", ISO3='" + ISO3 + '\'' + ", CountryCode='" + CountryCode + '\'' + ", ISO3Code='" + ISO3Code + '\'' + ", RegionCode='" + RegionCode + '\'' + ", SubRegionCode='" + SubRegionCode + '\'' + '}';
    }
}
