package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.RM;
import app.core.TE;

/**
 * Maps an Application2 record into a VisaApplication, filling absent address and contact fields
 * with empty values.
 */
public final class QuestionMapper extends Mapper<Application2, VisaApplication> {

    private final Context context;

    @InjectMarker
    public QuestionMapper(Context context) {
        TE.a(context, "");
        this.context = context;
    }

    @Override
    public final VisaApplication map(Application2 application) {
        TE.a(application, "");
        long id = application.id;
        long profileId = application.applicationId;
        String profileReference = application.applicationNumber;
        List<ApplicationEntry> formAnswers = mapAnswers(application.question);
        Address3 settings = mapSettings(application.details);
        ContactModel destination = mapTarget(application.submission);
        Payment payment = application.payment;
        ApplicationType entryMode = application.type;
        TE.a(entryMode, "");
        // The stage is picked by position, so ApplicationType and ApplicationStage must list their
        // constants in the same order. A type past the end of ApplicationStage throws
        // ArrayIndexOutOfBoundsException.
        ApplicationStage formType = ApplicationStage.values()[entryMode.ordinal()];
        long submittedAt = application.completedOn;
        long lastModifiedAt = application.updatedOn;
        String carrierName = application.referenceCode;
        String serialNumber = application.notes;
        return new VisaApplication(id, profileId, profileReference, formAnswers, settings, destination, payment, formType, submittedAt, lastModifiedAt, carrierName, serialNumber);
    }

    private List<ApplicationEntry> mapAnswers(List<Question> answers) {
        TE.a(answers, "");
        Iterable<Question> questions = answers;
        TE.a(questions, "");
        // Presizes from the size when the input is a collection, else uses 10.
        int collectionSizeOrDefault = questions instanceof Collection ? ((Collection<?>) questions).size() : 10;
        Collection<ApplicationEntry> entries = new ArrayList<>(collectionSizeOrDefault);
        for (Question answer : questions) {
            QuestionId questionId = answer.questionId;
            String answerId = answer.answer;
            String responseStr = localizeAnswer(answer.response);
            entries.add(new ApplicationEntry(questionId, answerId, responseStr, null, 8, null));
        }
        return (List<ApplicationEntry>) entries;
    }


    /**
     * A null address or a null field becomes an empty string.
     */
    private static Address3 mapSettings(PostalAddress settings) {
        String line1 = settings != null ? settings.line1 : null;
        if (line1 == null) {
            line1 = "";
        }
        String city = settings != null ? settings.city : null;
        if (city == null) {
            city = "";
        }
        String state = settings != null ? settings.state : null;
        if (state == null) {
            state = "";
        }
        String postalCode = settings != null ? settings.postalCode : null;
        if (postalCode == null) {
            postalCode = "";
        }
        String country = settings != null ? settings.country : null;
        if (country == null) {
            country = "";
        }
        return new Address3(line1, city, state, postalCode, country, null, 32, null);
    }

    private ContactModel mapTarget(ContactDetails target) {
        String targetName;
        if (target != null) {
            targetName = target.contactName;
        } else {
            targetName = null;
        }
        if (targetName == null) {
            targetName = "";
        }
        PhoneNumber contactPhone;
        // A missing contact or a missing phone gets defaultPhone.
        if (target == null || (contactPhone = target.phone) == null) {
            contactPhone = defaultPhone();
        }
        return new ContactModel(targetName, contactPhone);
    }

    private PhoneNumber defaultPhone() {
        TE.e("", "");
        TE.e("", "");
        return new PhoneNumber("", "", null, null, 12, null);
    }

    /**
     * The second array must be at least as long as the first, or get throws. A duplicate key keeps
     * the later value. The resources are reread on every call.
     */
    private String localizeAnswer(List<String> tiers) {
        TE.a(tiers, "");
        Map map = new LinkedHashMap();
        String[] stringArray = context.getResources().getStringArray(2130903040);
        TE.e(stringArray, "");
        List<String> ranges = RM.bj(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903041);
        TE.e(stringArray2, "");
        List<String> legacy = RM.bj(stringArray2);
        // pair each entry of the first array with the entry at the same index of the second
        int index = 0;
        for (Object item : ranges) {
            // This is only true after the int counter overflows past Integer.MAX_VALUE.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String rawRange = (String) item;
            TE.e(rawRange, "");
            Object normalized = legacy.get(index);
            TE.e(normalized, "");
            map.put(rawRange, normalized);
            index++;
        }
        String answer = BiometricUtils.toAnswerKey(tiers);
        // A key with no entry in the table is returned unchanged.
        if (map.containsKey(answer)) {
            TE.a(map, "");
            answer = (String) MapUtils.requireValue(map, answer);
        }
        return answer;
    }

}
