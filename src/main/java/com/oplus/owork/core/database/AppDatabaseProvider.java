/*
 * Singleton that hands out the shared database by forwarding to AppDatabase.Companion, so callers
 * need not touch the companion.
 */
package com.oplus.owork.core.database;

import android.content.Context;

public final class AppDatabaseProvider {
    public static final AppDatabaseProvider INSTANCE = new AppDatabaseProvider();

    private AppDatabaseProvider() {
    }

    public final AppDatabase getDatabase(Context context) {
        return AppDatabase.Companion.getInstance(context);
    }
}
