/*
 * Reads a travel document and hands the resulting ProfileModel to handleReadResult. When the
 * sample profile option is set, execute converts the document reader's current results right away.
 * Otherwise it starts the NFC chip-read activity and waits for it to finish. The result callback
 * converts the reader's results in the same way and attaches an error for cancelled or failed
 * reads before passing them on.
 */
package app.core;

import aero.sita.poc.regulatraveldocument.RegulaConverter;
import aero.sita.sif.temp.SitaSDK;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ralnevio.documentreader.api.SIFAccessor;

public class TravelDocumentScanActivity extends BaseDocumentReadActivity {

	private final ActivityResultLauncher<Intent> resultLauncher;

	@Override
	public final void execute() {
		// With the sample profile on, the chip-read screen is skipped and no activity result is
		// awaited.
		if (SitaSDK.INSTANCE.getOptionalConfig().useSampleProfile()) {
			ProfileModel results = RegulaConverter.INSTANCE.toTravelDocument(SIFAccessor.INSTANCE.getResults());
			handleReadResult(results);
		} else {
			// The read-attempt count travels in the intent, and the outcome arrives through the
			// callback registered in the constructor.
			this.resultLauncher.launch(NfcChipReadActivity.Companion.createIntent(this, this.getReadAttempts()), null);
		}
	}

	/**
	 * The launcher is registered during construction because AndroidX requires activity result
	 * registration before the activity reaches the started state.
	 */
	public TravelDocumentScanActivity() {
		this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public final void onActivityResult(ActivityResult result) {
				ProfileModel results = RegulaConverter.INSTANCE.toTravelDocument(SIFAccessor.INSTANCE.getResults());
				int resultCode = result.getResultCode();
				switch (resultCode) {
					// Codes other than RESULT_OK and RESULT_CANCELED are reported as a failed read with an
					// empty error code.
					case Activity.RESULT_OK:
						// A successful read leaves the converted results without a validation
						// error being set here.
						break;
					case Activity.RESULT_CANCELED:
						results.setValidationResult(new SitaError("1000", "Chip read cancelled"));
						break;
					default:
						results.setValidationResult(new SitaError("", "Chip read failed"));
				}

				handleReadResult(results);
			}
		});
	}
}
