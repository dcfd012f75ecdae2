package app.core;

/**
 * Shows the chosen country's name, which buildPassportData converts back to ISO3, then focuses the
 * passport number.
 */
final class IssuingAuthoritySelectListener implements CountrySelectListener {

  private IssuingAuthorityClickListener n;

  IssuingAuthoritySelectListener(IssuingAuthorityClickListener n) {
    this.n = n;
  }

  @Override
  public void onCountrySelected(String iso, String
          name) {
    n.activity.issuingAuthorityField
            .setText(name);
    n.activity.focusPassportNumber();
  }
}
