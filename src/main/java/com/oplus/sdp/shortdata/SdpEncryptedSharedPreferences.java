package com.oplus.sdp.shortdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;
import android.util.Log;

import com.oplus.sdp.crypto.AesSivCipher;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.exception.SPOperationException;
import com.oplus.sdp.keymanager.KeyManagerFactory;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * The SdpEncryptedSharedPreferences class provides SharedPreferences whose keys and values are stored encrypted.
 */
public class SdpEncryptedSharedPreferences implements SharedPreferences
{
	private static final String TAG = SdpEncryptedSharedPreferences.class.getSimpleName();

	private static final String KEY_ENCRYPTED_KEYSET_ALIAS = "_encrypted_prefs_key_key";
	private static final String KEY_PREFS_KEY_AAD = "_prefs_key_aad";
	private static final String NULL_KEY = "__NULL__";
	private static final String EMPTY_STRING = "";

	private static final String KEY_DEK = "dek";
	private static final String KEY_IV = "iv";
	private static final String KEY_AAD = "aad";
	private static final String KEY_ENCRYPTED_DEK = "encrypted_dek";

	private static final int DEK_LENGTH = 32;
	private static final int IV_LENGTH = 12;
	private static final int AAD_LENGTH = 16;

	private static final String NOT_SUPPORT_PUT_STRING_STRING = TAG
			+ " not support putString(String, String). Please use putString(String, String, DataSecurityLevel, DataProtectionLevel).";
	private static final String NOT_SUPPORT_PUT_BOOLEAN = TAG
			+ " not support putString(String, boolean). Please use putString(String, boolean, DataSecurityLevel, DataProtectionLevel).";
	private static final String NOT_SUPPORT_PUT_FLOAT = TAG
			+ " not support putString(String, float). Please use putString(String, float, DataSecurityLevel, DataProtectionLevel).";
	private static final String NOT_SUPPORT_PUT_INT = TAG
			+ " not support putString(String, int). Please use putString(String, int, DataSecurityLevel, DataProtectionLevel).";
	private static final String NOT_SUPPORT_PUT_LONG = TAG
			+ " not support putString(String, long). Please use putString(String, long, DataSecurityLevel, DataProtectionLevel).";
	private static final String NOT_SUPPORT_PUT_STRING_SET = TAG
			+ " not support putString(String, Set<String>). Please use putString(String, Set<String>, DataSecurityLevel, DataProtectionLevel).";

	private final Context context;
	private final SharedPreferences sharedPreferences;
	/**
	 * CopyOnWriteArrayList lets listeners register or unregister while notifyListeners iterates,
	 * without ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<OnSharedPreferenceChangeListener> listeners;

	private final AesSivCipher encryptor;
	private byte[] prefsKeyAad;


	/**
	 * Retrieves the TAG used for logging purposes.
	 *
	 * @return the logging TAG
	 */
	static String getTag()
	{
		return TAG;
	}

	/**
	 * Constructs an instance of SdpEncryptedSharedPreferences.
	 *
	 * @param context  the application context
	 * @param fileName the name of the preferences file
	 * @throws SPOperationException    if SharedPreferences operation fails
	 * @throws KeyOperationException   if key operation fails
	 * @throws CipherOperationException if cipher operation fails
	 * @throws JSONException           if JSON parsing fails
	 */
	public SdpEncryptedSharedPreferences(Context context, String fileName)
			throws SPOperationException, KeyOperationException, CipherOperationException, JSONException
	{
		this.context = context;
		listeners = new CopyOnWriteArrayList<>();
		sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// Whether the wrapped DEK is present decides between first-time setup and loading.
		// generateSpKeyKey writes both reserved entries through one editor and one apply.
		if (!sharedPreferences.contains(KEY_ENCRYPTED_KEYSET_ALIAS))
		{
			byte[] dekBuffer = generateSpKeyKey(context, sharedPreferences.edit());
			encryptor = new AesSivCipher(dekBuffer);
		}
		else
		{
			byte[] dekBuffer = decryptEncSpKeyKey(context, sharedPreferences.getString(KEY_ENCRYPTED_KEYSET_ALIAS, EMPTY_STRING));
			// prefsKeyAad is read back from the file so keys sealed in earlier sessions map to the
			// same encrypted names. With a different value, lookups would miss every stored entry.
			prefsKeyAad = Base64Utils.decodeBase64(sharedPreferences.getString(KEY_PREFS_KEY_AAD, EMPTY_STRING));
			encryptor = new AesSivCipher(dekBuffer);
		}
	}

	/**
	 * Decrypts the encrypted key.
	 *
	 * @param encodedKey the encrypted key
	 * @return the decrypted key
	 * @throws CipherOperationException if decryption fails
	 */
	private String decryptKey(String encodedKey) throws CipherOperationException
	{
		try
		{
			byte[] valBuffer = encryptor.decryptAndVerify(Base64Utils.decodeBase64(encodedKey), prefsKeyAad);
			String sKey = new String(valBuffer, StandardCharsets.UTF_8);
			// NULL_KEY represents a null preference key in both directions, so a caller key
			// literally equal to NULL_KEY reads back as null.
			return sKey.equals(NULL_KEY) ? null : sKey;
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Could not decrypt key. Message: " + e.getMessage());
			throw new CipherOperationException("Could not decrypt key.", e);
		}
	}

	/**
	 * Generates a new SharedPreferences key.
	 *
	 * @param context  the application context
	 * @param editor   the SharedPreferences.Editor
	 * @return the generated key
	 * @throws KeyOperationException   if key operation fails
	 * @throws CipherOperationException if cipher operation fails
	 * @throws JSONException           if JSON parsing fails
	 */
	private byte[] generateSpKeyKey(Context context, SharedPreferences.Editor editor)
			throws KeyOperationException, CipherOperationException, JSONException
	{
		// A 32-byte DEK, a 12-byte IV and a 16-byte AAD are drawn from one SecureRandom. Only the
		// DEK is stored wrapped.
		byte[] dekBuffer = new byte[DEK_LENGTH];
		byte[] ivBuffer = new byte[IV_LENGTH];
		byte[] aadBuffer = new byte[AAD_LENGTH];
		SecureRandom random = new SecureRandom();
		random.nextBytes(dekBuffer);
		random.nextBytes(ivBuffer);
		random.nextBytes(aadBuffer);

		Map<String, byte[]> dekEncList = new HashMap<>();
		dekEncList.put(KEY_DEK, dekBuffer);
		dekEncList.put(KEY_IV, ivBuffer);
		dekEncList.put(KEY_AAD, aadBuffer);

		DataProtector keyManager;
		try
		{
			// The DEK is wrapped at PROTECTION_LEVEL_CP, and decryptEncSpKeyKey asks for the same
			// level to unwrap it.
			keyManager = KeyManagerFactory.createKeyManager(this.context, DataProtectionLevel.PROTECTION_LEVEL_CP);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Failed to get key manager instance in generateSpKeyKey. Message: " + e.getMessage());
			// With precise rethrow, only the checked exceptions the try body can throw propagate,
			// and these match the throws clause.
			throw e;
		}

		Map<String, byte[]> encryptedDekData;
		try
		{
			encryptedDekData = keyManager.encrypt(context, dekEncList);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Failed to encrypt dek in generateSpKeyKey. Message: " + e.getMessage());
			throw e;
		}

		// The IV and AAD are stored in the clear beside the wrapped DEK because decryptEncSpKeyKey
		// has to hand them back to the key manager.
		String spKeyKey = Base64Utils.encodeBase64(encryptedDekData.get(KEY_ENCRYPTED_DEK)) + ":"
				+ Base64Utils.encodeBase64(ivBuffer) + ":"
				+ Base64Utils.encodeBase64(aadBuffer);

		editor.putString(KEY_ENCRYPTED_KEYSET_ALIAS, spKeyKey);
		// On a new file prefsKeyAad is still null here, so this is where it gets its value. Any
		// encryptKey call before this point would pass a null AAD to seal.
		if (prefsKeyAad == null)
		{
			random.nextBytes(prefsKeyAad = new byte[AAD_LENGTH]);
			editor.putString(KEY_PREFS_KEY_AAD, Base64Utils.encodeBase64(prefsKeyAad));
		}
		// apply() writes asynchronously. The returned DEK is used at once, without waiting for the
		// write to land.
		editor.apply();
		return dekBuffer;
	}

	/**
	 * Decrypts the encrypted SharedPreferences key.
	 *
	 * @param context     the application context
	 * @param encDekJson  the stored key string in the form encryptedDek:iv:aad
	 * @return the decrypted key
	 * @throws KeyOperationException   if key operation fails
	 * @throws SPOperationException    if SharedPreferences operation fails
	 * @throws CipherOperationException if cipher operation fails
	 * @throws JSONException           if JSON parsing fails
	 */
	private byte[] decryptEncSpKeyKey(Context context, String encDekJson)
			throws KeyOperationException, SPOperationException, CipherOperationException, JSONException
	{
		DataProtector keyManager;

		try
		{
			keyManager = KeyManagerFactory.createKeyManager(this.context, DataProtectionLevel.PROTECTION_LEVEL_CP);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Failed to get key manager instance in decryptEncSpKeyKey. Message: " + e.getMessage());
			throw e;
		}

		// The stored format is encryptedDek:iv:aad, each part Base64. The Base64 alphabet has no
		// ':', so exactly three parts are expected, and any other count is rejected.
		String[] decList = encDekJson.split(":");
		if (decList.length != 3)
		{
			LogUtils.e(TAG, "Key " + KEY_ENCRYPTED_KEYSET_ALIAS + " in sharedpreferences not match the necessary format. strings.length = " + decList.length);
			throw new SPOperationException("Key " + KEY_ENCRYPTED_KEYSET_ALIAS + " in sharedpreferences not match the necessary format");
		}

		byte[] encryptedDekBuffer = Base64Utils.decodeBase64(decList[0]);
		byte[] ivBuffer = Base64Utils.decodeBase64(decList[1]);
		byte[] aadBuffer = Base64Utils.decodeBase64(decList[2]);

		Map<String, byte[]> encDekData = new HashMap<>();
		encDekData.put(KEY_ENCRYPTED_DEK, encryptedDekBuffer);
		encDekData.put(KEY_IV, ivBuffer);
		encDekData.put(KEY_AAD, aadBuffer);

		Map<String, byte[]> dekData;
		try
		{
			dekData = keyManager.decrypt(context, encDekData);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Failed to decrypt dek in decryptEncSpKeyKey. Message: " + e.getMessage());
			throw e;
		}
		// Whatever the key manager returns under KEY_DEK becomes the AesSivCipher key.
		return dekData.get(KEY_DEK);
	}

	/**
	 * Encrypts the SharedPreferences key.
	 *
	 * @param sKey the SharedPreferences key to be encrypted
	 * @return the encrypted key
	 * @throws CipherOperationException if encryption fails
	 */
	private String encryptKey(String sKey) throws CipherOperationException
	{
		try
		{
			if (sKey == null)
			{
				sKey = NULL_KEY;
			}

			byte[] keyBuffer = sKey.getBytes(StandardCharsets.UTF_8);
			byte[] sealedBuffer = encryptor.seal(keyBuffer, prefsKeyAad);
			return Base64Utils.encodeBase64(sealedBuffer);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Could not encrypt key. Message: " + e.getMessage());
			throw new CipherOperationException("Could not encrypt key.", e);
		}
	}

	/**
	 * Gets the decrypted object.
	 *
	 * @param key the key of the encrypted data
	 * @return the decrypted object
	 * @throws SPOperationException if SharedPreferences operation fails
	 */
	private Object getDecryptedObject(String key) throws SPOperationException
	{
		SdpEncryptedData sdpData = getSdpEncryptedData(key);
		if (sdpData != null)
		{
			return sdpData.getObject();
		}
		else
		{
			LogUtils.d(TAG, "For key: " + key + ", return null");
			return null;
		}
	}

	/**
	 * Gets the encrypted data object.
	 *
	 * @param key the key of the encrypted data
	 * @return the encrypted data object
	 * @throws SPOperationException if SharedPreferences operation fails
	 */
	private SdpEncryptedData getSdpEncryptedData(String key) throws SPOperationException
	{
		// Reserved names are checked before the null substitution. Here a reserved name throws,
		// contains returns false for it, and putEncryptedData skips the write with a log.
		if (isReservedKey(key))
		{
			LogUtils.d(TAG, "in getSdpEncryptedData key is reserved key.");
			throw new SPOperationException(key + " is a reserved key for the encryption keyset.");
		}

		if (key == null)
		{
			key = NULL_KEY;
		}

		try
		{
			// The encrypted key is the storage key itself, so a lookup only finds an entry while
			// encryptKey returns the same string for the same key and prefsKeyAad. The Editor's
			// put path relies on the same mapping.
			String encodedKey = encryptKey(key);
			String encryptData = sharedPreferences.getString(encodedKey, null);
			if (encryptData != null)
			{
				return SdpEncryptedData.fromEncryptionData(this.context, encryptData);
			}
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "Failed to decrypt value. Message: " + e.getMessage());
			throw new SPOperationException("Could not decrypt value. " + e.getMessage());
		}

		LogUtils.d(TAG, "For key: " + key + ", return null");
		return null;
	}

	/**
	 * Checks if the key is a reserved key.
	 *
	 * @param key the key to check
	 * @return true if the key is a reserved key, false otherwise
	 */
	private boolean isReservedKey(String key)
	{
		return KEY_PREFS_KEY_AAD.equals(key) || KEY_ENCRYPTED_KEYSET_ALIAS.equals(key);
	}

	@Override
	public Map<String, ?> getAll()
	{
		Map<String, Object> decMap = new HashMap<>();
		Map<String, ?> encMap = sharedPreferences.getAll();

		for (Map.Entry<String, ?> entry : encMap.entrySet())
		{
			String encryptedKey = entry.getKey();
			// The reserved entries are stored under their plain names, not encrypted, so they must
			// be skipped before decryptKey sees them.
			if (isReservedKey(encryptedKey))
			{
				continue;
			}

			try
			{
				// The key is decrypted here, then re-encrypted inside getDecryptedObject to find
				// its value. One entry that fails aborts the whole call with SecurityException,
				// and no partial map is returned.
				String key = decryptKey(encryptedKey);
				Object decryptedValue = getDecryptedObject(key);
				decMap.put(key, decryptedValue);
			}
			catch (Exception e)
			{
				throw new SecurityException("Failed to getAll from sp.", e);
			}
		}
		return decMap;
	}

	@Override
	public String getString(String key, String defaultValue)
	{
		try
		{
			Object obj = getDecryptedObject(key);
			// A stored value of another type yields defaultValue rather than a ClassCastException.
			return obj instanceof String ? (String) obj : defaultValue;
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get string from sdp sp.", e);
		}
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValues)
	{
		Set<String> stringSet;
		try
		{
			Object obj = getDecryptedObject(key);
			stringSet = obj instanceof Set ? (Set<String>) obj : new ArraySet<String>();
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get string set from sdp sp.", e);
		}

		// An empty stored set and a missing one look the same: both return defaultValues.
		if (stringSet.size() > 0)
		{
			return stringSet;
		}
		return defaultValues;
	}

	@Override
	public int getInt(String key, int defaultValue)
	{
		try
		{
			Object obj = getDecryptedObject(key);
			return obj instanceof Integer ? (Integer) obj : defaultValue;
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get int from sdp sp.", e);
		}
	}

	@Override
	public long getLong(String key, long defaultValue)
	{
		try
		{
			Object obj = getDecryptedObject(key);
			return obj instanceof Long ? (Long) obj : defaultValue;
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get long from sdp sp.", e);
		}
	}

	@Override
	public float getFloat(String key, float defaultValue)
	{
		try
		{
			Object obj = getDecryptedObject(key);
			return obj instanceof Float ? (Float) obj : defaultValue;
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get float from sdp sp.", e);
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		try
		{
			Object obj = getDecryptedObject(key);
			return obj instanceof Boolean ? (Boolean) obj : defaultValue;
		}
		catch (SPOperationException e)
		{
			throw new SecurityException("Failed to get boolean from sdp sp.", e);
		}
	}

	@Override
	public boolean contains(String key)
	{
		// Reserved names report false even though their plain entries exist in the file.
		if (isReservedKey(key))
		{
			Log.e(TAG, key + " is a reserved key for the encryption keyset.");
			return false;
		}

		try
		{
			String encodedKey = encryptKey(key);
			return sharedPreferences.contains(encodedKey);
		}
		catch (CipherOperationException e)
		{
			// An encryption failure is reported as "not contained" rather than thrown.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Editor edit()
	{
		// Each call wraps a fresh underlying editor, so changes, clear requests and changedKeys
		// belong to one editor.
		return new Editor(this, sharedPreferences.edit());
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Retrieves the DataProtectionLevel of the specified key.
	 *
	 * @param key The key whose DataProtectionLevel to retrieve.
	 * @return The DataProtectionLevel of the specified key.
	 */
	public DataProtectionLevel getDataProtectionLevel(String key)
	{
		// Returns null when the key is absent or when anything in the lookup fails. A null key
		// maps to NULL_KEY inside encryptKey.
		try
		{
			String encodedKey = encryptKey(key);
			String encryptData = sharedPreferences.getString(encodedKey, null);
			if (encryptData != null)
			{
				return SdpEncryptedData.getDataProtectionLevel(encryptData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Retrieves the DataSecurityLevel of the specified key.
	 *
	 * @param key The key whose DataSecurityLevel to retrieve.
	 * @return The DataSecurityLevel of the specified key.
	 */
	public DataSecurityLevel getDataSecurityLevel(String key)
	{
		// Same lookup as getDataProtectionLevel, and it also returns null on absence or failure.
		try
		{
			String encodedKey = encryptKey(key);
			String encryptData = sharedPreferences.getString(encodedKey, null);
			if (encryptData != null)
			{
				return SdpEncryptedData.getDataSecurityLevel(encryptData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Editor class for modifying and storing data.
	 */
	public static final class Editor implements SharedPreferences.Editor
	{
		private final SdpEncryptedSharedPreferences prefs;

		private final SharedPreferences.Editor editor;
		private final List<String> changedKeys;
		/**
		 * Atomic so a clear request set on one thread is seen by the apply or commit that consumes
		 * it.
		 */
		private final AtomicBoolean clearRequested = new AtomicBoolean(false);

		/**
		 * Constructs an instance of Editor.
		 *
		 * @param prefs   the associated SharedPreferences
		 * @param editor  the SharedPreferences.Editor
		 */
		private Editor(SdpEncryptedSharedPreferences prefs, SharedPreferences.Editor editor)
		{
			this.prefs = prefs;
			this.editor = editor;
			changedKeys = new CopyOnWriteArrayList<>();
		}

		@Override
		public Editor clear()
		{
			// Only a flag is set here. The removal happens in apply or commit, and keys put
			// through this editor are kept.
			clearRequested.set(true);
			return this;
		}

		@Override
		@Deprecated
		public Editor putString(String key, String sValue)
		{
			// The overloads without levels always throw. Every write must name a DataSecurityLevel
			// and a DataProtectionLevel.
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_STRING_STRING);
		}

		/**
		 * Inserts a string value into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the string value will be stored.
		 * @param sValue              The string value to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putString(String key, String sValue, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setString(sValue);
			putEncryptedData(key, sdpData);
			return this;
		}

		@Override
		@Deprecated
		public Editor putStringSet(String key, Set<String> values)
		{
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_STRING_SET);
		}

		/**
		 * Inserts a string set into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the string set will be stored.
		 * @param values              The string set to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putStringSet(String key, Set<String> values, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setStringSet(values);
			putEncryptedData(key, sdpData);
			return this;
		}

		@Override
		@Deprecated
		public Editor putInt(String key, int value)
		{
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_INT);
		}

		/**
		 * Inserts an integer value into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the integer value will be stored.
		 * @param value               The integer value to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putInt(String key, int value, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setInt(value);
			putEncryptedData(key, sdpData);
			return this;
		}

		@Override
		@Deprecated
		public Editor putLong(String key, long value)
		{
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_LONG);
		}

		/**
		 * Inserts a long value into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the long value will be stored.
		 * @param value               The long value to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putLong(String key, long value, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setLong(value);
			putEncryptedData(key, sdpData);
			return this;
		}

		@Override
		@Deprecated
		public Editor putFloat(String key, float value)
		{
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_FLOAT);
		}

		/**
		 * Inserts a float value into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the float value will be stored.
		 * @param value               The float value to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putFloat(String key, float value, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setFloat(value);
			putEncryptedData(key, sdpData);
			return this;
		}

		@Override
		@Deprecated
		public Editor putBoolean(String key, boolean value)
		{
			throw new UnsupportedOperationException(NOT_SUPPORT_PUT_BOOLEAN);
		}

		/**
		 * Inserts a boolean value into the SharedPreferences, encrypting it.
		 *
		 * @param key                 The key under which the boolean value will be stored.
		 * @param value               The boolean value to be stored.
		 * @param dataSecurityLevel   The security level of the data.
		 * @param dataProtectionLevel The protection level of the data.
		 * @return The Editor instance for method chaining.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		public Editor putBoolean(String key, boolean value, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel)
				throws CipherOperationException, JSONException, KeyOperationException
		{
			SdpEncryptedData sdpData = new SdpEncryptedData(prefs.context, dataSecurityLevel, dataProtectionLevel);
			sdpData.setBoolean(value);
			putEncryptedData(key, sdpData);
			return this;
		}

		/**
		 * If a clear was requested, removes every stored key not changed in this editor.
		 */
		private void removeClearedKeys()
		{
			// getAndSet(false) makes one clear request act once, even if apply or commit is called
			// again on this editor.
			if (clearRequested.getAndSet(false))
			{
				// getAll decrypts every entry, so one entry that fails to decrypt makes apply or
				// commit throw SecurityException.
				Map<String, ?> oldValues = prefs.getAll();

				for (String key : oldValues.keySet())
				{
					if (!changedKeys.contains(key == null ? NULL_KEY : key) && !prefs.isReservedKey(key))
					{
						try
						{
							editor.remove(prefs.encryptKey(key));
						}
						catch (CipherOperationException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public Editor remove(String key)
		{
			if (prefs.isReservedKey(key))
			{
				Log.e(TAG, key + " is a reserved key for encryption keyset.");
			}

			try
			{
				editor.remove(prefs.encryptKey(key));
				// A removed key is dropped from changedKeys, so listeners are not told about
				// removals.
				changedKeys.remove(key);
			}
			catch (CipherOperationException e)
			{
				e.printStackTrace();
			}

			return this;
		}

		/**
		 * Inserts encrypted data into the SharedPreferences.
		 *
		 * @param key     The key under which the encrypted data will be stored.
		 * @param sdpData The SdpEncryptedData object containing the encrypted data.
		 * @throws CipherOperationException if encryption fails.
		 * @throws JSONException            if JSON serialization fails.
		 * @throws KeyOperationException    if key operation fails.
		 */
		private void putEncryptedData(String key, SdpEncryptedData sdpData) throws CipherOperationException, JSONException, KeyOperationException
		{
			if (prefs.isReservedKey(key))
			{
				Log.e(TAG, key + " is a reserved key for encryption keyset.");
				return;
			}

			if (key == null)
			{
				key = NULL_KEY;
			}

			String encodedKey = prefs.encryptKey(key);
			// The encrypted key becomes the value's AAD. It must be set before getEncryptedData
			// produces the payload, so these two calls cannot be swapped.
			sdpData.setAad(encodedKey.getBytes(StandardCharsets.UTF_8));
			String encData = sdpData.getEncryptedData();
			editor.putString(encodedKey, encData);
			// The key is recorded after NULL_KEY substitution, and listeners receive that string.
			// A key put twice is recorded twice.
			changedKeys.add(key);
		}

		/**
		 * Notifies listeners of changes.
		 */
		private void notifyListeners()
		{
			// Each listener gets every recorded key in insertion order, once per put.
			for (OnSharedPreferenceChangeListener listener : prefs.listeners)
			{
				for (String key : changedKeys)
				{
					listener.onSharedPreferenceChanged(prefs, key);
				}
			}
		}

		@Override
		public void apply()
		{
			// Cleared keys are queued on the underlying editor before it applies, so removals and
			// puts go out in the same write.
			removeClearedKeys();
			editor.apply();
			notifyListeners();
			// The list is cleared after notifying, so a reused editor does not report the same
			// keys again.
			changedKeys.clear();
		}

		@Override
		public boolean commit()
		{
			removeClearedKeys();
			try
			{
				return editor.commit();
			}
			finally
			{
				notifyListeners();
				changedKeys.clear();
			}
		}
	}
}
