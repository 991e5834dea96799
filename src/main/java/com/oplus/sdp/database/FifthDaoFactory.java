package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.UploadInfoDao;

public final class FifthDaoFactory implements com.oplus.sdp.sj.a {
    /**
     * Static form of provideFifthDao; the DAO goes through zh.b.d before it is returned.
     */
    public static UploadInfoDao create(AppDatabase appDatabase) {
        return com.oplus.sdp.zh.b.d(DaoProvider.INSTANCE.provideFifthDao(appDatabase));
    }
}
