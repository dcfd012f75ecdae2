// Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences, whose keys live in
// the Android keystore, which a desktop JVM (Robolectric) lacks. It hands out the platform's plain
// SharedPreferences file of the given name: values are stored and survive a restart, unencrypted.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedSharedPreferences {
    private EncryptedSharedPreferences() {
    }

    public enum PrefKeyEncryptionScheme {
        AES256_SIV
    }

    public enum PrefValueEncryptionScheme {
        AES256_GCM
    }

    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
            PrefKeyEncryptionScheme prefKeyEncryptionScheme, PrefValueEncryptionScheme prefValueEncryptionScheme) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
