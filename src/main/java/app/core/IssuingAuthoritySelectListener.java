/*
 * Writes the name of the country chosen in the issuing authority picker (the name, not its code)
 * into that field, then moves focus to the passport number field.
 */
package app.core;

final class IssuingAuthoritySelectListener implements CountrySelectListener {

  private IssuingAuthorityClickListener clickListener;

  IssuingAuthoritySelectListener(IssuingAuthorityClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onCountrySelected(String iso, String
          name) {
    clickListener.activity.issuingAuthorityField
            .setText(name);
    clickListener.activity.focusPassportNumber();
  }
}
