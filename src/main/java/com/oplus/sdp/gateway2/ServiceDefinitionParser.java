/*
 * Turns a ServiceDefinition's two JSON strings into the values executeDefinition puts on an
 * ApiInvokeRequest. parse reads the API type and protocol attributes from invokeInfo. From
 * deployInfo it reads the provider type and, unless that type is NULL, the identification and data
 * attributes. Each attribute is a key/value object, given either alone or in an array, and each
 * becomes a String entry in a Bundle. The four results are held in final fields and read through
 * getters.
 */
package com.oplus.sdp.gateway2;

import android.os.Bundle;

import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.services.localproxy.enums.ApiTypeE;
import com.oplus.services.localproxy.enums.ProviderTypeE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDefinitionParser {
    private final ApiTypeE apiType;
    private final Bundle inputParams;
    private final Bundle outputParams;
    private final ProviderTypeE providerType;

    private ServiceDefinitionParser(ApiTypeE apiTypeE, Bundle inputParams, Bundle outputParams, ProviderTypeE providerTypeE) {
        this.apiType = apiTypeE;
        this.inputParams = inputParams;
        this.outputParams = outputParams;
        this.providerType = providerTypeE;
    }

    public static ServiceDefinitionParser parse(ServiceDefinition serviceDefinition) throws JSONException, NumberFormatException {
        String invokeInfo = serviceDefinition.getInvokeInfo();
        // The shape read here is
        // {"protocol":{"apiType":…,"attributes":{"attribute":{"key":"k","value":"v"}}}}, and a
        // missing key throws JSONException.
        JSONObject invokeJson = new JSONObject(invokeInfo);
        JSONObject protocol = invokeJson.getJSONObject("protocol");
        ApiTypeE apiTypeE = ApiTypeE.getEnum(protocol.getString("apiType"));
        JSONObject protocolAttributes = protocol.getJSONObject("attributes");
        Bundle bundle = new Bundle();
        // The attribute value may be a single object or an array; any other type, such as a
        // string, leaves the input bundle empty.
        Object protocolAttribute = protocolAttributes.get("attribute");
        if (protocolAttribute instanceof JSONObject) {
            JSONObject attribute = (JSONObject) protocolAttribute;
            // putString replaces an existing key, so a repeated key keeps the last value read.
            bundle.putString(attribute.getString("key"), attribute.getString("value"));
        } else if (protocolAttribute instanceof JSONArray) {
            JSONArray attributeArray = (JSONArray) protocolAttribute;
            for (int i = 0; i < attributeArray.length(); i++) {
                JSONObject attribute = attributeArray.getJSONObject(i);
                bundle.putString(attribute.getString("key"), attribute.getString("value"));
            }
        }
        // This bundle stays empty when the provider type is NULL.
        Bundle providerBundle = new Bundle();
        String deployInfo = serviceDefinition.getDeployInfo();
        JSONObject deployJson = new JSONObject(deployInfo);
        // The shape read is
        // {"provider":{"type":…},"identification":{"attribute":…},"data":{"attributes":{"attribute":…}}},
        // and the other two sections are read only when the type is not NULL.
        ProviderTypeE providerTypeE = ProviderTypeE.of(deployJson.getJSONObject("provider").getString("type"));
        if (providerTypeE != ProviderTypeE.NULL) {
            // Unlike protocol and data, identification holds attribute directly, with no
            // attributes wrapper around it.
            Object identificationAttribute = deployJson.getJSONObject("identification").get("attribute");
            if (identificationAttribute instanceof JSONObject) {
                JSONObject attribute = (JSONObject) identificationAttribute;
                // Identification and data entries share one bundle, so a data key equal to an
                // identification key replaces it.
                providerBundle.putString(attribute.getString("key"), attribute.getString("value"));
            } else if (identificationAttribute instanceof JSONArray) {
                JSONArray attributeArray = (JSONArray) identificationAttribute;
                for (int i = 0; i < attributeArray.length(); i++) {
                    JSONObject attribute = attributeArray.getJSONObject(i);
                    providerBundle.putString(attribute.getString("key"), attribute.getString("value"));
                }
            }
            Object dataAttribute = deployJson.getJSONObject("data").getJSONObject("attributes").get("attribute");
            if (dataAttribute instanceof JSONObject) {
                JSONObject attribute = (JSONObject) dataAttribute;
                providerBundle.putString(attribute.getString("key"), attribute.getString("value"));
            } else {
                JSONArray attributeArray = (JSONArray) dataAttribute;
                for (int i = 0; i < attributeArray.length(); i++) {
                    JSONObject attribute = attributeArray.getJSONObject(i);
                    providerBundle.putString(attribute.getString("key"), attribute.getString("value"));
                }
            }
        }
        // inputParams come from the protocol section, and outputParams from the provider's
        // identification and data sections.
        return new ServiceDefinitionParser(apiTypeE, bundle, providerBundle, providerTypeE);
    }

    public ApiTypeE getApiType() {
        return this.apiType;
    }

    public Bundle getInputParams() {
        return this.inputParams;
    }

    public Bundle getOutputParams() {
        return this.outputParams;
    }

    public ProviderTypeE getProviderType() {
        return this.providerType;
    }
}
