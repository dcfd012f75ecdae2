/*
 * Builds the question entries that make up a visa application, with one factory method for each
 * QuestionId. Each call returns a new ApplicationEntry in which the kind names the question, the
 * title is a fixed English prompt and the hint carries the caller's text.
 * TemporaryDeclarationViewModel uses the temporary visa builder when it rewrites an application.
 * TemporaryDeclarationFragment later reads that entry's hint back to restore its checkbox, so the
 * hint works as the stored answer.
 */
package app.core

import android.content.Context

/**
 * Callers put the answer into the hint. The temporary visa entry holds Yes when the box was ticked
 * and an empty string otherwise. The location entry takes only the first member of the country
 * pair. No method checks its text, so empty or arbitrary answers are stored exactly as given.
 */
object QuestionFactory {
    /* ... ETA type ... */
    @JvmStatic
    fun createEtaTypeQuestion(context: Context, travellerType: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.ETA_TYPE,
            title = "Select an ETA type",
            hint = travellerType
        )

    /* ... Applicant ... */
    @JvmStatic
    fun createApplicantQuestion(context: Context, applicant: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.IS_APPLICANT,
            title = "Are you the applicant?",
            hint = applicant
        )

    /* ... Location ... */
    @JvmStatic
    fun createLocationQuestion(context: Context, country: ValuePair): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.LOCATION,
            title = "I declare that the applicant is outside Australia and currently located in",
            hint = country.first
        )

    /* ... Temporary visa ... */
    @JvmStatic
    fun createTempVisaQuestion(context: Context, tempVisaText: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.TEMP_VISA,
            title = "As an applicant, I understand that if my visa ceases to be in effect and I do not hold another visa to remain in Australia at that time, I will be an unlawful non-citizen under the Migration Act 1958. As such, I will be expected to depart from Australia and be subjected to removal under the Migration Act 1958.",
            hint = tempVisaText
        )

    /* ... Criminal History ... */
    @JvmStatic
    fun createCriminalQuestion(context: Context, criminalText: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.CRIMINAL,
            title = "Has the applicant ever had a criminal conviction?",
            hint = criminalText
        )

    /* ... Address ... */
    @JvmStatic
    fun createAddressQuestion(context: Context, addressText: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.ADDRESS,
            title = "The applicant\u2019s contact details in Australia",
            hint = addressText
        )

    /* ... Domestic Violence Conviction ... */
    @JvmStatic
    fun createDvConvictionQuestion(context: Context, dvConvictionText: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.DV_CONVICTION,
            title = "Has the applicant ever been charged or convicted of a family or domestic violence offence or any similar related offence?",
            hint = dvConvictionText
        )

    /* ... Domestic Violence Order ... */
    @JvmStatic
    fun createDvOrderQuestion(context: Context, dvOrderText: String): ApplicationEntry =
        ApplicationEntry(
            kind = QuestionId.DV_ORDER,
            title = "Has the applicant ever been the subject of a domestic or family violence order, or any other order, of a tribunal or court or other similar authority, for the personal protection of another person?",
            hint = dvOrderText
        )
}
