/*
 * Shows a traveller's profile for confirmation and sends each edit action to a separate screen.
 * onViewCreated wires the profile view's passport, contact, alias and add-passport controls to
 * this fragment's handlers. It then observes the traveller's application from the repository for
 * the view's lifetime. The traveller id comes from a ViewModel shared with the host activity, and
 * every handler reads it at the moment it runs. Passport selections arrive through
 * onDocumentSelected; the other edits start their own activities.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.confirm

import aero.sita.android.core.di.AutoInjectFragment
import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.core.PassportDetailsLauncher
import app.core.AliasView
import app.core.ContactView
import app.core.OnDocumentSelectedListener
import app.core.PassportNavigator
import app.core.PassportView2 as PassportView
import app.core.ProfileView
import app.core.TravellerDetailsViewModel
import app.core.TravellerProfile
import javax.inject.Inject

class ConfirmPersonalInfoFragment : AutoInjectFragment(R.layout.fragment_confirm_personal_info),
    OnDocumentSelectedListener {

    /**
     * Used only by launchPassport to open the screen for an additional passport.
     */
    @Inject
    lateinit var passportLauncher: PassportDetailsLauncher

    /**
     * Scoped to the host activity, so this fragment shares one instance, including travellerId and
     * travellerRepository, with the activity and its other fragments.
     */
    private val viewModel by activityViewModels<TravellerDetailsViewModel> { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The wiring runs on each view creation, so a recreated view gets fresh listeners. The
        // fragment itself is passed as the listener for both passport entries, so both clicks end
        // in onDocumentSelected.
        requireView().findViewById<ProfileView>(R.id.profile).apply {
            setPrimaryPassportClickListener(this@ConfirmPersonalInfoFragment)
            setSecondaryPassportClickListener(this@ConfirmPersonalInfoFragment)

            findViewById<ContactView>(R.id.contact_cv).emailLocked = true

            // These lambdas read viewModel.travellerId when clicked, not when registered, so they
            // pick up any later change to the id.
            findViewById<ContactView>(R.id.contact_cv).setEditContactsListener(true) {
                openContactDetailsUpdate(viewModel.travellerId)
            }
            findViewById<AliasView>(R.id.alias_av).setEditAliasListener(true) {
                openAliasUpdate(viewModel.travellerId)
            }
            findViewById<PassportView>(R.id.passport_pv).setAddOtherPassportListener(true) {
                launchPassport(viewModel.travellerId)
            }
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // update reaches a dead view. Each emitted profile replaces the one shown.
        viewModel.travellerRepository.getApplicationById(viewModel.travellerId)
            .observe(viewLifecycleOwner) { profile ->
                showProfile(profile)
            }
    }

    private fun showProfile(profile: TravellerProfile) {
        requireView().findViewById<ProfileView>(R.id.profile)
            .profile = profile
    }

    private fun launchPassport(travellerId: Long) {
        // If the fragment is no longer attached, activity is null and nothing is launched.
        activity?.let {
            passportLauncher.launchAdditionalPassport(it, travellerId)
        }
    }

    /**
     * A null id is ignored. requireActivity throws if the fragment is detached, but it is only
     * reached with a non-null id.
     */
    override fun onDocumentSelected(id: Long?) {
        id?.let {
            val hostActivity = requireActivity()
            PassportNavigator.navigator.launchWithId(hostActivity, it)
        }
    }

    private fun openContactDetailsUpdate(travellerId: Long) {
        // A null context, meaning the fragment is detached, skips the launch silently.
        // openAliasUpdate below uses the same guard.
        context?.let {
            startActivity(
                UpdateContactDetailsActivity.buildIntent(
                    it,
                    travellerId,
                    false
                )
            )
        }
    }

    private fun openAliasUpdate(travellerId: Long) {
        context?.let {
            startActivity(
                UpdateAliasActivity.createIntentWithLoadData(
                    it,
                    travellerId,
                    false
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
