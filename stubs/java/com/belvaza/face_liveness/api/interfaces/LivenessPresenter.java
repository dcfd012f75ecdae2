// Plain stand-in for the commercial face SDK's LivenessPresenter (face_liveness module), which
// cannot be had: the view lifecycle that FaceLiveness drives on its presenter.
package com.belvaza.face_liveness.api.interfaces;

import android.app.Activity;

import com.belvaza.face_liveness.api.exceptions.FaceLivenessException;

public interface LivenessPresenter {

    void onCreateView(Activity activity) throws FaceLivenessException;

    void onStart();

    void onResume() throws FaceLivenessException;

    void onPause() throws FaceLivenessException;

    void onDestroy();
}
