package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.DownloadInfoDao;

public final class SecondDaoFactory {
    /**
     * Static form of provideSecondDao; the DAO goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static DownloadInfoDao create(AppDatabase appDatabase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DaoProvider.INSTANCE.provideSecondDao(appDatabase));
    }
}
