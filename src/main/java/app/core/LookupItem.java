/*
 * Serializable lookup entry that Gson fills from JSON keys matching its field names: a code, a
 * display name and an optional list of key values.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class LookupItem implements Serializable {
	static final long serialVersionUID = 1203327539129037373L;

	@SerializedName("keyvalues")
	List<String> keyvalues;

	@SerializedName("item")
	String item;

	@SerializedName("name")
	String name;

	/**
	 * Only code and name are set here, so keyvalues stays null unless filled by deserialization.
	 */
	public LookupItem(String code, String description) {
		this.item = code;
		this.name = description;
	}

	@Override
	public String toString() {
		return "Item{" +
				"item='" + item + '\'' +
				", name='" + name + '\'' +
				", keyvalues=" + keyvalues +
				'}';
	}
}
