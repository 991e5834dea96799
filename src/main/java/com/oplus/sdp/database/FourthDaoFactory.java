package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.MultiPartUrlDao;

public final class FourthDaoFactory implements com.oplus.sdp.sj.a {
    /**
     * Static form of provideFourthDao; the DAO goes through zh.b.d before it is returned.
     */
    public static MultiPartUrlDao create(AppDatabase appDatabase) {
        return com.oplus.sdp.zh.b.d(DaoProvider.INSTANCE.provideFourthDao(appDatabase));
    }
}
