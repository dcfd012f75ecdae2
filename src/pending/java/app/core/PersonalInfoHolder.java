/*
 * Holds one mutable container that starts with an empty PersonalInfoModel, plus a read-only view
 * of that same container.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel;

import app.core.aqV;
import app.core.ara;
import app.core.bkP;

public final class PersonalInfoHolder {
    public ara<PersonalInfoModel> personalInfo;
    /**
     * personalInfo is public and not final, so assigning it later leaves personalInfoData pointing
     * at the original container.
     */
    public final aqV<PersonalInfoModel> personalInfoData = (aqV) (personalInfo = new ara<>(new PersonalInfoModel(null, null, null, null, null, 31, null)));

    @bkP
    public PersonalInfoHolder() {
    }
}
