/*
 * Compound view that inflates the passport layout once in init, whichever constructor runs, then
 * fills it from a PaxDict in setData: surname, given name, number, expiry, a flag for the citizen
 * country, the passport photo, and the MRZ in an OCR-B font. The two booleans only show or hide
 * the valid and verified icons; init must have run before setData, since every field it fills is
 * looked up there.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PassportView extends LinearLayout {
	public PassportView(Context context) {
		super(context);
		init();
	}

	public PassportView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	public PassportView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setData(PaxDict data, boolean isValid, boolean isVerified) {

		// The MRZ string is split at half its length into two lines: 88 characters give two lines
		// of 44, and an odd length puts the extra character on the second line.
		if (CommonUtils.isNotEmpty(data.mrz)) {
			String[] mrz = new String[2];
			mrz[0] = data.mrz.substring(0, data.mrz.length() / 2);
			mrz[1] = data.mrz.substring(data.mrz.length() / 2);
			mrzView.setVisibility(VISIBLE);
			mrzView.setText(mrz[0] + "\n" + mrz[1]);
		} else {
			mrzView.setVisibility(GONE);
		}
		surnameView.setText(data.surName);
		givenNameView.setText(data.givenName);
		passportNumberView.setText(data.passportNumber);
		expiryView.setText(data.ExpDate);
		AirlineLogoLoader.showFlag(getContext(), countryFlag, data.citizenCountry);
		// The photo is decoded from base64 and then scaled with 500 as the size argument.
		photoView.setImageBitmap(CommonUtils.scaleBitmap(CommonUtils.base64ToBitmap(data.passportImg), 500));
		if (isValid) {
			validIcon.setVisibility(VISIBLE);
		} else {
			validIcon.setVisibility(GONE);
		}
		if (isVerified) {
			verifiedIcon.setVisibility(VISIBLE);

		} else {
			verifiedIcon.setVisibility(GONE);
		}
	}

	private void init() {
		inflate(getContext(), R.layout.layout_passport, this);
		surnameView = findViewById(R.id.surname);
		givenNameView = findViewById(R.id.given_name);
		passportNumberView = findViewById(R.id.indentity_num);
		expiryView = findViewById(R.id.expiry);
		photoView = findViewById(R.id.photo);
		countryFlag = findViewById(R.id.flag);
		verifiedIcon = findViewById(R.id.verified_icon);
		validIcon = findViewById(R.id.valid_icon);
		validIcon.setImageDrawable(CommonUtils.getTintedDefaultDrawable());
		mrzView = findViewById(R.id.mrz);
		// The font is read from assets on every init, so each new view loads the file again.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "ocrb.ttf");
		mrzView.setTypeface(typeface);
	}

	private TextView surnameView;
	private TextView givenNameView;
	private TextView passportNumberView;
	private TextView mrzView;
	private TextView expiryView;
	private ImageView photoView;
	private ImageView countryFlag;
	private ImageView verifiedIcon;
	private ImageView validIcon;
}
