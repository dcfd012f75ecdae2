/*
 * Gathers everything held about one traveller: documents, personal info, applications, snapshots
 * and face data. Its computed properties read from these lists.
 */
package app.core

import android.graphics.Bitmap
import java.io.Serializable

class TravellerRecord : Serializable {
    @JvmField
    var traveller: Note? = null
    @JvmField
    var travelDocument: List<IdDocument>? = null
    @JvmField
    var personalInfo: PersonalInfo? = null
    @JvmField
    var application: List<Application2>? = null
    @JvmField
    var profileSnapshots: List<ProfileSnapshot>? = null
    /**
     * Uses only the first travel document, and is null when the list is null or empty.
     */
    val documentNumber: String?
        get() = travelDocument?.firstOrNull()?.formatName()
    /**
     * Builds the text from the first document's issuedOn.
     */
    val dateOfBirthText: String?
        get() = travelDocument?.firstOrNull()?.let {
            "Date of Birth: ${DateAndFlagUtils.reformatDate(it.issuedOn)}"
        }
    val documentPhoto: Bitmap?
        get() = travelDocument?.firstOrNull()?.decodePhoto()
    val firstTravelDocument: IdDocument?
        get() = travelDocument?.firstOrNull()
    /**
     * Keeps only the documents whose verified flag is false.
     */
    val validTravelDocuments: List<IdDocument>?
        get() = travelDocument?.filter { !it.verified }
    /**
     * Finds the first application whose completedOn is still 0, the value the short Application2
     * constructor sets.
     */
    val unsubmittedApplication: Application2?
        get() = application?.firstOrNull { it.completedOn == 0L }
    /**
     * Returns null when biometrics is null or no capture is selected.
     */
    val biometricId: String?
        get() = biometrics?.selectFaceCapture()?.imageUrl
    @JvmField
    var biometrics: List<FaceCapture>? = null
    @JvmField
    var faceVerification: List<FaceVerification>? = null
}
