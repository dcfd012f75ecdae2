/*
 * Callback interface that receives the Nationality chosen in NationalityAdapter's list.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

public interface NationalitySelectionListener {
    void onNationalitySelected(Nationality nationality);
}
