/*
 * Converts a VisaApplication into an Application2 record, with a helper for each part. The public
 * map reads the traveller id and stage, maps the entries to questions, the payment address to a
 * postal address and the location contact to contact details, then builds the result. Missing
 * address or contact data becomes empty strings or a placeholder phone instead of failing. Each
 * question's answer passes through lookupCountryCode, which rebuilds a key-to-value table from two
 * string-array resources read through the injected Context.
 */
package app.core;

import android.content.Context;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TravelRecordMapper extends Mapper {
    /**
     * Used only to read the string-array resources in lookupCountryCode.
     */
    private final Context context;

    @Override
    public final Object map(Object input) {
        return map((VisaApplication) input);
    }

    public final Application2 map(VisaApplication visaApplication) {
        Intrinsics.checkNotNullParameter(visaApplication, "");
        long travellerId = visaApplication.getTravellerId();
        ApplicationStage applicationStage = visaApplication.getStage();
        Intrinsics.checkNotNullParameter(applicationStage, "");
        // The stage maps to a type by position, so the Nth stage constant becomes the Nth type
        // constant. Reordering either enum changes the result, and ApplicationType needs at least
        // as many constants as ApplicationStage.
        ApplicationType applicationType = ApplicationType.values()[applicationStage.ordinal()];
        List<Question> mapTravelers = mapTravelers(visaApplication.getEntries());
        PostalAddress mapAddress = mapAddress(visaApplication.getPayment());
        ContactDetails mapContact = mapContact(visaApplication.getLocation());

        Application2 visaApplication2 = new Application2(travellerId, applicationType, mapTravelers, mapAddress, mapContact, visaApplication.getSubmission(),  visaApplication.getReferenceNumber());
        // The id is not a constructor argument, so it is copied onto the finished record
        // afterwards.
        visaApplication2.id = visaApplication.getId();
        return visaApplication2;
    }

    private List<Question> mapTravelers(List<ApplicationEntry> list) {
        Intrinsics.checkNotNullParameter(list, "");
        Iterable<ApplicationEntry> iterable = list;
        Intrinsics.checkNotNullParameter(iterable, "");
        // A List is always a Collection, so the capacity equals the entry count.
        int initialCapacity = iterable instanceof Collection ? ((Collection) iterable).size() : 10;
        Collection<Question> arrayList = new ArrayList<>(initialCapacity);
        for (ApplicationEntry visaEntry : iterable) {
            QuestionId questionId = visaEntry.getKind();
            String content = visaEntry.getTitle();
            // The hint becomes a one-element answer list, translated when it matches a key.
            List<String> response = lookupCountryCode(visaEntry.getHint());
            arrayList.add(new Question(questionId, content, response));
        }
        return (List<Question>) arrayList;
    }

    private PostalAddress mapAddress(Address3 address) {
        String line1 = address != null ? address.line1 : null;
        String city = address != null ? address.city : null;
        String state = address != null ? address.state : null;
        String postalCode = address != null ? address.postalCode : null;
        String country;
        // Only the country falls back to an empty string; the other fields stay null when the
        // address or the field is absent.
        if (address == null || (country = address.country) == null) {
            country = "";
            Intrinsics.checkNotNullExpressionValue("", "");
        }
        String countryCode = address != null ? address.countryCode : null;
        return new PostalAddress(line1, city, state, postalCode, country, countryCode);
    }

    private ContactDetails mapContact(ContactModel contactModel) {
        String name = contactModel != null ? contactModel.name : null;
        // A missing contact or name gives an empty name, and a missing phone gives the placeholder
        // from defaultPhone.
        if (name == null) {
            name = "";
        }
        PhoneNumber phone = contactModel != null ? contactModel.phone : null;
        if (phone == null) {
            phone = defaultPhone();
        }
        Intrinsics.checkNotNullExpressionValue("", "");
        return new ContactDetails(name, phone, "");
    }

    private PhoneNumber defaultPhone() {
        Intrinsics.checkNotNullExpressionValue("", "");
        Intrinsics.checkNotNullExpressionValue("", "");
        return new PhoneNumber("", "", PhoneType.HOME, null);
    }

    private List<String> lookupCountryCode(String str) {
        Intrinsics.checkNotNullParameter(str, "");
        Map<String, String> map = new LinkedHashMap<>();
        // Keys and values come from two separate resources and are paired by position.
        String[] stringArray = context.getResources().getStringArray(2130903041);
        Intrinsics.checkNotNullExpressionValue(stringArray, "");
        List<String> asMutableList = ArraysKt.asList(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903040);
        Intrinsics.checkNotNullExpressionValue(stringArray2, "");
        List<String> asMutableList2 = ArraysKt.asList(stringArray2);
        int i = 0;
        for (String key : asMutableList) {
            int nextIndex = i + 1;
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Intrinsics.checkNotNullExpressionValue(key, "");
            // Because pairing is by index, the value array must be at least as long as the key
            // array.
            String mappedValue = asMutableList2.get(i);
            Intrinsics.checkNotNullExpressionValue(mappedValue, "");
            // A repeated key keeps the value from its last occurrence, since put overwrites.
            map.put(key, mappedValue);
            i = nextIndex;
        }
        String value = str;
        // An unmatched hint passes through unchanged; a hint equal to the third key returns the
        // third value.
        if (map.containsKey(str)) {
            Intrinsics.checkNotNullParameter(map, "");
            value = MapsKt.getValue(map, str);
        }
        List<String> singletonList = Collections.singletonList(value);
        Intrinsics.checkNotNullExpressionValue(singletonList, "");
        return singletonList;
    }

    @Inject
    public TravelRecordMapper(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        this.context = context;
    }
}
