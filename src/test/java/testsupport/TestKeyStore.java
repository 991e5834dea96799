// Test-side stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks. It
// serves what the app calls: KeyStore "AndroidKeyStore" (load(null), getKey, containsAlias,
// setEntry of a SecretKeyEntry with a KeyProtection, deleteEntry) and KeyGenerator "AES" set up
// with a KeyGenParameterSpec (alias; key size 128, 192 or 256, default 128). Keys live in memory:
// install(), which AppTestRunner calls before each test's Application is made, puts a new, empty
// store first in the provider list of the test's sandbox. It cannot enforce what a device keystore
// does: its keys are plain software keys whose bytes can be read, and purposes, block modes,
// paddings, hardware backing and user authentication are taken but not enforced.
package testsupport;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProtection;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both JCA service names map to nested classes by class name, so each getInstance gets a new Store
 * or AesGenerator object; all of them share the static ENTRIES map, so a key made by the generator
 * can be read back through the KeyStore.
 */
public final class TestKeyStore extends Provider {
    /**
     * Pairs a key with the moment it was stored, which engineGetCreationDate hands back.
     */
    private record Entry(SecretKey key, Date created) {
    }

    /**
     * Keyed by alias, so a later setEntry or generateKey under the same alias replaces the earlier
     * key; being a ConcurrentHashMap, a null alias makes get, put, remove and containsKey throw
     * NullPointerException rather than answer null or false.
     */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private TestKeyStore() {
        // The name must be exactly "AndroidKeyStore": it is what the app's getInstance calls ask
        // for and what install removes.
        super("AndroidKeyStore", "1", "In-memory software keys for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** A new, empty store as provider "AndroidKeyStore", in place of any earlier one. */
    public static synchronized void install() {
        // The map is static and outlives the provider object, so keys from an earlier test in the
        // same class loader would otherwise still be found.
        ENTRIES.clear();
        // insertProviderAt does nothing and returns -1 when a provider of the same name is already
        // installed, so the old one is removed first; position 1 puts this provider ahead of all
        // others.
        Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new TestKeyStore(), 1);
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Only a null stream is accepted, as in load(null); a password alone is ignored.
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore is not stored to a stream");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.key();
        }

        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection)
                throws KeyStoreException {
            // A PasswordProtection, or a private key entry, is refused here, so keys enter the
            // store only as secret keys.
            if (!(entry instanceof KeyStore.SecretKeyEntry) || !(protection instanceof KeyProtection)) {
                throw new KeyStoreException("Only a SecretKeyEntry with a KeyProtection is kept");
            }
            // The key object itself is kept, so a later getKey returns that same object with
            // readable bytes.
            ENTRIES.put(alias, new Entry(((KeyStore.SecretKeyEntry) entry).getSecretKey(), new Date()));
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Both key-import overloads and certificate import are refused; setEntry is the only
            // way to import a key.
            throw new KeyStoreException("A key is imported with setEntry and a KeyProtection");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Key encoding is unknown");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificates are not kept");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Deleting an alias that is not there is silently ignored.
            ENTRIES.remove(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created();
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Iterates the live key set, so entries added or removed meanwhile cause no
            // ConcurrentModificationException.
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a secret key, so any known alias is a key entry and none is a
            // certificate entry.
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        /**
         * No certificates are ever kept, so all certificate lookups answer null.
         */
        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Null until engineInit with a KeyGenParameterSpec succeeds; engineGenerateKey checks it
         * to catch use before init.
         */
        private String alias;
        private int keySize;
        private SecureRandom random;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            // The spec reports -1 when no size was set: unset gives 128, setKeySize(256) gives
            // 256, and 512 is refused below.
            int size = spec.getKeySize() == -1 ? 128 : spec.getKeySize();
            if (size != 128 && size != 192 && size != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
            }
            alias = spec.getKeystoreAlias();
            keySize = size;
            // A caller that passes no random still gets a working generator with its own
            // SecureRandom.
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // These init forms carry no alias to store the key under, so they are refused.
            throw new UnsupportedOperationException("Cannot initialize without a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("Cannot initialize without a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            // Key bytes are the size in bits over eight: 128 gives 16, 192 gives 24, 256 gives 32.
            byte[] bytes = new byte[keySize / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Storing under the alias makes the new key readable through the KeyStore right away;
            // generating again under the same alias overwrites it.
            ENTRIES.put(alias, new Entry(key, new Date()));
            return key;
        }
    }
}
