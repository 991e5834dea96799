package com.oplus.sdp.store;

import com.oplus.sdp.model2.DeviceIdInfo;
import com.oplus.sdp.model2.TimedValue;
import com.oplus.sdp.ui.Observable2;

import java.util.List;

public interface RecordDao {
    List<DeviceIdInfo> listItems(Long groupId, String type);

    Long insertItem(DeviceIdInfo groupId);

    Observable2<List<TimedValue>> loadGroups(String type);
}
