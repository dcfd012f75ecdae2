/*
 * Holds a signature's id and value as mapped from JSON, where the value is a base64 image string
 * with a JPEG data-URI prefix; toBitmap turns that string back into a Bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Signature implements Serializable {


    /*
        Variables
     */

    @SerializedName("id")
    String id;
    @SerializedName("value")
    String value;

    /*
        String Conversions
     */

    @Override
    public final String toString() {
        return "SignatureType{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    /*
        Convenience Methods
     */

    public final Bitmap toBitmap() {
        Bitmap bitmap = null;

        // An empty value gives a null result; the prefix is removed wherever it occurs, and a
        // string without the prefix is decoded as plain base64.
        if (CommonUtils.isNotEmpty(value)) {
            String base64String = value.replace("data:image/jpeg;base64,", "");
            byte[] base64Bytes = Base64.decode(base64String, Base64.NO_WRAP);
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // still have to check the result for null.
            bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        }

        return bitmap;
    }
}
