/*
 * Converts an Application2 into a VisaApplication, copying ids, text and timestamps across and
 * turning nested parts into their target types. Each question becomes an ApplicationEntry whose
 * response text is its first response, translated through a table built from two string-array
 * resources. Missing address or contact parts become empty strings and a placeholder phone. The
 * Context given at injection supplies those resources.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Inject;

public final class QuestionMapper extends Mapper<Application2, VisaApplication> {

    private final Context context;

    @Inject
    public QuestionMapper(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        this.context = context;
    }

    @Override
    public final VisaApplication map(Application2 application) {
        Intrinsics.checkNotNullParameter(application, "");
        long id = application.id;
        long profileId = application.applicationId;
        String profileReference = application.applicationNumber;
        List<ApplicationEntry> formAnswers = mapAnswers(application.question);
        Address3 settings = mapSettings(application.details);
        ContactModel destination = mapTarget(application.submission);
        Payment payment = application.payment;
        ApplicationType entryMode = application.type;
        Intrinsics.checkNotNullParameter(entryMode, "");
        // Converts by position, so both enums must list their constants in matching order. The
        // third ApplicationType constant, ordinal 2, becomes the third ApplicationStage constant,
        // and an ordinal past the end of ApplicationStage throws ArrayIndexOutOfBoundsException.
        ApplicationStage formType = ApplicationStage.values()[entryMode.ordinal()];
        long submittedAt = application.completedOn;
        long lastModifiedAt = application.updatedOn;
        String carrierName = application.referenceCode;
        String serialNumber = application.notes;
        return new VisaApplication(id, profileId, profileReference, formAnswers, settings, destination, payment, formType, submittedAt, lastModifiedAt, carrierName, serialNumber);
    }

    private List<ApplicationEntry> mapAnswers(List<Question> answers) {
        Intrinsics.checkNotNullParameter(answers, "");
        Iterable<Question> questions = answers;
        Intrinsics.checkNotNullParameter(questions, "");
        // Sizes the list to the input's element count, or to 10 when the input is not a
        // Collection.
        int collectionSizeOrDefault = questions instanceof Collection ? ((Collection<?>) questions).size() : 10;
        Collection<ApplicationEntry> entries = new ArrayList<>(collectionSizeOrDefault);
        for (Question answer : questions) {
            QuestionId questionId = answer.getQuestionId();
            String answerId = answer.getAnswer();
            String responseStr = localizeAnswer(answer.getResponse());
            // The fourth ApplicationEntry argument is always null here.
            entries.add(new ApplicationEntry(questionId, answerId, responseStr, null));
        }
        return (List<ApplicationEntry>) entries;
    }


    /**
     * Accepts a null address or null fields and replaces each missing value with an empty string;
     * the sixth Address3 argument is always empty.
     */
    private static Address3 mapSettings(PostalAddress settings) {
        String line1 = settings != null ? settings.getLine1() : null;
        if (line1 == null) {
            line1 = "";
        }
        String city = settings != null ? settings.getCity() : null;
        if (city == null) {
            city = "";
        }
        String state = settings != null ? settings.getState() : null;
        if (state == null) {
            state = "";
        }
        String postalCode = settings != null ? settings.getPostalCode() : null;
        if (postalCode == null) {
            postalCode = "";
        }
        String country = settings != null ? settings.getCountry() : null;
        if (country == null) {
            country = "";
        }
        return new Address3(line1, city, state, postalCode, country, "");
    }

    private ContactModel mapTarget(ContactDetails target) {
        String targetName;
        if (target != null) {
            targetName = target.getContactName();
        } else {
            targetName = null;
        }
        if (targetName == null) {
            targetName = "";
        }
        PhoneNumber contactPhone;
        // Falls back to the placeholder phone when either the contact or its phone is absent,
        // while the name falls back to an empty string on its own.
        if (target == null || (contactPhone = target.getPhone()) == null) {
            contactPhone = defaultPhone();
        }
        return new ContactModel(targetName, contactPhone);
    }

    private PhoneNumber defaultPhone() {
        Intrinsics.checkNotNullExpressionValue("", "");
        Intrinsics.checkNotNullExpressionValue("", "");
        // The placeholder phone has empty strings, HOME type and a null fourth argument.
        return new PhoneNumber("", "", PhoneType.HOME, null);
    }

    /**
     * The translation table is rebuilt from resources on every call, which means once per
     * question.
     */
    private String localizeAnswer(List<String> tiers) {
        Intrinsics.checkNotNullParameter(tiers, "");
        Map<String, String> map = new LinkedHashMap<>();
        String[] stringArray = context.getResources().getStringArray(2130903040);
        Intrinsics.checkNotNullExpressionValue(stringArray, "");
        List<String> ranges = ArraysKt.asList(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903041);
        Intrinsics.checkNotNullExpressionValue(stringArray2, "");
        List<String> legacy = ArraysKt.asList(stringArray2);
        // pair each entry of the first array with the entry at the same index of the second
        int index = 0;
        // Keys come from the first array and values from the second. The second array must be at
        // least as long as the first, or legacy.get throws IndexOutOfBoundsException. A repeated
        // key keeps the value of its last occurrence.
        for (String rawRange : ranges) {
            // Guards the int index against overflow past Integer.MAX_VALUE entries.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Intrinsics.checkNotNullExpressionValue(rawRange, "");
            String normalized = legacy.get(index);
            Intrinsics.checkNotNullExpressionValue(normalized, "");
            map.put(rawRange, normalized);
            index++;
        }
        if (tiers.isEmpty()) {
            return "";
        }
        // Only the first response is used. If it equals the first array's entry at index 3, for
        // example, it becomes the second array's entry at index 3; otherwise it is returned
        // unchanged.
        String answer = CollectionsKt.first(tiers);
        if (map.containsKey(answer)) {
            Intrinsics.checkNotNullParameter(map, "");
            answer = MapsKt.getValue(map, answer);
        }
        return answer;
    }

}
