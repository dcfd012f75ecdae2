/*
 * Opens a searchable country-code dialog when the code field is tapped. The dialog lists the input
 * view's prepared country items and is given the current selection. The pick comes back through
 * PhoneCountryCallback, which writes it to the same view and code field.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.widget.AppCompatEditText;

import android.view.View;

final class PhoneCountryClickListener implements View.OnClickListener {

    final AppCompatEditText codeView;
    final PhoneInputView outer;

    PhoneCountryClickListener(PhoneInputView phoneInputView, AppCompatEditText editTextView) {
        outer = phoneInputView;
        codeView = editTextView;
    }

    public final void onClick(View view) {
        SearchDialogFragment searchDialogFragment = new SearchDialogFragment();
        searchDialogFragment.showDetails = true;
        searchDialogFragment.showExtras = true;
        searchDialogFragment.searchEnabled = true;
        outer.getContext();
        searchDialogFragment.title = "Country Code";
        // selectedCountry stays null until a first pick, so the dialog can open with no current
        // item.
        searchDialogFragment.formItem = outer.selectedCountry;
        searchDialogFragment.queryHintRes = R.string.search_country;
        searchDialogFragment.selectionListener = new PhoneCountryCallback(this);
        searchDialogFragment.items = outer.countryItems;
        // The view's context must be a FragmentActivity, or this cast throws.
        CommonUtils.showFragmentDialog(searchDialogFragment, (FragmentActivity) outer.getContext(), "phone_country_code_select");
    }
}
