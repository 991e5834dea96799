/*
 * Data-access contract for DeviceIdInfo records: look them up by two ids, insert one and get its
 * id back, or watch TimedValue lists for a device id.
 */
package com.oplus.sdp.db;

import com.oplus.sdp.model2.DeviceIdInfo;
import com.oplus.sdp.model2.TimedValue;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface ServiceDao {

    List<DeviceIdInfo> queryServices(Long serviceId, String deviceId);

    Long insert(DeviceIdInfo service);

    Flowable<List<TimedValue>> observeDeviceIds(String deviceId);
}
