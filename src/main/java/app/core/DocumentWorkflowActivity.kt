/*
 * Runs an enrolment flow by chaining screens through four activity-result launchers. onCreate
 * picks the first screen from the workflow extra, and each launcher's callback picks the next
 * screen from the result code. The profile path runs document intro, then document confirmation,
 * then either profile registration alone or face capture, face intro and registration. The travel
 * document path stops after confirmation, and the face path starts at capture. Every screen gets
 * the shared profileId, while workflow, documentType and isProfileOnly are set once in onCreate
 * and read by later callbacks; any result code a callback doesn't match is ignored.
 */
package app.core

import aero.sita.sif.profile.ui.Workflow
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import app.core.ValidationRule.AgeCalculator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class DocumentWorkflowActivity : BaseEnrolmentActivity() {
    /**
     * onCreate assigns these before any screen is launched, so every callback can read them
     * without a lateinit failure.
     */
    private lateinit var workflow: Workflow
    private lateinit var documentType: TravelDocumentType
    private var isProfileOnly = false

    /**
     * Launched for the document intro:
     * Result OK -> confirm the scanned document
     * Result Canceled -> finish the activity
     */
    private val documentIntroLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> launchBarcodeConfirm(this)
                // Cancelling at the intro ends this activity without setting a result.
                Activity.RESULT_CANCELED -> finish()
            }
        }

    /**
     * Launched for the document confirmation:
     * Result OK -> profile workflow: register the profile if profile only or too young, else face capture;
     *              travel document workflow: finish; other workflows: show the exit dialog
     * Result Canceled -> go back to the document intro
     * Result first user -> finish with that result
     */
    private val confirmBarcodeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    when (workflow) {
                        Workflow.PROFILE -> {
                            // If calculateAge gives null, age becomes Int.MAX_VALUE and passes the
                            // age check. For example, with no birth date extra and isProfileOnly
                            // false, the flow goes on to face capture.
                            val age = AgeCalculator.calculateAge(
                                result.data?.getStringExtra("arg_travel_document_date_of_birth")
                            )?.toInt() ?: Int.MAX_VALUE
                            // Thresholds are loaded for this age and the session count is reset on
                            // every confirmed profile document, before either branch below runs.
                            VerificationThresholds.loadThresholds(age)
                            VerificationThresholds.resetSessionCount()

                            // The first two branches both register the profile and finish,
                            // skipping face capture. For example, with a minimum of 12 and age 11,
                            // isOldEnough is false and the profile is registered without a face.
                            when {
                                // travel document only profile
                                isProfileOnly -> launchProfileRegister(this)
                                // below the minimum face capture age
                                age.isOldEnough().not() -> launchProfileRegister(this)
                                else -> launchFaceCapture(isRetake = false)
                            }
                        }

                        // finishAffinity closes this activity together with the activities below
                        // it in the task that share its affinity.
                        Workflow.TRAVEL_DOCUMENT -> finishAffinity()
                        else -> showExitDialog()
                    }
                }

                // Cancelling confirmation relaunches the intro with the same profileId and
                // documentType, so the document can be scanned again.
                Activity.RESULT_CANCELED -> openDocumentIntro(this)
                // RESULT_FIRST_USER is passed back unchanged to whatever started this activity.
                Activity.RESULT_FIRST_USER -> {
                    setResult(Activity.RESULT_FIRST_USER)
                    finish()
                }
            }
        }


    /**
     * Result OK -> launch the face intro
     * Result Canceled -> show the exit dialog
     */
    private val faceCaptureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> launchFaceIntro(this)
                Activity.RESULT_CANCELED -> showExitDialog()
            }
        }

    /**
     * Result OK -> register the profile (profile workflow) or finish
     * Result Canceled -> retake the face capture
     */
    private val faceIntroLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    when (workflow) {
                        Workflow.PROFILE -> launchProfileRegister(this)
                        else -> finishAffinity()

                    }
                }

                Activity.RESULT_CANCELED -> launchFaceRetake(this)
            }
        }

    /**
     * Back never leaves directly; every press opens the exit dialog instead.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a missing extra falls back to PROFILE. Workflow.valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        workflow =
            Workflow.valueOf(intent.getStringExtra("arg_work_flow_name") ?: Workflow.PROFILE.name)
        isProfileOnly = intent.getBooleanExtra("arg_is_travel_document_only_profile", false)
        // A missing extra gives PASSPORT.
        documentType = intent.getSerializableExtra("arg_document_type") as TravelDocumentType?
            ?: TravelDocumentType.PASSPORT
        when (workflow) {
            Workflow.PROFILE -> {
                // Create an empty profile record, then start the document intro
                runBlocking(EmptyCoroutineContext) {
                    withContext(Dispatchers.IO) {
                        profileId = ProfileDatabaseProvider.getDatabase().historyTable().insert(SyncRecord())
                    }
                    // When the insert returns -1, no screen is launched from here.
                    if (profileId != -1L) {
                        launchDocumentIntro()
                    }
                }
            }

            Workflow.TRAVEL_DOCUMENT -> {
                // Only visa and barcode documents take profileId from the intent, with -1 when it
                // is absent; other types leave profileId as it is.
                when (documentType) {
                    TravelDocumentType.VISA, TravelDocumentType.BARCODE -> profileId =
                        intent.getLongExtra("arg_profile_id", -1L)

                    else -> {}
                }
                launchDocumentIntro()
                return
            }

            Workflow.FACE -> {
                launchFaceCapture(isRetake = false)
                return
            }

            else -> {}

        }
    }

    private fun launchDocumentIntro() {
        // BARCODE documents open the review activity and all other types open the capture
        // activity. If the chosen class is null, a toast is shown and the return leaves the
        // function without launching anything.
        val intent = (when (documentType) {
            TravelDocumentType.BARCODE -> SitaSDK.documentModule.introCustomisation.reviewActivity
            else -> SitaSDK.documentModule.introCustomisation.captureActivity
        }?.let {
            Intent(this, it)
        } ?: run {
            Toast.makeText(this, "Need to implement scanBarcodeIntroClass", Toast.LENGTH_LONG).show()
            return
        })
            .apply {
                putExtra("arg_profile_id", profileId)
                putExtra("arg_document_type", documentType)
            }
        documentIntroLauncher.launch(intent)
    }

    /**
     * Whichever activity is passed supplies the extras, but the result always comes back to this
     * instance's faceIntroLauncher.
     */
    fun launchFaceIntro(activity: DocumentWorkflowActivity) {
        val intent = Intent(activity, SitaSDK.faceModule.introCustomisation.captureClass)
        intent.putExtra("arg_profile_id", activity.profileId)
        intent.putExtra("arg_work_flow_name", activity.workflow.name)
        faceIntroLauncher.launch(intent)
    }

    /**
     * isRetake is false for the first capture and true when it is relaunched after the face intro
     * is cancelled.
     */
    private fun launchFaceCapture(isRetake: Boolean) {
        faceCaptureLauncher.launch(Intent(this, SitaSDK.faceModule.introCustomisation.activityClass).apply {
            putExtra("arg_profile_id", profileId)
            putExtra("arg_is_retake", isRetake)
        })
    }

    companion object {
        // check age against the configured minimum face capture age
        fun Int.isOldEnough(): Boolean {
            // The as Int cast throws ClassCastException if the stored value is not an Int.
            val minAge =
                JsonStore.get(ConfigKey2.FACE_CAPTURE_MIN_AGE) as Int
            return this >= minAge
        }

        /**
         * BARCODE documents go to finishActivity and other types go to flowActivity. A null class
         * is handled as in launchDocumentIntro, and the travel document id is always sent as -1.
         */
        fun launchBarcodeConfirm(activity: DocumentWorkflowActivity) {
            val intent = (when (activity.documentType) {
                TravelDocumentType.BARCODE -> SitaSDK.documentModule.introCustomisation.finishActivity
                else -> SitaSDK.documentModule.introCustomisation.flowActivity
            }?.let {
                Intent(activity, it)
            } ?: run {
                Toast.makeText(activity, "Need to implement confirmBarcodeClass", Toast.LENGTH_LONG).show()
                return
            })
                .apply {
                    putExtra("arg_profile_id", activity.profileId)
                    putExtra("arg_travel_document_id", -1L)
                    putExtra("arg_document_type", activity.documentType)
                }
            activity.confirmBarcodeLauncher.launch(intent)
        }


        /**
         * Opens the document intro again.
         */
        fun openDocumentIntro(activity: DocumentWorkflowActivity) {
            activity.launchDocumentIntro()
        }

        fun launchFaceRetake(activity: DocumentWorkflowActivity) {
            activity.launchFaceCapture(isRetake = true)
        }

        /**
         * startActivity is used instead of a launcher, and this activity finishes straight away,
         * so no result from registration comes back to this flow.
         */
        fun launchProfileRegister(activity: DocumentWorkflowActivity) {
            Intent(activity, SitaSDK.profileRegisterClass).apply {
                putExtra("arg_profile_id", activity.profileId)
            }.let {
                activity.startActivity(it)
            }
            activity.finish()
        }
    }
}
