/*
 * Builds the MessengerResponse that carries an API request to its handler, storing the caller's
 * payload and the listener that will receive the result. It returns null only when both the
 * provider type and the API type are NULL, and the caller must treat that null as an invalid
 * request.
 */
package com.oplus.sdp.apiproxy;

import android.os.Bundle;

import com.oplus.sdp.adapter.RequestListener;
import com.oplus.sdp.response.MessengerResponse;
import com.oplus.sdp.response.MessengerResponseBase;
import com.oplus.services.localproxy.enums.ApiTypeE;
import com.oplus.services.localproxy.enums.ProviderTypeE;

public class ApiRequestFactory {

    public static MessengerResponseBase createRequest(
            ApiTypeE apiType,
            ProviderTypeE providerType,
            long timeoutMillis,
            Bundle headerExtras,
            Bundle requestExtras,
            Bundle metaExtras,
            Object payload,
            RequestListener transport) {

        MessengerResponse.MessengerResponseBuilder messengerResponseBuilder = MessengerResponse.create();
        messengerResponseBuilder.timeoutMillis(timeoutMillis)
                .requestExtras(headerExtras)
                .responseExtras(requestExtras)
                .payload(payload)
                .transport(transport);

        // Without a provider type an API type is required; with one, the meta extras are attached.
        if (providerType == ProviderTypeE.NULL) {
            // Example: provider NULL with API type NULL gives null, and provider NULL with any
            // other API type builds without meta extras. Once a provider type is set, the API type
            // is never checked.
            if (apiType == ApiTypeE.NULL) {
                return null;
            }
        } else {
            messengerResponseBuilder.metaExtras(metaExtras);
        }

        return messengerResponseBuilder.build();
    }
}
