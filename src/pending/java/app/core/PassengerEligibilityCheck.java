package app.core;

import java.util.List;

import app.core.blM;
import app.core.bnX;

public final class PassengerEligibilityCheck implements EligibilityRule {
    private final PagedState state;
    private final boolean disabled;

    public PassengerEligibilityCheck(PagedState pagedState, boolean disabled) {
        this.state = pagedState;
        this.disabled = disabled;
    }

    // Eligible when there is exactly one entry with a single verified travel document
    // and a single manual biometric, unless the check is disabled.
    @Override
    public final boolean isEligible() {
        boolean eligible = false;
        try {
            PagedState pagedState = this.state;
            // A null state or a total count other than exactly 1 fails this part.
            int singleResult = pagedState != null && pagedState.totalCount == 1 ? 1 : 0;
            PagedState pagedState2 = this.state;
            List<TravellerEntry> items;
            TravellerEntry entry;
            TravellerRecord record;
            // A missing state, item list or picked entry leaves the record null, and both later
            // checks then fail.
            if (pagedState2 != null && (items = pagedState2.items) != null && (entry = blM.bt(items)) != null) {
                record = entry.record;
            } else {
                record = null;
            }
            List<TravelDocument> documents;
            List<TravelDocument> documents2;
            TravelDocument document;
            int verifiedDocument;
            // List size is tested before an element is picked, so a record with two documents
            // fails even if both are verified.
            if (record != null && (documents = record.getTravelDocument()) != null && documents.size() == 1
                    && (documents2 = record.getTravelDocument()) != null && (document = blM.bt(documents2)) != null
                    && document.verified) {
                verifiedDocument = 1;
            } else {
                verifiedDocument = 0;
            }
            List<Biometric> biometrics;
            List<Biometric> biometrics2;
            Biometric biometric;
            int manualBiometric;
            // Same shape as the document check: exactly one biometric, and it must be flagged
            // manual.
            if (record != null && (biometrics = record.getBiometrics()) != null && biometrics.size() == 1
                    && (biometrics2 = record.getBiometrics()) != null && (biometric = blM.bt(biometrics2)) != null
                    && biometric.manual) {
                manualBiometric = 1;
            } else {
                manualBiometric = 0;
            }
            boolean disabled = this.disabled;
            if (singleResult != 0 && verifiedDocument != 0 && manualBiometric != 0 && !disabled) {
                eligible = true;
            }
        } catch (Exception e) {
            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
            bnX.j(e, "");
            ErrorLogger errorLogger = ErrorReporter.logger;
            // With no logger set the exception is dropped without a trace.
            if (errorLogger != null) {
                errorLogger.logError(e);
            }
        }
        return eligible;
    }
}
