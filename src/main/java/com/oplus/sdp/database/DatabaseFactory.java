package com.oplus.sdp.database;

import android.content.Context;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.owork.core.database.AppDatabaseProvider;

public final class DatabaseFactory {
    /**
     * Gets the AppDatabase for this context and passes it through Preconditions.checkNotNullFromProvides before returning it.
     */
    public static AppDatabase create(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                AppDatabaseProvider.INSTANCE.getDatabase(context)
        );
    }
}
