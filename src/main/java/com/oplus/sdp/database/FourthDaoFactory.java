package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.MultiPartUrlDao;

public final class FourthDaoFactory {
    /**
     * Static form of provideFourthDao; the DAO goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static MultiPartUrlDao create(AppDatabase appDatabase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DaoProvider.INSTANCE.provideFourthDao(appDatabase));
    }
}
