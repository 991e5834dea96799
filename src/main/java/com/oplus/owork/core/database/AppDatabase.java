/*
 * Declares a Room database with five DAO accessors and keeps one process-wide instance of it.
 * Callers reach it through Companion.getInstance(context), which builds the database on first use.
 */
package com.oplus.owork.core.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.oplus.sdp.dao.DocsInfoDao;
import com.oplus.sdp.dao.DownloadInfoDao;
import com.oplus.sdp.dao.MultiPartUrlDao;
import com.oplus.sdp.dao.SyncInfoDao;
import com.oplus.sdp.dao.UploadInfoDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract DownloadInfoDao getDownloadDao();

    public abstract SyncInfoDao getMultiPartUploadDao();

    public abstract MultiPartUrlDao getMultiPartUrlDao();

    public abstract UploadInfoDao getUploadDao();

    public abstract DocsInfoDao getDocsDao();

    /**
     * volatile so a thread reading outside the lock sees a fully built database once another
     * thread has published it.
     */
    private static volatile AppDatabase _instance;

    public static final AppDatabase getInstance() {
        return _instance;
    }

    /**
     * Replaces the shared instance without locking; Companion.getInstance returns whatever was
     * last set here.
     */
    public static final void setInstance(AppDatabase inst) {
        _instance = inst;
    }

    public static final class Companion {
        private Companion() {
        }

        private final AppDatabase createDatabase(Context context) {
            // Room finds the concrete subclass from AppDatabase.class; the fixed name "owork_db"
            // makes every build open the same database file.
            AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "owork_db").build();
            return database;
        }

        // Lazily creates the shared database with double-checked locking.
        public final AppDatabase getInstance(Context context) {
            // The context is used only while no instance exists; once one is set, later calls
            // return it whatever context they pass.
            AppDatabase appDatabaseInstance = AppDatabase.getInstance();
            if (appDatabaseInstance == null) {
                synchronized (this) {
                    // Re-read under the lock because another thread may have created the database
                    // between the first check and taking the lock; without it two databases could
                    // be built.
                    appDatabaseInstance = AppDatabase.getInstance();
                    if (appDatabaseInstance == null) {
                        appDatabaseInstance = createDatabase(context);
                        AppDatabase.setInstance(appDatabaseInstance);
                    }
                }
            }
            return appDatabaseInstance;
        }
    }

    public static final Companion Companion = new Companion();

}
