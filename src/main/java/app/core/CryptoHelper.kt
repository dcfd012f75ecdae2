/*
 * Encrypts and decrypts short strings with an RSA key pair kept in AndroidKeyStore, and separately
 * encrypts text with an AES key derived from a password. The RSA encrypt path loads the keystore,
 * creates the key pair under the alias if it is missing, rebuilds the public key and initialises
 * an OAEP cipher. The decrypt path only reads the existing private key. Both RSA paths exchange
 * text as UTF-8 bytes and NO_WRAP Base64, and every failure becomes InvalidStateException. The AES
 * path reports errors and returns null instead of throwing.
 */
package app.core

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

object CryptoHelper {
    /**
     * Returns NO_WRAP Base64, so the text has no line breaks, of the RSA ciphertext of the UTF-8
     * bytes of source. The input size is bounded by the key size: with the 2048-bit default and
     * SHA-256 OAEP, at most 190 bytes fit (256 − 2·32 − 2).
     */
    fun encrypt(keyAlias: String, source: String): String {
        try {
            return getRsaEncryptCipher(keyAlias).run {
                Base64.encodeToString(doFinal(source.toByteArray(charset = Charsets.UTF_8)), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            // Any failure, such as an over-long input or a keystore error, is replaced by
            // InvalidStateException without its cause.
            throw InvalidStateException()
        }
    }

    /**
     * Reverses encrypt. It Base64-decodes source and decrypts it with the private key stored under
     * keyAlias. It never creates a key, so a missing alias makes getKey return null, the
     * PrivateKey cast fails, and the call throws InvalidStateException.
     */
    fun decrypt(keyAlias: String, source: String): String {
        try {
            return createRsaCipher().run {
                val ks = KeyStore.getInstance(KEY_STORE_INSTANCE)
                // An AndroidKeyStore instance has to be loaded, with a null parameter, before
                // aliases can be read.
                ks.load(null)
                // No OAEP spec is passed here, so decryption uses this cipher's defaults for
                // RSA_TRANSFORMATION. The spec built in getRsaEncryptCipher has to agree with them
                // for output from encrypt to decrypt.
                init(
                    Cipher.DECRYPT_MODE,
                    ks.getKey(keyAlias, null) as PrivateKey
                )
                String(
                    doFinal(
                        Base64.decode(
                            source,
                            Base64.NO_WRAP
                        )
                    ), charset = Charsets.UTF_8
                )
            }
        } catch (e: Exception) {
            throw InvalidStateException()
        }
    }

    /**
     * Returns a new Cipher on each call, because a Cipher keeps its mode and key after init. A
     * lookup failure becomes InvalidStateException.
     */
    private fun createRsaCipher(): Cipher {
        return try {
            Cipher.getInstance(RSA_TRANSFORMATION)
        } catch (e: Exception) {
            throw InvalidStateException()
        }
    }

    /**
     * Builds an encrypt-mode cipher for keyAlias. The steps run in this order: load the keystore,
     * make sure the pair exists, read the public key from the alias's certificate, then init with
     * the OAEP spec.
     */
    private fun getRsaEncryptCipher(keyAlias: String): Cipher {
        val cipher: Cipher = createRsaCipher()
        val keyStore: KeyStore = KeyStore.getInstance(KEY_STORE_INSTANCE)
        keyStore.load(null)
        val context = BaseApplication.requireInstance()
        // Generates the pair only when the alias is absent. If generation fails, getCertificate
        // below returns null and the dereference ends in InvalidStateException.
        ensureKeyPair(keyStore, keyAlias)
        cipher.also { targetCipher ->
            try {
                val publicKey: PublicKey = keyStore.getCertificate(keyAlias).publicKey
                // Rebuilding the key from its X.509 encoding through KeyFactory gives a key object
                // from the default provider instead of the keystore's own handle. The explicit
                // spec below then applies to that key.
                val publicKeySpec = X509EncodedKeySpec(publicKey.encoded)
                val rsaPublicKey: PublicKey =
                    KeyFactory
                        .getInstance(publicKey.algorithm)
                        .generatePublic(publicKeySpec)
                // Uses SHA-256 as the main digest, MGF1 over SHA-1, and the default empty label.
                // Changing any of these changes what decrypt must accept.
                val spec = OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA1,
                    PSource.PSpecified.DEFAULT
                )
                targetCipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey, spec)
            } catch (e: Exception) {
                throw InvalidStateException()
            }
        }
        return cipher
    }

    /**
     * Creates an RSA pair in AndroidKeyStore under keyAlias for encryption and decryption, with
     * OAEP padding, SHA-256 or SHA-512 digests and no user authentication. Returns true once
     * generated and false on any exception.
     */
    private fun generateRsaKeyPair(keyAlias: String): Boolean {
        return try {
            KeyPairGenerator.getInstance(
                KEY_ALGORITHM_RSA, KEY_STORE_INSTANCE
            ).apply {
                val spec = KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setDigests(
                        KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512
                    )
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(false)
                    .build()
                initialize(spec)
            }.generateKeyPair()
            return true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The check short-circuits: an existing alias returns true without generating, so repeated
     * encrypt calls reuse the same pair. Only KeyStoreException is caught here, since
     * generateRsaKeyPair already maps its own failures to false.
     */
    private fun ensureKeyPair(keyStore: KeyStore, keyAlias: String): Boolean {
        return try {
            keyStore.containsAlias(keyAlias) || generateRsaKeyPair(keyAlias)
        } catch (e: KeyStoreException) {
            false
        }
    }

    /**
     * Derives an AES key from password and the PAYMENT_SALT config entry with PBKDF2-HMAC-SHA256,
     * encrypts the UTF-8 plaintext in CBC mode with PKCS5 padding, and returns NO_WRAP Base64.
     * Example: 5 plaintext bytes pad to 16 ciphertext bytes, which are 24 Base64 characters; 16
     * bytes pad to 32, which are 44 characters.
     */
    fun encryptAes(
        plaintext: String,
        password: String,
    ): String? {
        try {
            val iv = IvParameterSpec(ByteArray(16)) // 0s IV
            val factory: SecretKeyFactory
            // The platform offers PBKDF2WithHmacSHA256 from API 26. Older devices get it from a
            // BouncyCastle provider instance.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                factory = SecretKeyFactory.getInstance(
                    "PBKDF2WithHmacSHA256",
                    BouncyCastleProvider()
                )
            } else {
                factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            }
            val pw: CharArray = password.toCharArray()
            // If the PAYMENT_SALT entry is not a String, the cast throws and the method returns
            // null through the catch.
            val salt: ByteArray = (ConfigStore.getString("PAYMENT_SALT") as String).toByteArray(Charsets.UTF_8)
            // Runs 65536 iterations with a 256-bit output, so keyBytes is 32 bytes and the cipher
            // is AES-256.
            val pbKeySpec = PBEKeySpec(pw, salt, 65536, 256)
            val secretKey: SecretKey = factory.generateSecret(pbKeySpec)
            val keyBytes = secretKey.encoded
            val keySpec = SecretKeySpec(keyBytes, "AES")
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
            val plaintextBytes: ByteArray = plaintext.toByteArray(Charsets.UTF_8)
            val cipherText: ByteArray = cipher.doFinal(plaintextBytes)
            return Base64.encodeToString(cipherText, Base64.NO_WRAP)
        } catch (e: Exception) {
            // The exception reaches the reporter only if a delegate is registered. Either way the
            // method falls through to return null.
            ReporterDelegate.delegate?.onError(e)
        }
        return null
    }

    /**
     * The keystore name serves both the KeyStore and the KeyPairGenerator lookups, and one
     * transformation string serves both RSA directions.
     */
    private val KEY_ALGORITHM_RSA = "RSA"
    private val KEY_STORE_INSTANCE = "AndroidKeyStore"
    private val RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
}
