/*
 * Base activity for the enrolment screens: it applies the selected language to its context, reads
 * a profile id from the launch intent, and offers an exit confirmation dialog. Android calls
 * attachBaseContext before onCreate, so the locale wrapper is in place before profileId is read.
 * The static finishWithProfile closes the task's activities and, when a profile id was supplied,
 * clears the history table before it returns.
 */
package app.core

import aero.sita.sif.resource.SIFResources

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.activity.ComponentActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.Locale

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class BaseEnrolmentActivity : ComponentActivity() {
    /**
     * Stays -1 when the intent has no "arg_profile_id" extra, and finishWithProfile skips the
     * history delete in that case.
     */
    @JvmField
    var profileId: Long = -1L

    companion object {

        @JvmStatic
        fun clearState() {
           }

       @JvmStatic
       fun finishWithProfile(activity: BaseEnrolmentActivity) {
            activity.finishAffinity()

            // Blocks the calling thread until the database work is done
            if (activity.profileId != -1L)
                runBlocking(EmptyCoroutineContext) {
                    // The delete runs on the IO dispatcher while runBlocking waits, so the caller
                    // continues only after the delete has finished.
                    withContext(Dispatchers.IO) {
                        ProfileDatabaseProvider.getDatabase().historyTable().deleteAll()
                    }
                }
        }
    }

    fun showExitDialog() {
        showAlertDialog(
            title = LanguageManager.getString(SIFResources.EXIT_IDENTITY_ENROLMENT_PROCESS_TITLE),
            message = LanguageManager.getString(SIFResources.EXIT_IDENTITY_ENROLMENT_PROCESS_DESC),
            positiveButtonText = LanguageManager.getString(SIFResources.EXIT_IDENTITY_ENROLMENT_PROCESS_PRIMARY),
            positiveButtonCallback = RetryDialogListener(this),
            negativeButtonText = LanguageManager.getString(SIFResources.EXIT_IDENTITY_ENROLMENT_PROCESS_SECONDARY),
            negativeButtonCallback = ResetDialogListener()
        )
    }

    override fun attachBaseContext(base: Context) {

        // If wrapping the context with the selected locale throws, the plain base context is
        // attached instead so the activity can still start.
        try {
            super.attachBaseContext(
                LocaleContextWrapper.withLocale(
                    base,
                    Locale(LanguageManager.selectedLanguage)
                )
            )
        } catch (error: Exception) {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profileId = intent.getLongExtra("arg_profile_id", -1L)
    }

    private fun showAlertDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        positiveButtonCallback: DialogInterface.OnClickListener?,
        negativeButtonText: String? = null,
        negativeButtonCallback: DialogInterface.OnClickListener? = null
    ) {
        MaterialAlertDialogBuilder(
            this
        )
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveButtonCallback)
            .also {
                // The negative button is added only when its text is given; otherwise the dialog
                // shows just the positive button.
                if (negativeButtonText != null) it.setNegativeButton(
                    negativeButtonText,
                    negativeButtonCallback
                )
            }
            .show()
    }

}
