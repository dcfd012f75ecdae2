/*
 * Shows the progress and outcome of submitting stored applications whose ids arrive in the
 * launching intent, and drives their submission through a SubmissionManager view model. onCreate
 * wires the list adapter and observers, then loadApplications either queues the matching items and
 * hands an IP address lookup to a QueueListener, or, when the intent asks for the last step, shows
 * them as failed and waiting for a retry. Per-item results update adapter rows, while the overall
 * status switches the screen between submitting, failed and received layouts. The form's button
 * calls refreshSubmissionState to retry or leave, and a completed run may ask for notification
 * permission before requesting an in-app review.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.core.AgentFormListener
import app.core.AgentFormView
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.ItemRecord
import app.core.CollectApplications
import app.core.ScreenName
import app.core.DelayedRunner
import app.core.ErrorReporter
import app.core.InAppReviewHelper
import app.core.IpRepository
import app.core.PersonalInfoListAdapter
import app.core.PagedState
import app.core.PassengerEligibilityCheck
import app.core.PermissionUtil2
import app.core.Preferences
import app.core.QueueListener
import app.core.ServerClock
import app.core.SubmissionManager
import app.core.SubmitExitClickListener
import app.core.PassportNavigator
import androidx.lifecycle.map
import kotlinx.coroutines.launch

class SubmitActivity : AutoInjectActivity(), AgentFormListener {

    /**
     * Both builders store the ids as a LongArray under the key onCreate reads. createIntent passes
     * false, so the activity starts in the submitting flow rather than the failed-and-retry flow.
     */
    companion object SubmitIntents {
        fun createIntent(context: Context, appIds: List<Long>): Intent = createIntentWithSteps(context, appIds, false)

        fun createIntentWithSteps(context: Context, appIds: List<Long>, showAllSteps: Boolean): Intent {
            return Intent(context, SubmitActivity::class.java).apply {
                putExtra("arg_submission_application_ids", appIds.toLongArray())
                putExtra("app-load_last_step", showAllSteps)
            }
        }
    }

    /**
     * Created on first access from the injected factory and scoped to this activity, so it
     * survives configuration changes.
     */
    private val viewModel: SubmissionManager by viewModels { viewModelFactory }
    /**
     * Looked up inside the form view on first use, so it must not be read before setContentView
     * has run.
     */
    private val submitButton: Button by lazy {
        findViewById<AgentFormView>(R.id.form).findViewById<Button>(R.id.submit)
    }
    private lateinit var adapter: PersonalInfoListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit)
        adapter = PersonalInfoListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageButton>(R.id.back).setOnClickListener(SubmitExitClickListener(this))
        // A missing extra gives null, which skips both observers below, leaving only the
        // empty-state layout.
        val appIds = intent.getLongArrayExtra("arg_submission_application_ids")?.toList()
        if (appIds != null) {
            viewModel.submitResultsView.observe(this) {
                onApplicationUpdated(it)
            }
            viewModel.statusResultsView.observe(this) {
                // A complete status shows the received layout. An incomplete one shows the failed
                // layout only when currentPage is not 0, so an incomplete status on page 0 leaves
                // the submitting layout in place.
                if (it.isComplete) {
                    showReceivedState()
                    if (viewModel.isTestMode) {
                        viewModel.localSource.cleanUp()
                    }
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices go straight to the review prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // A false result means a permission request is pending, and
                        // onRequestPermissionsResult continues the flow with the same request
                        // code.
                        if (requestPostNotifications("android.permission.POST_NOTIFICATIONS", 20002)
                        ) launchNotificationSetup(this)
                    } else {
                        launchNotificationSetup(this)
                    }
                } else if (it.currentPage != 0) {
                    showFailedState()
                }
            }
            loadApplications(appIds)
        } else {
            loadApplications(emptyList())
        }
        // Routes the form's callbacks, such as refreshSubmissionState, to this activity.
        findViewById<AgentFormView>(R.id.form).setListener(this)
    }

    /**
     * Clears the hub's selection, then finishAffinity closes this activity together with those
     * below it that share its affinity.
     */
    fun exitApp() {
        PassportNavigator.hub.clearSelection()
        finishAffinity()
    }

    private fun loadApplications(appIds: List<Long>) {
        // The last-step flag opens the screen in the failed state with a RETRY button instead of
        // submitting straight away.
        if (intent.getBooleanExtra("app-load_last_step", false)) {
            showFailedState()
            showEmptyState(appIds)
            if (appIds.isNotEmpty()) {
                viewModel.localSource.getAllTravellers().map(CollectApplications(viewModel, appIds)).observe(this) { items ->
                    items.forEach { it.hidden = false }
                    adapter.setItems(items)
                    DelayedRunner.postDefault {
                        viewModel.statusResults.value = PagedState(items, totalCount = items.size)
                    }
                }
            }
        } else {
            showSubmittingState()
            showEmptyState(appIds)
            if (appIds.isNotEmpty()) {
                viewModel.localSource.getAllTravellers().map(CollectApplications(viewModel, appIds)).observe(this) { items ->
                    adapter.setItems(items)
                    DelayedRunner.postDefault {
                        viewModel.statusResults.value = PagedState(items)
                        // Clearing first means a new emission from the travellers source replaces
                        // the queue instead of appending duplicates.
                        viewModel.pendingQueue.clear()
                        viewModel.pendingQueue.addAll(items)
                        // Observing with ProcessLifecycleOwner keeps the QueueListener active for
                        // the app process, even after this activity is destroyed.
                        IpRepository.fetchIpAddress().observe(
                            ProcessLifecycleOwner.get(),
                            QueueListener(viewModel)
                        )
                    }
                }
            }
        }
    }

    private fun showSubmittingState() {
        findViewById<TextView>(R.id.title).text = "Submitting application(s)"
        findViewById<TextView>(R.id.message).text = "The following Australian ETA application is being submitted. Please do not close the application."
        findViewById<View>(R.id.progressbar).visibility = View.VISIBLE
        findViewById<View>(R.id.back).visibility = View.INVISIBLE
        findViewById<View>(R.id.icon).visibility = View.GONE
        findViewById<View>(R.id.form).visibility = View.GONE
        dispatchOrDefer(ScreenName.APPLICATION_SUBMISSION)
    }

    private fun showFailedState() {
        findViewById<TextView>(R.id.title).text = "Application(s)\nsubmission failed"
        findViewById<TextView>(R.id.message).text = "There was a problem submitting your application(s), please retry."
        findViewById<View>(R.id.progressbar).visibility = View.GONE
        // In test mode the back button stays hidden even on failure.
        findViewById<View>(R.id.back).visibility = if (viewModel.isTestMode) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.icon).visibility = View.VISIBLE
        submitButton.text = "RETRY"
        findViewById<View>(R.id.form).visibility = View.VISIBLE
        dispatchOrDefer(ScreenName.APPLICATION_SUBMISSION_FAILED)
    }

    private fun showReceivedState() {
        findViewById<TextView>(R.id.title).text = "Application(s) received"
        findViewById<TextView>(R.id.message).text = "The application(s) have been submitted. The ETA outcome notification(s) will be sent to the applicant’s nominated email address within 72 hours."
        findViewById<View>(R.id.progressbar).visibility = View.GONE
        findViewById<View>(R.id.back).visibility = View.INVISIBLE
        findViewById<View>(R.id.icon).visibility = View.VISIBLE
        submitButton.text = "Done"
        findViewById<View>(R.id.form).visibility = View.VISIBLE
        dispatchOrDefer(ScreenName.APPLICATION_RECEIVED)
    }

    /**
     * Retries unless the status is complete or has an empty item list, and otherwise exits. A null
     * status counts as neither, so it takes the retry branch, but its null items leave nothing to
     * reset or queue.
     */
    override fun refreshSubmissionState() {
        val isCompleted = viewModel.statusResultsView.value?.isComplete == true
        val isEmpty = viewModel.statusResultsView.value?.items?.isEmpty() == true
        if (!isCompleted && !isEmpty) {
            showSubmittingState()
            // Items marked false are reset to null and written back to their rows. The adapter is
            // notified once for each such item.
            viewModel.statusResultsView.value?.items?.filter { it.hidden == false }?.forEach {
                it.hidden = null
                adapter.itemsById[it.submission.uid] = it
                adapter.notifyDataSetChanged()
            }
            DelayedRunner.postDefault {
                // Only items whose hidden is not true are queued again. For example, items with
                // true, false and null leave the last two in pendingQueue.
                viewModel.statusResults.value?.items?.filter { it.hidden != true }?.let {
                    viewModel.pendingQueue.clear()
                    viewModel.pendingQueue.addAll(it)
                    IpRepository.fetchIpAddress().observe(
                        ProcessLifecycleOwner.get(),
                        QueueListener(viewModel)
                    )
                }
            }
        } else {
            exitApp()
        }
    }

    // region Updates

    private fun showEmptyState(appIds: List<Long>) {
        // Does nothing when ids are present, so callers can call it unconditionally after setting
        // a state layout.
        if (appIds.isEmpty()) {
            findViewById<TextView>(R.id.message).text = "You have no application(s) pending submission"
            viewModel.statusResults.value = PagedState()
            submitButton.text = "Done"
            findViewById<View>(R.id.form).visibility = View.VISIBLE
        }
    }

    private fun launchNotificationSetup(activity: Activity) {
        lifecycleScope.launch {
            try {
                // Reads the status value when the coroutine runs. Errors from the review callback
                // and from setup are both logged rather than thrown.
                val cond = PassengerEligibilityCheck(viewModel.statusResultsView.value, viewModel.isTestMode)
                InAppReviewHelper(cond).requestReview(activity) {
                    ErrorReporter.logger?.logError(it)
                }
            } catch (e: Exception) {
                e.message
                ErrorReporter.logger?.logError(e)
            }
        }
    }

    private fun onApplicationUpdated(result: ItemRecord) {
        // Only a record marked true is stamped and checked against the repository, and the emitted
        // result then replaces its hidden value.
        if (result.hidden == true) {
            // Stamp the stored application with the submission time before saving it
            val entity = viewModel.applicationMapper.recordMapper.map(result.submission)
            // Falls back to 0 when ServerClock has no date.
            entity.completedOn = ServerClock.date?.time ?: 0L
            viewModel.applicationRepository.isDeleted(entity).observe(this) {
                result.hidden = it
            }
        }
        // Rows are keyed by submission uid, so a later record for the same submission replaces the
        // earlier one.
        adapter.itemsById[result.submission.uid] = result
        adapter.notifyDataSetChanged()
    }

    // endregion Updates

    // region Permissions

    private fun requestPostNotifications(permission: String, permissionCode: Int): Boolean {
        // Returns true when the permission was requested before or is already granted. It returns
        // false when a request is sent now or an exception is logged.
        var isPermissionGranted = false
        try {
            val pushNotificationRequested = Preferences.getPreferences().getBoolean("sp_push_notifications_requested", false)
            if (!pushNotificationRequested && PermissionUtil2.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtil2.requestPermissions(this, arrayOf(permission), permissionCode)
            } else {
                isPermissionGranted = true
            }
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
        return isPermissionGranted
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is interrupted, falls through and does
        // nothing.
        if (requestCode == 20002) {
            if (grantResults.isNotEmpty()) {
                when (grantResults[0]) {
                    PackageManager.PERMISSION_GRANTED -> {
                        launchNotificationSetup(this)
                        // The flag is stored only on grant, so after a denial a later completed
                        // run checks the permission again and may re-request it.
                        Preferences.putBoolean("sp_push_notifications_requested", true)
                    }
                    PackageManager.PERMISSION_DENIED -> {
                        PermissionUtil2.onPermissionDenied(this, "android.permission.POST_NOTIFICATIONS")
                    }
                }
            }
        }
    }

    // endregion Permissions

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val views = arrayOf(
            findViewById<View>(R.id.container),
            findViewById<AgentFormView>(R.id.form).findViewById(R.id.clearButton)
        )
        // Passes the container and the form's clear button to adjustMargins for the new
        // orientation.
        adjustMargins(orientation, views.asList())
    }

    /**
     * Left empty, so a reset from the form has no effect on this screen.
     */
    override fun onReset() {
    }

    /**
     * The form's button is always enabled, because it serves as RETRY or Done in every state.
     */
    override fun isSubmitEnabled(): Boolean {
        return true
    }

    /**
     * Always reports back as disabled to the form.
     */
    override fun isBackDisabled(): Boolean {
        return true
    }

    fun usesCustomToolbar() = false
}
