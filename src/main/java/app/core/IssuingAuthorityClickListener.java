/*
 * Shows the country picker for the issuing authority field and preselects the country whose name
 * the field already shows. The selection goes to IssuingAuthoritySelectListener.
 */
package app.core;

import android.view.View;

final class IssuingAuthorityClickListener implements View.OnClickListener {

  final PassportFormActivity activity;

  IssuingAuthorityClickListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    CountryPickerDialog2 cpd = new CountryPickerDialog2();
    String currentValue = activity.issuingAuthorityField.getText().toString();
    // The field holds a country name, so getIso3ByName turns it back into an ISO3 code for the
    // preselection. An empty field gets no preselection.
    if (currentValue.length() > 0){
      cpd.selectedCode = CountryRepository2.getIso3ByName(this.activity
              .issuingAuthorityField
              .getText()
              .toString());
    }
    cpd.hintResId = R.string.mb_mrz_scanner_mrz_hint;
    cpd.title = AppSession.context.getString(R.string.mb_rp_issuing_authority_of);
    cpd.callback = new IssuingAuthoritySelectListener(this);
    TravelUtils.showDialogFragment(cpd,this.activity,
            "select_issuing_authority_dialog");
  }
}
