/*
 * Holds string keys for Android system properties and system settings. They are grouped into
 * nested holder classes that have private constructors and a single INSTANCE each, so the keys are
 * reached as plain constants.
 */
package com.oplus.uclouddata.utils.system;

public final class Constants {

    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }

    public static final class SystemPropertyKey {
        public static final SystemPropertyKey INSTANCE = new SystemPropertyKey();
        /**
         * Class name that SystemPropertyAccessor loads by reflection to mirror the property
         * getters.
         */
        public static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
        public static final String LOG_ON_MKT = "persist.sys.assert.enable";
        public static final String LOG_ON_QE = "persist.sys.assert.panic";

        private SystemPropertyKey() {
        }
    }

    public static final class SystemSettingsKey {
        public static final SystemSettingsKey INSTANCE = new SystemSettingsKey();
        public static final String SYSTEM_UI_DEBUG = "systemui_debug";

        private SystemSettingsKey() {
        }
    }
}
