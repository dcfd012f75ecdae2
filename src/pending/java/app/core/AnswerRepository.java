/*
 * Declares saving of passenger info, value pairs and phone numbers, each reporting its outcome as
 * a boolean. It also declares boolean queries on an item looked up by its identifier string.
 */
package app.core;

public interface AnswerRepository {
    boolean savePassengerInfo(PassengerInfo passengerInfo);

    boolean saveValuePair(ValuePair valuePair);

    boolean savePhoneNumber(PhoneNumber phoneNumber, String preferredLanguage);

    boolean hasItem(String itemIdentifier);

    boolean removeItem(String itemIdentifier);

    boolean isItemRequired(String itemIdentifier);

    boolean isItemVisible(String itemIdentifier);

    boolean isItemEnabled(String itemIdentifier);

    boolean isItemSelected(String itemIdentifier);

    boolean isItemEditable(String itemIdentifier);

    boolean isItemValid(String itemIdentifier);
}
