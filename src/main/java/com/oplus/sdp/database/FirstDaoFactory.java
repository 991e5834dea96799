package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.DocsInfoDao;

public final class FirstDaoFactory implements com.oplus.sdp.sj.a {
    /**
     * Static form of provideFirstDao; the DAO goes through zh.b.d before it is returned.
     */
    public static DocsInfoDao create(AppDatabase appDatabase) {
        return com.oplus.sdp.zh.b.d(DaoProvider.INSTANCE.provideFirstDao(appDatabase));
    }
}
