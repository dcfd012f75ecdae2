/*
 * Value type with final fields pairing a name with a phone number, either of which may be null,
 * with value-based equality, hashing and text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ContactModel {
  public final String name;
  public final PhoneNumber phone;

    public ContactModel(String name, PhoneNumber phone) {
        this.name = name;
        this.phone = phone;
    }

  public final String toString() {
    return "ContactModel(name=" + name + ", phone=" + phone + ")";
  }

  public final int hashCode() {
    String str = name;
    int i = 0;
    // The hash is 31 times the name hash plus the phone hash, with null counting as 0, so a null
    // name and a null phone give 0.
    int hashCode = (str != null ? str.hashCode() : 0) * 31;
    PhoneNumber phoneNumber = phone;
    if (phoneNumber != null) {
      i = phoneNumber.hashCode();
    }
    return hashCode + i;
  }

  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof ContactModel) {
        ContactModel contactModel = (ContactModel) obj;
         // The comparison tolerates nulls, so two contacts with null names and equal phones are
         // equal.
         if (Intrinsics.areEqual(name, contactModel.name)) {
           if (Intrinsics.areEqual(phone, contactModel.phone)) {
             return true;
           }
        }
        return false;
      }
      return false;
    }
    return true;
  }
}
