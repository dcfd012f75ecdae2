package app.core;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that hands the image on unchanged.
 */
final class PassThroughTransformation implements Transformation {
    @Override
    public final Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public final String key() {
        return "passThrough";
    }
}
