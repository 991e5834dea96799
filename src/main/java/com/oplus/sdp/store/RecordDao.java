package com.oplus.sdp.store;

import com.oplus.sdp.model2.DeviceIdInfo;
import com.oplus.sdp.model2.TimedValue;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * Record storage contract: list DeviceIdInfo items by group id and type, insert one item, and load
 * TimedValue lists per type as a Flowable.
 */
public interface RecordDao {
    List<DeviceIdInfo> listItems(Long groupId, String type);

    Long insertItem(DeviceIdInfo groupId);

    Flowable<List<TimedValue>> loadGroups(String type);
}
