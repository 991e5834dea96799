package com.oplus.sdp.database;

import android.content.Context;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.owork.core.database.AppDatabaseProvider;

public final class DatabaseFactory implements com.oplus.sdp.sj.a {
    /**
     * Gets the AppDatabase for this context and passes it through zh.b.d before returning it.
     */
    public static AppDatabase create(Context context) {
        return com.oplus.sdp.zh.b.d(
                AppDatabaseProvider.INSTANCE.getDatabase(context)
        );
    }
}
