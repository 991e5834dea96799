/*
 * Keeps one ConfigTrace per config id in a concurrent map and a list of ids marked as preloaded,
 * and reacts to each stage of a config's life cycle. Each ConfigListener callback creates the
 * trace for that id if none exists, updates its fields and state code, and then forwards the same
 * call to every entry in listeners. The forwarding loops iterate a snapshot of that list. Updates,
 * new versions and failures are also handed to dataSourceManager. The preload flag of a new trace
 * comes from preloadedConfigIds, which onConfigBuild fills.
 */
package com.oplus.sdp.cloudconfig2;

import com.heytap.nearx.cloudconfig.datasource.DataSourceManager;
import com.heytap.nearx.cloudconfig.datasource.DirConfig;
import com.oplus.sdp.config.ConfigListener;
import com.oplus.sdp.config.ConfigMerger;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.logger.ConfigLogger;
import com.oplus.sdp.model.ConfigInfo;
import com.oplus.sdp.model.ConfigTrace;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

public final class ConfigStateManager implements ConfigListener {
   
    /**
     * Receives a ConfigInfo from onConfigUpdated, the id, type and version from
     * onConfigNewVersion, and a non-null Throwable from onConfigLoadFailed.
     */
    private final DataSourceManager dataSourceManager;
    private final DirConfig dirConfig;
    private final ConfigLogger logger;

    public ConfigStateManager(DataSourceManager callback, DirConfig dirConfig, ConfigLogger logger) {
        this.dataSourceManager = callback;
        this.dirConfig = dirConfig;
        this.logger = logger;
        this.preloadedConfigIds = new CopyOnWriteArrayList<>();
        this.configTraces = new ConcurrentHashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Ids in the order onConfigBuild added them; getAllConfigIds lists these first.
     */
    private final CopyOnWriteArrayList<String> preloadedConfigIds;
    /**
     * Holds one trace per config id; all creation goes through putIfAbsent, so threads that race
     * to create a trace still share a single stored instance. No method here removes entries.
     */
    private final ConcurrentHashMap<String, ConfigTrace> configTraces;
    /**
     * Every callback is forwarded to these listeners after the trace is updated.
     */
    private final CopyOnWriteArrayList<ConfigListener> listeners;

    /**
     * 所有最新的配置id
     * @return preloadedConfigIds + (configIds - preloadedConfigIds)
     */
    public List<String> getAllConfigIds() {
        // Example: preloaded [a, b] and trace keys {b, c} give [a, b, c]; ids without a preload
        // entry follow the map's key order, which is not fixed.
        List<String> result;
        if (configTraces != null && !configTraces.isEmpty()) {
            // 未预加载的配置id：configIds - preloadedConfigIds
            List<String> cIds = new ArrayList<>(configTraces.keySet());
            List<String> preConfigIds = new ArrayList<>();
            for (String it : cIds) {
                if (!preloadedConfigIds.contains(it)) {
                    preConfigIds.add(it);
                }
            }
            // plus builds a new list, but the else branch returns the live preloadedConfigIds list
            // itself.
            result = CollectionsKt.plus(preloadedConfigIds, preConfigIds);
        } else {
            result = preloadedConfigIds;
        }
        return result;
    }

    private void logInfo(String it) {
        ConfigLogger.info(logger, "ConfigState", it, null, null, 12, null);
    }

    private void logError(String it) {
        ConfigLogger.error(logger, "ConfigState", it, null, null, 12, null);
    }

    @Override
    public void onConfigUpdated(int typeId, String configId, int newVersion, String result) {
        // result must be non-null, because its length is read below.
        logInfo("onConfigUpdated .. [" + configId + ", " + typeId + ", " + newVersion + "] -> " + result);

        // An empty path skips the dirConfig call, but the trace and listeners are still updated.
        if (result.length() > 0) {
            dirConfig.E(configId, newVersion);
        }
        // Two threads can both pass this check, but only the first putIfAbsent stores its trace,
        // and the re-read below picks up whichever one won.
        if (configTraces.get(configId) == null) {
            configTraces.putIfAbsent(configId, new ConfigTrace(dirConfig, configId, 0, 0,
                    false, false, 0, 0, null, 508, null));
            logInfo("new Trace[" + configId + "] is create when onConfigUpdated....");
        }
        ConfigTrace trace = configTraces.get(configId);
        if (trace != null) {
            trace.setConfigType(typeId);
            trace.setConfigPath(result);
            trace.setConfigVersion(newVersion);
            // Example: newVersion 3 sets state 101, and newVersion 0 sets -8.
            trace.updateState(newVersion > 0 ? 101 : -8);
        }

        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        // toList copies the listeners first, so the loop runs over a fixed list even if listeners
        // changes meanwhile; dataSourceManager is told only after every listener has returned.
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            it.onConfigUpdated(typeId, configId, newVersion, result);
        }
        //dataSource
        dataSourceManager.onResult(new ConfigInfo(configId, typeId, newVersion));
    }

    @Override
    public void onConfigVersionChecking(String configId) {
        // Unlike the other creation paths here, the new trace takes its preload flag from the
        // list.
        if (configTraces.get(configId) == null) {
            configTraces.putIfAbsent(configId, new ConfigTrace(dirConfig, configId, 0, 0,
                    false, preloadedConfigIds.contains(configId), 0, 0, null, 476, null));

            logInfo("new Trace[" + configId + "] is create when onConfigVersionChecking....");
        }
        ConfigTrace trace = configTraces.get(configId);
        if (trace != null) {
            // Version checking is recorded as state 10.
            trace.updateState(10);
        }
        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            it.onConfigVersionChecking(configId);
        }
    }

    @Override
    public void onConfigLoading(int typeId, String configId, int step) {
        if (configTraces.get(configId) == null) {
            configTraces.putIfAbsent(configId, new ConfigTrace(dirConfig, configId, 0, 0,
                    false, false, 0, 0, null, 508, null));
            logInfo("new Trace[" + configId + "] is create when onConfigLoading....");
        }

        ConfigTrace trace = configTraces.get(configId);
        if (trace != null) {
            // The step passed in is stored with state 40, the same step field onConfigLoadFailed
            // later overwrites.
            trace.setCurrentStep(step);
            trace.updateState(40);
        }

        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            it.onConfigLoading(typeId, configId, step);
        }
    }


    @Override
    public void onConfigBuild(List<String> configIdList) {
        logInfo("onConfigBuild and preload.. " + configIdList);
        // An empty list returns before the listeners are called, so they never see an empty build.
        if (configIdList.isEmpty()) {
            return;
        }
        // Locking makes the contains check and the addAll one step against other onConfigBuild
        // calls; without it, two calls could both find an id missing and add it twice. An id
        // repeated inside configIdList is checked only against the ids already stored, so it is
        // added each time it appears.
        synchronized (preloadedConfigIds) {
            CopyOnWriteArrayList<String> ids = preloadedConfigIds;
            // 过滤已弱预加载的
            List<String> filteredList = new ArrayList<>();
            for (Object element : configIdList) {
                String it = (String) element;
                if (!preloadedConfigIds.contains(it)) {
                    filteredList.add(it);
                }
            }
            // Only traces that already exist are flagged here; traces created later read the flag
            // from preloadedConfigIds when they are built.
            for (String it : filteredList) {
                ConfigTrace trace = configTraces.get(it);
                if (trace != null) {
                    trace.setPreload(true);
                }
            }
            CollectionsKt.addAll(ids, filteredList);
            Unit unit = Unit.INSTANCE;
        }

        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            // Listeners receive the full list as given, including ids that were already preloaded.
            it.onConfigBuild(configIdList);

        }
    }


    @Override
    public void onConfigCached(List<ConfigInfo> configList) {
        logInfo("onConfig cached .. " + configList);
        for (ConfigInfo it : configList) {
            // Unlike onConfigUpdated, this call is made for every cached entry, whatever its path.
            dirConfig.E(it.getConfigId(), it.getConfigVersion());
            // The short circuit reaches putIfAbsent only when no trace was found. A null return
            // means this thread's trace, built from the info's type and version, was stored; any
            // other outcome goes to the else branch, which updates the trace already present.
            if (configTraces.get(it.getConfigId()) == null && configTraces.putIfAbsent(it.getConfigId(), new ConfigTrace(dirConfig, it.getConfigId(), it.getConfigType(),
                        it.getConfigVersion(), false, preloadedConfigIds.contains(it.getConfigId()), 0, 0, null, 464,
                        null)) == null) {
                logInfo("new Trace[" + it.getConfigId() + "] is create when onCacheConfigLoaded....");
            } else {
                ConfigTrace orPut = configTraces.get(it.getConfigId());
                // Entries are never removed, so a trace found by the check above is still present;
                // throwNpe would throw a NullPointerException otherwise.
                if (orPut == null) {
                    Intrinsics.throwNpe();
                }
                // nothing to do only update status
                ConfigTrace trace = orPut;
                trace.setConfigType(it.getConfigType());
                trace.setConfigVersion(it.getConfigVersion());
                // The preload flag is worked out again from the list, so an existing trace always
                // ends with the current membership.
                trace.setPreload(preloadedConfigIds.contains(it.getConfigId()));
            }
            ConfigTrace trace = configTraces.get(it.getConfigId());
            if (trace != null) {
                // The path is built from the trace's own dirConfig plus the cached id, version and
                // type, then the trace moves to state 1.
                trace.setConfigPath(ConfigMerger.DefaultImpls.getConfigFilePath(trace.getDirConfig(),
                        it.getConfigId(), it.getConfigVersion(), it.getConfigType(), null, 8, null));
                trace.updateState(1);
            }
        }
        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList2 = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList2)) {
            it.onConfigCached(configList);
        }
    }

    @Override
    public void onHardCodeLoaded(List<ConfigInfo> configList) {
        logInfo("on hardcoded Configs copied and preload.. " + configList);
        for (ConfigInfo it : configList) {
            // Works like onConfigCached but marks the trace as hardcoded, either through the true
            // passed to the constructor or through setHardcode. It sets no path or state and makes
            // no dirConfig call.
            if (configTraces.get(it.getConfigId()) == null && configTraces.putIfAbsent(it.getConfigId(), new ConfigTrace(dirConfig, it.getConfigId(), it.getConfigType(),
                        it.getConfigVersion(), true, preloadedConfigIds.contains(it.getConfigId()), 0, 0, null, 448,
                        null)) == null) {
                logInfo("new Trace[" + it.getConfigId() + "] is create when onHardCodeLoaded....");
            } else {
                ConfigTrace orPut = configTraces.get(it.getConfigId());
                if (orPut == null) {
                    Intrinsics.throwNpe();
                }
                // nothing to do only update status
                ConfigTrace trace = orPut;
                trace.setConfigType(it.getConfigType());
                trace.setConfigVersion(it.getConfigVersion());
                trace.setHardcode(true);
                trace.setPreload(preloadedConfigIds.contains(it.getConfigId()));
            }
        }
        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList2 = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList2)) {
            it.onHardCodeLoaded(configList);
        }
    }

    @Override
    public void onConfigLoadFailed(int typeId, String configId, int stepId, Throwable e) {
        logError("onConfig loading failed.. [" + configId + ", " + typeId + "] -> " + stepId + "(message:" + e + ")");
        // No trace is created here; if none exists for the id, only the log, listeners and
        // dataSourceManager see the failure.
        ConfigTrace trace = configTraces.get(configId);
        if (trace != null) {
            trace.setCurrentStep(stepId);
            trace.updateState(200);
        }

        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            it.onConfigLoadFailed(typeId, configId, stepId, e);
        }
        // Listeners have already received the original e, which may be null; only
        // dataSourceManager gets the substitute exception naming the step.
        if (e == null) {
            e = new IllegalStateException("download failed, current step is " + stepId);
        }
        dataSourceManager.b(e);
    }

    // on network changed.
    @Override
    public void onNetworkChanged(String networkType) {
        // Touches no trace; the network type is only passed on.
        CopyOnWriteArrayList<ConfigListener> networkListeners = listeners;
        for (ConfigListener it : CollectionsKt.toList(networkListeners)) {
            it.onNetworkChanged(networkType);
        }
    }


    @Override
    public void onConfigNewVersion(int typeId,String configId , int newVersion) {
        // The trace records the type and state 20; newVersion is not stored in it and goes only to
        // the listeners and dataSourceManager.
        if (configTraces.get(configId) == null) {
            configTraces.putIfAbsent(configId, new ConfigTrace(dirConfig, configId, 0, 0,
                    false, false, 0, 0, null, 508, null));

            logInfo("new Trace[" + configId + "] is create when onConfigNewVersion....");
        }
        ConfigTrace trace = configTraces.get(configId);
        if (trace != null) {
            trace.setConfigType(typeId);
            trace.updateState(20);
        }
        CopyOnWriteArrayList<ConfigListener> CopyOnWriteArrayList = listeners;
        for (ConfigListener it : CollectionsKt.toList(CopyOnWriteArrayList)) {
            it.onConfigNewVersion(typeId, configId,newVersion);
        }
        //dataSourceManager
        dataSourceManager.m(configId, typeId,newVersion);
    }


    /**
     * Unlike the callbacks, this always returns a trace and sets no state on it.
     */
    public ConfigTrace getOrCreateTrace(String configId) {
        ConcurrentHashMap<String, ConfigTrace> traces = configTraces;
        ConfigTrace trace = traces.get(configId);
        // 获取已经创建的trace，若没有新建
        if (trace == null) {
            ConfigTrace value = new ConfigTrace(dirConfig, configId, 0, 0, false,
                    false, 0, 0, null, 508, null);
            logInfo("new Trace[" + configId + "] is created.");
            // putIfAbsent returns the trace another thread stored first, and that shared one is
            // returned instead of value; the log line above is written even when value is
            // discarded.
            trace = traces.putIfAbsent(configId, value);
            if (trace == null) {
                trace = value;
            }
        }
        return trace;
    }

}
