package com.oplus.uclouddata.utils.system;

import com.oplus.sdp.reflect.RefClass;
import com.oplus.sdp.reflect.RefMethod;
import com.oplus.uclouddata.utils.logger.LogUtils;

/**
 * SystemProperties
 */
public final class SystemPropertyAccessor {

    // Default value
    private static final String STRING_EMPTY = "";

    private static final String TAG = "SystemPropertyAccessor";

    /**
     * The static RefMethod fields stay null unless RefClass.load fills them. Every getter may
     * therefore return null, and callers treat null as a failed lookup.
     */
    public static final class RefSystemProperties {
        // Method
        private static RefMethod<String> methodGet;
        private static RefMethod<Boolean> methodGetBoolean;
        private static RefMethod<String> methodGetDefault;
        private static RefMethod<Integer> methodGetInt;
        private static RefMethod<Long> methodGetLong;

        public static final RefSystemProperties INSTANCE = new RefSystemProperties();

        static {
            // A load failure is only logged. The class still initialises, and every accessor falls
            // back to its default.
            try {
                // Lets the compiler accept the IllegalAccessException handler below.
                if (false) {
                    throw (IllegalAccessException) null;
                }
                // Resolves the mirrored methods against android.os.SystemProperties.
                if (RefClass.load(RefSystemProperties.class, Constants.SystemPropertyKey.CLASS_SYSTEM_PROPERTIES)
                        == null) {
                    LogUtils.Companion.e(TAG, "Failed to load class android.os.SystemProperties.");
                }
            } catch (IllegalArgumentException e) {
                LogUtils.Companion.e(TAG, "IllegalArgumentException, Error when load class android.os.SystemProperties:" + e.getMessage() + ".");
            } catch (UnsupportedOperationException e) {
                LogUtils.Companion.e(TAG, "UnsupportedOperationException, Error when load class android.os.SystemProperties:" + e.getMessage() + ".");
            } catch (IllegalAccessException e) {
                LogUtils.Companion.e(TAG, "IllegalAccessException, Error when load class android.os.SystemProperties:" + e.getMessage() + ".");
            }
        }

        private RefSystemProperties() {
            //Nothing to do.
        }

        public final RefMethod<String> getMethodGet() {
            return methodGet;
        }

        public final RefMethod<Boolean> getMethodGetBoolean() {
            return methodGetBoolean;
        }

        public final RefMethod<String> getMethodGetDefault() {
            return methodGetDefault;
        }

        public final RefMethod<Integer> getMethodGetInt() {
            return methodGetInt;
        }

        public final RefMethod<Long> getMethodGetLong() {
            return methodGetLong;
        }

        /**
         * These setters write static fields, so a change affects every caller in the process.
         */
        public final void setMethodGet(final RefMethod<String> methodGet) {
            RefSystemProperties.methodGet = methodGet;
        }

        public final void setMethodGetBoolean(final RefMethod<Boolean> methodGetBoolean) {
            RefSystemProperties.methodGetBoolean = methodGetBoolean;
        }

        public final void setMethodGetDefault(final RefMethod<String> methodGetDefault) {
            RefSystemProperties.methodGetDefault = methodGetDefault;
        }

        public final void setMethodGetInt(final RefMethod<Integer> methodGetInt) {
            RefSystemProperties.methodGetInt = methodGetInt;
        }

        public final void setMethodGetLong(final RefMethod<Long> methodGetLong) {
            RefSystemProperties.methodGetLong = methodGetLong;
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Get the value for the given key.
         *
         * @param key the key to lookup
         * @return the value, or an empty string if it can't be read
         */
        public static String get(final String key) {
            // An empty string comes back both when the mirror is missing and when the call yields
            // null. Callers cannot tell those cases apart.
            final RefMethod<String> methodGet = RefSystemProperties.INSTANCE.getMethodGet();
            String value = null;
            if (methodGet != null) {
                // The receiver is null because SystemProperties.get is static.
                value = methodGet.invokeOrDefault(null, STRING_EMPTY, key);
            }
            if (value == null) {
                LogUtils.Companion.e(TAG, "Failed to mirror method get(key).");
                return STRING_EMPTY;
            }
            return value;
        }

        /**
         * Get the value for the given key.
         *
         * @param key the key to lookup
         * @param def the default value in case the property is not set
         * @return the value, or def (an empty string if def is null) if it can't be read
         */
        public static String get(final String key, final String def) {
            final RefMethod<String> methodGetDefault = RefSystemProperties.INSTANCE.getMethodGetDefault();
            String value = null;
            if (methodGetDefault != null) {
                // The fallback is normalised to an empty string, but def is still forwarded
                // unchanged as the second argument.
                value = methodGetDefault.invokeOrDefault(
                        null, def == null ? STRING_EMPTY : def, key, def);
            }
            if (value == null) {
                LogUtils.Companion.e(TAG, "Failed to mirror method get(key, def).");
                // A null def becomes empty here, so this method never returns null.
                value = def == null ? STRING_EMPTY : def;
            }
            return value;
        }

        /**
         * Get the value for the given key, and return as a boolean.
         *
         * @param key the key to lookup
         * @param def a default value to return
         * @return the key parsed as a boolean, or def if it can't be read
         */
        public static boolean getBoolean(final String key, final boolean def) {
            final RefMethod<Boolean> methodGetBoolean = RefSystemProperties.INSTANCE.getMethodGetBoolean();
            Boolean value = null;
            if (methodGetBoolean != null) {
                // Autoboxing def gives a non-null fallback. The null check below still covers a
                // missing mirror.
                value = methodGetBoolean.invokeOrDefault(null, def, key, def);
            }
            if (value == null) {
                LogUtils.Companion.e(TAG, "Failed to mirror method getBoolean(key, def).");
                return def;
            }
            return value;
        }

        /**
         * Get the value for the given key, returned as an int.
         *
         * @param key the key to lookup
         * @param def a default value to return
         * @return the key parsed as an int, or def if it can't be read
         */
        public static int getInt(final String key, final int def) {
            final RefMethod<Integer> methodGetInt = RefSystemProperties.INSTANCE.getMethodGetInt();
            Integer value = null;
            if (methodGetInt != null) {
                // Same pattern as getBoolean: def is both the fallback and the forwarded argument.
                value = methodGetInt.invokeOrDefault(null, def, key, def);
            }
            if (value == null) {
                LogUtils.Companion.e(TAG, "Failed to mirror method getInt(key, def).");
                return def;
            }
            return value;
        }

        /**
         * Get the value for the given key, returned as a long.
         *
         * @param key the key to lookup
         * @param def a default value to return
         * @return the key parsed as a long, or def if it can't be read
         */
        public static long getLong(final String key, final long def) {
            final RefMethod<Long> methodGetLong = RefSystemProperties.INSTANCE.getMethodGetLong();
            Long value = null;
            if (methodGetLong != null) {
                // Same pattern as getBoolean: def is both the fallback and the forwarded argument.
                value = methodGetLong.invokeOrDefault(null, def, key, def);
            }
            if (value == null) {
                LogUtils.Companion.e(TAG, "Failed to mirror method getLong(key, def).");
                return def;
            }
            return value;
        }

    }
}
