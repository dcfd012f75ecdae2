/*
 * Holds state for an RFID chip reading screen. readNfcTag starts a reading through DocumentReader
 * and turns each callback into a data-group label, a progress value and the final results. A
 * timeout event fires if reading has not started within the configured number of seconds. The
 * timeout is armed at construction and by clearState, and it is cancelled when reading starts or
 * the model is cleared. The current NFC tag is kept between calls and dropped when reading
 * finishes.
 */
package com.ralnevio.documentreader.api.viewmodel.rfid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.R;
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.DocumentReaderNotification;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import o.u268u408;
import o.u27cu26a;

public class RfidViewModel extends u268u408 {

    IUniversalNfcTag nfcTag;
    private final u27cu26a<String> dataGroupState = new u27cu26a<>();
    private final u27cu26a<Integer> progressState = new u27cu26a<>();
    private final u27cu26a<Boolean> readingState = new u27cu26a<>();
    private final u27cu26a<RfidProcessState> rfidProcessState = new u27cu26a<>();
    private final u27cu26a<DocumentReaderResults> finishReadingState = new u27cu26a<>();
    private final u27cu26a<Void> rfidTimeoutState = new u27cu26a<>();
    /**
     * stopTimeout removes every pending callback on this handler, so the handler must carry only
     * the timeout.
     */
    private final Handler HANDLER = new Handler(Looper.getMainLooper());

    public RfidViewModel(Application application) {
        super(application);
        setupTimeout();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        stopTimeout();
    }

    public u27cu26a<RfidProcessState> getRfidProcessState() {
        return rfidProcessState;
    }

    public u27cu26a<String> getDataGroupState() {
        return dataGroupState;
    }

    public u27cu26a<Integer> getProgressState() {
        return progressState;
    }

    public u27cu26a<DocumentReaderResults> getFinishReadingState() {
        return finishReadingState;
    }

    public u27cu26a<Void> getRfidTimeoutState() {
        return rfidTimeoutState;
    }

    public IUniversalNfcTag getNfcTag() {
        return nfcTag;
    }

    public void setNfcTag(IUniversalNfcTag universalNfcTag) {
        nfcTag = universalNfcTag;
    }

    /**
     * The timeout is cancelled first so it cannot fire while a reading is running.
     */
    public void readNfcTag(IUniversalNfcTag universalNfcTag) {
        stopTimeout();
        readingState.setValue(true);
        DocumentReader.Instance().readRFID(universalNfcTag, (action, results, error) -> {
            rfidProcessState.ҁ(new RfidProcessState(action, results, error));
            // Every callback is recorded in rfidProcessState. Only actions 5, 1 and 3 update the
            // other state.
            switch (action) {
                // notification about reading progress
                case 5:
                    if (results != null) {
                        DocumentReaderNotification notification = results.documentReaderNotification;
                        if (notification != null) {
                            // a data file is being processed
                            if (notification.getNotificationCode() == 196608) {
                                String textBtn = null;
                                // A value of 100 sends a null label. Any other value sends the
                                // reading text formatted with the translated data file type.
                                if (notification.value != 100) {
                                    Context mContext = getApplication().getApplicationContext();
                                    textBtn = String.format(mContext.getString(R.string.strReadingRFIDDG),
                                            eRFID_DataFile_Type.getTranslation(mContext,
                                                    notification.getDataFileType()));
                                }
                                dataGroupState.ҁ(textBtn);
                            }
                            // Progress is forwarded for any notification code, not only for
                            // data-file processing.
                            progressState.ҁ(notification.getProgress());
                        }
                    }
                    break;
                // reading finished
                case 1:
                case 3:
                    finishReadingState.setValue(results);
                    // Clearing the tag means the next reading needs a new tag to be set or passed
                    // in.
                    nfcTag = null;
                    break;
            }
        });
    }

    void setupTimeout() {
        // The timeout is in seconds, and null or a value of 0 or less disables it. A value of 10
        // posts the event after 10000 ms.
        Number rfidTimeout = DocumentReader.Instance().functionality().getRfidTimeout();
        if (rfidTimeout != null && rfidTimeout.intValue() > 0)
            HANDLER.postDelayed(() -> rfidTimeoutState.setValue(null), rfidTimeout.intValue() * 1000);
    }

    void stopTimeout() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    public u27cu26a<Boolean> getReadingState() {
        return readingState;
    }

    /**
     * Resets every state except rfidTimeoutState and the tag. The timeout is stopped before it is
     * set up again so that two timeouts are never pending at once.
     */
    public void clearState() {
        this.dataGroupState.setValue(null);
        this.progressState.setValue(null);
        this.readingState.setValue(null);
        this.rfidProcessState.setValue(null);
        this.finishReadingState.setValue(null);
        stopTimeout();
        setupTimeout();
    }
}
