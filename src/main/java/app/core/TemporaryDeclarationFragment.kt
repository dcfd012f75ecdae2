/*
 * Shows the temporary visa declaration checkbox and keeps it in step with a view model shared with
 * the host activity. When the view is created, the fragment reports its page number, clears the
 * host's loading flag and wires the checkbox to ReviewToggleListener. After that, the view model's
 * compliance result drives the host's loading flag. The application state restores the box from
 * its TEMP_VISA entry, and views are looked up once and cached until the view is destroyed.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.google.android.material.checkbox.MaterialCheckBox

class TemporaryDeclarationFragment : CachedViewFragment(R.layout.fragment_app_temporary_declaration) {

    companion object {
        private val position: Int = ApplicationStage.TEMPORARY_DECLARATION.pageNumber

        fun getTemporaryPageNumber(): Int {
            return position
        }

        @JvmStatic
        fun setVisaAnswer(fragment: TemporaryDeclarationFragment, isChecked: Boolean) {
            // Stores Yes when ticked and null when cleared. The change triggers a new validation
            // through the view model's switchMap and also decides getReadyState.
            fragment.viewModel.answerLiveData.value = if (isChecked) "Yes" else null
        }

        @JvmStatic
        fun resetFragment(fragment: TemporaryDeclarationFragment) {
            (fragment.findCachedView(R.id.tempCheckbox) as MaterialCheckBox).isChecked = false

            // If the fragment is detached, activity is null, the type check fails and nothing is
            // called.
            fragment.activity.let { host ->
                if (host is SelectionCallbacks)
                    host.setLoading(false)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    private val viewModel by activityViewModels<TemporaryDeclarationViewModel> { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.let { host ->
            if (host is SelectionCallbacks) {
                host.setPosition(getTemporaryPageNumber())
            }
        }

        activity.let { host ->
            if (host is SelectionCallbacks) {
                host.setLoading(false)
            }
        }

        (findCachedView(R.id.tempCheckbox) as MaterialCheckBox).setOnCheckedChangeListener(ReviewToggleListener(this))

        viewModel.isCompliantLiveData.observe(viewLifecycleOwner) { compliant ->
            activity.let { host ->
                if (host is SelectionCallbacks) {
                    host.setLoading(compliant)
                }
            }
        }

        viewModel.closeEvent.observe(viewLifecycleOwner, ReviewChangeObserver(this))

        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            val list = state?.entries ?: emptyList<ApplicationEntry>()
            // Only the first TEMP_VISA entry counts, and only a hint of exactly Yes ticks the box.
            // If the entry is missing, the box and answer stay as they were, and a null state is
            // treated as having no entries.
            list.firstOrNull { item -> item.kind === QuestionId.TEMP_VISA }?.let { item ->
                val answer = item.hint == "Yes"
                (findCachedView(R.id.tempCheckbox) as MaterialCheckBox).isChecked = answer
                viewModel.answerLiveData.value = if (answer) "Yes" else null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun findCachedView(id: Int): View? {
        // The cache is created on first use. Before the view exists or after it is gone, getView
        // is null, so the lookup returns null and stores nothing.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var found = cache[id]
        if (found == null) {
            val root = getView() ?: return null
            found = root.findViewById<View>(id)
            cache[id] = found
        }
        return found
    }

    override fun clearViews() {
        viewCache?.clear()
    }
}
