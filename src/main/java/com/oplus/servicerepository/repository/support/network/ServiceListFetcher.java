/*
 * Fetches a device's services from a remote HTTP endpoint through Retrofit and keeps each result
 * in a small LRU cache keyed by service id. queryServices checks the cache, then needs String
 * DeviceId and DeviceName parameters, makes a blocking POST and stamps those values onto every
 * returned service.
 */
package com.oplus.servicerepository.repository.support.network;

import android.util.LruCache;

import com.oplus.network.RetrofitFactory;
import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.store.ParamMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ServiceListFetcher {

    /**
     * Holds at most 32 services; the least recently used is evicted first.
     */
    private LruCache<Long, ServiceDefinition> cache = new LruCache<>(32);

    ServiceListFetcher() {
    }

    /**
     * @return services for a device
     */
    public List<ServiceDefinition> queryServices(ParamMap param, Long serviceId) {
        ServiceDefinition serviceDefinition = cache.get(serviceId);
        if (serviceDefinition != null) {
            // A hit returns just that one service, without touching the network or the device
            // parameters.
            return Collections.singletonList(serviceDefinition);
        }
        String deviceId = (param.get("DeviceId") instanceof String) ? (String) param.get("DeviceId") : null;
        String deviceName = (param.get("DeviceName") instanceof String) ? (String) param.get("DeviceName") : null;
        // A missing or non-String DeviceId or DeviceName ends the query before any request.
        if (deviceId == null || deviceName == null) {
            return Collections.emptyList();
        }
        Call<List<ServiceDefinition.ServiceDefinitionBuilder>> result = api.queryDeviceServices(String.valueOf(serviceId));

        try {
            // execute() blocks the calling thread until the reply; body() is null for an
            // unsuccessful HTTP status, which yields an empty list.
            List<ServiceDefinition.ServiceDefinitionBuilder> serviceDefinitions = result.execute().body();
            if (serviceDefinitions == null) {
                return Collections.emptyList();
            }
            List<ServiceDefinition> deviceServices = new ArrayList<>();
            for (ServiceDefinition.ServiceDefinitionBuilder builder : serviceDefinitions) {
                builder.setDeviceId(deviceId).setDeviceName(deviceName);
                ServiceDefinition service = builder.build();
                deviceServices.add(service);
                // Cached under each built service's own id, so a later query for any of them is
                // answered from the cache.
                cache.put(service.getServiceId(), service);
            }
            return deviceServices;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * Field initializers run at construction, so api exists before any query despite being
     * declared here.
     */
    private final ServiceListApi api = RetrofitFactory.build("http://203.0.113.1:8888/").create(ServiceListApi.class);

    private interface ServiceListApi {
        @FormUrlEncoded
        @POST("/audit/market/serviceList/device")
        Call<List<ServiceDefinition.ServiceDefinitionBuilder>> queryDeviceServices(@Field("serviceId") String serviceId);
    }
}
