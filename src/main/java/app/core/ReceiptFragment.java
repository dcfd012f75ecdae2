/*
 * Builds one page of a receipt carousel, taking its receipt and its passenger by the same index
 * into the AppSession lists. It sets the title and a joined summary from the receipt texts, draws
 * any referral code as text on a colored rectangle, and lets an ImageTask replace that with a
 * bitmap that also enables a tap-to-enlarge dialog. It crops the passenger's passport photo to a
 * centered square, fills the item view from that passenger when a stored TripDict exists, and on
 * the first page scrolls the carousel after a delay. The shimmer title runs only between onResume
 * and onPause.
 */
package app.core;

import androidx.core.widget.NestedScrollView;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;

import aero.sita.mpclibrary.ShimmerTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ReceiptFragment extends Fragment
{
	/**
	 * The receipt shown on this page; the QR click handler reads it together with receiptSummary.
	 */
	Receipt receipt;
	private ShimmerTextView shimmerTitle;
	private TextView summaryText;
	private NestedScrollView carousel;
	ImageView qrImage;
	ImageView qrHint;
	RelativeLayout qrContainer;
	/**
	 * Position of this page in both bs.receipts and bs.selectedPaxArray; defaults to 0 and is
	 * saved in onSaveInstanceState.
	 */
	int index = 0;
	/**
	 * Stays null when no receipt text survives filtering, which hides summaryText.
	 */
	String receiptSummary;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ReceiptFragment fragment = this;
		// A page the pager restores (after the device turns) is rebuilt without the index its adapter set.
		if (savedInstanceState != null)
			index = savedInstanceState.getInt("index", index);

		LocaleUtils.applyLanguage();

		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_receipt, container, false);

		ImageView topPic = view.findViewById(R.id.boarding_pass_top_picture_view);
		ImageView logoPic = view.findViewById(R.id.fragment_boarding_pass_logo_image_view);

		qrHint = view.findViewById(R.id.qr_hint);

		logoPic.setImageDrawable(CommonUtils.getReceiptLogo());

		carousel = view.findViewById(R.id.receipts_carousel);

		qrImage = view.findViewById(R.id.qr_image_view);
		qrContainer = view.findViewById(R.id.qr_container);
		summaryText = view.findViewById(R.id.summary_text);

		shimmerTitle = view.findViewById(R.id.shimmer_title);
		shimmerTitle.setTextColor(FormConfigUtils.getPrimaryColor());

		ReceiptItemView receiptItem = view.findViewById(R.id.receipt_item_view);

		if(AppSession.instance == null)
		{
			AppSession.instance = new AppSession(AppSession.context);
		}
		AppSession bs = AppSession.instance;
		final List<Receipt> receipts = bs.receipts;
		// A missing receipt list or an index past its end skips all title, summary and image setup
		// for this page.
		if((receipts != null) && (index < receipts.size()))
		{
			receipt = receipts.get(index);

			List<String> receiptLines = new ArrayList<>();

			if(receipt != null)
			{
				String pendingToken;
				String title;

				if(FormConfigUtils.isMiamiForm())
				{
					title = getString(R.string.title_receipt_default_text);
				}
				else
				{
					title = getString(R.string.title_receipt_custom_text);
				}

				if(AppSession.instance == null)
				{
					AppSession.instance = new AppSession(AppSession.context);
				}
				bs = AppSession.instance;

				// A non-empty contact phone replaces the form-dependent title, but the branch
				// below can still overwrite it.
				if(CommonUtils.isNotEmpty(bs.contactPhone))
				{
					if(AppSession.instance == null)
					{
						AppSession.instance = new AppSession(AppSession.context);
					}
					bs = AppSession.instance;
					pendingToken = bs.contactPhone;
					title = pendingToken;
				}

				String referralCode = null;

				// Receipts without an image type take the default summary title, keep only texts
				// that have an id, and pull REFERRAL_CODE out of the summary: texts A,
				// REFERRAL_CODE=X, B give the summary "A - B" and code X. Receipts with an image
				// type keep every non-empty text whatever its id, so no referral code is drawn for
				// them.
				if(!CommonUtils.isNotEmpty(receipt.receiptImageType))
				{
					title = getString(R.string.included_summary_default_text);

					for(ReceiptText receiptText : receipt.receiptTexts)
					{
						if((receiptText.id != null) && (CommonUtils.isNotEmpty(receiptText.text)))
						{
							if(receiptText.id.equalsIgnoreCase("REFERRAL_CODE"))
							{
								// a repeated referral code clears the one found before
								if(referralCode == null)
								{
									referralCode = receiptText.text;
								}
								else
								{
									referralCode = null;
								}
							}
							else
							{
								receiptLines.add(receiptText.text);
							}
						}
					}
				}
				else
				{
					for(ReceiptText receiptText : receipt.receiptTexts)
					{
						if(CommonUtils.isNotEmpty(receiptText.text))
						{
							receiptLines.add(receiptText.text);
						}
					}
				}

				if(!receiptLines.isEmpty())
				{
					// join the lines with " - "
					StringBuilder builder = new StringBuilder(256);
					Iterator<String> iterator = receiptLines.iterator();
					// The isEmpty check above guarantees next() has an element here, so the first
					// line goes in without a separator.
					builder.append(iterator.next());
					while(iterator.hasNext())
					{
						builder.append(" - ");
						builder.append(iterator.next());
					}
					receiptSummary = builder.toString();
				}

				if(CommonUtils.isNotEmpty(receiptSummary))
				{
					summaryText.setText(receiptSummary);
					summaryText.setVisibility(View.VISIBLE);
				}
				else
				{
					summaryText.setVisibility(View.GONE);
				}

				shimmerTitle.setText(title);

				if(CommonUtils.isNotEmpty(referralCode))
				{
					TextDrawable.ConfigBuilder configBuilder = new TextDrawable.TextDrawableBuilder((byte) 0).builder().withBorder();
					Context context = getContext();
					int textColor;
					// ContextCompat.getColor is used from API 23 onward and Resources.getColor
					// below it; both resolve the same color resource.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						textColor = ContextCompat.getColor(context, R.color.white);
					}
					else
					{
						textColor = context.getResources().getColor(R.color.white);
					}
					TextDrawable.ShapeBuilder shapeBuilder = configBuilder.textColor(textColor).shapeBuilder();

					Context rectContext = getContext();
					int rectColor;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						rectColor = ContextCompat.getColor(rectContext, R.color.formButtonColor);
					}
					else
					{
						rectColor = rectContext.getResources().getColor(R.color.formButtonColor);
					}
					// The referral code fills the QR image slot until the task's bitmap, if it
					// arrives, replaces it.
					qrImage.setImageDrawable(shapeBuilder.rect(referralCode, rectColor));
				}

				ImageTask task = new ImageTask();
				task.receipt = receipt;
				task.callback = new BitmapCallback()
				{
					@Override
					public void onBitmapReady(Bitmap bitmap)
					{
						qrImage.setImageBitmap(bitmap);
						qrHint.setVisibility(View.VISIBLE);
						qrContainer.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								ImagePreviewDialog dialog = new ImagePreviewDialog();
								dialog.toolbarTitle = fragment.receiptSummary;
								dialog.imageSource = fragment.receipt;
								CommonUtils.showFragmentDialog(dialog, fragment.getActivity(), "MagnifyQRCodeDialog");
							}
						});
					}
				};
				// The size handed to the task is 250 density-independent units in pixels, e.g. 500
				// on a screen with density 2.0; the cast drops any fraction.
				task.execute((int) (AppSession.context.getResources().getDisplayMetrics().density * 250));
			}
		}

		PassportData reference = null;

		if(AppSession.instance == null)
		{
			AppSession.instance = new AppSession(AppSession.context);
		}
		AppSession paxSession = AppSession.instance;
		// A missing passenger list is replaced by an empty one so the index check below can read
		// its size.
		if(paxSession.selectedPaxArray == null)
		{
			paxSession.selectedPaxArray = new ArrayList<>();
		}

		if((index < paxSession.selectedPaxArray.size()))
		{
			if(AppSession.instance == null)
			{
				AppSession.instance = new AppSession(AppSession.context);
			}
			paxSession = AppSession.instance;
			if(paxSession.selectedPaxArray == null)
			{
				paxSession.selectedPaxArray = new ArrayList<>();
			}
			reference = paxSession.selectedPaxArray.get(index);

			if((reference != null) && (CommonUtils.isNotEmpty(reference.passportImg)))
			{
				byte[] decodedString;
				decodedString = Base64.decode(reference.passportImg.getBytes(), Base64.DEFAULT);

				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				Bitmap finalBitmap = null;

				// Cuts a centered square whose side is the shorter edge: an 800x600 image starts
				// at x = 400 - 300 = 100, y = 0 with side 600, and a 600x800 image starts at x =
				// 0, y = 100.
				if(bitmap.getWidth() >= bitmap.getHeight())
				{

					finalBitmap = Bitmap.createBitmap(
							bitmap,
							bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
							0,
							bitmap.getHeight(),
							bitmap.getHeight()
					);

				}
				else
				{

					finalBitmap = Bitmap.createBitmap(
							bitmap,
							0,
							bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
							bitmap.getWidth(),
							bitmap.getWidth()
					);
				}

				if(finalBitmap != null)
				{
					topPic.setImageBitmap(finalBitmap);
				}
			}
		}

		// This local TripDict hides the Receipt field of the same name until the method ends.
		TripDict receipt = DatabaseManager2.loadReceipt();
		if(receipt != null)
		{
			// Passenger fields fill the item view only when a passenger exists for this index;
			// otherwise those views keep their layout contents.
			if(reference != null)
			{
				String airlineLogo = reference.citizenCountry;

				AirlineLogoLoader.showFlag(receiptItem.getContext(), receiptItem.icon, airlineLogo);

				receiptItem.priceText.setText(reference.passportNumber);
				receiptItem.nameText.setText(reference.surName);
				receiptItem.totalText.setText(reference.givenName);
				receiptItem.noteText.setText(reference.dateOfBirth);
				receiptItem.amountText.setText(reference.ExpDate);
				if(CommonUtils.isNotEmpty(reference.visaNumber))
				{
					receiptItem.details.setVisibility(View.VISIBLE);
					receiptItem.codeText.setText(reference.visaNumber);
				}
				else
				{
					receiptItem.details.setVisibility(View.GONE);
				}
			}

			// The date row is hidden first and shown again only for a state starting with
			// form_receipt, so other states never show a date.
			receiptItem.container.setVisibility(View.GONE);
			{
				TripDict r = receipt;
				if((r != null) && (r.state != null) && r.state.startsWith("form_receipt"))
				{
					Date date = r.submittedDate;

					receiptItem.dateText.setText(CommonUtils.formatDateWithPattern(date, "MMM dd, HH:mm zzzz"));

					receiptItem.container.setVisibility(View.VISIBLE);
				}
			}
		}

		// Only the page at index 0 schedules the scroll; with more than one receipt the delay
		// grows from 1000 to 3500 ms.
		if(index == 0)
		{
			// wait a bit before swiping
			long delay = 1000L;
			if((receipts != null) && (receipts.size() > 1)) delay = 3500L;

			carousel.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 130 is the value of View.FOCUS_DOWN, so this pages the scroll view down.
					carousel.pageScroll(130);
				}
			}, delay);
		}

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The shimmer animation runs only while the fragment is resumed; onPause cancels it.
		shimmerTitle.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		shimmerTitle.cancel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreateView so a rebuilt page shows the same receipt and passenger.
		outState.putInt("index", index);
	}
}
