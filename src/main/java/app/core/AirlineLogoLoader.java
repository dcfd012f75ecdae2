/*
 * Binds airline logos and country flags into image views. loadLogo first colors a circular
 * placeholder by row parity and shows the uppercased carrier code as a label. It then asks Picasso
 * for a logo, taken from the app's private logo directory or else from the web, and swaps the
 * label for the image once the load succeeds. bindLogoOrText sets a text drawable and label
 * without loading anything. showFlag maps a country name to an abbreviation, reads a flag bitmap
 * from the app assets and falls back to a rectangular text drawable.
 */
package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Airline logo and country flag loader utils
 */
final class AirlineLogoLoader {

    /**
     * bind logo via picasso. Use a cached carrier logo if present, else download it by carrier code;
     * the carrier code text is shown while no logo image is displayed
     *
     * @param context context
     * @param ivLogo view to put a logo
     * @param tvLogoText view showing the carrier code
     * @param carrierCode carrier code
     * @param position item position
     */
    public static void loadLogo(final Context context, final CircleImageView ivLogo,
                                final TitledCircleView tvLogoText,
                                String carrierCode, int position) {
        // With no carrier code, a fixed drawable is shown with its border and fill colored by row
        // parity: even positions (0, 2, 4) get the primary color and odd ones the secondary color.
        if (carrierCode == null) {
            ivLogo.setBorderWidth(10);
            ivLogo.setBorderColor(position % 2 == 0 ? FormConfigUtil.getPrimaryColor()
                    : FormConfigUtil.getSecondaryColor());

            ivLogo.setVisibility(View.VISIBLE);
            tvLogoText.setVisibility(View.INVISIBLE);
            ivLogo.setImageDrawable(
                ivLogo.getResources().getDrawable(2131231083)
            );
            ivLogo.setCircleBackgroundColor(position % 2 == 0 ? FormConfigUtil.getPrimaryColor()
                    : FormConfigUtil.getSecondaryColor());
            return;
        }
        // The image starts hidden and the code label shown, so the row is not blank while the load
        // runs; the Picasso callbacks below swap visibility when it finishes.
        ivLogo.setBorderWidth(0);
        ivLogo.setVisibility(View.INVISIBLE);
        ivLogo.setCircleBackgroundColorResource(2131099843);
        tvLogoText.setBackgroundColor(position % 2 == 0 ? FormConfigUtil.getPrimaryColor()
                : FormConfigUtil.getSecondaryColor());
        tvLogoText.setTitleText(carrierCode.toUpperCase());
        tvLogoText.setVisibility(View.VISIBLE);
        final RequestCreator rc;
        // check for existing cached copy - offline-first approach
        File imageFile = findCachedLogo(context,
                carrierCode != null ? carrierCode.replaceAll("[^A-Za-z0-9]", "") : null
        );
        final LogoSource ls;
        // The cache lookup strips every character other than letters and digits, so code "A-1"
        // looks for "A1.png", while the web request below uses the code unchanged.
        if (imageFile != null) {
            ls = LogoSource.DISK;
            rc = Picasso.get().load(imageFile);
        } else {
            ls = LogoSource.WEB;
            // check carrier code and download image
            String carrierLogoUrl = CommonUtils.isNotEmpty(carrierCode) ?
                    "https://images.example/" +
                            "Airlines/%s.png".replace("%s", carrierCode) : null;
            // When isNotEmpty rejects the code, no URL is built and no request is made, so the
            // label stays as the visible fallback.
            if (carrierLogoUrl != null) {
                rc = Picasso.get().load(carrierLogoUrl);
            } else {
                // no cached copy; and carrier logo not found; show carrier code as label.
                ivLogo.setVisibility(View.INVISIBLE);
                tvLogoText.setVisibility(View.VISIBLE);
                rc = null;
            }
        }
        if (rc != null) {
            // Requests are capped at 512x512, and onlyScaleDown leaves smaller images at their own
            // size instead of enlarging them.
            rc.resize(512, 512).onlyScaleDown();
            rc.transform(new ImageTransform());
            rc.into(ivLogo, new com.squareup.picasso.Callback() {

                public void onSuccess() {
                    // success! we can hide the tvLogoText label and show the image instead
                    ivLogo.setVisibility(View.VISIBLE);
                    tvLogoText.setVisibility(View.INVISIBLE);
                }

                public void onError(Exception ex) {
                    // something went wrong! Display carrier code instead
                    ivLogo.setVisibility(View.INVISIBLE);
                    tvLogoText.setVisibility(View.VISIBLE);
                }
            });
            rc.into(new com.squareup.picasso.Target() {

                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // do nothing
                }

                public void onBitmapFailed(Exception ex, Drawable placeHolderDrawable) {
                    // do nothing
                }

                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // do nothing
                }
            });
        }
    }

    private enum LogoSource {
        WEB, DISK
    }

    /**
     * find logo file from an app data directory
     */
    private static File findCachedLogo(Context context, String carrierCode) {
        // getDir creates the private "AirlineLogos" directory if it is absent; a null return for a
        // missing file sends the caller to the web branch.
        final File imagesDirectory = new ContextWrapper(context).getDir(
                "AirlineLogos", Context.MODE_PRIVATE);
        File carrierPictureFile = new File(imagesDirectory, carrierCode + ".png");
        if (carrierPictureFile.exists()) {
            return carrierPictureFile;
        }
        return null;
    }

    /**
     * Uses the same parity coloring as loadLogo but loads nothing: with a code, a round text
     * drawable goes on the hidden image view and the label shows the code as given, not
     * uppercased; without a code, the fixed icon is shown with a primary fill at every position.
     */
    public static void bindLogoOrText(CircleImageView ivLogo, TitledCircleView tvLogoText,
                                      String carrierCode, int position) {
        if (carrierCode != null) {
            ivLogo.setBorderWidth(0);
            ivLogo.setVisibility(View.INVISIBLE);
            tvLogoText.setVisibility(View.VISIBLE);
            TextDrawable carrierDrawable = new TextDrawable.TextDrawableBuilder((byte) 0)
                    .round(carrierCode, FormConfigUtil.getPrimaryColor());
            ivLogo.setImageDrawable(carrierDrawable);
            tvLogoText.setTitleText(carrierCode);
            tvLogoText.setBackgroundColor(position % 2 == 0 ? FormConfigUtil.getPrimaryColor()
                    : FormConfigUtil.getSecondaryColor());
        } else {
            ivLogo.setBorderWidth(10);
            ivLogo.setBorderColor(position % 2 == 0 ? FormConfigUtil.getPrimaryColor()
                    : FormConfigUtil.getSecondaryColor());
            ivLogo.setVisibility(View.VISIBLE);
            tvLogoText.setVisibility(View.INVISIBLE);
            ivLogo.setImageDrawable(
                    ivLogo.getResources().getDrawable(
                            R.drawable.kiwi_icon));
            ivLogo.setCircleBackgroundColor(FormConfigUtil.getPrimaryColor());
        }
    }

    public final static void showFlag(Context context, ImageView ivFlag, String country) {
        final String code = CountryRepository.getAbbreviation(country);
        TextDrawable defaultFlag;
        // An empty abbreviation means the country has no known flag, so the country name itself,
        // uppercased, is drawn in a primary-colored rectangle.
        if (code.equals("")) {
            // no flag available; show place holder instead
            defaultFlag = new TextDrawable.TextDrawableBuilder((byte) 0)
                    .rect(country.toUpperCase(), FormConfigUtil.getPrimaryColor());
            ivFlag.setImageDrawable(defaultFlag);
            return;
        }
        Bitmap flag = getFlagBitmap(code, context);
        if (flag == null) {
            // fail to get flag; show place holder instead
            defaultFlag = new TextDrawable.TextDrawableBuilder((byte) 0)
                    .rect(code.toUpperCase(), FormConfigUtil.getPrimaryColor());
            ivFlag.setImageDrawable(defaultFlag);
            return;
        }
        // Background and padding are cleared only when a real flag bitmap is shown, so it fills
        // the view; the placeholder paths leave them as they were.
        ivFlag.setBackgroundResource(0);
        ivFlag.setPadding(0, 0, 0, 0);
        ivFlag.setImageBitmap(flag);
    }

    private static Bitmap getFlagBitmap(String code, Context context) {
        if (code == null) {
            return null;
        }
        // The asset path is built from the lowercased code, e.g. "DE" becomes
        // "flags/mpc_lib_de.png".
        return readAssetBitmap("flags/mpc_lib_" + code.toLowerCase() + ".png", context);
    }

    /**
     * Load bitmap from asset resource
     * @param resource asset resource
     * @return bitmap
     */
    private static Bitmap readAssetBitmap(String resource, Context context) {
        Bitmap imageBitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];
            // Density values of 0 mean BitmapFactory applies no density scaling, so the flag is
            // decoded at its stored pixel size.
            options.inScaled = true;
            options.inDensity = 0;
            options.inTargetDensity = 0;
            AssetManager assetManager = context.getResources().getAssets();
            InputStream assetStream = assetManager.open(resource);
            // The finally block closes the asset stream even if decoding throws.
            try {
                imageBitmap = BitmapFactory.decodeStream(assetStream,
                        null, options);
            } finally {
                assetStream.close();
            }
        } catch (IOException ex) {
            imageBitmap = null;
            ex.getMessage();
        }
        return imageBitmap;
    }

}
