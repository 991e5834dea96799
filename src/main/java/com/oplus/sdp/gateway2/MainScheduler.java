/*
 * Serves gateway calls by looking up service definitions and handing a chosen one to an API
 * invoker. query runs each filter in the request and merges all matches into a map keyed by
 * service id and device id, so each pair appears once, then fills the response with the converted
 * items. invoke and invokeIntent resolve definitions, and executeDefinition then selects one,
 * checks permission, parses its JSON and queues an ApiInvokeRequest. Every outcome, whether an
 * early failure or the invoker's result, flows through ResultCallback into finishInvoke or
 * finishIntentInvoke, which fill the response and notify the caller.
 */
package com.oplus.sdp.gateway2;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.oplus.devicemanager.service.model.Device;
import com.oplus.sdp.apiproxy.ApiInvoker;
import com.oplus.sdp.auth.Authenticator;
import com.oplus.sdp.devicecallback.CaCertificateService;
import com.oplus.sdp.invoke.ApiInvokeRequest;
import com.oplus.sdp.invoke.ApiInvokeResult;
import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.bootstrap.TaskQueue;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.sdp.store.ParamMap;
import com.oplus.sdp.util2.Md5Utils;
import com.oplus.sdp.util2.ServiceInfoConverter;
import com.oplus.services.common.api.gateway.DeviceInfo;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceIntentInvokeResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceInvokeResponse;
import com.oplus.services.common.api.gateway.GwServiceQueryRequest;
import com.oplus.services.common.api.gateway.GwServiceQueryResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;
import com.oplus.services.common.api.gateway.ServiceQueryResultItem;
import com.oplus.services.common.api.gateway.filter.IQueryFilter;
import com.oplus.services.common.api.gateway.filter.ServiceIdFilter;
import com.oplus.services.common.api.gateway.filter.ServiceIntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class MainScheduler implements GatewayService2 {
    private final Application application;
    private final Authenticator repository;
    /**
     * Source of service definitions; findByServiceId queries it.
     */
    private final AttachmentDao serviceDefinitionRepo;
    private final CaCertificateService deviceRepo;
    /**
     * Receives each built ApiInvokeRequest, and the result comes back through the request's
     * callback.
     */
    private final ApiInvoker scheduleQueue;
    private final TaskQueue resultRouter;
    private Device device = null;

    public MainScheduler(Application application, Authenticator repository, AttachmentDao serviceDefinitionRepo, CaCertificateService deviceRepo, ApiInvoker scheduleQueue, TaskQueue resultRouter) {
        this.application = application;
        this.repository = repository;
        this.serviceDefinitionRepo = serviceDefinitionRepo;
        this.deviceRepo = deviceRepo;
        this.scheduleQueue = scheduleQueue;
        this.resultRouter = resultRouter;
    }

    @Override
    public ResultCodeE query(GwServiceQueryRequest gwServiceQueryRequest, GwServiceQueryResponse gwServiceQueryResponse) {
        Log.d("MainScheduler", "query: request=" + Md5Utils.safeToString(gwServiceQueryRequest));
        List<IQueryFilter> filters = gwServiceQueryRequest.getFilters();
        // A missing or empty filter list sets a null result list and returns QUERY_FILTER_IS_NULL
        // before any lookup runs.
        if (filters == null || filters.isEmpty()) {
            gwServiceQueryResponse.setResultList(null);
            Log.e("MainScheduler", "query: filter list is null");
            return ResultCodeE.QUERY_FILTER_IS_NULL;
        }
        // Keying by ResultKey keeps a definition matched by several filters only once, and a later
        // put replaces the earlier value. ConcurrentHashMap iteration order is unspecified, so the
        // results need not follow filter order.
        Map<ResultKey, ServiceDefinition> dedupMap = new ConcurrentHashMap<>();
        for (IQueryFilter filter : filters) {
            List<ServiceDefinition> matched = null;
            if (filter instanceof ServiceIdFilter) {
                matched = findByServiceId((ServiceIdFilter) filter);
            } else if (filter instanceof ServiceIntentFilter) {
                matched = findByIntent((ServiceIntentFilter) filter);
            }
            // A null lookup result adds nothing; this also covers a filter that is neither a
            // ServiceIdFilter nor a ServiceIntentFilter, since matched stays null.
            if (matched == null) continue;
            for (ServiceDefinition serviceDefinition : matched) {
                // For example, definitions (7, "A"), (7, "B") and (7, "A") again produce two keys,
                // and so two result items.
                ResultKey key = new ResultKey(serviceDefinition.getServiceId(), serviceDefinition.getDeviceId());
                dedupMap.put(key, serviceDefinition);
            }
        }
        List<ServiceQueryResultItem> resultList = new ArrayList<>();
        // Each item pairs the converted service info with a DeviceInfo built from the definition's
        // device id.
        for (ServiceDefinition def : new ArrayList<>(dedupMap.values())) {
            resultList.add(new ServiceQueryResultItem(ServiceInfoConverter.toServiceInfo(def), new DeviceInfo(def.getDeviceId())));
        }
        // When filters exist but nothing matched, the response still gets an empty list rather
        // than null, and the code is OK.
        gwServiceQueryResponse.setResultList(resultList);
        Log.d("MainScheduler", "query: code=ok, response=" + Md5Utils.safeToString(gwServiceQueryResponse));
        return ResultCodeE.OK;
    }

    @Override
    public void invokeIntent(GwServiceIntentInvokeRequest gwServiceIntentInvokeRequest, GwServiceIntentInvokeResponse gwServiceIntentInvokeResponse, InvokeCallback invokeCallback) {
        Log.d("MainScheduler", "invokeIntent: request=" + Md5Utils.safeToString(gwServiceIntentInvokeRequest));
        // The lookup uses a new ServiceIntentFilter rather than one taken from the request; only
        // the request's input params reach executeDefinition.
        List<ServiceDefinition> serviceDefinitions = findByIntent(new ServiceIntentFilter());
        executeDefinition(serviceDefinitions, gwServiceIntentInvokeRequest.getInputParams(), (resultCodeE, outParams) -> finishIntentInvoke(gwServiceIntentInvokeResponse, invokeCallback, resultCodeE, outParams));
    }

    @Override
    public void invoke(GwServiceInvokeRequest gwServiceInvokeRequest, GwServiceInvokeResponse gwServiceInvokeResponse, InvokeCallback invokeCallback) {
        Log.d("MainScheduler", "invoke: request=" + Md5Utils.safeToString(gwServiceInvokeRequest));
        // The request's service id goes through the same findByServiceId lookup that query uses.
        List<ServiceDefinition> serviceDefinitions = findByServiceId(new ServiceIdFilter(Long.valueOf(gwServiceInvokeRequest.getServiceId())));
        // The response and callback are captured so that finishInvoke can fill and notify them
        // once a code is known.
        executeDefinition(serviceDefinitions, gwServiceInvokeRequest.getInputParams(), (resultCodeE, outParams) -> finishInvoke(gwServiceInvokeResponse, invokeCallback, resultCodeE, outParams));
    }

    /**
     * Early failures report through resultCallback synchronously with a null bundle and then
     * return without queuing. The checks run in this order: an empty list gives
     * SERVICE_DEFINITION_NOT_FOUND, a denied permission gives PERMISSION_DENIED, a null selection
     * gives SERVICE_DEFINITION_NOT_FOUND, and a parse failure gives ERROR. Otherwise the invoker
     * reports later through dispatchResult.
     */
    private void executeDefinition(List<ServiceDefinition> list, Bundle bundle, ResultCallback resultCallback) {
        ServiceDefinition serviceDefinition = null;
        if (list == null || list.isEmpty()) {
            resultCallback.onResult(ResultCodeE.SERVICE_DEFINITION_NOT_FOUND, null);
            return;
        }
        // With several matches pickFirstDefinition makes the choice; with exactly one, that entry
        // is taken directly.
        if (list.size() > 1) {
            serviceDefinition = pickFirstDefinition(list);
        } else {
            serviceDefinition = list.stream().findFirst().get();
        }
        // Permission is checked before the null check, so a denied call reports PERMISSION_DENIED
        // even when no definition was selected.
        if (!isPermitted()) {
            resultCallback.onResult(ResultCodeE.PERMISSION_DENIED, null);
            return;
        }
        if (serviceDefinition == null) {
            resultCallback.onResult(ResultCodeE.SERVICE_DEFINITION_NOT_FOUND, null);
            Log.e("MainScheduler", "serviceDefinition is null");
            return;
        }
        ServiceDefinitionParser parse;
        // Any exception from parsing, whether JSONException or a runtime error such as a failed
        // cast, is reported as ERROR and nothing is queued.
        try {
            parse = ServiceDefinitionParser.parse(serviceDefinition);
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResult(ResultCodeE.ERROR, null);
            return;
        }
        // The request carries the parsed API and provider types and both attribute bundles, and
        // the caller's bundle becomes its request params.
        ApiInvokeRequest.Builder builder = ApiInvokeRequest.builder();
        builder.setApplication(this.application);
        builder.setServiceId(serviceDefinition.getServiceId());
        builder.setApiType(parse.getApiType());
        builder.setProviderType(parse.getProviderType());
        builder.setInputParams(parse.getInputParams());
        builder.setOutputParams(parse.getOutputParams());
        builder.setRequestParams(bundle);
        // The invoker's ApiInvokeResult is unpacked into a code and out params, then handed to the
        // same resultCallback used for early failures.
        builder.setCallback(taskResult -> dispatchResult(resultCallback, taskResult));
        this.scheduleQueue.invoke(builder.build());
    }

    private ServiceDefinition pickFirstDefinition(List<ServiceDefinition> list) {
        return null;
    }

    private boolean isPermitted() {
        return true;
    }

    private static void dispatchResult(ResultCallback resultCallback, ApiInvokeResult taskResult) {
        resultCallback.onResult(taskResult.getResultCode(), taskResult.getOutParams());
    }

    /**
     * The response is filled before the callback fires, so the caller can read the out params
     * inside onResult. An early failure stores a null bundle.
     */
    private static void finishInvoke(GwServiceInvokeResponse gwServiceInvokeResponse, InvokeCallback invokeCallback, ResultCodeE resultCodeE, Bundle outParams) {
        gwServiceInvokeResponse.setOutParams(outParams);
        Log.d("MainScheduler", "invoke: code=" + resultCodeE.toString() + " response=" + Md5Utils.safeToString(gwServiceInvokeResponse));
        invokeCallback.onResult(resultCodeE);
    }

    /**
     * Same order as finishInvoke, applied to the intent response type.
     */
    private static void finishIntentInvoke(GwServiceIntentInvokeResponse gwServiceIntentInvokeResponse, InvokeCallback invokeCallback, ResultCodeE resultCodeE, Bundle bundle) {
        gwServiceIntentInvokeResponse.setOutParams(bundle);
        Log.d("MainScheduler", "invokeIntent: code=" + resultCodeE.toString() + " response=" + Md5Utils.safeToString(gwServiceIntentInvokeResponse));
        invokeCallback.onResult(resultCodeE);
    }

    /**
     * Carries a code and output bundle from executeDefinition to whichever finish method the
     * caller bound.
     */
    interface ResultCallback {
        void onResult(ResultCodeE resultCodeE, Bundle bundle);
    }

    private List<ServiceDefinition> findByIntent(ServiceIntentFilter filter) {
        return null;
    }

    /**
     * Passes a new empty ParamMap and the filter's service id to queryFilesByGroup and returns its
     * list unchanged.
     */
    private List<ServiceDefinition> findByServiceId(ServiceIdFilter serviceIdFilter) {
        ParamMap paramMap = new ParamMap();
        return this.serviceDefinitionRepo.queryFilesByGroup(paramMap, serviceIdFilter.getServiceId());
    }

    /**
     * Deduplication key for query. Two keys are equal when both service id and device id match,
     * and two null device ids count as equal.
     */
    static class ResultKey {
        private long serviceId;
        private String deviceId;

        public ResultKey(long serviceId, String deviceId) {
            this.serviceId = serviceId;
            this.deviceId = deviceId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ResultKey resultKey = (ResultKey) obj;
            if (this.serviceId == resultKey.serviceId && Objects.equals(this.deviceId, resultKey.deviceId)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys land in the same hash
            // bucket.
            return Objects.hash(new Object[]{Long.valueOf(this.serviceId), this.deviceId});
        }
    }
}
