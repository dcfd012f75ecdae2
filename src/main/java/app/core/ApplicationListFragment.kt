/*
 * Shows a traveller's applications as sectioned rows and routes each row tap to the right next
 * screen. The view model's uiState decides between the empty view and the list, and also toggles
 * the hosting activity's submit button. listItems fills the adapter and hides the waiting overlay.
 * A row tap loads the traveller and may clear stored biometric and face records. It then opens
 * submission or the application, or checks document status first and, from the result, moves on or
 * shows a dialog. Row callbacks reach this fragment through ApplicationActionListener, since it is
 * passed to the adapter.
 */
package app.core

import aero.sita.android.core.di.AutoInjectFragment
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity
import aero.sita.tam.eta.ui.application.SubmitActivity
import aero.sita.tam.eta.ui.main.MainActivity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.core.DialogHelper3.showDialogWithDefaults
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class ApplicationListFragment :
    AutoInjectFragment(R.layout.fragment_application_list_extended),
    ApplicationActionListener {

    /**
     * Scoped to this fragment and built through viewModelFactory, so the same instance survives
     * view recreation.
     */
    private val viewModel: ApplicationListViewModel3 by viewModels { viewModelFactory }
    private lateinit var adapter: ApplicationListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is made once per fragment instance, not per view, and gets this fragment as
        // its action listener; onViewCreated reattaches it to each new RecyclerView.
        adapter = ApplicationListAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = view.findViewById<RecyclerView>(R.id.application_list)
        list.adapter = adapter

        viewModel.uiState.observe(viewLifecycleOwner, Observer {
            when (it) {
                // The activity's button is looked up with safe calls, so nothing happens when the
                // host has no such view.
                ListState.EMPTY -> {
                    (activity?.findViewById<ExtendedFloatingActionButton>(R.id.submit_application_fab))?.apply {
                        visibility = View.GONE
                    }
                    view.findViewById<TextView>(R.id.passport_information_title).apply {
                        // INVISIBLE keeps the title's layout space, while GONE would collapse it;
                        // the title is shown only when submission is not enabled.
                        visibility = if (viewModel.isSubmissionEnabled) View.INVISIBLE else View.VISIBLE
                    }
                    view.findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
                    view.findViewById<RecyclerView>(R.id.application_list).visibility = View.GONE
                }

                ListState.CONTENT -> {
                    // The button is only ever made visible here, and only when submission is not
                    // enabled; otherwise its current visibility is left alone, and the title is
                    // not touched in this state.
                    if (!viewModel.isSubmissionEnabled) {
                        (activity?.findViewById<ExtendedFloatingActionButton>(R.id.submit_application_fab))?.apply {
                            visibility = View.VISIBLE
                        }
                    }
                    view.findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
                    view.findViewById<RecyclerView>(R.id.application_list).visibility = View.VISIBLE
                }
            }
        })

        if (context != null) {
            // The overlay stays up until the first listItems emission reaches showItems.
            requireView().findViewById<View>(R.id.waitingLayout).visibility = View.VISIBLE

            viewModel.listItems.observe(viewLifecycleOwner, Observer(::showItems))
        }

        view.findViewById<Button>(R.id.button).setOnClickListener {
            // Requires the host to be MainActivity; the cast throws for any other host.
            val mainActivity = activity as MainActivity
            PassportNavigator2.showTrips(mainActivity, mainActivity.items)
        }
    }

    private fun showItems(items: List<ApplicationSection?>) {
        adapter.setItems(items)
        // Safe calls leave the overlay untouched if no view exists when items arrive.
        view?.findViewById<View>(R.id.waitingLayout)?.visibility = View.GONE
    }

    override fun onItemClick(item: ItemRecord) {
        // The overlay covers the wait for the traveller record; every path below hides it again.
        requireView().findViewById<View>(R.id.waitingLayout).visibility = View.VISIBLE

        // A row with no traveller id cannot be loaded, so the overlay is hidden and the tap is
        // ignored.
        val travellerLiveData = viewModel.fetchTraveller(item) ?: run {
            requireView().findViewById<View>(R.id.waitingLayout).visibility = View.GONE
            return
        }

        // Observed with the fragment itself as owner rather than viewLifecycleOwner, and only the
        // first traveller emission is used.
        travellerLiveData.observeOnce(this, Observer { traveller ->
            val biometricsValid =
                traveller.firstTravelDocument?.let { document ->
                    ValidityChecker.checkBiometrics(document).overallResult
                } == true

            // Valid only when a first travel document exists and its overallResult is true; a
            // traveller with no document counts as invalid, so both record sets are deleted.
            if (!biometricsValid) {
                viewModel.applyBiometrics(traveller)
                viewModel.applyFaceVerification(traveller)
            }
            requireView().findViewById<View>(R.id.waitingLayout)?.visibility = View.GONE
            val extractedData = item.submission
            // Stage decides the route: SUBMISSION and PAYMENT open a screen at once, and any other
            // stage needs a status lookup first.
            when (extractedData.stage) {
                ApplicationStage.SUBMISSION -> {
                    val context = requireContext()
                    // Passes the ids of every record in the view model's applications list, or an
                    // empty list if it is unset, not just the tapped item's id.
                    startActivity(
                        SubmitActivity.createIntentWithSteps(
                            context,
                            viewModel.applications.value?.map { it.submission.id } ?: emptyList(),
                            true
                        )
                    )
                }

                ApplicationStage.PAYMENT -> {
                    openApplication(extractedData.travellerId)
                }

                else -> {
                    // The overlay is shown again while the status loads.
                    requireView().findViewById<View>(R.id.waitingLayout).visibility = View.VISIBLE
                    // Only the first status emission is handled, and only while the view exists.
                    ValidityChecker.getStatus(extractedData.travellerId)
                        .observeOnce(viewLifecycleOwner, Observer { status ->
                            handleStatus(item, status)
                            requireView().findViewById<View>(R.id.waitingLayout)?.visibility = View.GONE
                        })
                }
            }
        })
    }

    override fun openDetails(item: ItemRecord) {
        activity?.let {
            it.startActivity(
                ApplicationDetailsActivity.newIntent(
                    it,
                    item.submission.id,
                    item.submission.travellerId
                )
            )
        }
    }

    override fun confirmDelete(item: ItemRecord) {
        showDialogWithDefaults(
            requireContext(),
            R.string.application_delete_title,
            R.string.application_delete_message,
            R.string.application_delete_confirm,
            R.string.application_delete_cancel,
            {
                // Runs only when the user confirms; the submission goes to
                // deleteUseCase.updateApplication.
                item.submission?.let { viewModel.deleteUseCase.updateApplication(it) }
            },
            {
                // Closes every row of the list and resets its stored state
                val viewBinder = adapter.imageLoader
                // views is read and states is written while viewBinder.lock is held, so other code
                // locking on it sees both change together.
                synchronized(viewBinder.lock) {
                    for ((key, layout) in viewBinder.views) {
                        layout.collapse(true)
                        // Every key present in views gets state 0, whatever it held before.
                        viewBinder.states[key] = 0
                    }
                }
            },
            true
        )
    }

    /**
     * Shows a non-cancelable dialog with a single OK button, used for expired and invalid
     * statuses; OK passes the submission to deleteUseCase.updateApplication, as a confirmed delete
     * does.
     */
    private fun showDialog(
        titleResId: Int,
        messageResId: Int,
        item: ItemRecord
    ) {
        val context = requireContext()

        showDialogWithDefaults(
            context,
            titleResId,
            messageResId,
            R.string.application_status_ok,
            onPositive = { item.submission?.let { viewModel.deleteUseCase.updateApplication(it) } },
            cancelable = false
        )
    }

    /**
     * VALID either opens PassportNavigator2.confirmDelete or restarts the application, depending
     * on terms acceptance; PASSPORT_EXPIRED gets the expired dialog and any other status the
     * invalid one.
     */
    private fun handleStatus(item: ItemRecord, status: DocumentStatus2) {
        val extractedData = item.submission
        when (status) {
            DocumentStatus2.VALID -> {
                // The traveller's text is used as the version to check, or an empty string when
                // detail or traveller is missing.
                val hasAcceptedTerms = viewModel.isTermsAccepted(item.detail?.traveller?.text ?: "")
                if (hasAcceptedTerms) {
                    PassportNavigator2.confirmDelete(activity, extractedData.travellerId, false)
                } else if (!hasAcceptedTerms) {
                    val travellerId = extractedData.travellerId
                    val context = requireContext()
                    startActivity(
                        ApplicationActivity.createIntentWithStep(
                            context,
                            travellerId, true
                        )
                    )
                }
            }

            DocumentStatus2.PASSPORT_EXPIRED ->
                showDialog(R.string.application_status_expired_title, R.string.application_status_expired_message, item)

            else ->
                showDialog(R.string.application_status_invalid_title, R.string.application_status_invalid_message, item)
        }
    }

    /**
     * Opens the same ApplicationActivity intent as the not-accepted VALID branch, with the flag
     * set to true.
     */
    private fun openApplication(travellerId: Long) {
        val context = requireContext()
        startActivity(
            ApplicationActivity.createIntentWithStep(
                context,
                travellerId, true
            )
        )
    }
}
