/*
 * Registers a JCA provider under the name AndroidKeyStore whose generators and key store share one
 * static alias map. RsaPairs and AesKeys read the alias from the KeyGenParameterSpec given at
 * init, make the key with a JDK provider, and file it under that alias. Store reads the map back,
 * wrapping an RSA pair's private half in KeptPrivateKey and its public half in
 * PublicKeyCertificate. RsaOaep accepts only that wrapper and unwraps it into a SunJCE OAEP
 * cipher. install() must run first, and each generator must be initialised with a spec before
 * generating, or the alias is null and the ConcurrentHashMap put throws.
 */
package app.core;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.PrivateKey;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's "AndroidKeyStore", which Robolectric's host lacks: keys made through it live in this
 * process, RSA pairs and AES keys made by the JDK's own providers. As on a device, its private keys
 * stay inside: only its own RSA cipher (OAEP with SHA-256, MGF1 with SHA-1) takes them.
 */
public final class HostKeyStore extends Provider {
    /**
     * Alias to KeyPair or SecretKey; it is static, so every Store instance and generator sees the
     * same entries for the life of the JVM.
     */
    private static final Map<String, Object> ENTRIES = new ConcurrentHashMap<>();

    public static void install() {
        // The JVM keeps its provider list across tests, so the provider is added only when none of
        // that name is present; clearing the map still gives each caller an empty store.
        ENTRIES.clear();
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new HostKeyStore());
    }

    /**
     * JCA finds each service by the class name given here and builds it by reflection, which is
     * why the nested SPI classes are public with no-argument constructors.
     */
    private HostKeyStore() {
        super("AndroidKeyStore", 1.0, "process-local key store for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaPairs.class.getName());
        put("KeyGenerator.AES", AesKeys.class.getName());
        put("Cipher.RSA/ECB/OAEPWithSHA-256AndMGF1Padding", RsaOaep.class.getName());
    }

    private static String alias(AlgorithmParameterSpec spec) {
        // Any spec other than a KeyGenParameterSpec fails this cast with ClassCastException.
        return ((KeyGenParameterSpec) spec).getKeystoreAlias();
    }

    public static final class RsaPairs extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * The requested size is ignored; pairs are 2048-bit whatever is asked, and the alias stays
         * as last set.
         */
        @Override public void initialize(int keysize, SecureRandom random) {}

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = alias(params);
        }

        /**
         * Each call makes a fresh SunRsaSign pair and replaces any entry under the same alias; the
         * caller gets the bare pair, while Store later hands out only the wrapped private key.
         */
        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesKeys extends KeyGeneratorSpi {
        private String alias;
        /**
         * Defaults to 256 bits; only a positive key size from the spec replaces it.
         */
        private int size = 256;

        @Override protected void engineInit(SecureRandom random) {}

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = alias(params);
            if (((KeyGenParameterSpec) params).getKeySize() > 0) size = ((KeyGenParameterSpec) params).getKeySize();
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            // Sets only the size; the alias stays as an earlier spec left it.
            size = keysize;
        }

        /**
         * The AES key is stored and later returned by Store unwrapped, so unlike RSA private keys
         * it works with any cipher provider.
         */
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                SecretKey key = generator.generateKey();
                ENTRIES.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Carries only the public key: getEncoded returns the key's own encoding rather than a
     * certificate, and verify accepts anything.
     */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey key) {}
        @Override public void verify(PublicKey key, String sigProvider) {}
        @Override public String toString() { return "certificate of " + key; }
        @Override public PublicKey getPublicKey() { return key; }
    }

    /**
     * Null format and encoding keep the key material from being read through the Key interface;
     * RsaOaep reaches the real key through the field.
     */
    private static final class KeptPrivateKey implements PrivateKey {
        final PrivateKey key;

        KeptPrivateKey(PrivateKey key) { this.key = key; }

        @Override public String getAlgorithm() { return key.getAlgorithm(); }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    public static final class RsaOaep extends CipherSpi {
        /**
         * Set only by init, so the size, parameter and data methods need an engineInit call first.
         */
        private Cipher cipher;

        /**
         * Mode and padding are ignored because init always builds the one registered
         * transformation.
         */
        @Override protected void engineSetMode(String mode) {}
        @Override protected void engineSetPadding(String padding) {}
        @Override protected int engineGetBlockSize() { return 0; }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }

        private void init(int opmode, Key key, AlgorithmParameterSpec params) throws java.security.GeneralSecurityException {
            // Public keys and keys from other stores are refused here, so this provider can only
            // decrypt or unwrap with keys fetched from Store.
            if (!(key instanceof KeptPrivateKey)) throw new java.security.InvalidKeyException("not a key of this store");
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", "SunJCE");
            // When the caller gives no parameters, OAEP is pinned to SHA-256 with MGF1 over SHA-1;
            // parameters the caller passes are used as given.
            if (params == null) params = new javax.crypto.spec.OAEPParameterSpec("SHA-256", "MGF1",
                    java.security.spec.MGF1ParameterSpec.SHA1, javax.crypto.spec.PSource.PSpecified.DEFAULT);
            cipher.init(opmode, ((KeptPrivateKey) key).key, params);
        }

        /**
         * These overrides declare only InvalidKeyException, so other failures such as an unknown
         * algorithm or bad parameters are wrapped in one.
         */
        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            try {
                init(opmode, key, null);
            } catch (java.security.InvalidKeyException e) {
                throw e;
            } catch (java.security.GeneralSecurityException e) {
                throw new java.security.InvalidKeyException(e);
            }
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws java.security.InvalidKeyException {
            try {
                init(opmode, key, params);
            } catch (java.security.InvalidKeyException e) {
                throw e;
            } catch (java.security.GeneralSecurityException e) {
                throw new java.security.InvalidKeyException(e);
            }
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws java.security.InvalidKeyException {
            // The AlgorithmParameters form drops its parameters and falls back to the default OAEP
            // settings above.
            engineInit(opmode, key, random);
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher.update(input, offset, len); }

        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len);
        }

        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored. A key pair yields its wrapped private key, a secret key comes
         * back as is, and an unknown alias yields null.
         */
        @Override public Key engineGetKey(String alias, char[] password) {
            Object entry = ENTRIES.get(alias);
            return entry instanceof KeyPair ? new KeptPrivateKey(((KeyPair) entry).getPrivate()) : (Key) entry;
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            // Returns a one-element chain, or null for an AES key or an unknown alias.
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Object entry = ENTRIES.get(alias);
            return entry instanceof KeyPair ? new PublicKeyCertificate(((KeyPair) entry).getPublic()) : null;
        }

        /**
         * Reports the time of the call, not the time the key was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from the generators; the store cannot be written directly.
            throw new UnsupportedOperationException();
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }

        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }

        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }

        @Override public int engineSize() { return ENTRIES.size(); }

        /**
         * Every entry counts as a key entry and none as a certificate entry.
         */
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }

        @Override public boolean engineIsCertificateEntry(String alias) { return false; }

        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }

        @Override public void engineStore(OutputStream stream, char[] password) {}

        /**
         * Load and store do nothing, so the KeyStore.load(null) that JCA needs before use
         * succeeds, and entries live only in the static map.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }
}
