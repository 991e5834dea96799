package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.SyncInfoDao;

public final class ThirdDaoFactory {
    /**
     * Static form of provideThirdDao; the DAO goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static SyncInfoDao create(AppDatabase appDatabase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DaoProvider.INSTANCE.provideThirdDao(appDatabase));
    }
}
