/*
 * Joins task and update listener callbacks with a factory that turns one UpdateConfigItem into a
 * TaskStat.
 */
package com.oplus.sdp.update;

import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem;
import com.oplus.nearx.cloudconfig.stat.TaskStat;
import com.oplus.sdp.core.TaskListener;
import com.oplus.sdp.core.UpdateListener;

public interface UpdateTaskFactory extends TaskListener, UpdateListener {

    TaskStat createTask(UpdateConfigItem item);

}
