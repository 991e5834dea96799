package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.UploadInfoDao;

public final class FifthDaoFactory {
    /**
     * Static form of provideFifthDao; the DAO goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static UploadInfoDao create(AppDatabase appDatabase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DaoProvider.INSTANCE.provideFifthDao(appDatabase));
    }
}
