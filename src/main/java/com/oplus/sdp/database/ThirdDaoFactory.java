package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.SyncInfoDao;

public final class ThirdDaoFactory implements com.oplus.sdp.sj.a {
    /**
     * Static form of provideThirdDao; the DAO goes through zh.b.d before it is returned.
     */
    public static SyncInfoDao create(AppDatabase appDatabase) {
        return com.oplus.sdp.zh.b.d(DaoProvider.INSTANCE.provideThirdDao(appDatabase));
    }
}
