/*
 * Hands out five DAOs from an AppDatabase through the single shared INSTANCE; each provide method
 * keeps no state and returns the matching getter of the database passed in, so the DAOs always
 * come from whatever database the caller supplies.
 */
package com.oplus.sdp.database;

import com.oplus.owork.core.database.AppDatabase;
import com.oplus.sdp.dao.DocsInfoDao;
import com.oplus.sdp.dao.DownloadInfoDao;
import com.oplus.sdp.dao.MultiPartUrlDao;
import com.oplus.sdp.dao.SyncInfoDao;
import com.oplus.sdp.dao.UploadInfoDao;

public final class DaoProvider {
    public static final DaoProvider INSTANCE = new DaoProvider();

    private DaoProvider() {
    }

    public final DocsInfoDao provideFirstDao(AppDatabase appDatabase) {
        return appDatabase.getDocsDao();
    }

    public final DownloadInfoDao provideSecondDao(AppDatabase appDatabase) {
        return appDatabase.getDownloadDao();
    }

    /**
     * Returns the database's multi-part upload DAO under the SyncInfoDao type.
     */
    public final SyncInfoDao provideThirdDao(AppDatabase appDatabase) {
        return appDatabase.getMultiPartUploadDao();
    }

    public final MultiPartUrlDao provideFourthDao(AppDatabase appDatabase) {
        return appDatabase.getMultiPartUrlDao();
    }

    public final UploadInfoDao provideFifthDao(AppDatabase appDatabase) {
        return appDatabase.getUploadDao();
    }

}
