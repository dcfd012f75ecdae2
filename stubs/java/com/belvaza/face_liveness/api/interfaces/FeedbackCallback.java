// Plain stand-in for the commercial face SDK's FeedbackCallback (face_liveness module), which
// cannot be had: the capture feedback handed to the app for each analysed frame.
package com.belvaza.face_liveness.api.interfaces;

import com.belvaza.face_liveness.api.FaceLiveness;

public interface FeedbackCallback {

    void onFeedbackResultCallback(FeedbackResult result);

    class FeedbackResult {
        private FaceLiveness.AutoFeedback feedback;
        private boolean compliant;

        public FaceLiveness.AutoFeedback getFeedback() {
            return feedback;
        }

        public void setFeedback(FaceLiveness.AutoFeedback feedback) {
            this.feedback = feedback;
        }

        public boolean isCompliant() {
            return compliant;
        }

        public void setCompliant(boolean compliant) {
            this.compliant = compliant;
        }
    }
}
