/*
 * Declares the Room database for service records: getServiceDao supplies the DAO, and CALLBACK is
 * a shared open callback whose onCreate adds nothing to the base step.
 */
package com.oplus.servicerepository.repository;

import androidx.room.RoomDatabase;

import com.oplus.sdp.db.ServiceDao;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * provide Dao for 「ServiceEntity」
 *
 */
public abstract class Database extends RoomDatabase {

    public static final RoomDatabase.Callback CALLBACK = new RoomDatabase.Callback() {

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    public abstract ServiceDao getServiceDao();

}
