/*
 * Tracks the lifecycle of each cloud configuration by keeping one ConfigTrace per config id in a
 * concurrent map. Each listener callback finds or creates the trace, updates its type, version,
 * path, step or flags, and sets a numeric state. It then forwards the same call to every
 * registered listener. Update and failure callbacks also report to the DataSourceManager. Ids
 * announced by onConfigBuilt are kept in preloadedIds, which decides the preload flag of traces
 * created or refreshed later.
 */
package com.oplus.sdp.cloudadapter;

import com.oplus.nearx.cloudconfig.datasource.DataSourceManager;
import com.oplus.nearx.cloudconfig.datasource.DirConfig;
import com.oplus.sdp.configapi.ConfigListener;
import com.oplus.sdp.core.ConfigTraceUtil;
import com.oplus.sdp.config.ConfigInfo;
import com.oplus.sdp.config.ConfigTrace;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

public final class ConfigStateTracker implements ConfigListener {
    private final DataSourceManager dataSourceManager;
    private final DirConfig dirConfig;
    private final Logger logger;
    private final CopyOnWriteArrayList<String> preloadedIds;
    // configId -> ConfigTrace
    private final ConcurrentHashMap<String, ConfigTrace> traces;
    private final CopyOnWriteArrayList<ConfigListener> listeners;

    private void logInfo(String content) {
        this.logger.info("ConfigState", content);
    }

    private void logWarning(String content) {
        this.logger.warn("ConfigState", content);
    }

    public ConfigStateTracker(DataSourceManager callback, DirConfig dirConfig, Logger logger) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(dirConfig, "dirConfig");
        Intrinsics.checkParameterIsNotNull(logger, "logger");
        this.dataSourceManager = callback;
        this.dirConfig = dirConfig;
        this.logger = logger;
        // Ids listed by onConfigBuilt, in the order first seen. A trace created after an id lands
        // here starts with its preload flag set.
        this.preloadedIds = new CopyOnWriteArrayList<>();
        this.traces = new ConcurrentHashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onConfigUpdated(int configType, String configId, int version, String filePath) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        Intrinsics.checkParameterIsNotNull(filePath, "path");
        logInfo("onConfigUpdated .. [" + configId + ", " + configType + ", " + version + "] -> " + filePath);
        // An empty path skips saving the version, but the trace below still receives the empty
        // path and the version.
        if (filePath.length() > 0) {
            this.dirConfig.saveConfigVersion(configId, version);
        }
        if (this.traces.get(configId) == null) {
            this.traces.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId));
            logInfo("new Trace[" + configId + "] is create when onConfigUpdated....");
        }
        ConfigTrace trace = this.traces.get(configId);
        if (trace != null) {
            trace.setConfigType(configType);
            trace.setConfigPath(filePath);
            trace.setVersion(version);
            // A positive version gives state 101. A version of 0 or below, for example 0, gives
            // state -8.
            trace.updateState(version > 0 ? 101 : -8);
        }
        // Dispatch walks a copied list, so listeners added or removed during the loop do not
        // affect this pass.
        Iterator it = CollectionsKt.toList(this.listeners).iterator();
        while (it.hasNext()) {
            ((ConfigListener) it.next()).onConfigUpdated(configType, configId, version, filePath);
        }
        // DataSourceManager is told last, after all listeners have seen the update.
        this.dataSourceManager.onResult(new ConfigInfo(configId, configType, version));
    }
    
    @Override
    public void onConfigVersionChecking(String configId) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        if (this.traces.get(configId) == null) {
            // A trace created here starts with type 0, version 0 and not hardcoded. Its preload
            // flag comes from preloadedIds, unlike the two-argument constructor used in the other
            // callbacks.
            this.traces.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId, 0, 0, false, this.preloadedIds.contains(configId)));
            logInfo("new Trace[" + configId + "] is create when onConfigVersionChecking....");
        }
        ConfigTrace configTrace = this.traces.get(configId);
        if (configTrace != null) {
            configTrace.updateState(10);
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onConfigVersionChecking(configId);
        }
    }

    @Override
    public void onConfigLoading(int configType, String configId, int progress) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        if (this.traces.get(configId) == null) {
            this.traces.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId));
            logInfo("new Trace[" + configId + "] is create when onConfigLoading....");
        }
        ConfigTrace configTrace = this.traces.get(configId);
        if (configTrace != null) {
            // The progress value is stored as the trace's current step and the state becomes 40.
            // The failure callback reuses the same step field.
            configTrace.setCurrentStep(progress);
            configTrace.updateState(40);
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onConfigLoading(configType, configId, progress);
        }
    }

    @Override
    public void onConfigBuilt(List<String> configIdList) {
        Intrinsics.checkParameterIsNotNull(configIdList, "configIdList");
        logInfo("onConfigBuild and preload.. " + configIdList);
        // Only ids not yet in preloadedIds are kept. Traces that already exist for them get
        // preload=true, and the ids are then appended. Repeats inside one call are each kept,
        // because the check is against preloadedIds only: ["a","a"] with nothing preloaded appends
        // "a" twice. An empty list still reaches the listeners.
        if (!configIdList.isEmpty()) {
            CopyOnWriteArrayList<String> copyOnWriteArrayList = this.preloadedIds;
            ArrayList arrayList = new ArrayList();
            for (Object obj : configIdList) {
                if (!this.preloadedIds.contains((String) obj)) {
                    arrayList.add(obj);
                }
            }
            Iterator it = ((ArrayList) arrayList).iterator();
            while (it.hasNext()) {
                ConfigTrace applyTimeEntity = this.traces.get((String) it.next());
                if (applyTimeEntity != null) {
                    applyTimeEntity.setPreload(true);
                }
            }
            // Appending happens after marking, so ids without a trace yet get their preload flag
            // when their trace is later created from preloadedIds.
            CollectionsKt.addAll(copyOnWriteArrayList, arrayList);
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onConfigBuilt(configIdList);
        }
    }

    @Override
    public void onCacheConfigLoaded(List<ConfigInfo> configList) {
        Intrinsics.checkParameterIsNotNull(configList, "configList");
        logInfo("onConfig cached .. " + configList);
        for (ConfigInfo configEntity : configList) {
            String component1 = configEntity.getConfigId();
            int component2 = configEntity.getConfigType();
            int component3 = configEntity.getConfigVersion();
            // Every cached entry has its version saved, whatever the path, unlike onConfigUpdated.
            this.dirConfig.saveConfigVersion(component1, component3);
            // The new trace is logged only when this thread's putIfAbsent stored it. Otherwise the
            // existing trace takes the cached type, version and current preload flag.
            if (this.traces.get(component1) == null && this.traces.putIfAbsent(component1, new ConfigTrace(this.dirConfig, component1, component2, component3, false, this.preloadedIds.contains(component1))) == null) {
                logInfo("new Trace[" + component1 + "] is create when onCacheConfigLoaded....");
            } else {
                ConfigTrace configTrace = this.traces.get(component1);
                if (configTrace != null) {
                    configTrace.setConfigType(component2);
                    configTrace.setVersion(component3);
                    configTrace.setPreload(this.preloadedIds.contains(component1));
                }
            }
            ConfigTrace configTrace2 = this.traces.get(component1);
            if (configTrace2 != null) {
                // The path is rebuilt from the trace's DirConfig, id, version and type with an
                // empty last argument, and the state is set to 1.
                configTrace2.setConfigPath(ConfigTraceUtil.Companion.buildPath(configTrace2.getDirConfig(), component1, component3, component2, ""));
                configTrace2.updateState(1);
            }
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onCacheConfigLoaded(configList);
        }
    }

    @Override
    public void onHardCodedConfigLoaded(List<ConfigInfo> configList) {
        Intrinsics.checkParameterIsNotNull(configList, "configList");
        logInfo("on hardcoded Configs copied and preload.. " + configList);
        for (ConfigInfo configEntity : configList) {
            String component1 = configEntity.getConfigId();
            int component2 = configEntity.getConfigType();
            int component3 = configEntity.getConfigVersion();
            // Hardcoded entries set the hardcoded flag but leave the saved version, path and state
            // untouched.
            if (this.traces.get(component1) == null && this.traces.putIfAbsent(component1, new ConfigTrace(this.dirConfig, component1, component2, component3, true, this.preloadedIds.contains(component1))) == null) {
                logInfo("new Trace[" + component1 + "] is create when onHardCodeLoaded....");
            } else {
                ConfigTrace configTrace = this.traces.get(component1);
                if (configTrace != null) {
                    configTrace.setConfigType(component2);
                    configTrace.setVersion(component3);
                    configTrace.setHardcoded(true);
                    configTrace.setPreload(this.preloadedIds.contains(component1));
                }
            }
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onHardCodedConfigLoaded(configList);
        }
    }

    @Override
    public void onConfigLoadFailed(int configType, String configId, int progress, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        logWarning("onConfig loading failed.. [" + configId + ", " + configType + "] -> " + progress + "(message:" + throwable + ")");
        // No trace is created here. Only an existing trace records the failing step and state 200.
        ConfigTrace configTrace = this.traces.get(configId);
        if (configTrace != null) {
            configTrace.setCurrentStep(progress);
            configTrace.updateState(200);
        }
        Iterator iterator = CollectionsKt.toList(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((ConfigListener) iterator.next()).onConfigLoadFailed(configType, configId, progress, throwable);
        }
        // A null throwable is replaced by an IllegalStateException naming the step, so
        // onDataLoadFailure always gets an exception.
        dataSourceManager.onDataLoadFailure(throwable == null ? new IllegalStateException("download failed, current step is " + progress) : throwable);
    }

    public final List<String> getAllConfigIds() {
        Map map = this.traces;
        // With no traces, the live preloadedIds list itself is returned, not a copy.
        if (map == null || map.isEmpty()) {
            return this.preloadedIds;
        }
        // Append the traced ids that are not preloaded yet
        Collection<String> extraIds = new ArrayList<>();
        for (String configId : this.traces.keySet()) {
            if (!this.preloadedIds.contains(configId)) {
                extraIds.add(configId);
            }
        }
        // Preloaded ids come first, in insertion order, followed by traced ids that are not
        // preloaded, in map order. For example, preloaded [a,b] with traces {b,c} gives [a,b,c].
        return CollectionsKt.plus(this.preloadedIds, extraIds);
    }

    /**
     * Returns the stored trace, creating one if needed. When another thread inserts first,
     * putIfAbsent returns that trace and it is used instead, although the creation is still
     * logged.
     */
    public final ConfigTrace getOrCreateTrace(String configId) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        ConfigTrace configTrace = this.traces.get(configId);
        if (configTrace == null) {
            ConfigTrace configTrace2 = new ConfigTrace(this.dirConfig, configId);
            logInfo("new Trace[" + configId + "] is created.");
            ConfigTrace configTraceCreated = this.traces.putIfAbsent(configId, configTrace2);
            if (configTraceCreated != null) {
                configTrace2 = configTraceCreated;
            }
            return configTrace2;
        }
        return configTrace;
    }
}
