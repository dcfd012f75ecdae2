/*
 * Decides whether the first record of a paged result qualifies. It reads the page's total count,
 * then the first item's detail, then that detail's travel documents and biometrics. Every step is
 * null-guarded, so a missing page, item, detail or list yields false. Any exception is caught,
 * passed to the error logger if one is set, and the result stays false.
 */
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PassengerEligibilityCheck implements BooleanCondition {
    private final PagedState state;
    private final boolean disabled;

    public PassengerEligibilityCheck(PagedState pagedState, boolean disabled) {
        this.state = pagedState;
        this.disabled = disabled;
    }

    // Eligible when there is exactly one entry with a single verified travel document
    // and a single manual biometric, unless the check is disabled.
    @Override
    public final boolean isAvailable() {
        boolean eligible = false;
        try {
            PagedState pagedState = this.state;
            // Tests the reported total, not the loaded list size. For example, a total of 3 with
            // one loaded item gives 0 here.
            int singleResult = pagedState != null && pagedState.getTotalCount() == 1 ? 1 : 0;
            PagedState pagedState2 = this.state;
            List<ItemRecord> items;
            ItemRecord entry;
            TravellerRecord record;
            if (pagedState2 != null && (items = pagedState2.getItems()) != null && (entry = CollectionsKt.firstOrNull(items)) != null) {
                record = entry.getDetail();
            } else {
                record = null;
            }
            List<IdDocument> documents;
            List<IdDocument> documents2;
            IdDocument document;
            int verifiedDocument;
            // The list must be non-null with size exactly 1 and its only entry verified. Two
            // documents fail even if both are verified.
            if (record != null && (documents = record.travelDocument) != null && documents.size() == 1
                    && (documents2 = record.travelDocument) != null && (document = CollectionsKt.firstOrNull(documents2)) != null
                    && document.verified) {
                verifiedDocument = 1;
            } else {
                verifiedDocument = 0;
            }
            List<FaceCapture> biometrics;
            List<FaceCapture> biometrics2;
            FaceCapture biometric;
            int manualBiometric;
            // Same pattern as the document test: exactly one biometric, and its flagged field must
            // be true.
            if (record != null && (biometrics = record.biometrics) != null && biometrics.size() == 1
                    && (biometrics2 = record.biometrics) != null && (biometric = CollectionsKt.firstOrNull(biometrics2)) != null
                    && biometric.flagged) {
                manualBiometric = 1;
            } else {
                manualBiometric = 0;
            }
            boolean disabled = this.disabled;
            // All three tests must pass with disabled false. For example, total 1, one verified
            // document and one flagged biometric still give false when disabled is true.
            if (singleResult != 0 && verifiedDocument != 0 && manualBiometric != 0 && !disabled) {
                eligible = true;
            }
        } catch (Exception e) {
            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(e, "");
            AnalyticsLogger errorLogger = ErrorReporter.getLogger();
            // With no logger set, the exception is dropped and false is returned all the same.
            if (errorLogger != null) {
                errorLogger.logError(e);
            }
        }
        return eligible;
    }
}
