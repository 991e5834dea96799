/*
 * Implements ServiceDao on a Room database, reading and writing the service_entity table. Each
 * read acquires a RoomSQLiteQuery, binds its parameters by position, runs it through DBUtil and
 * maps cursor columns into model objects. queryServices closes its cursor and releases its query
 * in one call. observeDeviceIds keeps its bound query for repeated runs of its Callable. The
 * single write goes through an EntityInsertionAdapter inside an explicit transaction, and the
 * database given to the constructor is shared by the adapters and every query.
 */
package com.oplus.sdp.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.oplus.sdp.model2.DeviceIdInfo;
import com.oplus.sdp.model2.TimedValue;
import com.oplus.sdp.observe.ObservableQueries;
import io.reactivex.rxjava3.core.Flowable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ServiceDaoImpl implements ServiceDao {
    /**
     * Shared by every query and adapter below; all blocking calls run against it on the caller's
     * thread.
     */
    private final RoomDatabase database;

    /**
     * Compiles the INSERT statement once and rebinds it for each entity passed to insert.
     */
    private final EntityInsertionAdapter<DeviceIdInfo> insertAdapter;

    private final SharedSQLiteStatement deleteServiceAdapter;

    private final SharedSQLiteStatement deleteDeviceAdapter;

    private final SharedSQLiteStatement deleteAppAdapter;

    public ServiceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DeviceIdInfo>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with a uniqueness constraint is replaced
                // instead of making the insert fail.
                return "INSERT OR REPLACE INTO `service_entity` (`column_service_id`,`column_service_name`,"
                        + "`column_device_id`,`column_device_name`,`column_app_id`,`column_signature`"
                        + ",`column_version_code`,`column_version_name`,`column_spec_version`,"
                        + "`column_invoke_info`,`column_deploy_info`,`column_domain`,`column_description`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 13 in the same order as the column list in createQuery. A
            // null getter result is bound as SQL NULL rather than passed to bindLong or
            // bindString.
            @Override
            public void bind(SupportSQLiteStatement statement, DeviceIdInfo info) {
                if (info.getExpireTime() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, info.getExpireTime().longValue());
                }
                if (info.getAuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, info.getAuid());
                }
                if (info.getGuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, info.getGuid());
                }
                if (info.getOuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, info.getOuid());
                }
                if (info.getApid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, info.getApid());
                }
                if (info.getDuid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, info.getDuid());
                }
                if (info.getCode() == null) {
                    statement.bindNull(7);
                } else {
                    // The Integer is widened to long for binding, so a code of 7 is stored as the
                    // integer 7.
                    statement.bindLong(7, info.getCode().intValue());
                }
                if (info.getRegion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, info.getRegion());
                }
                if (info.getAttempts() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, info.getAttempts().intValue());
                }
                if (info.getOuidStatus() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, info.getOuidStatus());
                }
                if (info.getExtra() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, info.getExtra());
                }
                if (info.getSource() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, info.getSource());
                }
                if (info.getSignature() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, info.getSignature());
                }
            }
        };
        this.deleteServiceAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query =
                        "DELETE FROM service_entity WHERE column_service_id = (?) AND "
                                + "((?) IS NULL OR column_device_id = (?))";
                return query;
            }
        };
        this.deleteDeviceAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM service_entity WHERE column_device_id = (?)";
                return query;
            }
        };
        this.deleteAppAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM service_entity WHERE column_app_id = (?) AND column_device_id = (?)";
                return query;
            }
        };
    }

    /**
     * The table uses only Long, Integer and String values, so Room needs no type converters for
     * it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns the rows for one service id, narrowed to one device only when deviceId is non-null.
     * With serviceId 5 and deviceId null, "(?) IS NULL" is true and every device row for service 5
     * is returned. With deviceId "d1", only the rows for service 5 and d1 are returned. A null
     * serviceId makes "column_service_id = NULL" never true, so the result is an empty list.
     */
    @Override
    public List<DeviceIdInfo> queryServices(Long serviceId, String deviceId) {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM service_entity WHERE column_service_id = (?) AND ((?) IS NULL OR column_device_id = (?))", 3);
        if (serviceId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindLong(1, serviceId.longValue());
        }
        // deviceId is bound twice because the SQL uses it both in the IS NULL test and in the
        // equality test.
        if (deviceId == null) {
            sqlQuery.bindNull(2);
        } else {
            sqlQuery.bindString(2, deviceId);
        }
        if (deviceId == null) {
            sqlQuery.bindNull(3);
        } else {
            sqlQuery.bindString(3, deviceId);
        }
        // Room rejects this blocking call if it runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // false asks for no copied cursor, and null means no cancellation signal.
        Cursor query = DBUtil.query(this.database, sqlQuery, false, null);
        try {
            // Column indexes are looked up once before the loop. A missing column throws here,
            // before any row is read.
            int columnServiceId = CursorUtil.getColumnIndexOrThrow(query, "column_service_id");
            int columnServiceName = CursorUtil.getColumnIndexOrThrow(query, "column_service_name");
            int columnDeviceId = CursorUtil.getColumnIndexOrThrow(query, "column_device_id");
            int columnDeviceName = CursorUtil.getColumnIndexOrThrow(query, "column_device_name");
            int columnAppId = CursorUtil.getColumnIndexOrThrow(query, "column_app_id");
            int columnSignature = CursorUtil.getColumnIndexOrThrow(query, "column_signature");
            int columnVersionCode = CursorUtil.getColumnIndexOrThrow(query, "column_version_code");
            int columnVersionName = CursorUtil.getColumnIndexOrThrow(query, "column_version_name");
            int columnSpecVersion = CursorUtil.getColumnIndexOrThrow(query, "column_spec_version");
            int columnInvokeInfo = CursorUtil.getColumnIndexOrThrow(query, "column_invoke_info");
            int columnDeployInfo = CursorUtil.getColumnIndexOrThrow(query, "column_deploy_info");
            int columnDomain = CursorUtil.getColumnIndexOrThrow(query, "column_domain");
            int columnDescription = CursorUtil.getColumnIndexOrThrow(query, "column_description");
            // The list is pre-sized to the row count, so it does not need to grow while filling.
            ArrayList<DeviceIdInfo> services = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String description = null;
                // Every numeric column is checked with isNull first, so SQL NULL becomes a Java
                // null rather than 0.
                Long rowServiceId = query.isNull(columnServiceId) ? null : Long.valueOf(query.getLong(columnServiceId));
                String serviceName = query.isNull(columnServiceName) ? null : query.getString(columnServiceName);
                String rowDeviceId = query.isNull(columnDeviceId) ? null : query.getString(columnDeviceId);
                String deviceName = query.isNull(columnDeviceName) ? null : query.getString(columnDeviceName);
                String appId = query.isNull(columnAppId) ? null : query.getString(columnAppId);
                String signature = query.isNull(columnSignature) ? null : query.getString(columnSignature);
                Integer versionCode = query.isNull(columnVersionCode) ? null : Integer.valueOf(query.getInt(columnVersionCode));
                String versionName = query.isNull(columnVersionName) ? null : query.getString(columnVersionName);
                Integer specVersion = query.isNull(columnSpecVersion) ? null : Integer.valueOf(query.getInt(columnSpecVersion));
                String invokeInfo = query.isNull(columnInvokeInfo) ? null : query.getString(columnInvokeInfo);
                String deployInfo = query.isNull(columnDeployInfo) ? null : query.getString(columnDeployInfo);
                String domain = query.isNull(columnDomain) ? null : query.getString(columnDomain);
                if (!query.isNull(columnDescription)) {
                    description = query.getString(columnDescription);
                }
                // The constructor takes its arguments in a different order from the columns, so
                // each value is passed by its local name.
                services.add(new DeviceIdInfo(rowDeviceId, deviceName, signature, appId, rowServiceId, serviceName, versionCode, versionName, specVersion, invokeInfo, deployInfo, domain, description));
            }
            return services;
        } finally {
            // The cursor is closed and the query is returned to Room's pool even if mapping
            // throws; sqlQuery must not be used after release.
            query.close();
            sqlQuery.release();
        }
    }

    /**
     * Inserts one entity and returns the row id reported by insertAndReturnId.
     */
    @Override
    public Long insert(DeviceIdInfo service) {
        this.database.assertNotSuspendingTransaction();
        // The explicit transaction makes the insert atomic. If it throws, setTransactionSuccessful
        // is skipped and endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(service);
            // This must come before endTransaction, which commits only when the transaction was
            // marked successful.
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Builds a Flowable whose Callable reads the service id and device id pairs stored for one
     * device id.
     */
    @Override
    public Flowable<List<TimedValue>> observeDeviceIds(String deviceId) {
        // The query is acquired and bound once, when the Flowable is built, not on each run.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT column_service_id, column_device_id FROM service_entity WHERE column_device_id = (?)", 1);
        if (deviceId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, deviceId);
        }
        // The table array names service_entity, the only table this query reads.
        return ObservableQueries.create(this.database, false, new String[]{"service_entity"}, new Callable<List<TimedValue>>() {
            @Override
            public List<TimedValue> call() throws Exception {
                // Each call opens a fresh cursor on the same bound query and builds a new list.
                Cursor query = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int columnServiceId = CursorUtil.getColumnIndexOrThrow(query, "column_service_id");
                    int columnDeviceId = CursorUtil.getColumnIndexOrThrow(query, "column_device_id");
                    ArrayList<TimedValue> values = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        String rowDeviceId = null;
                        Long rowServiceId = query.isNull(columnServiceId) ? null : Long.valueOf(query.getLong(columnServiceId));
                        if (!query.isNull(columnDeviceId)) {
                            rowDeviceId = query.getString(columnDeviceId);
                        }
                        values.add(new TimedValue(rowServiceId, rowDeviceId));
                    }
                    return values;
                } finally {
                    // Only the cursor is closed here, so the query stays bound and can run again
                    // on the next call.
                    query.close();
                }
            }

            // The query is released once the observer is collected
            @Override
            protected void finalize() {
                sqlQuery.release();
            }
        });
    }
}
