package app.core;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that declares no members of its own.
 */
final class PassThroughTransformation implements Transformation {
}
