package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.DownloadInfoDao;

public final class SecondDaoFactory implements com.oplus.sdp.sj.a {
    /**
     * Static form of provideSecondDao; the DAO goes through zh.b.d before it is returned.
     */
    public static DownloadInfoDao create(AppDatabase appDatabase) {
        return com.oplus.sdp.zh.b.d(DaoProvider.INSTANCE.provideSecondDao(appDatabase));
    }
}
