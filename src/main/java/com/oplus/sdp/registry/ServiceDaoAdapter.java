/*
 * Adapts the Room ServiceDao to the RecordDao interface by forwarding each of the three calls
 * directly to the DAO it obtains from the database. It performs no conversion, checks or caching.
 */
package com.oplus.sdp.registry;

import com.oplus.sdp.db.ServiceDao;
import com.oplus.sdp.model2.DeviceIdInfo;
import com.oplus.sdp.model2.TimedValue;
import com.oplus.sdp.store.RecordDao;
import io.reactivex.rxjava3.core.Flowable;
import com.oplus.servicerepository.repository.Database;

import java.util.List;

public class ServiceDaoAdapter implements RecordDao {
    private final ServiceDao dao;

    ServiceDaoAdapter(Database database) {
        this.dao = database.getServiceDao();
    }

    @Override // com.oplus.sdp.store.RecordDao
    public List<DeviceIdInfo> listItems(Long l, String str) {
        // Both arguments are passed through unchanged, including nulls. ServiceRegistry passes
        // null as the second argument.
        return this.dao.queryServices(l, str);
    }

    @Override // com.oplus.sdp.store.RecordDao
    public Long insertItem(DeviceIdInfo deviceIdInfo) {
        return this.dao.insert(deviceIdInfo);
    }

    @Override // com.oplus.sdp.store.RecordDao
    public Flowable<List<TimedValue>> loadGroups(String str) {
        return this.dao.observeDeviceIds(str);
    }
}
