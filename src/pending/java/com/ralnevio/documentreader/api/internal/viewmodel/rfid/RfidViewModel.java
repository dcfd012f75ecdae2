/*
 * Holds the screen state of an RFID chip read as observable values: group label, progress, reading
 * flag, final results, timeout and backend-session flags. readNfcTag passes the tag to
 * DocumentReader.readRFID and turns its progress notifications into a localized group label and
 * progress updates. A main-thread Handler fires the timeout value after the configured number of
 * seconds; starting a read cancels it and clearState restarts it.
 */
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.R;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.DocumentReaderNotification;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import core.ApplicationViewModel;
import app.core.MutableLiveData;

public class RfidViewModel extends ApplicationViewModel {

	private final MutableLiveData<String> dataGroupState = new MutableLiveData<>();
	private final MutableLiveData<DocumentReaderNotification> progressState = new MutableLiveData<>();
	private final MutableLiveData<Boolean> readingState = new MutableLiveData<>();
	private final MutableLiveData<RfidProcessState> rfidProcessState = new MutableLiveData<>();
	private final MutableLiveData<DocumentReaderResults> finishReadingState = new MutableLiveData<>();
	private final MutableLiveData<Void> rfidTimeoutState = new MutableLiveData<>();

	/**
	 * Carries over between notifications: a group type not listed in the switch keeps the previous
	 * value, so its label is shown only if the previous group was shown.
	 */
	private boolean isDisplayGroup;
	private LocalizationCallbacks localizationCallback;

	IUniversalNfcTag nfcTag;

	private final MutableLiveData<Boolean> createBackendSession = new MutableLiveData<>();
	private final MutableLiveData<Boolean> createBackendSessionInProgress = new MutableLiveData<>();
	private final MutableLiveData<DocumentReaderException> onStartBackendProcessingResult = new MutableLiveData<>();


	/**
	 * Holds only the timeout callback, which is why stopTimeout can clear everything queued on it.
	 */
	private final Handler HANDLER = new Handler(Looper.getMainLooper());

	public RfidViewModel(Application application) {
		super(application);
		if (DocumentReader.Instance().getLocalizationCallback() != null)
			localizationCallback = (LocalizationCallbacks) DocumentReader.Instance().getLocalizationCallback().get();
		// The timeout starts counting as soon as the view model exists, before any tag is read.
		setupTimeout();
		createBackendSession.setValue(null);
	}

	@Override
	public void onCleared() {
		super.onCleared();
		localizationCallback = null;
		stopTimeout();
	}

	public MutableLiveData<RfidProcessState> getRfidProcessState() {
		return rfidProcessState;
	}

	public MutableLiveData<String> getDataGroupState() {
		return dataGroupState;
	}

	public MutableLiveData<DocumentReaderNotification> getProgressState() {
		return progressState;
	}

	public MutableLiveData<DocumentReaderResults> getFinishReadingState() {
		return finishReadingState;
	}

	public MutableLiveData<Void> getRfidTimeoutState() {
		return rfidTimeoutState;
	}

	public MutableLiveData<Boolean> getCreateBackendSession() {
		return createBackendSession;
	}

	public MutableLiveData<Boolean> getCreateBackendSessionInProgress() {
		return createBackendSessionInProgress;
	}

	public MutableLiveData<DocumentReaderException> getOnStartBackendProcessingResult() {
		return onStartBackendProcessingResult;
	}

	public IDocumentReaderBackendProcessing getDocumentReaderBackendProcessingCallback() {
		// Called when backend processing starts: clears the in-progress flag and forwards the
		// exception, which may be null.
		return exception -> {
			createBackendSessionInProgress.postValue(false);
			onStartBackendProcessingResult.postValue(exception);
		};
	}

	public IUniversalNfcTag getNfcTag() {
		return nfcTag;
	}

	public void setNfcTag(IUniversalNfcTag nfcTag) {
		this.nfcTag = nfcTag;
	}

	public void readNfcTag(IUniversalNfcTag nfcTag, IRfidReaderRequest requestRfid) {
		// Once a read starts, the timeout can no longer fire for this session.
		stopTimeout();
		readingState.setValue(true);
		DocumentReader.Instance().readRFID(nfcTag, new IRfidCompletion() {
			@Override
			public void onProgress(DocumentReaderNotification notification) {
				if (notification == null)
					return;
				readingState.postValue(true);
				// Handling the received notifications: 0x30000 starts a new data group, 0x1000B reports its progress
				if (notification.getNotificationCode() == 196608) {
					Context context = RfidViewModel.this.getApplication().getApplicationContext();
					DocumentReader.Instance().LOG.d("New group: " + notification.getDataFileType());
					String g;
					switch (notification.getDataFileType()) {
						case 2:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingPortrait);
							break;
						case 3:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingFingerprints);
							break;
						case 21:
						case 23:
						case 150:
						case 165:
							isDisplayGroup = false;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strEstablishingConnection);
							break;
						case 102:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingPortrait);
							break;
						case 103:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingFingerprints);
							break;
						case 152:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingPortrait);
							break;
						case 153:
							isDisplayGroup = true;
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingFingerprints);
							break;
						default:
							g = DocumentReader.Instance().getRegString(context, localizationCallback, R.string.strReadingChipDetails);
							break;
					}
					// Groups flagged as not shown post null, which clears the label.
					dataGroupState.postValue(isDisplayGroup ? g : null);
				} else if (notification.getNotificationCode() == 65547) {
					// Progress is forwarded only for groups that have a visible label.
					if (isDisplayGroup)
						progressState.postValue(notification);
					DocumentReader.Instance().LOG.d("Progress: " + notification.getProgress() + " code: " + notification.getNotificationCode() + " type: " + notification.getDataFileType());
				}
			}

			@Override
			public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
				// Only actions 0 and 4 deliver results and drop the stored tag; the error and
				// other actions are not acted on here.
				if (action == 0 || action == 4) {
					finishReadingState.setValue(results);
					RfidViewModel.this.nfcTag = null;
				}
			}
		}, requestRfid);

	}

	void setupTimeout() {
		Number timeout = DocumentReader.Instance().functionality().getRfidTimeout();
		if (timeout != null && timeout.intValue() > 0) {
			// The configured value is in seconds; for example, 10 posts the timeout after 10000
			// ms, and null, zero or negative values set no timeout.
			HANDLER.postDelayed(() -> rfidTimeoutState.setValue(null), timeout.intValue() * 1000);
		}
	}

	void stopTimeout() {
		// Null removes every callback and message on this handler, which here means the pending
		// timeout.
		HANDLER.removeCallbacksAndMessages(null);
	}

	public MutableLiveData<Boolean> getReadingState() {
		return readingState;
	}

	public void clearState() {
		dataGroupState.setValue(null);
		progressState.setValue(null);
		readingState.setValue(null);
		rfidProcessState.setValue(null);
		finishReadingState.setValue(null);
		// Stopping first keeps at most one timeout pending, and the count starts again from now.
		stopTimeout();
		setupTimeout();
	}

	public void startBackendSession() {
		// Sets the request flag and the in-progress flag together; the backend callback later
		// clears the in-progress flag.
		createBackendSession.setValue(true);
		createBackendSessionInProgress.setValue(true);
	}
}
