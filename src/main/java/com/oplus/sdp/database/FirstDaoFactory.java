package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.DocsInfoDao;

public final class FirstDaoFactory {
    /**
     * Static form of provideFirstDao; the DAO goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static DocsInfoDao create(AppDatabase appDatabase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DaoProvider.INSTANCE.provideFirstDao(appDatabase));
    }
}
